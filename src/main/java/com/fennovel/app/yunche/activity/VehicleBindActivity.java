/*
 * Collects a vehicle type, a brand and battery settings for the device whose imei arrives in the
 * launching intent, then binds the device through the BindDeviceV2 request. onCreate sends three
 * requests: the default battery settings, the vehicle types and the user's car list. Their
 * replies, like all replies, come back as EventBusModel events to onEventMainThread, which fills
 * the fields that onClick and doBind later read. The brand comes from VehicleBrandActivity through
 * onActivityResult, and battery edits come back as updateBatterySetting events. After a successful
 * bind, goMoreInfo and hasOtherVeh decide whether the user goes to CarSettingActivityV2, the car
 * list or the home screen.
 */
package com.fennovel.app.yunche.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.VehicleBrandItem;
import com.fennovel.app.entitys.VehicleType;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.PopAdapter;
import com.fennovel.app.yunche.entity.BatterySetting;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

//车辆绑定
@ContentView(R.layout.vehicle_bind_activity)
public class VehicleBindActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code for the brand picker; onActivityResult also requires this same value as the
     * result code, which VehicleBrandActivity returns as the literal 3002.
     */
    public final static int CODE_SELECT_BRAND = 3002;
    @ViewInject(R.id.btSure)
    Button btSure;
    @ViewInject(R.id.flCarType)
    View flCarType;
    @ViewInject(R.id.flVehicleBrand)
    View flVehicleBrand;
    @ViewInject(R.id.tvCarType)
    TextView tvCarType;
    @ViewInject(R.id.tvVehicleBrand)
    TextView tvVehicleBrand;
    @ViewInject(R.id.tvBatteryType)
    TextView tvBatteryType;
    @ViewInject(R.id.tvBatteryKM)
    TextView tvBatteryKM;
    @ViewInject(R.id.tvBatteryV)
    TextView tvBatteryV;
    @ViewInject(R.id.tvBatteryI)
    TextView tvBatteryI;

    private boolean isFromBind;
    private String mImei;
    private boolean isSetting;
    private String mBrandName;
    /**
     * Brand id chosen in VehicleBrandActivity; a non-empty value is the only thing the finish
     * button demands. For a brand typed by hand it equals the brand name.
     */
    private String mBrandId;
    private List<VehicleBrandItem> mVehicleBrandItem;

    /**
     * Battery settings sent with the bind. This is null until GetDefaultBatteryTypeInfo succeeds
     * or an updateBatterySetting event arrives, and the finish button re-requests the settings
     * while it is null.
     */
    BatterySetting mBatterySetting;

    /**
     * Set by whichever dialog button the user picks before doBind, and read only when BindDeviceV2
     * succeeds, to open CarSettingActivityV2 instead of leaving through JumpToHome.
     */
    private boolean goMoreInfo = false;




    /**
     * True when GetSimpleCarList returned at least one car. That list is fetched in onCreate, so
     * the flag describes the account before this bind, and it stays false if that request fails or
     * hasn't answered yet.
     */
    private boolean hasOtherVeh = false;


    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.CarBind);
        getNavigation().setShowRightButton(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the requests below go out so their replies reach onEventMainThread;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();

        //设备imei
        mImei = getIntent().getStringExtra("imei");
        tvVehicleBrand.setHint(R.string.please_enter);

        // The three requests are independent and their replies may arrive in any order; each is
        // matched by its own flag in onEventMainThread.
        getSettingInfo();
        queryVehicleType();
        getCarList();
    }

    private void getCarList() {
        mSProxy.Method("GetSimpleCarList");
    }

    private void getSettingInfo() {
        mSProxy.Method("GetDefaultBatteryTypeInfo");
    }

    private void queryVehicleType() {
        //查询车辆类型
        mSProxy.Method("QueryVehicleType");
    }

    private void initView() {
        // The finish button is wired here, while the other rows are wired through the OnClick
        // annotation on onClick.
        btSure.setOnClickListener(this);
    }

    @Override
    @OnClick({R.id.flBatteryType, R.id.flBatteryKM, R.id.flBatteryV, R.id.flBatteryI, R.id.flCarType, R.id.flVehicleBrand})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSure://完成
                // The brand is the only required field here; the car type tag is not checked before
                // binding, and missing battery settings are requested again.
                if (TextUtils.isEmpty(mBrandId)) {
                    showToast(R.string.car_bind_hint1);
                    return;
                }
                // Without battery settings doBind could not build its arguments, so this path only
                // re-requests them. The user must tap the button again once they arrive; the reply
                // closes this progress dialog.
                if (mBatterySetting == null) {
                    showProgressDialog(R.string.common_wait_text);
                    getSettingInfo();
                    return;
                }
                // Both dialog buttons bind the device; the choice only sets goMoreInfo, which
                // picks where the user lands after a successful bind.
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.show();
                alertDialog.getWindow().setContentView(R.layout.setting_clean_dialog);
                TextView tvCleanConfirm = (TextView) alertDialog.getWindow().findViewById(R.id.tv_clean_confirm);
                TextView notify_title = (TextView) alertDialog.getWindow().findViewById(R.id.notify_title);
                notify_title.setText(R.string.car_bind_hint2);
                TextView tvCleanCancle = (TextView) alertDialog.getWindow().findViewById(R.id.tv_clean_cancle);
                tvCleanCancle.setText(mLanguageUtil.getString("common_cancel_text"));

                // This label replaces the one set just above, so this button reads as
                // continue-to-fill-in and leads to the detailed settings screen after binding.
                tvCleanCancle.setText(R.string.Continue_to_fill_in);
                tvCleanCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        goMoreInfo = true;
                        doBind();
                    }
                });

                tvCleanConfirm.setText(R.string.cancel_1);
                tvCleanConfirm.setTextColor(Color.parseColor("#333333"));
                tvCleanConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        goMoreInfo = false;
                        doBind();
                    }
                });
                break;
            case R.id.flBatteryType://电池类型
                // Each battery row opens its editor with the imei and the current settings, which
                // may still be null if the defaults haven't loaded. The editors are started
                // without a result, so edits reach this screen only through the
                // updateBatterySetting event.
                Intent batteryTypeIntent = new Intent(this, BatteryTypeActivity.class);
                batteryTypeIntent.putExtra("imei", mImei);
                batteryTypeIntent.putExtra("mBatterySetting", mBatterySetting);
                startActivity(batteryTypeIntent);
                break;
            case R.id.flBatteryKM://电池里程
                Intent batteryKmIntent = new Intent(this, BatteryKilometreActivity.class);
                batteryKmIntent.putExtra("imei", mImei);
                batteryKmIntent.putExtra("mBatterySetting", mBatterySetting);
                startActivity(batteryKmIntent);
                break;
            case R.id.flBatteryV://电池电压
                Intent batteryVoltageIntent = new Intent(this, BatteryVoltageActivity.class);
                batteryVoltageIntent.putExtra("imei", mImei);
                batteryVoltageIntent.putExtra("mBatterySetting", mBatterySetting);
                startActivity(batteryVoltageIntent);
                break;
            case R.id.flBatteryI://电池容量
                Intent batteryElectricityIntent = new Intent(this, BatteryElectricityActivity.class);
                batteryElectricityIntent.putExtra("imei", mImei);
                batteryElectricityIntent.putExtra("mBatterySetting", mBatterySetting);
                startActivity(batteryElectricityIntent);
                break;

            case R.id.flCarType://车辆类型
                // The type list is filled by the QueryVehicleType reply; if it is missing or
                // empty, the tap re-sends that query instead of opening the picker.
                if (mVehicleTypes == null || mVehicleTypes.size() == 0) {
                    showToast(R.string.car_bind_hint3);
                    queryVehicleType();
                } else {
                    showPopwindow(mVehicleTypes);
                }
                break;
            case R.id.flVehicleBrand://车辆品牌
                Intent brandIntent = new Intent(this, VehicleBrandActivity.class);
                // The picked brand comes back in onActivityResult under CODE_SELECT_BRAND.
                startActivityForResult(brandIntent, CODE_SELECT_BRAND);
                break;
        }
    }

    /**
     * Shows the vehicle type names in a full-screen popup list anchored to the bottom of the
     * activity's root view. A chosen row sets tvCarType's text to the name and its tag to the id
     * at the same index in mVehicleTypeIds. The indexes line up because both lists are filled in
     * one loop, and the tag, not the text, is what doBind sends.
     */
    private void showPopwindow(final List<String> mItems) {
        View rootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View contentView = View.inflate(this, R.layout.camera_pop_menu, null);
        ListView mListView = (ListView) contentView.findViewById(R.id.mListView);
        PopAdapter adapter = new PopAdapter(mItems, this);
        mListView.setAdapter(adapter);
        final PopupWindow popWindow = new PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Focusable plus outside-touchable lets a tap outside the list or the back key close the
        // popup; the 0x30000000 background is black at alpha 0x30 (48 of 255), a light dim over
        // the screen.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvCarType.setText(mItems.get(position));
                tvCarType.setTag(mVehicleTypeIds.get(position));
                popWindow.dismiss();
            }
        });
        popWindow.setBackgroundDrawable(new ColorDrawable(0x30000000));
        popWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Parallel lists of type names and ids, rebuilt together on each successful QueryVehicleType
     * reply; index i in one matches index i in the other.
     */
    private List<String> mVehicleTypes;
    private List<String> mVehicleTypeIds;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must equal 3002, so the extras are read only when the picker set that result;
        // a back press gives a different result code. A typed brand arrives with brandId equal to
        // brandName.
        if (requestCode == CODE_SELECT_BRAND && resultCode == CODE_SELECT_BRAND) {
            //车辆品牌
            mBrandId = data.getStringExtra("brandId");
            mBrandName = data.getStringExtra("brandName");
            tvVehicleBrand.setText(mBrandName);
        }
    }




    /**
     * Sends BindDeviceV2 with a fixed platform tag, the car type id from tvCarType's tag and the
     * brand id. These are followed by the battery type code, voltage label, capacity, mileage and
     * the imei, each turned into a string by concatenation, so a tag that was never set becomes
     * the text null. mBatterySetting is non-null here because the finish button returns early
     * while it is null. The reply is handled in the BindDeviceV2 branch of onEventMainThread.
     */
    private void doBind() {
        showProgressDialog(R.string.common_wait_text);//显示加载框

        mSProxy.Method("BindDeviceV2",
                "YUNCHE",
                tvCarType.getTag() + "",
                mBrandId,
                mBatterySetting.getBatteryType() + "",
                mBatterySetting.getTypeName() + "",
                mBatterySetting.getCapacitance() + "",
                mBatterySetting.getKilometre() + "",
                mImei);
    }

    /**
     * Leaves the screen after a bind when no more details are wanted. With other cars already on
     * the account it posts go_mycar_activity; otherwise it opens MainActivity and posts
     * switch_to_index. Both paths finish this screen.
     */
    private void JumpToHome() {
        if (hasOtherVeh) {
            EventBusModel ms = new EventBusModel();
            ms.flag = "go_mycar_activity";
            ms.caller = "go_mycar_activity";
            EventBus.getDefault().post(ms);
            finish();
        } else {
            Intent mainIntent = new Intent(VehicleBindActivity.this, MainActivity.class);
            startActivity(mainIntent);
            EventBusModel ms = new EventBusModel();
            ms.flag = "switch_to_index";
            ms.caller = "switch_to_index";
            EventBus.getDefault().post(ms);
            finish();
        }
    }

    private void refreshData(BatterySetting setting) {
        setBatteryInfo(setting);
    }

    /**
     * Stores the settings for doBind and shows them. Mileage and capacity get KM and AH suffixes,
     * so a kilometre of 60 shows as 60KM and a capacitance of 20 as 20AH; the voltage row shows
     * getTypeName as it is.
     */
    private void setBatteryInfo(BatterySetting mBatterySetting) {
        this.mBatterySetting = mBatterySetting;
        tvBatteryType.setText(getBatteryType(mBatterySetting.getBatteryType()));//电池类型
        tvBatteryKM.setText(mBatterySetting.getKilometre() + "KM");//电池里程KM
        tvBatteryV.setText(mBatterySetting.getTypeName());//电池电压
        tvBatteryI.setText(mBatterySetting.getCapacitance() + "AH");//电池容量AH
    }


    /**
     * Maps the two known battery codes to localized names; any other value is shown unchanged.
     */
    String getBatteryType(String value) {
        String batteryType = "";
        if ("LEAD_ACID_BATTERY".equals(value)) {
            batteryType = getString(R.string.LeadAcidBattery);
        } else if ("LI_BATTERY".equals(value)) {
            batteryType = getString(R.string.LithiumBattery);
        } else {
            batteryType = value;
        }
        return batteryType;
    }


    /**
     * Receives every EventBusModel posted on the default bus, on the main thread, so each block
     * below compares the flag with the success or failure flag of one request. Inside a success
     * event a code of 0 means the request succeeded; other codes show the server message.
     */
    public void onEventMainThread(EventBusModel ms) {

        if (ms.flag.equals(C.message.getSuccessFlag("GetSimpleCarList"))) {
            // Only a successful reply changes hasOtherVeh, and an empty list sets it back to
            // false.
            if (ms.getCode() == 0) {
                List cars = (List) ms.getData().getData();
                if (cars.size() > 0) {
                    hasOtherVeh = true;
                } else {
                    hasOtherVeh = false;
                }
            }
        }


        if (ms.flag.equals(C.message.getSuccessFlag("send_Custom_Instruct_Ble_Switch"))) {//成功
            closeProgressDialog();
            PackageModel pg = ms.getData();
            if (ms.getCode() == 0) {
                showToast(pg.msg);
            } else {
                showToast(pg.msg);
            }


        } else if (ms.flag.equals(C.message.getFailureFlag("send_Custom_Instruct_Ble_Switch"))) {//失败
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, ms.getCode()));
        }

        if (ms.flag.equals(C.message.getSuccessFlag("QueryVehicleType"))) {
            //查询车辆类型
            closeProgressDialog();//隐藏加载框
            PackageModel p = ms.getData();
            if (ms.getCode() == 0) {
                // The lists are replaced rather than appended to, so a repeated query doesn't
                // duplicate types. The first type is preselected, which gives doBind a tag even if
                // the user never opens the picker. An empty reply leaves both lists empty and the
                // tag as it was.
                mVehicleTypes = new ArrayList<>();
                mVehicleTypeIds = new ArrayList<>();
                for (int i = 0; i < ((List) p.getData()).size(); i++) {
                    mVehicleTypes.add(((VehicleType) ((List) p.getData()).get(i)).getVehicleKindName());
                    mVehicleTypeIds.add(((VehicleType) ((List) p.getData()).get(i)).getVehicleKindValue());
                    if (i == 0) {
                        tvCarType.setText(((VehicleType) ((List) p.getData()).get(i)).getVehicleKindName());
                        tvCarType.setTag(((VehicleType) ((List) p.getData()).get(i)).getVehicleKindValue());
                    }
                }
            } else {
                showToast(p.msg);
            }

        } else if (ms.flag.equals(C.message.getFailureFlag("QueryVehicleType"))) {
            //查询车辆类型
            closeProgressDialog();//隐藏加载框
            showToast(RetCode.getCodeMsg(this, ms.getCode()));
        }


        if (ms.flag.equals(C.message.getSuccessFlag("GetDefaultBatteryTypeInfo"))) {
            //获取默认电池类型
            closeProgressDialog();//隐藏加载框
            PackageModel p = ms.getData();
            if (ms.getCode() == 0) {
                // This reply also answers the re-request from the finish button, whose progress
                // dialog is closed just above; the user still has to tap finish again.
                BatterySetting batterySetting = (BatterySetting) p.getData();
                setBatteryInfo(batterySetting);
            } else {
                showToast(ms.getData().msg);
            }

        } else if (ms.flag.equals(C.message.getFailureFlag("GetDefaultBatteryTypeInfo"))) {
            //获取默认电池类型
            closeProgressDialog();//隐藏加载框
            showToast(RetCode.getCodeMsg(this, ms.getCode()));
        }


        if (ms.flag.equals(C.message.getSuccessFlag("BindDeviceV2"))) {
            //车辆绑定
            closeProgressDialog();//隐藏加载框
            if (ms.getCode() == 0) {
                showToast(getString(R.string.ret_code_0));
                // goMoreInfo was set by the dialog button; CarSettingActivityV2 receives the imei
                // and the hasOtherVeh value from before this bind.
                if (goMoreInfo) {
                    Intent carSettingIntent = new Intent(VehicleBindActivity.this, CarSettingActivityV2.class);
                    carSettingIntent.putExtra("imei", mImei);
                    carSettingIntent.putExtra("hadOtherVehicle", hasOtherVeh);
                    startActivity(carSettingIntent);
                    finish();
                } else {
                    JumpToHome();
                }
            } else {
                showToast(EventBusModel.getMsg(ms.getData()));
            }

        } else if (ms.flag.equals(C.message.getFailureFlag("BindDeviceV2"))) {
            //车辆绑定
            closeProgressDialog();//隐藏加载框
            showToast(RetCode.getCodeMsg(this, ms.getCode()));

        } else if (ms.flag.equals("updateBatterySetting") || ms.caller.equals("updateBatterySetting")) {
            // Reached only when the flag matches neither BindDeviceV2 flag before it. The event
            // may match by flag or by caller, and its data is taken as the new BatterySetting.
            BatterySetting mBatterySetting = (BatterySetting) ms.data;
            refreshData(mBatterySetting);
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);

    }


}
