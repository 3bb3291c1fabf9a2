/*
 * Shows one tracked device on a map, with a slide-up panel of its details, and lets the user step
 * through the device list passed by the launching intent. onCreate reads the device and list.
 * onResume sends mHandler message 1, which sends a GetLocation request through mSProxy and starts
 * a one-second TimerTask that repeats that request after each countdown while the activity is not
 * paused. Replies come back through EventBus into onEventMainThread. A GetLocation reply redraws
 * the marker in refreshMaker and may open or move the street-level panorama, then showDeviceInfo
 * leads to a GetCarDetail request whose reply fills the panel in setBottomText and rebuilds the
 * paged menu grid. Panorama layout, sharing (a GetDeviceinfoDes reply becomes a share URL) and the
 * padding of the map control view share the flags mIsShowPanoramaing, isRefreshing, isHidden and
 * isPause.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.HomeMenuViewPagerGridAdapter;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.MarkerView;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.app.views.slide.ViewPagerAdapter;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyCircleOverlay;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyProjection;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.device_single_page)
public class DeviceSingleActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener,
        OnGetAddressCallback, SlideBottomPanel.OnSilideBottomPanelListener, LoadingView.onNetworkRetryListener,
        OnLocationListener, SlideBottomPanel.OnSlideBottomPanelTitleListiner, CompoundButton.OnCheckedChangeListener,
        OnPanoramaReadyCallback, ShareHelper.ShareConfirmListener, ShareHelper.SharePlatformActionListener
{

    /**
     * Holds one GridView page per pageSize menu entries; the pages are rebuilt in
     * initBottomSlideMenu after each detail reply.
     */
    @ViewInject(R.id.homeViewpPager)
    ViewPager mPager;//页卡内容
    /**
     * Gets one dot per pager page, and only when there is more than one page.
     */
    @ViewInject(R.id.ll_dot)
    LinearLayout mLlDot;// 圆点布局
    /**
     * Its title row is shown by showDeviceInfo, hidden by the close button and by full-screen
     * panorama, and its height drives the padding of mMapControlView.
     */
    @ViewInject(R.id.main_home_slideView)
    SlideBottomPanel mBottomPanel;
    /**
     * Underlined link; clicking it hides the link and shows mAddress with a cached, fetched or
     * fallback address.
     */
    @ViewInject(R.id.main_home_foot_see_addr)
    TextView mSearchAddr;
    @ViewInject(R.id.main_home_foot_addr)
    TextView mAddress;
    @ViewInject(R.id.main_home_foot_locate_type)
    TextView mLocateType;
    @ViewInject(R.id.main_home_foot_locate_num)
    TextView mGPSNumber;
    @ViewInject(R.id.main_home_foot_device_speed)
    TextView mDeviceSpeed;
    @ViewInject(R.id.main_home_foot_stitic_time)
    TextView mStaticTime;
    @ViewInject(R.id.main_home_foot_locate_time)
    TextView mLocateTime;
    @ViewInject(R.id.main_home_foot_communicate_time)
    TextView mCommunicateTime;
    /**
     * Its checked state follows whether the panel is expanded (see onSilideBottomPanel), and
     * onCheckedChanged swaps the arrow animation to match.
     */
    @ViewInject(R.id.main_home_foot_arrow_down)
    CheckBox mFootArrowDownUp;
    /**
     * Disabled while a detail request is loading; enabled again at the end of setBottomText.
     */
    @ViewInject(R.id.main_home_foot_controller)
    RelativeLayout mFunctions;
    /**
     * Previous and next frames; controlChangeButton enables or greys them from mShowDevice.
     */
    @ViewInject(R.id.main_home_foot_before_car)
    FrameLayout mFLbefor;
    @ViewInject(R.id.main_home_foot_before_next)
    FrameLayout mFLnext;
    @ViewInject(R.id.main_home_foot_title)
    TextView mDeviceNameTV;
    @ViewInject(R.id.main_home_foot_drive_status)
    TextView mDviceStatus;
    /**
     * Covers the panel content while detail loads; it shows a network error or "no result", and
     * its retry button calls onNetworkRetryEvent.
     */
    @ViewInject(R.id.device_home_foot_loadingview)
    LoadingView mLoadingView;

    @ViewInject(R.id.main_home_foot_orbit)
        TextView tvTrace;
    @ViewInject(R.id.main_home_foot_track)
        TextView tvTrack;
    @ViewInject(R.id.main_home_foot_acc_status)
    TextView mAccstatus;

    @ViewInject(R.id.main_home_foot_power_state1)
    TextView main_home_foot_power_state1;
    @ViewInject(R.id.main_home_foot_power_state2)
    TextView main_home_foot_power_state2;

    @ViewInject(R.id.iv_main_home_foot_before_car)
    ImageView mBeforeDevice;
    @ViewInject(R.id.iv_main_home_foot_before_next)
    ImageView mNextDevice;
    /**
     * Panorama view; showPanorama and the full-screen switch change its visibility and layout
     * params.
     */
    @ViewInject(R.id.panorama_view)
    View mPanoramaView;
    /**
     * When checked, the panorama fills the screen and both the panel title and the map controls
     * are hidden.
     */
    @ViewInject(R.id.panorama_full_screen_switch)
    CheckBox screenSwitch;

    @ViewInject(R.id.device_detail_battery_layout)
    LinearLayout mBatteryLayout;
    @ViewInject(R.id.device_detail_batteryView)
    BatteryView mBatteryView;
    @ViewInject(R.id.device_detail_batteryView_tv)
    TextView mBatteryText;
    /**
     * Mirrors screenSwitch; while true, showDeviceInfo does not bring the panel title back.
     */
    private boolean isPanoramaFullScreen = false;
    @ViewInject(R.id.notice_anim_image)
    ImageView imageNotice;

    @ViewInject(R.id.device_detail_battery_chongdian)
    ImageView device_detail_battery_chongdian;

    /**
     * Map view returned by Map.getMap inside the R.id.map container.
     */
    public View mMapView; // 地图页面
    private Map mMap; // 地图对象

    /**
     * Device now on screen. The prev/next buttons replace it from mAllDevices, and refreshMaker
     * writes its converted position, icon, status and marker.
     */
    private Device mCurrentDevice;
    /**
     * Replaced by each GetCarDetail reply in setBottomText; the menu click handlers read its
     * flags.
     */
    private DeviceDetail mDeviceDetail = new DeviceDetail();
    /**
     * Latest GetLocation reply; it stays null until the first one, and openPanorama refuses to
     * open while it is null.
     */
    private DeviceLocation mDeviceLocation;
    /**
     * Cleared and refilled with the single converted fix on every refreshMaker call.
     */
    List<MyLatLng> mPoints = new ArrayList<>();
    /**
     * Circle drawn for LBS fixes of devices whose status is not "0"; setBottomText removes the old
     * one before it may draw a new one.
     */
    private MyCircleOverlay mCircleOverlay;

    /**
     * Device shown before the last prev/next switch; showDeviceInfo compares its imei with
     * mCurrentDevice to decide whether to clear stale panel text.
     */
    private Device mDevice;
    private List<Device> mAllDevices = new ArrayList<>();
    /**
     * A fresh TimerTask is built for each cycle in initTask, because a cancelled
     * java.util.TimerTask cannot be scheduled again; mTimer is shared by all cycles.
     */
    private TimerTask mTask;
    private Timer mTimer = new Timer();
    private SharedPre mSp;
    /**
     * Set in onPause and onDestroy; while it is true, onEventMainThread drops every event and
     * panorama errors give no toast.
     */
    private boolean isPause = false;
    /**
     * Set when the user closes the panel title and cleared by a marker tap; while it is true,
     * showDeviceInfo does not reopen the title and requests detail itself.
     */
    private boolean isHidden = false;
    /**
     * Tells the next showDeviceInfo call that it came from a marker tap, so the loading overlay is
     * skipped; that call resets it.
     */
    private boolean isMarkerClick = false;

    private LayoutInflater inflater;
    private List<HashMap<String, Object>> mDatas;
    /**
     * Index of mCurrentDevice in mAllDevices; it stays 0 when message 3 finds no match.
     */
    private int mShowDevice = 0;
    /**
     * Countdown in timer ticks of one second; initTask sends a refresh when it reaches 0.
     */
    private int mInterval = 15;
    private MarkerView mMarkerView;
    /**
     * Validity in hours sent with GetDeviceinfoDes. It is reset to 1 when the share menu opens and
     * set from the dialog result in onActivityResult.
     */
    private int mValidhour = 1;
    private ShareHelper mShareHelper;
    private String shareUrl;
    private String des = "";
    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;
    /**
     * Built while the object is constructed, so mLanguageUtil must already be set by the base
     * class before this initializer runs. Entries are matched by index to C.MenuIcon in initDatas,
     * so C.MenuIcon must not be longer than these ten labels.
     */
    private final String[] mMenuName = {
            mLanguageUtil.getString("common_commond"),
            mLanguageUtil.getString("common_navagation"),
            mLanguageUtil.getString("common_fence"),
            mLanguageUtil.getString("common_alarm"),
            mLanguageUtil.getString("common_info"),
            mLanguageUtil.getString("common_redio"), mLanguageUtil.getString("common_controller"), mLanguageUtil.getString("common_share"),
            mLanguageUtil.getString("common_vehicle_condition"), mLanguageUtil.getString("home_menu_remote_control")};
    private String isRemoteControlflag = "";
    private List<View> mPagerList;

    /**
     * Message codes for mPanoramaHandler; PANORAMA_BEGIN has no case there.
     */
    private static final int PANORAMA_BEGIN = 10;
    private static final int PANORAMA_END = 11;
    private static final int PANORAMA_ERRO = 12;

    /**
     * Menu cells per pager page; it is also the stride used to turn a cell position into a list
     * index.
     */
    private  int pageSize = 8;
    /**
     * Currently selected pager page. The dot listener updates it, and the grid click handler uses
     * it to offset the cell position.
     */
    private int curIndex = 0;
    private int pageCount;
    /**
     * Read from preferences in onCreate; if true, the first GetLocation reply opens the panorama
     * and then clears the flag.
     */
    private boolean isFirstShowPanorama;

    /**
     * Counts down on the UI thread once per tick. At zero it cancels itself, resets the counter
     * and sends message 1, which requests a location and calls initTask again for the next cycle.
     */
    private void initTask()
    {
        mTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs before the decrement. From 15 the ticks go 15→14 … 1→0,
                        // and the sixteenth tick, about 15 s after start, fires the refresh. The
                        // decrement also runs after the reset, so the next cycle starts from 14.
                        if (mInterval <= 0) {
                            mTask.cancel();
                            mInterval = 15;
                            mHandler.sendEmptyMessage(1);
                            // Marks the layout change as an automatic refresh, so
                            // rePaddingMapControlView leaves the control padding alone until a
                            // panorama open or close clears it.
                            isRefreshing = true;
                        }

                        mInterval--;
                    }
                });
            }
        };
        // Period 1000 ms with no initial delay, so the first tick runs right away.
        mTimer.schedule(mTask, 0, 1000);

    }

    /**
     * Resets the countdown so it starts from 15 again; onResume then starts a new cycle with
     * message 1.
     */
    private void stopTimeTask()
    {
        if (mTask != null) {
            mInterval = 15;
            mTask.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent, so that replies reach onEventMainThread.
        EventBus.getDefault().register(this);
        mShareHelper = new ShareHelper(this);
        mShareHelper.init();
        mSp = SharedPre.getInstance(this);
        isFirstShowPanorama = mSp.getSingleShowpanorama();
        // The launching intent must carry extras with a "device" Device and an "arraylist" list of
        // Device; message 3 iterates that list.
        Bundle bundle = getIntent().getExtras();
        mDevice = (Device) bundle.getSerializable("device");
        mAllDevices = (List<Device>) bundle.getSerializable("arraylist");
        mCurrentDevice = mDevice;
        if (mDevice != null) {
            // Falls back to the imei only when vehicleName is null; an empty name is used as it
            // is.
            getNavigation().setNavTitle(mDevice.vehicleName == null ? mDevice.imei : mDevice.vehicleName);
        }
        // Handled after onCreate returns, on the main thread; it locates mDevice in mAllDevices to
        // set mShowDevice.
        mHandler.sendEmptyMessage(3);
        mMap = new Map();
        // The map becomes usable only in onMapReady; until then its projection may be missing,
        // which setMarkerCenter handles.
        mMapView = mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);
        mMap.initPanorama(this,mPanoramaView,savedInstanceState);
        mMap.setOnPanoramaReadyCallback(this);
        initView();

    }

    /**
     * Press counter for the location button: even counts center on the user, odd counts on the
     * device.
     */
    private int i = 0;
    /**
     * Does nothing when MapControlView.isOreo() is true. When showing, mDeviceLocation must be
     * non-null, and the fix goes through the same gpsConversion as the marker before the panorama
     * lookup. If no panorama exists there, the view is hidden, the control unchecked and a toast
     * shown.
     */
    private void showPanorama(boolean isShow){
        if(MapControlView.isOreo()){
            return;
        }
        if(isShow){
            MyLatLng myLatLng = new MyLatLng(mDeviceLocation.latitudeAsDouble(), mDeviceLocation.longitudeAsDouble());
            myLatLng = myLatLng.gpsConversion(myLatLng);
            if(mMap.isHavePanorama(myLatLng)){
                mMapControlView.getPanoramaControl().setChecked(true);
                mPanoramaView.setVisibility(View.VISIBLE);
                mMap.showPanoramaView();
                mMap.showPanorama(myLatLng.longitude, myLatLng.latitude);
                mIsShowPanoramaing = true;
                // Moves the map controls below the top third that the panorama now covers.
                rePaddingMapControlView(true);
            }else{
                mPanoramaView.setVisibility(View.GONE);
                mMapControlView.getPanoramaControl().setChecked(false);
                mIsShowPanoramaing = false;
                showToast(mLanguageUtil.getString("no_fullview"));
            }
        }else{
            mPanoramaView.setVisibility(View.GONE);
            mMapControlView.getPanoramaControl().setChecked(false);
            mIsShowPanoramaing = false;
        }
    }

    private void initView() {

        mShareHelper.setShareConfirmListener(this);
        mShareHelper.setSharePlatformActionListener(this);
        mFootArrowDownUp.setOnCheckedChangeListener(this);
        mBottomPanel.setOnSlideBottomPanelTitleListiner(this);
        // Underlines the address link and colours it with addr_color.
        mSearchAddr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSearchAddr.getPaint().setAntiAlias(true);
        mSearchAddr.getPaint().setColor(getResources().getColor(R.color.addr_color));
        mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr"));

        mMarkerView = new MarkerView(this);
        tvTrace.setText(mLanguageUtil.getString("common_trace"));
        tvTrack.setText(mLanguageUtil.getString("common_track"));
        // The panorama toggle is shown only when isOreo() is false, matching the early return in
        // showPanorama.
        if(!MapControlView.isOreo()){
            mMapControlView.getPanoramaControl().setVisibility(View.VISIBLE);
        }
        mMapControlView.setPanoramaCallback(new MapControlView.PanoramaCallback() {
            @Override
            public void openPanorama() {
                // With no fix yet the toggle is unchecked again and nothing opens.
                if(mDeviceLocation == null){
                    mMapControlView.getPanoramaControl().setChecked(false);
                    return;
                }
                // Clearing isRefreshing lets showPanorama's rePaddingMapControlView call take
                // effect.
                isRefreshing = false;
                mIsShowPanoramaing = true;
                if (Functions.getNetworkState(DeviceSingleActivity.this) == 0) {
                    showToast(mLanguageUtil.getString("protocol_network_none"));
                    return;
                }
                DeviceSingleActivity.this.showPanorama(true);
                // Saved so that the next launch opens the panorama on the first location reply.
                mSp.setSingleShowpanorama(true);
            }

            @Override
            public void closePanorama() {
                // Clears isRefreshing before rePaddingMapControlView, which would otherwise return
                // early, and saves false so that later launches do not auto-open the panorama.
                isRefreshing = false;
                mIsShowPanoramaing = false;
                DeviceSingleActivity.this.showPanorama(false);
                DeviceSingleActivity.this.rePaddingMapControlView(false);
                mSp.setSingleShowpanorama(false);
            }
        });
        mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {
            @Override
            public void location() {
                // With i starting at 0, the first press centers on the user, the second on the
                // device, and so on.
                if ((i % 2) == 0) {
                    mMap.location(GlobalData.getLatLng());
                } else {
                    // Falls back to the user's last position when the device has no coordinates.
                    if (mCurrentDevice.getMyLatLng() != null) {
                        setMarkerCenter(mCurrentDevice.latLng);
                    } else {
                        setMarkerCenter(GlobalData.getLatLng());
                    }
                }
                i++;
            }
        });

        mBottomPanel.setOnSilideBottomPanelListener(this);
        mLoadingView.setNetworkRetryListener(this);
        // Gives the first child of the loading view a white background so it hides the panel
        // content below it.
        mLoadingView.getChildAt(0).setBackgroundResource(R.color.common_white);

        screenSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    public void initNavigationBar() {
        
        // Caps the title at 180 dp, for example 360 px at density 2.0, on a single line.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int maxWidth180 = (int) (180.0f * dm.density);
        getNavigation().getNavTitleView().setMaxWidth(maxWidth180);
        getNavigation().getNavTitleView().setMaxLines(1);

        getNavigation().setHiddenSysLeftButton();
        getNavigation().setShowRightButton(false);
        mNavigation.setShowBackButton(false);

    }

    @Override
    public void onMapReady() {
        // The control view gets the map only when the map is not null.
        if (!mMap.isNull()) {

        mMapControlView.setMap(mMap);

            mMap.hideZoomControls();
        }

        mMap.setOnLocationListener(this);
        // Starts on the device's stored position, or on the user's last known position when the
        // device has none.
        if (mCurrentDevice.getMyLatLng() != null) {
            mMap.location(mCurrentDevice.getMyLatLng());
        } else {
            mMap.location(GlobalData.getLatLng());
        }
        mMap.setIsShowPhone(true);
        mMap.locationString=mLanguageUtil.getString("map_mark_my_location");
        mMap.myLocation();

        // Sends the first GetLocation request for the current device now that the map exists.
        mHandler.sendEmptyMessage(0);
        mMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(MyMarker marker) {
                // The "marker" extra holds the imei that refreshMaker stores; markers with no
                // extra or with "1" are ignored.
                String markerAttrId = marker.getExtraInfo().getString("marker");
                if (markerAttrId == null || markerAttrId.equals("1")) {
                    return false;
                }

                // Acts only on the current device's marker, and only while the panel title is
                // hidden; it then sets mShowDevice to that device's index and reopens the title
                // without the loading overlay. The listener returns false in every case.
                if (mCurrentDevice != null && markerAttrId != null && markerAttrId.equalsIgnoreCase(mCurrentDevice.imei)
                        && !mBottomPanel.isPanelTitleShowing()) {
                    for (int i = 0; i < mAllDevices.size(); i++) {
                        Device device = mAllDevices.get(i);
                        if (markerAttrId != null && device.imei.equals(markerAttrId)) {
                            mShowDevice = i;
                            isHidden = false;
                            isMarkerClick = true;
                            controlChangeButton();
                            showDeviceInfo(mCurrentDevice);
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * Greys out "previous" at index 0 and "next" at the last index; with a single device both are
     * disabled.
     */
    private void controlChangeButton() {

        if (mShowDevice == 0) {
            mFLbefor.setEnabled(false);
            mBeforeDevice.setImageResource(R.drawable.common_last_gray);
        } else {
            mFLbefor.setEnabled(true);
            mBeforeDevice.setImageResource(R.drawable.common_last);
        }
        if (mShowDevice == mAllDevices.size() - 1) {
            mFLnext.setEnabled(false);
            mNextDevice.setImageResource(R.drawable.common_next_gray);
        } else {
            mFLnext.setEnabled(true);
            mNextDevice.setImageResource(R.drawable.common_next);
        }
    }

    /**
     * The loading overlay is skipped for a call made by a marker tap. With a valid fix and the
     * title not closed, it only shows the title and returns, and the GetLocation handler sends the
     * detail request. Otherwise it clears the previous device's text and requests GetCarDetail, or
     * shows a network error when offline.
     */
    private void showDeviceInfo(Device device) {

        if (!isMarkerClick) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
            mFunctions.setEnabled(false);
        } else {
            isMarkerClick = false;
        }
        
        controlChangeButton();
        if (mBottomPanel.isPanelShowing()) {
            mBottomPanel.hidePanel();
        }
        // Centers on mCurrentDevice, which refreshMaker updated just before this call in the
        // location reply path.
        setMarkerCenter(mCurrentDevice.latLng);

        mDeviceNameTV.setText("" + (TextUtils.isEmpty(device.vehicleName) ? device.imei : device.vehicleName));
        mDviceStatus.setVisibility(View.GONE);

        mStaticTime.setVisibility(View.GONE);

        mSearchAddr.setVisibility(View.VISIBLE);
        mAddress.setVisibility(View.GONE);
        // Early path: the title is shown unless full-screen panorama is on, and no detail request
        // is sent here.
        if (!isHidden && mDeviceLocation != null && mDeviceLocation.lat != null && mDeviceLocation.lat.length() != 0 && mDeviceLocation.lng.length() != 0) {
            if (!isPanoramaFullScreen)  mBottomPanel.showPanelTitle();
            return;
        }

        // Compares with the device shown before the last switch; on a change, old values are
        // cleared and the menu is sent back to page 0.
        if (!mCurrentDevice.imei.equalsIgnoreCase(mDevice.imei)) {
            mStaticTime.setText("");
            mAccstatus.setText("");
            mDeviceSpeed.setText("");
            mStaticTime.setText("");
            mGPSNumber.setText("");
            mLocateTime.setText("");
            mCommunicateTime.setText("");

            curIndex = 0;
            pageCount = 0;
        }

        if (Functions.getNetworkState(DeviceSingleActivity.this) == 0) {
            mLoadingView.showNetworkError();
        } else {
            // The reply arrives as a GetCarDetail event and is drawn by setBottomText.
            mSProxy.Method("GetCarDetail", device.imei);
        }
    }

    /**
     * An activation flag of "0" wins; an expire flag of "0" hides the panel title and leaves the
     * status text empty. Otherwise status "0", "1" and "2" pick the label and colour, and the idle
     * time is shown only for "0" and "1". Example: status "1" with speedType "1" gets the online
     * label, keeps the static colour and hides the idle time.
     */
    private void refreshDeviceStatus(String activeflag, String expireflag, String status, String speedType) {
        String defaultText = "";
        if (activeflag.equals("0")) {
            defaultText = mLanguageUtil.getString("main_device_status_unactivated");
            mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_color_919191));
            mStaticTime.setVisibility(View.GONE);
        } else if (expireflag.equals("0")) {
            mBottomPanel.hidePanelTitle();
        } else {
            mStaticTime.setVisibility(View.VISIBLE);
            switch (status) {
                case "0": //离线
                    mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_color_919191));
                    mStaticTime.setVisibility(View.VISIBLE);
                    mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_919191));
                    defaultText = mLanguageUtil.getString("main_device_status_offline");
                    break;
                case "1"://静止
                    mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_color_ff4151));
                    mStaticTime.setVisibility(View.VISIBLE);
                    mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_ff4151));
                    defaultText = mLanguageUtil.getString("main_device_status_static");
                    break;
                case "2"://运行
                    mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_item_state_going));
                    mStaticTime.setVisibility(View.GONE);
                    defaultText = mLanguageUtil.getString("main_device_status_running");
                    break;
                default:
                    break;
            }
            // For any speedType other than "0", a non-offline device shows the generic online
            // label instead of static or running.
            if (!speedType.equalsIgnoreCase("0") && !status.equalsIgnoreCase("0")) {
                defaultText = mLanguageUtil.getString("common_online");
                mStaticTime.setVisibility(View.GONE);
            }
        }
        // Sets the status text even when it is empty, such as in the expired case.
        setTextOrEmpty(mDviceStatus, defaultText);
        mDviceStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Before the projection exists, it only animates to latLng. Once the projection exists, the
     * target is moved down by half the panel content height so the device sits above the panel.
     * Example: content 400 px tall and device at screen y 800 give a camera target at y 1000.
     */
    private void setMarkerCenter(MyLatLng latLng) {
        MyProjection projection = mMap.getProjection();
        if (latLng != null && projection.mProjection == null) {
            mMap.animateCamera(new MyCameraUpdate().newLatLng(latLng), 17);
        }
        if (projection.mProjection != null && latLng != null) {
            Point point = projection.toScreenLocation(latLng);

            View v = mBottomPanel.findViewById(R.id.main_home_foot_show_content);
            int h = v.getHeight();
            // A content view not yet laid out reports 0, so it is measured unconstrained to get a
            // height.
            if (h == 0) {
                int width = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int hight = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                v.measure(width, hight);
                h = v.getMeasuredHeight();
            }
            point.y += h / 2;
            MyLatLng updateLatLng = projection.fromScreenLocation(point);
            mMap.animateCamera(new MyCameraUpdate().newLatLng(updateLatLng));
        }
    }

    /**
     * Pairs each C.MenuIcon icon with the label at the same index. Any index equal to one of the
     * six arguments is skipped, and indexes 0 and 7 are always skipped; -1 fills an unused slot.
     */
    private List<HashMap<String, Object>> initDatas(int skip1, int skip2, int skip3, int skip4, int skip5, int skip6) {

        mDatas = new ArrayList<>();

        for (int index = 0; index < C.MenuIcon.length; index++) {
            if (index == skip1 || index == skip2 || index == skip3 || index == skip4 || index == skip5 || index ==skip6|| index==0||index==7) {
                continue;
            }
            HashMap<String, Object> item = new HashMap<>();
            item.put("icon", C.MenuIcon[index]);
            item.put("text", mMenuName[index]);
            mDatas.add(item);
        }
        return mDatas;
    }

    private void setBottomText(DeviceDetail info) {
        mDeviceDetail = info;
        LogUtil.d("=======不显示远程监控");
        // Skips 0, 5, 6, 7, 8 and 9, which leaves labels 1 to 4 (navigation, fence, alarm, info)
        // for the menu.
        initDatas(6, 5, -1, 8, 9,-1);
        initBottomSlideMenu(mDatas);
        if (mCircleOverlay != null) {
            mCircleOverlay.remove();
        }
        // The circle is drawn only for LBS fixes of devices whose status is not "0", centered on
        // the position that refreshMaker stored.
        if (!info.status.equals("0") && info.posType.equalsIgnoreCase("LBS")) {
            mCircleOverlay = mMap.drawCircle(mCurrentDevice.latLng);
        }
        refreshDeviceStatus(info.activationFlag, info.expireFlag, info.status, info.speedType);
        mLocateType.setVisibility(View.VISIBLE);
        // Position type is matched ignoring case; the satellite count is shown only for GPS, and
        // for an unknown type both fields are hidden.
        if (info.posType.equalsIgnoreCase("GPS")) {
            mGPSNumber.setVisibility(View.VISIBLE);
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_gps") + ":");
        } else if (info.posType.equalsIgnoreCase("WIFI")) {
            mGPSNumber.setVisibility(View.GONE);
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_wifi"));
        } else if (info.posType.equalsIgnoreCase("LBS")) {
            mGPSNumber.setVisibility(View.GONE);
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_lbs"));
        } else if (info.posType.equalsIgnoreCase("BEACON")) {
            mGPSNumber.setVisibility(View.GONE);
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
        } else {
            mLocateType.setVisibility(View.GONE);
            mGPSNumber.setVisibility(View.GONE);
        }

        // The ACC line appears only when accFlag is "0"; an acc value other than "0" or "1" leaves
        // the previous text in place.
        if (info.accFlag != null && info.accFlag.equalsIgnoreCase("0")) {
            mAccstatus.setVisibility(View.VISIBLE);
            if (info.acc.equalsIgnoreCase("0")) {
                setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_off"));
            } else if (info.acc.equalsIgnoreCase("1")) {
                setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_on"));
            }
        } else {
            mAccstatus.setVisibility(View.GONE);
        }
        setTextOrEmpty(mDeviceSpeed, info.getSpeed());
        // idelTiem must not be null; an empty value clears the idle time text.
        if (info.idelTiem.isEmpty()) {
            setTextOrEmpty(mStaticTime, "");
        } else {
            setTextOrEmpty(mStaticTime, Functions.getIdelTiem(info.idelTiem));
        }
        if (info.gpsNum == null) {
            setTextOrEmpty(mGPSNumber, "0");
        } else {
            // gpsNum must parse as an integer; a negative count is shown as "0".
            setTextOrEmpty(mGPSNumber, Integer.valueOf(info.gpsNum) < 0 ? "0" : info.gpsNum);
        }
        setTextOrEmpty(mLocateTime, info.getGpsTime());
        setTextOrEmpty(mCommunicateTime, info.getHbTime());

        // All power-state views are reset first so that the previous device's state does not carry
        // over.
        device_detail_battery_chongdian.setVisibility(View.GONE);
        main_home_foot_power_state1.setVisibility(View.GONE);
        main_home_foot_power_state2.setVisibility(View.GONE);

        main_home_foot_power_state1.setText("");
        main_home_foot_power_state2.setText("");

        // The battery row is shown only when the reply carries a battery level.
        if (info.electQuantity != null && !"".equals(info.electQuantity)) {
            mBatteryLayout.setVisibility(View.VISIBLE);
            int index = info.getElectricity();
            // The view takes a fraction: a level of 80 becomes 0.8.
            mBatteryView.setPower(index / 100.0f);

            // The charging icon can appear only below 100 with powerStatus "1"; at 100 or more
            // only the connected or disconnected text is shown.
            if(index < 100){
                if(info.powerStatus != null && !"".equals(info.powerStatus)){
                    if("1".equals(info.powerStatus)){
                        device_detail_battery_chongdian.setVisibility(View.VISIBLE);
                        main_home_foot_power_state1.setVisibility(View.VISIBLE);
                        main_home_foot_power_state2.setVisibility(View.VISIBLE);
                        main_home_foot_power_state1.setText(mLanguageUtil.getString("main_device_power_state") + ":");
                        main_home_foot_power_state2.setText(mLanguageUtil.getString("main_device_power_state_connected"));
                    }else if("0".equals(info.powerStatus)){
                        main_home_foot_power_state1.setVisibility(View.VISIBLE);
                        main_home_foot_power_state2.setVisibility(View.VISIBLE);
                        main_home_foot_power_state1.setText(mLanguageUtil.getString("main_device_power_state") + ":");
                        main_home_foot_power_state2.setText(getString(R.string.main_device_power_state_disconnected));
                    }
                }
            }else{
                if("1".equals(info.powerStatus)){
                    main_home_foot_power_state1.setVisibility(View.VISIBLE);
                    main_home_foot_power_state2.setVisibility(View.VISIBLE);
                    main_home_foot_power_state1.setText(mLanguageUtil.getString("main_device_power_state") + ":");
                    main_home_foot_power_state2.setText(mLanguageUtil.getString("main_device_power_state_connected"));
                }else if("0".equals(info.powerStatus)){
                    main_home_foot_power_state1.setVisibility(View.VISIBLE);
                    main_home_foot_power_state2.setVisibility(View.VISIBLE);
                    main_home_foot_power_state1.setText(mLanguageUtil.getString("main_device_power_state") + ":");
                    main_home_foot_power_state2.setText(getString(R.string.main_device_power_state_disconnected));
                }
            }
            // For example, "80%".
            mBatteryText.setText(index +"%");
        }else{
            mBatteryLayout.setVisibility(View.GONE);
            // With no battery level the battery row is hidden, but the power-state text still
            // follows powerStatus "1" or "0".
            if(info.powerStatus != null && !"".equals(info.powerStatus)){
                if("1".equals(info.powerStatus)){
                    main_home_foot_power_state1.setVisibility(View.VISIBLE);
                    main_home_foot_power_state2.setVisibility(View.VISIBLE);
                    main_home_foot_power_state1.setText(mLanguageUtil.getString("main_device_power_state") + ":");
                    main_home_foot_power_state2.setText(mLanguageUtil.getString("main_device_power_state_connected"));
                }else if("0".equals(info.powerStatus)){
                    main_home_foot_power_state1.setVisibility(View.VISIBLE);
                    main_home_foot_power_state2.setVisibility(View.VISIBLE);
                    main_home_foot_power_state1.setText(mLanguageUtil.getString("main_device_power_state") + ":");
                    main_home_foot_power_state2.setText(getString(R.string.main_device_power_state_disconnected));
                }
            }
        }

        // Ends the loading started in showDeviceInfo and re-enables the function area.
        mLoadingView.setVisibility(View.GONE);
        mFunctions.setEnabled(true);

    }
    
    /**
     * Turns a null value into an empty string so the view is cleared rather than left showing old
     * text.
     */
    public void setTextOrEmpty(TextView view, String str) {
        if (str == null) {
            str = "";
        }
        view.setText(str);
    }

    @Override
    public void onResume() {
        mMap.onResume();
        // Requests a location at once and starts a new countdown cycle.
        mHandler.sendEmptyMessage(1);
        isPause = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        mMap.onPause();
        // Stops automatic refreshes; replies that arrive while paused are dropped, and the next
        // resume requests again.
        stopTimeTask();
        isPause = true;
        super.onPause();
    }

    /**
     * greenrobot EventBus delivers these events on the main thread. The three flag groups are
     * checked one after another, and a single event matches at most one success or failure flag.
     */
    public void onEventMainThread(EventBusModel model) {

        if (isPause) {
            return;
        }
        if (model.flag.equals(C.message.getSuccessFlag("GetLocation"))) {
            PackageModel data = model.getData();

            if (model.getCode() == 0) {
                // An empty record clears the map and hides the panel title.
                if (data.isNullRecord) {
                    showToast(mLanguageUtil.getString("common_not_result"));
                    mMap.clear();
                    mBottomPanel.hidePanelTitle();
                } else {
                    mDeviceLocation = (DeviceLocation) data.getData();
                    // The panorama toggle is enabled only while it is not visible.
                    if (mMapControlView.getPanoramaControl().getVisibility() != View.VISIBLE) {
                        mMapControlView.getPanoramaControl().setEnabled(true);
                    }
                    //如果是第一次进入到详情先打开全景
                    if (isFirstShowPanorama) {
                        showPanorama(true);
                        isFirstShowPanorama = false;
                    } else if (mIsShowPanoramaing) {
                        MyLatLng latLngy = new MyLatLng(mDeviceLocation.latitudeAsDouble(), mDeviceLocation.longitudeAsDouble());
                        MyLatLng gcj02 = latLngy.gpsConversion(latLngy);
                        mMap.showPanorama(gcj02.longitude, gcj02.latitude);
                    }
                    // refreshMaker runs first so that mCurrentDevice.latLng holds the new fix
                    // before showDeviceInfo centers on it.
                    refreshMaker();
                    showDeviceInfo(mCurrentDevice);
                    // Covers the early-return path of showDeviceInfo, which shows the title
                    // without requesting detail.
                    if (mBottomPanel.isPanelTitleShowing()) {
                        mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
                    }
                }
            } else {
                showToast(model.getMsg());
                mMap.clear();
                mBottomPanel.hidePanelTitle();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetCarList"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }

        if (model.flag.equals(C.message.getSuccessFlag("GetCarDetail"))) {
            PackageModel data = model.getData();
            // A code other than 0 and an empty record both show the "no result" state in the
            // loading view.
            if (model.getCode() == 0) {
                if (!data.isNullRecord) {
                    setBottomText((DeviceDetail) data.getData());
                } else {
                    mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
                }
            } else {
                mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetCarDetail"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            mLoadingView.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
        }

        if(model.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
            PackageModel data = model.getData();
            if(model.getCode() == 0) {
                des = (String) data.getData();
                // A missing or empty token leaves the share window without a URL.
                if(des == null || des.isEmpty()) {
                    return;
                }
                // Inserts "/" only when the host does not already end with one, giving
                // host/track/share?ciphertext=<token>.
                shareUrl = Constant.SHARE_API_HOST + new String(Constant.SHARE_API_HOST.endsWith("/") ?
                        "" : "/") + "track/share?ciphertext=" + des;
                mShareHelper.contorlShareStyle(shareUrl);
            } else {
               showToast(RetCode.getCodeMsg(this, data.code));
            }
        } else if(model.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
            showToast(RetCode.getCodeMsg(this, model.getCode()));
        }
    
    }

    @Override
    public void onDestroy() {
        // Set before teardown so that events still queued are ignored.
        isPause = true;
        mMap.onDestroy();
        mShareHelper.stopSDK();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends GetLocation with the user id, the imei and two empty arguments. With no network it
     * only shows a toast, and the running timer tries again on its next cycle.
     */
    public void getDeviceListInfo() {
        if (Functions.getNetworkState(DeviceSingleActivity.this) == 0) {
            showToast(mLanguageUtil.getString("protocol_network_none"));
            return;
        }
        mSProxy.Method("GetLocation", GlobalData.getUser().id, mCurrentDevice.imei, "", "");
    }

    private void refreshMaker() {
        // Clears the whole map, including any earlier marker and circle, before the single current
        // marker is drawn.
        mMap.clear();
        mPoints.clear();
        // A fix counts as valid only with non-empty lat and lng; otherwise a toast is shown and
        // the panel title is hidden.
        if (mDeviceLocation != null && mDeviceLocation.lat != null && mDeviceLocation.lat.length() != 0 && mDeviceLocation.lng.length() != 0) {

            MyLatLng latLngy = new MyLatLng(mDeviceLocation.latitudeAsDouble(), mDeviceLocation.longitudeAsDouble());
            MyLatLng gcj02 = latLngy.gpsConversion(latLngy);
            // The converted position, icon and status are written into mCurrentDevice, where
            // setMarkerCenter, setBottomText and the click handlers read them.
            mCurrentDevice.latLng = gcj02;
            mCurrentDevice.icon = mDeviceLocation.icon;
            mCurrentDevice.status = mDeviceLocation.status;
            mPoints.add(gcj02);
            String name;
            if (mCurrentDevice.vehicleName != null) {
                name = mCurrentDevice.vehicleName;
            } else {
                name = mCurrentDevice.imei;
            }
            MarkerView markerView = new MarkerView(this);
            String offline;
            // Status "0" is offline, "1" is static, and any other value is online; the result also
            // picks the icon file name.
            if (mCurrentDevice.status.equalsIgnoreCase("0")) {
                markerView.setIcon(MarkerView.mOffineDevice);
                markerView.setMarkerContent(name, R.drawable.device_home_mark_bg_offline, R.color.common_color_919191);
                offline = "offline";
            } else if (mCurrentDevice.status.equalsIgnoreCase("1")) {
                markerView.setIcon(MarkerView.mStaticDevice);
                markerView.setMarkerContent(name, R.drawable.device_home_mark_bg_static, R.color.common_color_ff4151);
                offline = "static";
            } else {
                markerView.setIcon(MarkerView.mOnlineDevice);
                markerView.setMarkerContent(name, R.drawable.device_home_mark_bg_online, R.color.common_color_56c332);
                offline = "online";
            }
            // Replaces the icon set above with the URL built from the device icon and state.
            markerView.setIcon(getPngName(mCurrentDevice, offline));
            markerView.setDegree(mDeviceLocation.getDirection());
            MyBitmapDescriptor Bitmap = new MyBitmapDescriptor(markerView);
            MyMarkerOptions option = new MyMarkerOptions().position(gcj02).icon(Bitmap);
            MyMarker mMarker = mMap.addMarker(option);
            if (mMarker != null) {
                Bundle bundle = new Bundle();
                // Stores the imei so onMarkerClick can tell which device was tapped.
                bundle.putString("marker", mCurrentDevice.imei);
                mMarker.setExtraInfo(bundle);
                mCurrentDevice.marker = mMarker;
            }

        } else {
            showToast(mLanguageUtil.getString("main_device_no_addr"));
            mBottomPanel.hidePanelTitle();
        }
    }

    /**
     * Builds ICON_HOST + "new_" + icon + "_" + state, ending in "_3.png" when the screen width is
     * over 720 and "_2.png" otherwise. Example: icon "car", state "online", width 1080 give
     * ICON_HOST + "new_car_online_3.png". An empty icon becomes "other".
     */
    private String getPngName(Device device, String statu) {
        StringBuffer resIdBuff = new StringBuffer(Constant.ICON_HOST);
        resIdBuff.append("new_");
        resIdBuff.append(device.icon.isEmpty() ? "other" : device.icon);
        resIdBuff.append("_");
        resIdBuff.append(statu);
        if (GlobalData.mScreenWidth > 720) {
            resIdBuff.append("_3.png");
        } else {
            resIdBuff.append("_2.png");
        }
        return resIdBuff.toString();
    }

    @Override
    @OnClick({R.id.main_home_foot_arrow_down, R.id.main_home_foot_controller, R.id.main_home_foot_see_addr, R.id.main_home_foot_before_car,
            R.id.main_home_foot_before_next, R.id.view_main_home_foot_track, R.id.view_main_home_foot_orbit, R.id.main_home_foot_close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home_foot_before_car: //上一部设备
                // INVISIBLE keeps the row's space until setBottomText sets it to VISIBLE or GONE
                // for the new device.
                if(mBatteryLayout.getVisibility()==View.VISIBLE)mBatteryLayout.setVisibility(View.INVISIBLE);
                // Moves only when the new index stays within the list. The old device is kept in
                // mDevice so showDeviceInfo sees the switch, and message 0 requests the new
                // device's location.
                if (mShowDevice - 1 >= 0 && mShowDevice - 1 < mAllDevices.size()) {
                    mShowDevice--;
                    mDevice = mCurrentDevice;
                    mCurrentDevice = mAllDevices.get(mShowDevice);
                    getNavigation().setNavTitle(mCurrentDevice.vehicleName);
                    mHandler.sendEmptyMessage(0);
                }
                controlChangeButton();
                break;
            case R.id.main_home_foot_before_next: //下一部设备
                if(mBatteryLayout.getVisibility()==View.VISIBLE)mBatteryLayout.setVisibility(View.INVISIBLE);
                // Same as "previous", one step forward.
                if (mShowDevice + 1 >= 0 && mShowDevice + 1 < mAllDevices.size()) {
                    mShowDevice++;

                    mDevice = mCurrentDevice;
                    mCurrentDevice = mAllDevices.get(mShowDevice);
                    getNavigation().setNavTitle(mCurrentDevice.vehicleName);
                    mHandler.sendEmptyMessage(0);
                }
                controlChangeButton();
                break;
            case R.id.main_home_foot_see_addr: //查看地址
                mSearchAddr.setVisibility(View.INVISIBLE);
                // With no coordinates, it shows "no address" at once and sends no lookup.
                if (mCurrentDevice.lat == null || mCurrentDevice.lat.isEmpty() || mCurrentDevice.lng.isEmpty()) {
                    mAddress.setVisibility(View.VISIBLE);
                    mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
                    return;
                }
                mAddress.setVisibility(View.VISIBLE);
                // Uses the cached locDesc when present. Otherwise it starts a reverse lookup plus
                // a 10 s fallback (message 2) that shows the "null address" text unless
                // onGetAddress removes it first.
                if (mCurrentDevice.locDesc.isEmpty()) {
                    mAddress.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
                    mHandler.sendEmptyMessageDelayed(2, 10000L);
                    if (mCurrentDevice != null && mCurrentDevice.latLng != null) {
                        Map.getAddress(DeviceSingleActivity.this, mCurrentDevice.latLng, DeviceSingleActivity.this);
                    }
                } else {
                    mAddress.setText(mCurrentDevice.locDesc);
                }

                break;
            case R.id.main_home_foot_arrow_down: //slideBottomPanel 伸缩
                if (mBottomPanel.isPanelShowing()) {
                    mBottomPanel.hidePanel();
                } else {
                    mBottomPanel.displayPanel();
                }
                break;
            case R.id.main_home_foot_close: //slideBottomPanel 关闭
                mBottomPanel.hidePanelTitle();
                // Keeps the title closed across later location refreshes until a marker tap clears
                // isHidden.
                isHidden = true;
                break;
            case R.id.view_main_home_foot_orbit://设备历史轨迹
                // The history screen receives imei, name, icon and the trip and OBD flags of the
                // current device.
                Bundle bundle = new Bundle();
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("devicename", mCurrentDevice.getVehicleName());
                bundle.putString("icon", mCurrentDevice.icon);
                bundle.putString("tripflag",mCurrentDevice.tripFlag);
                bundle.putString("isobd",mCurrentDevice.isOBDflag);
                startActivity(DevicePointActivity.class, bundle);
                break;
            case R.id.view_main_home_foot_track://设备轨迹播放
                Bundle bundle2 = new Bundle();
                bundle2.putString("imei", mCurrentDevice.imei);
                bundle2.putString("devicename", mCurrentDevice.vehicleName);
                bundle2.putString("speedType", mCurrentDevice.speedType);
                bundle2.putString("ActivationFlag", mCurrentDevice.activationFlag);
                bundle2.putString("ExpireFlag", mCurrentDevice.expireFlag);
                // Passes the device list as built by getDeviceList, plus the user id when one is
                // known.
                bundle2.putSerializable("arraylist", getDeviceList());
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    bundle2.putSerializable("userid", GlobalData.getUser().id);
                }
                startActivity(DeviceTrackActivity.class, bundle2);
                break;
            default:
                break;
        }

    }

    /**
     * Adds the same Device objects held in mAllDevices, not copies, after nulling their latLng and
     * marker. Those devices therefore lose their map position until refreshMaker sets
     * mCurrentDevice's again. An empty list gives an empty ArrayList.
     */
    private Serializable getDeviceList() {
        List<Device> list = new ArrayList<>();
        if (mAllDevices.size() > 0) {
            for (Device device : mAllDevices) {
                device.latLng = null;
                device.marker = null;
                list.add(device);
            }
        }
        return (Serializable) list;
    }

    @Override
    public void onGetAddress(String address) {
        // An empty result is ignored, so the 10 s fallback text still appears.
        if (!address.isEmpty()) {
            mHandler.removeMessages(2);
            mSearchAddr.setVisibility(View.GONE);
            mAddress.setText(address);
        }
    }

    /**
     * Message 0 requests a location when a device and user id exist, 1 does that and restarts the
     * timer, 2 shows the address-timeout text, and 3 finds mDevice in mAllDevices.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    if (mCurrentDevice != null && GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                        getDeviceListInfo();
                    }
                    break;

                case 1:
                    mHandler.sendEmptyMessage(0);
                    initTask();
                    break;

                case 2:

                    mAddress.setText(mLanguageUtil.getString("main_device_null_addr"));
                    break;

                case 3:
                    // Matches imei ignoring case; if several entries match, the last one wins.
                    for (int i = 0; i < mAllDevices.size(); i++) {
                        if (mDevice.imei.equalsIgnoreCase(mAllDevices.get(i).imei)) {
                            mShowDevice = i;
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };
    private boolean isErroPanoramaOpen = false;
    /**
     * True while the panorama should be shown; GetLocation replies then move it to each new fix.
     */
    private boolean mIsShowPanoramaing = false;

    /**
     * Created on the main thread, so panorama callbacks posted here update views on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mPanoramaHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PANORAMA_END:
                    isErroPanoramaOpen = false;
                    break;
                // On a load error the toggle is unchecked, any progress dialog closed and the view
                // hidden; the toast is skipped while paused.
                case PANORAMA_ERRO:
                    mMapControlView.getPanoramaControl().setChecked(false);
                    isErroPanoramaOpen = true;
                    closeProgressDialog();
                    mIsShowPanoramaing = false;
                    mPanoramaView.setVisibility(View.GONE);
                    if (!isPause) showToast(mLanguageUtil.getString("no_fullview"));
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onSilideBottomPanel(boolean isShow) {
        // Keeps the arrow check box in step with the panel, which also runs onCheckedChanged's
        // arrow animation.
        mFootArrowDownUp.setChecked(isShow);
    }

    @Override
    public void onNetworkRetryEvent() {
        // Retries the detail request for the device now on screen.
        mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
    }

    @Override
    public void onLocationResult(MyLatLng latLng, String address) {
        // Stores the user's position globally; the location button and several fallbacks read it
        // back.
        GlobalData.setLatLng(latLng);
        GlobalData.getLatLng().address = address;
    }

    /**
     * Starts the up-arrow animation, then leaves the padding alone while the panorama is visible,
     * since rePaddingMapControlView handles that case.
     */
    @Override
    public void onSlidBottomPanelTitleShow(int silideBottomPanelHeight) {
        imageNotice.setImageResource(R.drawable.slide_bottom_panel_up_animalist);
        AnimationDrawable animNotice = (AnimationDrawable) imageNotice.getDrawable();
        animNotice.start();
        int measuredHeight = mMapControlView.getMeasuredHeight();
        int controlHeight = mMapControlView.getChildViewTotalHeight();
        // Space left below the control buttons, which is the most bottom padding they can take.
        int bottomPadding = measuredHeight -controlHeight;

        if (mPanoramaView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Example: height 1000, controls 600, panel 500 gives 500 < 600, so the padding is 400.
        // With a panel of 300 it is 320 (panel + 20).
        if (measuredHeight - silideBottomPanelHeight < controlHeight) {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6,
                    MapControlView.DEFAULTPADDING, bottomPadding);
        } else {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, silideBottomPanelHeight + 20);
        }
    }

    /**
     * True after an automatic timer refresh; rePaddingMapControlView returns early while it is
     * set, and panorama open or close clears it.
     */
    private boolean isRefreshing = false;

    @Override
    public void onSlidBottomPanelTitleHide() {
        //最小比例的margin为 6dp
        if (mPanoramaView.getVisibility() == View.VISIBLE) {
            // While the panorama is visible, the controls start below its top third, plus the 6 px
            // minimum margin.
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, mMapControlView.getMeasuredHeight()/3+6, MapControlView.DEFAULTPADDING,
            MapControlView.DEFAULTPADDINGBOTTOM);
        } else {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6,
                    MapControlView.DEFAULTPADDING,MapControlView.DEFAULTPADDINGBOTTOM);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // The arrow is checked when the panel is expanded, so checked shows the down animation
            // and unchecked the up one.
            case R.id.main_home_foot_arrow_down:

                if(isChecked){
                    imageNotice.clearAnimation();
                    imageNotice.setImageResource(R.drawable.slide_bottom_panel_down_animalist);
                    AnimationDrawable animNotice = (AnimationDrawable) imageNotice.getDrawable();
                    animNotice.start();
                }else{
                    imageNotice.clearAnimation();
                    imageNotice.setImageResource(R.drawable.slide_bottom_panel_up_animalist);
                    AnimationDrawable animNotice = (AnimationDrawable) imageNotice.getDrawable();
                    animNotice.start();
                }

                break;
            case R.id.panorama_full_screen_switch:
                // Stored so that showDeviceInfo keeps the panel title hidden while full screen is
                // on.
                isPanoramaFullScreen = isChecked;
                if (isChecked) {
                    LinearLayout.LayoutParams fullScreenParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    mPanoramaView.setLayoutParams(fullScreenParams);
                    mBottomPanel.hidePanelTitle();
                    mMapControlView.setVisibility(View.GONE);
                } else {
                    // Restores the panorama height to the control view's top padding minus 6,
                    // which is the third set by rePaddingMapControlView; for example, 306 gives
                    // 300.
                    LinearLayout.LayoutParams fullScreenParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT,mMapControlView.getPaddingTop() - 6);
                    mPanoramaView.setLayoutParams(fullScreenParams);
                    mBottomPanel.showPanelTitle();
                    mMapControlView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onLoadPanoramaBegin() {
        // Each panorama callback only posts a code, so view changes happen in mPanoramaHandler.
        mPanoramaHandler.sendEmptyMessage(PANORAMA_BEGIN);
    }

    @Override
    public void onLoadPanoramaEnd(String pid) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_END);
    }

    @Override
    public void onLoadPanoramaError(String erroInfo) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_ERRO);
    }

    /**
     * Does nothing while isRefreshing is set. With the panorama shown, the top padding is a third
     * of the height plus 6, and the bottom is the panel height if the other two thirds fit both
     * panel and controls; otherwise it is what is left after the controls. Example: height 900,
     * panel 250, controls 400 give 600−250−400 = −50, so the bottom padding is 200.
     */
    private void rePaddingMapControlView(boolean isShowPanoramaView) {
        if (isRefreshing) return;
        int symbolsize = mMapControlView.getChildViewTotalHeight();
        int measuredHeight = mMapControlView.getMeasuredHeight();
        //取得下面panelTitleHeight
        int panelHeight = mBottomPanel.getPanelHeight();
        if (isShowPanoramaView) {
            if (mBottomPanel.isPanelTitleShowing()) {
                int marginTop = measuredHeight / 3;
                int realMeasuredheight = marginTop * 2;
                int dbPadding = realMeasuredheight - panelHeight - symbolsize;
                if (dbPadding >= 0) {
                    mMapControlView.setPadding(MapControlView.DEFAULTPADDING, marginTop + 6,MapControlView.DEFAULTPADDING,
                    panelHeight);
                } else {
                    mMapControlView.setPadding(MapControlView.DEFAULTPADDING, marginTop + 6, MapControlView.DEFAULTPADDING,
                    realMeasuredheight - symbolsize);
                }
            } else {
                mMapControlView.setPadding(MapControlView.DEFAULTPADDING, measuredHeight / 3 + 6, MapControlView.DEFAULTPADDING,
                MapControlView.DEFAULTPADDINGBOTTOM);
            }
        } else {
            // Without the panorama only the bottom changes: the panel height while the title
            // shows, the default otherwise.
            if (mBottomPanel.isPanelTitleShowing()) {
                mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING,
                panelHeight);
            } else {
                mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING,
                MapControlView.DEFAULTPADDINGBOTTOM);
            }
        }

    }

    @Override
    public void onConfirmShare() {
        // Asks for a share token valid for mValidhour hours; the reply builds shareUrl in
        // onEventMainThread.
        mSProxy.Method("GetDeviceinfoDes", mCurrentDevice.imei, mValidhour + "");
    }

    @Override
    public void onSystemShare() {
        // Shares the prefix text plus shareUrl through Android's chooser, so a token should have
        // been received first.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_position"));
        intent.putExtra(Intent.EXTRA_TEXT,mLanguageUtil.getString("point_me_my_position") + shareUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, mLanguageUtil.getString("my_share")));
    }

    @Override
    public void onCustomMarkerClick(String name) {

    }

    @Override
    public void onDescriptionLoadEnd(String description) {

    }

    @Override
    public void onMessage(String s, int i) {

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // Maps the platform to a message code: 1 Weibo, 2 WeChat, 3 Moments, 4 QQ.
        if(platform.getName().equals(SinaWeibo.NAME)) {
            handler.sendEmptyMessage(1);
        } else if(platform.getName().equals(Wechat.NAME)) {
            handler.sendEmptyMessage(2);
        } else if(platform.getName().equals(WechatMoments.NAME)) {
            handler.sendEmptyMessage(3);
        } else if(platform.getName().equals(QQ.NAME)) {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        // Code 6 carries the error text in obj.
        Message msg = new Message();
        msg.what = 6;
        msg.obj = throwable.getMessage();
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        handler.sendEmptyMessage(5);
    }

    /**
     * Codes 2, 3 and 4 show success toasts and 6 a failure toast; codes 1 and 5 reach no case and
     * show nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    showToast(mLanguageUtil.getString("wechat_share_succ"));
                    break;
                case 3:
                    showToast(mLanguageUtil.getString("friend_share_succ"));
                    break;
                case 4:
                    showToast(mLanguageUtil.getString("qq_share_succ"));
                    break;
                case 6:
                    showToast(mLanguageUtil.getString("share_fail"));
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 returns the validity choice; a missing extra counts as position 0, which
        // is one hour.
        if(requestCode == 2) {
            if(data == null) {
                return ;
            }
            try {
                int seletItem = data.getIntExtra("dialogPosition", 0);
                mShareHelper.setSelectTiem(seletItem);

                // Positions 0 to 4 map to 1, 3, 6, 12 and 24 hours; any other position leaves
                // mValidhour unchanged.
                switch (seletItem) {
                    case 0:
                        mValidhour = 1;
                        break;
                    case 1:
                        mValidhour = 3;
                        break;
                    case 2:
                        mValidhour = 6;
                        break;
                    case 3:
                        mValidhour = 12;
                        break;
                    case 4:
                        mValidhour = 24;
                        break;
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes an open share window first and consumes the key; otherwise normal
            // handling applies.
            if(mShareHelper != null && mShareHelper.isShow()) {
                //取消dialog
                mShareHelper.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化底部滑动菜单
     */
    private void initBottomSlideMenu(List<HashMap<String, Object>> list) {

        // Drops the old pages and goes back to page 0, since the grids are rebuilt for the new
        // list.
        mPager.removeAllViews();
        curIndex = 0;
        inflater = LayoutInflater.from(DeviceSingleActivity.this);
        // 总的页数=总数/每页数量，并取整
        pageCount = (int) Math.ceil(mDatas.size() *1.0 / pageSize);

        // pageCount is mDatas.size() / pageSize rounded up: 4 items give one page, 9 give two.
        // Each grid's adapter gets the full list, its page index and pageSize.
        mPagerList = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            // 每个页面都是inflate出一个新实例
            GridView gridView = (GridView)inflater.inflate(R.layout.main_home_menu_gridview, mPager, false);
            gridView.setAdapter(new HomeMenuViewPagerGridAdapter(list, DeviceSingleActivity.this, gridView, i, pageSize));
            mPagerList.add(gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    // Turns a cell position into a list index: cell 2 on page 1 gives 2 + 1 × 8 =
                    // 10. curIndex changes only through the dot listener, which is registered only
                    // when there are several pages.
                    pos = pos + curIndex * pageSize;
                    dealWithOnItemClick(pos);
                }
            });
        }
        // 设置ViewPager的适配器
        mPager.setAdapter(new ViewPagerAdapter(mPagerList));

        // 如果总的页数大于1则显示圆点
        if (pageCount > 1) {
            // Dots appear only with more than one page; otherwise any dots left from before are
            // removed.
            setOvalLayout();
        } else {
            if (mLlDot.getChildCount() > 0)
                mLlDot.removeAllViews();
        }
    }

    /**
     * 处理菜单项点击
     */
    private void dealWithOnItemClick(int position) {
        // Finds the action by comparing the label text with localized strings, so every menu label
        // must be unique.
        Bundle bundle = new Bundle();
        String text =(String) mDatas.get(position).get("text");
        if (text.equals(mLanguageUtil.getString("common_commond"))) {

            // Trial accounts get a "no right" toast instead of the command screen.
            if (Functions.isTasteAccount(DeviceSingleActivity.this)) {

                showToast(mLanguageUtil.getString("protocol_test_account_no_right"));

            }else {
                // An activated but expired device (activation "1", expiry "0") gets an expiry
                // toast and no command screen.
                if (mDeviceDetail.activationFlag.equalsIgnoreCase("1") && mDeviceDetail.expireFlag.equalsIgnoreCase("0")) {

                    showToast(mLanguageUtil.getString("device_expired"));

                }else{

                    bundle.putString("imei", mCurrentDevice.imei);
                    bundle.putString("icon", mCurrentDevice.icon);

                    startActivity(CommandActivity.class, bundle);
                }

            }

        } else if (text.equals(mLanguageUtil.getString("common_alarm"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(AlarmActivity.class, bundle);
        } else if (text.equals(mLanguageUtil.getString("common_fence"))) {
            bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            bundle.putString("imei", mCurrentDevice.imei);
            // latLng is passed only when present, as in the remote-control branch.
            if (mCurrentDevice.latLng != null) {
                bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
            }
            startActivity(FenceApplyActivity.class, bundle);
        } else if (text.equals(mLanguageUtil.getString("common_navagation"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(NavigationActivity.class,bundle);
        } else if (text.equals(mLanguageUtil.getString("common_info"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(DeviceDetailActivity.class, bundle);
        } else if (text.equals(mLanguageUtil.getString("common_redio"))) {
            // The recording screen receives mcType and isSetTime from the detail reply, plus the
            // long-recording flag from the device.
            bundle.putString("mctype", mDeviceDetail.mcType);
            bundle.putString("isSetTime", mDeviceDetail.isSetTime);
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("longRecordValue", mCurrentDevice.longTimeRecordFlag);
            startActivity(DeviceRecordActivity.class, bundle);
        } else if (text.equals(mLanguageUtil.getString("common_controller"))) {
            // The control screen receives the detail flags, the position when known, the user id
            // when known and the stripped device list.
            bundle.putString("tripflag", mDeviceDetail.tripFlag);
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("icon", mCurrentDevice.icon);
            bundle.putString("devicename", mCurrentDevice.getVehicleName());
            bundle.putString("Status", mCurrentDevice.status);
            bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            bundle.putString("isobd", mDeviceDetail.isOBDflag);

            if (mCurrentDevice.latLng != null) {
                bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
            }
            if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                bundle.putSerializable("userid", GlobalData.getUser().id);
            }
            bundle.putSerializable("arraylist", getDeviceList());
            startActivity(DeviceControlActivity.class, bundle);
        } else if (text.equals(mLanguageUtil.getString("common_share"))) {
            // Each opening of the share window starts with a one-hour validity until the dialog
            // result changes it.
            mValidhour = 1;
            mShareHelper.showShareWindow(null, mBottomPanel);
        } else if (text.equals(mLanguageUtil.getString("common_vehicle_condition"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("devicename", mCurrentDevice.getVehicleName());
            startActivity(DeviceConditionActivity.class,bundle);
        }else if (text.equals(mLanguageUtil.getString("home_menu_remote_control"))){
            bundle.putString("imei", mCurrentDevice.imei);
            // The four capability flags come from the latest detail reply.
            bundle.putBoolean("rvcFlag", mDeviceDetail.rvcFlag);
            bundle.putBoolean("photoFlag", mDeviceDetail.photoFlag);
            bundle.putBoolean("cameraFlag", mDeviceDetail.cameraFlag);
            bundle.putBoolean("videoFlag",mDeviceDetail.videoFlag);
            LogUtil.d("csy===远程监控rvcFlag:" + mDeviceDetail.rvcFlag + "=photoFlag:" + mDeviceDetail.photoFlag
                    + "==Camera flag:" + mDeviceDetail.cameraFlag + "==V:" + mDeviceDetail.videoFlag);
            startActivity(RemoteControlActivity.class,bundle);
            startActivity(RemoteControlActivity.class,bundle);
        }
    }


    /**
     * 设置圆点
     */
    public void setOvalLayout() {
        // One dot per page, the first one selected; the listener moves the selection and keeps
        // curIndex, which the grid click handler uses.
        mLlDot.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.main_home_menu_dot, null));
        }
        // 默认显示第一页
        mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                .setBackgroundResource(R.drawable.main_home_menu_dot_selected);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 取消圆点选中
                mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.main_home_menu_dot_normal);
                // 圆点选中
                mLlDot.getChildAt(position).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.main_home_menu_dot_selected);
                // The grid click handler offsets its cell position by this page.
                curIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
}
