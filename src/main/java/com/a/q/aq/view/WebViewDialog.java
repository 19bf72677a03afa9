/*
 * Full-screen dialog that loads a given URL into a BaseWebView from the game_operations_dialog
 * layout; its close icon dismisses the dialog and then notifies an optional
 * IWebViewDialogListener.
 */
package com.a.q.aq.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

public class WebViewDialog extends Dialog{

    private String url;
    private ImageButton close;
    private BaseWebView webView;
    IWebViewDialogListener iDialogListener;


    public WebViewDialog(Context context, String url) {
        super(context, AQUniR.getStyleId("Theme_Dialog_Custom"));
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = AQUniR.getLayoutId("game_operations_dialog");
        // Id 0 means the layout is missing; returning here skips the sizing, the view lookup and
        // the page load.
        if (layoutId == 0) {
            Log.e("test", "Layout为空，请检查资源");
            return;
        }
        setContentView(layoutId);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is sized to the display's full pixel width and height.
        params.width = display.getWidth();
        params.height = display.getHeight();
        AQLogUtil.iT("width ",params.width);
        AQLogUtil.iT("height ",params.height);
        getWindow().setAttributes(params);
        close = findViewById(AQUniR.getViewID("iv_operation_close"));
        webView = findViewById(AQUniR.getViewID("web_operation"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener runs with it
                // already closed.
                WebViewDialog.this.dismiss();
                if (iDialogListener != null) {
                    iDialogListener.clickClose();
                }
            }
        });
        webView.loadUrl(url);
    }

    public interface IWebViewDialogListener{
        void clickClose();
    }

    /**
     * Replaces any earlier listener; passing null turns the close callback off.
     */
    public void setiDialogListener(IWebViewDialogListener listener) {
        this.iDialogListener = listener;
    }
}
