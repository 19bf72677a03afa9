/*
 * Shrinks a content view when the soft keyboard covers part of the window and restores it when the
 * keyboard goes away. After each layout, a global layout listener compares the visible display
 * frame height with the root view height and sets the child's LayoutParams height to match.
 */
package com.a.q.aq.accounts.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.a.q.aq.utils.AQUniR;

public class SoftUtil {
    /**
     * this is used assist activity
     */
    public static void assistActivity(View v) {
        // The instance is held only by the listener it registers, which keeps it alive along with
        // the view tree.
        new SoftUtil(v);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always runs the resize.
     */
    private int usableHeightPrevious;
    private LinearLayout.LayoutParams frameLayoutParams;

    private SoftUtil(View view) {
        // Requires a LinearLayout with id ll_center_base inside view; its first child is the one
        // resized.
        mChildOfContent = ((LinearLayout) view.findViewById(AQUniR.getViewID("ll_center_base"))).getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = (LinearLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root 1920, visible 1100, difference 820 exceeds 480, so height becomes
            // 1100; visible 1800 gives 120, so height goes back to 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard
                        - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
