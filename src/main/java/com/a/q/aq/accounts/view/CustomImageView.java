/*
 * ImageView whose height follows its drawable's aspect ratio at whatever width it was measured.
 */
package com.a.q.aq.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @ClassName CustomImageView
 * @Description 按图片宽高比计算高度的ImageView
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CustomImageView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures normally, then replaces only the height; it skips when there is no drawable or
        // either intrinsic side is 0, which would divide by zero. Multiplying before the integer
        // division keeps precision: a 300×200 drawable at width 540 gives 200*540/300 = 360.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (super.getDrawable() == null) {
            return; // no drawable set
        }
        if (super.getDrawable().getIntrinsicWidth() == 0 || super.getDrawable().getIntrinsicHeight() == 0) {
            return;     // could not get intrinsic size
        }
        int width = getMeasuredWidth();
        int desiredHeight = getDrawable().getIntrinsicHeight() * width / getDrawable().getIntrinsicWidth();
        setMeasuredDimension(width, desiredHeight);
    }
}
