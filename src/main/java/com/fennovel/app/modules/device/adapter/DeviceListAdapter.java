/*
 * Binds device groups and their devices to an expandable list: group rows show a name and a device
 * count, and child rows show a device's name, IMEI, status, time, positioning type and icon, plus
 * buttons that open track, history, command and more-operation screens. Callers fill it with
 * setGroupData/addGroupData for the groups and setChildData/addChildData for a map from organize
 * id to device list, and every child lookup goes through that map using the group's id. Each
 * child-data load starts a background thread that fetches icons and hands them back on the UI
 * thread into mBitmaps, which getChildView reads by the same id and by each device's stored index.
 * A shared preference, read at click time, chooses between the web-map and native-map screens, and
 * getDockingState reports a state code for the first visible row through IDockingController.
 */
package com.fennovel.app.modules.device.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.device.CommandActivity;
import com.fennovel.app.modules.device.DevicePointActivity;
import com.fennovel.app.modules.device.DevicePointWebActivity;
import com.fennovel.app.modules.device.DeviceSingleActivity;
import com.fennovel.app.modules.device.DeviceSingleWebActivity;
import com.fennovel.app.modules.device.DeviceTrackActivity;
import com.fennovel.app.modules.device.DeviceTrackWebActivity;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.dockexpandablelistView.controller.IDockingController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends BaseExpandableListAdapter implements IDockingController {

    private Activity mActivity;

    /**
     * Group rows in display order; a group's position here is also its group id and the index used
     * by every getChildrenCount/getChild/getChildView lookup.
     */
    private List<DevListOrganize> mOrganizes = new ArrayList<>();
    /**
     * Devices keyed by DevListOrganize.id; a group whose id has no entry is shown with zero
     * children.
     */
    private Map<String, List<Device>> mMapChild = new HashMap<>();

    private ExpandableListView mListView;

    private final ImageHelper mImageHelper;
    /**
     * Icon bitmaps keyed by the same organize id as mMapChild; each list is indexed by
     * Device.bitmap, which getWebBitmap sets to the device's position in its group list.
     */
    protected Map<String, List<Bitmap>> mBitmaps;
    protected boolean needGetWebData = true;
    private boolean mIsShowWebMap;
    /**
     * Private preferences file "web_map_shared"; its "is_show_web_map" flag is read on every
     * click, so changing it takes effect without rebuilding the adapter.
     */
    private SharedPreferences mSharedPreferences;
    private ChildHolder holder;

    /**
     * Stores the activity used for inflating, resources, toasts and starting screens, and the list
     * view needed by getDockingState to ask whether a group is expanded.
     */
    public DeviceListAdapter(Activity activityint, ExpandableListView mListView) {

        mActivity = activityint;
        mImageHelper = new ImageHelper(mActivity);
        mBitmaps = new HashMap<String, List<Bitmap>>();
        this.mListView = mListView;
        mSharedPreferences = mActivity.getSharedPreferences("web_map_shared", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the groups by copying into the adapter's own list, so later changes to the caller's
     * list do not affect it; the adapter does not notify the list view itself.
     */
    public void setGroupData(List<DevListOrganize> organizes) {

        mOrganizes.clear();
        mOrganizes.addAll(organizes);

    }

    /**
     * Replaces all child data and drops every cached icon list, then starts one background icon
     * load per group; empty device lists start no thread, so their groups keep no entry in
     * mBitmaps.
     */
    public void setChildData(Map<String, List<Device>> devices) {
        mMapChild.clear();
        mMapChild.putAll(devices);
        mBitmaps.clear();
        for (Map.Entry<String, List<Device>> entry : devices.entrySet()) {
            getWebBitmap(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Appends groups after the existing ones, so positions of earlier groups stay the same.
     */
    public void addGroupData(List<DevListOrganize> organizes) {
        mOrganizes.addAll(organizes);

    }

    /**
     * Merges without clearing: a key already present has its device list replaced by the new one,
     * and a fresh icon load starts for each merged group.
     */
    public void addChildData(Map<String, List<Device>> devices) {

        mMapChild.putAll(devices);

        for (Map.Entry<String, List<Device>> entry : devices.entrySet()) {
            getWebBitmap(entry.getKey(), entry.getValue());
        }

    }

    /**
     * Returns the live map, not a copy; changes made through it are seen by the adapter.
     */
    public Map<String, List<Device>> getChildData() {

        return mMapChild;

    }

    @Override
    public int getGroupCount() {
        return mOrganizes.size();
    }

    /**
     * Returns 0 both when the map is empty and when the group's id has no entry, so collapsed or
     * unloaded groups never ask getChildView for rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (mMapChild.size() <= 0 || !mMapChild.containsKey(mOrganizes.get(groupPosition).id)) {
            return 0;
        }
        return mMapChild.get(mOrganizes.get(groupPosition).id).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mOrganizes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * parent
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycles the row's holder when convertView is reused; a new row is inflated and tagged
        // only when none is passed in.
        final GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.misc_ui_devicegroup_bomb_parent_item,
                    parent, false);
            holder = new GroupHolder();
            holder.mGtoupAddImg = (ImageView) convertView.findViewById(R.id.iv_groupaddimg);
            holder.groupName = (TextView) convertView.findViewById(R.id.tv_groupname);
            holder.groupName.setTextColor(Color.argb(255, 48, 48, 48));
            holder.mTotal = (TextView) convertView.findViewById(R.id.tv_total);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The arrow drawable reflects the expanded state on every bind, since recycled rows may
        // have belonged to a group in the other state.
        if (isExpanded) {
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_drop_down);// open
        } else {
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_up_down);// pack
        }
        // The count text falls back when the server total is missing: null uses the size of
        // deviceInfoList if it has entries, and null with no list or an empty string both show 0.
        // For example, total null with 5 entries shows "(5)".
        String total = mOrganizes.get(groupPosition).total;
        if (total == null) {
            if (mOrganizes.get(groupPosition).deviceInfoList != null && mOrganizes.get(groupPosition).deviceInfoList.size() > 0) {
                total = mOrganizes.get(groupPosition).deviceInfoList.size() + "";
            } else {
                total = "0";
            }
        } else if (total.equalsIgnoreCase("")) {
            total = "0";
        }

        // A group whose organizeName equals this fixed literal is shown with the localized
        // default-group label instead of the raw name.
        if ("\u9ed8\u8ba4\u7ec4".equals(mOrganizes.get(groupPosition).organizeName)) {
            holder.groupName.setText(MainApplication.getS(R.string.default_group));
            holder.mTotal.setText("(" + total + ")");
        } else {
            holder.groupName.setText(mOrganizes.get(groupPosition).organizeName);
            holder.mTotal.setText("(" + total + ")");
        }

        return convertView;
    }

    /**
     * child
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // Returns the recycled view unchanged when the group has no device list, since the device
        // lookup below would otherwise fail.
        if (mMapChild.size() <= 0 || !mMapChild.containsKey(mOrganizes.get(groupPosition).id)) {
            return convertView;
        }
        holder = null;
        // A new row is inflated whenever the recycled view is null or carries no tag; only then
        // are the button captions set.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.device_list_item, parent, false);
            holder = new ChildHolder();
            holder.ll_car = convertView.findViewById(R.id.ll_car);
            holder.icon = (ImageView) convertView.findViewById(R.id.device_list_item_car_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.device_list_item_car_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.device_list_item_car_time);
            holder.tv_state = (TextView) convertView.findViewById(R.id.device_list_item_car_state);
            holder.tv_imei = (TextView) convertView.findViewById(R.id.device_list_item_car_imei);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.device_list_item_car_distance);
            holder.tv_track = (TextView) convertView.findViewById(R.id.device_list_item_track);
            holder.tv_history = (TextView) convertView.findViewById(R.id.device_list_item_history);
            holder.tv_command = (TextView) convertView.findViewById(R.id.device_list_item_command);
            holder.tv_more = (TextView) convertView.findViewById(R.id.device_list_item_more);
            holder.tv_device_Num = (TextView) convertView.findViewById(R.id.device_num);
            holder.tv_track.setText(MainApplication.getS(R.string.common_track));
            holder.tv_history.setText(MainApplication.getS(R.string.common_trace));
            holder.tv_command.setText(MainApplication.getS(R.string.common_commond));
            holder.tv_more.setText(MainApplication.getS(R.string.main_list_more));

        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        final Device pDevice = mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);

        // The owner/plate line is hidden when empty so the row does not keep a blank line or a
        // previous device's text.
        if (TextUtils.isEmpty(pDevice.carOwnerNameCarPlateNumber)) {
            holder.tv_device_Num.setVisibility(View.GONE);
        } else {
            holder.tv_device_Num.setVisibility(View.VISIBLE);
            holder.tv_device_Num.setText(pDevice.carOwnerNameCarPlateNumber);
        }
        String time = "";
        // Only a non-empty time is formatted through Functions.getIdelTiem; an empty time stays
        // empty and hides the time view further down.
        if (!pDevice.time.equals("")) {
            time = Functions.getIdelTiem(pDevice.time);
        }

        // Icon URL for this device, used by the moving and default status cases to load the icon
        // straight into the view.
        String pngName = getPngName(pDevice);

        Bitmap bmp = null;

        // Uses the cached icon only if this group's icon list has arrived and Device.bitmap is
        // within its size; until the background load finishes, or if a fetch returned null, the
        // bundled device_list_icon is used.
        if (mBitmaps.size() > 0 && mBitmaps.get(mOrganizes.get(groupPosition).id) != null
                && mBitmaps.get(mOrganizes.get(groupPosition).id).size() > pDevice.bitmap) {
            bmp = mBitmaps.get(mOrganizes.get(groupPosition).id).get(pDevice.bitmap);
        }
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.device_list_icon);
        }
        String state = "";
        // Disabled or unactivated devices take priority over expiry and status: the icon is drawn
        // in grey (saturation 0), the text is greyed, and time and positioning type are hidden;
        // "stopped" wins over "unactivated" when both apply.
        if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE") || pDevice.activationFlag.equals("0")) {
            Bitmap newBmp = toGrayscale(bmp, 0);
            if (newBmp != null) {
                holder.icon.setImageBitmap(newBmp);
            }
            holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
            if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                state = MainApplication.getS(R.string.device_stop_used);
            } else {
                state = MainApplication.getS(R.string.main_device_status_unactivated);
            }
            holder.tv_device_Num.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setVisibility(View.GONE);

        } else {

            // An expired device (expireFlag "0") is greyed and labelled expired the same way, and
            // its live status is not shown.
            if (pDevice.expireFlag.equals("0")) {
                Bitmap newBmp = toGrayscale(bmp, 0);
                if (newBmp != null) {
                    holder.icon.setImageBitmap(newBmp);
                }
                holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                state = MainApplication.getS(R.string.device_expire);
                holder.tv_time.setVisibility(View.GONE);
                holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                holder.tv_device_Num.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                holder.tv_distance.setVisibility(View.GONE);

            } else {
                // For usable devices time and positioning are made visible again, which recycled
                // rows need after a greyed device hid them.
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_distance.setVisibility(View.VISIBLE);
                switch (pDevice.status) {
                    case "0"://离线
                        Bitmap newBmp = toGrayscale(bmp, 0);
                        if (newBmp != null) {
                            holder.icon.setImageBitmap(newBmp);
                        }
                        holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        state = MainApplication.getS(R.string.main_device_status_offline);
                        holder.tv_time.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        holder.tv_device_Num.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        break;
                    case "1"://静止
                        // The stationary icon goes through getTransparentBitmap with 10, which
                        // multiplies each colour channel by 74/128 while keeping alpha.
                        Bitmap transparentBitmap = getTransparentBitmap(bmp, 10);
                        if (transparentBitmap != null) {
                            holder.icon.setImageBitmap(transparentBitmap);
                        }
                        holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_f10627));
                        state = MainApplication.getS(R.string.main_device_status_static);
                        holder.tv_time.setTextColor(mActivity.getResources().getColor(R.color.common_color_f10627));
                        holder.tv_device_Num.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                        holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                        holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_5d5d5d));
                        holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_9a9a9a));
                        break;
                    case "2"://运动
                        // Moving and unknown states load the icon by URL into the view rather than
                        // using the cached bitmap.
                        mImageHelper.loadImage(pngName, holder.icon);
                        holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_4bde1c));
                        state = MainApplication.getS(R.string.main_device_status_running);
                        holder.tv_time.setVisibility(View.GONE);
                        holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                        holder.tv_device_Num.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                        holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_5d5d5d));
                        holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_9a9a9a));
                        break;
                    default:
                        mImageHelper.loadImage(pngName, holder.icon);
                        holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                        holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                        holder.tv_device_Num.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                        holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_5d5d5d));
                        holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_color_9a9a9a));
                        // An unknown status leaves no status label unless the online rule below
                        // sets one.
                        state = null;
                        break;

                }

                // Any device with a non-zero speedType that is not offline has its label replaced
                // by online and its time cleared; for example status "1" with speedType "1" ends
                // up labelled online with the time hidden.
                if (pDevice.speedType.equalsIgnoreCase("0") || pDevice.status.equalsIgnoreCase("0")) {

                } else {
                    state = MainApplication.getS(R.string.common_online);
                    time = "";
                }
            }

        }

        holder.tv_time.setText(time);
        // Hides the time view whenever the final text is empty, covering the expired,
        // offline-with-empty-time and online cases alike.
        if (holder.tv_time.getText().equals("")) {
            holder.tv_time.setVisibility(View.GONE);
        }
        holder.tv_state.setText(state);
        holder.tv_name.setText(pDevice.deviceName);
        holder.tv_imei.setText("IMEI:" + pDevice.imei);

        String distanceStr = "";
        //设备里返回的设备定位类型
        String posType = pDevice.posType;
        // Maps the positioning type to a localized label; any value other than these four leaves
        // the label empty.
        switch (posType) {
            case "LBS":
                distanceStr = MainApplication.getS(R.string.main_device_list_locate_lbs);
                break;
            case "GPS":
                distanceStr = MainApplication.getS(R.string.main_device_list_locate_gps);
                break;
            case "WIFI":
                distanceStr = MainApplication.getS(R.string.main_device_list_locate_wifi);
                break;
            case "BEACON":
                distanceStr = MainApplication.getS(R.string.main_device_list_locate_bluetooth);
                break;
            case "":
                distanceStr = "";
                break;
        }
        holder.tv_distance.setText(distanceStr);

        // Listeners are set again on every bind so that they capture the device and group of this
        // row, not those of the row previously shown in a recycled view.
        holder.ll_car.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each button applies the same gates before opening anything: disabled devices
                // show the provider-stop toast, and activated devices with expireFlag "0" show the
                // cannot-use toast.
                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, MainApplication.getS(R.string.device_stop_use_provider));
                    return;
                }
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mActivity, MainApplication.getS(R.string.user_cant_use_device));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", pDevice);
                // Passes the group's usable devices built by getDeviceList along with the tapped
                // device.
                Serializable devices = getDeviceList(mOrganizes.get(groupPosition).id);
                bundle.putSerializable("arraylist", devices);

                Intent intent = null;
                // The web or native single-device screen is chosen from the preference at tap
                // time.
                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                if (mIsShowWebMap) {
                    intent = new Intent(mActivity, DeviceSingleWebActivity.class);
                } else {
                    intent = new Intent(mActivity, DeviceSingleActivity.class);
                }
                intent.putExtras(bundle);
                mActivity.startActivity(intent);

            }
        });

        holder.tv_track.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, MainApplication.getS(R.string.device_stop_use_provider));
                    return;
                }

                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mActivity, MainApplication.getS(R.string.user_cant_use_device));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("imei", pDevice.imei);
                bundle.putString("devicename", pDevice.getVehicleName());
                bundle.putString("speedType", pDevice.speedType);
                bundle.putString("ActivationFlag", pDevice.activationFlag);
                bundle.putString("ExpireFlag", pDevice.expireFlag);
                Serializable devices = getDeviceList(mOrganizes.get(groupPosition).id);
                bundle.putSerializable("arraylist", devices);
                // The user id is added only when a user and its id are present.
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    bundle.putSerializable("userid", GlobalData.getUser().id);
                }
                Intent intent = null;
                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                if (mIsShowWebMap) {
                    intent = new Intent(mActivity, DeviceTrackWebActivity.class);
                } else {
                    intent = new Intent(mActivity, DeviceTrackActivity.class);
                }
                intent.putExtras(bundle);

                mActivity.startActivity(intent);
            }
        });

        holder.tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, MainApplication.getS(R.string.device_stop_use_provider));
                    return;
                }

                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mActivity, MainApplication.getS(R.string.user_cant_use_device));
                    return;
                }

                // The history screen receives only this device's fields, with no group list.
                Bundle bundle = new Bundle();
                bundle.putString("imei", pDevice.imei);
                bundle.putString("icon", pDevice.icon);
                bundle.putString("devicename", pDevice.getVehicleName());
                bundle.putString("tripflag", pDevice.tripFlag);
                bundle.putString("isobd", pDevice.isOBDflag);

                Intent intent = null;
                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                if (mIsShowWebMap) {
                    intent = new Intent(mActivity, DevicePointWebActivity.class);
                } else {
                    intent = new Intent(mActivity, DevicePointActivity.class);
                }
                intent.putExtras(bundle);
                mActivity.startActivity(intent);

            }
        });

        holder.tv_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The command screen is additionally refused when Functions.isTasteAccount reports
                // true, checked before the device gates.
                if (Functions.isTasteAccount(mActivity)) {
                    ToastUtil.showToast(mActivity, MainApplication.getS(R.string.protocol_test_account_no_right));
                    return;
                }

                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, MainApplication.getS(R.string.device_stop_use_provider));
                    return;
                }

                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mActivity, MainApplication.getS(R.string.user_cant_use_device));
                    return;
                }

                Intent intent = new Intent(mActivity, CommandActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("imei", pDevice.imei);
                bundle.putString("icon", pDevice.icon);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, MainApplication.getS(R.string.device_stop_use_provider));
                    return;
                }

                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mActivity, MainApplication.getS(R.string.user_cant_use_device));
                    return;
                }

                Intent intent = new Intent(mActivity, MoreOperationActivity.class);
                // Passes the device and the group's usable devices as extras directly on the
                // intent.
                intent.putExtra("device", pDevice);
                Serializable devices = getDeviceList(mOrganizes.get(groupPosition).id);
                intent.putExtra("arraylist", (Serializable) devices);
                mActivity.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Cached views of a group row, stored as the row's tag.
     */
    public class GroupHolder {

        TextView groupName;
        ImageView mGtoupAddImg;
        public TextView mTotal;
        public ProgressBar progressBar;
    }

    /**
     * Fetches every device's icon off the UI thread and also writes each device's index into
     * Device.bitmap so getChildView can find its icon. The result is stored on the UI thread only
     * if mMapChild still holds this exact list for the key; a load for a list replaced by a later
     * setChildData or addChildData is dropped. Stored icons are picked up the next time a row is
     * bound.
     */
    private void getWebBitmap(final String key, final List<Device> devices) {
        if (devices.size() <= 0) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                for (int i = 0; i < devices.size(); i++) {
                    String png = getPngName(devices.get(i));
                    Bitmap bitmap = mImageHelper.getBitmap(png);
                    bitmaps.add(bitmap);
                    devices.get(i).bitmap = i;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMapChild.get(key) == devices) {
                            mBitmaps.put(key, bitmaps);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Builds the icon URL from Constant.ICON_HOST: a null device or icon gives an empty string, an
     * empty icon uses "list_other", and screens wider than 720 get the "_3.png" variant, others
     * "_2.png". For example icon "car" at width 1080 gives ICON_HOST + "list_car_3.png".
     */
    private String getPngName(Device device) {
        if (device == null || device.icon == null) {
            return "";
        }

        StringBuffer png = new StringBuffer(Constant.ICON_HOST);

        png.append(device.icon.isEmpty() ? "list_other" : "list_" + device.icon);

        if (GlobalData.mScreenWidth > 720) {
            png.append("_3.png");
        } else {
            png.append("_2.png");
        }
        return png.toString();
    }

    /**
     * 实现灰度处理
     *
     * @param bmSrc      原始bitmap
     * @param saturation 饱和度
     * @return 经过处理的bitmap
     * <p>
     * saturation = 0   处理成灰度
     * saturation = 1   不做处理
     */
    public static Bitmap toGrayscale(Bitmap bmSrc, double saturation) {
        // Draws the source through a saturation colour matrix into a new ARGB_8888 bitmap of the
        // same size, leaving the source untouched; a null source is returned as null.
        if (bmSrc != null) {
            Paint paint = new Paint();
            int W = bmSrc.getWidth();
            int H = bmSrc.getHeight();
            Bitmap bmDest = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bmDest);
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation((float) saturation);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(colorMatrixColorFilter);
            canvas.drawBitmap(bmSrc, 0, 0, paint);
            return bmDest;
        } else {
            return bmSrc;
        }
    }

    /**
     * Draws the source into a new ARGB_8888 bitmap through a colour matrix that scales red, green
     * and blue by (alpha + 64) / 128 and keeps the alpha channel. With alpha 10 the factor is
     * 74/128 = 0.578125, so a channel value of 200 becomes about 115.
     */
    private Bitmap getTransparentBitmap(Bitmap bmSrc, int alpha) {
        if (bmSrc == null) {
            return null;
        }
        Bitmap sourceImg = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(), Bitmap.Config.ARGB_8888);
        float opacity = ((float) (alpha + 64)) / 128;
        // 矩阵
        float[] matrixContent = {
                opacity, 0, 0, 0, 0,
                0, opacity, 0, 0, 0,
                0, 0, opacity, 0, 0,
                0, 0, 0, 1, 0
        };

        ColorMatrix matrix = new ColorMatrix();
        matrix.set(matrixContent);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));

        Canvas canvas = new Canvas(sourceImg);
        canvas.drawBitmap(bmSrc, 0, 0, paint);
        return sourceImg;
    }

    /**
     * Collects the group's devices that pass the same gates as the click handlers: disabled
     * devices and activated devices with expireFlag "0" are left out. latLng and marker are
     * cleared on every device of the group, including those left out, and on the same objects held
     * in mMapChild, not copies.
     */
    private Serializable getDeviceList(String organizeId) {
        List<Device> listDevices = new ArrayList<>();
        if (mMapChild.get(organizeId).size() > 0) {
            for (Device device :
                    mMapChild.get(organizeId)) {
                device.latLng = null;
                device.marker = null;
                if (!device.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    if (device.activationFlag.equalsIgnoreCase("1") && device.expireFlag.equalsIgnoreCase("0")) {
                        continue;
                    } else {
                        listDevices.add(device);
                    }
                }
            }
        }
        return (Serializable) listDevices;
    }

    /**
     * Every child row is selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getDockingState(int firstVisibleGroupPos, int firstVisibleChildPos) {
        //分组头可见且分组未展开
        if (firstVisibleChildPos == -1 && !mListView.isGroupExpanded(firstVisibleGroupPos)) {
            return 1;
        }

        //最后一个child
        if (firstVisibleChildPos == getChildrenCount(firstVisibleGroupPos) - 1) {
            return 2;
        }

        return 3;
    }
}
