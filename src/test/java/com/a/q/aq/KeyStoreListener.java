package com.a.q.aq;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.AndroidKeyStoreStandIn;

/** Surefire's run listener: the device's Keystore stand-in is there before the first test (and the start). */
public class KeyStoreListener extends RunListener {
    /**
     * Installed once for the whole run, before any Application is created.
     */
    @Override
    public void testRunStarted(Description description) {
        AndroidKeyStoreStandIn.install();
    }
}
