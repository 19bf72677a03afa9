/*
 * Owns one icon view and attaches it to the activity's WindowManager on the first show, anchored
 * at the top start corner. Later calls to show and hide only toggle visibility. destroy detaches
 * the view, and a show after that attaches it again.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.a.q.aq.accounts.AQAccountCenter;

/**
 * The floating account button: a small icon in the game's own window (TYPE_APPLICATION, so no
 * overlay permission is needed). A click opens the account center.
 */
public class FloatView {

    private final Activity mActivity;
    private final ImageView mIcon;
    /**
     * Tracks whether mIcon is attached, so addView is not repeated and removeView is called only
     * on an attached view.
     */
    private boolean isAdded;

    public FloatView(Activity activity) {
        mActivity = activity;
        mIcon = new ImageView(activity);
        mIcon.setImageResource(android.R.drawable.ic_menu_manage);
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AQAccountCenter.getInstance().showAccountCenter();
            }
        });
    }

    public void show() {
        if (!isAdded) {
            // FLAG_NOT_FOCUSABLE leaves key input with the game's window while the icon still
            // receives touches.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            mActivity.getWindowManager().addView(mIcon, params);
            isAdded = true;
        }
        // Also undoes an earlier hide, which only set the view to GONE.
        mIcon.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mIcon.setVisibility(View.GONE);
    }

    public void destroy() {
        if (isAdded) {
            mActivity.getWindowManager().removeView(mIcon);
            isAdded = false;
        }
    }
}
