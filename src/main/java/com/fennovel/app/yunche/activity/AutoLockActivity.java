/*
 * Shows and changes one vehicle's auto-lock setting through mSProxy requests. onCreate queries the
 * vehicle by the IMEI from the intent, and replies come back as EventBus events matched by success
 * or failure flag, which is why the activity registers in onCreate and unregisters in onDestroy. A
 * tap on the checkbox sends the new value at once, and a failed update turns the checkbox back.
 */
package com.fennovel.app.yunche.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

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

import java.util.List;

/**
 * The auto-lock switch of an ET500 vehicle, kept as the vehicle parameter "autoLock" ("1" on).
 */
@ContentView(R.layout.auto_lock_activity)
public class AutoLockActivity extends BaseActivity {
    @ViewInject(R.id.cbAutoLock)
    CheckBox cbAutoLock;
    private String mImei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The "imei" extra names the vehicle for both the query and the update.
        mImei = getIntent().getStringExtra("imei");
        showProgressDialog(R.string.common_wait_text);
        mSProxy.Method("GetVehicleInfoByImei", mImei);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.auto_lock);
    }

    @OnClick(R.id.cbAutoLock)
    public void onClick(View view) {
        showProgressDialog(R.string.common_wait_text);
        // The checkbox has already toggled when the click arrives, so isChecked is the new value
        // being asked for.
        mSProxy.Method("UpdateVehicleByParam", mImei, "autoLock", cbAutoLock.isChecked() ? "1" : "0");
    }

    public void onEventMainThread(EventBusModel eventBusModel) {
        // Every EventBusModel on the bus arrives here; only the success and failure flags of the
        // two methods are handled.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetVehicleInfoByImei"))) {
            closeProgressDialog();
            // Code 0 means success: the first vehicle then sets the box, and an empty list leaves
            // it unchecked.
            if (eventBusModel.getCode() == 0) {
                List<VehicleName> vehicles = (List<VehicleName>) eventBusModel.getData().getData();
                cbAutoLock.setChecked(!vehicles.isEmpty() && "1".equals(vehicles.get(0).getAutoLock()));
            } else {
                showToast(eventBusModel.getData().msg);
            }
        } else if (eventBusModel.flag.equals(C.message.getSuccessFlag("UpdateVehicleByParam"))) {
            closeProgressDialog();
            showToast(eventBusModel.getData().msg);
            // The message is shown either way; a non-zero code also flips the box back, undoing
            // the user's tap.
            if (eventBusModel.getCode() != 0) {
                cbAutoLock.setChecked(!cbAutoLock.isChecked());
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetVehicleInfoByImei"))
                || eventBusModel.flag.equals(C.message.getFailureFlag("UpdateVehicleByParam"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
            // Only a failed update needs the box restored, because a failed query never changed
            // it.
            if (eventBusModel.flag.equals(C.message.getFailureFlag("UpdateVehicleByParam"))) {
                cbAutoLock.setChecked(!cbAutoLock.isChecked());
            }
        }
    }
}
