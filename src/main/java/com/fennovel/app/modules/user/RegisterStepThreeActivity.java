/*
 * Final registration screen: it shows all three steps with the same first argument and counts down
 * for five seconds. When the countdown ends, or at once when the next button is tapped, it logs in
 * with the phone number and password passed from the previous step. The login request goes out
 * through mSProxy, and its answer comes back later as an EventBusModel on the main thread; that is
 * why the activity registers on EventBus in onCreate and unregisters in onDestroy. On a successful
 * reply the token and user profile are written to SharedPre and GlobalData, and MainActivity
 * opens. A missing input, an error reply or a parse failure sends the user to LoginActivity
 * instead, and either way this activity finishes itself.
 */
package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.StepBean;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.GsonUtil;
import com.fennovel.app.views.widget.StepsView;
import com.fennovel.md5.MD5Utils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ContentView(R.layout.user_register_step_three_activity)
public class RegisterStepThreeActivity extends BaseActivity {

    private String mCode = "";

    private String mAccount;

    private String mPassword;

    private UserInfo mUserInfo;

    private SharedPre mSp;

    private Des mDes;

    @ViewInject(R.id.mStepView)
    StepsView mStepView;

    private ArrayList<StepBean> mStepBeans = new ArrayList<>();


    @ViewInject(R.id.mValidCodeEdit)
    EditText mValidCodeEdit;

    @ViewInject(R.id.btNext)
    Button btNext;

    private Map<String, String> mLocalAccountMap;

    /**
     * Both constants are in milliseconds, so the timer runs for five seconds and ticks very often,
     * but the label only changes when the whole-second value changes.
     */
    private static final int TOTAL_TIME = 5000;
    private static final int ONECE_TIME = 5;
    private String passWord = "";//登录密码

    //5秒倒计时

    @ViewInject(R.id.tvCountTimeDown)
    TextView tvCountTimeDown;
    /**
     * The timer is started in onCreate and cancelled both by the next button and in onDestroy, so
     * onFinish only calls doLogin if the user has neither tapped next nor left the screen.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(TOTAL_TIME, ONECE_TIME) {
        @Override
        public void onTick(long l) {
            // Integer division truncates: with 4,999 ms left the label shows 4, and with 999 ms
            // left it shows 0.
            String time = String.valueOf((int) (l / 1000));
            tvCountTimeDown.setText(time + "s后跳转至首页");
        }

        @Override
        public void onFinish() {
            doLogin();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        EventBus.getDefault().register(this);

        // RegisterStepTwoActivity puts these extras under the keys "passWord" and "phoneNumber";
        // if either is absent or empty, doLogin shows a toast and goes to the login screen.
        mPassword = getIntent().getStringExtra("passWord");
        mAccount = getIntent().getStringExtra("phoneNumber");

        // The countdown begins as soon as the screen is created, before any user input.
        countDownTimer.start();
        mSp = SharedPre.getInstance(this);


        initStepView();
        initView();
    }

    private void initStepView() {

        // All three steps are built with 1 as the first argument, while the previous screen passes
        // 0 for the last step, so the final step is set up differently here.
        mStepBeans.add(new StepBean(1, "手机号"));
        mStepBeans.add(new StepBean(1, "设置密码"));
        mStepBeans.add(new StepBean(1, "完成"));

        mStepView.setStepNum(mStepBeans);
    }

    private void initView() {
    }

    private void initTvprompt() {
    }

    /**
     * Several ids are bound, but only btNext has a case, so clicks on the other views pass through
     * the switch and do nothing.
     */
    @OnClick({R.id.tvResend, R.id.btNext, R.id.mValidCodeEdit, R.id.tvPrompt, R.id.tvAgreement})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btNext:
                // Cancelling first keeps onFinish from sending a second login request after this
                // one.
                countDownTimer.cancel();
                doLogin();
                break;
        }
    }


    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("user_register_valid"));
        getNavigation().setShowBackButton(false);
    }

    /**
     * Checks the two intent extras, then sends "reg_login" with the account and the MD5 hash of
     * the password, each DES-encrypted; the result arrives later in onEventMainThread, not here.
     */
    private void doLogin() {
        if (TextUtils.isEmpty(mAccount)) {
            showToast(mLanguageUtil.getString("user_account_not_null"));
            startActivity(LoginActivity.class);
            finish();
        } else if (TextUtils.isEmpty(mPassword)) {
            showToast(mLanguageUtil.getString("user_pswd__not_null"));
            startActivity(LoginActivity.class);
            finish();
        } else {
            try {
                showProgressDialog(mLanguageUtil.getString("user_logining"));
                mDes = new Des("DES_KEY_PLACEHOLDER");
                mSProxy.Method("reg_login", mDes.encrypt(mAccount), mDes.encrypt(MD5Utils.encryption(mPassword)), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Every EventBusModel delivered to this subscriber first closes the progress dialog; only the
     * reg_login success and failure flags lead to any further action.
     */
    public void onEventMainThread(EventBusModel model) {
        closeProgressDialog();

        if (model.flag.equals(C.message.getSuccessFlag("reg_login"))) {
            closeProgressDialog();

            try {
                PackageModel socketModel = model.getData();
                // Success needs both code 0 and a record that is not empty; anything else shows
                // the server's message and returns to the login screen.
                if (socketModel.code == 0 && !socketModel.isNullRecord) {
                    // The token and profile are read from the raw JSON in model.json, which must
                    // hold data.accessToken and a data.userInfo object; a missing key or a wrong
                    // type throws and lands in the catch, which also goes to the login screen.
                    JSONObject jsonObject = new JSONObject(model.json);
                    JSONObject data = (JSONObject) jsonObject.get("data");
                    String accessToken = data.getString("accessToken");
                    mSp.saveToken(accessToken);
                    JSONObject userInfo = (JSONObject) data.get("userInfo");
                    mUserInfo = GsonUtil.getGson().fromJson(userInfo.toString(), UserInfo.class);
                    GlobalData.setUser(mUserInfo);
                    GlobalData.isNormalUser = true;
                    // The account comes from the intent rather than from the reply, so it is
                    // stored exactly as it was passed in from the earlier step.
                    mSp.saveAccount(mAccount);
                    mSp.saveUserName(mUserInfo.userName);
                    mSp.saveUserPswd(mPassword);
                    mSp.saveUserID(mUserInfo.id);
                    mSp.saveUserCompany(mUserInfo.companyName);
                    mSp.saveUserType(mUserInfo.userType);
                    mSp.saveUserParentFlag(mUserInfo.parentFlag);
                    mSp.saveUserOrgId(mUserInfo.orgId + "");

                    mSp.saveUserTel(mUserInfo.userTel);

                    // getLocalAccount parses the saved JSON map, or gives an empty map if nothing
                    // is saved, and that map is then saved back.
                    mLocalAccountMap = getLocalAccount();
                    mSp.saveLocalAccounts(mLocalAccountMap);
                    mUserInfo.loginUser = mAccount;
                    startActivity(MainActivity.class);
                    finish();
                } else {
                    showToast(model.getData().msg);
                    startActivity(LoginActivity.class);
                    finish();
                }
            } catch (Exception e) {
                startActivity(LoginActivity.class);
                finish();
                e.printStackTrace();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("reg_login"))) {
            // Failure events carry a code, which RetCode turns into the message shown.
            showToast(RetCode.getCodeMsg(this, model.getCode()));
            startActivity(LoginActivity.class);
            finish();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before teardown stops onFinish from calling doLogin on a destroyed activity.
        countDownTimer.cancel();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns a new empty HashMap when nothing is stored; otherwise it parses the saved JSON
     * string with Gson into a map of strings, and fromJson throws if that string is malformed.
     */
    private Map<String, String> getLocalAccount() {
        Map<String, String> localAccount = null;

        String localAccountStr = mSp.getLocalAccounts();
        if (TextUtils.isEmpty(localAccountStr)) {
            localAccount = new HashMap<>();
        } else {
            Gson gson = GsonUtil.getGson();
            localAccount = gson.fromJson(localAccountStr, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        return localAccount;
    }


    private void doRegist(String passWord) {
    }
}
