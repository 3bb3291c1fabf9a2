/*
 * Reads one trip from the intent extras, fills the header texts, then waits for the map before
 * asking TrackByTime for that trip's points. The reply arrives on EventBus and is filtered to this
 * screen's caller. Its points are converted with gpsConversion and drawn as a line with start and
 * end markers, fitted into view. The activity forwards resume, pause and destroy to the map and
 * unregisters from EventBus when destroyed.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Segment;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.CalcUtils;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyPolylineOptions;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程详情: one trip (the "segment" extra) drawn on the map from its track points, with its times,
 * distance, average speed and, for OBD devices, its score.
 */
@ContentView(R.layout.device_check_activity)
public class DeviceCheckActivity extends BaseActivity implements OnMapReadyCallback {

    @ViewInject(R.id.map)
    FrameLayout mMapContainer;
    @ViewInject(R.id.device_check_name)
    TextView mName;// 设备名称
    @ViewInject(R.id.device_check_time)
    TextView mTime;// 起止时间
    @ViewInject(R.id.device_check_distance)
    TextView mDistance;// 里程
    @ViewInject(R.id.device_check_speed)
    TextView mSpeed;// 平均速度
    @ViewInject(R.id.device_check_score)
    TextView mScore;// 评分(obd)

    private Map mMap;
    private String mImei;
    private Segment mSegment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The "segment" extra is used at once, so every caller must put it along with "imei";
        // "devicename", "isobd" and "score" only affect the texts.
        Bundle extras = getIntent().getExtras();
        mImei = extras.getString("imei");
        mSegment = (Segment) extras.getSerializable("segment");
        mName.setText(extras.getString("devicename"));
        mTime.setText(mSegment.getStartTime() + " - " + mSegment.getEndTime());
        // The segment distance goes through CalcUtils.metre2KiloMe before the "km" suffix, while
        // avgSpeed is shown as stored.
        mDistance.setText(getString(R.string.check_track_all_distance) + CalcUtils.metre2KiloMe(mSegment.distance) + "km");
        mSpeed.setText(getString(R.string.check_fence_all_speed) + mSegment.avgSpeed + "km/h");
        // A missing "isobd" reads as false, which hides the score view.
        if (extras.getBoolean("isobd")) {
            mScore.setText(extras.getString("score") + getString(R.string.device_route_score));
        } else {
            mScore.setVisibility(View.GONE);
        }
        mMap = new Map();
        mMap.getMap(this, mMapContainer, savedInstanceState);
        // The track is requested only from onMapReady, so points are never drawn on a map that is
        // not ready yet.
        mMap.setOnMapReadyCallback(this);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.device_trace_display_track));
    }

    @Override
    public void onMapReady() {
        mMap.hideZoomControls();
        getTrack();
    }

    /** 获取行程的轨迹点: the segment's local times, in the form DevicePointActivity sends. */
    private void getTrack() {
        mSProxy.Method("TrackByTime", mImei, mSegment.getStartTime(), mSegment.getEndTime());
        // The dialog is opened after the request is issued; both branches of the handler close it.
        showProgressDialog("");
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel event) {
        // Only this screen's request: DevicePointActivity may be below it and asks the same API.
        if (!"DeviceCheckActivity.getTrack".equals(event.caller)) {
            return;
        }
        if (event.flag.equals(C.message.getSuccessFlag("TrackByTime"))) {
            closeProgressDialog();
            PackageModel pm = event.getData();
            // A null package or a non-zero code stops here, showing the package's message as a
            // toast.
            if (pm == null || pm.code != 0) {
                showToast(EventBusModel.getMsg(pm));
                return;
            }
            List<MyLatLng> points = new ArrayList<>();
            // A null-record reply or null data leaves points empty, which ends in the no-points
            // toast; tracks without coordinates are skipped.
            if (!pm.isNullRecord && pm.getData() != null) {
                for (Track track : (List<Track>) pm.getData()) {
                    MyLatLng latLng = track.myLatLng();
                    if (latLng != null) {
                        points.add(latLng.gpsConversion(latLng));
                    }
                }
            }
            if (points.size() == 0) {
                showToast(getString(R.string.trace_point_no));
                return;
            }
            showTrack(points);
        } else if (event.flag.equals(C.message.getFailureFlag("TrackByTime"))) {
            closeProgressDialog();
            showToast(getString(R.string.common_network_error1));
        }
    }

    /** 画行程线和起终点 */
    private void showTrack(List<MyLatLng> points) {
        // A line needs at least two points; with only one, the start and end markers sit on the
        // same spot.
        if (points.size() > 1) {
            mMap.addPolyline(new MyPolylineOptions().width(8).color(getResources().getColor(R.color.common_mark_my_text)).addAll(points));
        }
        mMap.addMarker(new MyMarkerOptions().position(points.get(0)).icon(new MyBitmapDescriptor(R.drawable.track_marker_start)));
        mMap.addMarker(new MyMarkerOptions().position(points.get(points.size() - 1)).icon(new MyBitmapDescriptor(R.drawable.common_end_icon)));
        MapUtil.setLatLngBounds(points, mMap, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    protected void onPause() {
        mMap.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps a late TrackByTime reply from drawing on a destroyed map.
        EventBus.getDefault().unregister(this);
        mMap.onDestroy();
        super.onDestroy();
    }
}
