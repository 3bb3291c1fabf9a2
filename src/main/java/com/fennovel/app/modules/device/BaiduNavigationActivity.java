/*
 * Shows a device-navigation map from the map wrapper and keeps its route target in step with the
 * device by polling the device location once a minute. The user can also hand the trip off to an
 * external map app. onCreate reads the device id, start point and app list from the intent, then
 * builds the picker popup and the content view. It schedules the first poll on mHandler, and each
 * poll sends a GetLocation request through the service proxy. The reply arrives as an EventBus
 * event on the main thread and resets the route when the position has changed.
 */
package com.fennovel.app.modules.device;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.NavigationUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MapAppBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BaiduNavigationActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final String TAG = "BaiduNavigationActivity";
    private Map mMap;
    private MyLatLng vLatlng;
    private MyLatLng mEndLatlng;
    private String mImei;

    private static final int GET_DEVICE_LOCATION = 102;
    public static final int GET_DEVICE_LOCATION_DELAY = 1000 * 60;

    protected ServiceProcessProxy mSProxy;
    private boolean isFirstRequest = true;

    /**
     * Runs on the main thread. GET_DEVICE_LOCATION polls and then re-posts itself, so polling
     * continues every 60 s until onDestroy removes pending messages. Message 11 opens the app at
     * mposition, which onItemClick stores before posting it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DEVICE_LOCATION:
                    getDeviceLocation();
                    // Rescheduled even when getDeviceLocation skipped the request, so polling
                    // picks up again once a user is present.
                    sendEmptyMessageDelayed(GET_DEVICE_LOCATION, GET_DEVICE_LOCATION_DELAY);

                    break;

                case 11:
                    int drawable = mapAppBeenList.get(mposition).drawable;
                    openOtherMap(drawable);
                    break;

            }


        }
    };
    /**
     * Deserialized from the intent in onCreate. The adapter, the picker label and message 11 all
     * index into it, so it must be set before getSelectWindow and getParentView run.
     */
    private ArrayList<MapAppBean> mapAppBeenList;
    private PopupWindow mPopupWindow;
    private FrameLayout frameLayout;
    /**
     * Index of the tapped picker row. It is written in onItemClick and read later when message 11
     * is handled.
     */
    private int mposition;
    private NavigationUtil navigationUtil;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mapAppBeenList.size();
        }

        @Override
        public MapAppBean getItem(int i) {
            return mapAppBeenList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on each call without reusing the view argument. The last row's
            // divider is made transparent so the list has no trailing line.
            View mapItemview = getLayoutInflater().inflate(R.layout.map_select_info_layout, null);
            ImageView mapIcon = (ImageView) mapItemview.findViewById(R.id.map_icon);
            TextView mapName = (TextView) mapItemview.findViewById(R.id.title_map);
            View mapLineView = mapItemview.findViewById(R.id.map_devider);
            MapAppBean mapAppBean = mapAppBeenList.get(i);
            mapIcon.setImageResource(mapAppBean.drawable);
            mapName.setText(mapAppBean.name);
            if (i == mapAppBeenList.size() - 1) {
                mapLineView.setBackgroundResource(R.color.common_transparent);
            }
            return mapItemview;
        }
    };
    /**
     * Set in onDestroy so a poll message already being handled sends no request after teardown.
     */
    private boolean isDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map.activityList.add(this);
        EventBus.getDefault().register(this);
        // getExtras() must be non-null and carry these keys; a missing lat or lng reads as 0.0.
        mImei = getIntent().getExtras().getString("imei");
        double lat = getIntent().getExtras().getDouble("lat");
        double lng = getIntent().getExtras().getDouble("lng");
        vLatlng = new MyLatLng(lat, lng);
        // On a fresh instance this always applies, so the first poll result is compared with the
        // position the screen opened at.
        if (mEndLatlng == null) {
            mEndLatlng = vLatlng;
        }

        mapAppBeenList = (ArrayList<MapAppBean>) getIntent().getExtras().getSerializable("map_type_list");

        mMap = new Map();
        if (mPopupWindow == null) {
            mPopupWindow = getSelectWindow();
        }
        // If the wrapper returns no navigation view, no content view is set.
        View navigationView = mMap.getNavigationView(this);
        if (navigationView != null) {
            setContentView(getParentView(navigationView));
        }

        try {
            // If this throws, the failure is only printed and mSProxy stays null.
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first poll comes after one full interval, not at once; later polls are chained from
        // the handler.
        mHandler.sendEmptyMessageDelayed(GET_DEVICE_LOCATION, GET_DEVICE_LOCATION_DELAY);

    }

    /**
     * 获取设备位置
     */
    private void getDeviceLocation() {

        // Skipped when no user is logged in or the screen is torn down. The reply is matched in
        // onEventMainThread by the caller name.
        if (GlobalData.getUser() != null && !isDestroy) {
            LogUtil.e("lun", "********************* 更新11111111线路 ***********************");
            mSProxy.Method("GetLocation", GlobalData.getUser().id, mImei, "", "");
        }
    }

    /**
     * Stacks the picker label over the map in a FrameLayout, at the top right and pushed below the
     * status bar. The label is added only when at least one map app was passed in.
     */
    private FrameLayout getParentView(View view) {
        frameLayout = new FrameLayout(this);
        TextView selectIcon = new TextView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, SlideBottomPanel.getStatusBarHeight() + 25, 20, 5);
        params.gravity = Gravity.RIGHT;
        selectIcon.setLayoutParams(params);
        // The icon with its word: what the tap offers, readable over the map.
        selectIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select, 0, 0, 0);
        selectIcon.setText(R.string.navagation_map_app_to_navigation);
        selectIcon.setBackgroundColor(Color.WHITE);
        frameLayout.addView(view);
        if (mapAppBeenList.size() > 0) {
            frameLayout.addView(selectIcon);
        }

        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int width = v.getWidth();
                int screenWidth = mPopupWindow.getWidth();
                // Aligns the popup's right edge 8 px left of the label's right edge. For example,
                // a 200 px label with a 140 dp popup at density 3 (420 px) gives 200 − 420 − 8 =
                // −228.
                int xOff = width - screenWidth - 8;
                mPopupWindow.showAsDropDown(v, xOff, 0);

            }
        });
        return frameLayout;
    }

    private PopupWindow getSelectWindow() {
        View mapSelectView = getLayoutInflater().inflate(R.layout.map_select_window_layout, null);
        ListView mapSelectList = (ListView) mapSelectView.findViewById(R.id.map_select_list);
        navigationUtil = new NavigationUtil(this);

        mapSelectList.setAdapter(adapter);
        mapSelectList.setOnItemClickListener(this);

        // Fixed 140 dp wide; the width set here is what the label's click handler reads back
        // through getWidth.
        PopupWindow popupWindow = new PopupWindow(mapSelectView, dip2px(140f), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the outside-touchable popup is dismissed by touches
        // outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * 获取最新的设备位置
     * 1.当接收点个数为0时，是首次请求则提示，否则不提示;
     * 2.当返回lat或lng为空时，不更新线路;
     * 3.当新vlatlng跟旧vlatlng相等时，不更新线路;
     * 4.当新vlatlng跟旧vlatlng不相等时，更新线路;
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetLocation"))) {
            // Only replies to this screen's own request are handled; other GetLocation replies on
            // the bus are ignored.
            if (event.caller.equals("BaiduNavigationActivity.getDeviceLocation")) {
                PackageModel model = event.getData();
                if (event.getCode() == 0) {
                    if (!model.isNullRecord) {
                        DeviceLocation deviceLocation = (DeviceLocation) model.getData();
                        // A reply without coordinates leaves the route and isFirstRequest
                        // unchanged.
                        if (deviceLocation.lat != null && deviceLocation.lng != null) {
                            vLatlng = new MyLatLng(deviceLocation.latitudeAsDouble(), deviceLocation.longitudeAsDouble());
                        } else {
                            return;
                        }
                        // Exact double comparison: an identical position skips resetNavigation,
                        // while any change, however small, redraws the route. vLatlng has already
                        // been replaced either way.
                        if (mEndLatlng != null && mEndLatlng.latitude == vLatlng.latitude && mEndLatlng.longitude == vLatlng.longitude) {
                            return;
                        }
                        mEndLatlng = vLatlng;
                        LogUtil.e("lun", "********************* 更新线路 ***********************");
                        mMap.resetNavigation(mEndLatlng);
                        isFirstRequest = false;
                    } else {
                        // An empty record shows the toast only if no route update or empty result
                        // has come first.
                        if (isFirstRequest) {
                            Toast.makeText(this, MainApplication.getS(R.string.common_not_result), Toast.LENGTH_SHORT).show();
                            isFirstRequest = false;
                        }
                    }
                } else {
                    // A non-zero code shows its mapped message on every poll, not only the first.
                    String errorRemind = RetCode.getCodeMsg(getApplication(), event.getCode());
                    Toast.makeText(this, errorRemind, Toast.LENGTH_SHORT).show();
                }
            }

        } else if (event.flag.equals(C.message.getFailureFlag("GetLocation"))) {
            if (event.caller.equals("BaiduNavigationActivity.getDeviceLocation")) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMap != null) {
            mMap.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMap != null)
            mMap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isDestroy = true;
        if (mMap != null)
            mMap.onDestroy();
        Map.activityList.remove(this);
        mHandler.removeMessages(GET_DEVICE_LOCATION);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMap != null) {
            mMap.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        // The back press goes only to mMap; the Activity's default back handling is not called
        // here.
        if (mMap != null) {
            mMap.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mMap != null) {
            mMap.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mMap != null) {
            // The Activity's default result is computed first and handed to the wrapper, which
            // returns the final result.
            return mMap.onKeyDown(keyCode, event, super.onKeyDown(keyCode, event));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mMap != null) {
            mMap.onStart();
        }
    }

    /**
     * 根据手机的分辨率从 dip(像素) 的单位 转成为 px
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 140 dp at density
        // 2.75 gives 385.0 + 0.5, which truncates to 385.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
        mposition = i;
        // sendKeyDownUpSync blocks until the key is handled, so it runs on a worker thread. It
        // sends one back press at once and a second 300 ms later. Only after the second does it
        // post message 11, so the app is opened on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int k = 1; k < 3; k++) {
                    if (k == 2) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                    if (k == 2) {
                        mHandler.sendEmptyMessage(11);
                    }
                }
            }
        }).start();

    }


    /**
     * Dispatches on the picked entry's icon resource and uses the latest device position in
     * vLatlng as the destination. A drawable matching no case does nothing.
     */
    private void openOtherMap(int mapIconDraw) {
        switch (mapIconDraw) {
            case R.drawable.baidu_map_icon:
                if (vLatlng != null && vLatlng.mLatLng != null) {
                    MyLatLng converBDLatLng = vLatlng.gpsConversion(vLatlng);
                    // Converted through gpsConversion first, and passed longitude before latitude.
                    navigationUtil.goToBaiduMapNavigation(converBDLatLng.mLatLng.longitude, converBDLatLng.mLatLng.latitude);
                }
                break;
            case R.drawable.gaode_map_icon:
                if (vLatlng != null && vLatlng.mLatLng != null) {
                    // Passes the raw coordinates as strings without conversion.
                    navigationUtil.goToGaodeMapNavigation(vLatlng.mLatLng.latitude + "", vLatlng.mLatLng.longitude + "");
                }
                break;
            case R.drawable.tencent_map_icon:
                if (vLatlng != null && vLatlng.mLatLng != null) {
                    // The start point comes from GlobalData. The destination is converted twice,
                    // first by gpsConversion and then by convertBaiduToHX.
                    MyLatLng vlatlng = GlobalData.getLatLng();
                    MyLatLng myLatLng = vLatlng.gpsConversion(vLatlng);
                    MyLatLng huaXingLatLng = vLatlng.convertBaiduToHX(myLatLng);
                    navigationUtil.goToTenXunMapNavigation(vlatlng.mLatLng.latitude, vlatlng.mLatLng.longitude, huaXingLatLng.mLatLng.latitude, huaXingLatLng.mLatLng.longitude);
                }
                break;
            case R.drawable.navigation_google_map_icon:
                navigationUtil.goToGoogleMapNavigation(vLatlng.mLatLng.latitude, vLatlng.mLatLng.longitude);
                break;
        }
    }

}
