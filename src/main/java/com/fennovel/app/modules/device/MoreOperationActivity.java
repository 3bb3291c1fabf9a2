/*
 * Shows the menu of further actions for one device. It takes a Device from the launching intent
 * and turns each tapped tile into either a new screen, with the device's fields passed in a
 * Bundle, or a server call. onCreate and initView hide tiles according to device flags and user
 * state. Unbinding and position sharing are the flows that go through the server: mSProxy.Method
 * sends the request, and the reply comes back as an EventBusModel event to onEventMainThread,
 * matched by the success or failure flag for each method name. ShareHelper platform callbacks are
 * turned into message codes for handler, which shows the toasts.
 */
package com.fennovel.app.modules.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.android.gms.maps.model.LatLng;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.MyLatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.device_more_opration_activity)
public class MoreOperationActivity extends BaseActivity implements ShareHelper.SharePlatformActionListener, ShareHelper.ShareConfirmListener {

    @ViewInject(R.id.device_fence_track_layout)
    FrameLayout mFrameLayout;

    @ViewInject(R.id.device_operation_remote_control)
    FrameLayout vRemoteControl;

    @ViewInject(R.id.device_operation_share_layout)
    FrameLayout mShare;

    @ViewInject(R.id.device_operation_controller_layout)
    FrameLayout mConsole;

    @ViewInject(R.id.device_operation_vehicel_condition)
    FrameLayout mCondition;

    @ViewInject(R.id.device_operation_record_layout)
    FrameLayout mRecord;

    @ViewInject(R.id.device_operation_unbind_layout)
    FrameLayout mUnbund;

    @ViewInject(R.id.tv_console)
    TextView tvConsole;

    @ViewInject(R.id.tv_unbind)
    TextView tvUnbind;
    @ViewInject(R.id.tv_alerts)
    TextView tvAlerts;
    @ViewInject(R.id.tv_details)
    TextView tvDetails;
    @ViewInject(R.id.tv_find_car)
    TextView tvFindCar;
    @ViewInject(R.id.tv_fence)
    TextView tvFence;
    @ViewInject(R.id.tv_command)
    TextView tvCommand;

    @ViewInject(R.id.tv_remote_control)
    TextView tvRemoteControl;

    @ViewInject(R.id.tv_record)
    TextView tvRecord;
    @ViewInject(R.id.tv_track)
    TextView tvTrack;
    @ViewInject(R.id.tv_playback)
    TextView tvPlayBack;
    @ViewInject(R.id.tv_share)
    TextView tvShare;
    @ViewInject(R.id.tv_vehicel_condition)
    TextView tvCondition;


    /**
     * Comes from the "device" extra and is dereferenced without a check, so the launching intent
     * must supply it. onCreate may fill its latLng, and the controller and fence tiles may
     * overwrite latLng.mLatLng on this shared object.
     */
    private Device mDevice;
    /**
     * Rebuilt at the start of every onClick, so extras from an earlier tap never reach the next
     * screen.
     */
    private Bundle mBundle;
    private ShareHelper mShareHelper;
    /**
     * Kept as a field because the OK and Cancel listeners are created before builder.create().
     * They only run after the dialog exists.
     */
    private AlertDialog unbindDialog = null;
    /**
     * One Timer thread serves every countdown. time holds the seconds left on the code button and
     * is changed only inside runOnUiThread.
     */
    private Timer timer = new Timer();
    private int time = 60;
    /**
     * The current countdown task; each code request cancels the previous one before replacing it.
     */
    private TimerTask mTask;
    private boolean shoudCansel = false;
    /**
     * Hours the shared position link stays valid, sent as text with GetDeviceinfoDes. It is reset
     * to 1 whenever the share window opens and changed in onActivityResult.
     */
    private int mValidhour = 1;
    private String des = "";
    /**
     * Built in onEventMainThread from the server's ciphertext and read by onSystemShare.
     */
    private String shareUrl;
    private SharedPreferences mSharedPreferences;
    /**
     * Read once in onCreate. It chooses between the web and native screens for the track and
     * playback tiles.
     */
    private boolean mIsShowWebMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareHelper must exist before initView, which sets this activity as its listeners.
        mShareHelper = new ShareHelper(this);
        mShareHelper.init();
        // Registered here and unregistered in onDestroy, so server replies reach onEventMainThread
        // only while the activity lives.
        EventBus.getDefault().register(this);
        mDevice = (Device) this.getIntent().getSerializableExtra("device");
        initView();


        // The recording tile shows only when recordFlag equals "1", ignoring case. recordFlag must
        // not be null.
        if (mDevice.recordFlag.equalsIgnoreCase("1")) {
            mRecord.setVisibility(View.VISIBLE);
        } else {
            mRecord.setVisibility(View.GONE);
        }
        // latLng is filled only when a latitude string exists and no position is set yet. A
        // MyLatLng is built from the parsed latitude and longitude, then replaced by the result of
        // gpsConversion on it.
        if (null != mDevice.lat && null == mDevice.latLng) {
            mDevice.latLng = new MyLatLng(mDevice.latitudeAsDouble(), mDevice.longitudeAsDouble());
            mDevice.latLng = mDevice.latLng.gpsConversion(mDevice.latLng);
        }
        // The fence tile (device_fence_track_layout) is hidden unless GlobalData marks the user as
        // normal.
        if (!GlobalData.isNormalUser) {
            mFrameLayout.setVisibility(View.GONE);
        }

        // Sharing is offered only when getMyLatLng returns a position.
        if (mDevice.getMyLatLng() == null) {
            mShare.setVisibility(View.GONE);
        }

        // The value is read only here, so a change to this preference takes effect the next time
        // the activity is created.
        mSharedPreferences = getSharedPreferences("web_map_shared", Context.MODE_PRIVATE);
        mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);

    }

    /**
     * Sets every tile label from mLanguageUtil keys, wires the share callbacks and hides tiles
     * according to device flags. It uses mDevice and mShareHelper, so onCreate must set both
     * first.
     */
    private void initView() {
        tvUnbind.setText(mLanguageUtil.getString("common_unbind"));
        tvConsole.setText(mLanguageUtil.getString("common_controller"));
        tvAlerts.setText(mLanguageUtil.getString("common_alarm"));
        tvDetails.setText(mLanguageUtil.getString("common_info"));
        tvFindCar.setText(mLanguageUtil.getString("common_navagation_find_car"));
        tvFence.setText(mLanguageUtil.getString("common_fence"));
        tvCommand.setText(mLanguageUtil.getString("common_commond_set"));
        tvRecord.setText(mLanguageUtil.getString("common_redio"));
        tvTrack.setText(mLanguageUtil.getString("common_track"));
        tvPlayBack.setText(mLanguageUtil.getString("common_trace"));
        tvShare.setText(mLanguageUtil.getString("common_share_postion"));
        tvCondition.setText(mLanguageUtil.getString("common_vehicle_condition"));
        mShareHelper.setShareConfirmListener(this);
        mShareHelper.setSharePlatformActionListener(this);
        // The condition tile stays only when isOBDflag is exactly "1". A null flag also hides it,
        // because equals is called on the literal.
        if (!"1".equals(mDevice.isOBDflag)) {
            mCondition.setVisibility(View.GONE);
        }
        if (mDevice.rmonFlag) {
            vRemoteControl.setVisibility(View.VISIBLE);
            tvRemoteControl.setText(mLanguageUtil.getString("home_menu_remote_control"));
        } else {
            LogUtil.d("=======不显示远程监控");
            vRemoteControl.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNavigationBar() {
        // No back button is shown; the back key is handled in onKeyDown.
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_more_operation_text"));
    }


    @OnClick({R.id.device_operation_unbind_layout, R.id.device_operation_record_layout,
            R.id.device_operation_commond_layout, R.id.device_operation_controller_layout,
            R.id.device_operation_alarm_layout, R.id.device_operation_trace_layout,
            R.id.device_operation_track_layout, R.id.device_operation_info_layout,
            R.id.device_operation_search_layout, R.id.device_fence_track_layout,
            R.id.device_operation_share_layout, R.id.device_operation_vehicel_condition,
            R.id.device_operation_remote_control
    })
    public void onClick(View v) {
        mBundle = new Bundle();
        switch (v.getId()) {
            case R.id.device_operation_unbind_layout:
                // Users whose type is "3", ignoring case, must confirm with a verification code.
                // All other users get a plain confirmation, and the unbind request is sent with an
                // empty code.
                if (SharedPre.getInstance(this).getUserType().equalsIgnoreCase("3")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_more_unbind, null);
                    TextView phoneView = (TextView) dialogView.findViewById(R.id.tv_phone);
                    final EditText editText = (EditText) dialogView
                            .findViewById(R.id.ed_code);
                    final Button getCodeBt = (Button) dialogView
                            .findViewById(R.id.bt_getcode);
                    Button yesBt = (Button) dialogView.findViewById(R.id.bt_yes);
                    Button cancleBt = (Button) dialogView.findViewById(R.id.bt_cancle);

                    getCodeBt.setText(mLanguageUtil.getString("user_get_valid_code"));
                    editText.setHint(mLanguageUtil.getString("common_input_code"));
                    yesBt.setText(mLanguageUtil.getString("common_text_OK"));
                    cancleBt.setText(mLanguageUtil.getString("version_common_action_cancel"));

                    phoneView.setText(mLanguageUtil.getString("common_unbind") + ":" + GlobalData.getUser().loginUser);
                    getCodeBt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Disabling the button blocks repeat taps while the countdown runs.
                            // Cancelling the previous task keeps two tasks from decrementing time
                            // together.
                            getCodeBt.setEnabled(false);
                            if (mTask != null) {
                                mTask.cancel();
                            }
                            mTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // run executes on the Timer thread, so the button and the
                                    // shared time counter are changed on the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each tick shows the current value and then
                                            // decrements it: at 60 the label reads "60s", a second
                                            // later "59s", and so on. Once time reaches 0, the
                                            // button gets its original text back and is
                                            // re-enabled, the task cancels itself, and time and
                                            // GlobalData.mTime are set to 60.
                                            if (time <= 0) {
                                                getCodeBt.setEnabled(true);
                                                getCodeBt.setText(mLanguageUtil.getString("user_get_valid_code"));
                                                mTask.cancel();
                                                time = 60;
                                                GlobalData.mTime = 60;
                                            } else {
                                                getCodeBt.setText(time + "s");
                                            }
                                            time--;
                                        }
                                    });
                                }
                            };
                            // The first tick runs at once, then one tick every 1000 ms.
                            timer.schedule(mTask, 0, 1000);
                            // The countdown starts even when this returns. The request is sent
                            // only while GlobalData.mTime is 60 or more, the value this class
                            // restores when a countdown ends.
                            if (GlobalData.mTime < 60) {
                                return;
                            }
                            // The reply arrives in onEventMainThread under the SendUnbindValidCode
                            // flags.
                            mSProxy.Method("SendUnbindValidCode", "");
                        }
                    });
                    yesBt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String code = editText.getText().toString().trim();
                            // An empty or whitespace-only code leaves the dialog open and shows a
                            // hint instead.
                            if (code.equals("")) {
                                showToast(mLanguageUtil.getString("common_input_code"));
                                return;
                            }
                            // The dialog closes and a progress dialog opens before the request;
                            // onEventMainThread closes the progress dialog when any event arrives.
                            unbindDialog.dismiss();
                            showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                            unbindDevice(mDevice.imei, code);
                        }
                    });
                    cancleBt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            unbindDialog.dismiss();

                        }
                    });
                    builder.setView(dialogView);
                    // Not cancelable, so the back key and outside taps do not close it; only the
                    // OK and Cancel buttons do.
                    builder.setCancelable(false);
                    unbindDialog = builder.create();
                    unbindDialog.show();
                } else {
                    // This is the app's own dialog class from com.fennovel.app.views, not
                    // android.app.AlertDialog.
                    final com.fennovel.app.views.AlertDialog alertDialog = new com.fennovel.app.views.AlertDialog(this);
                    alertDialog.createDialog();
                    alertDialog.setMsg(mLanguageUtil.getString("is_unbind_current_device"));
                    alertDialog.hideWarnIcon(true);
                    alertDialog.setOkOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                            unbindDevice(mDevice.imei, "");
                        }
                    });
                    alertDialog.show();
                }
                break;
            case R.id.device_operation_record_layout:
                // The recording screen gets its own Bundle with the device's recording settings
                // instead of mBundle.
                Bundle bundleRecord = new Bundle();
                bundleRecord.putString("imei", mDevice.imei);
                bundleRecord.putString("mctype", mDevice.mcType);
                bundleRecord.putString("isSetTime", mDevice.isSetTime);
                bundleRecord.putString("longRecordValue", mDevice.longTimeRecordFlag);
                startActivity(DeviceRecordActivity.class, bundleRecord);
                break;
            case R.id.device_operation_commond_layout:
                // When Functions.isTasteAccount reports true, a toast is shown and no screen
                // opens.
                if (Functions.isTasteAccount(this)) {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    break;
                }
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("icon", mDevice.icon);
                startActivity(CommandActivity.class, mBundle);
                break;
            case R.id.device_operation_controller_layout:
                // When a position exists and the lat string is empty, the stored LatLng is
                // replaced with (0, 0) on the Device object before it is passed. The fence tile
                // repeats this rule.
                if (null != mDevice.latLng) {
                    if (mDevice.lat.isEmpty()) {
                        mDevice.latLng.mLatLng = new LatLng(0, 0);
                    }
                    mBundle.putParcelable("latlng", mDevice.latLng.mLatLng);
                }
                mBundle.putString("tripflag", mDevice.tripFlag);
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("icon", mDevice.icon);
                mBundle.putString("devicename", mDevice.getVehicleName());
                mBundle.putString("Status", mDevice.status);
                mBundle.putString("ActivationFlag", mDevice.activationFlag);
                mBundle.putString("ExpireFlag", mDevice.expireFlag);
                mBundle.putString("isobd", mDevice.isOBDflag);
                // The "arraylist" extra this activity received is forwarded unchanged.
                mBundle.putSerializable("arraylist", getIntent().getSerializableExtra("arraylist"));
                // userid is added only when a user is logged in and has an id.
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    mBundle.putSerializable("userid", GlobalData.getUser().id);
                }
                // A model type of "V50+", ignoring case, opens its own control screen; every other
                // type uses DeviceControlActivity.
                if (mDevice.mcType.equalsIgnoreCase("V50+")) {
                    startActivity(V50ControlActivity.class, mBundle);
                } else {
                    startActivity(DeviceControlActivity.class, mBundle);
                }
                break;
            case R.id.device_operation_alarm_layout:
                mBundle.putString("imei", mDevice.imei);
                startActivity(AlarmActivity.class, mBundle);
                break;
            case R.id.device_operation_trace_layout:
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("icon", mDevice.icon);
                mBundle.putString("devicename", mDevice.getVehicleName());
                mBundle.putString("tripflag", mDevice.tripFlag);
                mBundle.putString("isobd", mDevice.isOBDflag);
                // Web or native playback is chosen by the preference read in onCreate.
                if (mIsShowWebMap) {

                    startActivity(DevicePointWebActivity.class, mBundle);
                } else {

                    startActivity(DevicePointActivity.class, mBundle);
                }
                break;
            case R.id.device_operation_track_layout:
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("devicename", mDevice.getVehicleName());
                mBundle.putString("ActivationFlag", mDevice.activationFlag);
                mBundle.putString("ExpireFlag", mDevice.expireFlag);
                mBundle.putSerializable("arraylist", getIntent().getSerializableExtra("arraylist"));
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    mBundle.putSerializable("userid", GlobalData.getUser().id);
                }
                if (mIsShowWebMap) {
                    startActivity(DeviceTrackWebActivity.class, mBundle);
                } else {
                    startActivity(DeviceTrackActivity.class, mBundle);
                }
                break;
            case R.id.device_operation_info_layout:
                mBundle.putString("imei", mDevice.imei);
                startActivity(DeviceDetailActivity.class, mBundle);
                break;
            case R.id.device_operation_search_layout:
                mBundle.putString("imei", mDevice.imei);
                startActivity(NavigationActivity.class, mBundle);
                break;
            case R.id.device_fence_track_layout:
                if (null != mDevice.latLng) {
                    if (mDevice.lat.isEmpty()) {
                        mDevice.latLng.mLatLng = new LatLng(0, 0);
                    }
                    mBundle.putParcelable("latlng", mDevice.latLng.mLatLng);
                }
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("ActivationFlag", mDevice.activationFlag);
                mBundle.putString("ExpireFlag", mDevice.expireFlag);
                startActivity(FenceApplyActivity.class, mBundle);
                break;
            case R.id.device_operation_share_layout:
                // Opening the share window resets the validity to one hour; a different period
                // arrives later through onActivityResult.
                mValidhour = 1;
                // The share window is anchored to the share tile.
                mShareHelper.showShareWindow(null, mShare);
                break;
            case R.id.device_operation_vehicel_condition:
                mBundle.putString("devicename", mDevice.getVehicleName());
                mBundle.putString("imei", mDevice.imei);
                startActivity(DeviceConditionActivity.class, mBundle);
                break;
            case R.id.device_operation_remote_control:
                mBundle.putString("imei", mDevice.imei);
                mBundle.putBoolean("rvcFlag", mDevice.rvcFlag);
                mBundle.putBoolean("photoFlag", mDevice.photoFlag);
                mBundle.putBoolean("cameraFlag", mDevice.cameraFlag);
                mBundle.putBoolean("videoFlag", mDevice.videoFlag);
                startActivity(RemoteControlActivity.class, mBundle);
                break;
            default:
                break;
        }
    }

    /**
     * Sends UnbindDevice with the IMEI and code (empty for users who need no code). Its result
     * comes back in onEventMainThread.
     */
    private void unbindDevice(String imei, String code) {
        mSProxy.Method("UnbindDevice", imei, code);
    }

    /**
     * EventBus calls this on the main thread for every EventBusModel posted while the activity is
     * registered. Every event, whatever its request, first closes the progress dialog. Three
     * separate flag checks then follow, one for each method name.
     */
    public void onEventMainThread(EventBusModel model) {
        closeProgressDialog();
        if (model.flag.equals(C.message.getSuccessFlag("UnbindDevice"))) {
            // A result code of 0 ends this activity; any other code is shown as a toast through
            // RetCode.getCodeMsg.
            if (model.getData().code == 0) {
                finish();
            } else {
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("UnbindDevice"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("common_check_net_hint"));
        }
        if (model.flag.equals(C.message.getSuccessFlag("SendUnbindValidCode"))) {
            if (model.getData().code == 0) {
                showToast("验证码已发送");
            } else {
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("SendUnbindValidCode"))) {
            showToast(mLanguageUtil.getString("common_check_net_hint"));
        }
        if (model.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
            PackageModel data = model.getData();
            if (model.getCode() == 0) {
                // des is the ciphertext from the server. It is appended after the host and
                // "track/share?ciphertext=", with a slash added only when SHARE_API_HOST lacks a
                // trailing one, so hosts written with or without the slash give the same path.
                des = (String) data.getData();
                if (des == null || des.isEmpty()) {//收到服务器请求的数据为空,则直接返回
                    return;
                }
                //生成要分享的位置url链接
                shareUrl = Constant.SHARE_API_HOST + new String((Constant.SHARE_API_HOST.endsWith("/") ? "" : "/")) + "track/share?ciphertext=" + des;
                Log.e("share_debug", "shareUrl ====================" + shareUrl);
                //提供第三方控件的分享
                mShareHelper.contorlShareStyle(shareUrl);
            } else {//失败
                // On a non-zero code no link is built and no share style is applied.
                showToast(RetCode.getCodeMsg(this, data.code));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
            showToast(RetCode.getCodeMsg(this, model.getCode()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the share SDK started by mShareHelper.init() in onCreate.
        mShareHelper.stopSDK();
        shoudCansel = true;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Each known platform maps to a message code from 1 to 4; any other platform sends no
        // message.
        if (platform.getName().equals(SinaWeibo.NAME)) {
            handler.sendEmptyMessage(1);
        } else if (platform.getName().equals(Wechat.NAME)) {
            handler.sendEmptyMessage(2);
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            handler.sendEmptyMessage(3);
        } else if (platform.getName().equals(QQ.NAME)) {
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * 用户获取到第三方分享平台或者程序的错误信息
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        throwable.printStackTrace();
        // Code 6 carries the throwable's message in obj, but handler shows only the generic
        // share_fail text.
        Message msg = new Message();
        msg.what = 6;
        msg.obj = throwable.getMessage();
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Code 5 has no case in handler, so a cancelled share shows nothing.
        handler.sendEmptyMessage(5);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can show toasts. Codes 1 (Weibo) and 5 (cancel) have no case and show nothing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    showToast(mLanguageUtil.getString("wechat_share_succ"));
                    break;
                case 3:
                    showToast(mLanguageUtil.getString("friend_share_succ"));
                    break;
                case 4:
                    showToast(mLanguageUtil.getString("qq_share_succ"));
                    break;
                case 6:
                    showToast(mLanguageUtil.getString("share_fail"));
                    break;
            }
        }
    };

    @Override
    public void onConfirmShare() {
        // Requests the share ciphertext for this device with the chosen validity as text, for
        // example "24" for one day. The reply goes to onEventMainThread.
        mSProxy.Method("GetDeviceinfoDes", mDevice.imei, mValidhour + "");
    }

    @Override
    public void onSystemShare() {
        // Opens the system chooser with the localized label followed by shareUrl. shareUrl is set
        // only after a successful GetDeviceinfoDes reply with a non-empty ciphertext.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_position"));
        String sharePosition = mLanguageUtil.getString("point_me_my_position");
        intent.putExtra(intent.EXTRA_TEXT, sharePosition + shareUrl);
        // The new-task flag is set on the send intent itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, mLanguageUtil.getString("my_share")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 returns the position of the chosen validity period as "dialogPosition".
        switch (requestCode) {
            case 2:
                if (data == null) {
                    return;
                }
                try {
                    // A missing extra defaults to position 0, which is one hour.
                    int position = data.getIntExtra("dialogPosition", 0);
                    mShareHelper.setSelectTiem(position);
                    // Positions 0 to 5 map to 1, 3, 6, 12, 24 and 720 hours (720 is 30 days). Any
                    // other position leaves mValidhour unchanged, though the helper still records
                    // it.
                    switch (position) {
                        case 0: {
                            mValidhour = 1;
                            break;
                        }
                        case 1: {
                            mValidhour = 3;
                            break;
                        }
                        case 2: {
                            mValidhour = 6;
                            break;
                        }
                        case 3: {
                            mValidhour = 12;
                            break;
                        }
                        case 4: {
                            mValidhour = 24;
                            break;
                        }
                        case 5: {
                            mValidhour = 720;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open share window and consumes the key; otherwise the default
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mShareHelper != null && mShareHelper.isShow()) {
                mShareHelper.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
