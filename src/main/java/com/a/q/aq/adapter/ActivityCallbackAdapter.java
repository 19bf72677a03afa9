/*
 * A base for objects that follow an activity's lifecycle: create through destroy, new intents,
 * activity and permission results, back presses and configuration changes. None of the twelve
 * bodies does anything, so an override needs no super call, and an event that is not overridden is
 * dropped without error.
 */
package com.a.q.aq.adapter;

import android.content.Intent;
import android.content.res.Configuration;

import com.a.q.aq.interfaces.IActivityCallback;

/**
 * IActivityCallback with empty bodies; subclasses override what they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
