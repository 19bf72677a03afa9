/*
 * Stand-in for the Facebook Android SDK's ShareDialog: no network. show() starts the stand-in
 * screen (com.standin.signin.SignInActivity) for result with Facebook's share request code 64207;
 * the result comes back through the app's onActivityResult into the CallbackManager: OK = onSuccess
 * with the typed id as post id, Cancel = onCancel. canShow: photos need the Facebook app installed
 * (as the native share dialog does); other content can always be shown.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.standin.signin.SignInActivity;

public class ShareDialog {

    private static final String FACEBOOK_APP = "com.facebook.katana";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        if (!SharePhotoContent.class.isAssignableFrom(contentType)) {
            return true;
        }
        Context context = FacebookSdk.getApplicationContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        // Unlike the SDK, which reports a failed share through onError, this stub
                        // never calls onError: any result but OK counts as a cancel.
                        if (resultCode == Activity.RESULT_OK) {
                            callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ID)));
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    public void show(ShareContent content) {
        String title = content instanceof ShareLinkContent
                ? "Facebook share link " + ((ShareLinkContent) content).getContentUrl()
                : "Facebook share photo";
        activity.startActivityForResult(SignInActivity.intent(activity, title), CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
