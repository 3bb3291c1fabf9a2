/*
 * Shows a tracked device's last known position on a map and then keeps polling for newer points,
 * animating a car marker along them while a bottom panel shows status, speed, times and address.
 * The chain starts with getLastLocation. Its reply, matched in onEventMainThread by caller name
 * and IMEI, fills mDeviceDetail and mStartTrack, and initOverlay and setInitMaker then place the
 * markers and post GET_DEVICE_TRACKS. getTracks asks for points after the last known time.
 * drawDeviceTrack, addPoints and moverCar turn each batch into timed steps of updateTrack, and the
 * last step schedules the next poll after 10 s. cancelTrack must run before the shown device
 * changes and on destroy, because it drops the markers, polylines, point lists and pending
 * messages that all of these methods share.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.MoveSpeed;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLocation;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyPolyline;
import com.fennovel.map.MyPolylineOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 轨迹回放
 */
@ContentView(R.layout.device_track_activity)
public class DeviceTrackActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener,
                                                                                OnGetAddressCallback,
                                                                                OnPanoramaReadyCallback,
                                                                                SlideBottomPanel.OnSilideBottomPanelListener,
                                                                                ShareHelper.SharePlatformActionListener,
                                                                                SlideBottomPanel.OnSlideBottomPanelTitleListiner,
                                                                                ShareHelper.ShareConfirmListener,
                                                                                CompoundButton.OnCheckedChangeListener {

    /**
     * Spacing argument passed to MoveSpeed.calcContinuityPoint in addPoints, which splits each
     * segment between two converted fixes into intermediate animation points.
     */
    private static final double      DISTANCE            = 0.00001;
    /**
     * Posted 10 s after a reverse-geocode request. If onGetAddress has not removed it by then, the
     * address label falls back to the no-address text.
     */
    private static final int         ADDRESS_NO_RESPOND  = 100;
    /**
     * Sent once from onCreate to find the position of mImei inside mAllDevices.
     */
    private static final int         GET_DEVICE_INDEX    = 101;
    /**
     * Triggers getTracks. Every path that schedules it goes through mHandler, and the handler
     * first removes pending copies, so at most one poll runs per trigger.
     */
    private static final int         GET_DEVICE_TRACKS   = 103;
    /**
     * Retry of getLastLocation, scheduled 5 s after a GetLocation send failure for the
     * last-location call.
     */
    private static final int         GET_DEVICE_LOCATION = 104;
    /**
     * Tag compared against the first child of mTitleView to detect the placeholder view mEmptView
     * in onSilideBottomPanel.
     */
    public static final String       TAG_EMPT            = "EMPT";
    /**
     * Codes for mPanoramaHandler, posted by the panorama load callbacks so that their effects run
     * on the main thread.
     */
    private static final int         PANORAMA_BEGIN      = 10;
    private static final int         PANORAMA_END        = 11;
    private static final int         PANORAMA_ERRO       = 12;
    /**
     * Mirrors the full-screen panorama checkbox. While true, successful GetLocation replies leave
     * the bottom panel hidden.
     */
    private boolean                  isPanoramaFullScreen    = false;
    @ViewInject (R.id.ll_track_bottom) LinearLayout            mBottom;
    @ViewInject (R.id.device_track_share_foot_title) TextView  mDeviceNameTV;                                    //设备名字
    @ViewInject (R.id.device_track_share_foot_addr) TextView   mAddr;                                            //设备当前位置
    @ViewInject (R.id.device_track_share_invisible) private LinearLayout mTitleView;
    @ViewInject (R.id.device_track_share_foot_drive_status) TextView mStatus;                                    //运动状态
    @ViewInject (R.id.device_track_share_foot_locate_type) TextView mLocateType;                                 //定位类型
    @ViewInject (R.id.device_track_share_foot_device_speed) TextView mSpeed;                                     //运动速度
    @ViewInject (R.id.device_track_share_foot_location_time) TextView mLocateTime;                               //最近一次定位时间
    @ViewInject (R.id.device_track_share_foot_communicate_time) TextView mCommunicateTime;                       //最近一次通信时间
    @ViewInject  (R.id.device_track_share_foot_acc) TextView mAcc;  //acc
    @ViewInject (R.id.device_track_share_foot_acc_status) TextView mAccStatus;// acc 状态
    @ViewInject (R.id.tv_detail) TextView                       mTvDetail;// 详情标签
    @ViewInject (R.id.main_home_foot_locate_num) TextView       mLocateNo;// gps 定位数
    @ViewInject (R.id.panorama_view) StreetViewPanoramaView    mPanoramaView;// 全景view
    @ViewInject (R.id.device_track_share_slideView) SlideBottomPanel mBottomPanel;// 移动布局
    @ViewInject (R.id.device_track_share_layout) private RelativeLayout    mShare;                                //分享布局
    @ViewInject (R.id.panorama_full_screen_switch) CheckBox   panoramaSwitch;// 全景模式
    /**
     * The last fix, converted into a Track. It is prepended to the first non-empty batch of track
     * points and then set to null, so it is used only once per last-location reply.
     */
    private Track                                           mStartTrack;
    /**
     * True until onResume. The panorama error toast is shown only while the activity is resumed.
     */
    private boolean                                         isPause                 = true;
    /**
     * Makes refreshView show the panel title on its first successful run, even if the title is
     * already considered visible.
     */
    private boolean                                         mIsFirstComming         = true;
    /**
     * False between onCreate and onDestroy. The car image load callback checks it so that it does
     * not touch markers after the activity is destroyed.
     */
    private boolean                                         isDestrpy               = true;
    /**
     * Set when a panorama load fails and cleared when one ends normally. cancelTrack then saves
     * the panorama preference as on, so the next device tries the panorama again.
     */
    private boolean                                         isErroPanoramaOpen      = false;
    private String                                          mImei                   = "";// 设备imei
    private String mDeviceName = "";// 设备名
    private String mActivationFlag = "";// 设备是否激活
    private String mExpireFlag = "";// 设备是否过期
    private String mUserID = "";// 用户id
    private String currentName;// 选择的设备名
    /**
     * Device list passed in by the intent under "arraylist". mShowDevice indexes into it for
     * previous and next switching.
     */
    List<Device> mAllDevices = new ArrayList<>();//具有的设备集
    /**
     * Index of the shown device in mAllDevices. It stays 0 when the IMEI is not found, and
     * controlChangeButton hides the previous or next arrow at index 0 and at the last index.
     */
    private int                                             mShowDevice             = 0;//当前显示的设备
    private Map map;
    private View mMapView;
    private ShareHelper mShareHelper;
    /**
     * Latest last-location reply. getTracks needs its time to derive the first start time, and
     * moverCar reads its status to decide whether speeds are shown.
     */
    private DeviceLocation mDeviceDetail = new DeviceLocation();
    @ViewInject (R.id.device_track_share_foot_before_car) FrameLayout mBeforeFl;                                            //向前
    @ViewInject (R.id.device_track_share_foot_before_next) FrameLayout mNextFl;                                            //向后
    @ViewInject (R.id.tv_device_track_share_foot_before_car) TextView  mBeforeDevice;                                     //向前
    @ViewInject (R.id.tv_device_track_share_foot_before_next) TextView  mNextDevice;                                     //向后
    /**
     * Set to this in onCreate. movecarHandler uses it to reach the activity's
     * sendMessageDelayed(Handler, what, delay) rather than the Handler method of the same name.
     */
    public DeviceTrackActivity instance;
    /**
     * Whether the panorama is meant to be shown. drawDeviceTrack re-applies it after every batch,
     * and cancelTrack saves it as the preference for the next device.
     */
    private boolean mIsShowPanoramaing = false;// 显示全景
    /**
     * Start of the next track query. getTracks derives it and cancelTrack resets it to empty. When
     * no batch has been drawn yet, drawDeviceTrack measures animation time from it.
     */
    private String mStartTime = "";// 开始时间
    /**
     * Set by initView to one year after the current time, so track queries have an open-ended
     * upper bound.
     */
    private String mEndTime = "";// 结束时间
    /**
     * Track points of the batch currently being animated. The gpsTime of its last element is the
     * start time of the next poll.
     */
    List<Track> mTracks = new ArrayList<>();
    /**
     * Recreated by moverCar for every batch. cancelTrack removes its pending what=0 step messages
     * to stop the animation.
     */
    private Handler                                         movecarHandler;
    private MyBitmapDescriptor                             mStart;                                                       //起点
    private                                                MyMarker mMarkerStart;                                        //起点
    private                                                MyMarker mMarkerEnd           ;                              //终点
    /**
     * Last fix converted for the map. The location button falls back to it when no track points
     * exist yet.
     */
    private                                                MyLatLng mLocatLatlng;
    private
    BitmapDescriptor mDescriptor;
    private MyBitmapDescriptor mCarDescriptor;                                                   //终点设备
    /**
     * Built from the GetDeviceinfoDes reply. onSystemShare appends it to the shared text.
     */
    private String                                         shareUrl;
    @ViewInject (R.id.control_view) MapControlView mMapControlView;// 操作控件
    @ViewInject (R.id.ll_bottom_parent) View bottomParent;// 轨迹底部布局
    @ViewInject (R.id.tv_common_share) TextView tvCommonShare;// 分享标签
    @ViewInject (R.id.tv_speed) TextView                      tvSpeed;// 运动速度标签
    @ViewInject (R.id.device_track_location_time_tv) TextView tvLocationTime;// 定位时间标签
    @ViewInject (R.id.device_track_share_foot_communicate_tv) TextView  tvShare;// 通信时间标签
    @ViewInject (R.id.device_track_share_foot_address_tv) TextView tvShareAddress;// 地址标签
    /**
     * Encoded descriptor returned by GetDeviceinfoDes. It becomes the ciphertext query value of
     * shareUrl.
     */
    private String des = "";

    /**
     * Main-thread handler that drives the polling loop: the address timeout, the index lookup,
     * last-location retries and track polls.
     */
    @SuppressLint ("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADDRESS_NO_RESPOND:
                    mAddr.setText(getString(R.string.main_device_null_addr));
                    break;
                case GET_DEVICE_INDEX:
                    // mImei comes straight from the intent extras or from a picked device, so it
                    // is checked before the case-insensitive comparison.
                    if (mImei == null) {
                        return;
                    }
                    //获取imei,在数组中的位置
                    for (int i = 0; i < mAllDevices.size(); i++) {
                        if (mImei.equalsIgnoreCase(mAllDevices.get(i).imei)) {
                            mShowDevice = i;
                            break;
                        }
                    }
                    break;
                case GET_DEVICE_LOCATION:
                    // Pending duplicates are dropped first, so several scheduled retries collapse
                    // into one request.
                    removeMessages(GET_DEVICE_LOCATION);
                    getLastLocation();
                    break;
                case GET_DEVICE_TRACKS:
                    removeMessages(GET_DEVICE_TRACKS);
                    getTracks();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives the panorama load callbacks. The error case undoes everything showPanorama(true)
     * set up and remembers the failure for cancelTrack.
     */
    @SuppressLint ("HandlerLeak")
    Handler mPanoramaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case PANORAMA_BEGIN:

                    break;
                case PANORAMA_END:
                    isErroPanoramaOpen = false;
                    break;
                case PANORAMA_ERRO:
                    // Unchecking the control keeps it in line with the hidden view.
                    // mIsShowPanoramaing is cleared so the next drawDeviceTrack does not reopen
                    // the panorama.
                    mMapControlView.getPanoramaControl().setChecked(false);
                    isErroPanoramaOpen = true;
                    closeProgressDialog();
                    mIsShowPanoramaing = false;
                    mPanoramaView.setVisibility(View.GONE);
                    if (!isPause) {
                        showToast(getString(R.string.no_fullview));
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for movecarHandler, which calls back into the activity through this field.
        instance = this;
        isDestrpy = false;
        // Replies to mSProxy requests arrive as EventBusModel events in onEventMainThread.
        // onDestroy unregisters the activity again.
        EventBus.getDefault().register(this);
        mShareHelper = new ShareHelper(this);
        mShareHelper.init();

        // The launching intent supplies the IMEI, device name, activation and expiry flags, the
        // device list and the user id.
        mImei = getIntent().getExtras().getString("imei");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mActivationFlag = getIntent().getExtras().getString("ActivationFlag");
        mExpireFlag = getIntent().getExtras().getString("ExpireFlag");
        mAllDevices = (List<Device>) getIntent().getSerializableExtra("arraylist");
        mUserID = getIntent().getStringExtra("userid");
        currentName = mDeviceName;

        initNavigationBar();
        // Posted rather than run inline, so the index lookup happens after onCreate returns.
        mHandler.sendEmptyMessage(GET_DEVICE_INDEX);
        map = new Map();
        mMapView = map.getMap(this, findViewById(R.id.map), savedInstanceState);
        map.setOnMapReadyCallback(this);

        // With an empty IMEI the map is still created, but the panorama, the views and the
        // location request are skipped.
        if (mImei.isEmpty()) {
            showToast(getString(R.string.cannot_get_deviceinfo));
            return;
        }

        map.initPanorama(this, mPanoramaView, savedInstanceState);// 初始化全景
        map.setOnPanoramaReadyCallback(this);

        initView();
        // First request of the chain. Its reply calls initOverlay, which starts the track polling.
        getLastLocation();
        // The bottom layout and the detail label stay hidden or disabled until setInitMaker
        // enables them, once a last location has arrived.
        mBottom.setVisibility(View.GONE);
        mTvDetail.setEnabled(false);
        mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
        panoramaSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * 获取设备最后定位信息
     */
    private void getLastLocation() {
        // Without a user id no request is sent, so nothing on the screen ever fills in.
        if (mUserID == null || mUserID.isEmpty()) {
            return;
        }
        // Empty start and end times ask for the last fix only. onEventMainThread tells this reply
        // from a track reply by the caller "DeviceTrackActivity.getLastLocation".
        mSProxy.Method("GetLocation", mUserID, mImei, "", "");
    }

    /**
     * 获取设备当前最近历史轨迹
     */
    private void getTracks() {
        //间隔时间获取历史
        if (mDeviceDetail == null || mDeviceDetail.time == null) {
            return;
        }
        // Continues from the last point of the current batch. Otherwise it starts one second after
        // the last fix, so a fix at 12:00:59 gives 12:01:00 and the fix itself is not returned
        // again.
        mStartTime = mTracks.size() > 0? mTracks.get(mTracks.size() - 1).gpsTime : addSecTime(mDeviceDetail.time, 1);
        LogUtil.e("lun", "========mStartTime========: " + mStartTime);
        if (mUserID == null || mUserID.isEmpty()) {
            return;
        }
        // Same request as getLastLocation, but with a time window. Its reply is routed by the
        // caller "DeviceTrackActivity.getTracks".
        mSProxy.Method("GetLocation", mUserID, mImei, mStartTime, mEndTime);
    }

    /** 增加时间*/
    private String addSecTime(String time, int seconds) {
        // Parses the text to milliseconds, adds seconds × 1000 and formats the result back as
        // yyyy-MM-dd HH:mm:ss. For example, 23:59:59 plus 1 gives 00:00:00 of the next day.
        long tempTime = DateToStringUtils.dateStr2Long(time);
        tempTime = tempTime + (seconds * 1000);
        return DateToStringUtils.longToDateFormat(tempTime, "yyyy-MM-dd HH:mm:ss");
    }

    private void showPanorama(boolean isChecked) {
        // When MapControlView.isOreo() is true the panorama is never shown, and neither the
        // control state nor the padding is changed.
        if (MapControlView.isOreo()) return;

        if (isChecked) {
            MyLatLng latlng;
            // The panorama follows the newest animated point, or the last fix when no batch has
            // been drawn yet.
            if (mTracks.size() > 0) {
                Track track = mTracks.get(mTracks.size() - 1);
                latlng = new MyLatLng(track.lat, track.lng);
            } else {
                latlng = new MyLatLng(mDeviceDetail.latitudeAsDouble(), mDeviceDetail.longitudeAsDouble());
            }
            // 判断是否有全景
            MyLatLng gcj_latlng = latlng.gpsConversion(latlng);
            if (map.isHavePanorama(gcj_latlng)) {
                mMapControlView.getPanoramaControl().setChecked(true);
                mPanoramaView.setVisibility(View.VISIBLE);
                // Note the argument order here: longitude first, then latitude.
                map.showPanorama(gcj_latlng.longitude, gcj_latlng.latitude);
                // Moves the map controls below the panorama strip, which takes the top third of
                // the map.
                rePaddingMapControlView(true);// 显示全景view的时候
                mIsShowPanoramaing = true;
            } else {
                mPanoramaView.setVisibility(View.GONE);
                mMapControlView.getPanoramaControl().setChecked(false);
                mIsShowPanoramaing = false;
                rePaddingMapControlView(false);// 没有显示全景view的时候
                showToast(getString(R.string.no_fullview));
            }
        } else {
            mPanoramaView.setVisibility(View.GONE);
            mMapControlView.getPanoramaControl().setChecked(false);
            mIsShowPanoramaing = false;
            rePaddingMapControlView(false);
        }
    }

    /**
     * Sets the labels, computes mEndTime and wires the panel, share and map-control callbacks.
     */
    private void initView() {
        tvCommonShare.setText(getString(R.string.device_share_foot_text));
        mTvDetail.setText(getString(R.string.common_info));
        tvSpeed.setText(getString(R.string.main_device_detail_speed));
        tvLocationTime.setText(getString(R.string.common_location_time_text));
        tvShare.setText(getString(R.string.common_communicate_time_text));
        tvShareAddress.setText(getString(R.string.common_address_text));
        mAddr.setText(getString(R.string.main_device_addr_get_ing));
        Calendar calendar = Calendar.getInstance();
        mAcc.setText(getString(R.string.main_device_detail_acc));
        // One year after the current time is the upper bound used by every track query.
        calendar.add(Calendar.YEAR, 1);
        mEndTime = Functions.longToDateFormat2(calendar.getTimeInMillis());
        // One colour is used for both the running segment polyline and the full track polyline.
        mTrackColor = getResources().getColor(R.color.common_mark_my_text);
        mBottomPanel.setOnSilideBottomPanelListener(this);
        mBottomPanel.setOnSlideBottomPanelTitleListiner(this);
        if (!MapControlView.isOreo()) {
            mMapControlView.getPanoramaControl().setVisibility(View.VISIBLE);
        }
        // Stays disabled until setInitMaker has a position to show the panorama for.
        mMapControlView.getPanoramaControl().setEnabled(false);// 历史数据没回来之前后都不能使用
        mShareHelper.setShareConfirmListener(this);
        mShareHelper.setSharePlatformActionListener(this);
        mMapControlView.setPanoramaCallback(new MapControlView.PanoramaCallback() {

            @Override
            public void openPanorama() {
                // The flag is set before the network check, so a later drawDeviceTrack may still
                // try to open the panorama after this early return.
                mIsShowPanoramaing = true;
                // A network state of 0 shows the no-network toast and opens nothing.
                if (Functions.getNetworkState(DeviceTrackActivity.this) == 0) {
                    showToast(getString(R.string.protocol_network_none));
                    return;
                }
                showPanorama(true);
            }

            @Override
            public void closePanorama() {
                mIsShowPanoramaing = false;
                showPanorama(false);
            }
        });

        mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {

            @Override
            public void location() {
                // The location button centres on the newest animated point, then on the last fix,
                // and finally on the phone's own location from GlobalData.
                if (mTracks != null && mTracks.size() > 0) {
                    Track track = mTracks.get(mTracks.size() - 1);
                    MyLatLng latlng = track.myLatLng();
                    MyLatLng gcj_latlng = latlng.gpsConversion(latlng);
                    map.location(gcj_latlng);
                } else if (mLocatLatlng != null) {
                    map.location(mLocatLatlng);
                } else {
                    map.location(GlobalData.getLatLng());
                }
            }
        });
        mTvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the detail panel. onSilideBottomPanel reacts to the resulting show or
                // hide.
                if (mBottomPanel.isPanelShowing()) {
                    mBottomPanel.hidePanel();
                } else {
                    mBottomPanel.displayPanel();
                }
            }
        });
    }

    /**
     * With the panorama open, the top padding is one third of the map height plus 6, and the
     * bottom padding is the panel height when the controls still fit, else two thirds minus the
     * control height. Example: map 900, panel 200, controls 500 gives 900−300−200−500 = −100, so
     * the bottom padding is 600−500 = 100.
     */
    private void rePaddingMapControlView(boolean isPanoramaOpen) {
        // Restores any views hidden by full-screen mode before the padding is set.
        showWidgets();
        int controlHeight = mMapControlView.getChildViewTotalHeight();
        int mapHeight = mMapControlView.getMeasuredHeight();
        int panelHeight = mBottomPanel.getPanelHeight();
        int oneThird = mapHeight / 3;
        if (isPanoramaOpen) {
            if ((mapHeight - oneThird - panelHeight - controlHeight) >= 0) {
                mMapControlView.setPadding(MapControlView.DEFAULTPADDING, oneThird + 6,
                                                        MapControlView.DEFAULTPADDING, panelHeight);
            } else {
                mMapControlView.setPadding(MapControlView.DEFAULTPADDING, oneThird + 6, MapControlView.DEFAULTPADDING,
                                                        (oneThird * 2 - controlHeight));
            }
        } else {
            // Without the panorama the controls start near the top and clear the bottom panel.
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, panelHeight);
        }
    }

    private void showWidgets() {
        if (mMapControlView.getVisibility() == View.GONE) {
            mMapControlView.setVisibility(View.VISIBLE);
        }
        if (mBottomPanel.getVisibility() == View.GONE) {
            mBottomPanel.setVisibility(View.VISIBLE);
        }
        if (bottomParent.getVisibility() == View.GONE) {
            bottomParent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initNavigationBar() {
        // Title only, with no back button and no right image.
        mNavigation.setNavTitle(getString(R.string.common_track));
        mNavigation.setShowBackButton(false);
        mNavigation.setShowRightImage(false);
    }

    /**
     * Used only when a picked device is not in mAllDevices. Its reply supplies the activation and
     * expiry flags before the location is requested.
     */
    public void getDeviceDetail() {
        mSProxy.Method("GetCarDetail", mImei);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 returns a device picked elsewhere as an OrganizeDetail. The screen is reset
        // and reloaded for it.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Leaves full-screen panorama mode before reloading.
            panoramaSwitch.setChecked(false);
            OrganizeDetail detail = (OrganizeDetail) data.getSerializableExtra("OrganizeDetail");
            mImei = detail.imei;
            mDeviceName = detail.deviceName;
            currentName = mDeviceName;
            boolean isExist = false;
            mIsChangeCar = true;
            // The loop has no break, so when IMEIs repeat, the last matching entry sets the index
            // and the flags.
            for (int i = 0; i < mAllDevices.size(); i++) {
                Device device = mAllDevices.get(i);
                if (device.imei.equals(mImei)) {
                    isExist = true;
                    mShowDevice = i;
                    mActivationFlag = device.activationFlag;
                    mExpireFlag = device.expireFlag;
                }
            }
            // Clears the old device's markers, pending polls and animation before the new device's
            // replies arrive.
            cancelTrack();
            refreshPartOfBottom();
            mBottomPanel.hidePanel();
            mTvDetail.setEnabled(false);// 请求到数据然后才能设置为可点
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
            // Flags for a device outside the list are unknown, so GetCarDetail is asked first and
            // its reply then calls getLastLocation.
            if (!isExist) {// 不在设备集中才需要查询详情
                getDeviceDetail();
            } else {
                getLastLocation();
            }
        }
        // Request 2 returns the chosen share validity. Positions 0 to 4 map to 1, 3, 6, 12 and 24
        // hours, and any other position keeps the current value. Example: position 2 sends "6"
        // with GetDeviceinfoDes.
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            try {
                // A missing extra counts as position 0, which is 1 hour.
                int dialogPosition = data.getIntExtra("dialogPosition", 0);
                mShareHelper.setSelectTiem(dialogPosition);
                switch (dialogPosition) {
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

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMapReady() {
        // Map-dependent setup is skipped when the map wrapper reports no map.
        if (!map.isNull()) {
            mMapControlView.setMap(map);
            map.hideZoomControls();
            // Caps zooming-in at 3 levels below the map's maximum.
            map.setMaxAndMinZoomLevel(map.getMaxZoomLevel() - 3, map.getMinZoomLevel());
        }
        if (GlobalData.getLatLng() != null) {
            map.location(GlobalData.getLatLng());
        } else {
            // Without a cached phone location, one is requested. The callback caches it in
            // GlobalData with its address and centres the map on it.
            new MyLocation(this, new OnLocationListener() {

                @Override
                public void onLocationResult(MyLatLng latlng, String address) {
                    GlobalData.setLatLng(latlng);
                    GlobalData.getLatLng().address = address;
                    map.location(GlobalData.getLatLng());
                }
            }).onLocation();
        }
        // Icon for the start marker, used by setInitMaker and updateTrack.
        mStart = new MyBitmapDescriptor(R.drawable.track_marker_start);
        mDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.arrow_icon);
        map.location(GlobalData.getLatLng());// 定位到当前位置
        // The device name is written into the panel only when an IMEI is known.
        if (!mImei.isEmpty()) {
            refreshPartOfBottom();
        }
    }

    private void refreshPartOfBottom() {
        mDeviceNameTV.setText(currentName);
    }

    /** 实时刷新轨迹点信息*/
    private void toRefreshViewSpeedAndTime(String speedType, double gpsSpeed, String gpsTime) {
        // speedType "0" shows the numeric speed, with negative values shown as 0km/h. "1", "2" and
        // "3" show text labels. Any other value leaves the previous speed text in place.
        switch (speedType) {
            case "0":
                if (gpsSpeed < 0) {
                    setTextOrEmpty(mSpeed, "0km/h");
                } else {
                    setTextOrEmpty(mSpeed, gpsSpeed + "km/h");
                }
                break;

            case "1":// 正常
                setTextOrEmpty(mSpeed, getString(R.string.common_normal));
                break;
            case "2":
                setTextOrEmpty(mSpeed, getString(R.string.common_faster));
                break;
            case "3":
                setTextOrEmpty(mSpeed, getString(R.string.common_no));
                break;

            default:
                break;
        }
        // The fix time of each animated point replaces the panel's location time.
        setTextOrEmpty(mLocateTime, gpsTime);
    }

    /**
     * Fills the panel from a location reply: ACC rows, status text, locate type, speed, times and
     * address. On the first call, or when the title is hidden, it also shows the panel title.
     */
    private void refreshView(DeviceLocation deviceDetail) {
        if (deviceDetail == null) {
            return;
        }
        //点火
        if (deviceDetail != null) {
            // accFlag "1" hides both ACC rows and "0" shows them. Any other value leaves them as
            // they are.
            if (mDeviceDetail.accFlag.equals("1")) {
                mAcc.setVisibility(View.GONE);
                mAccStatus.setVisibility(View.GONE);
            } else if (mDeviceDetail.accFlag.equals("0")) {
                mAcc.setVisibility(View.VISIBLE);
                mAccStatus.setVisibility(View.VISIBLE);
            }
        } else {
            mAcc.setVisibility(View.GONE);
            mAccStatus.setVisibility(View.GONE);
        }
        boolean isIdle = true;// 是否显示idle
        String statusDesc = "";// 显示为空
        // Status priority: an activation flag of "0" means unactivated. Otherwise an expiry flag
        // of "0" means expired. Only a device that is neither gets its live status mapped.
        if (mActivationFlag.equals("0")) {//没有激活
            statusDesc = getString(R.string.main_device_status_unactivated);//未激活
            isIdle = false;
        } else if (!mExpireFlag.equals("0")) {
            switch (deviceDetail.status) {
                case "0": {// 离线
                    statusDesc = getString(R.string.main_device_status_offline);//离线
                    isIdle = true;
                }
                break;

                case "1": {// 静止
                    statusDesc = getString(R.string.main_device_status_static);//静止
                    isIdle = true;
                }
                break;

                case "2": {// 运动
                    statusDesc = getString(R.string.main_device_status_running);//运动
                    isIdle = false;
                }
                break;

                default: {
                    isIdle = true;
                }
                break;
            }
            //重新赋值
            if (deviceDetail.speedType.equalsIgnoreCase("0") || deviceDetail.status.equalsIgnoreCase("0")) {
            } else {
                statusDesc = getString(R.string.common_online);//在线
            }
        } else {// 过期
            statusDesc = getString(R.string.device_expire);
            isIdle = false;
        }
        setTextOrEmpty(mStatus, statusDesc);
        // Offline, static and unknown states get the idle duration from getIdelTiem appended to
        // the status text.
        if (isIdle) {
            mStatus.setText(mStatus.getText() + deviceDetail.getIdelTiem());
        } else {
            setTextOrEmpty(mStatus, statusDesc);
        }
        // Only GPS fixes show the satellite count, and an empty count is shown as 0. Unknown
        // locate types leave both views unchanged.
        switch (deviceDetail.posType) {
            case "GPS": {
                setTextOrEmpty(mLocateType, getString(R.string.main_device_list_locate_gps));
                mLocateNo.setVisibility(View.VISIBLE);
                String satelliteNum = deviceDetail.gpsNum;
                if (satelliteNum.equals("")) {
                    satelliteNum = "0";
                }
                setTextOrEmpty(mLocateNo, satelliteNum);
            }
            break;

            case "LBS": {
                mLocateNo.setVisibility(View.GONE);
                setTextOrEmpty(mLocateType, getString(R.string.main_device_list_locate_lbs));
            }
            break;

            case "WIFI": {
                mLocateNo.setVisibility(View.GONE);
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_wifi"));
            }
            break;

            case "BEACON": {
                mLocateNo.setVisibility(View.GONE);
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
            }
            break;

            case "": {
                mLocateNo.setVisibility(View.GONE);
            }
            break;
            default:
                break;
        }
        // acc "1" shows the on text. Any other value shows the off text.
        String accText = deviceDetail.acc.equalsIgnoreCase("1") ? mLanguageUtil.getString("main_device_detail_acc_on")
                : mLanguageUtil.getString("main_device_detail_acc_off");
        setTextOrEmpty(mAccStatus, accText);
        setTextOrEmpty(mSpeed, deviceDetail.getSpeed());
        setTextOrEmpty(mLocateTime, deviceDetail.getTime());
        setTextOrEmpty(mCommunicateTime, deviceDetail.getLastTime());
        // Missing coordinates show the no-address text and return early, skipping the address
        // lookup and the panel title.
        if (deviceDetail.lat == null || deviceDetail.lat.isEmpty() || deviceDetail.lng.isEmpty()) {
            mAddr.setText(getString(R.string.main_device_no_addr));
            mAddr.setVisibility(View.VISIBLE);
            return;
        }

        // Without a stored description, the address is looked up from the converted position. The
        // 10 s timeout message is cancelled in onGetAddress when a non-empty address comes back.
        if (TextUtils.isEmpty(deviceDetail.locDesc)) {
            map.getAddress(this, deviceDetail.getMyLatLng().gpsConversion(deviceDetail.getMyLatLng()), this);
            mHandler.sendEmptyMessageDelayed(ADDRESS_NO_RESPOND, 10 * 1000);
        } else {
            mAddr.setText(deviceDetail.locDesc);
        }

        // posted to run after the current layout pass, so the panel can measure its title before
        // showing it.
        if (mIsFirstComming || !mBottomPanel.isPanelTitleShowing()) {
            controlChangeButton();
            mBottomPanel.post(new Runnable() {

                @Override
                public void run() {
                    mBottomPanel.showPanelTitle();
                }
            });
            mIsFirstComming = false;
        }
    }

    /**
     * Null text becomes an empty string, so a missing field clears the old value instead of
     * keeping it.
     */
    public void setTextOrEmpty(TextView tv, String text) {
        tv.setText(text == null ? "" : text);
    }

    /** 收到类型总线结果*/
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetLocation"))) {//获取定位信息
            PackageModel packageModel = (PackageModel) event.getData();
            if (event.getCode() == 0) {
                if (!packageModel.isNullRecord) {
                    // Any non-empty location reply makes the panorama control usable.
                    mMapControlView.getPanoramaControl().setEnabled(true);
                    if (!isPanoramaFullScreen) {
                        mBottomPanel.setVisibility(View.VISIBLE);
                    }
                    // A last-location reply for the shown IMEI seeds mDeviceDetail and
                    // mStartTrack, then hands over to initOverlay, which starts the track polling.
                    if (event.caller.equals("DeviceTrackActivity.getLastLocation") && ((DeviceLocation) packageModel
                            .getData()).imei.equals(mImei)) {
                        mDeviceDetail = (DeviceLocation) packageModel.getData();
                        //默认位置
                        MyLatLng origLatLng = new MyLatLng(mDeviceDetail.latitudeAsDouble(), mDeviceDetail
                                                                .longitudeAsDouble());
                        MyLatLng latlng = origLatLng.gpsConversion(origLatLng);
                        mLocatLatlng = latlng;
                        //轨迹起始点取最后定位点
                        mStartTrack = new Track();
                        mStartTrack.lat = mDeviceDetail.latitudeAsDouble();
                        mStartTrack.lng = mDeviceDetail.longitudeAsDouble();
                        // Empty direction and speed strings are treated as 0 before parsing.
                        mStartTrack.direction = Integer.parseInt(mDeviceDetail.direction.equals("") ? "0" : mDeviceDetail.direction);
                        mStartTrack.gpsSpeed = Double.parseDouble(mDeviceDetail.gpsSpeed.equals("") ? "0" : mDeviceDetail.gpsSpeed);
                        mStartTrack.gpsTime = mDeviceDetail.time;
                        initOverlay(latlng, mDeviceDetail.direction);
                    } else if (event.caller.equals("DeviceTrackActivity.getTracks") && ((DeviceLocation) packageModel
                            .getData()).imei.equals(mImei)) {
                        refreshView((DeviceLocation) packageModel.getData());
                        //轨迹有参数 画轨迹
                        if (((DeviceLocation) packageModel.getData()).gpsPoint != null && ((DeviceLocation) packageModel
                                .getData()).gpsPoint.size() > 0) {//轨迹数据  绘制轨迹
                            List<Track> tracks = ((DeviceLocation) packageModel.getData()).gpsPoint;
                            if (tracks.size() > 0) {
                                // 把起始点放在轨迹最前面
                                if (mStartTrack != null) {
                                    // The last fix goes in front of the first batch, so the
                                    // animation starts where setInitMaker placed the car. It is
                                    // then nulled so later batches do not repeat it.
                                    tracks.add(0, mStartTrack);
                                    mStartTrack = null;
                                }
                            }
                            drawDeviceTrack(tracks);
                        } else {
                            // An empty batch means no new points, so another poll is made in 10 s.
                            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS,  10 * 1000);
                        }
                    }
                } else {
                    // An empty last-location result hides the panel, clears the map and reports no
                    // result. An empty track result only retries after 5 s.
                    if (event.caller.equals("DeviceTrackActivity.getLastLocation")) {
                        mBottomPanel.setVisibility(View.GONE);
                        mBottom.setVisibility(View.GONE);
                        mTvDetail.setEnabled(false);// 请求到数据然后才能设置为可点
                        mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
                        cancelTrack();
                        showToast(getString(R.string.common_not_result));
                    } else {
                        sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 5 * 1000);
                    }
                }
            } else {
                // A non-zero code on the last-location call is treated like an empty result, but
                // the toast shows the message for that code.
                if (event.caller.equals("DeviceTrackActivity.getLastLocation")) {
                    mBottom.setVisibility(View.GONE);
                    mBottomPanel.setVisibility(View.GONE);
                    mTvDetail.setEnabled(false);// 请求到数据然后才能设置为可点
                    mTvDetail.setTextColor(Color.parseColor("#000000"));
                    cancelTrack();
                    showToast(RetCode.getCodeMsg(this, event.getCode()));
                } else {
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 5 * 1000);
                }
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetLocation"))) {
            showToast(getString(R.string.protocol_send_failure_and_error_code));
            if (event.caller.equals("DeviceTrackActivity.getLastLocation")) {
                mBottomPanel.setVisibility(View.GONE);
                mBottom.setVisibility(View.GONE);
                mTvDetail.setEnabled(false);// 请求到数据然后才能设置为可点
                mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
                cancelTrack();
                sendMessageDelayed(mHandler, GET_DEVICE_LOCATION, 5 * 1000);
            } else {
                sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 5 * 1000);
            }
        }

        // Only GetCarDetail replies requested by getDeviceDetail are handled. On success, the
        // flags are copied before the location is requested.
        if (event.flag.equals(C.message.getSuccessFlag("GetCarDetail")) && event.caller.equals
                                                ("DeviceTrackActivity.getDeviceDetail")) {
            PackageModel packageModel = (PackageModel) event.getData();
            if (event.getCode() == 0 && !packageModel.isNullRecord) {// 有数据才继续
                DeviceDetail detail = (DeviceDetail) packageModel.getData();
                mActivationFlag = detail.activationFlag;
                mExpireFlag = detail.expireFlag;
                getLastLocation();
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetCarDetail")) && event.caller.equals
                                                    ("DeviceTrackActivity.getDeviceDetail")) {
                showToast(getString(R.string.protocol_send_failure_and_error_code));
            mBottomPanel.setVisibility(View.GONE);
            mBottom.setVisibility(View.GONE);
            mTvDetail.setEnabled(false);// 请求到数据然后才能设置为可点
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
        }

        if(event.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))){
            PackageModel packageModel = (PackageModel) event.getData();
            if(event.getCode() == 0){
                des = (String) packageModel.getData();
                if(des == null || des.isEmpty()) return;
                // A slash is inserted only when SHARE_API_HOST lacks a trailing one, then
                // track/share?ciphertext= and des are appended.
                shareUrl = Constant.SHARE_API_HOST + new String((Constant.SHARE_API_HOST.endsWith("/")? "" : "/")) + "track/share?ciphertext=" + des;
                // Hands the finished link to the share helper.
                mShareHelper.contorlShareStyle(shareUrl);
            }else {
                showToast(RetCode.getCodeMsg(this, packageModel.code));
            }
        }else if(event.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))){
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }
    }

    /** 初始化定位小车和起点数据*/
    public void initOverlay(MyLatLng latlng, String direction) {
        StringBuffer ImageCarUrl = new StringBuffer(Constant.ICON_HOST).append("new_");
        ImageCarUrl.append(mDeviceDetail.icon.isEmpty()? "other" : mDeviceDetail.icon);
        ImageCarUrl.append("_online");
        if (GlobalData.mScreenWidth > 720) {
            ImageCarUrl.append("_3.png");
        } else {
            ImageCarUrl.append("_2.png");
        }
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);//获取LayoutInflater
        final View vView = mInflater.inflate(R.layout.view_track_marker, null);//inflate view
        final ImageView vImg = (ImageView)vView.findViewById(R.id.view_track_img);
        // Markers are placed at once with the inflated view. The downloaded image replaces the car
        // icon only if loading completes with a bitmap.
        setInitMaker(latlng, direction, vView);
        getImageLoaderHelper().loadImage(ImageCarUrl.toString(), vImg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Skips marker updates once onDestroy has started.
                if (isDestrpy) return;
                if (bitmap != null) {
                    vImg.setImageBitmap(bitmap);
                    mCarDescriptor = new MyBitmapDescriptor(vView);
                    mMarkerEnd.setIcon(mCarDescriptor);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * Reuses existing markers when present, else adds them. Extra info "marker" is 0 for the start
     * marker and 2 for the car marker. It then refreshes the panel, restores the saved panorama
     * choice and starts track polling.
     */
    private void setInitMaker(MyLatLng latlng, String direction, View vView) {
        mCarDescriptor = new MyBitmapDescriptor(vView);
        if (mMarkerStart != null) {
            mMarkerStart.setIcon(mStart);
            mMarkerStart.setPosition(latlng);
        } else {
            MyMarkerOptions overlay = new MyMarkerOptions().position(latlng).icon(mStart);
            mMarkerStart = map.addMarker(overlay);
            Bundle b = new Bundle();
            b.putInt("marker", 0);
            mMarkerStart.setExtraInfo(b);
        }
        if (mMarkerEnd == null) {
            MyMarkerOptions overlay = new MyMarkerOptions().position(latlng).icon(mCarDescriptor);
            mMarkerEnd = map.addMarker(overlay);
            Bundle b = new Bundle();
            b.putInt("marker", 2);
            mMarkerEnd.setExtraInfo(b);
        } else {
            mMarkerEnd.setPosition(latlng);
        }
        // Centres the icon on the position, so rotation turns it around its middle.
        mMarkerEnd.mMarker.setAnchor(0.5f, 0.5f);
        //终点rotate
        mMarkerEnd.setRotation(direction.equals("") ? 0 : Integer.parseInt(direction));
        // Zooms in to 2 levels below the map's maximum, one level inside the cap set in
        // onMapReady.
        MyCameraUpdate cu = new MyCameraUpdate().newLatLngZoom(latlng, map.getMaxZoomLevel() - 2);
        map.moveCamera(cu);
        refreshView(mDeviceDetail);// 刷新视图
        mMapControlView.getPanoramaControl().setEnabled(true);// 获取数据完毕后就可用
        // Restores the panorama choice that cancelTrack saved for the previous device.
        showPanorama(SharedPre.mSharedPre.getShowpanorama());// 上一次保存了显示全景
        mBottom.setVisibility(View.VISIBLE);
        // Sent immediately, so the first track poll follows the last fix at once.
        mHandler.sendEmptyMessage(GET_DEVICE_TRACKS);
        mTvDetail.setEnabled(true);// 请求到数据然后才能设置为可点
        mTvDetail.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Resets all per-device track state. It clears the map, stops polling and the animation, drops
     * marker and polyline references so the next draw recreates them, empties the point lists and
     * saves the panorama preference.
     */
    private void cancelTrack() {

        if (map != null && !map.isNull()) {
            map.clear();
        }
        mHandler.removeMessages(GET_DEVICE_TRACKS); // 取消间隔请求历史轨迹
        // 取消小车移动
        if (movecarHandler != null) {
            movecarHandler.removeMessages(0);
        }
        mMarkerStart = null;
        mMarkerEnd = null;
        mMyPolylineTrack = null;
        mSegmentLineTrack = null;
        // 清除数据
        mPoints.clear();
        mTempPoints.clear();
        mTracks.clear();
        mStartTime = "";
        // After a panorama load error the preference is saved as on, so the next device tries the
        // panorama again.
        if (isErroPanoramaOpen) {
            SharedPre.mSharedPre.setShowpanorama(true);
        } else {
            SharedPre.mSharedPre.setShowpanorama(mIsShowPanoramaing);
        }
        showPanorama(false);
        mMapControlView.getPanoramaControl().setEnabled(false);// 重新查询设备时设置为不可点
    }

    /** 轨迹点点集合*/
    List<MyLatLng> mPoints = new ArrayList<>();
    /** 轨迹点点临时集合*/
    List<MyLatLng> mTempPoints = new ArrayList<>();
    /** 轨迹颜色*/
    private int mTrackColor;
    /**
     * Full track polyline. It is created on the first completed batch that has more than one
     * point, and updated after that.
     */
    private MyPolyline mMyPolylineTrack;    //轨迹线,具体数据有轨迹数据决定.
    /**
     * Polyline of the batch being animated. moverCar nulls it so each batch starts a new one.
     */
    private MyPolyline             mSegmentLineTrack;
    /** 绘制设备轨迹*/
    private void drawDeviceTrack(List<Track> records) {
        /**
         * 新数据到来时，先求出共有多长时间.再按照时间均分，
         * 求出每一段的向量，将关键点全部装入list集合
         * 然后我再初始化补间动画（将新数据的所有点均加入其中）
         */
        int addTime = 0;
        // An empty batch draws nothing and polls again after 10 s.
        if (records == null || records.size() <= 0) {
            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10 * 1000);
            return;
        }
        // 新数据比已有数据旧或者最后位置没变时不绘制
        if (mTracks.size() > 0) {
           // A batch whose newest point is older than the first point of the current batch is
           // ignored.
           if (DateToStringUtils.dateStr2Long(mTracks.get(0).gpsTime) > DateToStringUtils
                                                                    .dateStr2Long(records.get(records.size() - 1).gpsTime)) {
                sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10 * 1000);
                return;
            } else if (mTracks.get(mTracks.size() - 1).lat == records.get(records.size() - 1).lat && mTracks.get
                                (mTracks.size() - 1).lng == records.get(records.size() - 1).lng) {
                sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10 * 1000);
                return;
            }
        }
        // addTime is the span in ms from the previous last point, or from mStartTime for the first
        // batch, to the batch's newest point, capped at 10 s. Example: 12:00:00 to 12:00:25 gives
        // 25000, which becomes 10000.
        if (mTracks.size() > 0) {
            addTime = (int)(DateToStringUtils.dateStr2Long(records.get(records.size() - 1).gpsTime) - DateToStringUtils
                                    .dateStr2Long(mTracks.get(mTracks.size() - 1).gpsTime));
        } else {
            addTime = (int)(DateToStringUtils.dateStr2Long(records.get(records.size() - 1).gpsTime) - DateToStringUtils
                    .dateStr2Long(mStartTime));
        }
        if (addTime > 10 * 1000) {
            addTime = 10 * 1000;//最多显示10s
        }
        int needTime = addTime;
        // 只有一个新点时，从上一次的最后一点接着画
        if (records.size() < 2 && mTracks.size() > 0) {
            Track track = mTracks.get(mTracks.size() - 1);
            mTracks = records;
            mTracks.add(0, track);
        } else {
            mTracks = records;
        }
        //去除gps偏差后的总点集
        for (int i = 0; i < mTracks.size(); i ++)  {
            Track track = records.get(i);
            MyLatLng latlng = new MyLatLng(track.lat, track.lng);
            latlng = latlng.gpsConversion(latlng);
            mPoints.add(latlng);
        }
        LogUtil.e("lun", "=========\u8f68\u8ff9\u8dd1\u5b8c\u6240\u9700\u65f6\u95f4=========: " + needTime);
        //容器装载从车所传回来的GPS数据点
        List<MyLatLng> list = addPoints(mTracks);
        // A copy keeps the indexes used by the animation valid even if mTracks is reassigned by
        // the next batch.
        List<Track> tracks = new ArrayList<Track>();
        tracks.addAll(mTracks);
        moverCar(list, tracks, needTime);
        // Moves an open panorama to the newest point.
        showPanorama(mIsShowPanoramaing);// 是否显示了全景
    }

    /*** 小车移动*/
    private void moverCar(final List<MyLatLng> points, final List<Track> tracks, final int time) {
        mSegmentLineTrack = null;
        // Polling is paused while a batch animates. The final step schedules it again.
        mHandler.removeMessages(GET_DEVICE_TRACKS);

        movecarHandler = new Handler() {// 补间动画
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 is the index of the interpolated point this step shows.
                int arg1 = msg.arg1;// 获取每一个补间坐标的下标
                if (arg1 >= points.size()) {
                    // The finished batch's segment is replaced by the full polyline built from
                    // mPoints, which needs at least two points.
                    if (mSegmentLineTrack != null) {
                        mSegmentLineTrack.remove();
                    }
                    mTempPoints.clear();
                    if (mPoints.size() > 1) {
                        if (mMyPolylineTrack == null) {
                            MyPolylineOptions mPolylineOptions = new MyPolylineOptions().width(8).color(mTrackColor).addAll(mPoints);
                            mMyPolylineTrack = map.addPolyline(mPolylineOptions);
                        } else {
                            mMyPolylineTrack.setPoints(mPoints);
                        }
                    }
                    // 进行请求下一个时间间隔的点集合
                    instance.sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10 * 1000);
                    return;
                }

                double speed = 0;
                // For status "0" (offline in refreshView) the speed stays 0.
                if (!"0".equalsIgnoreCase(mDeviceDetail.status)) {
                    int position = points.get(arg1).getTrackIndex();
                    // When a fix has speed 0 and the next one does not, the next speed is shown,
                    // so a car leaving a stop does not read 0.
                    if (position < tracks.size() - 1) {
                        if (tracks.get(points.get(arg1).getTrackIndex()).gpsSpeed == 0 && tracks
                                                    .get(points.get(arg1).getTrackIndex() + 1).gpsSpeed != 0) {
                            speed = tracks.get(points.get(arg1).getTrackIndex() + 1).gpsSpeed;
                        } else {
                            speed = tracks.get(points.get(arg1).getTrackIndex()).gpsSpeed;
                        }
                    } else {
                        speed = tracks.get(points.get(arg1).getTrackIndex()).gpsSpeed;
                    }
                }
                // Moves the car to this point with the direction, time and speed type of the track
                // it came from.
                updateTrack(tracks.get(points.get(arg1).getTrackIndex()).speedType, points.get(arg1), tracks.get(points
                                        .get(arg1).getTrackIndex()).direction, tracks.get(points.get(arg1).getTrackIndex())
                                        .getGpsTime(), speed);
                Message message = Message.obtain();
                message.what = 0;
                message.arg1 = arg1 + 1;
                // This is the Handler's own sendMessageDelayed, so the next step returns to
                // movecarHandler. Example: 10000 ms over 200 points gives 50 ms per step, and a
                // time of 0 runs all steps back to back.
                sendMessageDelayed(message, (int)(time / points.size()));
            }
        };
        Message message = new Message();
        message.what = 0;
        message.arg1 = 0;
        // The first step runs without delay.
        movecarHandler.sendMessage(message);// 执行补间，每次传入的点个数
    }

    /*** 开始轨迹回放*/
    public void updateTrack(String speedType, MyLatLng position, int direction, String time, double gpsSpeed) {
        if (mMarkerStart == null) {
            MyMarkerOptions overlay = new MyMarkerOptions().position(position).icon(mStart); // 起点
            mMarkerStart = map.addMarker(overlay);
        }
        //显示
        mTempPoints.add(position);
        // A polyline needs two points, so the segment is drawn from the second step on.
        if (mTempPoints.size() > 1) {  // 设置轨迹显示和起点终点显示
            if (mSegmentLineTrack == null) {
                MyPolylineOptions mPolylineOptions = new MyPolylineOptions().width(8).color(mTrackColor)
                                .addAll(mTempPoints);
                mSegmentLineTrack = map.addPolyline(mPolylineOptions);
            } else {
                mSegmentLineTrack.setPoints(mTempPoints);
            }
        }
        toRefreshViewSpeedAndTime(speedType, gpsSpeed, time);
        if (mMarkerEnd == null) { // 终点设备
            MyMarkerOptions overlay = new MyMarkerOptions().position(position).icon(mCarDescriptor);
            mMarkerEnd = map.addMarker(overlay);
            Bundle b = new Bundle();
            b.putInt("marker", 2);
            // If the map returns no marker, the step ends here without a rotation or camera check.
            if (mMarkerEnd == null) return;
            mMarkerEnd.setExtraInfo(b);
        } else {
            mMarkerEnd.setPosition(position);
        }
        mMarkerEnd.mMarker.setAnchor(0.5f, 0.5f);
        //终点rotate
        mMarkerEnd.setRotation(direction);
        // 判断是否走出了屏幕
        if (map.getProjection().mProjection != null) {
            Point point = map.getProjection().toScreenLocation(position);
            boolean isOut = isOutScreen(point);
            if (isOut) {
                // Recentres only when the car leaves the visible area, so the view does not follow
                // every step.
                MyCameraUpdate cu = new MyCameraUpdate().newLatLng(position);
                map.animateCamera(cu);
            }
        }
    }

    /** 判读点是否在屏幕内*/
    private boolean isOutScreen(Point point) {
        boolean isOut = false;
        View mapview = map.mMapView;
        if (point.x < 0 || point.y < 0 || point.x > mapview.getWidth() || point.y > mapview.getHeight()) {
            isOut = true;
        }
        return isOut;
    }

    /**
     * For each pair of consecutive tracks i and i+1, both converted, MoveSpeed supplies the points
     * between them tagged with index i. The last track's converted position is appended with index
     * size−1, so a single track yields just that one point. Callers pass at least one track.
     */
    private List<MyLatLng> addPoints(List<Track> tracks) {
        List<MyLatLng> points = new ArrayList<>();
        for (int i = 0; i < tracks.size() - 1; i ++)  {
            Track track = tracks.get(i);
            Track nextTrack = tracks.get(i + 1);
            MyLatLng latlng = new MyLatLng(track.lat, track.lng);
            latlng = latlng.gpsConversion(latlng);
            MyLatLng nextLatlng = new MyLatLng(nextTrack.lat, nextTrack.lng);
            nextLatlng = nextLatlng.gpsConversion(nextLatlng);
            List<MyLatLng> pointsList = MoveSpeed.calcContinuityPoint(latlng, nextLatlng, DISTANCE, i);
            points.addAll(pointsList);
        }
        MyLatLng latlng = tracks.get(tracks.size() - 1).myLatLng();
        latlng = latlng.gpsConversion(latlng);
        points.add(latlng.setTrackIndex(tracks.size() - 1));
        return points;
    }

    /**
     * Hides the previous arrow at the first device and the next arrow at the last one. With one
     * device, both are hidden.
     */
    private void controlChangeButton() {
        if (mShowDevice == 0) {
            mBeforeDevice.setVisibility(View.INVISIBLE);
        } else {
            mBeforeDevice.setVisibility(View.VISIBLE);
        }
        if (mShowDevice == mAllDevices.size() - 1) {
            mNextDevice.setVisibility(View.INVISIBLE);
        } else {
            mNextDevice.setVisibility(View.VISIBLE);
        }
    }

    /**将当前经纬度转换为地址*/
    @Override
    public void onGetAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            mHandler.removeMessages(ADDRESS_NO_RESPOND);
        }
        String address_n = address.isEmpty()? getString(R.string.main_device_null_addr) : address;
        setTextOrEmpty(mAddr, address_n);
    }

    @Override
    public void onPause() {
        // Records the paused state for the panorama error toast, then forwards the lifecycle to
        // the map wrapper.
        isPause = true;
        map.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        isPause = false;
        map.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Set first, so a late image load callback does nothing. cancelTrack then removes pending
        // polls and animation steps before the map is destroyed.
        isDestrpy = true;
        // 取消请求定时
        cancelTrack();
        map.onDestroy();
        // Releases the share SDK that was set up in onCreate.
        mShareHelper.stopSDK();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoadPanoramaBegin() {
        // Panorama callbacks are forwarded through mPanoramaHandler.
        mPanoramaHandler.sendEmptyMessage(PANORAMA_BEGIN);
    }

    @Override
    public void onLoadPanoramaEnd(String arg0) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_END);
    }

    @Override
    public void onLoadPanoramaError(String arg0) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_ERRO);
    }

    /**
     * When the panel opens, the placeholder is removed from the title view and the previous and
     * next buttons are enabled when there is more than one device. When it closes, both buttons
     * are disabled and hidden.
     */
    @Override
    public void onSilideBottomPanel(boolean isShow) {
        // Assumes mTitleView has at least one child, whose tag tells whether the placeholder is
        // present.
        Object tag = mTitleView.getChildAt(0).getTag();

        if (isShow) {
            if (tag != null && tag.equals(TAG_EMPT)) {
                mTitleView.removeView(mEmptView);
            }
            // With a single device both arrows are hidden and their frames disabled, so switching
            // cannot be tried.
            if (mAllDevices.size() > 1) {
                mBeforeFl.setEnabled(true);
                mNextFl.setEnabled(true);
                controlChangeButton();
            } else {
                mBeforeDevice.setVisibility(View.INVISIBLE);
                mNextDevice.setVisibility(View.INVISIBLE);
                mBeforeFl.setEnabled(false);
                mNextFl.setEnabled(false);
            }
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
            if (mAddr.getText().toString().isEmpty()) {
                mAddr.setText(getString(R.string.main_device_addr_get_ing));
            }
        } else {
            mBeforeDevice.setVisibility(View.INVISIBLE);
            mNextDevice.setVisibility(View.INVISIBLE);
            mBeforeFl.setEnabled(false);
            mNextFl.setEnabled(false);
            mTvDetail.setTextColor(Color.parseColor("#000000"));
            // The placeholder view is created once and reused.
            if (mEmptView == null) {
                mEmptView = new View(this);
                mEmptView.setTag(TAG_EMPT);
            }
            if (tag == null || !tag.equals(TAG_EMPT)) {
                if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
                }
            }
        }
    }

    private View mEmptView;
    /**
     * Handles the previous and next device buttons, the panel arrow and the share layout.
     */
    @Override
    @OnClick ({ R.id.device_track_share_foot_before_car, R.id.device_track_share_foot_before_next,
                        R.id.device_track_share_foot_arrow_down, R.id.device_track_share_layout })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_track_share_foot_before_car:
                // At the list ends nothing switches, but the arrows are still refreshed and the
                // panel closes.
                if (mShowDevice - 1 >= 0 && mShowDevice - 1 < mAllDevices.size()) {
                    mAddr.setText(getString(R.string.main_device_addr_get_ing));
                    mIsChangeCar = true;
                    //初始化轨迹数据
                    cancelTrack();
                    mShowDevice = mShowDevice - 1;
                    Device device = mAllDevices.get(mShowDevice);
                    mImei = device.imei;
                    mDeviceName = device.getVehicleName();
                    mActivationFlag = device.activationFlag;
                    mExpireFlag = device.expireFlag;
                    currentName = device.vehicleName;
                    refreshPartOfBottom();
                    // Listed devices already carry their flags, so the location is requested
                    // directly without GetCarDetail.
                    getLastLocation();
                }
                controlChangeButton();
                mBottomPanel.hidePanel();
                break;
            case R.id.device_track_share_foot_before_next:
                if (mShowDevice + 1 >= 0 && mShowDevice + 1 < mAllDevices.size()) {
                    mAddr.setText(getString(R.string.main_device_addr_get_ing));
                    mIsChangeCar = true;
                    //初始化轨迹数据
                    cancelTrack();
                    mShowDevice = mShowDevice + 1;
                    Device device = mAllDevices.get(mShowDevice);
                    mImei = device.imei;
                    mDeviceName = device.getVehicleName();
                    mActivationFlag = device.activationFlag;
                    mExpireFlag = device.expireFlag;
                    currentName = device.vehicleName;
                    refreshPartOfBottom();
                    getLastLocation();
                }
                controlChangeButton();
                mBottomPanel.hidePanel();
                break;
            case R.id.device_track_share_foot_arrow_down:
                if (mBottomPanel.isPanelShowing()) {
                    mBottomPanel.hidePanel();
                } else {
                    mBottomPanel.displayPanel();
                }
                break;
            case R.id.device_track_share_layout:
                // Every opening of the share window starts at 1 hour of validity until request 2
                // returns another choice.
                mValidhour = 1;
                mShareHelper.showShareWindow(null, mBottomPanel);
                break;
        }
    }

    /** Handler*/
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    showToast(getString(R.string.wechat_share_succ));
                    break;
                case 3:
                    showToast(getString(R.string.friend_share_succ));
                    break;
                case 4:
                    showToast(getString(R.string.qq_share_succ));
                    break;
                case 5:
                    break;
                case 6:
                    showToast(getString(R.string.share_fail));
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onMessage(String platformName, int msgId) {

    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // A cancelled share produces no toast.
        handler.sendEmptyMessage(5);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        if(plat.getName().equals(SinaWeibo.NAME)){
            handler.sendEmptyMessage(1);
        }else if(plat.getName().equals(Wechat.NAME)){
            handler.sendEmptyMessage(1);
        }else if(plat.getName().equals(WechatMoments.NAME)){
            handler.sendEmptyMessage(3);
        }else if(plat.getName().equals(QQ.NAME)) {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // The error message travels in msg.obj, but only the generic failure toast is shown.
        arg2.printStackTrace();
        Message msg = new Message();
        msg.what = 6;
        msg.obj = arg2.getMessage();
        handler.sendMessage(msg);
    }

    @Override
    public void onSlidBottomPanelTitleHide() {

    }

    @Override
    public void onSlidBottomPanelTitleShow(int distance) {
        if (mPanoramaView.getVisibility() == View.VISIBLE) {
            return;
        }
        int controlHeight = mMapControlView.getChildViewTotalHeight();
        int mapHeight = mMapControlView.getMeasuredHeight();
        int height = (mapHeight - controlHeight);
        if ((mapHeight - distance) < controlHeight) {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, height);
        } else {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, distance + 10);
        }
    }
    /**
     * Validity in hours, sent as text with GetDeviceinfoDes.
     */
    private int mValidhour = 1;
    @Override
    public void onConfirmShare() {
        mSProxy.Method("GetDeviceinfoDes",mImei,""+ mValidhour);
    }

    private boolean mIsChangeCar = false;

    @Override
    public void onSystemShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.my_position));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.point_me_my_position) + shareUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getString(R.string.my_share)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open share window and consumes the key. Otherwise it falls through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                                && mShareHelper != null) {
            if (mShareHelper.isShow()) {
                mShareHelper.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isPanoramaFullScreen = isChecked;
        if (isChecked) {// 显示全屏
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.MATCH_PARENT);
            mPanoramaView.setLayoutParams(lp);
            bottomParent.setVisibility(View.GONE);
            mBottomPanel.setVisibility(View.GONE);
            mMapControlView.setVisibility(View.GONE);
        } else {
            bottomParent.setVisibility(View.VISIBLE);
            mBottomPanel.setVisibility(View.VISIBLE);
            mMapControlView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    mMapControlView.getPaddingTop() - 6);
            mPanoramaView.setLayoutParams(lp);
        }
    }

    @Override
    public void onDescriptionLoadEnd(String arg0) {
    }

    @Override
    public void onCustomMarkerClick(String arg0) {
    }
}
