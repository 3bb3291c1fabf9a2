/*
 * Shows and saves a vehicle's battery setting for the IMEI given in the intent. onCreate requests
 * the current setting with "query_Battery_Type_Info", and setBatteryInfo stores the reply in
 * mBatterySetting and writes it into the four text views. Each row opens a picker screen that
 * receives the IMEI and the current setting, and the picker sends its result back as an
 * "updateBatterySetting" EventBus event, which refreshData applies. The confirm button sends the
 * four fields with "Save_Battery_Type_For_Vehicle", and a success reply closes the screen.
 */
package com.fennovel.app.yunche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.VehicleBrandItem;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.yunche.entity.BatterySetting;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.List;

@ContentView(R.layout.baterry_setting_activity)
public class BatterySettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tvBatteryType)
    TextView tvBatteryType;
    @ViewInject(R.id.tvBatteryKM)
    TextView tvBatteryKM;
    @ViewInject(R.id.tvBatteryV)
    TextView tvBatteryV;
    @ViewInject(R.id.tvBatteryI)
    TextView tvBatteryI;
    /**
     * mVehicleBrandItem, mVehicleTypes, mVehicleTypeIds, isFromBind and isSetting are declared but
     * are never read or assigned in this class.
     */
    private List<VehicleBrandItem> mVehicleBrandItem;
    private List<String> mVehicleTypes;
    private List<String> mVehicleTypeIds;
    private String mImei;
    private String mBrandId;
    private String mBrandName;
    private boolean isFromBind;
    private boolean isSetting;

    @ViewInject(R.id.btSure)
    Button btSure;

    /**
     * This is used as both the request code and the expected result code in onActivityResult.
     */
    public static final int CODE_SELECT_BRAND = 3002;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.BatterySetting);
        getNavigation().setShowRightButton(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        mImei = getIntent().getStringExtra("imei");

        // Both extras are checked in order, so when both are true the later isFromBind check wins
        // and the right button is shown.
        if (getIntent().getBooleanExtra("isFromHone", false)) {
            getNavigation().setShowRightButton(false);
        }

        if (getIntent().getBooleanExtra("isFromBind", false)) {
            getNavigation().setShowRightButton(true);
        }


        // mBatterySetting stays null until this reply arrives; tapping a row before then passes a
        // null setting, and saving before then does nothing.
        getSettingInfo();
    }


    /**
     * 获取电池信息
     */
    private void getBatteryInfo() {
        mSProxy.Method("query_Battery_Type_Info", mImei);
    }

    private void getSettingInfo() {
        mSProxy.Method("query_Battery_Type_Info", mImei);
    }

    private void initView() {
        // The confirm button is wired by hand here, while the four rows are wired through the
        // @OnClick annotation; both routes end in the same onClick.
        btSure.setOnClickListener(this);
    }



    @Override
    @OnClick({R.id.flBatteryType, R.id.flBatteryKM, R.id.flBatteryV, R.id.flBatteryI})
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btSure:
                saveBatterySetting();
                break;
            case R.id.flBatteryType:
                intent = new Intent(this, BatteryTypeActivity.class);
                intent.putExtra("imei", mImei);
                // The pickers receive mBatterySetting as a serializable extra, so they work on
                // their own copy, and the change only comes back through the updateBatterySetting
                // event.
                intent.putExtra("mBatterySetting", mBatterySetting);
                startActivity(intent);
                break;
            case R.id.flBatteryKM:
                intent = new Intent(this, BatteryKilometreActivity.class);
                intent.putExtra("imei", mImei);
                intent.putExtra("mBatterySetting", mBatterySetting);
                startActivity(intent);
                break;
            case R.id.flBatteryV:
                intent = new Intent(this, BatteryVoltageActivity.class);
                intent.putExtra("imei", mImei);
                intent.putExtra("mBatterySetting", mBatterySetting);
                startActivity(intent);
                break;
            case R.id.flBatteryI:
                intent = new Intent(this, BatteryElectricityActivity.class);
                intent.putExtra("imei", mImei);
                intent.putExtra("mBatterySetting", mBatterySetting);
                startActivity(intent);
                break;
        }

    }


    private void saveBatterySetting() {
        if (mBatterySetting == null) {
            return;
        }
        // String concatenation turns each field into text, so a field that is null is sent as the
        // text "null". For example, a capacitance of 20 is sent as "20".
        mSProxy.Method("Save_Battery_Type_For_Vehicle", mImei, "" + mBatterySetting.getBatteryType()
                , "" + mBatterySetting.getTypeName(), "" + mBatterySetting.getCapacitance()
                ,"" + mBatterySetting.getKilometre());
    }

    BatterySetting mBatterySetting;

    private void JumpToHome() {
        finish();
    }


    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("query_Battery_Type_Info"))) {
            closeProgressDialog();
            PackageModel packageModel = (PackageModel) eventBusModel.getData();

            if (eventBusModel.getCode() == 0) {
                // On code 0 the payload is expected to be a single BatterySetting, unlike the
                // picker screens, which expect a list.
                BatterySetting batterySetting = (BatterySetting) packageModel.getData();
                setBatteryInfo(batterySetting);
            } else {
                showToast(eventBusModel.getData().msg);
            }

        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("query_Battery_Type_Info"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
        } else if (eventBusModel.flag.equals("updateBatterySetting")
                || eventBusModel.caller.equals("updateBatterySetting")) {
            BatterySetting batterySetting = (BatterySetting) eventBusModel.data;
            refreshData(batterySetting);
        }

        // This check runs after the first chain rather than as part of it, so save replies are
        // handled even when an earlier branch does not match.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("Save_Battery_Type_For_Vehicle"))) {
            // A reply with a nonzero code neither shows a message nor closes the screen, so the
            // user stays on the form.
            if (eventBusModel.getCode() == 0) {
                showToast(getString(R.string.common_save_success));
                finish();
            }

        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("Save_Battery_Type_For_Vehicle"))) {
            showToast(getString(R.string.common_check_net_hint));
        }
    }


    private void refreshData(BatterySetting batterySetting) {
        setBatteryInfo(batterySetting);
    }


    private void setBatteryInfo(BatterySetting batterySetting) {
        // Replacing the stored setting here means the next save, and the next picker that is
        // opened, use the latest values, whether they came from the server or from a picker.
        mBatterySetting = batterySetting;

        tvBatteryType.setText(getBatteryType(batterySetting.getBatteryType()));
        // Units are added to the text only; for example, a kilometre of 60 shows as "60KM" and a
        // capacitance of 20 shows as "20AH".
        tvBatteryKM.setText(batterySetting.getKilometre() + "KM");
        tvBatteryV.setText(batterySetting.getTypeName());
        tvBatteryI.setText(batterySetting.getCapacitance() + "AH");
    }


    String getBatteryType(String type) {
        // Only the two known type codes are mapped to localized labels; any other code, such as
        // "X", is shown unchanged.
        if ("LEAD_ACID_BATTERY".equals(type)) {
            return getString(R.string.LeadAcidBattery);
        } else if ("LI_BATTERY".equals(type)) {
            return getString(R.string.LithiumBattery);
        } else {
            return type;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must equal 3002, so any other request or result leaves mBrandId and
        // mBrandName unchanged.
        if (requestCode == CODE_SELECT_BRAND && resultCode == CODE_SELECT_BRAND) {
            mBrandId = data.getStringExtra("brandId");
            mBrandName = data.getStringExtra("brandName");
        }
    }

    private boolean goMoreInfo = false;
}
