/*
 * Binds each Device to a list row. It picks an icon and colours from the device's activation,
 * expiry and motion status, fills in the name, IMEI, idle time and location-source text, and wires
 * five click targets that open the detail, track, history, command and more-operation screens.
 * Icons come from a background load started on the first bind after needGetWebData is set. That
 * load fills the mBitmaps cache and writes each device's index into device.bitmap, which later
 * binds read. A saved preference, read at click time, decides whether web-map or native-map
 * screens open.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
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
import java.util.ArrayList;
import java.util.List;

/**
 * mCtx, mDatas, mBitmaps, needGetWebData and mLanguageUtil are not declared here, so they come
 * from the base adapter; this class reads them and writes some of them.
 */
public class CarListviewAdapter extends BaseViewHolderAdapter<Device, CarListviewAdapter.ViewHolder> {
    private ImageHelper mImageHelper;
    /**
     * The preference file is read on every click for the is_show_web_map flag, so a change to that
     * flag takes effect without rebuilding the adapter.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Holds only the value last read in a click handler; nothing reads it outside those handlers.
     */
    private boolean mIsShowWebMap;

    /**
     * Keeps the context and image helper here as well, and opens the web_map_shared preferences in
     * private mode once, at construction.
     */
    public CarListviewAdapter(Context context, ImageHelper imageHelper) {
        super(context, imageHelper);
        mCtx = context;
        mImageHelper = imageHelper;
        mSharedPreferences = mCtx.getSharedPreferences("web_map_shared", Context.MODE_PRIVATE);
    }

    @Override
    public android.view.View createItemView(android.view.LayoutInflater inflater, int position) {
        // Inflated with a null parent, so the inflater ignores any layout_ attributes on the row's
        // root element.
        return inflater.inflate(R.layout.device_list_item, null);
    }

    /**
     * Looks up every row view once per inflated row and fills the fixed labels, so bindDataToView
     * only changes per-device text, colours and listeners.
     */
    @Override
    public ViewHolder createAndBindViewHolder(android.view.View convertView, int position) {
        ViewHolder holder = new ViewHolder();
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
        initWidgets(holder);

        return holder;
    }

    /**
     * Sets the localized fixed captions; every bind replaces the state caption written here with
     * the device's own status.
     */
    private void initWidgets(ViewHolder holder) {
        holder.tv_state.setText(mLanguageUtil.getString("common_item_state_going_text"));
        holder.tv_track.setText(mLanguageUtil.getString("main_list_track"));
        holder.tv_history.setText(mLanguageUtil.getString("main_list_trace"));
        holder.tv_command.setText(mLanguageUtil.getString("main_list_commond"));
        holder.tv_more.setText(mLanguageUtil.getString("main_list_more"));
    }

    /**
     * Starts one background load of icons for every device now in the list. The cache is cleared
     * and needGetWebData dropped on the calling thread first, so later binds neither start another
     * load nor read old entries while this one runs.
     */
    private void getWebBitmap() {
        mBitmaps.clear();
        needGetWebData = false;
        // The list is copied so the background loop sees a fixed size even if the adapter's list
        // changes; the Device objects themselves are shared and get their index set later.
        final List<Device> devices = new ArrayList<>(getList());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Icons are loaded for a copy of the list and handed to the main thread, which
                // fills the cache and sets each device's index; bindDataToView checks the cache
                // size before reading, so a device whose icon is not loaded yet falls back to the
                // default drawable.
                final List<Bitmap> loaded = new ArrayList<>();
                for (int i = 0; i < devices.size(); i++) {
                    String name = getPngName(devices.get(i));
                    // Entry i belongs to device i, so a null result still takes a slot and keeps
                    // later indexes aligned; the bind path then falls back to the default icon.
                    loaded.add(mImageHelper.getBitmap(name));
                }
                // Posting to the main looper keeps every mBitmaps change and device.bitmap write
                // on the thread that binds rows; rows already on screen pick up the new icons only
                // when they are next bound.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mBitmaps.clear();
                        mBitmaps.addAll(loaded);
                        // Example: three devices load into indexes 0, 1 and 2, and the third
                        // device gets bitmap = 2, which bindDataToView reads once mBitmaps.size()
                        // is above 2.
                        for (int i = 0; i < devices.size(); i++) {
                            devices.get(i).bitmap = i;
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final Device device, int position) {
        // The first bind after needGetWebData is set triggers the load; getWebBitmap clears the
        // flag, so the load runs once each time the flag is set.
        if (needGetWebData) {
            getWebBitmap();
        }
        //显示数据
        String time = "";
        // An empty time string skips formatting and leaves time empty, which later hides the time
        // view.
        if (!device.time.equals("")) {
            time = Functions.getIdelTiem(device.time);
        }
        // This URL is passed to the image helper in the moving and default cases, where the icon
        // is loaded by URL instead of from the cache.
        String urlString = getPngName(device);
        Bitmap bitmap = null;
        // Example: with two cached icons, a device.bitmap of 0 or 1 reads the cache, and 2 or more
        // gets no cached icon; the size check keeps the index inside a cache that is empty or
        // shorter than the list.
        if (mBitmaps.size() > device.bitmap) {
            bitmap = mBitmaps.get(device.bitmap);
        }

        if (bitmap == null) {
            // The default drawable is used when the cache has no icon for this device.
            bitmap = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.device_list_icon);
        }

        String status;
        // The checks run in order: not activated first, then expired, then motion status. A device
        // that is both unactivated and expired therefore shows as unactivated.
        if (device.activationFlag.equals("0")) {
            if (bitmap == null) {
                // With no bitmap at all, binding stops here before any text or listener is set,
                // and the row keeps what a previous bind left in it.
                return;
            }
            // A saturation of 0.0 gives a fully grey copy; the cached or default bitmap itself is
            // not changed.
            Bitmap greyIcon = toGrayscale(bitmap, 0.0);
            if (greyIcon != null) holder.icon.setImageBitmap(greyIcon);
            holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            status = mLanguageUtil.getString("main_device_status_unactivated");
            // Time and location text are hidden for unactivated devices; the last branch makes
            // them visible again, which matters because rows are reused.
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setVisibility(View.GONE);
        } else if (device.expireFlag.equals("0")) {
            if (bitmap == null) {
                return;
            }
            Bitmap greyIcon = toGrayscale(bitmap, 0.0);
            if (greyIcon != null) holder.icon.setImageBitmap(greyIcon);
            holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            status = mLanguageUtil.getString("device_expire");
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setVisibility(View.GONE);
        } else {

            // Visibility is reset here because a reused row may have had these views hidden by an
            // unactivated, expired or moving device.
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_distance.setVisibility(View.VISIBLE);

            // Any status other than the three listed gets moving-style colours and a URL-loaded
            // icon, but status stays null, which leaves the state view empty unless the online
            // override below applies.
            switch (device.status) {
                case "0"://离线
                    if (bitmap == null) {
                        return;
                    }
                    Bitmap greyIcon = toGrayscale(bitmap, 0.0);
                    if (greyIcon != null) holder.icon.setImageBitmap(greyIcon);
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    status = mLanguageUtil.getString("main_device_status_offline");
                    holder.tv_time.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    break;
                case "2"://运动
                    // Moving devices load the colour icon by URL through the image helper instead
                    // of using the cached bitmap.
                    mImageHelper.loadImage(urlString, holder.icon);
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_4bde1c));
                    status = mLanguageUtil.getString("common_item_state_going_text");
                    // The idle-time text is hidden while the device is moving.
                    holder.tv_time.setVisibility(View.GONE);
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_text_4));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_5d5d5d));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_9a9a9a));
                    break;
                case "1"://静止
                    if (bitmap == null) {
                        return;
                    }
                    // A value of 10 gives a factor of (10 + 64) / 128 ≈ 0.578, so each colour
                    // channel drops to about 58 percent (200 becomes about 115) and alpha is
                    // untouched.
                    Bitmap mTransparentBitmap = getTransparentBitmap(bitmap, 10);
                    if (mTransparentBitmap != null) holder.icon.setImageBitmap(mTransparentBitmap);
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_f10627));
                    status = mLanguageUtil.getString("main_device_status_static");
                    holder.tv_time.setTextColor(mCtx.getResources().getColor(R.color.common_color_f10627));
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_text_4));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_5d5d5d));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_9a9a9a));
                    break;
                default:
                    mImageHelper.loadImage(urlString, holder.icon);
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_text_4));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_5d5d5d));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_9a9a9a));
                    status = null;
                    break;
            }
            // When speedType is not 0 and the device is not offline, the caption becomes the
            // online text and the idle time is cleared. This overrides the static, moving or
            // default caption set above.
            if (!device.speedType.equalsIgnoreCase("0") && !device.status.equalsIgnoreCase("0")) {
                status = mLanguageUtil.getString("common_online");
                time = "";
            }
        }

        holder.tv_time.setText(time);
        // An empty time hides the view, whether it came empty from the device or was cleared by
        // the online override.
        if (holder.tv_time.getText().equals("")) {
            holder.tv_time.setVisibility(View.GONE);
        }
        holder.tv_state.setText(status);
        holder.tv_name.setText(device.deviceName);
        holder.tv_imei.setText("IMEI:" + device.imei);

        String locateText = "";
        // Location sources map to localized text; any value not listed leaves the text empty.
        switch (device.posType) {
            case "GPS":
                locateText = mLanguageUtil.getString("main_device_list_locate_gps");
                break;
            case "LBS":
                locateText = mLanguageUtil.getString("main_device_list_locate_lbs");
                break;
            case "WIFI":
                locateText = mLanguageUtil.getString("main_device_list_locate_wifi");
                break;
            case "BEACON":
                locateText = mLanguageUtil.getString("main_device_list_locate_bluetooth");
                break;
            case "":
                locateText = "";
                break;
        }
        holder.tv_distance.setText(locateText);

        //列表条目跳转
        holder.ll_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices that are activated but expired only show a toast. The same check guards
                // all five click targets, and unactivated devices are not blocked by it.
                if (device.activationFlag.equalsIgnoreCase("1") && device.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    return;
                }

                Bundle mBundle = new Bundle();
                Intent it;
                mBundle.putSerializable("device", device);
                // Sends the list from getDeviceList, which leaves out activated-but-expired
                // devices, along with the tapped device.
                mBundle.putSerializable("arraylist", (Serializable) getDeviceList());
                // Read on each click, so the web or native screen follows the current preference;
                // the default of false opens the native screen.
                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                if (mIsShowWebMap) {
                    it = new Intent(mCtx, DeviceSingleWebActivity.class);
                } else {
                    it = new Intent(mCtx, DeviceSingleActivity.class);
                }
                it.putExtras(mBundle);
                mCtx.startActivity(it);
            }
        });

        //轨迹
        holder.tv_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device.activationFlag.equalsIgnoreCase("1") && device.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    return;
                }

                Bundle mBundle = new Bundle();
                mBundle.putString("imei", device.imei);
                mBundle.putString("devicename", device.getVehicleName());
                mBundle.putString("speedType", device.speedType);
                mBundle.putString("ActivationFlag", device.activationFlag);
                mBundle.putString("ExpireFlag", device.expireFlag);
                mBundle.putSerializable("arraylist", (Serializable) getDeviceList());
                // The user id is added only when GlobalData holds a user whose id is not null; the
                // nested checks keep both lookups from dereferencing null.
                if (GlobalData.getUser() != null) {
                    if (GlobalData.getUser().id != null) {
                        mBundle.putSerializable("userid", GlobalData.getUser().id);
                    }
                }

                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                Intent it;
                if (mIsShowWebMap) {
                    it = new Intent(mCtx, DeviceTrackWebActivity.class);
                } else {
                    it = new Intent(mCtx, DeviceTrackActivity.class);
                }
                it.putExtras(mBundle);
                mCtx.startActivity(it);
            }
        });

        //历史
        holder.tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device.activationFlag.equalsIgnoreCase("1") && device.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    return;
                }

                // History gets only plain strings and no device list, unlike the detail and track
                // screens.
                Bundle mBundle = new Bundle();
                mBundle.putString("imei", device.imei);
                mBundle.putString("icon", device.icon);
                mBundle.putString("devicename", device.getVehicleName());
                mBundle.putString("tripflag", device.tripFlag);
                mBundle.putString("isobd", device.isOBDflag);

                Intent it;
                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                if (mIsShowWebMap) {
                    it = new Intent(mCtx, DevicePointWebActivity.class);
                } else {
                    it = new Intent(mCtx, DevicePointActivity.class);
                }
                it.putExtras(mBundle);
                mCtx.startActivity(it);
            }
        });

        holder.tv_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accounts flagged by Functions.isTasteAccount get a no-permission toast before
                // the expiry check is even reached.
                if (Functions.isTasteAccount(mCtx)) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("protocol_test_account_no_right"));
                } else {

                    if (device.activationFlag.equalsIgnoreCase("1") && device.expireFlag.equalsIgnoreCase("0")) {
                        ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                        return;
                    }

                    Intent it = new Intent(mCtx, CommandActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("imei", device.imei);
                    mBundle.putString("icon", device.icon);
                    it.putExtras(mBundle);
                    mCtx.startActivity(it);
                }
            }
        });

        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (device.activationFlag.equalsIgnoreCase("1") && device.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    return;
                }

                Intent it = new Intent(mCtx, MoreOperationActivity.class);
                // Extras are put straight on the intent here rather than through a separate
                // Bundle; the receiving screen reads them the same way.
                it.putExtra("device", device);
                it.putExtra("arraylist", (Serializable) getDeviceList());
                mCtx.startActivity(it);
            }
        });
    }

    /**
     * 按 (value + 64) / 128 缩放RGB分量，透明度不变
     */
    private Bitmap getTransparentBitmap(Bitmap fromBitmap, int value) {

        int width = fromBitmap.getWidth();
        int height = fromBitmap.getHeight();


        // Drawing through the filter onto a new ARGB_8888 bitmap leaves fromBitmap unchanged.
        Bitmap bmpReturn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A value of 0 gives a factor of 0.5 and 64 gives 1.0, so values below 64 darken and
        // values above it brighten; the last matrix row's 1 keeps alpha.
        float part = (float) (value + 64) / 128;
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{
                part, 0, 0, 0, 0,
                0, part, 0, 0, 0,
                0, 0, part, 0, 0,
                0, 0, 0, 1, 0
        });


        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        Canvas canvas = new Canvas(bmpReturn);
        canvas.drawBitmap(fromBitmap, 0, 0, paint);
        return bmpReturn;

    }

    /**
     * 提亮图片，保留透明度
     */

    public Bitmap brighten(Bitmap bmSrc) {
        //得到图片的长和宽
        int width = bmSrc.getWidth();
        int height = bmSrc.getHeight();
        //创建目标图像
        Bitmap brightened = bmSrc.copy(Bitmap.Config.ARGB_8888, true);
        int dst[] = new int[3];
        //循环处理
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int x = bmSrc.getPixel(i, j);//获取一个像素
                // Alpha is kept in its top-byte position so it can be OR-ed back without shifting.
                int a = x & 0xff000000;//保留透明背景
                int r = (x & 0xff0000) >> 16;//获取RGB值
                int g = (x & 0x00ff00) >> 8;
                int b = x & 0x0000ff;
                // Each channel becomes channel * 1.1 + 30, then is capped at 255; for example, 100
                // becomes 140, and 210 becomes 261, which is capped to 255.
                dst[0] = (int) (r * 1.1 + 30);
                dst[1] = (int) (g * 1.1 + 30);
                dst[2] = (int) (b * 1.1 + 30);
                dst[0] = dst[0] < 255 ? dst[0] : 255;
                dst[1] = dst[1] < 255 ? dst[1] : 255;
                dst[2] = dst[2] < 255 ? dst[2] : 255;
                // Reassembles the pixel as ARGB from the kept alpha and the three capped channels.
                int grey = a | dst[0] << 16 | dst[1] << 8 | dst[2];
                brightened.setPixel(i, j, grey);
            }
        }
        return brightened;
    }

    /**
     * Returns a new ARGB_8888 copy drawn through a saturation filter: 0.0 removes all colour, 1.0
     * keeps the original, and larger values add saturation. A null input comes back as null, which
     * the callers in bindDataToView check before using the result.
     */
    public static Bitmap toGrayscale(Bitmap baseBitmap, double value) {
        if (baseBitmap == null) {
            return baseBitmap;
        }
        Paint mPaint = new Paint();
        int width = baseBitmap.getWidth();
        int height = baseBitmap.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        ColorMatrix tempMatrix = new ColorMatrix();
        tempMatrix.setSaturation((float) value);
        mPaint.setColorFilter(new ColorMatrixColorFilter(tempMatrix));
        canvas.drawBitmap(baseBitmap, 0, 0, mPaint);
        return newBitmap;
    }

    /**
     * 转换为不透明的灰度图
     *
     * @param img 原图片
     * @return 新图片
     */
    public Bitmap convertGreyImg(Bitmap img) {
        int width = img.getWidth();         //获取位图的宽
        int height = img.getHeight();       //获取位图的高

        // Pixels are read in row-major order, so the pixel at row i, column j sits at index width
        // * i + j.
        int[] pixels = new int[width * height]; //通过位图的大小创建像素点数组

        img.getPixels(pixels, 0, width, 0, 0, width, height);
        // Alpha is forced to fully opaque, so transparent areas of the source come out as solid
        // grey.
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // The luminance weights are 0.3, 0.59 and 0.11, truncated to an int; for example,
                // pure red at 255 gives 76 and pure green gives 150.
                grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        // RGB_565 has no alpha channel and fewer bits per colour, so the result is opaque and
        // slightly coarser than the grey values computed.
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return newBmp;
    }

    /**
     * 基于自定义的图片，将其前景色进行替换
     *
     * @param sourceImg 原图片
     * @param oldColor  原图片位图的前景色
     * @param newColor  需要替换后颜色
     * @return 新图片
     */
    public static Bitmap replaceBitmapColor(Bitmap sourceImg, int oldColor, int newColor) {
        // Works on a mutable ARGB_8888 copy, so the source bitmap is not modified.
        Bitmap bitmap = sourceImg.copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];

        for (int j = 0; j < height; j++) {
            for (int k = 0; k < width; k++) {
                // The match is exact on the full ARGB value, so a pixel that differs only in
                // alpha, or by one in any channel, is left as it is.
                if (bitmap.getPixel(k, j) == oldColor) {  //匹配原颜色
                    bitmap.setPixel(k, j, newColor);//替换为新颜色
                }
            }
        }
        return bitmap;
    }

    /**
     * Builds the icon URL from Constant.ICON_HOST, then list_ plus the device's icon name (or
     * list_other when the name is empty), then a size suffix. Screens wider than 720 pixels get
     * _3.png; all others, including exactly 720, get _2.png. Example: icon car on a 1080-wide
     * screen gives the host followed by list_car_3.png.
     */
    private String getPngName(Device device) {
        StringBuffer str = new StringBuffer(Constant.ICON_HOST);
        str.append(device.icon.isEmpty() ? "list_other" : "list_" + device.icon);
        if (GlobalData.mScreenWidth > 720) {
            str.append("_3.png");
        } else {
            str.append("_2.png");
        }
        return str.toString();
    }

    /**
     * 过滤掉已激活但过期的设备
     */
    private Serializable getDeviceList() {
        List<Device> list = new ArrayList<>();
        if (mDatas.size() > 0) {
            for (Device device : mDatas) {
                device.latLng = null;
                device.marker = null;
                if (device.activationFlag.equalsIgnoreCase("1") && device.expireFlag.equalsIgnoreCase("0"))
                    continue;
                list.add(device);
            }
        }
        return (Serializable) list;
    }

    /**
     * Holds the row's views, found once in createAndBindViewHolder, so each bind reuses them
     * instead of searching the view tree.
     */
    class ViewHolder {
        private ImageView icon;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_state;
        private TextView tv_imei;
        private TextView tv_distance;
        private TextView tv_track;
        private TextView tv_history;
        private TextView tv_command;
        private TextView tv_more;
        private View ll_car;
    }
}
