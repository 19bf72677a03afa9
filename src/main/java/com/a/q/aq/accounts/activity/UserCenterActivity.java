/*
 * Shows an account-center screen with two panels switched by a pair of tab buttons: an embedded
 * web page whose URL is built from SDK, client and device data, and a panel of account actions
 * (bind account, change password, bind email, log out, network check). onCreate builds the views,
 * loads the web page, fetches the bound email when the stored bind state and network allow, and
 * asks the server whether binding is forced. It also registers a receiver that redoes the email
 * fetch when a bind-email broadcast arrives. The email field decides both whether the bind-email
 * button shows and whether change-password opens a dialog. onActivityResult hands file-picker
 * results back to the web page's pending callback and passes other request codes to the
 * third-party login helpers.
 */
package com.a.q.aq.accounts.activity;

import static com.a.q.aq.utils.AQUniR.getStringId;
import static com.a.q.aq.utils.AQUniR.getViewID;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseWebView;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.FBLoginApi;
import com.a.q.aq.accounts.otherlogin.GoogleLoginApi;
import com.a.q.aq.accounts.otherlogin.LineLoginApi;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.otherlogin.VKLoginApi;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.AQConstants;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.AQAccountBdEmailDialog;
import com.a.q.aq.accounts.view.AQAccountChangePasswordDialog;
import com.a.q.aq.accounts.view.BdAccountDialog;
import com.a.q.aq.accounts.view.SwitchAccountTipsDialog;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.view.AQProgressDialog;

import okhttp3.Call;
import okhttp3.Request;

public class UserCenterActivity extends Activity implements View.OnClickListener {
    private static final String TAG = UserCenterActivity.class.getSimpleName();
    /**
     * Pending callback from the older openFileChooser hooks; it takes a single Uri and is set back
     * to null once onActivityResult has answered it.
     */
    private ValueCallback<Uri> uploadMessage;// 5.0以下才有
    /**
     * Pending callback from onShowFileChooser; it takes a Uri array and is cleared in
     * onActivityResultAboveL after one answer, so the next chooser request starts fresh.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL; // 5.0以上才有
    private TextView tv_center_change_password;
    private RelativeLayout layoutGAMEAccount;
    private TextView tv_center_logout;
    private ImageView imageAccountBack;
    private BindGAMEAccountBroadcastReceiver receiver;
    /**
     * Starts true and becomes false only when the isFordedBind response has code 0. It is passed
     * to SwitchAccountTipsDialog on logout by an unbound user, so a click before the response
     * arrives uses true.
     */
    private boolean isForcedBind = true;

    /**
     * 账户中心－客服系统
     */
    private AccountBaseWebView layoutKefu;
    private TextView tv_center_bind_account;
    private TextView tv_center_bind_email;
    /**
     * Null until getBindEmail sets it. Null or empty means no bound email: the bind-email button
     * shows and change-password gives a toast instead of the dialog.
     */
    private String email;
    private AQProgressDialog progressDialog;
    /**
     * 网络检测
     */
    private TextView tv_center_network;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime through AQUniR, so this string must match a
        // layout resource name.
        setContentView(AQUniR.getLayoutId(this, "aq_dialog_accont_accountcentenr"));
        initView();
        // Registered here and unregistered in onDestroy, which ties the receiver's life to this
        // activity.
        registerBindEmailReceiver();
    }

    private void registerBindEmailReceiver() {
        receiver = new BindGAMEAccountBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AQConstants.RECEIVER_BIND_EMAIL);
        registerReceiver(receiver, filter);
        // Reports a numeric event code through SubmitEventUtil each time the screen is created.
        SubmitEventUtil.submitOrSaveData(2018);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard skips unregistering when onCreate never got as far as creating the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    Button btnLeft, btnRight;

    /**
     * 初始化页面
     */
    protected void initView() {
        // Every view is found by its id name through getViewID. A name with no match gives null,
        // and the setVisibility or setOnClickListener calls below would then throw.
        btnLeft = findViewById(getViewID(this, "btn_left"));

        btnRight = findViewById(getViewID(this, "btn_right"));
        // 绑定GAME
        layoutGAMEAccount = findViewById(getViewID(this, "rl_account_center"));
        // 客服页面
        layoutKefu = findViewById(getViewID(this, "layoutKefu"));

        imageAccountBack = findViewById(getViewID(this, "imageAccountBack"));

        //面板默认状态
        layoutGAMEAccount.setVisibility(View.GONE);
        // The default panel state matches btnLeft being selected below: web panel shown, account
        // panel hidden.
        layoutKefu.setVisibility(View.VISIBLE);

        // 绑定游戏帐号
        tv_center_bind_account = findViewById(getViewID(this, "tv_center_bind_account"));
        // 修改密码
        tv_center_change_password = findViewById(getViewID(this, "tv_center_change_password"));
        // 注销
        tv_center_logout = findViewById(getViewID(this, "tv_center_logout"));
        //绑定邮箱
        tv_center_bind_email = findViewById(getViewID(this, "tv_center_bind_email"));
        //网络检测
        tv_center_network = findViewById(getViewID(this, "tv_account_center_network"));
        // 根据绑定状态显示修改密码
        long bindState = SPAccountUtils.getBindState(this);
        // Change-password is offered only when the stored bind state marks a game account as
        // bound.
        boolean bindGAME = AQCommonUtils.isBindGAME(bindState);
        tv_center_change_password.setVisibility(bindGAME ? View.VISIBLE : View.GONE);
        progressDialog = new AQProgressDialog(this);
        btnLeft.setSelected(true);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        // Kept hidden until switchBindEmailOrUnbindEmail decides from the fetched email.
        tv_center_bind_email.setVisibility(View.GONE);
        tv_center_bind_account.setOnClickListener(this);
        tv_center_change_password.setOnClickListener(this);
        // 注销
        tv_center_logout.setOnClickListener(this);
        imageAccountBack.setOnClickListener(this);
        tv_center_bind_email.setOnClickListener(this);
        tv_center_network.setOnClickListener(this);

        // 客服链接
        String kefuUrl = getKefuUrl();
        AQLogUtil.iT(TAG, "kefuUrl url:" + kefuUrl);
        loadkefu(kefuUrl);

        // The email is fetched only when an account is bound and the network is up. Otherwise
        // email stays null, so change-password shows a toast. The call after this asks the server
        // whether binding is forced.
        if (AQCommonUtils.isBindGAME(SPAccountUtils.getBindState(this)) && AQDeviceUtil.isNetWorkAvailable(this)) {
            getBindEmail();
        }

        // 有没有强制绑定游戏
        isFordedBind();
    }

    private void loadkefu(String kefuUrl) {
        WebSettings webSettings = layoutKefu.getSettings();
        // Wide viewport plus overview mode make the page fit the view's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript is switched on for the page and for the interface added at the end of this
        // method.
        webSettings.setJavaScriptEnabled(true);
        // setAcceptThirdPartyCookies exists only from API 21. The software layer is also set only
        // on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(layoutKefu, true);
            layoutKefu.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The three openFileChooser overloads are not overrides; older WebView versions call them
        // by name. onShowFileChooser covers API 21 and up. Each one stores its callback and opens
        // the same image picker.
        layoutKefu.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                AQLogUtil.iT(TAG, "openFileChooser,valueCallback:" + valueCallback);
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                AQLogUtil.iT(TAG, "openFileChooser,valueCallback:" + valueCallback + ",acceptType:" + acceptType);
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                        String capture) {
                uploadMessage = valueCallback;
                AQLogUtil.iT(TAG, "openFileChooser,valueCallback:" + valueCallback + ",acceptType:" + acceptType + ",capture:" + capture);
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                AQLogUtil.iT(TAG, "onShowFileChooser,fileChooserParams:" + fileChooserParams + ",filePathCallback:" + filePathCallback);
                openImageChooserActivity();
                // Returning true tells WebView the callback will be answered.
                // onActivityResultAboveL does that, even with null on cancel.
                return true;
            }
        });
        layoutKefu.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Delegating to super keeps the default of returning false, so the WebView loads
                // every link itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Passing true also clears disk files, so each opening fetches the page afresh.
        layoutKefu.clearCache(true);
        layoutKefu.loadUrl(kefuUrl);
        // Exposes this activity to page script under the name "kefu". On API 17 and up, only
        // methods annotated with @JavascriptInterface are reachable.
        layoutKefu.addJavascriptInterface(this, "kefu");
    }

    /**
     * 得到Facebook的意图
     *
     * @return 意图
     */
    public Intent newFacebookIntent(String url) {
        Uri uri = null;
        try {
            // getPackageInfo throws NameNotFoundException when that package is not installed, and
            // the plain url is then used. When it is installed, url is wrapped as the href of a
            // deep link into the app.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException e) {
            // 没有安装应用
            uri = Uri.parse(url);
        }
        AQLogUtil.iT(TAG, "url：" + uri);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * 获取绑定的邮箱
     */
    private void getBindEmail() {
        String username = SPAccountUtils.getUsername(this);
        AQLogUtil.iT(TAG, "username:" + username);
        String token = SPAccountUtils.getToken(this);
        // With no stored username or token, no request is sent. The email is stored as "", so the
        // bind-email button shows.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token)) {
            email = "";
            AQLogUtil.iT(TAG, "email：" + email);
            SPAccountUtils.setEmail(this, email);
            switchBindEmailOrUnbindEmail();
            return;
        }
        NetApiClient.getBindEmail(username, token, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult result, int id) {
                int resultcode = result.result.code;
                AQLogUtil.iT(TAG, "getBindEmail：" + result.result);
                // On success, user.userId is kept and stored as the email. On other codes a mapped
                // error message is toasted and email keeps its old value; a failed first fetch
                // therefore leaves the bind-email button hidden. onError only logs.
                if (resultcode == NetApiClient.SUCCUSS_CODE) {
                    email = result.user.userId;
                    AQLogUtil.iT(TAG, "email：" + email);
                    SPAccountUtils.setEmail(UserCenterActivity.this, email);
                    switchBindEmailOrUnbindEmail();
                } else {
                    String msg = NetApiClient.getErrorMsg(UserCenterActivity.this, resultcode);
                    Toast.makeText(UserCenterActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                AQLogUtil.iT(TAG, "onError:" + e.toString());
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The progress dialog covers the request: shown here and dismissed in onAfter.
                progressDialog.show();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 根据是否已绑定邮箱显示或隐藏绑定邮箱按钮
     */
    private void switchBindEmailOrUnbindEmail() {
        AQLogUtil.iT(TAG, "switchBindEmailOrUnbindEmail tv_center_bind_email:" + tv_center_bind_email);
        AQLogUtil.iT(TAG, "email :" + email);
        // The null check covers calls made before initView has found the view.
        if (tv_center_bind_email != null) {
            if (TextUtils.isEmpty(email)) {//未绑定邮箱
                tv_center_bind_email.setVisibility(View.VISIBLE);
            } else {//已绑定邮箱
                tv_center_bind_email.setVisibility(View.GONE);
            }
        }
    }

    private void openImageChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // This request code is how onActivityResult routes the picker's answer back to the web
        // callback.
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), AQConstants.FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * 得到客服链接
     *
     * @return 客服链接
     */
    private String getKefuUrl() {
        ReloInfoData reloInfoData = AQClient.getInstance().getExtraData();

        AQSDKParams params = AQSDK.getInstance().getSDKParams();

        // The default path is "kf3" unless the SDK params hold a non-empty "kf" value.
        String kfPath = "kf3";
        if (null != params && !TextUtils.isEmpty(params.getString("kf"))) {
            kfPath = params.getString("kf");
        }

        String roleID = "";
        String serverID = "";
        if (reloInfoData != null) {
            roleID = reloInfoData.getRoleID();
            serverID = reloInfoData.getServerID();
        }
        String language = AQDeviceUtil.getlanCountry(this);
        // Underscores become hyphens, for example "zh_CN" becomes "zh-CN".
        if (language.contains("_")) {
            language = language.replace("_", "-");
        }
        StringBuilder builder = new StringBuilder();
        // Shape: host + "/" + kfPath + "/index.html#?" followed by the query after the fragment
        // mark. For example, with "kf" unset:
        // <host>/kf3/index.html#?ckAppId=...&...&language=en-US. Without role data, roleId and
        // serverId stay empty.
        builder.append(AQSDK.getInstance().getOLHost()).append("/").append(kfPath).append("/index.html#?")
                .append("ckAppId").append("=").append(AQAccountCenter.getInstance().getInitParam().getSDKAppId()).append("&")
                .append("ckAppChildId").append("=").append(AQSDK.getInstance().getSubSDKAppId()).append("&")
                .append("channelId").append("=").append(AQAccountCenter.getInstance().getInitParam().getChannel()).append("&")
                .append("userId").append("=").append(AQClient.getUserId()).append("&")
                .append("roleId").append("=").append(roleID).append("&")
                .append("serverId").append("=").append(serverID).append("&")
                .append("language").append("=").append(language);
        return builder.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AQLogUtil.iT(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + intent);
        if (requestCode == AQConstants.FILE_CHOOSER_RESULT_CODE) {
            // With no pending callback, the method returns here, so the login request-code checks
            // below are not reached for this code.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Null when the picker was cancelled or returned no intent. It is used only for the
            // older single-Uri callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            // The newer array callback takes precedence if both are pending.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
        // Each login helper gets only its own request code; the checks are independent ifs.
        if (requestCode == AQConstants.FB_REQUEST_CODE) {
            FBLoginApi.getInstance(this).onFBActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == AQConstants.TT_REQUEST_CODE) {
            TwitterLoginApi.getInstance(this).onTTActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == AQConstants.GG_REQUEST_CODE) {
            GoogleLoginApi.getInstance(this).onGGActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == AQConstants.VK_REQUEST_CODE) {
            VKLoginApi.getInstance(this).onVkActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == AQConstants.LINE_REQUEST_CODE) {
            LineLoginApi.getInstance().onLineActivityResult(requestCode, resultCode, intent);
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        AQLogUtil.iT(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",intent:" + intent);
        // Returns when called for another request code or when nothing is pending.
        if (requestCode != AQConstants.FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-select: one Uri per clip item, in clip order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string replaces any clip list. For example, 3 clip items plus a data
                // string give an array of 1 Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Null here (cancel, or no intent) tells WebView no file was chosen.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Ids are resolved from names at runtime rather than being constants, hence the if/else
        // chain instead of a switch.
        int viewId = v.getId();
        if (viewId == getViewID(this, "tv_center_change_password")) {// 修改密码
            // A null email counts as unbound too, which covers the time before getBindEmail
            // answers.
            if (TextUtils.isEmpty(email)) {//没绑定邮箱
                AQLogUtil.iT(TAG, "未绑定邮箱");
                Toast.makeText(UserCenterActivity.this, getString(getStringId(this, "account_center_unbind_email_phone")), Toast.LENGTH_SHORT).show();
            } else {//绑定邮箱
                AQAccountChangePasswordDialog changeDialog = new AQAccountChangePasswordDialog(UserCenterActivity.this);
                changeDialog.show();
            }
        } else if (viewId == getViewID(this, "tv_center_logout")) {// 注销帐号
            SubmitEventUtil.submitOrSaveData(2019);

            // Any bind state above 0 counts as bound and logs out at once. Zero or less shows the
            // tips dialog, and only its onLogout closes the screen.
            long bindState = SPAccountUtils.getBindState(this);
            // 注销
            if (bindState > 0) {// 绑定了账号
                AQLogUtil.iT(TAG, "已绑定账号，切换账号");
                logout();
            } else {// 未绑定账号
                SwitchAccountTipsDialog dialog = new SwitchAccountTipsDialog(this, isForcedBind);
                dialog.show();
                dialog.setiListenter(new SwitchAccountTipsDialog.ILogoutTipsListenter() {
                    @Override
                    public void onLogout() {
                        // 注销
                        finish();
                    }

                    @Override
                    public void onBind() {
                    }

                    @Override
                    public void onClosed() {

                    }
                });
            }
        } else if (viewId == getViewID(this, "imageAccountBack")) {// 返回
            finish();
        } else if (viewId == getViewID(this, "btn_left")) {
            AQLogUtil.iT(TAG, "btn_left");
            // The left tab shows the web panel; the right tab shows the account panel.
            btnLeft.setSelected(true);
            btnRight.setSelected(false);
            layoutGAMEAccount.setVisibility(View.GONE);
            layoutKefu.setVisibility(View.VISIBLE);
        } else if (viewId == getViewID(this, "btn_right")) {
            AQLogUtil.iT(TAG, "btn_right");
            btnLeft.setSelected(false);
            btnRight.setSelected(true);
            layoutGAMEAccount.setVisibility(View.VISIBLE);
            layoutKefu.setVisibility(View.GONE);
        } else if (viewId == getViewID(this, "tv_center_bind_account")) {// 绑定游戏账号
            SubmitEventUtil.submitOrSaveData(530);
            BdAccountDialog bdAccountDialog = new BdAccountDialog(this);
            bdAccountDialog.show();
        } else if (viewId == getViewID(this, "tv_center_bind_email")) {//绑定邮箱
            AQAccountBdEmailDialog dialog = new AQAccountBdEmailDialog(UserCenterActivity.this);
            dialog.show();
        } else if (viewId == getViewID(this, "tv_account_center_network")) {//网络检测
            this.enterNetworkCheckPage();
        }
    }

    /**
     * 注销
     */
    private void logout() {
        // The flag is stored under "isLogoutSucc" before the game is told.
        SPStoreUtil.setBoolean(UserCenterActivity.this, "isLogoutSucc", true);
        // 发送注销通知给游戏
        UserResult userResult = new UserResult();
        // The game learns of the logout through the account center's user callback.
        userResult.code = UserResult.USER_RESULT_LOGOUT;
        AQAccountCenter.getInstance().sendUserCallback(userResult);
        // 第三方登录注销
        try {
            GoogleLoginApi.getInstance(this).logout();
            FBLoginApi.getInstance(this).logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 绑定状态
        SPAccountUtils.setBindState(this, 0L);
        // The account string is read using the login uid as its key. When it is empty, the stored
        // user token is removed.
        String account = SPAccountUtils.getString(this, SPAccountUtils.getLoginUid(this), "");
        SPAccountUtils.getToken(this);
        if (TextUtils.isEmpty(account)) {
            SPAccountUtils.remove(UserCenterActivity.this, SPAccountUtils.Account_User_Token_Key);
        }
        finish();
    }

    /**
     * 广播监听绑定账号是自动登录绑定游戏账号
     */
    public class BindGAMEAccountBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Bind state is re-read from storage on each broadcast, then the email and
            // change-password visibility are refreshed.
            long bindState = SPAccountUtils.getBindState(UserCenterActivity.this);
            boolean isBindGAME = AQCommonUtils.isBindGAME(bindState);
            if (isBindGAME && AQDeviceUtil.isNetWorkAvailable(UserCenterActivity.this)) {
                // 获取绑定的邮箱
                UserCenterActivity.this.getBindEmail();
            }
            if (tv_center_change_password != null) {
                tv_center_change_password.setVisibility(isBindGAME ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 查询是否强制绑定游戏账号
     */
    private void isFordedBind() {
        // Code 0 sets isForcedBind to false and any other code sets it to true. onError leaves the
        // current value.
        NetApiClient.isForcedBind(SPAccountUtils.getLoginUid(this), new GsonCallback() {
            @Override
            public void onResponse(ResponseResult result, int id) {
                if (result.result.code == 0) {
                    isForcedBind = false;
                } else {
                    isForcedBind = true;
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        if (layoutKefu != null) {
            // Back steps through web history only while the web panel is visible and has history.
            // Otherwise the default back handling runs.
            if (layoutKefu.getVisibility() == View.VISIBLE) {
                if (layoutKefu.canGoBack()) {
                    layoutKefu.goBack();
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * 进入网络检测界面
     */
    private void enterNetworkCheckPage() {
        // Hands off to the SDK's network test page, using this activity as the context.
        AQSDK.getInstance().showNetworkTestPage(this);
    }

}
