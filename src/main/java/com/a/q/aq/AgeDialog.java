/*
 * Birthday entry step of a purchase. The user picks a date, which is kept as a year string
 * followed by a two-digit month and day; confirming posts it with the app id, role id and user id
 * to the server. Only a resultCode of 2000 closes the dialog and continues with GooglePlaySDK.pay,
 * using the pay params given at construction. Cancel and back never call pay and instead report a
 * payment failure to GooglePlaySDK, while other result codes and a null response only show a toast
 * and leave the dialog open.
 */
package com.a.q.aq;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.AQHttpAsyncTask;
import com.a.q.aq.view.AQProgressDialog;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class AgeDialog extends BaseAgeDialog {
    private static final String TAG = AgeDialog.class.getSimpleName();
    private TextView tvBirthday;
    private Button btnCheck,btnAgeCancle,btnAgeAck;
    /**
     * Null until a date is picked; the confirm button refuses to send while it is empty.
     */
    String birthParam;
    /**
     * Keeps the last picked date so that reopening the picker starts from it; the month is
     * zero-based, as DatePicker expects.
     */
    private int checkYear;
    private int checkMonthOfYear;
    private int checkDayOfMonth;
    AQPayParams param;
    public AgeDialog(Activity ctx,AQPayParams param) {
        super (ctx);
        this.param = param;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "dialog_age_main");
    }

    @Override
    protected void initView() {
        progressDialog = new AQProgressDialog(mContext, AQUniR.getStyleId(mContext, "AQProgressDialog"));
        tvBirthday = rootView.findViewById(AQUniR.getViewID(mContext, "tvBirthdayTime"));
        btnCheck = rootView.findViewById(AQUniR.getViewID(mContext, "btnCheckBirthday"));
        btnAgeCancle = rootView.findViewById(AQUniR.getViewID(mContext, "btnAgeCancle"));
        btnAgeAck = rootView.findViewById(AQUniR.getViewID(mContext, "btnAgeAck"));
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int datePickerStyleId = AQUniR.getStyleId(mContext,"AgeDatePickerDialogStyle");
                // A fresh Calendar of the current time becomes the picker's maximum date, so
                // future birthdays cannot be chosen.
                showDatePickerDialog(mContext,datePickerStyleId, Calendar.getInstance(Locale.getDefault()));
            }
        });
        btnAgeCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                // Closing with cancel ends the purchase as a failure; pay is never called on this
                // path.
                GooglePlaySDK.getInstance().onGooglePayFail("cancel input birthday");
            }
        });
        btnAgeAck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(birthParam)){
                    Toast.makeText(mContext, "生年月日を選んでください！", Toast.LENGTH_SHORT).show();
                    return;
                }
                ReloInfoData reloInfo = AQClient.getInstance().getExtraData();
                // Stays an empty string when there is no extra data, so the "c" param is always
                // sent.
                String roleId = "";
                if(reloInfo!=null){
                    roleId = reloInfo.getRoleID();
                }
                AQRequestBean requestBean = new AQRequestBean();
                requestBean.addParam("a", AQSDK.getInstance().getSDKAppID());//app_id
                requestBean.addParam("c", roleId);//缺省为空字符串
                requestBean.addParam("b", AQClient.getUserId());//uid
                requestBean.addParam("d", birthParam);//生日
                requestBean.setApiUrl(AQSDK.getInstance().getOLHost() + "/z/s/1");
                AQHttpAsyncTask<JSONObject> aqHttpAsyncTask = new AQHttpAsyncTask<JSONObject>(mContext,true,true){
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        // A null result is treated as a communication error, and the dialog stays
                        // open so the confirm button can be pressed again.
                        if (jsonObject == null) {
                            Toast.makeText(mContext, "通信エラー", Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                        int resultCode = jsonObject.optInt("resultCode", -1);
                        // 2000 is the only success code: the dialog closes first and the purchase
                        // continues with the same pay params.
                        if (resultCode == 2000) {
                            AgeDialog.this.cancel();
                            GooglePlaySDK.getInstance().pay(param);
                        }else {
                            String errorMsg;
                            // 2050 and 2052 get their own messages and any other code gets a
                            // generic one; the dialog stays open in all three cases.
                            if(resultCode == 2050){
                                errorMsg = "年齢様式エラー";
                            }else if(resultCode == 2052){
                                errorMsg = "パラメータ欠損";
                            }else {
                                errorMsg = "内部エラー、問い合わせに連絡してください";
                            }
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                };
                aqHttpAsyncTask.execute(requestBean);
            }
        });
    }

    public void showDatePickerDialog(Activity activity, int themeResId, Calendar calendar) {
        // Before the first pick checkYear is 0, so the picker opens at 1 January 1980 (month index
        // 0).
        if (checkYear <= 0){
            checkYear = 1980;
            checkMonthOfYear = 0;
            checkDayOfMonth = 1;
        }
        DatePickerDialog.OnDateSetListener dateListener = new  DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based; adding 1 gives the calendar month for the text
                // and the param, and the stored value subtracts it again for the next opening.
                month = month + 1;
                AQLogUtil.iT(TAG,"您选择了："+year+"年"+month+"月"+dayOfMonth+"日");
                checkYear = year;
                checkMonthOfYear = month - 1;
                checkDayOfMonth = dayOfMonth;
                // Month and day are zero-padded to two digits: year 1990, month index 2 and day 5
                // become month 3 and the param "19900305".
                birthParam = year + "";
                if(month<10) {
                     birthParam = birthParam + "0"+month;
                }else{
                     birthParam = birthParam + month;
                }
                if(dayOfMonth<10) {
                    birthParam = birthParam + "0" +dayOfMonth ;
                }else{
                    birthParam = birthParam + dayOfMonth ;
                }
                AQLogUtil.iT(TAG,"birthParam="+birthParam);

                String birthdayText = year+"年"+month+"月"+dayOfMonth+"日";
                tvBirthday.setText(birthdayText);
            }
        };

        DatePickerDialog dialog = new DatePickerDialog(activity, themeResId, dateListener, checkYear, checkMonthOfYear,checkDayOfMonth);
        DatePicker datePicker = dialog.getDatePicker();
        datePicker.setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back dismisses instead of cancelling but, like the cancel button, ends the purchase as a
        // failure.
        dismiss();
        GooglePlaySDK.getInstance().onGooglePayFail("关闭提交生日界面");
    }
}
