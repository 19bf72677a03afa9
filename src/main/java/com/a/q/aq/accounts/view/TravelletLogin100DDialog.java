/*
 * Shows a login form, sends the entered username and password as JSON through TRHttpAsyncTask, and
 * on a success code stores the credentials and passes the returned memberNo to
 * NetApiClient.switchAccount, whose callback hands the result to AQAccountCenter. A Hashtable of
 * saved account and password pairs is loaded from shared storage when the views are built. It is
 * offered in a drop-down popup and written back as a JSON array after login, after a selection and
 * whenever the popup closes. The static INSTANCE points to this dialog from construction until
 * dismiss. The back icon and the back key both close this dialog and show LoginAccountDialog,
 * reusing its INSTANCE when one is set.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.adapter.TrAccountListAdapter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.constants.TrConstants;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.IResponseListener;
import com.a.q.aq.accounts.iCallback.SwitchAccountCallBack;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.utils.SwitchThirdAccountUtil;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.SPVI100DAccountUtils;
import com.a.q.aq.accounts.utils.TRHttpAsyncTask;
import com.a.q.aq.accounts.utils.TravelletUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.Hashtable;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelletLogin100DDialog extends AccountBaseDialog implements View.OnClickListener {

    private String TAG = TravelletLogin100DDialog.class.getSimpleName();

    private EditText et_tr_username;
    private EditText et_tr_password;
    private Button bt_tr_login;
    private TextView tv_tr_register;
    private TextView tv_tr_forget_pw;
    private ImageView iv_tr_login_select;
    private ImageView iv_tr_login_back;
    private RelativeLayout rl_tr_login_username;
    private PopupWindow mSelectWindow;
    private int loginType;
    private String username;
    private String password;

    /**
     * Holds one password per account, so saving an account that is already present replaces its
     * password; Hashtable rejects null keys and values.
     */
    private Hashtable<String, String> usersMap = new Hashtable<>();
    public static TravelletLogin100DDialog INSTANCE;

    public TravelletLogin100DDialog(Activity context) {
        super(context);
        // A later construction replaces the reference, so INSTANCE always names the newest dialog
        // until it is dismissed.
        INSTANCE = this;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "dialog_100d_login");
    }

    @Override
    protected void initView() {
        et_tr_username = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_login_username"));
        et_tr_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_login_password"));
        bt_tr_login = rootView.findViewById(AQUniR.getViewID(mContext, "bt_tr_login"));
        tv_tr_register = rootView.findViewById(AQUniR.getViewID(mContext, "tv_tr_register"));
        tv_tr_forget_pw = rootView.findViewById(AQUniR.getViewID(mContext, "tv_tr_forget_pw"));
        iv_tr_login_select = rootView.findViewById(AQUniR.getViewID(mContext, "iv_tr_login_select"));
        iv_tr_login_back = rootView.findViewById(AQUniR.getViewID(mContext, "iv_tr_login_back"));
        rl_tr_login_username = rootView.findViewById(AQUniR.getViewID(mContext, "rl_tr_login_username"));

        et_tr_password.setTypeface(Typeface.SANS_SERIF);
        bt_tr_login.setOnClickListener(this);
        tv_tr_register.setOnClickListener(this);
        tv_tr_forget_pw.setOnClickListener(this);
        iv_tr_login_select.setOnClickListener(this);
        iv_tr_login_back.setOnClickListener(this);

        bt_tr_login.setText(mContext.getString(AQUniR.getStringId(mContext, "account_login")));
        // Registers the callback below with the SwitchThirdAccountUtil singleton, so switchSuccess
        // and switchFail run for the switches it reports.
        SwitchThirdAccountUtil.getInstance(mContext).setSwitchAccountCallBack(switchAccountCallBack);
        // Runs after the views are bound, so usersMap is filled before the select icon can open
        // the popup.
        initUsers();
    }

    SwitchAccountCallBack switchAccountCallBack = new SwitchAccountCallBack() {
        @Override
        public void switchSuccess() {
            AQLogUtil.iT(TAG, "switchSuccess");
            // Only success closes the dialog; on failure it stays open for another try.
            submitLogInEvent(true);
            dismiss();
        }

        @Override
        public void switchFail() {
            AQLogUtil.iT(TAG, "switchFail");
            submitLogInEvent(false);
        }
    };

    /**
     * Picks one of six event codes by loginType and outcome; for example, a loginType equal to the
     * Google index with isSuc false sends 235. Any other loginType sends nothing.
     */
    protected void submitLogInEvent(boolean isSuc) {
        if (ThirdPlatFromType.FB.index == loginType) {
            if (isSuc) {
                SubmitEventUtil.submitOrSaveData(232);
            } else {
                SubmitEventUtil.submitOrSaveData(234);
            }
        } else if (ThirdPlatFromType.Google.index == loginType) {
            if (isSuc) {
                SubmitEventUtil.submitOrSaveData(233);
            } else {
                SubmitEventUtil.submitOrSaveData(235);
            }
        } else if (ThirdPlatFromType.Twitter.index == loginType) {
            if (isSuc) {
                SubmitEventUtil.submitOrSaveData(237);
            } else {
                SubmitEventUtil.submitOrSaveData(238);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the static reference so other code no longer reaches a closed dialog through
        // INSTANCE.
        INSTANCE = null;
    }


    //注册Travellet账号
    protected void registerTravellet() {
        //显示注册页面
        TravelletRegister100DDialog travelletRegister100DDialog = new TravelletRegister100DDialog(mContext);
        // The register dialog is shown before this one is dismissed, so the screen is never left
        // without a dialog.
        travelletRegister100DDialog.show();
        dismiss();
    }

    protected void loginTravellet() {
        //获取用户名
        username = et_tr_username.getText().toString().trim();
        password = et_tr_password.getText().toString().trim();
        // The empty checks return before any event or request is sent.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext,
                    mContext.getResources().getString(AQUniR
                            .getStringId("account_login_username_hint")),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext,
                    mContext.getResources().getString(AQUniR
                            .getStringId("account_modify_password_empty")),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A JSONException is only printed, and the request is still sent with whatever keys were
        // put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginId", username);
            jsonObject.put("loginPwd", password);
            // The target address travels inside the payload rather than as a separate argument.
            jsonObject.put("url", "https://auth.member-service.example/member/login");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Marks the start of an attempt; 1114 follows on success and 1115 on either kind of
        // failure.
        SubmitEventUtil.submitOrSaveData(1113);

        ((TRHttpAsyncTask) new TRHttpAsyncTask<JSONObject>(mContext).execute(jsonObject))
                .setListener(new IResponseListener<JSONObject>() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        // optString gives an empty string when resCode is missing, so a missing
                        // code also takes the error branch.
                        String resCode = jsonObject.optString("resCode");
                        if (TrConstants.RESPONSE_SUCCESS.equals(resCode)) {
                            //数据写本地
                            SPVI100DAccountUtils.setTlUsername(mContext, username);
                            SPVI100DAccountUtils.setTlPassword(mContext, password);
                            // saveUsers reads the edit texts again, adds the current pair to
                            // usersMap and persists the whole list.
                            saveUsers();

                            // Dismissing first still lets gsonCallback use progressDialog and
                            // mContext while the switch request runs.
                            dismiss();
                            JSONObject memberInfo = jsonObject.optJSONObject("memberInfo");
                            String memberNo = memberInfo.optString("memberNo");
                            String token = "";
                            // switchAccount gets memberNo as the identifier, the VI100D type
                            // index, and empty strings for the two other arguments.
                            NetApiClient.switchAccount(memberNo, ThirdPlatFromType.VI100D.index, "", token, gsonCallback);

                            SubmitEventUtil.submitOrSaveData(1114);
                        } else {
                            String resMsg = jsonObject.optString("resMsg");
                            // The event carries the raw resCode and resMsg, while the toast shows
                            // the localized text from TravelletUtil instead of resMsg.
                            SubmitEventUtil.submitOrSaveData(null, 1115, null, "" + resCode, resMsg, null);
                            String errorMsg = TravelletUtil.getErrorMsg(mContext, resCode);
                            Toast.makeText(mContext, "resCode:" + resCode + ",resMsg:" + errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail(String error) {
                        // A transport failure sends the same code as a server rejection, but with
                        // no code or message attached.
                        SubmitEventUtil.submitOrSaveData(1115);
                        Toast.makeText(mContext,
                                mContext.getResources().getString(AQUniR.getStringId("strings_common_network_err")),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Receives the switchAccount result, and onBefore and onAfter wrap the request with the
     * progress dialog.
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult result, int id) {
            int code = result.result.code;
            // Only SUCCUSS_CODE closes the dialog and hands the whole result to dealLoginResponse.
            // Any other code is logged, sent as event 214 with the code, shown as a toast, and
            // leaves the dialog open.
            if (NetApiClient.SUCCUSS_CODE == code) {
                dismiss();
                AQAccountCenter.getInstance().dealLoginResponse(result);
            } else {
                String msg = result.result.message;
                AQLogUtil.iT(TAG,"登陆错误信息：" + msg);
                SubmitEventUtil.submitOrSaveData(null, 214, null, "" + code, msg, null);

                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AQLogUtil.iT(TAG,"onError()=" + e.toString());
            // Network errors report event 214 with no code and a fixed message.
            SubmitEventUtil.submitOrSaveData(null, 214, null, null, "网络异常", null);
            showNetWrokErrToast();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }
    };

    //每次显示时，填入上次保存的账号和密码
    @Override
    public void show() {
        super.show();
        // The fields are assigned only in initView, so these checks skip the prefill when that has
        // not run yet. The values are the last successful login, or empty after that account was
        // deleted from the popup.
        if (et_tr_username != null) {
            et_tr_username.setText(SPVI100DAccountUtils.getTlUsername(mContext));
        }

        if (et_tr_password != null) {
            et_tr_password.setText(SPVI100DAccountUtils.getTlPassword(mContext));
        }
    }

    //读取本地保存的所有账号
    private synchronized void initUsers() {
        // The stored format is a JSON array of objects with "a" for the account and "p" for the
        // password. A repeated account keeps its later password, and a parse error stops the loop,
        // keeping the entries read so far.
        String tlUsers = SPVI100DAccountUtils.getTlUserList(mContext);
        if (!TextUtils.isEmpty(tlUsers)) {
            try {
                JSONArray array = new JSONArray(tlUsers);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject userJson = array.getJSONObject(i);
                    String account = userJson.optString("a");
                    String pass = userJson.optString("p");
                    usersMap.put(account, pass);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //本地保存所有的账号
    protected synchronized void saveUsers() {
        //当前输入的账号作为其中一个
        if (!TextUtils.isEmpty(et_tr_username.getText().toString().trim())) {
            // Only a non-empty username is added, but its password may be empty.
            usersMap.put(et_tr_username.getText().toString().trim(), et_tr_password.getText().toString().trim());
        }
        AQLogUtil.iT(TAG, "saveUsers:" + usersMap.keySet());
        try {
            // The array is rebuilt from the whole map, so its order follows Hashtable iteration
            // rather than insertion. An empty map stores "[]".
            JSONArray array = new JSONArray();
            for (Map.Entry<String, String> entry : usersMap.entrySet()) {
                String account = entry.getKey();
                String pass = entry.getValue();
                JSONObject userJson = new JSONObject();
                userJson.put("a", account);
                userJson.put("p", pass);
                array.put(userJson);
            }
            AQLogUtil.iT(TAG, "array:" + array.length());
            SPVI100DAccountUtils.setTlUserList(mContext, array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        // View ids are looked up by name on each click and compared in turn; clicks on other views
        // do nothing.
        if (v.getId() == AQUniR.getViewID(mContext, "bt_tr_login")) {
            AQLogUtil.iT(TAG,"登陆Travellet");
            //选择登陆Travellet
            loginTravellet();
        } else if (v.getId() == AQUniR.getViewID(mContext, "tv_tr_register")) {
            AQLogUtil.iT(TAG,"注册Travellet");
            //选择登陆注册Travellet
            registerTravellet();
        } else if (v.getId() == AQUniR.getViewID(mContext, "tv_tr_forget_pw")) {
            AQLogUtil.iT(TAG,"忘记密码Travellet");
            //Travellet忘记密码
            AQCommonUtils.goBrowser(mContext, "https://id.member-service.example/forgetpassword");
        } else if (v.getId() == AQUniR.getViewID(mContext, "iv_tr_login_select")) {
            /**
             * 选择已保存帐号
             */
            selectAccount();
        } else if (v.getId() == AQUniR.getViewID(mContext, "iv_tr_login_back")) {
            //关闭此窗口，打开登录初始页面
            dismiss();
            // Reuses the open LoginAccountDialog when its INSTANCE is set, so a second copy is not
            // created.
            if (LoginAccountDialog.INSTANCE != null) {
                LoginAccountDialog.INSTANCE.show();
            } else {
                LoginAccountDialog loginAccountDialog = new LoginAccountDialog(mContext);
                loginAccountDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the base handling, this repeats the back icon path from onClick.
        super.onBackPressed();
        //关闭此窗口，打开登录初始页面
        dismiss();
        if (LoginAccountDialog.INSTANCE != null) {
            LoginAccountDialog.INSTANCE.show();
        } else {
            LoginAccountDialog loginAccountDialog = new LoginAccountDialog(mContext);
            loginAccountDialog.show();
        }
    }

    //选择账号
    private void selectAccount() {
        AQLogUtil.iT(TAG, "选择账号弹窗");
        View pop_view = View.inflate(mContext, AQUniR.getLayoutId(mContext, "aq_dialog_account_list"), null);
        ListView lv_account_list = pop_view.findViewById(AQUniR.getViewID(mContext, "lv_account_list"));
        LinearLayout ll_account_list = pop_view.findViewById(AQUniR.getViewID(mContext, "ll_account_list"));
        // The popup takes the measured width of the username row so it lines up under it. The last
        // argument makes it focusable.
        mSelectWindow = new PopupWindow(ll_account_list, rl_tr_login_username.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final TrAccountListAdapter trAccountListAdapter = new TrAccountListAdapter(mContext, usersMap);
        lv_account_list.setAdapter(trAccountListAdapter);
        trAccountListAdapter.setiListener(new TrAccountListAdapter.ITrAccountSelectListener() {
            @Override
            public void onSelected(View view, String account, String password) {
                et_tr_username.setText(account);
                et_tr_password.setText(password);
                // Dismissing fires the dismiss listener below, so the list is saved a second time.
                saveUsers();
                mSelectWindow.dismiss();
            }

            @Override
            public void onDeleted(String account) {
                // Deleting the account currently shown also clears the stored last-login values,
                // so show() will not refill it.
                if (et_tr_username.getText().toString().trim().equals(account)) {
                    et_tr_username.setText("");
                    et_tr_password.setText("");
                    SPVI100DAccountUtils.setTlUsername(mContext, "");
                    SPVI100DAccountUtils.setTlPassword(mContext, "");
                }
                AQLogUtil.iT(TAG, "删除前usersMap:" + usersMap.keySet());
                // The removal is only in memory until the popup closes and the dismiss listener
                // saves. Because the fields were cleared when this account was shown, saveUsers
                // does not add it back.
                usersMap.remove(account);
                AQLogUtil.iT(TAG, "删除后usersMap:" + usersMap.keySet());
            }
        });
        mSelectWindow.setOutsideTouchable(true);
        // The background drawable is set together with outside-touchable so that a touch outside
        // the popup closes it.
        mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
        mSelectWindow.setFocusable(true);
        mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AQLogUtil.iT(TAG, "关闭popuWindow");
                // Every way of closing the popup persists usersMap, including deletions made in
                // it.
                saveUsers();
            }
        });
        // Anchors the list directly under the username row with no offset.
        mSelectWindow.showAsDropDown(rl_tr_login_username, 0, 0);
    }
}
