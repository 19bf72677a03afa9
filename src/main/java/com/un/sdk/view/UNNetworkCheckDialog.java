/*
 * Runs one network check from a dialog and shows its report. All views, strings and images are
 * looked up by name through AQUniR and getIdentifier, so the layout and drawables must carry these
 * exact names. Start checks UNSDK.checkState and the static IPList, registers this dialog as
 * UNSDK's listener, and greys the button until the combined result arrives. That result comes on a
 * worker thread and is posted to the UI thread. Closing the dialog cancels the check first.
 */
package com.un.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.utils.AQUniR;
import com.un.sdk.Interface.IUNSDKListener;
import com.un.sdk.UNSDK;

/**
 * Network test page: Start runs UNSDK.networkCheck and shows its report, Copy puts the report on
 * the clipboard, Back stops the check and closes.
 */
public class UNNetworkCheckDialog extends Dialog implements IUNSDKListener {

    private Activity mContext;
    private ImageView stateImage;
    private TextView stateText;
    private TextView resultText;
    private TextView startButton;

    public UNNetworkCheckDialog(Activity context) {
        super(context, AQUniR.getStyleId(context, "Theme_Dialog_Custom"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AQUniR.getLayoutId(mContext, "aq_dialog_account_network_test"));
        stateImage = (ImageView) findViewById(AQUniR.getViewID(mContext, "account_network_state"));
        stateText = (TextView) findViewById(AQUniR.getViewID(mContext, "account_network_text"));
        resultText = (TextView) findViewById(AQUniR.getViewID(mContext, "account_network_result_text"));
        startButton = (TextView) findViewById(AQUniR.getViewID(mContext, "account_network_start"));
        ((TextView) findViewById(AQUniR.getViewID(mContext, "account_network_title"))).setText(AQUniR.getStringId(mContext, "account_center_network_check"));
        // Idle state: the "being check" image and a blue Start button. startCheck switches to the
        // "doing" image and a grey button, and onNetworkCheckResult switches to the "done" image.
        stateImage.setImageResource(drawable("aq_account_being_check"));
        startButton.setText(AQUniR.getStringId(mContext, "account_center_network_start"));
        startButton.setBackgroundResource(drawable("aq_account_check_bg_blue"));

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCheck();
            }
        });
        findViewById(AQUniR.getViewID(mContext, "account_network_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the result view shows. It is empty until a check has reported.
                cm.setPrimaryClip(ClipData.newPlainText("network check", resultText.getText()));
                toast("account_center_network_toast_copied");
            }
        });
        findViewById(AQUniR.getViewID(mContext, "account_network_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void startCheck() {
        UNSDK sdk = UNSDK.getInstance();
        // When UNSDK refuses to start, only a toast is shown. The button stays enabled and no
        // listener is set.
        if (!sdk.checkState(mContext)) {
            toast("account_center_network_toast_check");
            return;
        }
        // The targets come from UNSDK's static IPList, not from this dialog. With no entries the
        // check is never started.
        if (UNSDK.IPList == null || UNSDK.IPList.isEmpty()) {
            toast("account_center_network_toast_noIP");
            return;
        }
        // Activity and listener are set again on every start, so the shared UNSDK reports to this
        // dialog and not to an earlier one.
        sdk.setActivity(mContext);
        sdk.setListener(this);
        stateImage.setImageResource(drawable("aq_account_doing_check"));
        stateText.setText(AQUniR.getStringId(mContext, "account_center_network_wait"));
        // Start stays disabled until onNetworkCheckResult, which prevents a second check from
        // being started over a running one.
        startButton.setEnabled(false);
        startButton.setBackgroundResource(drawable("aq_account_check_bg_gray"));
        sdk.networkCheck();
    }

    /**
     * Stops ping and trace route of a running check before closing.
     */
    @Override
    public void dismiss() {
        UNSDK.getInstance().cancel();
        super.dismiss();
    }

    @Override
    public void onNetworkCheckResult(final String result) {
        // Views may be changed only on the UI thread, and this callback arrives on a check thread,
        // so the update is posted.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Puts the page in its done state and re-enables Start, so the check can be run
                // again with a fresh report.
                resultText.setText(result);
                stateImage.setImageResource(drawable("aq_account_done_check"));
                stateText.setText(AQUniR.getStringId(mContext, "account_center_network_done"));
                startButton.setEnabled(true);
                startButton.setBackgroundResource(drawable("aq_account_check_bg_blue"));
            }
        });
    }

    /**
     * The dialog shows only the combined check result. The separate network-info, ping and
     * trace-route results are ignored.
     */
    @Override
    public void onNetworkInfoResult(String result) {
    }

    @Override
    public void onPingResult(String result) {
    }

    @Override
    public void onTraceRouteResult(String result) {
    }

    private int drawable(String name) {
        // Resolves a drawable by name at run time. An unknown name returns 0.
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }

    private void toast(String stringName) {
        Toast.makeText(mContext, AQUniR.getStringId(mContext, stringName), Toast.LENGTH_SHORT).show();
    }
}
