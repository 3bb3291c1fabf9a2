/*
 * Lists the user's devices so that several can be ticked. Then it either returns the chosen IMEIs
 * to the caller or saves them to a fence. onCreate reads the extras, binds DeviceSelectAdapter to
 * the mBatterySettings list and requests "GetCarDetailList". Results for both "GetCarDetailList"
 * and "EditFence" arrive in onEventMainThread on EventBus. The same list object is shared by the
 * adapter, the row-click toggle and the submit logic, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.fennovel.app.yunche.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.yunche.adapter.DeviceSelectAdapter;
import com.fennovel.app.yunche.entity.BatterySetting;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@ContentView(R.layout.device_select_activity)
public class SelectDeviceActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.listView)
    ListView listView;
    private Device mBatterySetting;
    /**
     * This list is the one the adapter draws from. Items are mutated in place and the adapter is
     * then notified; the list is never reassigned.
     */
    private List<Device> mBatterySettings;
    private DeviceSelectAdapter mDeviceSelectAdapter;
    private String imeis = "";
    /**
     * When true, submit saves the selection straight to the fence in mGeoBean. When false, the
     * selection is handed back to the caller.
     */
    private boolean shouldEdit;
    public GEOBean mGeoBean;
    public static final int CODE_SELECT_DEVICE = 222;
    /**
     * IMEIs that should start out ticked, taken from the "imeis" extra. It may be null.
     */
    public ArrayList<String> mImeis;
    private String imeisForAddDevice;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.device_add);
        // The right navigation button closes the screen without setting a result.
        getNavigation().getRightButton().setTextColor(Color.parseColor("#868686"));
        getNavigation().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mImeis = getIntent().getStringArrayListExtra("imeis");
        shouldEdit = getIntent().getBooleanExtra("shouldEdit", false);
        mBatterySettings = new ArrayList<>();
        mGeoBean = (GEOBean) getIntent().getSerializableExtra("geobean");
        imeisForAddDevice = getIntent().getStringExtra("imeisForAddDevice");
        mDeviceSelectAdapter = new DeviceSelectAdapter(mBatterySettings, this, 0);
        listView.setAdapter(mDeviceSelectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap flips the tapped device's selected flag; the adapter redraws from the
                // flag.
                mBatterySettings.get(position).setSelected(!mBatterySettings.get(position).isSelected());
                mDeviceSelectAdapter.notifyDataSetChanged();
            }
        });
        getInfo();
    }

    private void getInfo() {
        showProgressDialog(R.string.common_wait_text);
        mSProxy.Method("GetCarDetailList");
    }

    public void onEventMainThread(EventBusModel message) {
        if (message.flag.equals(C.message.getSuccessFlag("GetCarDetailList"))) {
            closeProgressDialog();
            PackageModel pm = message.getData();
            if (message.getCode() == 0) {
                // A null payload returns after the dialog is closed, leaving the list as it was.
                if (pm.getData() == null) {
                    return;
                }
                // The payload is cast to a Device collection and appended; it does not replace the
                // existing entries.
                mBatterySettings.addAll((Collection<? extends Device>) pm.getData());
                // When preselection IMEIs were passed, every device is first cleared and then
                // ticked if its imei equals any passed value. For example, passing ["A"] with
                // devices A and B ticks A and unticks B. Without the extra, the flags keep the
                // values delivered by the server.
                if (mImeis != null && mImeis.size() > 0) {
                    for (int i = 0; i < mBatterySettings.size(); i++) {
                        mBatterySettings.get(i).setSelected(false);
                        for (int j = 0; j < mImeis.size(); j++) {
                            if (mBatterySettings.get(i).imei.equals(mImeis.get(j))) {
                                mBatterySettings.get(i).setSelected(true);
                            }
                        }
                    }
                }
                mDeviceSelectAdapter.notifyDataSetChanged();
            } else {
                showToast(message.getData().msg);
            }
        } else if (message.flag.equals(C.message.getFailureFlag("GetCarDetailList"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, message.getCode()));
        }
        // This chain is separate from the one above, so one handler serves both calls. A flag that
        // matches neither call changes nothing.
        if (message.flag.equals(C.message.getSuccessFlag("EditFence"))) {
            closeProgressDialog();
            if (message.getCode() == 0) {
                showToast(message.getData().msg);
                finish();
            } else {
                showToast(message.getData().msg);
            }
        } else if (message.flag.equals(C.message.getFailureFlag("EditFence"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, message.getCode()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @OnClick({R.id.btSubmit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSubmit:
                // Scans the whole list; a single selected device is enough to proceed.
                boolean isSelected = false;
                for (int i = 0; i < mBatterySettings.size(); i++) {
                    if (mBatterySettings.get(i).isSelected()) {
                        isSelected = true;
                    }
                }
                if (isSelected) {
                    if (shouldEdit) {
                        doSave();
                    } else {
                        ArrayList<String> strings = new ArrayList<>();
                        imeis = "";
                        for (int i = 0; i < mBatterySettings.size(); i++) {
                            if (mBatterySettings.get(i).isSelected()) {
                                strings.add(mBatterySettings.get(i).imei);
                            }
                        }
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("imeis", strings);
                        // The result uses code 99 and carries the selected IMEIs under "imeis", in
                        // list order.
                        setResult(99, intent);
                        finish();
                    }
                } else {
                    showToast(R.string.select_device_hint);
                }
                break;
            default:
                break;
        }
    }

    private void doSave() {
        imeis = "";
        for (int i = 0; i < mBatterySettings.size(); i++) {
            if (mBatterySettings.get(i).isSelected()) {
                // Builds a comma-terminated string. For example, selected devices "123" and "456"
                // give "123,456,", and the trim below turns it into "123,456".
                imeis += mBatterySettings.get(i).imei + ",";
            }
        }
        // 去掉末尾的逗号
        if (imeis.length() > 2) {
            imeis = imeis.substring(0, imeis.length() - 1);
        }

        // mGeoBean must be set when shouldEdit is true. Every fence field except the device list
        // is sent as received, with radius converted to a String.
        mSProxy.Method("EditFence", mGeoBean.geonId, mGeoBean.scale, mGeoBean.geoname, imeis, mGeoBean.geom, mGeoBean.radius + "", mGeoBean.alertType);
    }

    private void setBatteryInfo(BatterySetting setting) {

    }

    /**
     * Returns the IMEI of every listed device, not only the selected ones, plus the given imei
     * under "imei", with result code 99.
     */
    private void returnResult(String imei) {
        Intent intent = new Intent();
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < mBatterySettings.size(); i++) {
            strings.add(mBatterySettings.get(i).imei);
        }
        intent.putStringArrayListExtra("imeis", strings);
        intent.putExtra("imei", imei);
        setResult(99, intent);
        finish();
    }
}
