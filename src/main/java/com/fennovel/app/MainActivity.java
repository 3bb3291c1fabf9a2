/*
 * Hosts the app's four bottom tabs as fragments kept in one container, switching between them by
 * hiding and showing instead of replacing. The same activity also handles back presses,
 * notification taps, EventBus events, push registration and app-update callbacks. onCreate injects
 * the views and, when a notification is tapped with no user logged in, forwards it to the splash
 * screen. Otherwise it builds the tabs, registers push tags, routes any pending notification and
 * starts the update check once storage permission is granted. The update flow runs from
 * versionUpdate through UpdateManager callbacks to a DownloadDialog fragment kept under the tag
 * "DownloadDialog", and a downloaded package is installed only if its package name and signatures
 * match the installed app. The tab state fields currentId and mState are shared by the radio
 * listener, the event handlers and instance-state saving.
 */
package com.fennovel.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belverio.bl.ble.listener.OnBleManagerListener;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.fennovel.app.common.AppManager;
import com.fennovel.app.common.C;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.PermissionsUtil;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.ADListBean;
import com.fennovel.app.entitys.ADbean;
import com.fennovel.app.entitys.Configure;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UpdateInfo;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.device.MineFragment;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.DownloadDialog;
import com.fennovel.app.views.RatePopWindow;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.yunche.activity.MyCarsActivity;
import com.fennovel.app.yunche.fragment.ServiceNewFragment;
import com.fennovel.app.yunche.fragment.YunBaoFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Main activity
 */
@ContentView(R.layout.main_activity)
public class MainActivity extends FragmentActivity implements View.OnClickListener, TagAliasCallback,
                                                                    RatePopWindow.RateWindowClickListener,UpdateManager.UpdateCallBack,
                                                                    DownloadDialog.OnUpdateEventListener,
                                                                    OnBleManagerListener {
    /**
     * Log tag used for the push, HMS and notification-routing messages in this class.
     */
    public static final String TAG = "csy.push";
    /**
     * Assigned in onCreate only after the not-logged-in redirect has returned, and never cleared
     * in onDestroy, so it refers to the last MainActivity whose onCreate got past that redirect.
     */
    public static MainActivity instance;
    /**
     * Alarm tab button; onEventMainThread swaps its top drawable between the "news" alarm icon
     * (event type 3) and the plain alarm icon (event type 4).
     */
    @ViewInject(R.id.main_rb_alarm)
    private RadioButton mAlerButton;
    @ViewInject(R.id.main_rb_list)
    RadioButton          listPage;
    @ViewInject(R.id.main_rb_home)
    RadioButton          mainHome;           // 首页
    @ViewInject(R.id.main_rb_me)
    RadioButton          settingsPage;     // 设置
    /**
     * Replaced by a new dialog on each showProgressDialog call; closeProgressDialog dismisses
     * whichever one is current.
     */
    protected WaitProgressDialog mProgressDialog = null;                   //进度框
    /**
     * Read from the boolean "flag" extra of the launching intent, false when the extra is absent.
     */
    public boolean mFlag;
    private Bundle mSavedInstanceState;
    private SharedPreferences mSharedPreferences;
    private boolean mIsShowWebMap;
    /**
     * Used in onEventMainThread to report the push token; it stays null if getInstance throws,
     * because onCreate only prints the exception.
     */
    private ServiceProcessProxy mProxy;
    private ServiceProcessProxy mSProxy;
    public ShareHelper mShareHelper;
    private HuaweiApiClient mHuaweiApiClient;
    /**
     * Notification payload taken from the "msg_model" extra; onCreate sets it from the launch
     * intent and onNewIntent replaces it, and notifiClick routes on it.
     */
    private NotifiPushModel mModel;
    /**
     * True between onResume and onPause; onUpdateResponse reads it to decide whether the offered
     * download may continue.
     */
    private boolean isVisible = false;
    /**
     * Rating popup, created and shown at most once per activity by exitApp.
     */
    private RatePopWindow mRatePopWindow;
    /**
     * Fragment tags by tab index. Index i must match fragmentClasses index i and the radio mapping
     * in initialMenu (0 home, 1 list, 2 alarm, 3 me), because initFragments finds recreated
     * fragments again by these tags.
     */
    public static final List<String> PAGE_TAGS = Arrays.asList("HomeFragment.class", "ServiceFragment.class",
            "YunBaoFragment.class", "MineFragment.class");
    /**
     * Each class is created with newInstance, so each needs a public no-argument constructor.
     */
    private List<Class<? extends BaseFragment>> fragmentClasses = Arrays.asList(HomeFragment.class,
            ServiceNewFragment.class, YunBaoFragment.class, MineFragment.class);
    /**
     * Arrays.asList returns a fixed-size list. initFragments fills the four slots with set, while
     * add or remove would throw.
     */
    private List<Fragment>                      fragments       = Arrays.asList(null, null, null, null);
    /**
     * Index of the fragment currently shown. It is saved under SAVED_CURRENT_ID so the same tab is
     * shown after recreation.
     */
    private int                                 currentId       = 0;
    /**
     * Passed to resolveError when an HMS connection failure is user-resolvable; onActivityResult
     * matches the answer by this code.
     */
    private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    /**
     * Id of the radio button the listener treats as checked. The listener unchecks it by hand
     * before recording the new id.
     */
    private              int mState                    = R.id.main_rb_home;
    private FragmentManager mFragmentManager;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * is never taken as the second of a pair.
     */
    private long mPressBackTime;
    private ImageHelper mImageHelper;
    /**
     * Imei of the last notification routed to MyCarsActivity or AlarmActivity.
     */
    private String mImei = "";
    /**
     * Returns null until initHuaiWeiPush has built the client.
     */
    public HuaweiApiClient getmHuaweiApiClient() {
        return mHuaweiApiClient;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Visibility is cleared before checkUpdateState runs, so a response arriving after this
        // point takes the hidden branch in onUpdateResponse.
        isVisible = false;
        checkUpdateState();
        MobclickAgent.onPause(this);
    }
    /**
     * Null until versionUpdate runs; each call replaces it with a new manager.
     */
    private UpdateManager mUpdateManager;
    /**
     * Last dialog created by showUpdateDialog; the progress and start callbacks write into it only
     * when it is non-null.
     */
    private DownloadDialog mDownloadDialog;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isVisible = true;
    }

    /**
     * 页面不可见时移除等待中的下载框并取消下载
     */
    private void checkUpdateState() {
        // The dialog is removed and the download cancelled only when isAwait reports true;
        // otherwise both are left as they are. commitNow removes the dialog synchronously so a
        // later findFragmentByTag no longer sees it, and allowing state loss keeps the removal
        // from throwing after state has been saved.
        if (mUpdateManager != null) {
            DownloadDialog dialog = (DownloadDialog) getSupportFragmentManager().findFragmentByTag("DownloadDialog");
            if (dialog != null && mUpdateManager.isAwait()) {
                getSupportFragmentManager().beginTransaction().remove(dialog).commitNowAllowingStateLoss();
                mUpdateManager.cancelDownload();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept so the check below can tell a fresh start (null) from a recreation.
        mSavedInstanceState = savedInstanceState;
        // Applies the @ContentView layout and fills the @ViewInject fields, including mRadioGroup,
        // which is read a few steps later.
        ViewUtils.inject(this);
        super.onCreate(savedInstanceState);
        AppManager.addActivity(MainActivity.this);
        mShareHelper = new ShareHelper(MainActivity.this);
        mShareHelper.init();
        instance = this;
        mFlag = getIntent().getBooleanExtra("flag", false);
        mModel = (NotifiPushModel) getIntent().getSerializableExtra("msg_model");
        // A notification tap with no logged-in user goes to SplashActivity with the same payload,
        // msg_click set to true and the notification id (0 when absent). This activity finishes at
        // once, and the return skips EventBus registration and all later setup.
        if (mModel != null && !GlobalData.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, SplashActivity.class);
            intent.putExtra("msg_click", true);
            intent.putExtra("msg_model", mModel);
            int notifyId = getIntent().getIntExtra("nid", 0);
            intent.putExtra("nid", notifyId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }
        try {
            mProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainApplication.getInstance().addActivity(MainActivity.this);
        mImageHelper = new ImageHelper(MainActivity.this);
        // Registered here and unregistered in onDestroy; the onEvent and onEventMainThread methods
        // below receive the posted events.
        EventBus.getDefault().register(this);
        // The flag is written as false and read straight back, so mIsShowWebMap is false after
        // every onCreate.
        mSharedPreferences = getSharedPreferences("web_map_shared", MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("is_show_web_map", false);
        editor.commit();
        mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
        Log.e("yzy", "onCreate:mSavedInstanceState " + mSavedInstanceState);
        // The home button is checked only on a fresh start. On recreation the radio group's
        // restored state and the saved currentId decide which tab is shown.
        if (mSavedInstanceState == null) {
            RadioButton radioButton = (RadioButton) mRadioGroup.findViewById(mState);
            radioButton.setChecked(true);
        }
        initView(savedInstanceState);
        // Marks the app as running; both exit paths in this class reset it to false.
        SharedPre.getInstance(this).saveAppstatus(true);
        //6.0以上权限申请
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && !SharedPre.getInstance(this).getAutoLogin()){
            PermissionsUtil.checkAndRequestPermissions(this);
        }
        // Registers the push tags and then calls notifiClick, so a notification tap on a cold
        // start is routed only after the tabs exist.
        setPushsAliasAndTagsByPlatform();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // On API 23 and above the update check needs write access to external storage. Without
            // it the explanation dialog is shown, and a later grant under request code 11 starts
            // the check through handleGrantResults.
            if(ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ==PackageManager.PERMISSION_GRANTED){
                //检查版本更新
                versionUpdate("TAG_SHOW_UPDATE_INFO");
            }else {
                showPermissionsEffectDialog();
            }
        }else {
            //检查版本更新
            versionUpdate("TAG_SHOW_UPDATE_INFO");
        }
        try {
            // Fetched a second time into mSProxy; any exception is printed and leaves the field
            // null.
            mSProxy = ServiceProcessProxy.getInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the AppManager.addActivity call in onCreate.
        AppManager.removeActivity(MainActivity.this);
        if ("1".equals("2") && "1".equals(GlobalData.ROOM_TYPE) && mHuaweiApiClient != null) {
            mHuaweiApiClient.disconnect();
        }
        EventBus.getDefault().unregister(this);
    }



    /**
     * 权限授权情况
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The super call keeps the framework's dispatch of results to fragments; this class then
        // handles its own request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handleGrantResults(requestCode,grantResults);
    }

    /**
     * 根据不同权限的授权情况做出对应的 事件处理
     * @param requestCode
     * @param grantResults
     */
    private void handleGrantResults(int requestCode, int[] grantResults) {
        // Only request code 11, the one sent by showPermissionsEffectDialog, is handled. A grant
        // starts the update check, while a denial or an empty result (a cancelled request) shows
        // the dialog again. The user therefore loops until granting the permission or choosing
        // exit.
        switch (requestCode){
            case 11:
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    versionUpdate("TAG_SHOW_UPDATE_INFO");
                }else {
                    showPermissionsEffectDialog();
                }
                break;
            default:
                break;
        }
    }

    public void showPermissionsEffectDialog(){
        // The dialog cannot be cancelled, so the user must pick one of its two buttons: OK asks
        // for the permission again, and exit clears the user, marks the app stopped, removes all
        // notifications and finishes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.permissions_request_external_storage))
                .setPositiveButton(getString(R.string.common_text_OK), new DialogInterface.OnClickListener() {
                    // requestPermissions exists only from API 23; this dialog is reached only on
                    // the API 23 paths in onCreate and handleGrantResults.
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                11);
                    }
                }).setNegativeButton(getString(R.string.common_text_exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                GlobalData.setUser(null);
                SharedPre.getInstance(MainActivity.this).saveAppstatus(false);
                NotificationManager nm = (NotificationManager) MainActivity.this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    @OnClick({})
    public void onClick(View v){
    }


    /**
     * 处理用户后台触发通知栏点击跳转到告警界面
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e(TAG, "===onNewIntent==处理通知栏事件");
        // Handles a notification tap while this activity already exists, which needs both a
        // "msg_model" payload and a true "msg_click" extra.
        mModel = (NotifiPushModel) intent.getSerializableExtra("msg_model");
        boolean isNotifi = intent.getBooleanExtra("msg_click", false);
        if (mModel != null && isNotifi) {
            NotificationManager manager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int notifyId = getIntent().getIntExtra("nid", 0);
            manager.cancel(notifyId);
            // The type "cancleVehicleShare" is compared case-insensitively and opens
            // MyCarsActivity. Every other type opens AlarmActivity, and both receive the imei.
            if (mModel.type.equalsIgnoreCase("cancleVehicleShare")) {
                //跳转到共享管理
                mImei = mModel.imei;
                Intent intent1 = new Intent(MainActivity.this, MyCarsActivity.class);
                intent1.putExtra("imei", mImei);
                Log.e("yzy", "onNewIntent: " + mImei);
                startActivity(intent1);
            } else {
                //跳转到告警详情
                mImei = mModel.imei;
                Intent jumpIntent = new Intent(MainActivity.this, AlarmActivity.class);
                jumpIntent.putExtra("imei", mImei);
                Log.e("yzy", "onNewIntent: " + mImei);
                startActivity(jumpIntent);
            }
        }
    }



    private void deleteGoneFile(ADListBean newAdListBean,ADListBean oldAdListBean){
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer buffer = new StringBuffer("");
                for (ADbean adbean:newAdListBean.getAdList()){
                    buffer.append(adbean.getUrl()+",");
                }
                for (ADbean adbean:oldAdListBean.getAdList()){
                    if (!buffer.toString().contains(adbean.getUrl())){
                        String fileName = null;
                        if (adbean.getAdType()==2)
                            fileName = adbean.getPics().split("/")[adbean.getPics().split("/").length-1];
                        else if(adbean.getAdType()==3)
                            fileName = adbean.getVideoUrl().split("/")[adbean.getVideoUrl().split("/").length-1];
                        else
                            return;
                        LogUtil.w(">>>>>>> 删除新广告里不存在的文件："+fileName);
                        File file = new File(mFilePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File fileObj = new File(mFilePath, fileName);
                        if (fileObj.exists()){
                            fileObj.delete();
                        }
                    }
                }
            }
        }).start();
    }



    /**
     * Built once when the class loads, from the external storage root plus C.ADS_PATH.
     */
    public static final String mFilePath =
            Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator
                    + C.ADS_PATH;

    /**
     * Schedules one back-stack pop and reports whether there was an entry to pop; onKeyDown
     * consumes the back key when this returns true.
     */
    public synchronized boolean popFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        } else {
            return false;
        }
    }

    public ImageHelper getImageLoader() {
        return mImageHelper;
    }

    /**
     * Gives the fragment on top of the back stack the first chance at a key. The entry's name is
     * used as the fragment tag, so only a fragment pushed with matching name and tag is found, and
     * the cast requires it to be a BaseFragment. An empty back stack intercepts nothing.
     */
    private boolean onKeyDownIntercept(final int keyCode, final KeyEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count == 0) {
            return false;
        }
        String fragmentTag = fragmentManager.getBackStackEntryAt(count - 1).getName();
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentTag);
        return null != fragment && fragment.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling order: the top fragment first, then an open share panel, then a back-stack
        // pop, and finally the double-press exit.
        if (onKeyDownIntercept(keyCode, event)) {
            return true;
        }
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != mShareHelper && mShareHelper.isShow()) {
                mShareHelper.dismiss();
                return true;
            } else {
                if (popFragment()) {
                    return true;
                } else {
                    // exitApp returns false only when it has already killed the process; in every
                    // other case the back key is consumed here.
                    if (exitApp(null)) {
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出应用程序
     *
     * @param dialog
     */
    private boolean exitApp(Dialog dialog) {
        // Two presses within 1000 ms exit the app. For example, a press at t=5000 stores 5000 and
        // shows the toast, and a press at t=5600 gives 600 < 1000, so the app exits. While rating
        // is due, mPressBackTime is not updated, so these presses do not start the double-press
        // timer.
        long mNowTime = System.currentTimeMillis();
        if ((mNowTime - mPressBackTime) < 1000) {
            if (dialog != null) {
                dialog.dismiss();
            }
            GlobalData.setUser(null);
            SharedPre.getInstance(this).saveAppstatus(false);
            NotificationManager nm =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
            // The process is killed after the user, the app status and all notifications have been
            // cleared, so those steps must come first.
            android.os.Process.killProcess(android.os.Process.myPid());
            finish();
            return false;
        } else {
            if (isVilableRate()) {
                if (mRatePopWindow == null) {
                    // Created only once; later presses while rating is still due show nothing and
                    // are consumed.
                    mRatePopWindow = new RatePopWindow(this);
                    mRatePopWindow.setRateWindowClickListener(this);
                    mRatePopWindow.showWindow();
                }
            } else {
                mPressBackTime = mNowTime;
                ToastUtil.showToast(this, getString(R.string.common_tip_exit_app));
            }
            return true;
        }
    }

    /**
     * 判断是否满足评分条件
     *
     * @return
     */
    private boolean isVilableRate() {
        // Rating is due when it was never recorded (0) or at least 30 days ago, and
        // Functions.isRateApp also accepts this package. 3600*24*30*1000L is 2,592,000,000 ms. A
        // gap of 29 days divides to 0 and fails, while 31 days divides to 1 and passes.
        long mPastRateTime = SharedPre.getInstance(this).getAppRateTime();
        long mNowRateTime = System.currentTimeMillis();
        return ((mPastRateTime == 0 || ((mNowRateTime - mPastRateTime) / (3600 * 24 * 30 * 1000L)) > 0)) && com.fennovel.app.common.Functions.isRateApp(getPackageName());
    }

    /**
     * 显示等待框
     */
    public void showProgressDialog(String msg, boolean isCancel) {
        // Any existing dialog is dismissed first, so at most one wait dialog is shown.
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(this, msg, isCancel);
    }

    /**
     * 关闭等待框
     */
    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 设置极光推送标签
     */
    public void setAliasAndTags() {
        // Push is resumed first if it was stopped, so the new tags take effect.
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.resumePush(getApplicationContext());
        }
        Set<String> tags = new HashSet<>();
        // With no logged-in user the tag set stays empty. For a user with id "42" and userType
        // "1", the tags are {"42", "userType_1"}, or {"42", "test_userType_1"} when API_HOST is
        // the test host.
        if (GlobalData.getUser() != null) {
            tags.add(GlobalData.getUser().id);
            LogUtil.i("JPush ===oter platform==setAliasAndTagsByPlatform tag:" + GlobalData.getUser().id);
            if (!Constant.API_HOST.equals(Constant.TEST_HOST)) {
                tags.add("userType_" + GlobalData.getUser().userType);
            } else {
                tags.add("test_userType_" + GlobalData.getUser().userType);
            }
        }
        // setTags reports its completion to gotResult on this activity.
        JPushInterface.setTags(MainApplication.getInstance(), tags, MainActivity.this);
    }

    /**
     * 按推送平台设置告警推送别名和标签
     */
    public void setPushsAliasAndTagsByPlatform() {
        if ("1".equals("2")) {
            if ("2".equals(GlobalData.ROOM_TYPE)) {
                //小米推送
                String alias = GlobalData.getUser().id;
                if (Constant.API_HOST.equals(Constant.TEST_HOST)) {
                    MiPushClient.setAlias(MainActivity.this, alias, null);
                    String tag = "test_userType_" + GlobalData.getUser().userType;
                    MiPushClient.setAlias(MainActivity.this, tag, null);
                    LogUtil.e(TAG, "===isMiuiRom==setAliasAndTagsByPlatform===alias" + alias);
                    // 订阅主题
                    MiPushClient.subscribe(MainActivity.this, alias, null);
                    MiPushClient.subscribe(MainActivity.this, tag, null);
                } else {
                    MiPushClient.setAlias(MainActivity.this, alias, null);
                    String tag = "userType_" + GlobalData.getUser().userType;
                    MiPushClient.setAlias(MainActivity.this, tag, null);
                    LogUtil.e(TAG, "===isMiuiRom==setAliasAndTagsByPlatform===alias" + alias);
                    // 订阅主题
                    MiPushClient.subscribe(MainActivity.this, alias, null);
                    MiPushClient.subscribe(MainActivity.this, tag, null);
                }
                GlobalData.PUSH_TOPIC_USER_ID = GlobalData.getUser().id;
                GlobalData.PUSH_TOPIC_USER_TYPE = GlobalData.getUser().userType;
            } else if ("1".equals(GlobalData.ROOM_TYPE)) {
                //华为推送
                LogUtil.e(TAG, "===isHuaweiRom==setAliasAndTagsByPlatform");
                initHuaiWeiPush();
            } else {
                LogUtil.e(TAG, "===oter platform==setAliasAndTagsByPlatform");
                setAliasAndTags();
            }
        } else {
            //极光推送
            LogUtil.e("JPush ===oter platform==setAliasAndTagsByPlatform");
            setAliasAndTags();
        }
        // Routes a pending notification from the launch intent once the push registration above
        // has run.
        notifiClick();
    }

    @Override
    public void gotResult(int arg0, String arg1, Set<String> arg2) {
        // Completion callback for setTags; its result is only logged.
        LogUtil.e(TAG, "arg0=" + arg1 + "    arg1=" + arg2);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        // -1 makes the three-argument version use a plain startActivity without waiting for a
        // result.
        startActivity(cls, bundle, -1);
    }

    public void startActivity(Class<?> cls, Bundle bundle, int iRequestCode) {
        Intent intent = new Intent(MainActivity.this, cls);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        // Any request code of 0 or more starts the activity for a result, which then arrives in
        // onActivityResult.
        if (iRequestCode >= 0) {
            startActivityForResult(intent, iRequestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answer to resolveError from the HMS failure listener. When the resolution reports code
        // 0, the client reconnects unless it is already connecting or connected. Other codes and
        // non-OK results are only logged.
        if (requestCode == REQUEST_HMS_RESOLVE_ERROR) {
            if (resultCode == Activity.RESULT_OK) {
                int errorCode = data.getIntExtra("intent.extra.RESULT", 0);
                if (errorCode == 0) {
                    Log.i(TAG, "错误成功解决");
                    //尝试再次连接华为移动服务
                    if (!mHuaweiApiClient.isConnecting() && !mHuaweiApiClient.isConnected()) {
                        mHuaweiApiClient.connect();
                    }
                } else if (errorCode == 13) {
                    Log.i(TAG, "解决错误过程被用户取消");
                } else if (errorCode == 8) {
                    Log.i(TAG, "发生内部错误，重试可以解决");
                } else {
                    Log.i(TAG, "未知返回码");
                }
            } else {
                Log.i(TAG, "调用解决方案发生错误");
            }
        }
    }



    /**
     * EventBus calls this on the main thread for every posted EventBusModel. Several independent
     * checks follow, so one event can match more than one of them.
     */
    public void onEventMainThread(final EventBusModel model) {
        // Events of types 3 and 4 from the push receiver switch the alarm tab icon. Type 3 also
        // sets GlobalData.isPush.
        if (model.type == 3 && model.flag.equals(
                "com.fennovel.app.modules.message.jpush.JPushReceiver") &&
                model.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
            GlobalData.isPush = true;
            mAlerButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_menu_alarm_news, 0, 0);
        }
        // 推送消息主题(有无未读的推送事件)
        if (model.type == 4 && model.flag.equals(
                "com.fennovel.app.modules.message.jpush.JPushReceiver") &&
                model.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
            mAlerButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_menu_alarm, 0, 0);
        }
        //获取配置全局配置主题
        if (model.flag.equals(C.message.getSuccessFlag("GetConfigure"))) {
            PackageModel data = (PackageModel) model.getData();
            if (model.getCode() == 0 && !data.isNullRecord) {
                LogUtil.e("lun", "==================用户消息全局配置================");
                if (((Configure) data.getData()).sound.equals("0")) {
                    SharedPre.getInstance(this).saveNoise(false);
                } else {
                    SharedPre.getInstance(this).saveNoise(true);
                }
                if (((Configure) data.getData()).shock.equals("0")) {
                    SharedPre.getInstance(this).saveVibrate(false);
                } else {
                    SharedPre.getInstance(this).saveVibrate(true);
                }
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetConfigure"))) {
        } else if (model.flag.equals("com.fennovel.app.modules.message.push.huaiwei.get.token") &&
                model.caller.equals("com.fennovel.app.modules.message.push.huaiwei.get.token")) {
            // The token is sent to the server through mProxy with the logged-in user's id, so a
            // user must be set when this event arrives.
            String token = (String) model.data;
            Log.i(TAG, "回调获取Token成功==上报Token" + token);
            //上报Token 给自己的服务器
            mProxy.Method("push_haiwei", GlobalData.getUser().id, token);
        } else if (model.flag.equals("com.fennovel.app.modules.message.push.get.msg") &&
                model.caller.equals("com.fennovel.app.modules.message.push.get.msg")) {
            String msg = (String) model.data;
            Log.i(TAG, "回调收到友盟推送消息" + msg);

        }
        // The server's answer to the token report is only logged, whether it succeeded or failed.
        if (model.flag.equals(C.message.getSuccessFlag("push_haiwei"))) {
            PackageModel data = (PackageModel) model.getData();
            if (data.code == 0 && !data.isNullRecord) {
                Log.i(TAG, "回调获取Token成功==上报Token==getSuccessFlag 成功==" + model.msg + "====" + model.data);
            } else {
                Log.i(TAG, "回调获取Token成功==上报Token==getFailureFlag " + model.msg + "====" + model.data);

            }
        } else if (model.flag.equals(C.message.getFailureFlag("push_haiwei"))) {
            Log.i(TAG, "回调获取Token成功==上报Token==getFailureFlag " + model.msg + "====" + model.data);

        }
        // Moves the selection from the "me" tab to the home tab and shows fragment 0.
        if (model.flag.equals("switch_to_index") && model.caller.equals("switch_to_index")) {
            RadioButton radioButton = (RadioButton) mRadioGroup.findViewById(R.id.main_rb_me);
            radioButton.setChecked(false);
            RadioButton radioButton1 = (RadioButton) mRadioGroup.findViewById(R.id.main_rb_home);
            radioButton1.setChecked(true);
            switchFragment(0);
        }


    }

    //跳转回首页页面
    public void onEvent(String key) {
        // Any String posted on the default bus lands here, whatever its value. mState is set to
        // home before the listener is re-installed and home is checked, so the listener treats
        // home as the previous tab while the radio group unchecks the tab that was showing.
        Log.e("yzy", "onEvent: " + key);
        mState = R.id.main_rb_home;
        initialMenu();

        RadioButton mainHome = (RadioButton) mRadioGroup.findViewById(mState);
        mainHome.setChecked(true);

    }

    /**
     * Filled by ViewUtils.inject in onCreate. onCreate, initialMenu and the event handlers look up
     * the tab buttons through it.
     */
    @ViewInject(R.id.radio_group)
    private RadioGroup mRadioGroup;

    private void notifiClick() {
        LogUtil.e("MainAct---notifiClick");
        //处理用户失活状态从推送栏启动应用
        if (mModel != null && getIntent().getBooleanExtra("msg_click", false)) {
            if (mModel.type.equalsIgnoreCase("cancleVehicleShare")) {
                //跳转到共享管理
                mImei = mModel.imei;
                Intent jumpIntent = new Intent(MainActivity.this, MyCarsActivity.class);
                jumpIntent.putExtra("imei", mImei);
                Log.e("cjk", "notifiClick:cancleVehicleShare");
                startActivity(jumpIntent);
            } else {
                // The tapped notification is removed only on the alarm path; the vehicle-share
                // path leaves it in place.
                NotificationManager manager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int notifyId = getIntent().getIntExtra("nid", 0);
                manager.cancel(notifyId);
                //跳转到告警详情
                mImei = mModel.imei;
                Log.e("cjk", "notifiClick:AlarmActivity");
                Intent jumpIntent = new Intent(MainActivity.this, AlarmActivity.class);
                jumpIntent.putExtra("imei", mImei);
                startActivity(jumpIntent);
            }
        }
    }


    /**
     * 初始化视图
     *
     * @param savedInstanceState
     */
    private void initView(Bundle savedInstanceState) {
        Log.e("yzy", "onCreate:initView ");
        // Fragments are set up before the menu listener, so the listener's switchFragment calls
        // always find all four slots filled.
        initFragments(savedInstanceState);
        initialMenu();
    }

    /**
     * 初始化主框架
     *
     * @param savedInstanceState
     */
    private void initFragments(Bundle savedInstanceState) {
        mFragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragments.size(); i++) {
            //获取Fragment中已存在的Fragment(查找fragment)
            fragments.set(i, mFragmentManager.findFragmentByTag(PAGE_TAGS.get(i)));
            if (fragments.get(i) == null) {
                try {
                    fragments.set(i, fragmentClasses.get(i).newInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("yzy", "onCreate:initView initFragments" + e);
                }
            }
            //判断是否已经添加
            if (fragments.get(i).isAdded()) {
                //已添加的fragment先全部隐藏，之后只显示当前页
                mFragmentManager.beginTransaction().hide(fragments.get(i)).commitAllowingStateLoss();
            }
        }
        //恢复保存的当前页
        if (savedInstanceState != null) {
            int savedCurrentId = savedInstanceState.getInt(SAVED_CURRENT_ID, 0);
            // A saved index is used only inside the checked range; anything else keeps the default
            // 0.
            if (savedCurrentId >= 0 && savedCurrentId <= 4) {
                currentId = savedCurrentId;
            }
        }
        // Shows the restored or default tab; at this point currentId equals the target, so the
        // hide and show act on the same fragment and it ends up visible.
        switchFragment(currentId, false);
    }

    private void switchFragment(int id) {
        switchFragment(id, true);
    }

    /**
     * Bundle key shared by onSaveInstanceState and initFragments.
     */
    private static final String SAVED_CURRENT_ID = "currentId";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets initFragments show the same tab after the activity is recreated.
        outState.putInt(SAVED_CURRENT_ID, currentId);
    }

    private void switchFragment(int id, boolean useAnimation) {
        // Hides the fragment at currentId and shows the one at id, adding it to the container
        // under its PAGE_TAGS tag on first use. For example, going from 0 to 2 for the first time
        // hides home, adds YunBaoFragment with tag "YunBaoFragment.class" and shows it.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (fragments.get(id).isAdded()) {
            //如果加载了Fragment这隐藏旧的Fragment显示新的Fragment
            transaction.hide(fragments.get(currentId));
            transaction.show(fragments.get(id));
        } else {
            //隐藏老的 加载新的 显示新的
            transaction.hide(fragments.get(currentId));
            //这个id就是framelayout的id 所以肯定只会显示一个 所以很多Activity加载Fragment都有一个装载的容器
            transaction.add(R.id.app_main_fragment_container, fragments.get(id), PAGE_TAGS.get(id));
            transaction.show(fragments.get(id));
        }
        transaction.setTransitionStyle(4099);
        transaction.commitAllowingStateLoss();
        // Updated after the commit, so the next switch hides this fragment.
        currentId = id;
    }

    private void versionUpdate(String tag) {
        try {
            // The package name and versionCode of this app are read and passed as strings to
            // UpdateManager, which reports back through the UpdateCallBack methods below.
            PackageInfo pi = MainApplication.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0);
            //软件名称
            String version_packageName = pi.packageName;
            PackageInfo packageInfo = getApplicationContext().getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            // 版本code
            String version_code = packageInfo.versionCode + "";
            // Each call replaces the previous manager. The tag passed in is the show or hide value
            // chosen by the caller.
            mUpdateManager = new UpdateManager(tag);
            mUpdateManager.setUpdateCallBack(this);
            mUpdateManager.execute(version_packageName, version_code);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initialMenu() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The previous tab's button is unchecked by hand and mState now records the new
                // one before the fragment switch.
                RadioButton radioButton = (RadioButton) mRadioGroup.findViewById(mState);
                radioButton.setChecked(false);
                mState = checkedId;
                RadioButton radioButton1 = (RadioButton) mRadioGroup.findViewById(mState);
                radioButton1.setChecked(true);
                // Radio ids map to fragment indexes 0 to 3 in PAGE_TAGS order. Every tab change
                // also posts the refresh event.
                switch (checkedId) {
                    case R.id.main_rb_home:
                        switchFragment(0, false);
                        tabClicked();
                        break;
                    case R.id.main_rb_list:
                        switchFragment(1, false);
                        tabClicked();
                        break;
                    case R.id.main_rb_alarm:
                        switchFragment(2, false);
                        tabClicked();
                        break;
                    case R.id.main_rb_me:
                        switchFragment(3, false);
                        tabClicked();
                        break;
                }
            }
        });

    }

    private void tabClicked() {
        // Posts a "refreshDeviceList" model on the default bus to every subscriber of
        // EventBusModel.
        EventBusModel model = new EventBusModel();
        model.flag = "refreshDeviceList";
        model.caller = "refreshDeviceList";
        EventBus.getDefault().post(model);
    }


    /**
     * 华为推送初始化
     */
    private void initHuaiWeiPush() {
        //创建HuaweiApiClient对象
        mHuaweiApiClient = new HuaweiApiClient.Builder(this)
                //添加华为推送API
                .addApi(HuaweiPush.PUSH_API)
                //添加连接回调（ConnectionCallbacks）
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {

                        // The token is requested only after a successful connection.
                        LogUtil.e(TAG, "===mHuaweiApiClient==onConnected");
                        //连接成功后获取Token
                        getHuaiWeiPushTokenAsyn();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // Reconnects after a suspension, which later leads back to onConnected and
                        // a new token request.
                        LogUtil.e(TAG, "===mHuaweiApiClient==onConnectionSuspended==" + cause);
                        //连接断开后重新连接
                        mHuaweiApiClient.connect();
                    }
                })
                //添加监听失败结果回调（OnConnectionFailedListener）
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        LogUtil.e(TAG, "===mHuaweiApiClient==onConnectionFailed" +
                                "" + result.getErrorCode());
                        // Only user-resolvable errors are handled. The resolution is posted to the
                        // main looper so resolveError runs on the main thread whatever thread
                        // delivered the failure, and its answer returns to onActivityResult under
                        // REQUEST_HMS_RESOLVE_ERROR.
                        if (HuaweiApiAvailability.getInstance().isUserResolvableError(
                                result.getErrorCode())) {
                            //HuaweiApiClient链接失败的返回码
                            final int errorCode = result.getErrorCode();
                            final Activity activity = MainActivity.this;
                            Handler mHandler = new Handler(getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HuaweiApiAvailability.getInstance().resolveError(
                                            activity, errorCode, REQUEST_HMS_RESOLVE_ERROR);
                                }
                            });
                        }
                    }
                })
                .build();
        // The connection result arrives asynchronously in the callbacks above.
        mHuaweiApiClient.connect();//进行连接，连接结果会回调 ConnectionCallbacks 和 OnConnectionFailedListener
    }

    /**
     * 异步获取PushToken
     */
    private void getHuaiWeiPushTokenAsyn() {
        // When the client is not connected it only reconnects and returns; onConnected then calls
        // this method again.
        if (!mHuaweiApiClient.isConnected()) {
            Log.i(TAG, "获取token失败，原因：HuaweiApiClient未连接");
            mHuaweiApiClient.connect();
            return;
        }
        Log.i(TAG, "异步接口获取push token");
        HuaweiPush.HuaweiPushApi.getToken(mHuaweiApiClient).setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult tokenResult) {
            }
        });
    }

    @Override
    public void connectionSuccess() {

    }

    @Override
    public void connectionFailed(boolean isFromUser) {

    }

    @Override
    public void searchBleDevice(BluetoothDevice device) {

    }

    @Override
    public void startScanDevice() {

    }

    @Override
    public void endScanDevice() {

    }

    @Override
    public void scanTimeOut() {

    }

    @Override
    public void disconnect(boolean isFromUser) {

    }

    @Override
    public void getData(String data) {

    }

    @Override
    public void onSelectedRate(int rate) {

    }

    @Override
    public void cmdTimeTimeOut(int requestCode) {

    }

    @Override
    public void bluetoothOff() {

    }

    @Override
    public void bluetoothOn() {

    }

    @Override
    public void onUpdateResponse(UpdateInfo updateInfo) {
        // The dialog is shown in both cases. When the activity is hidden, the download is also
        // cancelled right after the dialog is added.
        if (isVisible){
            showUpdateDialog(updateInfo);
        }else {
            showUpdateDialog(updateInfo);
            mUpdateManager.cancelDownload();
        }
    }

    private void showUpdateDialog(UpdateInfo updateInfo) {
        // Any earlier dialog under the same tag is removed synchronously first, so at most one
        // DownloadDialog exists, and checkUpdateState and dismissUpdateDialog find the current
        // one.
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("DownloadDialog");
        if (prev != null) {
            fm.beginTransaction().remove(prev).commitNowAllowingStateLoss();
        }
        mDownloadDialog = DownloadDialog.newInstance(updateInfo);
        mDownloadDialog.setOnUpdateEventListener(this);
        fm.beginTransaction().add(mDownloadDialog, "DownloadDialog").commitNowAllowingStateLoss();
    }

    @Override
    public void onUpdateError(String errorMsg) {
        dismissUpdateDialog();
    }

    private void dismissUpdateDialog() {
        // Removing the dialog by tag is harmless when none exists.
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("DownloadDialog");
        if (prev != null) {
            fm.beginTransaction().remove(prev).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onUpdateFileSuccess(File file) {
        // The dialog is closed before the check, so a rejected file leaves no dialog open and
        // nothing is installed.
        dismissUpdateDialog();
        if (!isSignedAsThisApp(file)) {
            LogUtil.e("vApkFile signature mismatch");
            return;
        }
        installApk(MainApplication.getInstance(), file);
    }

    /**
     * Returns true only for an existing package file that can be parsed, carries at least one
     * signature, has this app's package name and has the same signatures as the installed app. Any
     * other case returns false.
     */
    private boolean isSignedAsThisApp(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, which
        // the next check treats as a mismatch.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures element by element in order, so a package
            // signed with a different or extra certificate is rejected.
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onUpdateProgress(long fileLength, long downLoadFileSize) {
        // The multiplication comes before the division so the percentage keeps its precision. For
        // example, 500,000 of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25.
        int progress = (int) ((downLoadFileSize * 100) / fileLength);
        if (mDownloadDialog != null) {
            mDownloadDialog.updateProgress((int) fileLength,(int) downLoadFileSize, progress);
        }
    }

    @Override
    public void onUpdateStart(long fileLength) {
        if (mDownloadDialog != null) {
            // The dialog receives the total length as an int.
            mDownloadDialog.startUpdate((int) fileLength);
        }
    }

    @Override
    public void onUpdateSure() {
        // If a manager exists and is waiting, its download starts. With no manager, or one that is
        // not waiting, a new check runs with the hide tag.
        if (mUpdateManager == null){
            versionUpdate("TAG_HIDE_UPDATE_INFO");
        }else if (mUpdateManager.isAwait()){
            mUpdateManager.startDownLoad();
        }else {
            versionUpdate("TAG_HIDE_UPDATE_INFO");
        }
    }

    @Override
    public void onUpdateCancel() {
        // Stops the download of the current manager when the user cancels in the dialog.
        mUpdateManager.cancelDownload();
    }

    private void installApk(Context context, File file) {
        //7.0及以上通过FileProvider提供安装包的Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            if (file.exists()) {
                LogUtil.e("vApkFile exists");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
