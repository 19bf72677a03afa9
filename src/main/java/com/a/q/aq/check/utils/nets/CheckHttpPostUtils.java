/*
 * Posts a JSON string to a URL and returns the reply as a JSONObject. The connection is set up as
 * a JSON POST with 8-second connect and read timeouts and no redirect following. The body is
 * written, and a 200 reply is read line by line and parsed. Non-200 replies and unparseable bodies
 * become a local error object with resultCode -1 and an errMsg text. An invalid URL or an I/O
 * failure yields null.
 */
package com.a.q.aq.check.utils.nets;

import android.content.Context;

import com.a.q.aq.check.constants.CheckContants;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.CloseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckHttpPostUtils {

    private static final int CONNECTION_TIME_OUT = 8000;
    private static final int READ_TIME_OUT = 8000;

    /**
     * Exceptions are only printed here, so the caller goes on to write even if connecting failed.
     */
    private static void setHttpURLConnection(HttpURLConnection conn) {
        try {
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setUseCaches(false); // Post mustnt cache
            // With redirects off, a 3xx reply is not followed and lands in the non-200 error
            // branch of the post.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("Accept", "application/json;charset=UTF-8");
            conn.setRequestProperty("Pragma", "no-cache");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.connect();

        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a prefix check: https URLs also pass, and anything else returns false without a network
     * call.
     */
    private static boolean isUrlCorrect(String url) {
        if (url == null || !url.startsWith("http")) {
            return false;
        }
        return true;
    }

    /******************************************************************************************
     ** post request data and return json data
     * @param context
     * @param url
     * @param data
     * @return
     */
    public static JSONObject doHttpPostReturnJsonObject(Context context, String url, String data) {
        if (!isUrlCorrect(url)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        JSONObject responseJSON = null;
        HttpURLConnection urlConnection = null;
        OutputStreamWriter out = null;
        InputStreamReader responseReader = null;
        BufferedReader reader = null;
        try {
            URL urlPost = new URL(url);
            urlConnection = (HttpURLConnection) urlPost.openConnection();
            setHttpURLConnection(urlConnection);
            // Uses the platform default charset, which is UTF-8 on Android, matching the declared
            // Content-Type.
            out = new OutputStreamWriter(urlConnection.getOutputStream());
            AQLogUtil.iT(url + "请求data:", data);
            out.write(data);
            out.flush();
            out.close();

            AQLogUtil.iT("uRLConnection.getResponseCode():", urlConnection.getResponseCode());
            // Any status other than 200, including other 2xx codes, is treated as a network error.
            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                responseReader = new InputStreamReader(urlConnection.getInputStream());
                reader = new BufferedReader(responseReader, 2 * 1024);
                String readerLine;
                // Lines are joined without separators, which is fine for JSON because line breaks
                // there are only whitespace.
                while ((readerLine = reader.readLine()) != null) {
                    sb.append(readerLine);
                }
                responseJSON = new JSONObject(sb.toString());
                AQLogUtil.iT(url + ":responseJSON:", responseJSON.toString());
            } else {
                // For a 404 the result is resultCode -1 with errMsg "net err ; code:404".
                responseJSON = new JSONObject();
                responseJSON.put(CheckContants.RESULT_CODE,
                        -1);
                responseJSON.put("errMsg", "net err ; code:" + urlConnection.getResponseCode());
            }
        } catch (JSONException e) {
            // A 200 body that is not a JSON object is reported as resultCode -1 rather than null.
            e.printStackTrace();
            try {
                responseJSON = new JSONObject();
                responseJSON.put(CheckContants.RESULT_CODE,
                        -1);
                responseJSON.put("errMsg", "json data pase err");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } catch (MalformedURLException e) {
            // Malformed URLs and I/O errors, timeouts included, leave responseJSON null, so
            // callers must handle null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.close(reader);
            CloseUtils.close(responseReader);
            CloseUtils.close(out);
        }
        return responseJSON;
    }
}
