package com.a.q.aq.interfaces;

/**
 * Answers of the exit flow.
 */
public interface IExitListener {

    void onFinish();

    /**
     * The name keeps this spelling, so implementers must override onCancle exactly.
     */
    void onCancle();

    void showExit();
}
