/*
 * Bound service that owns at most one floating view and lets a bound client drive it through the
 * binder that onBind returns. The client creates the view from an Activity, then shows, hides or
 * removes it, and the service destroys any view still held when the service itself is destroyed.
 */
package com.a.q.aq.accounts.services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;

import com.a.q.aq.accounts.view.FloatView;
import com.a.q.aq.utils.AQLogUtil;

public class FloatViewService extends Service {
    private static final String TAG = "FloatViewService";

    /**
     * Null until createFloat or reCreateFloat runs and again after removal, so each binder call
     * checks it first.
     */
    private FloatView mFloatView;
    private FloatBinder mBinder = new FloatBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        AQLogUtil.iT(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFloatView != null) {
            mFloatView.destroy();
            mFloatView = null;
        }
    }

    public class FloatBinder extends Binder {
        /**
         * Replaces the field with a fresh view built on the given Activity; reCreateFloat has the
         * same body.
         */
        public void createFloat(Activity activity){
            mFloatView = new FloatView(activity);
        }

        public void show() {
            if (mFloatView != null) {
                mFloatView.show();
            }
        }

        public void hide() {
            if (mFloatView != null) {
                mFloatView.hide();
            }
        }

        public void removeFloat(){
            if (mFloatView != null){
                mFloatView.destroy();
                mFloatView = null;
            }
        }

        public void reCreateFloat(Activity activity){
            mFloatView = new FloatView(activity);
        }
    }
}
