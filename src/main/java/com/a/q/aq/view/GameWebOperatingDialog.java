/*
 * Shows the web page of one operating activity, filling the screen. The page's base URL is read
 * through SPStoreUtil under the activity id. SDK, channel, language, user, role, server and device
 * values are then appended to it as query parameters. Each show calls AQClient.onOpenAct and each
 * dismissal calls onCloseAct, so the client is told when the page opens and closes. The page can
 * close through the close button, Back, or dismiss() from code.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.EncodeUtils;

/**
 * Full-screen page of one operating activity; its URL is stored under the activity id.
 */
public class GameWebOperatingDialog extends Dialog {
    private static final String TAG = GameWebOperatingDialog.class.getSimpleName();
    private final Activity activity;
    private final String id;
    private final String roleId;
    private final String serverId;
    private final String fromArea;

    public GameWebOperatingDialog(Activity activity, String id, String roleId, String serverId, String fromArea) {
        super(activity, AQUniR.getStyleId(activity, "Theme_Dialog_Custom"));
        this.activity = activity;
        this.id = id;
        this.roleId = roleId;
        this.serverId = serverId;
        this.fromArea = fromArea;
        // The listeners are set in the constructor, before any show, so the first show and every
        // later dismissal are reported. Cancel by Back also ends in dismiss, so it reaches
        // onCloseAct too.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AQClient.getInstance().onOpenAct();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AQClient.getInstance().onCloseAct();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AQUniR.getLayoutId(activity, "game_operations_dialog"));
        // Both dimensions are set to MATCH_PARENT after setContentView, so the window takes the
        // full screen, whatever size the layout itself asks for.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ImageButton close = findViewById(AQUniR.getViewID(activity, "iv_operation_close"));
        BaseWebView webView = findViewById(AQUniR.getViewID(activity, "web_operation"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        String url = getUrl();
        AQLogUtil.iT(TAG, "url: " + url);
        webView.loadUrl(url);
    }

    private String getUrl() {
        String url = SPStoreUtil.getString(activity, id, "");
        // Underscores become hyphens before the value is sent as langu. For example, en_US becomes
        // en-US.
        String country = AQDeviceUtil.getlanCountry(activity).replace("_", "-");
        StringBuilder sb = new StringBuilder(url);
        // Picks the separator from the stored URL. One that already has a query, such as
        // …/page?a=1, gets &AppId=…. One without a query gets ?AppId=….
        sb.append(url.contains("?") ? "&" : "?");
        // The empty-string prefix turns the SDK's id values into text. Each value is URL-encoded,
        // so a space or & inside it cannot split the query.
        sb.append("AppId=").append(EncodeUtils.toURLEncoded("" + AQSDK.getInstance().getSDKAppID()));
        sb.append("&AppChildId=").append(EncodeUtils.toURLEncoded("" + AQSDK.getInstance().getSubSDKAppId()));
        sb.append("&channelId=").append(EncodeUtils.toURLEncoded("" + AQSDK.getInstance().getCurrChannel()));
        sb.append("&langu=").append(EncodeUtils.toURLEncoded(country));
        sb.append("&userId=").append(EncodeUtils.toURLEncoded(AQClient.getUserId()));
        sb.append("&roleId=").append(EncodeUtils.toURLEncoded(roleId));
        sb.append("&serverId=").append(EncodeUtils.toURLEncoded(serverId));
        sb.append("&deviceid=").append(EncodeUtils.toURLEncoded(AQSDK.getInstance().getAID()));
        // fromArea is the one optional parameter: null or empty leaves it out. Every other
        // parameter is always appended.
        if (!TextUtils.isEmpty(fromArea)) {
            sb.append("&fromArea=").append(EncodeUtils.toURLEncoded(fromArea));
        }
        return sb.toString();
    }
}
