/*
 * Singleton that resolves the share plugin (plugin type 4) during init and runs share requests on
 * the main thread. It keeps the latest callback so that results reported later through
 * onShareSuccess and onShareFail reach it. When no plugin was loaded, share reports success at
 * once and shows a toast.
 */
package com.a.q.aq.plugins;

import android.widget.Toast;

import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IShare;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.SDKCommonUtil;

public class AQShare {

    private final String TAG = getClass().getSimpleName();

    private static AQShare instance;

    private AQShare() {

    }

    public static AQShare getInstance() {
        if (instance == null) {
            instance = new AQShare();
        }
        return instance;
    }


    private IShare iShare;

    public void init() {

        iShare = (IShare) SDKPluginFactory.getInstance().initPlugin(4);
    }

    private ShareCallback shareCallback;

    public void share(final AQShareParams params, ShareCallback shareCallback) {

        AQLogUtil.iT(TAG, "share called");
        // Calls that SDKCommonUtil treats as a double click are dropped, and their callback is
        // neither stored nor invoked.
        if(SDKCommonUtil.isDoubleClick()){
            AQLogUtil.iT(TAG, "canClickLogin =  false");
            return;
        }
        this.shareCallback = shareCallback;

        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (iShare == null) {//为测试，
                    shareCallback.onSuccess();
                    Toast.makeText(AQSDK.getInstance().getContext(), "模拟功能实现,分享成功", Toast.LENGTH_SHORT).show();
                } else {
                    // Passes the field rather than the parameter, so the plugin receives whichever
                    // callback was stored most recently when the runnable runs.
                    iShare.share(params, AQShare.this.shareCallback);
                }
            }
        });
    }
   public void onShareSuccess(){
        if (shareCallback != null){
            shareCallback.onSuccess();
        }else {
            AQLogUtil.iT(TAG,"shareCallback is null");
        }
   }
   public void onShareFail(){
        if (shareCallback != null){
            // A failure is reported to the callback as onCancel.
            shareCallback.onCancel();
        }else {
            AQLogUtil.iT(TAG,"shareCallback is null");
        }
   }

    public interface ShareCallback {
        void onSuccess();
        void onCancel();
    }

    public int supportShare() {
        return AQSDK.getInstance().getSDKParams().getInt("supportShare");
    }
}
