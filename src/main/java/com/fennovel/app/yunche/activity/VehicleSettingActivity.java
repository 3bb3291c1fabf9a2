/*
 * Shows a vehicle settings menu with no network traffic of its own. Each row opens a sub-screen
 * and passes on the imei (and, for commands, the icon) taken from this screen's launching intent.
 * The "mcType" extra decides whether the auto-lock row is shown: it stays visible only when
 * C.isET500 accepts the type.
 */
package com.fennovel.app.yunche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.CommandActivity;
import com.fennovel.app.modules.setting.AlarmReceiveSettingActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.vehicle_setting_activity)
public class VehicleSettingActivity extends BaseActivity implements View.OnClickListener {
    private String mImei;
    private String mIcon;
    private String mcType;
    @ViewInject(R.id.llAutoLock)
    View llAutoLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImei = getIntent().getStringExtra("imei");
        mIcon = getIntent().getStringExtra("icon");
        mcType = getIntent().getStringExtra("mcType");
        // A view set to GONE can't be tapped, so for other types the llAutoLock case below is
        // never reached.
        if (!C.isET500(mcType))
            llAutoLock.setVisibility(View.GONE);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle("车辆设置");
        getNavigation().getMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    @OnClick({R.id.llVehicle, R.id.llInstruct, R.id.llAlarm, R.id.llVibrate, R.id.llBattery, R.id.llAutoLock})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llVehicle:
                // The vehicle info screen gets only the imei.
                Intent intent1 = new Intent(this, VehicleNameActivity.class);
                intent1.putExtra("imei", mImei);
                startActivity(intent1);
                break;
            case R.id.llInstruct:
                Intent intent = new Intent(this, CommandActivity.class);
                intent.putExtra("imei", mImei);
                intent.putExtra("icon", mIcon);
                startActivity(intent);
                break;
            case R.id.llAlarm:
                // Uses the BaseActivity helper with no extras, so the alarm screen gets no imei.
                startActivity(AlarmReceiveSettingActivity.class);
                break;
            case R.id.llVibrate:
                Intent intent2 = new Intent(this, VibrateSettingActivity.class);
                intent2.putExtra("imei", mImei);
                startActivity(intent2);
                break;
            case R.id.llBattery:
                // Unlike the edit screen's launch of the same activity, this one adds "isSetting"
                // true and uses plain startActivity, so no result comes back here.
                Intent intent3 = new Intent(this, BatterySettingActivity.class);
                intent3.putExtra("imei", mImei);
                intent3.putExtra("isFromHone", true);
                intent3.putExtra("isSetting", true);
                startActivity(intent3);
                break;

            case R.id.llAutoLock:
                Intent intent4 = new Intent(this,AutoLockActivity.class);
                intent4.putExtra("imei",mImei);
                startActivity(intent4);
                break;
        }
    }

}
