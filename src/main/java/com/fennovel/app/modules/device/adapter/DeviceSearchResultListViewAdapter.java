/*
 * Turns each Device from a search result into one list row. It picks the icon treatment
 * (grayscale, darkened or unchanged), the text colours, the state text and a location-type line
 * from the device's shutdown, activation, expiry, status and speed flags. It also wires five click
 * targets, which open detail, live track, history, command or more-operation screens. Every target
 * except the command one first blocks disabled and expired devices with a toast. Each click reads
 * "is_show_web_map" from the "web_map_shared" preferences, so switching between web-map and native
 * screens takes effect without rebinding rows.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.CommandActivity;
import com.fennovel.app.modules.device.DevicePointActivity;
import com.fennovel.app.modules.device.DevicePointWebActivity;
import com.fennovel.app.modules.device.DeviceSingleActivity;
import com.fennovel.app.modules.device.DeviceSingleWebActivity;
import com.fennovel.app.modules.device.DeviceTrackActivity;
import com.fennovel.app.modules.device.DeviceTrackWebActivity;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.utils.Constant;

import java.io.Serializable;

/**
 * 搜索返回的信息适配器
 */
public class DeviceSearchResultListViewAdapter extends BaseViewHolderAdapter<Device, DeviceSearchResultListViewHolder> {

    /**
     * This adapter's own helper, built from mCtx, fetches and loads every icon in bindDataToView;
     * the helper passed to the constructor is only handed to the base class. Field initializers
     * run after the super constructor returns.
     */
    private final ImageHelper mImageHelper = new ImageHelper(mCtx);
    // 是否显示网页地图
    private boolean mIsShowWebMap;
    /**
     * Holds the "is_show_web_map" flag, which is read again inside each click listener rather than
     * cached at bind time.
     */
    private SharedPreferences mSharedPreferences;

    public DeviceSearchResultListViewAdapter(Context ctx, ImageHelper pImageHelper) {
        super(ctx, pImageHelper);
        // The preferences object is opened once here; the flag it holds is read on each click.
        mSharedPreferences = mCtx.getSharedPreferences("web_map_shared", Context.MODE_PRIVATE);
    }

    @Override
    public View createItemView(LayoutInflater pInflater, int itemViewType) {
        // With a null parent, the row root's layout params from the XML are not applied by the
        // inflater.
        return pInflater.inflate(R.layout.device_searchlist_item, null);
    }

    @Override
    public DeviceSearchResultListViewHolder createAndBindViewHolder(View pConvertView, int itemViewType) {
        // Every view is looked up once per row view, so repeated binds only set data and
        // listeners.
        DeviceSearchResultListViewHolder holder = new DeviceSearchResultListViewHolder();
        holder.ll_car = pConvertView.findViewById(R.id.ll_car);
        holder.icon = pConvertView.findViewById(R.id.device_list_item_car_img);
        holder.tv_name = pConvertView.findViewById(R.id.device_list_item_car_name);
        holder.tv_time = pConvertView.findViewById(R.id.device_list_item_car_time);
        holder.tv_account = pConvertView.findViewById(R.id.device_searchlist_item_account);
        holder.tv_state = pConvertView.findViewById(R.id.device_list_item_car_state);
        holder.tv_imei = pConvertView.findViewById(R.id.device_list_item_car_imei);
        holder.tv_distance = pConvertView.findViewById(R.id.device_list_item_car_distance);
        holder.tv_track = pConvertView.findViewById(R.id.device_list_item_track);
        holder.tv_history = pConvertView.findViewById(R.id.device_list_item_history);
        holder.tv_command = pConvertView.findViewById(R.id.device_list_item_command);
        holder.tv_more = pConvertView.findViewById(R.id.device_list_item_more);
        // These action labels are the same for every device, so they are set when the holder is
        // built, not on each bind.
        holder.tv_track.setText(MainApplication.getS(R.string.common_track));
        holder.tv_history.setText(MainApplication.getS(R.string.common_trace));
        holder.tv_command.setText(MainApplication.getS(R.string.common_commond));
        holder.tv_more.setText(MainApplication.getS(R.string.main_list_more));
        return holder;
    }

    @Override
    public void bindDataToView(DeviceSearchResultListViewHolder pHolder, final Device pDevice, int pPosition) {
        // stateStr can stay null: a status outside "0", "1" and "2" whose speedType is "0" sets no
        // state text, and setText(null) then shows an empty state.
        String stateStr = null;
        String stateTime = "";
        // An empty time leaves stateTime as "", which later hides the time view.
        if (!pDevice.time.equals("")) {
            stateTime = Functions.getIdelTiem(pDevice.time);
        }
        // getBitmap may yield null; the grayscale and darkening helpers pass that null through,
        // and the icon view is then left unchanged.
        String iconName = getPngName(pDevice);
        Bitmap iconBmp = mImageHelper.getBitmap(iconName);
        if (pDevice.orgName != null && !pDevice.orgName.equals("")) {
            pHolder.tv_account.setVisibility(View.VISIBLE);
            pHolder.tv_account.setText(pDevice.orgName);
        } else {
            // INVISIBLE keeps the account line's space, so rows with and without an organisation
            // keep the same layout.
            pHolder.tv_account.setVisibility(View.INVISIBLE);
        }

        // A disabled or unactivated device takes precedence over expiry and status: the row is
        // grayed, and the time and location lines are hidden whatever the status is.
        if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE") || pDevice.activationFlag.equals("0")) {
            // A saturation of 0 gives a fully gray copy of the icon.
            Bitmap bmp = toGrayscale(iconBmp, 0);
            if (bmp != null) {
                pHolder.icon.setImageBitmap(bmp);
            }
            pHolder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            // Disabled wins the label when a device is both disabled and unactivated.
            if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE"))
                stateStr = MainApplication.getS(R.string.device_stop_used);
            else
                stateStr = MainApplication.getS(R.string.main_device_status_unactivated);

            pHolder.tv_time.setVisibility(View.GONE);

            pHolder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            pHolder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            pHolder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            pHolder.tv_distance.setVisibility(View.GONE);
        } else if (pDevice.expireFlag.equals("0")) {
            Bitmap bmp = toGrayscale(iconBmp, 0);
            if (bmp != null) {
                pHolder.icon.setImageBitmap(bmp);
            }
            pHolder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            stateStr = MainApplication.getS(R.string.device_expire);
            pHolder.tv_time.setVisibility(View.GONE);

            pHolder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            pHolder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            pHolder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            pHolder.tv_distance.setVisibility(View.GONE);
        } else {
            // Only live devices start with time and location shown; the running case, an empty
            // time, or an unknown location type hide them again below.
            pHolder.tv_time.setVisibility(View.VISIBLE);
            pHolder.tv_distance.setVisibility(View.VISIBLE);
            // Going by the labels used, status "2" is running, "1" static and "0" offline; any
            // other value keeps the original icon and a gray state colour.
            switch (pDevice.status) {
                case "2":
                    mImageHelper.loadImage(iconName, pHolder.icon);
                    pHolder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_4bde1c));
                    stateStr = MainApplication.getS(R.string.main_device_status_running);
                    // Running devices never show the idle time: no later step sets this view back
                    // to VISIBLE.
                    pHolder.tv_time.setVisibility(View.GONE);

                    pHolder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_text_4));
                    pHolder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_5d5d5d));
                    pHolder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_9a9a9a));
                    break;
                case "1":
                    // A number of 10 gives a channel scale of (10 + 64) / 128 = 0.578125, so a
                    // static device's icon is darkened to about 58% brightness with its alpha
                    // kept.
                    Bitmap bmp = getTransparentBitmap(iconBmp, 10);
                    if (bmp != null) {
                        pHolder.icon.setImageBitmap(bmp);
                    }
                    pHolder.tv_state.setTextColor(mCtx.getResources()
                            .getColor(R.color.common_color_f10627));
                    stateStr = MainApplication.getS(R.string.main_device_status_static);
                    pHolder.tv_time.setTextColor(mCtx.getResources()
                            .getColor(R.color.common_color_f10627));

                    pHolder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_text_4));
                    pHolder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_5d5d5d));
                    pHolder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_9a9a9a));
                    break;
                case "0": {
                    Bitmap bmp1 = toGrayscale(iconBmp, 0);
                    if (bmp1 != null) {
                        pHolder.icon.setImageBitmap(bmp1);
                    }

                    pHolder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    stateStr = MainApplication.getS(R.string.main_device_status_offline);
                    pHolder.tv_time.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));

                    pHolder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    pHolder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    pHolder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    break;
                }
                // An unknown status sets no state text, so the row shows a state only if the speed
                // check below overrides it.
                default:
                    mImageHelper.loadImage(iconName, pHolder.icon);
                    pHolder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));

                    pHolder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_text_4));
                    pHolder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_5d5d5d));
                    pHolder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_9a9a9a));
                    break;
            }
            //是否静止
            if (!pDevice.speedType.equalsIgnoreCase("0") && !pDevice.status.equalsIgnoreCase("0")) {
                // A moving, non-offline device is shown as online with no idle time. For example,
                // status "1" with speedType "1" replaces the static label, and the cleared time
                // hides tv_time just below.
                stateStr = MainApplication.getS(R.string.common_online);
                stateTime = "";
            }
        }
        pHolder.tv_time.setText(stateTime);
        // Hides the time line whenever no idle time applies; in the disabled and expired branches
        // it is already GONE.
        if (pHolder.tv_time.getText().equals(""))
            pHolder.tv_time.setVisibility(View.GONE);
        pHolder.tv_state.setText(stateStr);
        // The owner/plate text is shown when it is present; when it is null or empty the device
        // name is used instead.
        pHolder.tv_name.setText(TextUtils.isEmpty(pDevice.carOwnerAndPlateNumber) ? pDevice.deviceName : pDevice.carOwnerAndPlateNumber);
        pHolder.tv_imei.setText("IMEI:" + pDevice.imei);
        //定位方式
        String locateType = "";
        // Values outside these four, and "", leave locateType empty.
        switch (pDevice.posType) {
            case "GPS":
                locateType = MainApplication.getS(R.string.main_device_list_locate_gps);
                break;
            case "LBS":
                locateType = MainApplication.getS(R.string.main_device_list_locate_lbs);
                break;
            case "WIFI":
                locateType = MainApplication.getS(R.string.main_device_list_locate_wifi);
                break;
            case "BEACON":
                locateType = MainApplication.getS(R.string.main_device_list_locate_bluetooth);
                break;
            case "":
                locateType = "";
                break;
        }
        // An empty location type hides the line even for live devices; its text is still set below
        // so the row content stays consistent.
        if (locateType.isEmpty()) {
            pHolder.tv_distance.setVisibility(View.GONE);
        }
        pHolder.tv_distance.setText(MainApplication.getS(R.string.trace_point_locate_type2) + locateType);
        // Listeners are reattached on every bind and capture the current pDevice, so a recycled
        // row acts on the device it now shows.
        pHolder.ll_car.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: disabled first, then activated-but-expired. A device with
                // activationFlag "0" passes both checks and opens, even though its row is grayed.
                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mCtx, MainApplication.getS(R.string.device_stop_use_provider));
                } else if (pDevice.activationFlag.equalsIgnoreCase("1")
                        && pDevice.expireFlag.equalsIgnoreCase("0")) {// 设备已过期
                    ToastUtil.showToast(mCtx, MainApplication.getS(R.string.user_cant_use_device));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", pDevice);
                    // The adapter's whole current list goes with the selected device, so the next
                    // screen gets every search result.
                    bundle.putSerializable("arraylist", (Serializable) getList());
                    // Read at click time, so a change to the preference applies to rows that are
                    // already bound.
                    mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                    Intent intent;
                    if (mIsShowWebMap){
                        intent = new Intent(mCtx, DeviceSingleWebActivity.class);
                    }else {
                        intent = new Intent(mCtx, DeviceSingleActivity.class);
                    }
                    intent.putExtras(bundle);
                    mCtx.startActivity(intent);
                }
            }
        });
        // Starts the live-track screen with the device's identifiers and flags plus the full
        // result list.
        pHolder.tv_track.setOnClickListener(new View.OnClickListener() {// "app轨迹"
            @Override
            public void onClick(View v) {
                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mCtx, MainApplication.getS(R.string.device_stop_use_provider));
                    return;
                }
                if (pDevice.activationFlag.equalsIgnoreCase("1")
                        && pDevice.expireFlag.equalsIgnoreCase("0")) {// 设备已过期
                    ToastUtil.showToast(mCtx, MainApplication.getS(R.string.user_cant_use_device));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("imei", pDevice.imei);
                bundle.putString("devicename", pDevice.getVehicleName());
                bundle.putString("speedType", pDevice.speedType);
                bundle.putString("ActivationFlag", pDevice.activationFlag);
                bundle.putString("ExpireFlag", pDevice.expireFlag);
                bundle.putSerializable("arraylist", (Serializable) getList());
                // The user id is only added when a logged-in user with an id exists; otherwise the
                // extra is absent.
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    bundle.putSerializable("userid", GlobalData.getUser().id);
                }
                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                Intent intent;
                if (mIsShowWebMap) {
                    intent = new Intent(mCtx, DeviceTrackWebActivity.class);
                } else {
                    intent = new Intent(mCtx, DeviceTrackActivity.class);
                }
                intent.putExtras(bundle);
                mCtx.startActivity(intent);
            }
        });
        // History passes icon and trip/OBD flags instead of activation and expiry flags, and sends
        // no result list.
        pHolder.tv_history.setOnClickListener(new View.OnClickListener() {// "历史轨迹"

            @Override
            public void onClick(View v) {
                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mCtx, MainApplication.getS(R.string.device_stop_use_provider));
                    return;
                }
                if (pDevice.activationFlag.equalsIgnoreCase("1")
                        && pDevice.expireFlag.equalsIgnoreCase("0")) {// 设备已过期
                    ToastUtil.showToast(mCtx, MainApplication.getS(R.string.user_cant_use_device));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("imei", pDevice.imei);
                bundle.putString("icon", pDevice.icon);
                bundle.putString("devicename", pDevice.getVehicleName());
                bundle.putString("tripflag", pDevice.tripFlag);
                bundle.putString("isobd", pDevice.isOBDflag);
                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                Intent intent;
                if (mIsShowWebMap) {
                    intent = new Intent(mCtx, DevicePointWebActivity.class);
                } else {
                    intent = new Intent(mCtx, DevicePointActivity.class);
                }
                intent.putExtras(bundle);
                mCtx.startActivity(intent);
            }
        });
        // Command access also blocks a trial account, and this check comes before any device
        // check, so such accounts see that toast even for disabled devices.
        pHolder.tv_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account check runs first, so its toast takes priority over the device-state
                // toasts.
                if (Functions.isTasteAccount(mCtx)) {
                    ToastUtil.showToast(mCtx,MainApplication.getS(R.string.protocol_test_account_no_right));
                } else if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mCtx, MainApplication.getS(R.string.device_stop_use_provider));
                } else if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {// 设备已过期
                    ToastUtil.showToast(mCtx, MainApplication.getS(R.string.user_cant_use_device));
                } else {
                    Intent intent = new Intent(mCtx, CommandActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", pDevice.imei);
                    bundle.putString("icon", pDevice.icon);
                    intent.putExtras(bundle);
                    mCtx.startActivity(intent);
                }
            }
        });
        // More operations get the device itself and the result list as extras, with no web-map
        // choice.
        pHolder.tv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mCtx, MainApplication.getS(R.string.device_stop_use_provider));
                } else if (pDevice.activationFlag.equalsIgnoreCase("1")
                        && pDevice.expireFlag.equalsIgnoreCase("0")) {// 设备已过期
                    ToastUtil.showToast(mCtx, MainApplication.getS(R.string.user_cant_use_device));
                } else {
                    Intent t = new Intent(mCtx, MoreOperationActivity.class);
                    t.putExtra("device", pDevice);
                    t.putExtra("arraylist", (Serializable) getList());
                    mCtx.startActivity(t);
                }
            }
        });
    }

    /**
     * Builds the icon URL. For example, icon "car" on a 1080-pixel-wide screen gives ICON_HOST +
     * "list_car_3.png"; an empty icon on a 720-pixel screen gives "list_other_2.png", because 720
     * is not greater than 720.
     */
    private String getPngName(Device device) {
        StringBuffer buffer = new StringBuffer(Constant.ICON_HOST);
        buffer.append(TextUtils.isEmpty(device.icon) ? "list_other" : "list_" + device.icon);
        if (GlobalData.mScreenWidth > 720) {
            buffer.append("_3.png");
        } else {
            buffer.append("_2.png");
        }
        return buffer.toString();
    }

    /**
     * picAlpha is used as the saturation: 0 gives full grayscale and 1 keeps the original colours.
     * A null input returns null.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal, double picAlpha) {
        if (null == bmpOriginal) {
            return bmpOriginal;
        }
        Paint paint = new Paint();
        int width = bmpOriginal.getWidth();
        int height = bmpOriginal.getHeight();
        // Draws into a new ARGB_8888 bitmap of the same size, so the source bitmap is not altered.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation((float) picAlpha);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    private Bitmap getTransparentBitmap(Bitmap sourceImg, int number) {
        if (sourceImg == null) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(sourceImg.getWidth(),
                sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // number maps linearly to brightness: 0 gives 0.5, 64 gives 1.0, and values above 64
        // brighten the image.
        float scale = (float) ((number + 64) / 128.0);
        ColorMatrix matrix = new ColorMatrix();
        // This 4x5 colour matrix multiplies R, G and B by scale, keeps alpha at 1 and adds no
        // offsets.
        float[] array = {scale, 0, 0, 0.0F, 0.0F, 0, scale, 0, 0.0F, 0.0F, 0, 0, scale, 0.0F, 0.0F, 0, 0, 0, 1.0F, 0.0F};
        matrix.set(array);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(sourceImg, 0, 0, paint);
        return bmp;
    }
}
