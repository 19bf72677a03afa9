/*
 * Repeatedly pings one host, measures how long ping takes to print its first line, and reports
 * that delay to a configured URL with an HTTP GET. monitoringConfig must run first, on a thread
 * with a Looper, since it creates the Handler and the repeating Runnable; run or startHandler then
 * posts that Runnable. Each tick bumps mCount, starts a thread that pings and uploads, and
 * reschedules itself after the interval. closeHandler removes the pending tick and resets the
 * counter; canMonitoring, isTimeout and mCount are read and written by the handler thread, the
 * ping threads and the timeout timer threads.
 */
package com.un.sdk.monitoring;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UNMonitoring {

    private static UNMonitoring instance = null;
    private static final String TAG = UNMonitoring.class.getSimpleName();

    /**
     * Tick interval in milliseconds, converted from the seconds passed to monitoringConfig.
     */
    private int mSecInterval;
    /**
     * Ticks since the last configure or close; it gates uploads and is sent as the seq parameter.
     */
    private int mCount;
    private Handler mHandler;
    private Runnable mRunnable;
    private String mTargetIp;
    private String mCommand;
    private boolean canMonitoring;
    /**
     * Set true when a ping starts reading and false once its first line arrives; the timeout timer
     * closes the reader only while it is still true.
     */
    private boolean isTimeout;
    private String mUploadUrl;
    /**
     * Extra query parameters added to every upload; it must be non-null by the sixth tick, when
     * uploadMonitoringResult starts iterating over it.
     */
    public HashMap<String, Object> extinction;
    private Activity mContext;

    public static UNMonitoring getInstance() {
        if (instance == null) {
            instance = new UNMonitoring();
        }
        return instance;
    }

    /**
     * An empty target is rejected, as is one starting with "-", which ping would read as an
     * option; a null target throws on length(). Example: intervalSec 5 gives a 5000 ms interval.
     */
    public void monitoringConfig(int intervalSec, String targetIp, String uploadUrl) {

        if (targetIp.length() == 0) {
            Log.d(TAG, "monitoringConfig: targetIp is null or '' ");
            return;
        }

        if (targetIp.startsWith("-")) {
            Log.d(TAG, "monitoringConfig: targetIp is invalid ");
            return;
        }

        mCount = 0;
        mSecInterval = intervalSec * 1000;
        mTargetIp = targetIp;
        mUploadUrl = uploadUrl;
        canMonitoring = true;
        // The no-argument Handler binds to the calling thread's Looper, so every tick runs on the
        // thread that called monitoringConfig.
        mHandler = new Handler();
        mCommand = "ping -c 1 " + targetIp;

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // The count goes up before the ping, so the first tick runs with mCount 1.
                mCount++;
                monitoringTask();
                // The next tick is scheduled from the start of this one, not from the ping's end,
                // so a slow ping can overlap the following tick.
                mHandler.postDelayed(mRunnable, mSecInterval);
            }
        };
    }

    public void run() {
        startHandler();
    }

    /**
     * After 3000 ms the timer closes the reader, which unblocks a pending readLine in the ping
     * thread so it returns null or throws, leaving the delay at -1.
     */
    private void timeoutTask(final BufferedReader bufferedReader) {  //3秒后关闭输入流

        this.isTimeout = true;
        final Timer timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            public void run() {
                try {
                    // Only closes when no first line has arrived yet for the ping that is still
                    // running.
                    if (isTimeout) {
                        bufferedReader.close();
                        Log.d(TAG, "======  timeoutTask " + new Date().getTime());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                timeoutTimer.cancel(); // one task per timer: its thread ends here
            }
        }, 3000);
    }

    private void monitoringTask() {

        // With monitoring turned off, the tick stops the handler instead of starting a ping.
        if (!canMonitoring) {
            Log.d(TAG, "canMonitoring is false");
            closeHandler();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                long delayTime = -1;
                String result = "";
                Process p = null;
                try {
                    // Passing the arguments as an array keeps the target a single argument with no
                    // shell parsing; "-c 1" sends one echo request.
                    p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", mTargetIp});      //执行Ping指令

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));   //读取Ping的内容

                    timeoutTask(bufferedReader);

                    // The delay is the time from starting the process to ping's first printed
                    // line, not a value parsed from ping's output.
                    result = bufferedReader.readLine();   //获取内容

                    // null means the stream ended or was closed by the timeout, so the delay stays
                    // -1.
                    if (result != null) {//若内容为空，即为超时

                        isTimeout = false;
                        delayTime = System.currentTimeMillis() - startTime;
                        Log.d(TAG, "delayTime === " + delayTime);

                        bufferedReader.close();
                    }
                } catch (IOException e) {
                    Log.d(TAG, " monitoringTask timeout === e : " + e);
                    e.printStackTrace();
                } finally {
                    if (p != null) {
                        p.destroy(); // the ping's process and its streams are released
                    }
                    // This runs in finally, so each ping reports once, with "-1" when exec failed
                    // or no line arrived.
                    uploadMonitoringResult(String.valueOf(delayTime));
                }
            }
        }).start();
    }

    /**
     * Ticks 1 to 5 are only logged; uploads begin with mCount 6. Example: with a 5 s interval, the
     * first upload comes from the tick about 25 s after the first one.
     */
    private void uploadMonitoringResult(String delayTime) {

        Log.d(TAG, " =====+++++ upload delay:"+delayTime);
        if (mCount < 6) {
            return;
        }

        Log.d(TAG, " =====+++++ extinction："+extinction);

        // Example: mUploadUrl "U?id=1", mCount 6 and delay 42 give
        // "U?id=1&platform=android&seq=6&delay_ms=42", and then each extinction entry is added as
        // &key=value, in the HashMap's unspecified iteration order.
        String uploadUrl = this.mUploadUrl + "&platform=android&seq=" + mCount + "&delay_ms=" + delayTime;
        for (Map.Entry<String, Object> entry : extinction.entrySet()) {
            uploadUrl += "&"+entry.getKey()+"="+entry.getValue();
        }
        sendGetRequest(uploadUrl);
    }

    /**
     * Needs monitoringConfig to have run first, since it posts the Runnable to mHandler, which
     * that method creates.
     */
    public void startHandler() {
        canMonitoring = true;
        mHandler.post(mRunnable);
    }

    /**
     * Only a pending tick is removed; a ping thread that has already started still finishes and
     * uploads. Resetting mCount means the next start again skips five ticks before uploading.
     */
    public void closeHandler() {
        Log.d(TAG, " =====+++++ closeHandler");
        mHandler.removeCallbacks(mRunnable);
        canMonitoring = false;
        mCount = 0;
    }

    /**
     * Runs on the calling thread, here a ping worker. The only check is that the string contains
     * "http"; the response body is never read, and only the status is logged.
     */
    public void sendGetRequest(String uploadUrl) {
        if (!uploadUrl.contains("http")) {
            return;
        }
        try {
            URL url = new URL(uploadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            if (200 == connection.getResponseCode()) {
                Log.d(TAG, " =====+++++ upload Suc   "+connection.getResponseCode());
            } else {
                Log.d(TAG, " =====+++++ upload Fail  "+connection.getResponseCode());
            }
            connection.disconnect();
        } catch (Exception e) {
            Log.d(TAG, "GET请求出现异常:" + e);
            e.printStackTrace();
        }
    }
}
