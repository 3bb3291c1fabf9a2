/*
 * Shows and edits the settings of one vehicle, identified by the "imei" extra that onCreate reads.
 * Server calls go out through mSProxy.Method by name, and their answers come back as EventBusModel
 * events to onEventMainThread, whose flags are built from the same method names. Text fields are
 * edited in MoreInfoModifyActivity and returned through onActivityResult. Dates, vehicle type and
 * brand are instead saved one at a time with UpdateVehicleByParam as soon as they are picked. The
 * confirm button checks the required fields, sends them all with UpdateVehicleInfoV2, and returns
 * to the home screen when that call reports code 0.
 */
package com.fennovel.app.yunche.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.VehicleType;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.MoreInfoModifyActivity;
import com.fennovel.app.modules.device.adapter.PopAdapter;
import com.fennovel.app.yunche.entity.VehicleName;
import com.fennovel.app.yunche.view.pickerview.TimePickerDialog;
import com.fennovel.app.yunche.view.pickerview.TimePickerView;
import com.fennovel.app.yunche.view.pickerview.listener.OnDateSetListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@ContentView(R.layout.activity_car_setting_v2)
public class CarSettingActivityV2 extends BaseActivity implements View.OnClickListener, OnDateSetListener {
    /**
     * Each CODE_ value is both the request code for startActivityForResult and the "code" extra
     * sent to the editor; onActivityResult only accepts a result whose result code equals its
     * request code.
     */
    public static final int CODE_NAME = 1002;
    public static final int CODE_PHONE = 1003;
    public static final int CODE_IDENTITYCARD = 1004;
    public static final int CODE_SALETIME = 1005;
    public static final int CODE_CARCARD = 1006;
    public static final int CODE_SAFENUMBER = 1007;
    public static final int CODE_SAFETIME = 1008;
    public static final int CODE_VEHNAME = 1009;
    public static final int CODE_SELECT_BRAND = 3002;
    @ViewInject(R.id.tvPhone)
    TextView tvPhone;
    @ViewInject(R.id.tvType)
    TextView tvType;
    @ViewInject(R.id.btSure)
    Button btSure;
    @ViewInject(R.id.tvName)
    TextView tvName;
    @ViewInject(R.id.tvIdentityCard)
    TextView tvIdentityCard;
    @ViewInject(R.id.tvSaleTime)
    TextView tvSaleTime;
    @ViewInject(R.id.tvCarCard)
    TextView tvCarCard;
    @ViewInject(R.id.tvSafeNumber)
    TextView tvSafeNumber;
    @ViewInject(R.id.tvSafeTime)
    TextView tvSafeTime;
    @ViewInject(R.id.tvBrand)
    TextView tvBrand;
    @ViewInject(R.id.tvImei)
    TextView tvImei;
    @ViewInject(R.id.tvVehName)
    TextView tvVehName;


    /**
     * Parallel lists filled from QueryVehicleType: the display name at index i goes with the kind
     * value at the same index i, and the type popup relies on that pairing.
     */
    private List<String> mVehicleTypes;
    private List<String> mVehicleTypeIds;
    /**
     * Set to "SaleTime" or "SafeTime" before the date popup opens, so that the popup's confirm
     * button and onChangeListner know which field to write; any other value makes both do nothing.
     */
    private String flagSelectTime = "";
    /**
     * Device IMEI taken from the launching intent; it is passed as the first argument of every
     * server call on this screen.
     */
    private String mImei;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.VehicleSetting);
        getNavigation().setShowRightButton(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the two requests below means their responses cannot arrive before
        // this activity is listening for them.
        EventBus.getDefault().register(this);
        initView();
        // Must be read before getSettingInfo, which sends mImei with the request.
        mImei = getIntent().getStringExtra("imei");
        getSettingInfo();
        queryVehicleType();
    }

    private void getSettingInfo() {
        mSProxy.Method("GetVehicleInfoByImei", mImei);
    }

    private void queryVehicleType() {
        mSProxy.Method("QueryVehicleType");
    }

    @OnClick({R.id.flVehName, R.id.flName, R.id.flPhone, R.id.flIdentityCard, R.id.flSaleTime, R.id.flCarCard,
            R.id.flSafeNumber, R.id.flSafeTime, 2131297479, R.id.flBrand, R.id.flType, R.id.btSure})
    @Override
    public void onClick(View v) {
        Intent mIntent = null;
        switch (v.getId()) {
            case R.id.flVehName:
                mIntent = new Intent(this, MoreInfoModifyActivity.class);
                mIntent.putExtra("code", CODE_VEHNAME);
                mIntent.putExtra("imei", mImei);
                mIntent.putExtra("content", tvVehName.getText().toString());
                startActivityForResult(mIntent, CODE_VEHNAME);
                break;
            case R.id.flName:
                mIntent = new Intent(this, MoreInfoModifyActivity.class);
                mIntent.putExtra("code", CODE_NAME);
                mIntent.putExtra("imei", mImei);
                mIntent.putExtra("content", tvName.getText().toString());
                startActivityForResult(mIntent, CODE_NAME);
                break;
            case R.id.flPhone:
                mIntent = new Intent(this, MoreInfoModifyActivity.class);
                mIntent.putExtra("code", CODE_PHONE);
                mIntent.putExtra("imei", mImei);
                mIntent.putExtra("content", tvPhone.getText().toString());
                startActivityForResult(mIntent, CODE_PHONE);
                break;
            case R.id.flIdentityCard:
                mIntent = new Intent(this, MoreInfoModifyActivity.class);
                mIntent.putExtra("code", CODE_IDENTITYCARD);
                mIntent.putExtra("imei", mImei);
                mIntent.putExtra("content", tvIdentityCard.getText().toString());
                startActivityForResult(mIntent, CODE_IDENTITYCARD);
                break;
            case R.id.flCarCard:
                mIntent = new Intent(this, MoreInfoModifyActivity.class);
                mIntent.putExtra("code", CODE_CARCARD);
                mIntent.putExtra("imei", mImei);
                mIntent.putExtra("content", tvCarCard.getText().toString());
                startActivityForResult(mIntent, CODE_CARCARD);
                break;
            case R.id.flSafeNumber:
                mIntent = new Intent(this, MoreInfoModifyActivity.class);
                mIntent.putExtra("code", CODE_SAFENUMBER);
                mIntent.putExtra("imei", mImei);
                mIntent.putExtra("content", tvSafeNumber.getText().toString());
                startActivityForResult(mIntent, CODE_SAFENUMBER);
                break;
            case R.id.flBrand:
                mIntent = new Intent(this, VehicleBrandActivity.class);
                startActivityForResult(mIntent, CODE_SELECT_BRAND);
                break;
            case R.id.flSaleTime:
                flagSelectTime = "SaleTime";
                showPopwindow();
                break;
            case R.id.flSafeTime:
                flagSelectTime = "SafeTime";
                showPopwindow();
                break;
            case R.id.flType:
                // With no vehicle types loaded yet, the list is requested again and the popup is
                // not shown, so the user can retry once the response has filled the lists.
                if (mVehicleTypes == null || mVehicleTypes.size() == 0) {
                    showToast(R.string.not_find_car);
                    queryVehicleType();
                    return;
                }
                showPopwindowCartype(mVehicleTypes);
                break;
            case R.id.btSure:
                String name = tvName.getText().toString();
                String phone = tvPhone.getText().toString();
                String identityCard = tvIdentityCard.getText().toString();
                String salaTime = tvSaleTime.getText().toString();
                String carCard = tvCarCard.getText().toString();
                String safeNumber = tvSafeNumber.getText().toString();
                String safeTime = tvSafeTime.getText().toString();
                // Fields are checked in this fixed order, and only the first empty one gets its
                // hint toast; nothing is sent until all seven are non-empty. Vehicle name, brand
                // and type are not part of this request.
                if (name.equals("")) {
                    showToast(R.string.real_name_hint);
                } else if (phone.equals("")) {
                    showToast(R.string.phone_number_hint);
                } else if (identityCard.equals("")) {
                    showToast(R.string.id_number_hint);
                } else if (carCard.equals("")) {
                    showToast(R.string.license_plate_number);
                } else if (safeNumber.equals("")) {
                    showToast(R.string.policy_number_hint);
                } else if (salaTime.equals("")) {
                    showToast(R.string.purchase_time_hint);
                } else if (safeTime.equals("")) {
                    showToast(R.string.insurance_time_hint);
                } else {
                    mSProxy.Method("UpdateVehicleInfoV2", mImei, name, phone, identityCard, salaTime, carCard, safeNumber, safeTime);
                }
                break;
        }
    }


    /**
     * Opens MainActivity, posts a "switch_to_index" event for any registered subscriber, and
     * finishes this screen so Back does not return to it.
     */
    private void JumpToHome() {
        Intent intent = new Intent(CarSettingActivityV2.this, MainActivity.class);
        startActivity(intent);
        EventBusModel<String> eventBusModelData = new EventBusModel<>();
        eventBusModelData.flag = "switch_to_index";
        eventBusModelData.caller = "switch_to_index";
        EventBus.getDefault().post(eventBusModelData);
        finish();
    }

    /**
     * Maps the two battery constants to localized labels; any other value, null included, is
     * returned unchanged.
     */
    String getBatteryType(String value) {
        if ("LEAD_ACID_BATTERY".equals(value)) {
            return getResources().getString(R.string.LeadAcidBattery);
        } else if ("LI_BATTERY".equals(value)) {
            return getResources().getString(R.string.LithiumBattery);
        }
        return value;
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long l) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so a destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays empty when the editor returns no data; otherwise it is the "name" extra, which can
        // still be null if the extra is absent.
        String mValue = "";
        if (data != null) {
            mValue = data.getStringExtra("name");
        }
        if (requestCode == CODE_NAME && resultCode == CODE_NAME) {
            tvName.setText(mValue);
        } else if (requestCode == CODE_PHONE && resultCode == CODE_PHONE) {
            tvPhone.setText(mValue);
        } else if (requestCode == CODE_IDENTITYCARD && resultCode == CODE_IDENTITYCARD) {
            tvIdentityCard.setText(mValue);
        } else if (requestCode == CODE_CARCARD && resultCode == CODE_CARCARD) {
            tvCarCard.setText(mValue);
        } else if (requestCode == CODE_SAFENUMBER && resultCode == CODE_SAFENUMBER) {
            tvSafeNumber.setText(mValue);
        } else if (requestCode == CODE_SAFETIME && resultCode == CODE_SAFETIME) {
        } else if (requestCode == CODE_VEHNAME && resultCode == CODE_VEHNAME) {
            tvVehName.setText(mValue);
        }
        // Only the brand name is shown and saved; the returned brandId is read but not sent to the
        // server.
        if (requestCode == CODE_SELECT_BRAND && resultCode == CODE_SELECT_BRAND) {
            String brandId = data.getStringExtra("brandId");
            String brandName = data.getStringExtra("brandName");
            tvBrand.setText(brandName);

            // The progress dialog opened here is closed by the UpdateVehicleByParam success or
            // failure branch in onEventMainThread.
            showProgressDialog(R.string.common_wait_text);
            mSProxy.Method("UpdateVehicleByParam", mImei, "brandName", brandName);
        }
    }

    private void showPopwindow() {
//        設置contentView
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View pick = View.inflate(CarSettingActivityV2.this, R.layout.popwindow_time_select, null);
        // A width and height of -1 equal ViewGroup.LayoutParams.MATCH_PARENT, so the popup covers
        // the whole window and the dimmed background is drawn over the screen below.
        final PopupWindow popupWindow = new PopupWindow(pick, -1, -1);
        popupWindow.setFocusable(true);// 允许获取焦点
        // 点击PopupWindow外部可关闭
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow的半透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x30000000));
        // The anchor is the first child of the activity's content view; showAtLocation only needs
        // it to get the window, so the popup sits at the bottom, centred horizontally.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


        View holder = pick.findViewById(R.id.viewtimePicker);
        final TextView tvCansel = (TextView) pick.findViewById(R.id.tvCansel);
        final TextView tvSure = (TextView) pick.findViewById(R.id.tvSure);
        final TimePickerView tv = (TimePickerView) pick.findViewById(R.id.timePickerView);

        tvCansel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Today's date, built without zero padding (month 3, day 7 give "-3-7" in the
                // string), is used only when the chosen field is still empty, meaning the picker
                // never reported a change.
                Calendar today = Calendar.getInstance();
                today = Calendar.getInstance();
                int myYear = today.get(Calendar.YEAR);
                int mMonth = today.get(Calendar.MONTH) + 1;
                int mDay = today.get(Calendar.DAY_OF_MONTH);
                String s = myYear + "-" + mMonth + "-" + mDay;

                // The value saved is whatever the field holds when confirmed, normally the text
                // written by onChangeListner as the picker moved.
                if ("SaleTime".equals(flagSelectTime)) {
                    if (tvSaleTime.getText().toString().equals("")) {
                        tvSaleTime.setText(s);
                    }
                    showProgressDialog(R.string.common_wait_text);
                    mSProxy.Method("UpdateVehicleByParam", mImei, "buyDate", tvSaleTime.getText().toString());
                } else if ("SafeTime".equals(flagSelectTime)) {
                    if (tvSafeTime.getText().toString().equals("")) {
                        tvSafeTime.setText(s);
                    }
                    showProgressDialog(R.string.common_wait_text);
                    mSProxy.Method("UpdateVehicleByParam", mImei, "insuranceDate", tvSafeTime.getText().toString());
                }


            }
        });
        // Makes this activity the picker's listener, which is how onChangeListner receives each
        // date the user scrolls to.
        tv.setCallBack(this);
        Calendar today = Calendar.getInstance(); //今天
        today.clear();
    }

    @Override
    public void onChangeListner(int year, int month, int day) {
        // Pads one-digit month and day with a leading zero: year Y, month 3, day 7 give "Y-03-07",
        // while month 11, day 25 give "Y-11-25". The month is used exactly as the picker passes
        // it.
        String nowSelectTime = year + "-" + (("" + month).length() == 1 ? "0" + month : month) + "-" + (("" + day).length() == 1 ? "0" + day : day) + "";
        if ("SaleTime".equals(flagSelectTime)) {
            tvSaleTime.setText(nowSelectTime);
        } else if ("SafeTime".equals(flagSelectTime)) {
            tvSafeTime.setText(nowSelectTime);
        }
    }

    private void showPopwindowCartype(final List<String> mItems) {
//        设置contentView
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View contentView = View.inflate(CarSettingActivityV2.this, R.layout.camera_pop_menu, null);
        ListView mListView = (ListView) contentView.findViewById(R.id.mListView);
        PopAdapter mPopAdapter = new PopAdapter(mItems, this);
        mListView.setAdapter(mPopAdapter);
        final PopupWindow popupWindow = new PopupWindow(contentView, -1, -1);

        // A tap on the popup's content outside the list closes it without changing the type.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);// 允许获取焦点
        // 点击PopupWindow外部可关闭
        popupWindow.setOutsideTouchable(true);
        // The tapped position i indexes both the display list and mVehicleTypeIds. The id is sent
        // to the server and also stored as the tag of tvType, while the name is what the user
        // sees.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showProgressDialog(R.string.common_wait_text);
                mSProxy.Method("UpdateVehicleByParam", mImei, "vehicleKindValue", mVehicleTypeIds.get(i));
                tvType.setText(mItems.get(i));
                tvType.setTag(mVehicleTypeIds.get(i));
                popupWindow.dismiss();
            }
        });
        // 设置PopupWindow的半透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x30000000));
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * EventBus calls this method on the main thread for each posted EventBusModel. The flag checks
     * are separate ifs rather than one chain, but a flag can match at most one success or failure
     * string, so only one branch acts per event.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("QueryVehicleType"))) {
            closeProgressDialog();
            PackageModel<List<VehicleType>> packageModel = eventBusModel.getData();
            // Both lists are replaced as a whole, so a repeated QueryVehicleType result overwrites
            // the earlier one instead of adding to it.
            if (eventBusModel.getCode() == 0) {
                mVehicleTypes = new ArrayList<>();
                mVehicleTypeIds = new ArrayList<>();
                for (int i = 0; i < packageModel.getData().size(); i++) {
                    mVehicleTypes.add(packageModel.getData().get(i).getVehicleKindName());
                    mVehicleTypeIds.add(packageModel.getData().get(i).getVehicleKindValue());
                }
            } else {
                showToast(eventBusModel.getData().msg);
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("QueryVehicleType"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
        }
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetVehicleInfoByImei"))) {
            closeProgressDialog();
            PackageModel<List<VehicleName>> packageModel = eventBusModel.getData();
            if (eventBusModel.getCode() == 0) {
                // Only the first vehicle in the returned list is shown on screen.
                setView(packageModel.getData().get(0));
            } else {
                showToast(eventBusModel.getData().msg);
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetVehicleInfoByImei"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
        }
        // Answers each single-field save from the date popup, the type popup and the brand
        // selection; code 0 means saved, and any other code shows a generic failure toast.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("UpdateVehicleByParam"))) {
            PackageModel<String> packageModel = eventBusModel.getData();
            closeProgressDialog();
            if (eventBusModel.getCode() == 0) {
                showToast(R.string.common_save_success);
            } else {
                showToast(R.string.SaveFailed);
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("UpdateVehicleByParam"))) {
            closeProgressDialog();
            ToastUtil.showToast(this, RetCode.getCodeMsg(CarSettingActivityV2.this, eventBusModel.getCode()));
        }
        // Here the server's own message is shown whatever the code, and only code 0 leaves the
        // screen through JumpToHome.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("UpdateVehicleInfoV2"))) {
            showToast(eventBusModel.getData().msg);
            if (eventBusModel.getCode() == 0) {
                JumpToHome();
            }
        }
    }

    /**
     * Copies the server record into the views. The type field shows the raw kind value, not the
     * display name from mVehicleTypes.
     */
    private void setView(VehicleName info) {
        tvName.setText(info.getDriverName());
        tvPhone.setText(info.getDriverPhone());
        tvIdentityCard.setText(info.getDriverIdCard());
        String vehicleKindValue = info.getVehicleKindValue();
        tvType.setText(vehicleKindValue);
        tvSaleTime.setText(info.getBuyDate());
        tvCarCard.setText(info.getPlateNum());
        tvSafeNumber.setText(info.getInsuranceNum());
        tvSafeTime.setText(info.getInsuranceDate());
        tvBrand.setText(info.getBrandName());
        tvImei.setText(info.getImei());

        String vehicleName = info.getVehicleName();
        // A null or empty vehicle name is shown as an empty string, so the editor always gets
        // non-null text from tvVehName.
        if (TextUtils.isEmpty(vehicleName)) {
            tvVehName.setText("");
        } else {
            tvVehName.setText(vehicleName);
        }
    }

    private void initView() {

    }
}
