/*
 * Polls an order-check URL until the server reports success or the attempts run out, then reports
 * the outcome on the main thread. Each run performs the HTTP POST on a new background thread. A
 * failure calls resend, which reposts this runnable on the supplied handler after 3000 ms.
 * postedTime counts attempts across runs and is never reset, so a reused instance continues from
 * its earlier count.
 */
package com.a.q.aq;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import org.json.JSONObject;

/**
 * 定时查单
 */
public class CheckOrderRunable implements Runnable {
	private static final String TAG = CheckOrderRunable.class.getSimpleName();
    private final int time = 3000;
    private int postedTime = 1;
    /**
     * postedTime starts at 1 and resend increments it before the check. Attempts 1 through 4 run,
     * and the fourth failure raises postedTime to 5 and calls onFail.
     */
    private int maxTime = 4;
    private String url;
    private String postData;
    private Context mContext;
    // 从外部传进来的handler
    Handler handler = null;

    public CheckOrderRunable(Context context, Handler handler, String url, String postData, CheckOrderCallback callback) {
        this.callback = callback;
        this.postData = postData;
        this.mContext = context;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        AQLogUtil.iT(TAG, "CheckOrderThread 执行了run" + " ; url= " + url + " ; postData = "
                + postData);
        Thread thread = new Thread() {
            @Override
            public void run() {
                    JSONObject returnJson = AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext,
                            url, postData);
                    AQLogUtil.iT(TAG, "returnJson :" + returnJson);
                    if (null != returnJson) {
                        // A missing resultCode reads as -1 and counts as failure; only 0, 1 and
                        // 4003 count as success.
                        int resultCode = returnJson.optInt("resultCode", -1);
                        // 成功才通知CP
                        if (resultCode == 0 || resultCode == 1 || resultCode == 4003) {
                            if (callback != null) {
                                // 在主线程回调
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess();
                                    }
                                });
                            }
                        } else {// 失败
                            resend();
                        }

                    } else {
                        resend();
                    }
            }
        };

        thread.start();
    }

    private void resend() {
        postedTime = postedTime + 1;
        AQLogUtil.iT(TAG, "resend   postedTime：" + postedTime);

        // Without a handler no retry is possible, so the first failure goes straight to onFail.
        if (postedTime <= maxTime && null != handler) {
            AQLogUtil.iT(TAG, "postDelayed");
            handler.postDelayed(this, time);
        } else {
            if (callback != null) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail();
                    }
                });
            }
        }
    }

    private CheckOrderCallback callback;

    public interface CheckOrderCallback {
        public void onSuccess();

        public void onFail();
    }

}
