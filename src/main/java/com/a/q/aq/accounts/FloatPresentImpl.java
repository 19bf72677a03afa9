/*
 * Binds to FloatViewService and drives its float button through the binder it returns, from one
 * shared instance. CreateFloat must come first: it stores the activity, starts the bind and
 * records whether the bind began, but the button is created only when onServiceConnected arrives.
 * A showFloat that comes earlier is remembered in a pending flag and carried out right after the
 * button is created; hideFloat and destoryFloat clear that flag, so a late connection does not
 * show the button. destoryFloat removes the button and unbinds, after which CreateFloat can bind
 * again.
 */
package com.a.q.aq.accounts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.a.q.aq.accounts.services.FloatViewService;

/**
 * Drives the float button through FloatViewService's binder.
 */
public class FloatPresentImpl {
    private static FloatPresentImpl instance;
    private Context mContext;
    private Activity mActivity;
    private FloatViewService.FloatBinder mBinder;
    private boolean mIsCreate;
    /**
     * Set by showFloat while mBinder is null; onServiceConnected reads it and clears it.
     */
    private boolean mShowPending;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (FloatViewService.FloatBinder) service;
            mBinder.createFloat(mActivity);
            if (mShowPending) {
                mShowPending = false;
                mBinder.show();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Until a new connection arrives, hideFloat does nothing and showFloat only sets the
            // pending flag.
            mBinder = null;
        }
    };

    public static FloatPresentImpl getInstance() {
        if (instance == null) {
            instance = new FloatPresentImpl();
        }
        return instance;
    }

    public void CreateFloat(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        // destoryFloat must pass this same context and the same mConnection object to
        // unbindService.
        mIsCreate = mContext.bindService(new Intent(mContext, FloatViewService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public boolean isCreateFloat() {
        return mIsCreate;
    }

    public void showFloat() {
        if (mBinder != null) {
            mBinder.show();
        } else {
            mShowPending = true;
        }
    }

    public void hideFloat(Activity activity) {
        mShowPending = false;
        if (mBinder != null) {
            mBinder.hide();
        }
    }

    public void destoryFloat() {
        mShowPending = false;
        if (mBinder != null) {
            mBinder.removeFloat();
            mBinder = null;
        }
        // Unbinds only when bindService returned true; unbinding a connection that was never bound
        // throws IllegalArgumentException.
        if (mIsCreate) {
            mContext.unbindService(mConnection);
            mIsCreate = false;
        }
    }
}
