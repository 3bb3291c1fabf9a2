/*
 * Draws the tracks that DevicePointActivity holds in its static lists, one marker per point,
 * choosing the list by the spinner position. The activity requests TrackByTime, and this
 * fragment's EventBus handler passes the reply to DevicePointActivity.setDatas and redraws.
 * ChangeTime and ChangeDevice, registered in onCreate, clear the map when the range or the device
 * changes. Each marker carries its position in mShownTracks, so a tap looks the track up there for
 * the info window. The map is built in onActivityCreated, and the first draw waits for onMapReady.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.listener.ChangeDeviceCallBack;
import com.fennovel.app.modules.device.listener.ChangeTimeCallBack;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹 - 点模式: every point of the confirmed range as a marker, filtered by fix type
 * (DevicePointActivity.meunList: all, GPS, LBS, WIFI). A tapped point shows its time.
 */
public class DevicePointsFragment extends BaseFragment implements OnMapReadyCallback, ChangeTimeCallBack,
        ChangeDeviceCallBack, DevicePointActivity.IMapViewControlCallBack {

    @ViewInject(R.id.map)
    FrameLayout mMapContainer;
    @ViewInject(R.id.device_points_type)
    Spinner mTypeSpinner;

    private Map mMap;
    private View mMapView;
    /**
     * A copy of the chosen static list, taken in showPoints. Marker indexes point into it, so they
     * stay valid even if the activity's list is replaced before the next redraw.
     */
    private List<Track> mShownTracks = new ArrayList<>();// 当前显示的点

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The activity calls these when the range or the device changes, so they must be set
        // before the user confirms the first range.
        DevicePointActivity.setChangeTimeCallBack(this);
        DevicePointActivity.setChangeDeviceCallBack(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_points_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((DevicePointActivity) getActivity()).setIMapViewControlCallBack(this);
        // The fragment has just registered with the activity for hideMapView; the view returned by
        // getMap is kept so that hideMapView can hide it.
        mMap = new Map();
        mMapView = mMap.getMap(getActivity(), mMapContainer, savedInstanceState);
        mMap.setOnMapReadyCallback(this);

        // The spinner items are meunList itself, so positions 0 to 3 line up with the cases in
        // showPoints and the labels in showInfoWindow.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                DevicePointActivity.meunList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTypeSpinner.setAdapter(adapter);
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showPoints();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** The fragment shares the activity's title bar. */
    @Override
    public void initNavigationBar() {
        mNavigation = ((BaseActivity) getActivity()).getNavigation();
    }

    @Override
    public void onMapReady() {
        mMap.hideZoomControls();
        mMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(MyMarker marker) {
                // Reads the "index" set in showPoints; the bounds check skips -1 or a value that
                // no longer fits mShownTracks.
                int index = marker.getExtraInfo().getInt("index", -1);
                if (index >= 0 && index < mShownTracks.size()) {
                    showInfoWindow(mShownTracks.get(index));
                }
                return false;
            }
        });
        // Points already loaded (e.g. when switching from the line mode) are shown at once.
        if (DevicePointActivity.mTracks.size() > 0) {
            showPoints();
        } else {
            MapUtil.location(mMap);
        }
    }

    /** 按选中的定位类型显示轨迹点 */
    private void showPoints() {
        // mMap is null after onDestroy, so a late spinner change or event draws nothing.
        if (mMap == null) {
            return;
        }
        // The map is cleared first so a filter change replaces the markers rather than stacking
        // them.
        mMap.clear();
        // Position 1 picks GPS, 2 picks LBS and 3 picks WIFI; any other position, 0 included,
        // shows all tracks.
        switch (mTypeSpinner.getSelectedItemPosition()) {
            case 1:
                mShownTracks = new ArrayList<>(DevicePointActivity.mGpsTracks);
                break;
            case 2:
                mShownTracks = new ArrayList<>(DevicePointActivity.mLbsTracks);
                break;
            case 3:
                mShownTracks = new ArrayList<>(DevicePointActivity.mWifiTracks);
                break;
            default:
                mShownTracks = new ArrayList<>(DevicePointActivity.mTracks);
                break;
        }
        List<MyLatLng> points = new ArrayList<>();
        // i counts mShownTracks, not drawn points, so a skipped track leaves a gap. For [A without
        // coordinates, B], B's marker gets index 1, and mShownTracks.get(1) is B.
        for (int i = 0; i < mShownTracks.size(); i++) {
            Track track = mShownTracks.get(i);
            MyLatLng latLng = track.myLatLng();
            if (latLng == null) {
                continue;
            }
            latLng = latLng.gpsConversion(latLng);
            MyMarker marker = mMap.addMarker(new MyMarkerOptions().position(latLng).icon(new MyBitmapDescriptor(getPointIcon(track.posType))));
            Bundle b = new Bundle();
            b.putInt("index", i);
            marker.setExtraInfo(b);
            points.add(latLng);
        }
        // Fitting is skipped when no track had coordinates, leaving the camera where it was.
        if (points.size() > 0) {
            MapUtil.setLatLngBounds(points, mMap, false);
        }
    }

    private int getPointIcon(String posType) {
        switch (posType) {
            case "2":
                return R.drawable.trace_point_lbs;
            case "3":
                return R.drawable.trace_point_wifi;
            default:
                return R.drawable.trace_point_gps;
        }
    }

    /** 点的信息窗口: 定位类型, 设备名称, IMEI, 定位时间 */
    private void showInfoWindow(Track track) {
        MyLatLng latLng = track.myLatLng();
        latLng = latLng.gpsConversion(latLng);
        View infoWindow = getLayout(R.layout.common_info_window);
        TextView statusName = (TextView) infoWindow.findViewById(R.id.device_command_title_tv);
        TextView infoWindowTitleTv = (TextView) infoWindow.findViewById(R.id.common_gt_tv);
        TextView infoWindowImeiTv = (TextView) infoWindow.findViewById(R.id.common_imei_tv2);
        TextView infoWindowDateTv = (TextView) infoWindow.findViewById(R.id.common_date_tv);
        TextView warnTitle = (TextView) infoWindow.findViewById(R.id.warn_title);
        warnTitle.setText(mLanguageUtil.getString("common_imei_i"));
        // The label index mirrors getPointIcon: "2" gives 2 (LBS), "3" gives 3 (WIFI) and anything
        // else gives 1 (GPS), the same positions the spinner uses.
        int type = "2".equals(track.posType) ? 2 : "3".equals(track.posType) ? 3 : 1;
        statusName.setText(DevicePointActivity.meunList.get(type));
        // Falls back to the IMEI as the title when no device name is set.
        infoWindowTitleTv.setText(DevicePointActivity.mDeviceName == null ? DevicePointActivity.mImei : DevicePointActivity.mDeviceName);
        infoWindowImeiTv.setText(DevicePointActivity.mImei);
        infoWindowDateTv.setText(track.getGpsTime());
        // The offset is the negative height of the icon this point's marker uses, so it follows
        // the point type.
        mMap.showWindowInfo(latLng, infoWindow, -getResources().getDrawable(getPointIcon(track.posType)).getIntrinsicHeight());
    }

    public void onEventMainThread(EventBusModel event) {
        // Only the activity's own request: DeviceCheckActivity, above it, asks the same API.
        boolean ownTrack = "DevicePointActivity.getTrackByTime".equals(event.caller);
        if (ownTrack && event.flag.equals(C.message.getSuccessFlag("TrackByTime"))) {
            // setDatas receives the reply package; showPoints then reads the static lists again
            // with the current filter.
            DevicePointActivity.setDatas(getActivity(), event.getData());
            showPoints();
        } else if (ownTrack && event.flag.equals(C.message.getFailureFlag("TrackByTime"))) {
            ToastUtil.showToast(getActivity(), getString(R.string.common_network_error1));
        }
    }

    /** A confirmed range is reloaded, so the old points go. */
    @Override
    public void ChangeTime(boolean confirmed) {
        // An unconfirmed change (false) leaves the points on the map.
        if (confirmed && mMap != null) {
            mMap.clear();
        }
    }

    /** The points belong to the previous device, so they go. */
    @Override
    public void ChangeDevice(String name) {
        // showPoints redraws straight after, from the static lists as setDatas left them.
        DevicePointActivity.setDatas(new ArrayList<Track>());
        showPoints();
    }

    @Override
    public void hideMapView() {
        if (mMapView != null) {
            mMapView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMap is built unconditionally in onActivityCreated, which runs before onResume.
        mMap.onResume();
    }

    @Override
    public void onPause() {
        mMap.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistering before the map is destroyed keeps a late reply from drawing on it.
        EventBus.getDefault().unregister(this);
        if (mMap != null) {
            mMap.onDestroy();
            mMap = null;
        }
        super.onDestroy();
    }
}
