/*
 * Shows the details of the vehicle bound to the imei from the launching intent and lets the user
 * open VehicleNameEditActivity from the navigation bar. Every onResume sends GetVehicleInfoByImei.
 * onEventMainThread then fills the six text views and keeps the VehicleName that the edit button
 * passes on, so returning from the editor reloads the data.
 */
package com.fennovel.app.yunche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.yunche.entity.VehicleName;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.List;

//车辆信息
@ContentView(R.layout.vehicle_name_activity)
public class VehicleNameActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tvCarName)
    TextView tvCarName;
    @ViewInject(R.id.tvCarCard)
    TextView tvCarCard;
    @ViewInject(R.id.tvCarColor)
    TextView tvCarColor;
    @ViewInject(R.id.tvDriverName)
    TextView tvDriverName;
    @ViewInject(R.id.tvPhoneNum)
    TextView tvPhoneNum;
    @ViewInject(R.id.tvVehicleTypeName)
    TextView tvVehicleTypeName;

    private String mImei;//设备ID
    private VehicleName vehicleName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, which always runs before the onResume that sends the request, so
        // the reply finds a subscriber.
        EventBus.getDefault().register(this);//注册eventbus
        mImei = getIntent().getStringExtra("imei");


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
        getNavigation().getRightIv().setVisibility(View.VISIBLE);
        getNavigation().getRightIv().setImageResource(R.drawable.ic_vehicle_name_edit);
        // Passes the last loaded VehicleName, which is null if no successful reply has arrived
        // yet.
        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VehicleNameActivity.this, VehicleNameEditActivity.class);
                intent.putExtra("imei", mImei);
                intent.putExtra("vehicleName", vehicleName);
                startActivity(intent);

            }
        });
    }


    @Override
    @OnClick({})
    public void onClick(View v) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    public void onEventMainThread(EventBusModel ms) {
        if (ms.flag.equals(C.message.getSuccessFlag("GetVehicleInfoByImei"))) {
            //获取车辆信息
            closeProgressDialog();//隐藏加载框
            PackageModel p = ms.getData();
            if (ms.getCode() == 0) {
                // Only the first element of the returned list is shown.
                setInfo((VehicleName) ((List) p.getData()).get(0));
            } else {
                showToast(ms.getData().msg);
            }
        } else if (ms.flag.equals(C.message.getFailureFlag("GetVehicleInfoByImei"))) {
            //获取车辆信息
            closeProgressDialog();//隐藏加载框
            showToast(RetCode.getCodeMsg(this, ms.getCode()));
        }
    }

    private void setInfo(VehicleName vehicleName) {
        this.vehicleName = vehicleName;
        tvCarName.setText(vehicleName.getVehicleName());
        tvCarCard.setText(vehicleName.getPlateNum());
        tvCarColor.setText(vehicleName.getVehicleColor());
        tvDriverName.setText(vehicleName.getDriverName());
        tvPhoneNum.setText(vehicleName.getDriverPhone());
        tvVehicleTypeName.setText(vehicleName.getVehicleTypeName());
    }

    @Override
    protected void onResume() {
        // Runs on first start and each time the screen returns, for example after the editor
        // closes, so the views show fresh data. Either reply branch closes this progress dialog.
        super.onResume();
        showProgressDialog("加载中");//显示加载框
        mSProxy.Method("GetVehicleInfoByImei", mImei);
    }
}
