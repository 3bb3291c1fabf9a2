/*
 * Post-registration screen that counts down from three and then logs the new account in
 * automatically, or logs in at once when the user chooses to add a device. A java.util.Timer ticks
 * every second on a background thread, moves to the UI thread to update the label, and at zero
 * posts message 0 to mHandler, which shows progress and calls login. The login reply comes back
 * through EventBus, and only events whose caller is "RegisterSuccessActivity.login" are handled.
 * On success the token and profile are stored, and either DeviceAddActivity or MainActivity starts
 * as a fresh task, depending on flag.
 */
package com.fennovel.app.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.DeviceAddActivity;
import com.fennovel.app.utils.GsonUtil;
import com.fennovel.md5.MD5Utils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@ContentView(R.layout.user_seccuss_activity)
public class RegisterSuccessActivity extends  BaseActivity {

    @ViewInject(R.id.user_register_success_to_add)
    TextView mTextView;
    @ViewInject(R.id.regest_time_tv)
    TextView mTime;
    // Counts down, then logs in automatically
    private Timer mTimer;
    private  TimerTask mTask;
    /**
     * Seconds left on the countdown; it drops by one on the UI thread each tick, so the label
     * shows 3, 2, 1 and 0, and login fires on the tick that shows 0.
     */
    private int time = 3;

    private String mAccount;
    private String mPwd;
    private UserInfo mUserInfo;
    private Des mDes;
    private SharedPre mSp;

    @ViewInject(R.id.regest_add_device)
    TextView tvAddDevice;

    @ViewInject(R.id.user_register_success_tip)
    TextView tvRegisterTip;



    /**
     * The handler is created while the activity is being built, so handleMessage runs on that
     * thread's looper, where the progress dialog can be shown.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what){
                // Message 0 is the only one handled; both the countdown reaching zero and the
                // add-device tap send it.
                case 0:
                    try {
                        showProgressDialog(mLanguageUtil.getString("user_wait_in_logining"));
                        login();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("user_register_success"));
        getNavigation().setShowBackButton(false);
    }

    /**
     * Sends reg_login with the DES-encrypted account and the DES-encrypted MD5 hash of the
     * password; the result is delivered to onEventMainThread.
     */
    private void login(){
        try {
                mDes = new Des("DES_KEY_PLACEHOLDER");
                mSProxy.Method("reg_login",mDes.encrypt(mAccount),
                            mDes.encrypt(MD5Utils.encryption(mPwd)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(EventBusModel model){

        // Because both the flag and the caller must match, reg_login replies tagged with a
        // different caller are ignored here.
        if(model.flag.equals(C.message.getSuccessFlag("reg_login"))&&model.caller.equals("RegisterSuccessActivity.login")){

            closeProgressDialog();

            try{
                PackageModel socketModel = model.getData();

                // Success here needs a non-null payload from socketModel.getData() and code 0;
                // otherwise the code is turned into a message and the user stays on this screen.
                if( socketModel.getData() != null && socketModel.code == 0) {

                    JSONObject jsonObject = new JSONObject(model.json);
                    JSONObject data =(JSONObject)jsonObject.get("data");
                    String accessToken = data.getString("accessToken");
                    mSp.saveToken(accessToken);
                    JSONObject userInfo = (JSONObject) data.get("userInfo");
                    mUserInfo = GsonUtil.getGson().fromJson(userInfo.toString(), UserInfo.class);
                    GlobalData.setUser(mUserInfo);
                    GlobalData.isNormalUser = true;
                    mSp.saveAccount(mAccount);
                    mSp.saveUserName(mUserInfo.name);
                    mSp.saveUserPswd(mPwd);
                    mSp.saveUserID(mUserInfo.id);

                    // Auto-login is saved as true on this path, which RegisterStepThreeActivity
                    // does not do.
                    mSp.saveAutoLogin(true);
                    mSp.saveUserCompany(mUserInfo.companyName);
                    mSp.saveUserType(mUserInfo.userType);
                    mSp.saveUserParentFlag(mUserInfo.parentFlag);
                    Intent intent;
                    // flag becomes 1 only after the add-device tap, so a login started by the
                    // countdown always goes to MainActivity.
                    if(flag == 1) {
                        intent = new Intent(RegisterSuccessActivity.this, DeviceAddActivity.class);
                        intent.putExtra("RegisterSuccessActivity","MainActivity");
                    }else{
                        intent = new Intent(RegisterSuccessActivity.this, MainActivity.class);
                    }
                    // CLEAR_TASK combined with NEW_TASK removes the registration screens from the
                    // back stack, so pressing back does not return to them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    showToast(mLanguageUtil.getString("user_login_success"));
                    finish();
                }else{
                    showToast(RetCode.getCodeMsg(RegisterSuccessActivity.this,socketModel.code));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(model.flag.equals(C.message.getFailureFlag("reg_login"))&&model.caller.equals("RegisterSuccessActivity.login")){
            // A failure shows a generic message and stays on this screen; the countdown has
            // already fired, and nothing starts it again.
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            closeProgressDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tvRegisterTip.setText(mLanguageUtil.getString("user_success_tip"));
        mTime.setText(mLanguageUtil.getString("user_success_tip_second"));
        tvAddDevice.setText(mLanguageUtil.getString("user_success_tips"));
        mTextView.setText(mLanguageUtil.getString("user_success_to_add"));
        mSp = SharedPre.getInstance(this);
        EventBus.getDefault().register(this);

        mAccount = getIntent().getStringExtra("account");
        mPwd = getIntent().getStringExtra("pwd");

        // initTask schedules the first tick with no delay, so 3 appears straight away.
        mTimer = new Timer();
        initTask();
    }


    private void initTask() {
        mTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time <= 0){
                            // At zero the task cancels itself, so no later tick can post message 0
                            // again.
                            mTask.cancel();
                            mTime.setText(time+"");
                            mHandler.sendEmptyMessage(0);
                        }else {
                            mTime.setText(time + "");
                        }
                        time --;
                    }
                });
            }
        };
        mTimer.schedule(mTask,0,1000);
    }

    @OnClick({R.id.user_register_success_to_add })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_register_success_to_add://开始添加设备
                flag=1;
                // Cancelling the Timer stops the countdown, so it cannot send a second message 0
                // after this one.
                mTimer.cancel();
                Message msg = Message.obtain();
                msg.what = 0;
                mHandler.sendMessage(msg);
                break;


        }
    }
    /**
     * 0 leads to MainActivity after login and 1 leads to DeviceAddActivity; only onClick changes
     * it.
     */
    private int flag = 0;
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
