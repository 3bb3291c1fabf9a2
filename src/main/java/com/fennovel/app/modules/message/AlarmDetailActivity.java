/*
 * Shows one alarm on a map, using the AlarmInfo received serialized under the "alarm" extra. Its
 * coordinates are converted with gpsConversion, and its stored address is shown or, when missing,
 * looked up with a callback. The Map wrapper is created in onCreate and gets the pause, resume and
 * destroy lifecycle calls. onMapReady adds the alarm marker and zooms to it. onMapLoaded then
 * opens an info window with status, owner or device name, IMEI and push time, and a marker click
 * reopens it. mLatlng, mMarkerHeight and mAlarmMarker must be set before showInfoWindow runs.
 */
package com.fennovel.app.modules.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.MapControlView;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Description:报警地图详情界面
 */
public class AlarmDetailActivity extends BaseActivity
    implements OnMapReadyCallback, OnMapLoadedCallback {

  @ViewInject(R.id.track_hint_device_name) TextView mLocateAndAddr;

  private AlarmInfo mAlarm;
  private MyLatLng mLatlng;
  private Bitmap mBitmapCar;
  private View mMapView;
  private Map mMap;
  private MyBitmapDescriptor mDeviceDescriptor;
  private int mMarkerHeight;
  private MyMarker mAlarmMarker;

  @ViewInject(R.id.control_view) MapControlView mMapControlView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // 布局在 super.onCreate 之前设置
    setContentView(R.layout.message_alarm_detail_activity);
    super.onCreate(savedInstanceState);
    getIntentDatas();
    mMap = new Map();
    // getMap builds the map inside the R.id.map container and returns its view, passing
    // savedInstanceState through for the map's own state.
    mMapView = mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
    mMap.setOnMapReadyCallback(this);
    mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {
      @Override public void location() {
        // The locate button recenters on the alarm position rather than on the phone.
        mMap.location(mLatlng);
      }
    });
  }

  /**
   * 获取intent的数据
   */
  private void getIntentDatas() {
    mAlarm = (AlarmInfo) getIntent().getExtras().getSerializable("alarm");
    if (mAlarm != null) {
      String addr = mAlarm.addr == null ? "" : mAlarm.addr;
      mLocateAndAddr.setText(addr);
      // lat and lng are parsed with Double.valueOf, which throws on null or non-numeric strings;
      // the point is then run through gpsConversion before use on the map.
      mLatlng = new MyLatLng(Double.valueOf(mAlarm.lat), Double.valueOf(mAlarm.lng));
      mLatlng = mLatlng.gpsConversion(mLatlng);
      // Only an absent or empty stored address starts a lookup, whose callback overwrites the
      // label set just above.
      if (mAlarm.addr == null || mAlarm.addr.isEmpty()) {
        mMap.getAddress(this, mLatlng, new OnGetAddressCallback() {
          @Override public void onGetAddress(String city) {
            mLocateAndAddr.setText(city);
          }
        });
      }
    }
  }

  /**
   * 初始化顶部navigationBar
   */
  @Override
  public void initNavigationBar() {
    getNavigation().setShowBackButton(false);
    getNavigation().setShowRightImage(true);
    getNavigation().setNavTitle(mLanguageUtil.getString("common_alarm_detail_text"));
  }

  @Override public void onPause() {
    mMap.onPause();
    super.onPause();
  }

  @Override public void onResume() {
    mMap.onResume();
    super.onResume();
  }

  @Override public void onDestroy() {
    mMap.onDestroy();
    mMap = null;
    // The bitmap is decoded only in onMapReady, so it may still be null when the activity is
    // destroyed.
    if (mBitmapCar != null) {
      mBitmapCar.recycle();
    }
    super.onDestroy();
  }

  @Override public void onMapReady() {
    if (!mMap.isNull()) {
      mMap.hideZoomControls();
      mMapControlView.setMap(mMap);
    }
    mMap.setOnMapLoadedCallback(this);
    // The bitmap is decoded only to read its height, which becomes the info window's upward
    // offset; the marker itself is drawn from the same resource through MyBitmapDescriptor.
    mBitmapCar = BitmapFactory.decodeResource(getResources(), R.drawable.device_alarm_marker);
    mMarkerHeight = mBitmapCar.getHeight();
    mDeviceDescriptor = new MyBitmapDescriptor(R.drawable.device_alarm_marker);
    // A position of exactly 0,0 counts as no fix: no marker is added, the camera does not move and
    // mAlarmMarker stays null.
    if (mLatlng.latitude != 0 || mLatlng.longitude != 0) {
      MyMarkerOptions ops = new MyMarkerOptions().position(mLatlng).icon(mDeviceDescriptor);
      mAlarmMarker = mMap.addMarker(ops);
      MyCameraUpdate update = new MyCameraUpdate();
      update.newLatLngZoom(mLatlng, 18);
      mMap.animateCamera(update);
    }
    mMap.setOnMarkerClickListener(new OnMarkerClickListener() {
      @Override public boolean onMarkerClick(MyMarker marker) {
        showInfoWindow();
        return false;
      }
    });
  }

  private void showInfoWindow() {
    View infoWindowView = getWindowInfoView();
    // The window is anchored at the alarm point and shifted by the negative marker height so it
    // sits above the icon. The same view and height then go to MapUtil.moveMapWindowCenter.
    mMap.showWindowInfo(mLatlng, infoWindowView, -mMarkerHeight);
    mAlarmMarker.showInfoWindow();
    MapUtil.moveMapWindowCenter(mMap, mLatlng, infoWindowView, mMarkerHeight);
  }

  public View getWindowInfoView() {
    // A new view is inflated on every call, so each click builds the window afresh from mAlarm.
    View infoWindow = getLayout(R.layout.common_info_window);
    // 位置状态
    TextView statusName = (TextView) infoWindow.findViewById(R.id.device_command_title_tv);
    // GT
    TextView infoWindowTitleTv = (TextView) infoWindow.findViewById(R.id.common_gt_tv);
    // IMEI
    TextView infoWindowImeiTv = (TextView) infoWindow.findViewById(R.id.common_imei_tv2);
    // 时间
    TextView infoWindowDateTv = (TextView) infoWindow.findViewById(R.id.common_date_tv);

    TextView warn_title = (TextView) infoWindow.findViewById(R.id.warn_title);
    warn_title.setText(mLanguageUtil.getString("common_imei_i"));

    statusName.setText(mAlarm.statusName);
    // The title falls back from car owner to device name, and it is hidden when both are empty.
    if (!TextUtils.isEmpty(mAlarm.getCarOwner())) {
      infoWindowTitleTv.setText(mAlarm.getCarOwner());
    } else if (!TextUtils.isEmpty(mAlarm.devName)) {
      infoWindowTitleTv.setText(mAlarm.devName);
    } else {
      infoWindowTitleTv.setVisibility(View.GONE);
    }
    infoWindowImeiTv.setText(mAlarm.imei);
    infoWindowDateTv.setText(mAlarm.getPushTime());
    return infoWindow;
  }

  @Override public void onMapLoaded() {
    if (mMap.getProjection() != null) {
      // The window opens on its own only for a latitude below 90 that is not the 0,0 point, the
      // same 0,0 test onMapReady uses before adding the marker.
      if (mLatlng != null && mLatlng.latitude < 90 && (mLatlng.latitude != 0
          || mLatlng.longitude != 0)) {
        showInfoWindow();
      }
    }
  }
}
