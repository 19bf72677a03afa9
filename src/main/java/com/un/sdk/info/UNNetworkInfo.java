/*
 * Fetches a JSON description of the device's network from a fixed HTTP endpoint on a background
 * thread and hands the outcome to a caller-supplied listener. getInstance lazily creates one
 * shared object, and getNetworkInfo starts a new thread per call that reads the whole response
 * body. The listener's onResult is called on that worker thread, with code 4 and the body on
 * success or code 5 and a fixed error message otherwise.
 */
package com.un.sdk.info;

import android.util.Log;

import com.un.sdk.monitoring.UNMonitoring;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UNNetworkInfo {

    /**
     * Created on the first getInstance call and reused after that; the check and the creation are
     * not under a lock.
     */
    private static UNNetworkInfo instance = null;
    private static final String TAG = UNMonitoring.class.getSimpleName();

    private UNNetworkInfo() {
    }

    public static UNNetworkInfo getInstance() {
        if (instance == null) {
            instance = new UNNetworkInfo();
        }
        return instance;
    }

    /**
     * Returns at once and the result arrives later through the listener; a null listener means no
     * thread is started and no callback ever happens.
     */
    public void getNetworkInfo(NetworkInfoListener listener) {
        if (listener == null)
            return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                StringBuilder json = new StringBuilder();
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://ip-api.com/json/?lang=zh-CN");
                    connection = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set; reading the body uses the connection's
                    // default read timeout.
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    // Only status 200 counts as success; any other status, including other 2xx
                    // codes, leads to the code 5 callback.
                    if (200 == connection.getResponseCode()) {
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 8192);

                        String line;
                        // readLine drops line terminators, so a multi-line body is joined into one
                        // string with no separators.
                        while ((line = reader.readLine()) != null) {
                            json.append(line);
                        }
                        reader.close();

                        Log.d(TAG, " =====+++++ GET Suc  "+connection.getResponseCode()+"  " + json.toString());
                        // The callback runs on this worker thread, so a listener that touches UI
                        // must switch to the main thread itself.
                        listener.onResult(4,json.toString());

                    } else {
                        Log.d(TAG, " =====+++++ GET Fail  "+connection.getResponseCode());
                        listener.onResult(5,"get network info error !!!");
                    }
                } catch (Exception e) {
                    // Any exception in the try block (bad URL, connect timeout, read failure) ends
                    // in the same code 5 callback as a non-200 status.
                    Log.d(TAG, "GET请求出现异常:" + e);
                    e.printStackTrace();
                    listener.onResult(5,"get network info error !!!");
                } finally {
                    connection.disconnect();
                }
            }
        }).start();

    }

    /**
     * Receives the outcome of getNetworkInfo: callbackType 4 with the response body, or 5 with an
     * error message.
     */
    public interface NetworkInfoListener {
        public void onResult(int callbackType, String result);
    }
}
