/*
 * Stand-in for the Twitter Kit's Result: the data a call delivered.
 */
package com.twitter.sdk.android.core;

/**
 * Holds only the data, unlike the Twitter Kit's Result, which also carries the Retrofit response.
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
