/*
 * Mirrors the Android Activity lifecycle, result, permission, back-press and configuration
 * callbacks with the same signatures. A host Activity can therefore forward each call to an
 * implementer unchanged.
 */
package com.a.q.aq.interfaces;

import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {

    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onStop();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
