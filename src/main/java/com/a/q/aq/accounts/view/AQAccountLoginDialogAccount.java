/*
 * Shows the account-and-password login dialog and checks the typed credentials. It sends the MD5
 * of the password through NetApiClient.switchAccount, passes a successful response to
 * AQAccountCenter and toasts the server message on failure. Each show() reads the saved accounts
 * from SPAccountUtils into two parallel lists, users and passwords. The drop-down popup lets the
 * player pick or delete an entry, and after a deletion saveUsers writes the list back. The static
 * INSTANCE refers to this dialog from construction until dismiss() clears it; close, back,
 * register and forgot-password each switch to another dialog.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQCipherUtil;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 登陆账号
 */
public class AQAccountLoginDialogAccount extends AccountBaseDialog implements  View.OnClickListener {
    /**
     * Set in the constructor and cleared in dismiss(), so a non-null value means a constructed
     * dialog that has not been dismissed; hide() leaves it set.
     */
    public static AQAccountLoginDialogAccount INSTANCE = null;
    private static final String TAG = AQAccountLoginDialogAccount.class.getSimpleName();



    private Activity mActivity;

    private EditText et_login_account ;
    private EditText et_login_password;
    private ImageView iv_login_close;
    private Button bt_login_account;
    private Button bt_login_register;
    private  ImageView iv_login_account;//帐号选择
    private TextView tv_forget_password;//忘记密码

    private RelativeLayout rl_login_accounts;
    /**
     * Static, so the values outlive this dialog; currentPassword holds the trimmed plain-text
     * password that the success callback passes to AQAccountCenter.setPassword.
     */
    public static String currentUsername;//当前登陆的用户名
    public static String currentPassword;//当前登陆的密码

    public boolean isShowBindFBDialog = false;// 是否显示授权弹窗
    /**
     * users and passwords are parallel: index i in both lists is the same saved account, so every
     * add or remove must touch both at the same index. Both stay null until getUserList runs in
     * show().
     */
    private List<String> users;
    private List<String> passwords;
    private PopupWindow mSelectWindow;
    private boolean isFirstShow;//是否第一次显示当前界面


    public AQAccountLoginDialogAccount(Activity activity) {
        super(activity);
        INSTANCE = this;
        mActivity = activity;
    }

    @Override
    protected int getLayoutId() {
        
        // The layout, like every view ID below, is looked up by resource name through AQUniR at
        // runtime instead of through generated R constants.
        return AQUniR.getLayoutId(mContext,"aq_dialog_account_login_ayxaccount") ;
        
    }

    @Override
    protected void initView() {
    
        AQLogUtil.iT(TAG ,"users:"+users);
    
        isFirstShow = true;
        et_login_account = rootView.findViewById(AQUniR.getViewID(mContext,"et_login_account")) ;
        et_login_password = rootView.findViewById(AQUniR.getViewID(mContext,"et_login_password")) ;
        iv_login_close = rootView.findViewById(AQUniR.getViewID(mContext,"iv_login_close"));
        bt_login_account = rootView.findViewById(AQUniR.getViewID(mContext,"bt_login_account")) ;
        bt_login_register = rootView.findViewById(AQUniR.getViewID(mContext,"bt_login_register"));
        iv_login_account = rootView.findViewById(AQUniR.getViewID(mContext,"iv_login_account"));
        tv_forget_password  = rootView.findViewById(AQUniR.getViewID(mContext,"tv_forget_password"));
    
        // This row is both the anchor of the account popup and the source of its width.
        rl_login_accounts =  rootView.findViewById(AQUniR.getViewID(mActivity,"rl_login_accounts"));
    
    
        et_login_password.setTypeface(Typeface.SANS_SERIF);
    
        iv_login_close.setOnClickListener(this);
        bt_login_account.setOnClickListener(this);
        iv_login_account.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        bt_login_register.setOnClickListener(this) ;
        initRegisterView();
    }
    /**
     * The register button is visible only when guest registration is on and own-account
     * registration is not closed; for example openGameAccount 1 with closeRegisterOwnAccount 0
     * gives VISIBLE, while 1 with 1, or 0 with any value, gives GONE.
     */
    private void initRegisterView(){
        InitParam initParam = AQAccountCenter.getInstance().getInitParam() ;
        final int openGameAccount = initParam.openGameAccount;//1开启游客注册
        final int closeRegisterOwnAccount = initParam.closeRegisterOwnAccount;//1关闭帐号注册
        int visible = View.GONE;
        if (openGameAccount == 1&& closeRegisterOwnAccount != 1 ){
            visible = View.VISIBLE;
        } else {
            visible = View.GONE;
        }
        bt_login_register.setVisibility(visible);
        
    }
    
    /*************************登录界面*****************************/
    
    //登录处理
    private void login() {
        // Both inputs are trimmed, so "  abc " is sent as "abc" and a password made only of spaces
        // counts as empty.
        String userName = et_login_account.getText().toString().trim();
        String password = et_login_password.getText().toString().trim();
    
    
        // The checks run in a fixed order: both empty, username empty, username format, password
        // empty, password format. The first failure shows its toast and returns, so the player
        // sees one message at a time.
        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(password)) {
            final int stringId = AQUniR.getStringId(mContext, "account_username_password_all_empty");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return;
        }
    
        if (TextUtils.isEmpty(userName)) {
            final int stringId = AQUniR.getStringId(mContext, "account_login_username_hint");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return;
        }
    
        if (!checkUserNameOrToast(userName)){
            return;
        }
    
        if (TextUtils.isEmpty(password)) {
            final int stringId = AQUniR.getStringId(mContext, "account_login_password_hint");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return;
        }
    
        if (!AQCommonUtils.checkPassword(password)) {
            final int stringId = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the request so the asynchronous success callback can still read the plain
        // password after this method has returned.
        currentUsername = userName;
        //保存密码到临时变量
        currentPassword = password;
        // Only the MD5 hash of the password goes to the server; the plain value stays in
        // currentPassword.
        final String md5password = MD5.md5(password);
        
        // Event 210 marks the login click; 212 is success, 213 is closing the dialog, 214 is a
        // failed login and 109 is the register click.
        SubmitEventUtil.submitOrSaveData(210);//点击登陆

        AQLogUtil.iT(TAG ,"登陆");
        // The result arrives in gsonCallback, which also shows and hides the progress dialog
        // around the request.
        NetApiClient.switchAccount(userName , ThirdPlatFromType.GAME.index, "", md5password, gsonCallback);
    }

    private boolean checkUserNameOrToast(String userName) {
        boolean isValidName = AQCommonUtils.checkUserName(userName);
        if (!isValidName) {//用户名格式不正确
            final int stringId = AQUniR.getStringId(mContext, "account_register_username_hint");
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // dismiss() clears INSTANCE. The main login dialog is then shown again, or created if none
        // exists.
        super.onBackPressed() ;
        dismiss();
        if (LoginAccountDialog.INSTANCE!=null){
            LoginAccountDialog.INSTANCE.show();
        }else {
            new LoginAccountDialog(mActivity).show();
        }
    
    }

    /**
     * Returns at once when no saved accounts exist. Otherwise it builds a focusable popup as wide
     * as rl_login_accounts, and its dismiss listener calls saveUsers, which writes only when a
     * deletion set isRemove.
     */
    private void acountSelect() {
        AQLogUtil.iT(TAG ,"users:"+users);
        if (users.isEmpty()){ return; }
    
        final View view = View.inflate(mActivity, AQUniR.getLayoutId(mActivity, "aq_dialog_account_list"), null);
        final ListView lv = view.findViewById(AQUniR.getViewID(mActivity,"lv_account_list"));
        LinearLayout ll = view.findViewById(AQUniR.getViewID(mActivity,"ll_account_list"));
        lv.setAdapter(new AccountListAdapter());
    
        // Reset so that opening and closing the popup without deleting anything writes nothing.
        isRemove = false;
        
        mSelectWindow = new PopupWindow(ll, rl_login_accounts.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSelectWindow.setOutsideTouchable(true);
        // A background drawable is set together with setOutsideTouchable so that a touch outside
        // the popup closes it.
        mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
        mSelectWindow.setFocusable(true);
        mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AQLogUtil.iT(TAG ,"关闭popuWindow");
                saveUsers(users, passwords);
            }
        });
        mSelectWindow.showAsDropDown(rl_login_accounts, 0, 0);
        
    }
    /**
     * The adapter reads the outer users list directly, so after an entry is removed the row count
     * follows the list once notifyDataSetChanged is called.
     */
    class AccountListAdapter extends BaseAdapter{
        
    
        @Override
        public int getCount() {
            return users.size();
        }
    
        @Override
        public Object getItem(int position) {
            // Rows do not use getItem; getView reads users by position instead.
            return null;
        }
    
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        ViewHolder viewHolder = null ;
    
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows inflate the layout and keep their views in a ViewHolder stored as the tag;
            // recycled rows fetch that holder back.
            if (convertView == null){
                viewHolder = new ViewHolder() ;
                convertView = View.inflate(mActivity, AQUniR.getLayoutId(mActivity,"aq_adapter_account_list"),null);
                viewHolder.textView = convertView.findViewById(AQUniR.getViewID(mActivity,"tv_account_list_username"));
                viewHolder.imageView= convertView.findViewById(AQUniR.getViewID(mActivity,"iv_account_list_delete"));
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The click handlers below disable one of the two views, so each bind re-enables both
            // before a recycled row is reused.
            viewHolder.textView.setEnabled(true);
            viewHolder.textView.setClickable(true);
    
            viewHolder.imageView.setEnabled(true);
            viewHolder.imageView.setClickable(true);
            viewHolder.textView.setText(users.get(position));
            // Delete removes the same index from both lists and sets isRemove. For example, users
            // [a,b,c] with position 1 leaves [a,c], and the password at index 1 goes too. If the
            // deleted name matches the username field, the fields and the saved current username
            // and password are cleared.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.textView.setEnabled(false);
                    viewHolder.textView.setClickable(false);
                    AQLogUtil.iT(TAG, "position:" + position);
                    AQLogUtil.iT(TAG, "username:" + users.get(position));
                    AQLogUtil.iT(TAG, "etUsrname.getText().toString().trim():" + et_login_account.getText().toString().trim());
                    String username = users.get(position);
                    isRemove = true;
                    users.remove(position);
                    passwords.remove(position);
                    //如果删除的是当前正在登陆的，删除文本
                    if (username.equals(et_login_account.getText().toString().trim())) {
                        AQLogUtil.iT(TAG, "删除当前帐号:" + username);
                        et_login_account.setText("");
                        et_login_password.setText("");
                        SPAccountUtils.setUsername(mContext, "");
                        SPAccountUtils.setPassword(mActivity, "");
                    }
                    // When the last account goes, the empty list is saved at once and the popup
                    // closes. The dismiss listener's later saveUsers call returns early because
                    // saveUsers has already reset isRemove.
                    if (users.size() == 0) {
                        
    
                        et_login_account.setText("");
                        et_login_password.setText("");
                        
                        saveUsers(users, passwords);
                        mSelectWindow.dismiss();
                    }
                    notifyDataSetChanged();
                }
            });
            // Picking a row fills the username field and the decrypted password. It then saves any
            // earlier deletions and closes the popup.
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.imageView.setEnabled(false);
                    viewHolder.imageView.setClickable(false);
                    et_login_account.setText(users.get(position));
                    et_login_password.setText(AQCipherUtil.decrypt(passwords.get(position)));
    
                    saveUsers(users, passwords);
                    mSelectWindow.dismiss();
                    
                }
            });
            return convertView;
        }
        class ViewHolder {
            TextView textView;
            ImageView imageView;
        }
        
       
    }
    /**
     * Set by a deletion in the popup and reset by saveUsers, so the list is written at most once
     * per batch of deletions.
     */
    boolean isRemove = false;
    /**
     * The pairs are written as "user:password;" entries, so users [a,b] with passwords [x,y]
     * become "a:x;b:y;". An empty list writes an empty string, which getUserList reads back as no
     * accounts.
     */
    private void saveUsers( List<String> users, List<String> passwords) {
        if (!isRemove){
            AQLogUtil.i(TAG,"没有删除帐号");
           return;
        }else {
            isRemove = false;
        }
        if (users.size() == 0) {
            AQLogUtil.iT(TAG, "帐号密码已经删除完");
            SPAccountUtils.setString(mActivity ,SPAccountUtils.Account_User_List_Key ,"");
            return;
        }
        // 每组账号和密码以":"连接，组之间以";"分隔
        StringBuilder accounts = new StringBuilder();

        for (int i = 0; i < users.size(); i++) {
            // Passwords are written back in the same stored form getUserList read them in; they
            // are decrypted only when a row is picked.
            accounts .append(users.get(i)+":" + passwords.get(i)+";");
        }
        //写入本地
        SPAccountUtils.setString(mContext ,SPAccountUtils.Account_User_List_Key ,accounts.toString());
        
    }

    /***************GsonCallback**********************/

    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
        
            final int code = response.result.code;
            if (code == NetApiClient.SUCCUSS_CODE){
                SubmitEventUtil.submitOrSaveData(212);//登陆结果成功
                // The dialog is dismissed first, clearing INSTANCE, before the account center
                // processes the login.
                dismiss();
                AQAccountCenter.getInstance().setPassword(currentPassword);
                AQAccountCenter.getInstance().dealLoginResponse(response) ;
            }else {
            
                final String message = response.result.message;
                AQLogUtil.iT(TAG ,"登陆错误信息："+message);
            
                // A failed login is reported as event 214 with the server code as text and the
                // server message, which is also toasted to the player.
                SubmitEventUtil.submitOrSaveData(null, 214, null, "" + code, message, null);//登陆结果失败
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AQLogUtil.iT(TAG,"onError()="+e.toString());
            // A network error is reported as event 214 with no code and a fixed network-error
            // message.
            SubmitEventUtil.submitOrSaveData(null, 214, null, null, "网络异常", null);
            showNetWrokErrToast();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // The progress dialog shown here is closed in onAfter.
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }

    };

    @Override
    public void show() {
        super.show();
        AQLogUtil.iT(TAG ,"show");
    
        // The account list is reloaded on every show, so the popup reflects what saveUsers last
        // stored.
        getUserList();

        et_login_account.setText(SPAccountUtils.getUsername(mContext));
        // Fills the password for the last saved username through AQAccountUtils.getPassWord; the
        // fields must already be bound by initView.
        et_login_password.setText(AQAccountUtils.getPassWord(mContext ,SPAccountUtils.getUsername(mContext)));
        // Records that the game is on the login screen.
        AQGameState.gameLastState = "login";
    }

    private void getUserList() {
        users = new ArrayList<>();
        passwords = new ArrayList<>();
    
    
        // The stored string is split on ";", and entries without ":" are skipped. An empty string
        // splits to [""] and adds nothing, and String.split drops the trailing empty piece after
        // the last ";".
        String spTmp = SPAccountUtils.getString(mContext ,SPAccountUtils.Account_User_List_Key , "");
        String [] usernameAndPasswords =  spTmp.split(";");
        int length = usernameAndPasswords.length;
        AQLogUtil.iT(TAG ,"length:"+length);
        
        for (int i = 0 ; i<length ;i++){
            if(usernameAndPasswords[i].contains(":")) {
                String usernameAndPassword = usernameAndPasswords[i];
                // lastIndexOf splits at the final colon, so a username may contain ":" but a
                // password may not. For example "a:b:x" gives user "a:b" and password "x".
                int colon = usernameAndPassword.lastIndexOf(":");
                String username = usernameAndPassword.substring(0, colon);
                String password = usernameAndPassword.substring(colon + 1, usernameAndPasswords[i].length());
    
                // 已存在的用户名不重复添加
                boolean isAdd = false;
                // Duplicate usernames keep their first entry: "a:x;a:z;" gives users [a] and
                // passwords [x].
                for (int j = 0; j<users.size() ;j++){
        
                    if (username.equals(users.get(j))){
                        isAdd = true;
                        break ;
                    }
                }
                if(!isAdd){
                    users.add(username);
                    passwords.add(password);
                }
            }

        }

    }
    //点击事件
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each click compares the view ID with IDs looked up by name. A view matching none of the
        // five does nothing.
        if(id ==AQUniR.getViewID(mContext,"iv_login_close")) {//登陆界面的关闭按钮
        
        
            dismiss();
            SubmitEventUtil.submitOrSaveData(213);//关闭登录
            if (LoginAccountDialog.INSTANCE!=null){
                LoginAccountDialog.INSTANCE.show();
            }else {
                new LoginAccountDialog(mActivity).show();
            }
        }else if(id == AQUniR.getViewID(mContext,"iv_login_account")) {//帐号选择
            acountSelect();
        
        }else if(id == AQUniR.getViewID(mContext,"bt_login_account")) {//登陆按钮
        
            login();
        }  else if(id == AQUniR.getViewID(mContext,"tv_forget_password")) {//忘记密码
            // The username is handed over through a static field of the forgot-password dialog
            // before it is shown. This dialog is hidden rather than dismissed, so INSTANCE stays
            // set.
            AQAccountForgetPasswordDialog.username = et_login_account.getText().toString() ;
            new AQAccountForgetPasswordDialog(mContext).show();
            hide();
        }  else if(id == AQUniR.getViewID(mContext,"bt_login_register")) {//帐号注册
            // The register dialog is shown first, then this dialog is dismissed and INSTANCE
            // cleared.
            new RegisterAQAccountDialog(mContext).show();
            SubmitEventUtil.submitOrSaveData(109);//点击注册按钮
            dismiss();
        
        }
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing INSTANCE here covers every path that closes the dialog through dismiss(),
        // including the success callback and back press.
        INSTANCE = null;
    }
}
