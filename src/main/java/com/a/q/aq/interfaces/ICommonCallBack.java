/*
 * Generic result callback: onSuccess delivers a value of type T, and onFailed delivers an error
 * string.
 */
package com.a.q.aq.interfaces;

public interface ICommonCallBack<T> {
    public void onSuccess(T data);
    public void onFailed(String err);
}
