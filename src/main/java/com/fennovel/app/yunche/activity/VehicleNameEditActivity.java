/*
 * Lets the user edit a vehicle's name, plate, colour, driver name and driver phone, starting from
 * a serialized VehicleName passed in the launching intent. The save button sends these values with
 * the imei through mSProxy as "UpdateVehicleInfo". The reply arrives later on EventBus and is
 * matched by its success or failure flag. On success the screen posts an "add_device_success"
 * event and closes. The battery type is picked in BatterySettingActivity, started for a result,
 * and is only displayed: it is not part of the update request.
 */
package com.fennovel.app.yunche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.yunche.entity.VehicleName;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.vehicle_name_edit_activity)
public class VehicleNameEditActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.etCarName)
    EditText etCarName;
    @ViewInject(R.id.etCarCard)
    EditText etCarCard;
    @ViewInject(R.id.etCarColor)
    EditText etCarColor;
    @ViewInject(R.id.etDriverName)
    TextView etDriverName;
    @ViewInject(R.id.etPhoneNum)
    EditText etPhoneNum;
    /**
     * Filled by setInfo and by the battery screen's result; its text is never read back when
     * saving.
     */
    @ViewInject(R.id.etBateryType)
    TextView etBateryType;


    /**
     * Used both as the request code and as the result code that onActivityResult expects, so the
     * battery screen has to finish with result code 100 for its value to be shown.
     */
    public static int CODE_SET_BATTERY = 100;

    private String mImei;
    private VehicleName vehicleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //eventBus注册
        EventBus.getDefault().register(this);
        // Identifies the device in the update request and is forwarded to the battery screen.
        mImei = getIntent().getStringExtra("imei");
        vehicleName = (VehicleName) getIntent().getSerializableExtra("vehicleName");
        // With no "vehicleName" extra, setInfo returns at once and the fields keep their layout
        // defaults.
        setInfo(vehicleName);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle("车辆信息");
        getNavigation().getMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    @OnClick({R.id.btvSave, R.id.ivClearCarCard, R.id.ivClearName, R.id.ivClearDriverName, R.id.ivClearPhoneNum, R.id.ivCarColor, R.id.viewBateryType})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btvSave:
                // Only a matching success or failure event in onEventMainThread closes this
                // dialog.
                showProgressDialog(R.string.common_wait_text);
                // Arguments go in the order imei, name, plate, driver name, phone, colour, so
                // colour comes last even though it is declared third.
                mSProxy.Method("UpdateVehicleInfo", mImei, etCarName.getText().toString(), etCarCard.getText().toString(), etDriverName.getText().toString(), etPhoneNum.getText().toString(), etCarColor.getText().toString());
                break;

            case R.id.ivClearName:
                etCarName.setText("");
                break;
            case R.id.ivClearCarCard:
                etCarCard.setText("");
                break;
            case R.id.ivCarColor:
                etCarColor.setText("");
                break;
            case R.id.ivClearDriverName:
                etDriverName.setText("");
                break;
            case R.id.ivClearPhoneNum:
                etPhoneNum.setText("");
                break;
            case R.id.viewBateryType:
                // Opens the battery picker with the same imei; the chosen value comes back through
                // onActivityResult.
                Intent intent = new Intent(this, BatterySettingActivity.class);
                intent.putExtra("imei", mImei);
                intent.putExtra("isFromHone", true);
                startActivityForResult(intent, CODE_SET_BATTERY);
                break;
        }
    }

    private void setInfo(VehicleName vehicleName) {
        if (vehicleName == null) return;
        etCarName.setText(vehicleName.getVehicleName());
        etCarCard.setText(vehicleName.getPlateNum());
        etCarColor.setText(vehicleName.getVehicleColor());
        etDriverName.setText(vehicleName.getDriverName());
        etPhoneNum.setText(vehicleName.getDriverPhone());
        etBateryType.setText(vehicleName.getVehicleTypeName());
    }

    /**
     * Receives every EventBusModel posted on the bus, and flags not tied to "UpdateVehicleInfo"
     * are ignored. A success flag with code 0 broadcasts, shows the server message and closes. A
     * success flag with any other code shows the message and keeps the form open for another try.
     * A failure flag shows the text RetCode gives for the code.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("UpdateVehicleInfo"))) {
            closeProgressDialog();
            eventBusModel.getData();
            if (eventBusModel.getCode() == 0) {
                // Both flag and caller are set to "add_device_success" so that other subscribers
                // react to the edited vehicle.
                EventBusModel<String> eventBusModel1 = new EventBusModel<>();
                eventBusModel1.flag = "add_device_success";
                eventBusModel1.caller = "add_device_success";
                EventBus.getDefault().post(eventBusModel1);
                showToast(eventBusModel.getData().msg);
                finish();
            } else {
                showToast(eventBusModel.getData().msg);
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("UpdateVehicleInfo"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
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
        // A result such as 0 from a back press fails this check and leaves the displayed battery
        // type unchanged.
        if (requestCode == CODE_SET_BATTERY && resultCode == CODE_SET_BATTERY) {
            String s = data.getStringExtra("batteryV");
            etBateryType.setText(s);
        }
    }
}
