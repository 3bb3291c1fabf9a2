/*
 * Launch screen that asks for location and storage permissions and, once all are granted, seeds
 * the global user from stored preferences, starts the assist-process service, fetches a system
 * notice, and then routes to the guide, login or main screen. Routing goes through loginTask,
 * which reads mSP, so mSP must be set before that call. A reg_login success or failure event
 * delivered through EventBus also routes to main or login. Every route calls showNotice and then
 * finishes this activity. showNotice opens a notice screen only if the notice text has already
 * arrived, and the notice reply itself calls showNotice again when it comes in.
 */
package com.fennovel.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.modules.user.SystemNoticeActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.Tools;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observer;

public class SplashActivity extends AppCompatActivity {

    /**
     * Built once when the class is initialised, from the external storage root and C.ADS_PATH.
     */
    public static final String adPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + C.ADS_PATH;
    private SharedPre mSP;
    /**
     * Notification model passed in the launching intent under "msg_model". When it is non-null,
     * toMain forwards it to MainActivity together with a msg_click flag and the nid extra.
     */
    private NotifiPushModel mTOMainNotifyMesseg = null;
    /**
     * Filled from the notice reply. An empty value means showNotice opens nothing.
     */
    private String mSystemMsg = "";
    private UserInfo mUserInfo;
    private RxPermissions rxPermissions;
    private ServiceProcessProxy serviceProcessProxy;

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        rxPermissions = new RxPermissions(this);
        // The consumer gets a single Boolean that is true only if every listed permission is
        // granted. On refusal only a toast is shown and the activity stays on screen.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            initLocalData();
                            // Registration happens only after permission is granted, so routing
                            // events can reach this screen from then on; onDestroy unregisters.
                            EventBus.getDefault().register(SplashActivity.this);

                            Intent intent = new Intent();
                            // Android requires service intents to be explicit from Lollipop on, so
                            // this action-based intent is pinned to this app's package.
                            intent.setAction("com.fennovel.app.service.assistprocess");
                            intent.setPackage(getPackageName());
                            startService(intent);

                            getSystemNotice();
                            mTOMainNotifyMesseg = (NotifiPushModel) getIntent().getSerializableExtra("msg_model");
                            mSP = SharedPre.getInstance(SplashActivity.this);

                            // If the proxy cannot be obtained, toLogin starts login and finishes
                            // the activity, and loginTask still runs afterwards.
                            try {
                                serviceProcessProxy = ServiceProcessProxy.getInstance();
                            } catch (Exception e) {
                                e.printStackTrace();
                                toLogin();
                            }
                            loginTask();
                        } else {
                            ToastUtil.showToast(SplashActivity.this, R.string.allow_permission);
                        }
                    }
                });
    }

    @SuppressLint("HardwareIds")
    private void initLocalData() {
        // Rebuilds the global user purely from saved preferences, so later code has a user before
        // any server reply. An empty stored org id becomes "0".
        GlobalData.DEVICE_ID = Tools.getAndroidId(this);
        UserInfo userInfo = new UserInfo();
        userInfo.userType = SharedPre.getInstance(this).getUserType();
        userInfo.companyName = SharedPre.getInstance(this).getUserCompany();
        userInfo.id = SharedPre.getInstance(this).getUserID();
        if ("".equals(SharedPre.getInstance(this).getUserOrgId())) {
            userInfo.orgId = "0";
        } else {
            userInfo.orgId = SharedPre.getInstance(this).getUserOrgId();
        }
        userInfo.loginToken = SharedPre.getInstance(this).getToken();
        userInfo.loginUser = SharedPre.getInstance(SplashActivity.this).getAccount();
        userInfo.name = SharedPre.getInstance(this).getUserName();
        GlobalData.setUser(userInfo);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void getSystemNotice() {
        Map<String, String> infoData = new HashMap<>();
        // The notice.url system property overrides the built-in address when set.
        infoData.put("url", System.getProperty("notice.url", "http://203.0.113.10:9080/download/notice?action=GET"));
        ConnectServiceImpl.DynamicUrl(infoData, new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is only logged. mSystemMsg stays empty, so showNotice does
                // nothing.
                e.printStackTrace();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    mSystemMsg = responseBody.string();
                    showNotice(); // the reply comes after loginTask has already moved on
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 登录逻辑
     */
    private void loginTask() {
        // Goes straight to main only when the login_state flag is set and both account and
        // password are stored. Otherwise a just-installed app sees GuideActivity and any other app
        // sees LoginActivity; for example, a set flag with an empty stored password still ends on
        // a login or guide screen.
        if (mSP.getBoolean("login_state") && !"".equals(SharedPre.getInstance(this).getAccount())
                && !"".equals(SharedPre.getInstance(this).getUserPswd())) {
            toMain();
        } else {
            Intent intent = new Intent(SplashActivity.this, mSP.getJustInstall() ? GuideActivity.class : LoginActivity.class);
            startActivity(intent);
            showNotice();
            finish();
        }
    }

    private void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        showNotice();
        finish();
    }

    private void toMain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        if (mTOMainNotifyMesseg != null) {
            intent.putExtra("msg_click", true);
            intent.putExtra("msg_model", mTOMainNotifyMesseg);
            // nid falls back to 0 when the launching intent does not carry it.
            intent.putExtra("nid", getIntent().getIntExtra("nid", 0));
        }
        startActivity(intent);
        showNotice();
        finish();
    }

    private void showNotice() {
        // Null and empty text both mean no notice. Otherwise the text is passed to the notice
        // screen as top_title.
        if (mSystemMsg != null && !mSystemMsg.isEmpty()) {
            Intent intent = new Intent(this, SystemNoticeActivity.class);
            intent.putExtra("top_title", mSystemMsg);
            startActivity(intent);
        } else {
            return;
        }
    }

    /**
     * EventBus calls this on the main thread for every posted EventBusModel because of its
     * onEventMainThread name. Only the reg_login success and failure flags are acted on; other
     * flags are ignored.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("reg_login"))) {
            try {
                PackageModel json = eventBusModel.getData();
                // A reply counts as success only with code 0 and non-null data. The returned user
                // then replaces the global one and its fields are written back to preferences. Any
                // exception in this block, including a failed cast, ends in toLogin.
                if (json != null && json.getData() != null && json.code == 0) {
                    mUserInfo = (UserInfo) json.getData();
                    GlobalData.setUser(mUserInfo);//全局存储用户数据
                    mSP.saveAccount(mUserInfo.loginUser);
                    mSP.saveUserName(mUserInfo.name);
                    mSP.saveUserID(mUserInfo.id);
                    mSP.saveUserCompany(mUserInfo.companyName);
                    mSP.saveUserType(mUserInfo.userType);
                    mSP.saveUserParentFlag(mUserInfo.parentFlag);
                    // The next screen depends on the saved password: any value except the literal
                    // 888888 goes to main, and that value goes to login.
                    if (!mSP.getUserPswd().equals("888888")) {
                        toMain();
                    } else {
                        toLogin();
                    }
                } else {
                    ToastUtil.showToast(SplashActivity.this, RetCode.getCodeMsg(SplashActivity.this, json.code));
                    toLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
                toLogin();
            }

        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("reg_login"))) {
            String json = eventBusModel.json;
            // The failure flag always shows the same generic protocol error text, then goes to
            // login.
            ToastUtil.showToast(SplashActivity.this, getString(R.string.protocol_send_failure_and_error_code));
            toLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
