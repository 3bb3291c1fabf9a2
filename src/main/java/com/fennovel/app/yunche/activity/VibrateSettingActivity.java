/*
 * Shows four vibration sensor options for a device, marks one with a check icon and lets the user
 * pick another. Opening the screen requests the options with "GetSensorInstructionInfo". Tapping a
 * row sends "UpdateSensorFroVehicle" with that option's sensor value. Both replies arrive through
 * onEventMainThread, and mVibrateSettings ties them together: it feeds the labels and icons and
 * supplies the value to send. A successful update closes the screen, and a failed one redraws the
 * icons from the last fetched list.
 */
package com.fennovel.app.yunche.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.yunche.entity.VibrateSetting;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.List;

@ContentView(R.layout.vibrate_setting_layout)
public class VibrateSettingActivity extends BaseActivity {
    @ViewInject(R.id.iv1)
    ImageView iv1;
    @ViewInject(R.id.iv2)
    ImageView iv2;
    @ViewInject(R.id.iv3)
    ImageView iv3;
    @ViewInject(R.id.iv4)
    ImageView iv4;

    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.tv3)
    TextView tv3;
    @ViewInject(R.id.tv4)
    TextView tv4;
    private String mImei;
    /**
     * Null until the fetch succeeds; entry i drives tv(i+1) and iv(i+1).
     */
    private List<VibrateSetting> mVibrateSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(VibrateSettingActivity.this);
        mImei = getIntent().getStringExtra("imei");
        initview();
    }

    private void initview() {
        // Closed in onEventMainThread when either reply flag for the request arrives.
        showProgressDialog(R.string.common_wait_text);
        getNetData();
    }

    private void getNetData() {
        mSProxy.Method("GetSensorInstructionInfo",mImei);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
        getNavigation().getLeftView().setText(mLanguageUtil.getString("common_cancel_text"));
        getNavigation().setNavTitle(R.string.VibrationSetting);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * A tap sends the update at once with no confirmation step; rows map to indexes 0 to 3.
     */
    @OnClick({R.id.view1, R.id.view2, R.id.view3, R.id.view4})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view1:
                setImage(0, true);

                break;
            case R.id.view2:
                setImage(1, true);

                break;
            case R.id.view3:
                setImage(2, true);

                break;
            case R.id.view4:
                setImage(3, true);

                break;
        }
    }

    /**
     * Two independent if chains, so one event is checked against both requests' flags; any other
     * flag is ignored.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetSensorInstructionInfo"))) {
            closeProgressDialog();
            PackageModel responseMessage = (PackageModel) eventBusModel.getData();
            if (eventBusModel.getCode() ==0) {
                // The new list replaces the old one and has to hold at least four entries, because
                // initNetData reads indexes 0 to 3 directly.
                mVibrateSettings = (List<VibrateSetting>) responseMessage.getData();
                initNetData();
            } else {
                showToast(eventBusModel.getData().msg);
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetSensorInstructionInfo"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
        }

        if (eventBusModel.flag.equals(C.message.getSuccessFlag("UpdateSensorFroVehicle"))) {
            closeProgressDialog();
            eventBusModel.getData();
            // Code 0 means the server accepted the new sensor, so the screen closes without
            // redrawing.
            if (eventBusModel.getCode() == 0) {
                showToast(eventBusModel.getData().msg);
                finish();
            } else {
                showToast(eventBusModel.getData().msg);
                initNetData();//设置失败重新刷新界面
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("UpdateSensorFroVehicle"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
            initNetData();//设置失败重新刷新界面
        }
    }

    /**
     * Each entry whose flag isn't "" calls setImage(i, false), which first clears every icon, so
     * the last flagged entry wins. For flags "", "1", "", "1", only iv4 ends up checked. A null
     * flag also counts as set, because "".equals(null) is false. An entry past index 3 clears
     * every icon without checking any.
     */
    private void initNetData() {
        if (mVibrateSettings == null) {
            return;
        }
        tv1.setText(mVibrateSettings.get(0).getSensorName());
        tv2.setText(mVibrateSettings.get(1).getSensorName());
        tv3.setText(mVibrateSettings.get(2).getSensorName());
        tv4.setText(mVibrateSettings.get(3).getSensorName());

        for (int i = 0; i < mVibrateSettings.size(); i++) {
            if (!"".equals(mVibrateSettings.get(i).getVehicleSensorFlag())) {
                setImage(i, false);
            }
        }

    }

    /**
     * All four icons are cleared first, so at most one is ever checked, and a select outside 0 to
     * 3 leaves none checked. needRequest is false when redrawing from data and true when the user
     * taps.
     */
    private void setImage(int select, boolean needRequest) {
        iv1.setImageDrawable(null);
        iv2.setImageDrawable(null);
        iv3.setImageDrawable(null);
        iv4.setImageDrawable(null);
        if (select == 0) {
            iv1.setImageResource(R.drawable.password_choose_icon);
            iv2.setImageDrawable(null);
            iv3.setImageDrawable(null);
            iv4.setImageDrawable(null);


        } else if (select == 1) {
            iv1.setImageDrawable(null);
            iv2.setImageResource(R.drawable.password_choose_icon);
            iv3.setImageDrawable(null);
            iv4.setImageDrawable(null);

        } else if (select == 2) {
            iv1.setImageDrawable(null);
            iv2.setImageDrawable(null);
            iv3.setImageResource(R.drawable.password_choose_icon);
            iv4.setImageDrawable(null);

        } else if (select == 3) {
            iv1.setImageDrawable(null);
            iv2.setImageDrawable(null);
            iv3.setImageDrawable(null);
            iv4.setImageResource(R.drawable.password_choose_icon);

        }
        if (needRequest) {
            //请求后台设置震动报警
            if (mVibrateSettings != null && mVibrateSettings.size() > 0 && select < mVibrateSettings.size()) {

                showProgressDialog(R.string.common_wait_text);
                // Sends the chosen option's sensor value, not its row index.
                mSProxy.Method("UpdateSensorFroVehicle", mImei, mVibrateSettings.get(select).getSensorValue());
            } else {
                // If no list has been loaded, initNetData returns at once, so the tapped row's
                // icon stays checked even though nothing was sent.
                showToast(getString(R.string.protocol_send_failure_and_error_code));
                initNetData();
            }


        }


    }
}
