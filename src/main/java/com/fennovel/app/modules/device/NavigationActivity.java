/*
 * Shows a tracked device's latest reported position on a map and helps the user navigate there
 * from their own position. onCreate reads the device id from the intent, lists the installed
 * external map apps, and starts polling the server for the device location through mHandler every
 * 15 seconds; replies arrive as EventBus events in onEventMainThread. Each new device position
 * triggers reverse geocoding of its address and a route plan from the user's position, which is
 * captured in onMapReady; the road and straight-line distances fill the footer. The navigate
 * button either hands the route to the built-in Baidu navigation engine or opens a centered popup
 * of external map apps, each launched through an intent URI. Polling stops in onPause and
 * onDestroy and restarts in onResume.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MapAppBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.NavigationAppAdapter;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.MapControlView;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnJumpToNavigatorListener;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMyNaviInitListener;
import com.fennovel.map.listener.OnRoutePlanCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout is injected through the xUtils ContentView annotation, and the ViewInject fields
 * below are bound from that layout.
 */
@ContentView(R.layout.device_map_foot_layout)
public class NavigationActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback, OnGetAddressCallback, OnLocationListener {

    /**
     * Handler message codes: 100 reverse-geocodes mEndLatlng once, and 102 sends one location
     * request and then re-posts itself.
     */
    private static final int GET_ADDRESS_FOR_LATLNG = 100;
    private static final int GET_DEVICE_LOCATION = 102;
    public static final int DRIVINGSEARCH = 1;

    /**
     * Bundle keys used when handing data to BaiduNavigationActivity: MAP_TYPE_LIST carries mDatas
     * and START_LOCATION carries the raw start coordinate.
     */
    public static final String MAP_TYPE_LIST = "map_type_list";

    public static final String START_LOCATION = "start_location";

    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;

    @ViewInject(R.id.navigation_end_addr)
    TextView mAddressTv;

    @ViewInject(R.id.navigation_distance)
    TextView mDistanceTv;

    @ViewInject(R.id.navigation_layout_bottom)
    LinearLayout mNaviLayout;

    @ViewInject(R.id.navigation_layout_right)
    TextView mNavigationTv;

    @ViewInject(R.id.popuwindow_bg)
    LinearLayout mBackGround;

    /**
     * mStartLatlng is the user's position and is set in onMapReady. mEndLatlng is the device's
     * position and is set only from a successful GetLocation reply. onClick does nothing until
     * both are non-null.
     */
    private MyLatLng mStartLatlng;
    private MyLatLng mEndLatlng;

    private Map mMap;
    private View mMapView;
    private MyBitmapDescriptor mDeviceDescriptor;
    /**
     * Device identifier taken from the "imei" intent extra and sent with every GetLocation
     * request.
     */
    private String mImei = "";
    /**
     * Installed map apps, added in this order: Google (only when MAP_TYPE is google), Baidu,
     * Gaode, Tencent. The popup adapter is given this list, and each entry's id picks the launcher
     * in onItemClick.
     */
    private ArrayList<MapAppBean> mDatas = new ArrayList<>();

    /**
     * Stays true until the first route plan finishes, whether it succeeds or fails. While it is
     * true, planning shows a progress dialog and a failed location request shows a toast, so the
     * later 15 s refreshes stay quiet.
     */
    private boolean isFirstPlanRout = true;
    /**
     * Limits the "no result" toast to the first empty reply. It is also cleared as soon as a
     * position arrives.
     */
    private boolean isFirstRequest = true; //首次请求接口
    /**
     * onResume restarts polling only after a real pause, because onCreate has already posted the
     * first request.
     */
    private boolean isPuse = false;

    /**
     * 15 * 1000 = 15000 ms between location requests.
     */
    public static final int GET_DEVICE_LOCATION_DELAY = 15 * 1000;

    private PopupWindow mPopupWindow;
    private ListView mListView;
    private OnMyNaviInitListener onMyNaviInitListener;
    private OnJumpToNavigatorListener onJumpToNavigatorListener;
    /**
     * Holds the text of the last key check result. It is written in onAuthResult and logged on the
     * UI thread.
     */
    private String authinfo = null;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_ADDRESS_FOR_LATLNG:
                    // The stored device coordinate goes through gpsConversion before geocoding,
                    // and the address comes back in onGetAddress.
                    Map.getAddress(getApplicationContext(), mEndLatlng.gpsConversion(mEndLatlng), NavigationActivity.this);
                    break;
                case GET_DEVICE_LOCATION:
                    getDeviceLocation();
                    // Re-posting keeps the poll going every 15 s until removeMessages in onPause
                    // or onDestroy drops the pending message.
                    sendEmptyMessageDelayed(GET_DEVICE_LOCATION, GET_DEVICE_LOCATION_DELAY);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWidgets();
        Map.activityList.add(this);
        // Registration happens before the first GetLocation request is sent further down, so its
        // reply can reach onEventMainThread. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // Android 6.0及以上系统，地图定位需要动态申请权限，如果没有动态获得权限，则无法获取到用户位置
        checkLocationPermission();
        // Fills mDatas before initView hands the list to the popup adapter.
        getIntentDatas();

        mMap = new Map();
        // With the Baidu map type, the navigate button stays disabled until the navigation engine
        // reports initSuccess.
        if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {//使用百度地图
            mNavigationTv.setEnabled(false);
            onMyNaviInitListener = new OnMyNaviInitListener() {
                @Override
                public void onAuthResult(int type, String message) {
                    // A type of 0 counts as a successful key check; any other value is a failure,
                    // with the message appended.
                    if (0 == type) {
                        authinfo = "key校验成功!";
                    } else {
                        authinfo = "key校验失败, " + message;
                    }
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LogUtil.e("lun", authinfo);
                        }
                    });
                }

                @Override
                public void initSuccess() {
                    mMap.initSetting();
                    mNavigationTv.setEnabled(true);
                }

                @Override
                public void initStart() {
                    LogUtil.e("lun", "百度导航引擎初始化开始");
                }

                @Override
                public void initFailed() {
                    LogUtil.e("lun", "百度导航引擎初始化失败");
                }
            };

            // onJumpToNavigator runs after routeplanToNavi has planned a route. It opens
            // BaiduNavigationActivity with the imei, the raw device latitude and longitude, the
            // app list and the start LatLng.
            onJumpToNavigatorListener = new OnJumpToNavigatorListener() {
                @Override
                public void onJumpToNavigator() {
                    closeProgressDialog();
                    Intent intent = new Intent(NavigationActivity.this, BaiduNavigationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", mImei);
                    bundle.putDouble("lat", mEndLatlng.latitude);
                    bundle.putDouble("lng", mEndLatlng.longitude);
                    bundle.putSerializable(MAP_TYPE_LIST, mDatas);
                    bundle.putParcelable(START_LOCATION, mStartLatlng.mLatLng);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                @Override
                public void onRoutePlanFailed() {
                    LogUtil.e("lun", "算路失败");
                    closeProgressDialog();
                    // Closes the dialog opened in onClick and tells the user the route planning
                    // failed.
                    showToast(mLanguageUtil.getString("device_check_failed"));
                }
            };
            mMap.initNavigation(this, onMyNaviInitListener, onJumpToNavigatorListener);



        }

        // The dialog stays up until the first GetLocation reply, success or failure, closes it in
        // onEventMainThread.
        showProgressDialog(mLanguageUtil.getString("navagation_get_position"));
        mHandler.sendEmptyMessage(GET_DEVICE_LOCATION);

        // Creates the map inside the R.id.map container; onMapReady is called once the map can be
        // used.
        mMapView = mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);

        // The location button recenters on the last user position stored in GlobalData, which
        // onLocationResult keeps up to date.
        mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {
            @Override
            public void location() {
                mMap.location(GlobalData.getLatLng());
            }
        });
        initView();
    }

    private void initWidgets() {
        mNavigationTv.setText(mLanguageUtil.getString("common_navagation"));
    }

    /**
     * Request code 1 here matches the check in onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        // Android 6.0及以上系统，如果没有动态获得权限，则无法获取到用户位置信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (1 == requestCode && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }


    /**
     * Builds the app-chooser popup once; showMapAPP only shows it.
     */
    private void initView() {
        View longinView = LayoutInflater.from(this).inflate(R.layout.device_navigtion_map_app_list, null);
        TextView mPayTitle = (TextView) longinView.findViewById(R.id.device_navigation_list_title);
        mPayTitle.setText(mLanguageUtil.getString("navagation_map_app_to_navigation"));

        mPopupWindow = new PopupWindow(longinView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mListView = (ListView) longinView.findViewById(R.id.device_navigation_list_view);
        NavigationAppAdapter adapter = new NavigationAppAdapter(this);
        adapter.setData(mDatas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDatas directly, so the adapter must show the same list in
                // the same order.
                MapAppBean bean = mDatas.get(position);
                // External navigation needs the GPS or the network location provider enabled.
                // Otherwise a toast is shown and the popup stays open.
                if (!gPSIsOPen(NavigationActivity.this)) {
                    showToast(mLanguageUtil.getString("navagation_phone_gps_close"));
                    return;
                }
                // The bean id chooses the target app: 1 Baidu, 2 Gaode, 3 Google, 4 Tencent.
                switch (bean.id) {
                    case 1:
                        // Baidu receives the coordinate after gpsConversion, while the other apps
                        // receive the raw mLatLng values. The longitude goes first, matching that
                        // method's signature.
                        final MyLatLng desLatlng = mEndLatlng.gpsConversion(mEndLatlng);
                        goToBaiduMapNavigation(desLatlng.longitude, desLatlng.latitude, "寻车", "导航");
                        break;
                    case 2:
                        // Gaode receives the coordinates as strings, and "1" and "2" are copied
                        // unchanged into its dev and style parameters.
                        goToGaodeMapNavigation("tujun", "", mEndLatlng.mLatLng.latitude + "", mEndLatlng.mLatLng.longitude + "", "1", "2");
                        break;
                    case 3:
                        goToGoogleMapNavigation(mEndLatlng.mLatLng.latitude,mEndLatlng.mLatLng.longitude);
                        break;
                    case 4:
                        // Tencent is the only target that is also given the start point.
                        goToTenXunMapNavigation(mStartLatlng.mLatLng.latitude, mStartLatlng.mLatLng.longitude, mEndLatlng.mLatLng.latitude, mEndLatlng.mLatLng.longitude);

                        break;
                }
                // Dismissing after any launch fires poponDismissListener, which re-enables the
                // navigate button.
                mPopupWindow.dismiss();
            }
        });
    }

    private void getIntentDatas() {
        // The launching intent must carry extras with a non-null "imei". finish() does not return,
        // so the rest of onCreate still runs when the value is empty.
        mImei = getIntent().getExtras().getString("imei");
        if (mImei.isEmpty()) finish();

        // Google Maps is offered only when the configured map type is google.
        if (Constant.MAP_TYPE.equalsIgnoreCase("google")){

            if (isAvilible(NavigationActivity.this, "com.google.android.apps.maps")) {
                MapAppBean bean = new MapAppBean();
                bean.name = mLanguageUtil.getString("navagation_google_map");
                bean.drawable = R.drawable.navigation_google_map_icon;
                bean.id = 3;
                mDatas.add(bean);
            }
        }

        // Each isAvilible call scans the full installed-package list again.
        if (isAvilible(NavigationActivity.this, "com.baidu.BaiduMap")) {
            MapAppBean bean = new MapAppBean();
            bean.name = mLanguageUtil.getString("navagation_baidu_map");
            bean.drawable = R.drawable.baidu_map_icon;
            bean.id = 1;
            mDatas.add(bean);
        }

        if (isAvilible(NavigationActivity.this, "com.autonavi.minimap")) {
            MapAppBean bean = new MapAppBean();
            bean.name = mLanguageUtil.getString("navagation_gaode_map");
            bean.drawable = R.drawable.gaode_map_icon;
            bean.id = 2;
            mDatas.add(bean);
        }

        if (isAvilible(NavigationActivity.this, "com.tencent.map")) {
            MapAppBean bean = new MapAppBean();
            bean.name = mLanguageUtil.getString("navagation_tenxun_map");
            bean.drawable = R.drawable.tencent_map_icon;
            bean.id = 4;
            mDatas.add(bean);
        }
    }

    private void getDeviceLocation() {
        // Sends no request when no user is logged in, or after onDestroy has set isDestroy.
        if (GlobalData.getUser() == null || isDestroy) return;
        // The reply is matched in onEventMainThread by the GetLocation flag and the
        // "NavigationActivity.getDeviceLocation" caller.
        mSProxy.Method("GetLocation", GlobalData.getUser().id, mImei, "", "");
    }

    @Override
    public void initNavigationBar() {
        // There is no toolbar back button; leaving the screen goes through the system back key,
        // which onKeyDown first uses to close the popup.
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_navagation"));
    }

    @Override
    public void onPause() {
        mMap.onPause();

        isPuse = true;
        // Drops the pending poll so no requests are made while paused.
        mHandler.removeMessages(GET_DEVICE_LOCATION);
        super.onPause();
    }

    @Override
    public void onResume() {
        mMap.onResume();

        if (isPuse) {
            isPuse = false;
            mHandler.sendEmptyMessage(GET_DEVICE_LOCATION);
        }
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // Removes the pending poll before the map is torn down. isDestroy then blocks further
        // requests, and refreshLine returns early because mMap becomes null.
        mHandler.removeMessages(GET_DEVICE_LOCATION);
        mMap.onDestroy();

        isDestroy = true;
        mMap = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Bound to the navigate button through the xUtils OnClick annotation.
     */
    @OnClick({R.id.navigation_layout_right})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //导航
            case R.id.navigation_layout_right:
                if (!OkHttp3Utils.isNetworkReachable(this)) {
                    showToast(mLanguageUtil.getString("protocol_network_none"));
                    return;
                }
                // Taps are silently ignored until both the user position and the device position
                // are known.
                if (mStartLatlng == null || mEndLatlng == null) return;
                if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {//使用百度地图
                    // A tap does nothing if the engine has not finished initializing.
                    // routeplanToNavi reports back through onJumpToNavigatorListener.
                    if (mMap.isNaviInited()) {
                        showProgressDialog(mLanguageUtil.getString("navagation_go_to_navigation"));
                        mMap.routeplanToNavi(NavigationActivity.this, mStartLatlng, mEndLatlng);
                    }
                }else {
                    // For other map types, the popup opens only if at least one external map app
                    // was found.
                    if (mDatas.size() > 0) {
                        showMapAPP();
                    } else {
                        showToast(mLanguageUtil.getString("navagation_map_app_no_find"));
                    }
                }
                break;
        }
    }


    @Override
    public void onMapReady() {
        // The control view and the zoom hiding are applied only when mMap.isNull() is false.
        if (!mMap.isNull()) {
            mMapControlView.setMap(mMap);
            mMap.hideZoomControls();
        }
        mDeviceDescriptor = new MyBitmapDescriptor(R.drawable.device_home_mark_online);

        mMap.location(GlobalData.getLatLng());
        mMap.locationString = LanguageUtil.getInstance().getString("map_mark_my_location");
        mMap.myLocation();
        mMap.setOnLocationListener(this);
        mMap.setIsShowPhone(false);
        // The start point is taken once here. Later location updates change GlobalData but not
        // mStartLatlng.
        mStartLatlng = GlobalData.getLatLng();
    }

    @Override
    public void onGetAddress(String address) {
        mAddressTv.setText(address);
    }

    /**
     * EventBus calls this on the main thread because of the method name. It ignores events whose
     * flag or caller does not belong to this screen's GetLocation request.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetLocation"))
                && event.caller.equals("NavigationActivity.getDeviceLocation")) {
            closeProgressDialog();

            PackageModel packageModel = event.getData();

            // Code 0 means success; any other code is shown through RetCode's message.
            if (event.getCode() == 0) {
                if (!packageModel.isNullRecord) {
                    DeviceLocation deviceLocation = (DeviceLocation) packageModel.getData();
                    // If lat or lng is missing, nothing changes and the footer stays as it was.
                    if (deviceLocation.lat != null && deviceLocation.lng != null) {
                        mNaviLayout.setVisibility(View.VISIBLE);
                        MyLatLng desLatlng = new MyLatLng(deviceLocation.latitudeAsDouble(), deviceLocation.longitudeAsDouble());
                        // Identical coordinates end the handling early, so a device that has not
                        // moved (for example 22.5, 113.9 on two polls) is not re-geocoded or
                        // re-routed every 15 s.
                        if (mEndLatlng != null && mEndLatlng.latitude == desLatlng.latitude && mEndLatlng.longitude == desLatlng.longitude) {
                            return;
                        }
                        mEndLatlng = desLatlng;
                        mHandler.sendEmptyMessage(GET_ADDRESS_FOR_LATLNG);
                        refreshLine();
                        isFirstRequest = false;

                    }
                } else {
                    if (isFirstRequest) {
                        showToast(mLanguageUtil.getString("common_not_result"));
                        isFirstRequest = false;
                    }
                }
            } else {
                showToast(RetCode.getCodeMsg(getApplication(), event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetLocation"))
                && event.caller.equals("NavigationActivity.getDeviceLocation")) {
            closeProgressDialog();
            // Failures are reported only before the first route plan has finished.
            if (isFirstPlanRout) {
                showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            }
        }
    }

    private void refreshLine() {
        if (mMap == null) return;
        if (isFirstPlanRout){
            showProgressDialog(mLanguageUtil.getString("navagation_plan_route"), false);
        }
        // The route and the straight-line distance use the converted endpoint, while mEndLatlng
        // keeps the raw coordinate.
        final MyLatLng vEndLatlng = mEndLatlng.gpsConversion(mEndLatlng);
        // Removes the previous route and markers before drawing the new one.
        mMap.clear();
        mMap.routePlan(mStartLatlng, vEndLatlng, R.drawable.track_marker_start, R.drawable.common_end_icon, 1, isFirstPlanRout, new OnRoutePlanCallback() {
            @Override
            public void onSuccess(int distance) {
                isFirstPlanRout = false;
                // The route distance is divided by 1000f, so 12345 becomes 12.345 before the
                // resource pattern formats it. The straight-line value comes from getDistance.
                mDistanceTv.setText(String.format(mLanguageUtil.getString("navagation_plan_route_distance"), distance / 1000f) + "/" + String.format(mLanguageUtil.getString("navagation_plan_line_distance"), getDistance(mStartLatlng, vEndLatlng)));
                closeProgressDialog();
            }

            @Override
            public void onFailure() {
                isFirstPlanRout = false;
                closeProgressDialog();
                showToast(mLanguageUtil.getString("navagation_plan_route_error"));
            }
        });
    }

    /**
     * Rounds the map library's distance to one decimal place, half-up; for example 2.36 becomes
     * 2.4.
     */
    private double getDistance(MyLatLng start, MyLatLng latlng) {
        double distance = mMap.getDistance(start.mLatLng, latlng.mLatLng);
        BigDecimal decimal = new BigDecimal(distance);
        decimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return decimal.doubleValue();
    }

    /**
     * Returns true only if packageName appears among all installed packages fetched with flags 0.
     * A null list gives false.
     */
    private boolean isAvilible(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    public void goToGaodeMapNavigation(String sourceApplication, String poiname, String lat, String lon, String dev, String style){
        StringBuffer urlStr = new StringBuffer();
        urlStr.append("androidamap://navi?sourceApplication=").append(sourceApplication);
        if (!TextUtils.isEmpty(poiname)) {
            urlStr.append("&poiname=").append(poiname);
        }
        urlStr.append("&lat=").append(lat).append("&lon=").append(lon).append("&dev=").append(dev).append("&style=").append(style);
        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(urlStr.toString()));
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    /**
     * 跳转谷歌地图
     */
    public void goToGoogleMapNavigation(double lat,double lng){
        String daddrStr = "daddr=" + lat + "," + lng;
        Uri uri = Uri.parse("http://maps.google.com/maps?" + daddrStr);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
        startActivity(intent);
    }

    /**
     * 跳转腾讯地图
     */
    public void goToTenXunMapNavigation(double fromLat, double fromLng,double toLat,double toLng) {
        // Intent.getIntent parses the qqmap route-plan URI with the start and end coordinates
        // inserted.
        Intent intent = null;
        try {
            intent = Intent.getIntent("qqmap://map/routeplan?" +
                    "type=drive&" +
                    "from=这里&" +
                    "fromcoord=" + fromLat + "," + fromLng + "&" +
                    "to=那里&tocoord=" + toLat + "," + toLng);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    /**
     * 跳转百度地图
     */
    public void goToBaiduMapNavigation(double lng, double lat, String startName, String desName){
        // The #Intent;scheme=bdapp;package=com.baidu.BaiduMap;end suffix makes Intent.getIntent
        // set the scheme and the target package of the parsed intent.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("intent://map/direction?").append("origin=latlng:");
        stringBuilder.append(lat).append(",").append(lng).append("|name:").append("我的位置");
        stringBuilder.append("&destination=latlng:");
        stringBuilder.append(lat).append(",").append(lng).append("|name:").append(desName);
        stringBuilder.append("&mode=driving");
        stringBuilder.append("&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        Intent intent = null;
        try {
            intent = Intent.getIntent(stringBuilder.toString());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Starts the Baidu map in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Set only in onDestroy and read by getDeviceLocation.
     */
    private boolean isDestroy = false;

    /**
     * Returns true if either the GPS provider or the network provider is enabled.
     */
    public boolean gPSIsOPen(Context context) {
        LocationManager locationManager =(LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }

    @Override
    public void onLocationResult(MyLatLng latLng, String address) {
        // Stores the user's latest position and its address globally; the location button reads
        // them back.
        GlobalData.setLatLng(latLng);
        GlobalData.getLatLng().address = address;
    }

    //让PopupWindow显示居中
    private void showMapAPP() {
        // Making the popup focusable and touchable outside lets an outside tap or the back key
        // close it. The transparent background drawable supports the outside-tap dismissal.
        mPopupWindow.setOutsideTouchable(true);// 设置popupWindow外部区域是否可触摸
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        mPopupWindow.showAtLocation(mNaviLayout, Gravity.CENTER, 0, 0);
        // Shows the backdrop view behind the popup; the dismiss listener hides it again.
        mBackGround.setVisibility(View.VISIBLE);
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // The button stays disabled while the popup is open, so it cannot be reopened on top of
        // itself.
        mNavigationTv.setEnabled(false);

    }
    /**
     * Changes the alpha of the whole activity window through its layout attributes.
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Runs however the popup closes, whether by selection, outside tap or back key, and restores
     * the button and the backdrop.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            mNavigationTv.setEnabled(true);
            mBackGround.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press closes an open popup first and is consumed; otherwise the default back
        // handling applies.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
