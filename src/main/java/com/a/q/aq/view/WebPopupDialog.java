package com.a.q.aq.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.EncodeUtils;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WebPopupDialog extends Dialog{
    public static final String TAG = WebPopupDialog.class.getSimpleName();
    private ImageView iv_operation_close;
    private BaseWebView webView;
    private ImageView iv_operation_per;    //上一步
    /**
     * Set to the address built in onCreate, then replaced by each URL the page asks to load.
     */
    private String activityUrl;            //活动链接
    /**
     * Read and flipped only by the bridge's day toggle: true means its next call writes 1, and
     * false means it writes 0.
     */
    boolean ischecked = true;
    private Context context;

    public WebPopupDialog(Context context) {
        super(context, AQUniR.getStyleId(context,"Theme_Dialog_Custom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = AQUniR.getLayoutId(context,"aq_popup_dialog");
        // A missing layout resource gives id 0; returning here leaves the dialog empty with no
        // views bound.
        if (layoutId == 0) {
            Log.e("test", "aq_popup_dialog为空，请检查资源");
            return;
        }
        setContentView(layoutId);
        iv_operation_close = findViewById(AQUniR.getViewID("iv_operation_close")); //弹窗标题右上角关闭按钮
        iv_operation_per = findViewById(AQUniR.getViewID("iv_operation_per"));     //弹窗标题左上角上一步按钮
        webView = findViewById(AQUniR.getViewID("web_operation"));
        //右上角关闭弹窗
        iv_operation_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        //上一步
        iv_operation_per.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back only when there is history; otherwise the click does nothing.
                if (webView.canGoBack()){
                    webView.goBack();
                }
            }
        });

        String url = AQSDK.getInstance().getSDKParams().getString("active_url");//活动链接
        // getUrl turns a null or empty value into an empty address.
        url = getUrl(url);
        activityUrl = url;
        webView.addJavascriptInterface(new AndroidToJs(), "activity_Popup"); // before the page loads, so its scripts see it
        webView.loadUrl(url);
        webView.clearHistory();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                activityUrl = url;
                AQLogUtil.iT(TAG, "shouldOverrideUrlLoading view:" + view + ",url:" + url);
                try {
                    if (url.startsWith("intent://")) { // 处理intent协议
                        AQLogUtil.iT(TAG, "处理intent协议view:" + view + ",url:" + url);
                        Intent intent;
                        try {
                            intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            // setSelector exists only from API 15 onward.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent, 0);
                            if (resolves.size() > 0) {
                                context.startActivity(intent);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    // The prefix test also matches https, so both web schemes skip this branch.
                    if (!url.startsWith("http")) { // 处理自定义scheme协议
                        AQLogUtil.iT(TAG, "shouldOverrideUrlLoading 处理自定义scheme-->" + url);
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
                            // an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        } catch (Exception e) { // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                            e.printStackTrace();
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                AQLogUtil.iT(TAG,"onDownloadStart url" + url + ",contentDisposition:" + contentDisposition + ",mimetype:" + mimetype);
            }
        });
    }

    /**
     * 点击今日不在弹出
     */
    public void SVDidClickCloseAllDayButton() {
        // Writes 1 under today's yyyyMMdd key. Unlike the bridge method of the same name, it
        // neither reads nor flips ischecked.
        AQLogUtil.iT(TAG, "点击今日不再弹出");
        //获取当前日期
        Date now = new Date();
        String time = new SimpleDateFormat("yyyyMMdd").format(now);
        SPStoreUtil.setInt(context, time, 1);
    }

    /**
     * 判断当日是否有点击过关闭
     * @return
     */
    public boolean getCloseAllDay(){
        //获取当前日期
        Date now=new Date();
        String time = new SimpleDateFormat("yyyyMMdd").format(now);
        // A day with no stored entry reads as 0, so this returns true only after a 1 was stored
        // for the current date; each new day starts on a fresh key.
        int currentCheck = SPStoreUtil.getInt(context, time, 0);
        return currentCheck == 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AQLogUtil.iT(TAG, "keycode:" + keyCode + ",event:" + event);
        // Only a back press with page history is taken as goBack. Anything else, including back on
        // the first page, goes to the default Dialog handling.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                if(webView.canGoBack()){
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取活动链接地址
     * @param url
     */
    private String getUrl(String url) {
        // An unset address yields an empty string rather than a query string with no base.
        if(TextUtils.isEmpty(url)){
            AQLogUtil.iT(TAG,"请检查是否配置活动弹窗链接active_url");
            return "";
        }
        String country = AQDeviceUtil.getlanCountry(context);
        AQLogUtil.iT("", "country:" + country);
        String roleId = "";
        String serverId = "";
        //角色id和服务器id
        ReloInfoData reloInfoData = AQClient.getInstance().getExtraData();
        // Without extra data, roleId and serverId stay empty and are still sent as empty
        // parameters.
        if (reloInfoData != null) {
            roleId = reloInfoData.getRoleID();
            serverId = reloInfoData.getServerID();
        }
        // Underscores become hyphens, so zh_CN turns into zh-CN.
        if (country.contains("_")){
            country = country.replace("_", "-");
        }
        // Each value is URL-encoded, and the result has the form
        // base?AppId=..&AppChildId=..&channelId=..&langu=..&userId=..&roleId=..&serverId=..&deviceid=..,
        // always in this order.
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        sb.append("AppId");
        sb.append("=");
        sb.append(EncodeUtils.toURLEncoded("" + AQSDK.getInstance().getSDKAppID()));
        sb.append("&");
        sb.append("AppChildId");
        sb.append("=");
        sb.append(EncodeUtils.toURLEncoded("" + AQSDK.getInstance().getSubSDKAppId()));
        sb.append("&");
        sb.append("channelId");
        sb.append("=");
        sb.append(EncodeUtils.toURLEncoded("" + AQSDK.getInstance().getCurrChannel()));
        sb.append("&");
        sb.append("langu");
        sb.append("=");
        sb.append(EncodeUtils.toURLEncoded(country));
        sb.append("&userId=");
        sb.append( EncodeUtils.toURLEncoded(AQClient.getUserId()));
        sb.append("&roleId=");
        sb.append(EncodeUtils.toURLEncoded(roleId));
        sb.append("&serverId=");
        sb.append(EncodeUtils.toURLEncoded(serverId));
        sb.append("&deviceid=");
        sb.append(EncodeUtils.toURLEncoded(AQSDK.getInstance().getAID()));

        AQLogUtil.iT(TAG, "sb:" + sb.toString());
        return sb.toString();
    }

    class AndroidToJs {

        @JavascriptInterface
        public void setEvent(int type) {
            AQLogUtil.iT(TAG, "JS调用了Android的setEvent方法" + " type =" + type);
            SubmitEventUtil.submitOrSaveData(type);

        }

        @JavascriptInterface
        public void SVDidClickCloseButton() {
            AQLogUtil.iT(TAG, "JS调用了Android的logout方法");
           dismiss();
        }

        //单日不在弹出
        @JavascriptInterface
        public void SVDidClickCloseAllDayButton() {
            AQLogUtil.iT(TAG, "JS调用了Android的closeCenter方法");
            Date now = new Date();
            String time = new SimpleDateFormat("yyyyMMdd").format(now);
            // The value alternates on each call: the first call writes 1 for today, the second
            // writes 0, and the third writes 1 again. ischecked is not reset when the date
            // changes.
            if (ischecked) {
                SPStoreUtil.setInt(context, time, 1);
            } else {
                SPStoreUtil.setInt(context, time, 0);
            }
            ischecked = !ischecked;
        }

    }


}
