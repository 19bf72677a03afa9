/*
 * Shares an image to one chosen messaging or social app, either directly when the caller gives a
 * share type or through a full-screen picker popup. share() stores the params and callback in
 * static fields that every later step reads. With no type, the picker checks which packages are
 * installed, copies the image to a fixed cache file and waits for onClick to set sharePlatform and
 * call sharePlatform(). Three types go out as intents aimed at one package, while "SHARE_FB" goes
 * through an IShare plugin cached in shareMap. Outcomes reach AQShare success or failure and are
 * reported through SubmitEventUtil event codes.
 */
package com.a.q.aq;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.a.q.aq.adapter.AQShareAdapter;
import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.domain.InitDataBean;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IShare;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.plugins.AQShare;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.CloseUtils;
import com.a.q.aq.utils.files.FileUtils;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Instances share static state: constructing a second one replaces mContext for all of them, and
 * each share call overwrites the params and callback that an open popup will later use.
 */
public class ShareAllSDK extends AQShareAdapter implements View.OnClickListener {
    protected static final String TAG = ShareAllSDK.class.getSimpleName();
    /**
     * Static activity used for inflating the popup, checking packages, finding the cache dir and
     * building FileProvider URIs; only the constructor sets it.
     */
    private static Activity mContext;
    private static AQShareParams shareParams;
    /**
     * Holds one IShare plugin per share type string across all instances, so a type's plugin is
     * built once and reused; entries are never removed.
     */
    private static HashMap<String, IShare> shareMap = new HashMap<String, IShare>();
    private static AQShare.ShareCallback mShareCallback;
    private PopupWindow popupWindow;
    /**
     * Set by onClick to the chosen type. showPopupWindow resets it to null, and the dismiss
     * listener treats null as the user closing the picker without choosing.
     */
    String sharePlatform = null;

    /**
     * These package names are used to check installation for the picker, and three of them are
     * also the explicit target of the send intent.
     */
    private static final String LINE_PACKAGE_NAME = "jp.naver.line.android";
    private static final String INS_PACKAGE_NAME = "com.instagram.android";
    private static final String KAKAOTALK_PACKAGE_NAME = "com.kakao.talk";
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    /**
     * Install flags are captured when the popup opens. onClick reads these snapshots instead of
     * checking again, so an app installed while the popup is up still counts as missing.
     */
    private boolean fbInstall;
    private boolean lineInstall;
    private boolean insInstall;
    private boolean twInstall;
    private boolean kakaotalkInstall;

    /**
     * Stores the activity in the static mContext, replacing any earlier one, then sets a
     * StrictMode VM policy that applies to the whole process.
     */
    public ShareAllSDK(Activity activity) {
        mContext = activity;
        AQLogUtil.iT(TAG, "ShareAllSDK init");
        initPhotoError();
    }

    @Override
    public void share(AQShareParams params, AQShare.ShareCallback shareCallback) {
        mShareCallback = shareCallback;
        shareParams = params;
        String localFullPath = shareParams.getImgLocalFullPath();
        byte[] imageByte = shareParams.getImageByte();
        AQLogUtil.iT(TAG, "share called  ImgLocalFullPath= " + localFullPath + "  imageByte=" + imageByte);
        // A null type opens the picker. Any non-null type skips it, and an unknown string ends in
        // the error toast and onShareFail inside sharePlatform.
        if (params.getShareType() == null) {
            showPopupWindow();
        } else {
            if (localFullPath == null) { // only bytes: cache them to a file first, as the picker does
                // If saving fails, this sets the path to null, and that null is passed on as
                // filePath to the share routines.
                shareParams.setImgLocalFullPath(saveToExternalCacheDirPath(shareParams));
            }
            sharePlatform(params.getShareType());
        }

    }

    /**
     * 分享平台入口
     *
     * @param shareType
     */
    private void sharePlatform(String shareType) {
        // Dispatch order matters: the three intent-based types return early and never touch
        // shareMap. Only other types look up or create a plugin, and "SHARE_FB" is the only type
        // the switch below can build.
        AQLogUtil.iT(TAG, "share called  shareType = " + shareType);
        IShare sharePlugin = null;
        if ("TYPE_KAKAOTALK".equals(shareType)) {
            shareKaKao(mContext, shareParams.getImgLocalFullPath());
            return;
        }
        if ("TYPE_LINE".equals(shareType)) {
            shareLine(mContext, shareParams.getImgLocalFullPath());
            return;
        }
        if ("TYPE_INS".equals(shareType)) {
            shareIns(mContext, shareParams.getImgLocalFullPath());
            return;
        }
        // On the cached-plugin path, the current params and callback are handed straight to the
        // stored instance.
        if (shareMap.get(shareType) != null) {
            shareMap.get(shareType).share(shareParams, mShareCallback);
        } else {
            switch (shareType) {
                case "SHARE_FB":
                    sharePlugin = new FBSDKShare(mContext);
                    break;
                default:
                    // An unknown type shows a toast and leaves sharePlugin null, so the else
                    // branch below also reports failure through AQShare.
                    toast("sdk_share_type_err");
                    break;
            }
            if (sharePlugin != null) {
                // The plugin is cached before the first share, so later calls with the same type
                // reuse this instance.
                shareMap.put(shareType, sharePlugin);
                sharePlugin.share(shareParams, mShareCallback);

            } else {
                AQLogUtil.iT(TAG, "sharePlugin 对象为空");
                AQShare.getInstance().onShareFail();
            }
        }
    }

    /**
     * Whatever the factory returns for name is cast to IShare; an object of another type would
     * fail the cast with ClassCastException.
     */
    private static IShare getSharePlugin(String name) {
        return (IShare) SDKPluginFactory.getInstance().loadObject(name, mContext);
    }


    /**
     * The work is posted to the main thread so callers on any thread can use it. stringId is a
     * resource name resolved at run time through AQUniR.
     */
    private void toast(final String stringId) {
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AQSDK.getInstance().getContext(), AQSDK.getInstance().getContext().getResources().getString(AQUniR.getStringId(stringId)), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Writes the image to aq_share.png in the external cache dir and returns that path. Returns
     * null when storage is not mounted, no bytes can be found or the file can't be written.
     */
    private String saveToExternalCacheDirPath(AQShareParams shareParams) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (!sdCardExist) {
            return null;
        }

        FileOutputStream fos = null;
        File file = null;
        String fileCachFullPath = null;
        try {
            // Bytes take priority; the stored path is read only when no bytes were given.
            byte[] imageByte = shareParams.getImageByte();
            if (imageByte == null) {
                String sdPath = shareParams.getImgLocalFullPath();
                imageByte = FileUtils.toByteArrayFromFilePath(sdPath);
            }

            if (imageByte == null) {
                AQLogUtil.iT("分享的图片字节或路径异常，请检查img filePath=", shareParams.getImgLocalFullPath());
                return null;
            }
            //保存到应用的外部缓存目录（Context.getExternalCacheDir()）内
            fileCachFullPath = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + "aq_share.png"; //获取应用目录
            file = new File(fileCachFullPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            AQLogUtil.iT(TAG, "SDPath = " + shareParams.getImgLocalFullPath());
            AQLogUtil.iT(TAG, "fileCachFullPath = " + fileCachFullPath);
            fos = new FileOutputStream(file, false); //false表示覆盖原有内容
            fos.write(imageByte);
            fos.flush();
            fos.close();
            AQLogUtil.iT("创建结果 = ", file.exists());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fileCachFullPath = null;
        } catch (IOException e) {
            e.printStackTrace();
            fileCachFullPath = null;
        } finally {
            CloseUtils.close(fos);
        }
        return fileCachFullPath;
    }


    /**
     * Must run after share() has set shareParams, because it ends by caching that image. The
     * caching runs on the calling thread after the popup is already shown.
     */
    private void showPopupWindow() {
        Context context = mContext;
        // The install checks run each time the popup opens, so the flags reflect install state at
        // that moment.
        fbInstall = checkApkExist(context, FACEBOOK_PACKAGE_NAME);
        lineInstall = checkApkExist(context, LINE_PACKAGE_NAME);
        insInstall = checkApkExist(context, INS_PACKAGE_NAME);
        twInstall = checkApkExist(context, TWITTER_PACKAGE_NAME);
        kakaotalkInstall = checkApkExist(context, KAKAOTALK_PACKAGE_NAME);
        // Reset here so that a dismiss with no choice is recognised as a cancellation.
        sharePlatform = null;

        //1，创建 弹出窗口
        View contentView = LayoutInflater.from(mContext).inflate(AQUniR.getLayoutId("share_activity"), null);  //处理popWindow 显示内容
        ImageView ivFb = contentView.findViewById(AQUniR.getViewID("iv_share_fb"));
        ImageView ivLine = contentView.findViewById(AQUniR.getViewID("iv_share_line"));
        ImageView ivIns = contentView.findViewById(AQUniR.getViewID("iv_share_ins"));
        ImageView ivTwitter = contentView.findViewById(AQUniR.getViewID("iv_share_twitter"));
        ImageView ivKakaotalk = contentView.findViewById(AQUniR.getViewID("iv_share_kakaotalk"));
        View clickView = contentView.findViewById(AQUniR.getViewID("share_view_blank_content"));
        TextView cancel = contentView.findViewById(AQUniR.getViewID("tv_share_cancel"));
        LinearLayout ll_fb = contentView.findViewById(AQUniR.getViewID("ll_share_fb"));
        LinearLayout ll_line = contentView.findViewById(AQUniR.getViewID("ll_share_line"));
        LinearLayout ll_ins = contentView.findViewById(AQUniR.getViewID("ll_share_ins"));
        LinearLayout ll_twitter = contentView.findViewById(AQUniR.getViewID("ll_share_twitter"));
        LinearLayout ll_kakaotalk = contentView.findViewById(AQUniR.getViewID("ll_share_kakaotalk"));
        InitDataBean initData = AQSDK.getInstance().getInitDataBean();
        // Without init data, the rows keep their layout-defined visibility. When data is present,
        // a switch value of exactly 1 shows a row and any other value hides it.
        if (initData != null && initData.shareNoNull()) {
            InitDataBean.DataBean.Share share = initData.data.share;
            ll_fb.setVisibility(share.facebookSwitch == 1 ? View.VISIBLE : View.GONE);
            ll_line.setVisibility(share.lineSwitch == 1 ? View.VISIBLE : View.GONE);
            ll_ins.setVisibility(share.instagramSwitch == 1 ? View.VISIBLE : View.GONE);
            ll_kakaotalk.setVisibility(initData.data.share.kakaoTalkSwitch == 1 ? View.VISIBLE : View.GONE);
        }
        // The twitter row is hidden whatever the config says, though its icon still gets a click
        // listener below.
        ll_twitter.setVisibility(View.GONE);


        ivFb.setOnClickListener(this);
        ivLine.setOnClickListener(this);
        ivIns.setOnClickListener(this);
        ivTwitter.setOnClickListener(this);
        ivKakaotalk.setOnClickListener(this);
        clickView.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // The last argument makes the window focusable, so the back key can dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);  //设置width height
        popupWindow.setTouchable(true);  //设置为可点击
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This runs on every dismiss, including the one onClick makes itself; only a
                // dismiss with no platform chosen reports failure.
                if (sharePlatform == null) {
                    AQLogUtil.iT(TAG, "onDismiss ");
                    SubmitEventUtil.submitOrSaveData(501);
                    AQShare.getInstance().onShareFail();
                }
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable());    //设置背景 所有的子父布局的背景（背景 点击事件 outside）
        popupWindow.setAnimationStyle(AQUniR.getStyleId("share_popwindow_anim_style")); //设置PopupWindow 的弹窗进入动画和消失动画
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.START, 0, 0); //设置为直接显示在屏幕
        SubmitEventUtil.submitOrSaveData(502);//显示弹窗完成UI

        // Example: if the caller gave only bytes, the path becomes the cache file. If the caller
        // gave a path, the image is copied there and the path replaced. If copying fails, the
        // original path is kept.
        String cachedPath = saveToExternalCacheDirPath(shareParams);
        AQLogUtil.iT(TAG, "p:" + cachedPath);
        if (cachedPath != null) {
            shareParams.setImgLocalFullPath(cachedPath);
        } else {
            Log.i("test", "SDKShare 图片转存失败");
        }

    }


    @Override
    public void onClick(View view) {
        // There are three outcomes. An installed app's icon sets sharePlatform, dismisses the
        // popup and shares. A missing app's icon toasts, reports failure and returns with the
        // popup still open. The blank area or cancel only dismisses, and the dismiss listener then
        // reports failure because sharePlatform is still null.
        int id = view.getId();
        if (id == AQUniR.getViewID("iv_share_fb")) {
            SubmitEventUtil.submitOrSaveData(521);//点击 FB

            if (!fbInstall) {
                toast("sdk_share_no_install_facebook");
                AQShare.getInstance().onShareFail();//回调
                SubmitEventUtil.submitOrSaveData(523);//未安装 FB
                return;
            }
            sharePlatform = "SHARE_FB";
        } else if (id == AQUniR.getViewID("iv_share_line")) {
            SubmitEventUtil.submitOrSaveData(524);//点击 Line  

            if (!lineInstall) {
                toast("sdk_share_no_install_line");
                AQShare.getInstance().onShareFail();
                SubmitEventUtil.submitOrSaveData(5243);//未安装 Line 
                return;
            }
            sharePlatform = "TYPE_LINE";
        } else if (id == AQUniR.getViewID("iv_share_ins")) {
            SubmitEventUtil.submitOrSaveData(526);//点击 Ins
            if (!insInstall) {
                toast("sdk_share_no_install_ins");
                AQShare.getInstance().onShareFail();
                SubmitEventUtil.submitOrSaveData(5263);//未安装 Ins
                return;
            }
            sharePlatform = "TYPE_INS";
        } else if (id == AQUniR.getViewID("iv_share_twitter")) {
            SubmitEventUtil.submitOrSaveData(525);//点击 Tw

            if (!twInstall) {
                toast("sdk_share_no_install_tw");
                AQShare.getInstance().onShareFail();//回调
                SubmitEventUtil.submitOrSaveData(5253);//未安装 Tw
                return;
            }
            // TYPE_TWITTER has no early branch in sharePlatform, so it reaches the switch default
            // and gets the error toast and onShareFail.
            sharePlatform = "TYPE_TWITTER";
        } else if (id == AQUniR.getViewID("iv_share_kakaotalk")) {
            SubmitEventUtil.submitOrSaveData(527);//点击 kakaoTalk

            if (!kakaotalkInstall) {
                toast("sdk_share_no_install_kakaotalk");
                AQShare.getInstance().onShareFail();
                SubmitEventUtil.submitOrSaveData(5273);//未安装 kakaoTalk
                return;
            }
            sharePlatform = "TYPE_KAKAOTALK";
        }

        // Dismissing runs the dismiss listener synchronously. Because sharePlatform is already set
        // at this point, a chosen platform is not also reported as a failure.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        if (sharePlatform != null) {
            sharePlatform(sharePlatform);
        }
    }

    private void shareLine(Activity mContext, String filePath) {
        PackageManager pm = mContext.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "jp.naver.line.android"));
        if (!permission) {
            shareImage(mContext, filePath, LINE_PACKAGE_NAME);
        } else {
            AQLogUtil.iT(TAG, "shareLine");
            Uri uri = Uri.parse("line://msg/image" + filePath);
            Intent share = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(share);
        }
        AQShare.getInstance().onShareSuccess();
        SubmitEventUtil.submitOrSaveData(5242);//分享完成 Line
    }

    private void shareImage(Activity mContext, String filePath, String packageName) {
        Intent shareIntent = new Intent();
        //设置分享行为
        shareIntent.setAction(Intent.ACTION_SEND);
        //设置分享内容的类型
        shareIntent.setType("image/*");
        File file = new File(filePath);
        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //设置FileProvider中函数：getUriForFile()返回值
            uri = FileProvider
                    .getUriForFile(ShareAllSDK.mContext.getApplicationContext(),
                            ShareAllSDK.mContext.getPackageName() + ".shareFileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        AQLogUtil.iT(TAG, "uri:" + uri);
        //添加分享内容
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        //指定分享的目标应用
        shareIntent.setPackage(packageName);
        // setPackage limits the send to the one target app, and the chooser title comes from the
        // share params.
        mContext.startActivity(Intent.createChooser(shareIntent, shareParams.getTitle()));
    }

    /**
     * Opens the send chooser for the Instagram package and reports success as soon as it starts.
     */
    private void shareIns(Activity mContext, String filePath) {
        shareImage(mContext, filePath, INS_PACKAGE_NAME);
        AQShare.getInstance().onShareSuccess();
        SubmitEventUtil.submitOrSaveData(5262);//分享完成 Ins
    }

    /**
     * Same flow as shareIns, aimed at the KakaoTalk package and with its own completion event
     * code.
     */
    private void shareKaKao(Activity mContext, String filePath) {
        shareImage(mContext, filePath, KAKAOTALK_PACKAGE_NAME);
        AQShare.getInstance().onShareSuccess();
        SubmitEventUtil.submitOrSaveData(5272);//分享完成 KaKaoTalk
    }

    private void initPhotoError() {
        // Builds a VM policy from a fresh builder and sets it, replacing any policy the host app
        // had set for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
    }

    /**
     * A package counts as installed when getPackageInfo succeeds. A NameNotFoundException for a
     * missing package is caught and turned into false, and an empty name returns false without any
     * query.
     */
    private boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        }
        return true;
    }

}
