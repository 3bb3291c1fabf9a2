/*
 * Shows the latest vehicle-condition readings for one device and lets the user refresh them on
 * demand. Requests flow through mHandler. Message 0 checks for a logged-in user and a network,
 * starts the spinning refresh icon and asks mSProxy for GetCarConditionNewestInfo. The reply
 * arrives as an EventBus event in onEventMainThread, which stores the result and posts message 1
 * to fill in the readings or 2 to just stop the spinner. The isRefreshing flag, kept by
 * resetFreshState, stops overlapping refreshes. The activity is on the bus from onCreate until
 * onDestroy.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.entitys.CarConditionNewestInfo;
import com.fennovel.app.entitys.CarConditions;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备车况
 */
@ContentView(R.layout.device_vehicle_condition_activity)
public class DeviceConditionActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.views_nav_title2)
    Button views_nav_title2;
    @ViewInject(R.id.views_nav_right_iv2)
    ImageView views_nav_right_iv2;
    @ViewInject(R.id.tvErroNum)
    TextView tvErroNum;
    @ViewInject(R.id.rlErroNum)
    RelativeLayout rlErroNum;
    @ViewInject(R.id.tvLastErro)
    TextView tvLastErro;
    @ViewInject(R.id.tvTimeLeft)
    TextView tvTimeLeft;
    @ViewInject(R.id.tvTimeRight)
    TextView tvTimeRight;
    @ViewInject(R.id.tvSpeedLeft)
    TextView tvSpeedLeft;
    @ViewInject(R.id.tvSpeedRight)
    TextView tvSpeedRight;
    @ViewInject(R.id.tvEngineSpeedLeft)
    TextView tvEngineSpeedLeft;
    @ViewInject(R.id.tvEngineSpeedRight)
    TextView tvEngineSpeedRight;
    @ViewInject(R.id.tvWaterTemperatureLeft)
    TextView tvWaterTemperatureLeft;
    @ViewInject(R.id.tvWaterTemperatureRight)
    TextView tvWaterTemperatureRight;
    @ViewInject(R.id.tvBatteryVoltageLeft)
    TextView tvBatteryVoltageLeft;
    @ViewInject(R.id.tvBatteryVoltageRight)
    TextView tvBatteryVoltageRight;
    @ViewInject(R.id.tvLimitedFuelConsumptionLeft)
    TextView tvLimitedFuelConsumptionLeft;
    @ViewInject(R.id.tvLimitedFuelConsumptionRight)
    TextView tvLimitedFuelConsumptionRight;
    @ViewInject(R.id.tvMileageLeft)
    TextView tvMileageLeft;
    @ViewInject(R.id.tvMileageRight)
    TextView tvMileageRight;

    // 动画
    private Animation vAnimationDrawable;
    /**
     * True from the moment a refresh starts until message 1 or 2, or the offline check, clears it
     * through resetFreshState.
     */
    private boolean isRefreshing = false;   //是否正在刷新
    private String mImei;
    private String mName;
    private String lastesTime = "";
    private CarConditionNewestInfo mCarConditionNewestInfo;

    private static int mInterval = 2;
    private Timer mTimer = new Timer();
    private TimerTask mTask;
    private boolean isPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the first request is posted ensures the reply event can be received.
        EventBus.getDefault().register(this);
        getIntentDatas();
        setText();
        initData();
        // The animation must be loaded before message 0 is handled, since resetFreshState(true)
        // starts vAnimationDrawable.
        initAnima();
        mHandler.sendEmptyMessage(0);
    }

    private void initAnima() {
        vAnimationDrawable = AnimationUtils.loadAnimation(this, R.anim.view_wait_progress_dialog);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // Replaces any interpolator from the resource so the refresh icon turns at a constant
        // rate.
        vAnimationDrawable.setInterpolator(linearInterpolator);
    }

    /**
     * Created on the UI thread, so all three messages run there: 0 starts a fetch, 1 shows the
     * stored result, 2 ends the refresh with no new data.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // With no logged-in user or no user id, nothing is requested and the icon is
                    // left as it was.
                    if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                        // A network state of 0 is treated as offline: a toast is shown, the
                        // spinner stops and the handler returns without requesting.
                        if (Functions.getNetworkState(DeviceConditionActivity.this) == 0) {
                            showToast(mLanguageUtil.getString("protocol_network_none"));
                            resetFreshState(false);
                            return;
                        }
                        resetFreshState(true);
                        getCarConditionNewestInfo();
                    }
                    break;
                case 1:
                    resetFreshState(false);
                    // mCarConditionNewestInfo was assigned in onEventMainThread just before
                    // message 1 was posted.
                    setCarConditionNewestInfo(mCarConditionNewestInfo);
                    break;
                case 2:
                    resetFreshState(false);
                    break;

            }
        }
    };

    private void setText() {
        tvErroNum.setText(mLanguageUtil.getString("device_condition_number_failures"));
        tvLastErro.setText(mLanguageUtil.getString("device_condition_last_traffic_condition"));
        tvTimeLeft.setText(mLanguageUtil.getString("device_condition_time"));
        tvSpeedLeft.setText(mLanguageUtil.getString("device_condition_speed"));
        tvEngineSpeedLeft.setText(mLanguageUtil.getString("device_condition_engine_speed"));
        tvWaterTemperatureLeft.setText(mLanguageUtil.getString("device_condition_water_temperature"));
        tvBatteryVoltageLeft.setText(mLanguageUtil.getString("device_condition_battery_voltage"));
        // The fuel label is built as HTML so the unit suffix is drawn in grey after the localized
        // text.
        tvLimitedFuelConsumptionLeft.setText(Html.fromHtml(mLanguageUtil.getString("device_condition_instantaneous_fuel_consumption") + "<font color='#9b9b9b'>" + "(L/100Km)" + "</font>"));
        tvMileageLeft.setText(mLanguageUtil.getString("device_condition_mileage"));
        views_nav_title2.setText(mName);
    }

    private void initData() {

    }

    @OnClick({R.id.views_nav_menu_btn2, R.id.rlErroNum,R.id.views_nav_right_iv2})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.views_nav_menu_btn2:
                finish();
                break;
            case R.id.rlErroNum:
                // The failure list opens only after at least one successful load, passing the
                // IMEI, the name and the failure count from that load.
                if (mCarConditionNewestInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", mImei);
                    bundle.putString("devicename", mName);
                    bundle.putInt("failureNum", mCarConditionNewestInfo.failureNum);
                    startActivity(DeviceMalfunctionActivity.class, bundle);
                }
                break;
            case R.id.views_nav_right_iv2:
                if (isRefreshing) {
                    return;
                }
                // The flag is set at once, before message 0 runs, so a second tap in between is
                // also ignored.
                isRefreshing = true;
                mHandler.sendEmptyMessage(0);
                break;
        }
    }

    private void getIntentDatas() {
        mImei = getIntent().getExtras().getString("imei");
        mName = getIntent().getExtras().getString("devicename");
        // A missing or empty device name falls back to the IMEI, which then also serves as the
        // title.
        if (mName == null || "".equals(mName)) {
            mName = mImei;
        }
    }

    public void getCarConditionNewestInfo() {
        // The answer does not come back here; it arrives later as an event in onEventMainThread.
        mSProxy.Method("GetCarConditionNewestInfo", mImei);
    }

    @Override
    public void initNavigationBar() {

    }

    /**
     * EventBus calls this on the main thread. A success event counts only when its caller matches
     * this activity's request, but a failure event for this method is handled whatever its caller.
     */
    public void onEventMainThread(EventBusModel eventModel) {
        if (eventModel.flag.equals(C.message.getSuccessFlag("GetCarConditionNewestInfo"))
                && eventModel.caller.equals("DeviceConditionActivity.getCarConditionNewestInfo")) {
            PackageModel model = eventModel.getData();
            if (model.code == 0) {
                // An empty record keeps the readings already shown; the "no result" toast appears
                // only if nothing has been loaded yet.
                if (model.isNullRecord == false) {
                    mCarConditionNewestInfo = (CarConditionNewestInfo) model.getData();
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                    if (mCarConditionNewestInfo == null) {
                        showToast(mLanguageUtil.getString("common_not_result"));
                    }
                }
            } else {
                // A non-zero result code just stops the spinner, without a message.
                mHandler.sendEmptyMessage(2);
            }
        } else if (eventModel.flag.equals(C.message.getFailureFlag("GetCarConditionNewestInfo"))) {
            // On failure, a toast is shown only when the device is offline; either way the refresh
            // ends.
            if (Functions.getNetworkState(this) == 0) {
                showToast(mLanguageUtil.getString("protocol_network_none"));
            }
            mHandler.sendEmptyMessage(2);
        }
    }

    private void setCarConditionNewestInfo(CarConditionNewestInfo info) {
        // The failure count is appended after a space, so a count of 3 shows as the label followed
        // by " 3".
        tvErroNum.setText(mLanguageUtil.getString("device_condition_number_failures") + " " + String.valueOf(info.failureNum));
        // Only the first carConditions entry is displayed, and its string values go into the
        // right-hand column as they are.
        CarConditions carConditions = info.carConditions.get(0);
        tvTimeRight.setText(carConditions.gpsTime);
        tvSpeedRight.setText(carConditions.speed);
        tvEngineSpeedRight.setText(carConditions.rotatingSpeed);
        tvWaterTemperatureRight.setText(carConditions.waterTemperature);
        tvBatteryVoltageRight.setText(carConditions.batteryVoltage);
        tvLimitedFuelConsumptionRight.setText(carConditions.fuelConsumption2);
        tvMileageRight.setText(carConditions.totalMileage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    //刷新状态
    void resetFreshState(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
        if (!this.isRefreshing) {
            views_nav_right_iv2.clearAnimation();
        } else {
            views_nav_right_iv2.startAnimation(vAnimationDrawable);
        }
    }
}
