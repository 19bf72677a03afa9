/*
 * Shares either a link or a single photo through the Facebook share dialog, and reports the
 * outcome to the AQShare singleton. Construction initializes the Facebook SDK if needed and builds
 * a CallbackManager and a ShareDialog. It also registers an activity callback with AQSDK that
 * forwards onActivityResult into that manager. The dialog's callback then turns success into
 * onShareSuccess, and cancel or error into onShareFail. share takes the link path when a content
 * URL is present and the photo path otherwise.
 */
package com.a.q.aq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.adapter.AQShareAdapter;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.plugins.AQShare;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FBSDKShare extends AQShareAdapter {

    private static final String TAG = FBSDKShare.class.getSimpleName();
    /**
     * Created in initFacebook and holds the dialog's callback, so it must be the instance that
     * receives the forwarded activity results.
     */
    private CallbackManager callbackManager;

    private Activity mContext;

    private AQShareParams params;

    private ShareDialog shareDialog;

    /**
     * AQSDK holds this through setActitvityCallBack. Without this forward, the dialog's result
     * never reaches the callback registered in initFacebook.
     */
    IActivityCallback callback = new ActivityCallbackAdapter(){
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            AQLogUtil.iT(TAG, "FBSDKShare  onActivityResult");
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    };

    public FBSDKShare(Activity context){
        this.mContext = context;
        AQSDKParams sdkParams = AQSDK.getInstance().getSDKParams();
        initSDK(context, sdkParams);
    }

    /**
     * Facebook is set up before the activity callback is registered, so callbackManager is already
     * non-null when a result is forwarded. Each call creates a new manager and dialog, replacing
     * the ones share uses.
     */
    public void initSDK(Activity context, AQSDKParams sdkParams) {
        this.mContext = context;
        initFacebook(context);
        setActitvityCallBack();
    }

    private void setActitvityCallBack() {
        AQSDK.getInstance().setActivityCallback(callback);
    }

    private void initFacebook(Activity context) {
        // The app id is read from the SDK param FackBooKAappId only when Facebook is not yet
        // initialized; an SDK initialized elsewhere keeps its own id.
        if(!FacebookSdk.isInitialized()) {
            String FackBooKAappId = AQSDK.getInstance().getSDKParams().getString("FackBooKAappId");
            FacebookSdk.setApplicationId(FackBooKAappId);
            FacebookSdk.sdkInitialize(context.getApplication());
            AppEventsLogger.activateApp(context.getApplication());
        }else {
            AQLogUtil.iT(TAG,"FBSDK 已经初始化");
        }

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(context);
        // The dialog's result is the share outcome reported to AQShare.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                AQLogUtil.iT(TAG, "FBSDKShare  onSuccess");
                AQShare.getInstance().onShareSuccess();
            }

            @Override
            public void onCancel() {
                AQLogUtil.iT(TAG, "FBSDKShare  onCancel");
                AQShare.getInstance().onShareFail();
            }

            @Override
            public void onError(FacebookException error) {
                AQLogUtil.iT(TAG, "FBSDKShare  onError:" + error.getMessage());
                AQShare.getInstance().onShareFail();
            }
        });
    }

    /**
     * A null or empty content URL selects the photo share, and any other value is parsed as the
     * link. The result never comes back from this call; it arrives later through AQShare.
     */
    @Override
    public void share(AQShareParams shareParams ,AQShare.ShareCallback shareCallBack) {

        this.params = shareParams;

        AQLogUtil.iT(TAG, "share ContentUrl:"+shareParams.getContentUrl());

        if(TextUtils.isEmpty(shareParams.getContentUrl())){
            AQLogUtil.iT(TAG, "分享的链接为空，使用图片分享:");
            shareByParam(shareParams);

        }else {
            shareLinkByParam(shareParams);
        }
    }

    private void shareLinkByParam(AQShareParams shareParams) {

        // No canShow check is made before showing a link, unlike the photo path.
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareParams.getContentUrl()))
                .build();
        shareDialog.show(shareLinkContent);
        // Event 522 is reported once the dialog is shown; the outcome comes from its callback.
        SubmitEventUtil.submitOrSaveData(522);
    }

    private void shareByParam(AQShareParams shareParams) {
        // When the dialog cannot show photo content, the share fails at once, a toast shows the
        // sdk_fb_net_error string, and event 523 is submitted instead of 522.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            Bitmap bitmap = null;
            // In-memory image bytes take precedence over the local file path. An empty byte array
            // decodes to null, so it ends as a failed share.
            if(shareParams.getImageByte() != null){
                AQLogUtil.iT(TAG, "shareParams.getImageByte().length="+shareParams.getImageByte().length);
                bitmap = BitmapFactory.decodeByteArray(shareParams.getImageByte(), 0, shareParams.getImageByte().length);
            } else{
                bitmap = BitmapFactory.decodeFile(shareParams.getImgLocalFullPath());
            }

            // A failed decode is reported as a failed share.
            if(bitmap == null){
                AQLogUtil.iT(TAG, "bitmap 为空");
                AQShare.getInstance().onShareFail();
                return;
            }
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .setUserGenerated(false)
                    .build();
            SharePhotoContent photoContent = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            // As with links, the outcome comes from the dialog's callback.
            SubmitEventUtil.submitOrSaveData(522);
            shareDialog.show(photoContent);
        } else {
            AQShare.getInstance().onShareFail();
            toast("sdk_fb_net_error");
            SubmitEventUtil.submitOrSaveData(523);
            AQLogUtil.iT(TAG, "canShow = false");
        }
    }

    /**
     * stringName is a string resource name looked up through AQUniR; the toast is posted on the main thread
     * so any thread may call this.
     */
    private void toast(String stringName) {
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AQSDK.getInstance().getContext(), AQSDK.getInstance().getContext().getResources().getString(AQUniR.getStringId(stringName)), Toast.LENGTH_LONG).show();
            }
        });
    }

}
