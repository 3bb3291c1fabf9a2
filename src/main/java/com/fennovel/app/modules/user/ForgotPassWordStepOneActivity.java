/*
 * Runs the first screen of both password reset and account registration, chosen by the
 * "isFromFogotPassword" intent extra. The user enters an account, requests a verification code,
 * then types and confirms a new password. A one-second Timer drives a resend countdown whose
 * remaining seconds are shared through GlobalData.mTime and GlobalData.mstartime, so a reopened
 * screen can resume it. Server replies arrive in onEventMainThread and are matched by flag. A
 * successful password set or reset triggers doLogin, and a successful login stores the token and
 * user profile before opening MainActivity.
 */
package com.fennovel.app.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.StepBean;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.GsonUtil;
import com.fennovel.app.utils.Tools;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.app.yunche.activity.MyWebViewActivity;
import com.fennovel.md5.MD5Utils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@ContentView(R.layout.user_forgot_password_step_one_activity)
public class ForgotPassWordStepOneActivity extends BaseActivity {

    /**
     * Account entered by the user; its text feeds every request and is saved as the account after
     * login.
     */
    @ViewInject(R.id.mAccountEdit)
    ContainsEmojiEditText mAccountEdit;

    @ViewInject(R.id.mBtnGetCode)
    TextView mBtnGetCode;

    @ViewInject(R.id.mValidCodeEdit)
    EditText mValidCodeEdit;

    /**
     * A single Timer serves every countdown; each getCode call schedules a new TimerTask on it.
     */
    private Timer timer = new Timer();

    /**
     * Task of the current countdown, kept so that stopTimeTask and the final tick can cancel it.
     */
    private TimerTask mTask;

    /**
     * Seconds left before a code can be requested again; each tick counts it down and it goes back
     * to 60 when the countdown ends or stops.
     */
    private int time = 60;

    @ViewInject(R.id.etPassWord)
    ContainsEmojiEditText etPassWord;

    @ViewInject(R.id.etPassWordAgain)
    ContainsEmojiEditText etPassWordAgain;

    @ViewInject(R.id.cbPassWord)
    CheckBox cbPassWord;

    @ViewInject(R.id.cbPassWordAgain)
    CheckBox cbPassWordAgain;

    @ViewInject(R.id.user_delete_account)
    ImageView mDel;


    @ViewInject(R.id.mAgreementCB)
    CheckBox mAgreementCB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy; without it
        // onEventMainThread would receive no server replies.
        EventBus.getDefault().register(this);
        mDoFunction = getIntent().getIntExtra("dofunction", -1);
        isFromFogotPassword=getIntent().getBooleanExtra("isFromFogotPassword",false);
        // In registration mode the agreement row is shown, its text opens the privacy policy in
        // MyWebViewActivity, and the next button is relabelled as register.
        if(!isFromFogotPassword){
            findViewById(R.id.mAgreementLL).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.mAgreementTV)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent wIntent=new Intent(getActivity(),MyWebViewActivity.class);
                    wIntent.putExtra("title",getString(R.string.PrivacyPolicy));
                    wIntent.putExtra("url", "https://privacy.example/static/privacyPolicy.html");
                    startActivity(wIntent);
                }
            });
            ((TextView) findViewById(R.id.btNext)).setText(R.string.register_now);
        }

        LogUtil.d("isFromFogotPassword"+isFromFogotPassword);
        // Any "dofunction" extra read above is replaced here, so goSetPassword always forwards 2.
        mDoFunction = 2;
        // The Android ID fills the UUID slot of IMG_CODE.
        phoneImei = Tools.getAndroidId(getActivity());
        initNavigationBar();
        // Resumes a countdown left by an earlier instance, unless more than 60 seconds have passed
        // since GlobalData.mstartime; for example, 75000 ms elapsed gives 75 s and resets both
        // counters to 60.
        time = GlobalData.mTime;
        long mCurrentTime = System.currentTimeMillis();
        long mlongtime = (mCurrentTime - GlobalData.mstartime) / 1000;
        if (mlongtime > 60) {
            time = 60;
            GlobalData.mTime = 60;
        }
        Log.e("ForgotPassword", "url = " + String.format(IMG_CODE, phoneImei, "" + System.currentTimeMillis()));
        try {
            // The same Des instance encrypts the account and password values passed to mSProxy in
            // getCode and checkVerifyCode.
            mDes = new Des("DES_KEY_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The watcher shows the clear-account icon only while the account field has text.
        mAccountEdit.addTextChangedListener(watcher);
    }

    /**
     * True for password reset and false for registration; it picks the request names used in
     * getCode and checkVerifyCode.
     */
    private boolean isFromFogotPassword;

    /**
     * Logs in with the account and the password just set. The password is MD5-hashed and then
     * DES-encrypted, and the account is DES-encrypted. The reply comes back as the "reg_login"
     * events in onEventMainThread.
     */
    private void doLogin() {
        String userName = mAccountEdit.getText().toString();
        String password = etPassWord.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            showToast(getString(R.string.user_account_not_null));
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.user_pswd__not_null));
        } else {
            try {
                showProgressDialog(R.string.user_logining);
                mDes = new Des("DES_KEY_PLACEHOLDER");
                mSProxy.Method("reg_login",
                        mDes.encrypt(userName),
                        mDes.encrypt(MD5Utils.encryption(password)), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private static final int MSG_NEXT_TASK = 0X100;

    private static final int MSG_GET_CODE = 0X200;

    private ArrayList<StepBean> mStepBeans = new ArrayList<StepBean>();


    /**
     * Image-code URL template that adds a slash only when Constant.API_HOST lacks a trailing one;
     * its two %s take the device ID and a millisecond timestamp, and it is used only for the log
     * line in onCreate.
     */
    private String IMG_CODE = Constant.API_HOST + (Constant.API_HOST.endsWith("/") ? "" : "/") + "api/reg?ver=2&method=validCodeImg&UUID=%s&getTime=%s";

    public int mDoFunction;

    private String phoneImei;

    private Des mDes;

    /**
     * Click dispatch for the injected views; ids with no case in the switch fall through to
     * default and do nothing.
     */
    @OnClick({R.id.user_delete_account, 2131297694, R.id.btNext, R.id.mBtnGetCode, R.id.viewBackToLogin, 2131296372, R.id.cbPassWordAgain, R.id.cbPassWord, R.id.user_delete_account})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_delete_account:
                mAccountEdit.setText("");
                break;
            case R.id.viewBackToLogin:
                finish();
                break;
            case R.id.mBtnGetCode:
                // A code cannot be requested without an account, so the countdown never starts for
                // an empty field.
                if (Functions.isEmpty(mAccountEdit.getText().toString())) {
                    showToast(R.string.account_hint);
                    return;
                }
                getCode();
                break;
            case R.id.btNext:
                // Only registration requires the agreement box to be ticked before going on.
                if(!isFromFogotPassword) {
                    if (!mAgreementCB.isChecked()) {
                        showToast(getString(R.string.agree_agreement));
                        return;
                    }
                }
                if (Functions.isEmpty(mAccountEdit.getText().toString())) {
                    showToast(R.string.account_hint);
                    return;
                }
                if (Functions.isEmpty(mValidCodeEdit.getText().toString())) {
                    showToast(R.string.code_hint);
                    return;
                }
                // Passwords are checked in order: a password for which Functions.isDigit is true,
                // or whose length falls outside 6 to 16, is rejected first; for example "abc12" (5
                // chars) fails and "abcdef" (6 chars) passes. After that the two entries must
                // match before the request is sent.
                if (Functions.isDigit(etPassWord.getText().toString())
                        || etPassWord.getText().toString().length() < 6
                        || etPassWord.getText().toString().length() > 16) {
                    showToast(R.string.password_hint1);
                } else if (Functions.isDigit(etPassWordAgain.getText().toString())
                        || etPassWord.getText().toString().length() < 6
                        || etPassWord.getText().toString().length() > 16) {
                    showToast(R.string.password_hint1);
                } else if (!etPassWord.getText().toString().equals(etPassWordAgain.getText().toString())) {
                    showToast(R.string.password_hint2);
                } else {
                    checkVerifyCode("");
                }
                break;
            case R.id.cbPassWord:
                if (cbPassWord.isChecked()) {
                    setPassWordVisible(true, etPassWord);
                } else {
                    setPassWordVisible(false, etPassWord);
                }
                break;
            case R.id.cbPassWordAgain:
                if (cbPassWordAgain.isChecked()) {
                    setPassWordVisible(true, etPassWordAgain);
                } else {
                    setPassWordVisible(false, etPassWordAgain);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches the field between plain and masked text by swapping its transformation method,
     * driven by the matching checkbox state.
     */
    private void setPassWordVisible(boolean isVisible, ContainsEmojiEditText mEditText) {
        if (isVisible) {
            //设置EditText文本为可见的
            mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //设置EditText文本为隐藏的
            mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.forget_password));
        getNavigation().setShowBackButton(false);
    }

    /**
     * Disables the resend button and starts the countdown at once, with the first tick at 0 ms and
     * one tick every 1000 ms. The code request itself is sent only when GlobalData.mTime is still
     * 60, so a countdown resumed from an earlier instance shows the timer without asking the
     * server for a new code.
     */
    private void getCode() {
        mBtnGetCode.setEnabled(false);
        mTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so button updates are posted to
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the count reaches 0, the button is enabled again, its label
                        // restored, the task cancelled and both counters reset; otherwise the
                        // remaining seconds are shown.
                        if (time <= 0) {
                            mBtnGetCode.setEnabled(true);
                            mBtnGetCode.setText(getString(R.string.get_authentication_code));
                            mTask.cancel();
                            time = 60;
                            GlobalData.mTime = 60;
                        } else {
                            mBtnGetCode.setText(time + " " + getString(R.string.common_second) + " " + getString(R.string.command_wait_resend));
                        }
                        time--;
                    }
                });
            }
        };
        timer.schedule(mTask, 0, 1000);
        if (GlobalData.mTime < 60) {
            return;
        }
        try {
            LogUtil.d("isFromFogotPassword",""+isFromFogotPassword);
            // Reset sends the account as typed, while registration sends it DES-encrypted; both
            // add the "YUNCHE" argument.
            if(isFromFogotPassword) {
                mSProxy.Method("forget_ToSendValidCode",mAccountEdit.getText().toString(),"YUNCHE");
            }else {
                mSProxy.Method("register_ToSendValidCode", mDes.encrypt(mAccountEdit.getText().toString()),"YUNCHE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the launching intent's extras plus mode, phone and code to InputPswActivity;
     * getExtras returns null when the intent carried no extras, so that intent must have some.
     */
    private void goSetPassword() {
        Bundle bundle = getIntent().getExtras();
        bundle.putInt("dofunction", mDoFunction);
        bundle.putString("phone", mAccountEdit.getText().toString());
        bundle.putString("validCode", mValidCodeEdit.getText().toString());
        startActivity(InputPswActivity.class, bundle);
    }


    /**
     * Submits the account, the code, and both password entries, each MD5-hashed and then
     * DES-encrypted. It uses "forget_ToUpdatePw" for reset and "register_ToSetPw" for
     * registration, and the reply is handled in onEventMainThread.
     */
    private void checkVerifyCode(String verifyCode) {
        showProgressDialog(getString(R.string.user_checking_valid_code));
        try {
            showProgressDialog(R.string.common_wait_text);
            if(isFromFogotPassword) {
                mSProxy.Method("forget_ToUpdatePw", mAccountEdit.getText().toString(),
                        mDes.encrypt(MD5Utils.encryption(etPassWord.getText().toString())), mDes.encrypt(MD5Utils.encryption(etPassWordAgain.getText().toString())), mValidCodeEdit.getText().toString(),"YUNCHE");
            }else{
                mSProxy.Method("register_ToSetPw", mAccountEdit.getText().toString(),
                        mDes.encrypt(MD5Utils.encryption(etPassWord.getText().toString())), mDes.encrypt(MD5Utils.encryption(etPassWordAgain.getText().toString())), mValidCodeEdit.getText().toString(),"YUNCHE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends any running countdown at once and restores the button; it is called when a send-code
     * request fails and from onDestroy.
     */
    private void stopTimeTask() {
        time = 60;
        mBtnGetCode.setEnabled(true);
        mBtnGetCode.setText(getString(R.string.user_get_valid_code));
        if (mTask != null) {
            mTask.cancel();
        }
    }

    /**
     * Every reply first closes the progress dialog and is then matched against each request's
     * success and failure flags. For send-code success, only a nonzero code stops the countdown,
     * so a code of 0 lets it keep running.
     */
    public void onEventMainThread(EventBusModel event) {
        closeProgressDialog();
        if (event.flag.equals(C.message.getSuccessFlag("register_ToSendValidCode"))) {
            if (event.getCode() != 0) {
                stopTimeTask();
                showToast(event.getData().msg);
            }

        } else if (event.flag.equals(C.message.getFailureFlag("register_ToSendValidCode"))) {
            stopTimeTask();
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }

        if (event.flag.equals(C.message.getSuccessFlag("forget_ToSendValidCode"))) {
            if (event.getCode() != 0) {
                stopTimeTask();
                showToast(event.getData().msg);
            }

        } else if (event.flag.equals(C.message.getFailureFlag("forget_ToSendValidCode"))) {
            stopTimeTask();
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }

        // For set or update password, a success with code 0 moves straight on to logging in with
        // the new password.
        if (event.flag.equals(C.message.getSuccessFlag("register_ToSetPw"))) {
            if (event.getCode() == 0) {
                doLogin();
            } else {
                showToast(event.getData().msg);
            }

        } else if (event.flag.equals(C.message.getFailureFlag("register_ToSetPw"))) {
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }

        if (event.flag.equals(C.message.getSuccessFlag("forget_ToUpdatePw"))) {
            if (event.getCode() == 0) {
                doLogin();
            } else {
                showToast(event.getData().msg);
            }

        } else if (event.flag.equals(C.message.getFailureFlag("forget_ToUpdatePw"))) {
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }

        // A passed code check opens step two for a result, using resetPassWordSuccess as the
        // request code so that onActivityResult can close this screen afterwards.
        if (event.flag.equals(C.message.getSuccessFlag("ForgetToCheckValidCode"))) {
            if (event.getCode() != 0) {
                showToast(event.getData().msg);
            } else {//下一步操作
                Intent intent = new Intent(this, ForgotPassWordStepTwoActivity.class);
                intent.putExtra("account", mAccountEdit.getText().toString());
                intent.putExtra("code", mValidCodeEdit.getText().toString());
                startActivityForResult(intent, resetPassWordSuccess);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("ForgetToCheckValidCode"))) {
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }

        if (event.flag.equals(C.message.getSuccessFlag("reg_sendEmailValidCode"))) {
            if (event.getCode() != 0) {
                stopTimeTask();
                showToast(RetCode.getCodeMsg(getApplicationContext(), event.getCode()));
            }

        } else if (event.flag.equals(C.message.getFailureFlag("reg_sendEmailValidCode"))) {
            stopTimeTask();
            showToast(getString(R.string.user_valid_code_send_fail));
        }

        if (event.flag.equals(C.message.getSuccessFlag("reg_checkVerifyCode"))) {
            if (event.getCode() == 0) {
                goSetPassword();
            } else {
                showToast(RetCode.getCodeMsg(getApplicationContext(), event.getCode()));
            }

        } else if (event.flag.equals(C.message.getFailureFlag("reg_checkVerifyCode"))) {
            showToast(R.string.protocol_send_failure_and_error_code);
        }

        if (event.flag.equals(C.message.getSuccessFlag("reg_registerEmailValid"))) {
            if (event.getCode() == 0) {
                goSetPassword();
            } else {
                showToast(RetCode.getCodeMsg(getApplicationContext(), event.getCode()));
            }

        } else if (event.flag.equals(C.message.getFailureFlag("reg_registerEmailValid"))) {
            showToast(R.string.protocol_send_failure_and_error_code);
        }

        // A login counts as successful only when code is 0 and the record is not null. The raw
        // JSON's "data" object then supplies the access token and a "userInfo" object, which Gson
        // maps to UserInfo, stores in GlobalData and persists field by field in SharedPre.
        // MainActivity is opened last and this screen is closed.
        if (event.flag.equals(C.message.getSuccessFlag("reg_login"))) {
            closeProgressDialog();
            JSONObject dataObject = null;
            try {
                PackageModel mPackageModel = event.getData();
                if(mPackageModel.code==0&&!mPackageModel.isNullRecord){
                    JSONObject jsonObject = new JSONObject(event.json);
                    dataObject = (JSONObject) jsonObject.get("data");
                    String wAccessToken = dataObject.getString("accessToken");
                    SharedPre.getInstance(this).saveToken(wAccessToken);
                    JSONObject wUserInfo = (JSONObject) dataObject.get("userInfo");
                    mUserInfo = GsonUtil.getGson().fromJson(wUserInfo.toString(), UserInfo.class);
                    GlobalData.setUser(mUserInfo);
                    GlobalData.isNormalUser = true;
                    SharedPre.getInstance(this).saveAccount(mAccountEdit.getText().toString());
                    SharedPre.getInstance(this).saveUserName(mUserInfo.userName);
                    SharedPre.getInstance(this).saveUserHeadImage(mUserInfo.headImage);
                    SharedPre.getInstance(this).saveUserID(mUserInfo.id);
                    SharedPre.getInstance(this).saveUserCompany(mUserInfo.companyName);
                    SharedPre.getInstance(this).saveUserType(mUserInfo.userType);
                    SharedPre.getInstance(this).saveUserParentFlag(mUserInfo.parentFlag);
                    SharedPre.getInstance(this).saveUserOrgId(mUserInfo.orgId+"");
                    SharedPre.getInstance(this).saveUserTel(mUserInfo.userTel);
                    mUserInfo.loginUser=mAccountEdit.getText().toString();

                    startActivity(MainActivity.class);
                    finish();
                }else if(mPackageModel.code==12001||mPackageModel.code==21002){
                    dataObject = (JSONObject) new JSONObject(event.json).get("data");
                    String srcImage=dataObject.getString("srcImage");
                    String errorCount=dataObject.getString("errorCount");
                    showToast(event.getData().msg);
                }else{
                    showToast(event.getData().msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (event.flag.equals(C.message.getFailureFlag("reg_login"))) {
            closeProgressDialog();
            showToast(R.string.login_failed);
        }

    }


    private UserInfo mUserInfo;




    public String getResourcesString(int resId) {
        return activity.getResources().getString(resId);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Resets the shared counter so that the next instance does not resume this countdown.
        GlobalData.mTime = 60;
        stopTimeTask();
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!editable.toString().equals("")) {
                mDel.setVisibility(View.VISIBLE);
            } else {
                mDel.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 重置密码页面的请求码
     **/
    public static int resetPassWordSuccess;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code closes the screen, whatever the resultCode.
        if (requestCode == resetPassWordSuccess) {
            if(requestCode == resetPassWordSuccess){
                finish();
            }
        }
    }

}
