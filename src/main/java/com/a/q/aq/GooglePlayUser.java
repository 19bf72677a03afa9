package com.a.q.aq;

import android.app.Activity;

import com.a.q.aq.adapter.AQClientAdapter;

/**
 * The type Google play user.
 */
public class GooglePlayUser extends AQClientAdapter {

    private Activity context;

    /**
     * Instantiates a new Google play user.
     *
     * @param activity the activity
     */
    public GooglePlayUser(Activity activity) {
        this.context = activity;
    }

    @Override
    public void login() {
    }
}
