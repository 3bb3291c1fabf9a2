/*
 * Shows one device's details, identified by the "imei" extra of the starting intent. onCreate
 * registers on EventBus, sets the row labels and sends a "GetDeviceInfo" request through mSProxy.
 * The reply arrives in onEventMainThread, which keeps the record in mDetail, copies the editable
 * fields into mEditBean and fills the value rows. When the record has no location description, the
 * address is resolved from the converted coordinates and written by onGetAddress. The edit icon
 * passes mEditBean to DeviceEditActivity, and a return with RESULTCODE for REQUESTCODE triggers a
 * fresh request.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DeviceInfoDetail;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 设备详情
 */
@ContentView(R.layout.device_detail_activity)
public class DeviceDetailActivity extends BaseActivity implements OnGetAddressCallback {

    /**
     * Passed when starting the edit screen; onActivityResult reloads only when the request code
     * equals this and the result code equals RESULTCODE.
     */
    public static final int REQUESTCODE = 89;
    public static final int RESULTCODE = 88;

    /**
     * Receives the battery percentage text built in setDeviceDetails, e.g. "87%".
     */
    @ViewInject(R.id.device_detail_batteryView_can_use)
    TextView mCanuseTv;

    @ViewInject(R.id.tv_Name)
    TextView tvDeviceName;
    @ViewInject(R.id.tv_imei)
    TextView tvImei;
    @ViewInject(R.id.tv_sim)
    TextView tvSim;
    @ViewInject(R.id.tv_battery)
    TextView tvBattery;
    @ViewInject(R.id.tv_status)
    TextView tvStatus;
    @ViewInject(R.id.tv_acc)
    TextView tvAcc;
    @ViewInject(R.id.tv_position_time)
    TextView tvPositionTime;
    @ViewInject(R.id.tv_update_time)
    TextView tvUpdateTime;
    @ViewInject(R.id.tv_speed)
    TextView tvSpeed;
    @ViewInject(R.id.tv_lat)
    TextView tvLat;
    @ViewInject(R.id.tv_lng)
    TextView tvLng;
    @ViewInject(R.id.tv_address)
    TextView tvAddress;
    @ViewInject(R.id.tv_expiration)
    TextView tvExpiration;
    @ViewInject(R.id.tv_car_tim)
    TextView tvCarTim;
    @ViewInject(R.id.tv_diver_name)
    TextView tvDiverName;
    @ViewInject(R.id.tv_phone_num)
    TextView tvPhone;

    @ViewInject(R.id.tvImsi)
    TextView tvImsi;

    @ViewInject(R.id.tvCarName)
    TextView tvCarName;

    @ViewInject(R.id.tvIccid)
    TextView tvIccid;//小卡

    @ViewInject(R.id.tv_device_type)
    TextView tvDeviceType;
    @ViewInject(R.id.device_type_info)
    TextView tvTypeInfo;

    @ViewInject(R.id.tvCarType)
    TextView tvCarType;//车辆类型

    @ViewInject(R.id.tvLeftDeviceCarColor)
    TextView tvLeftDeviceCarColor;

    @ViewInject(R.id.tvRightDeviceCarColor)
    TextView tvRightDeviceCarColor;

    /**
     * Label for the mileage row; the number itself goes into tvTotalKm and
     * device_detail_totalKm_tv.
     */
    @ViewInject(R.id.tv_totalKm)
    TextView tv_totalKm;//总里程

    @ViewInject(R.id.tvTotalKm)
    TextView tvTotalKm;

    @ViewInject(R.id.tvPower)
    TextView tvPower;

    @ViewInject(R.id.device_detail_location_tv)
    TextView mDeviceLocateTv;

    @ViewInject(R.id.device_detail_communication_tv)
    TextView mDeviceCommuTv;

    @ViewInject(R.id.device_detail_state_tv)
    TextView mDeviceStausTv;

    @ViewInject(R.id.device_detail_v_tv)
    TextView mDeviceSpeedTv;

    @ViewInject(R.id.device_detail_lat_tv)
    TextView mDeviceLatTv;

    @ViewInject(R.id.device_detail_lng_tv)
    TextView mDeviceLngTv;

    @ViewInject(R.id.device_detail_acc_tv)
    TextView mDeviceAccTv;

    @ViewInject(R.id.device_detail_setting_tv)
    TextView mDeviceAddrTv;

    @ViewInject(R.id.device_detail_device_tv)
    TextView mDeviceNameTv;

    @ViewInject(R.id.device_detail_num_tv)
    TextView mDevicePlateTv;

    @ViewInject(R.id.device_detail_drivers_tv)
    TextView mDriverNameTv;

    @ViewInject(R.id.device_detail_communications_tv)
    TextView mPhoneNoTv;

    @ViewInject(R.id.device_detail_imei_tv)
    TextView mDeviceImeiTv;

    @ViewInject(R.id.device_detail_sim_tv)
    TextView mDeviceSimTv;

    @ViewInject(R.id.device_detail_end_tv)
    TextView mDeviceExpTv;

    /**
     * The layout containers below are shown or hidden by setDeviceDetails depending on which
     * fields the record carries.
     */
    @ViewInject(R.id.device_detail_sim_layout)
    View mSimLayout;

    @ViewInject(R.id.device_detail_sim_line)
    View mSimLine;

    @ViewInject(R.id.device_detail_acc_layout)
    View mAccFL;

    @ViewInject(R.id.device_detail_battery_layout)
    View mBatteryFL;

    @ViewInject(R.id.device_power_state_layout)
    LinearLayout device_power_state_layout;

    @ViewInject(R.id.device_power_state_tv)
    TextView device_power_state_tv;

    @ViewInject(R.id.tv_device_power)
    TextView tv_device_power;

    @ViewInject(R.id.device_detail_totalKm_tv)
    TextView device_detail_totalKm_tv;

    @ViewInject(R.id.device_detail_totalKm_layout)
    LinearLayout device_detail_totalKm_layout;

    @ViewInject(R.id.lineAcc)
    View lineAcc;

    @ViewInject(R.id.lineKm)
    View lineKm;

    // ################ 其他 ################## //
    private DeviceInfoDetail mDetail;
    /**
     * Replaced with an empty bean on every load and filled by setEditBean only after a successful
     * reply, so it matches mDetail once that is non-null.
     */
    private EditBean mEditBean;

    /**
     * Overwritten in onCreate with the intent's "imei" extra; getDeviceDetails sends no request
     * while it is empty.
     */
    private String mImei = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request goes out so the reply event can reach onEventMainThread;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras with an "imei" string: getExtras returns null when there
        // are none, and a null IMEI would fail at isEmpty in getDeviceDetails.
        mImei = bundle.getString("imei");
        initViews();
        getDeviceDetails();
    }

    /**
     * Only sets the fixed left-hand captions; the right-hand values are written later by
     * setDeviceDetails.
     */
    private void initViews() {
        tvDeviceName.setText(getString(R.string.common_device_text));
        tvImei.setText(getString(R.string.common_imei));
        tvSim.setText("SIM");
        tvBattery.setText(getString(R.string.device_battery));
        tvStatus.setText(getString(R.string.common_state_text));
        tvAcc.setText(getString(R.string.common_acc_text));
        tvPositionTime.setText(getString(R.string.device_detail_location_time_text));
        tvUpdateTime.setText(getString(R.string.device_detail_communicate_time_text));
        tvSpeed.setText(getString(R.string.common_speed));
        tvLat.setText(getString(R.string.common_lat));
        tvLng.setText(getString(R.string.common_lng));
        tvAddress.setText(getString(R.string.device_detail_address_text));
        tvExpiration.setText(getString(R.string.common_end_time_text));
        tvCarTim.setText(getString(R.string.common_edit_car_text));
        tvDiverName.setText(getString(R.string.common_edit_drivers_text));
        tvPhone.setText(getString(R.string.common_communication_text));
        tvDeviceType.setText(getString(R.string.common_device_type));
        tvLeftDeviceCarColor.setText(getString(R.string.common_car_color_text));
        tv_totalKm.setText(getString(R.string.common_distance));
    }

    private void getDeviceDetails() {
        // With an empty IMEI no progress dialog is shown and nothing is requested, so the screen
        // keeps only its captions.
        if (!mImei.isEmpty()) {
            showProgressDialog(getString(R.string.main_device_detail_get_ing));
            // Asynchronous; the result comes back as an EventBusModel whose flag and caller are
            // matched in onEventMainThread, which also closes the progress dialog opened above.
            mSProxy.Method("GetDeviceInfo", mImei);
        }

        mEditBean = new EditBean();
    }

    @Override
    public void initNavigationBar() {

        // The edit icon opens the edit screen with the bean filled from the loaded details.
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getString(R.string.common_detail_text));
        getNavigation().setShowRightImage(true);
        getNavigation().getRightIv().setImageResource(R.drawable.device_detail_edter);
        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a record has loaded, so the editor never receives a bean
                // that setEditBean has not filled.
                if (mDetail == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("imei", mImei);
                bundle.putSerializable("editbean", mEditBean);
                // Started with REQUESTCODE so onActivityResult can recognise the editor's return
                // and reload the details.
                startActivity(DeviceEditActivity.class, bundle, REQUESTCODE);
            }
        });
    }

    private void setDeviceDetails(DeviceInfoDetail detail) {
        MyLatLng latLng = new MyLatLng(detail.lat, detail.lng);
        // The server address is shown first and then replaced either by locDesc or by the
        // asynchronous lookup result.
        mDeviceAddrTv.setText(detail.address);
        // locDesc must be non-null; when it is empty, the coordinates go through gpsConversion and
        // are looked up, and onGetAddress later overwrites the text.
        if (detail.locDesc.isEmpty()) {
            new Map();
            Map.getAddress(DeviceDetailActivity.this, latLng.gpsConversion(latLng), this);
        } else {
            mDeviceAddrTv.setText(detail.locDesc);
        }

        tvRightDeviceCarColor.setText(detail.vehicleColor == null ? "" : detail.vehicleColor);
        mDeviceNameTv.setText(detail.deviceName);
        mDeviceImeiTv.setText(detail.imei);
        String simStaus = "";
        // simStatus must be non-null, since a switch on a null String throws; "0", "1" and "-1"
        // add a bracketed state after the number, e.g. "1" gives the number followed by "(" + the
        // normal text + ")", and any other value shows the number alone.
        switch (detail.simStatus) {
            case "0":
                simStaus = "(" + getString(R.string.stop_use) + ")";
                break;
            case "1":
                simStaus = "(" + getString(R.string.common_normal) + ")";
                break;
            case "-1":
                simStaus = "(" + getString(R.string.unactivated_available) + ")";
                break;
        }
        mDeviceSimTv.setText(detail.sim + simStaus);
        mDeviceLocateTv.setText(detail.getGpsTime());
        mDeviceCommuTv.setText(detail.getHbTime());
        mDeviceSpeedTv.setText(detail.speed + "km/h");
        mDeviceLatTv.setText(detail.lat + "");
        mDeviceLngTv.setText(detail.lng + "");
        mDeviceExpTv.setText(detail.getExpirationTime());
        mDevicePlateTv.setText(detail.plateNum);
        mDriverNameTv.setText(detail.driverName);
        mPhoneNoTv.setText(detail.driverPhone);
        tvTypeInfo.setText(detail.mcType);
        tvPower.setText("");
        tvImsi.setText("");
        tvCarName.setText(detail.vehicleName);

        tvIccid.setText(detail.iccid);
        tvTotalKm.setText(detail.totalKm + "");
        tvCarType.setText(detail.vehicleTypeName);

        // getStatus needs a non-null status string.
        mDeviceStausTv.setText(getStatus(detail.status));
        String accStatu = "";
        if (detail.accFlag != null && detail.accFlag.equalsIgnoreCase("0")) {

        }
        // accStatus must also be non-null; "0" and "1" map to off and on, and any other value
        // leaves the ACC row empty.
        switch (detail.accStatus) {
            case "0":
                accStatu = getString(R.string.main_device_detail_acc_off);
                break;
            case "1":
                accStatu = getString(R.string.main_device_detail_acc_on);

                break;
        }
        mDeviceAccTv.setText(accStatu);
        Log.e("dbg1", "DeviceDetails: " + detail.electQuantity);
        // Decimal values are parsed as float and truncated: "87.6" becomes 87 and shows "87%";
        // whole numbers use parseInt. Non-numeric text throws NumberFormatException. A present
        // value sets the layout INVISIBLE, which keeps its space, while a null or empty value uses
        // GONE, which removes it.
        if (null != detail.electQuantity && !"".equals(detail.electQuantity)) {
            int value = 0;
            mBatteryFL.setVisibility(View.INVISIBLE);
            if (detail.electQuantity.contains(".")) {
                value = (int) Float.parseFloat(detail.electQuantity);
            } else {
                value = Integer.parseInt(detail.electQuantity);
            }
            mCanuseTv.setText(value + "%");
        } else {
            mBatteryFL.setVisibility(View.GONE);
        }

        //电源状态

        if (detail.powerStatus != null && !"".equals(detail.powerStatus)) {
            device_power_state_layout.setVisibility(View.VISIBLE);
            tv_device_power.setText(" " + getString(R.string.main_device_power_state));
            // "1" shows the connected text in the visible row; "0" hides the row again; any other
            // non-empty value leaves the row visible with its earlier text.
            if ("1".equals(detail.powerStatus)) {
                device_power_state_tv.setText(getString(R.string.main_device_power_state_connected));
            } else if ("0".equals(detail.powerStatus)) {
                device_power_state_layout.setVisibility(View.GONE);
                device_power_state_tv.setText(getString(R.string.main_device_power_state_disconnected));
            }
        } else {
            device_power_state_layout.setVisibility(View.GONE);
        }

        // A mileage of exactly 0 hides the row and its divider; otherwise the value gets a unit
        // suffix, e.g. 1520 becomes "1520km".
        if (detail.totalKm == 0) {
            device_detail_totalKm_layout.setVisibility(View.GONE);
            lineKm.setVisibility(View.GONE);
        } else {
            device_detail_totalKm_tv.setText(detail.totalKm + "km");
        }
        device_detail_totalKm_layout.setVisibility(View.GONE);
        lineKm.setVisibility(View.GONE);
    }

    /**
     * Substring checks run in order and the first match wins: "STATIC", then "OFF", then "M", so
     * "MOVE" maps to the running text. Any other value returns the literal word "status".
     */
    private String getStatus(String status) {

        if (status.contains("STATIC")) {
            return getString(R.string.device_static);
        } else if (status.contains("OFF")) {
            return getString(R.string.device_offline);
        } else if (status.contains("M")) {
            return getString(R.string.device_run);
        } else {
            return "status";
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusModel messageEvent) {
        // Both the flag and the caller must match; events for other requests or callers fall
        // through both branches untouched.
        if (messageEvent.flag.equals(C.message.getSuccessFlag("GetDeviceInfo"))
                && messageEvent.caller.equals("DeviceDetailActivity.getDeviceDetails")) {
            closeProgressDialog();
            PackageModel model = messageEvent.getData();
            int code = messageEvent.getCode();
            if (code == 0) {
                // A reply flagged as a null record leaves mDetail null, so nothing is displayed
                // and the edit icon stays inert.
                mDetail = model.isNullRecord ? null : (DeviceInfoDetail) model.getData();
                if (mDetail != null && mDetail.sim != null) {
                    if (!"".equals(mDetail.sim)) {

                    }
                }
                if (mDetail != null) {
                    setEditBean(mDetail);
                    setDeviceDetails(mDetail);
                }
            } else {
                // A non-zero code is shown as the message RetCode maps it to, and the previous
                // display is left as it was.
                showToast(RetCode.getCodeMsg(getApplication(), code));
            }
        } else if (messageEvent.flag.equals(C.message.getFailureFlag("GetDeviceInfo"))
                && messageEvent.caller.equals("DeviceDetailActivity.getDeviceDetails")) {
            closeProgressDialog();
            // Transport failure: the progress dialog is closed and a generic error toast is shown.
            showToast(getString(R.string.protocol_send_failure_and_error_code));
        }
    }

    /**
     * Copies the fields the editor can change. The icon must be set before allIcon is built,
     * because getIconBean compares each entry with mEditBean.getIcon().
     */
    private void setEditBean(DeviceInfoDetail detail) {
        mEditBean.setDeviceName(detail.deviceName);
        mEditBean.setDriverName(detail.driverName);
        mEditBean.setSim(detail.sim);
        mEditBean.setDriverPhone(detail.driverPhone);
        mEditBean.setVehicleNumber(detail.vehicleNumber);
        // icon must be non-null; an empty icon defaults to "other", so with allIcon
        // "car,truck,other" the "other" entry ends up selected.
        String icon = detail.icon.isEmpty() ? "other" : detail.icon;
        mEditBean.setIcon(icon);

        String vehicleColorTemp = detail.vehicleColor == null ? "" : detail.vehicleColor;
        mEditBean.setVehicleColor(vehicleColorTemp);
        mEditBean.setTotalKm(detail.totalKm + "");

        // allIcon must be non-null and is comma-separated; an empty string splits into one empty
        // element, which yields a single IconBean with an empty source.
        String[] icons = detail.allIcon.split(",");
        ArrayList<IconBean> mAllIcon = new ArrayList<IconBean>();
        for (int i = 0; i < icons.length; i++) {
            mAllIcon.add(getIconBean(icons[i]));
        }
        mEditBean.setAllIcon(mAllIcon);
    }

    private IconBean getIconBean(String iconSrc) {
        IconBean bean = new IconBean();
        bean.setIconSrc(iconSrc);
        // The comparison ignores case, so "Car" in the list is selected when the chosen icon is
        // "car".
        bean.setSelect(iconSrc.equalsIgnoreCase(mEditBean.getIcon()));
        return bean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for this screen's request code together with the editor's success code; a
        // cancel or any other result leaves the shown data unchanged.
        if (REQUESTCODE == requestCode && RESULTCODE == resultCode) {
            getDeviceDetails();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events are no longer delivered to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onGetAddress(String address) {
        // Called when the coordinate lookup started in setDeviceDetails finishes, replacing the
        // server-provided address text.
        mDeviceAddrTv.setText(address);
    }
}
