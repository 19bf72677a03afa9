package com.a.q.aq.domain;

/**
 * Handed to IAQSDKListener.onInitResult when the SDK init is done.
 */
public class AQInitResult {

    /**
     * It carries no fields; the callback itself is the result.
     */
    public AQInitResult() {
    }
}
