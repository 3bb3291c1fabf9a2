/*
 * Draws the activity's static track list as a line with start and end markers, a car marker and
 * stop markers, and replays it point by point. The EventBus handler stores the TrackByTime reply
 * through DevicePointActivity.setDatas and redraws; only then does it ask for stop points, whose
 * GetStopFlag reply adds the stop markers. The seek bar's progress is an index into mPoints: a
 * Handler advances it during playback, and every change moves the car. clearTrack stops playback
 * and disables the controls until a track with two or more points is drawn.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.listener.ChangeDeviceCallBack;
import com.fennovel.app.modules.device.listener.ChangeTimeCallBack;
import com.fennovel.app.utils.TimeUtils;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyPolylineOptions;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 足迹 - 轨迹模式: the confirmed range as a line with start, end and stop points, replayed by a
 * car marker (play/pause and a seek bar). A tapped stop point shows its stay.
 */
public class DeviceTraceFragment extends BaseFragment implements OnMapReadyCallback, ChangeTimeCallBack,
        ChangeDeviceCallBack, DevicePointActivity.IMapViewControlCallBack {

    /**
     * A track of 101 drawn points gives a seek bar max of 100, so a full replay from 0 takes 100 ×
     * 300 ms = 30 s.
     */
    private static final int PLAY_STEP_MS = 300;// 回放每个点的间隔

    @ViewInject(R.id.map)
    FrameLayout mMapContainer;
    @ViewInject(R.id.device_trace_play)
    CheckBox mPlay;// 播放/暂停
    @ViewInject(R.id.device_trace_seekbar)
    SeekBar mSeekBar;// 回放进度
    @ViewInject(R.id.device_trace_time)
    TextView mTime;// 当前点时间
    @ViewInject(R.id.device_trace_speed)
    TextView mSpeed;// 当前点速度

    private Map mMap;
    private View mMapView;
    /**
     * Holds only tracks with coordinates, each tagged with its position in mTracks. For mTracks
     * [A, B without coordinates, C], mPoints is [A→0, C→2], the seek bar max is 1, and progress 1
     * shows C.
     */
    private final List<MyLatLng> mPoints = new ArrayList<>();// 轨迹线的点, trackIndex 指向 mTracks
    /**
     * Replaced, not cleared, whenever the track is reset or a stop reply arrives; the "stop" extra
     * on each stop marker indexes this list.
     */
    private List<Track> mStops = new ArrayList<>();// 停留点
    private MyMarker mCarMarker;
    private final Handler mHandler = new Handler();
    private final Runnable mPlayStep = new Runnable() {
        @Override
        public void run() {
            // At the end the play box is unchecked, and its listener removes any pending step, so
            // replay stops without reposting.
            if (mSeekBar.getProgress() >= mSeekBar.getMax()) {
                mPlay.setChecked(false);
                return;
            }
            // Setting the progress fires onProgressChanged, which moves the car; the step then
            // reposts itself.
            mSeekBar.setProgress(mSeekBar.getProgress() + 1);
            mHandler.postDelayed(this, PLAY_STEP_MS);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        DevicePointActivity.setChangeTimeCallBack(this);
        DevicePointActivity.setChangeDeviceCallBack(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_trace_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((DevicePointActivity) getActivity()).setIMapViewControlCallBack(this);
        // Play and seek start disabled and stay so until showTrack draws at least two points.
        mMap = new Map();
        mMapView = mMap.getMap(getActivity(), mMapContainer, savedInstanceState);
        mMap.setOnMapReadyCallback(this);

        mPlay.setEnabled(false);
        mSeekBar.setEnabled(false);
        mPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any pending step is removed first, so toggling play quickly never leaves two
                // step chains running at double speed.
                mHandler.removeCallbacks(mPlayStep);
                if (isChecked) {
                    // A finished replay starts again from the first point.
                    if (mSeekBar.getProgress() >= mSeekBar.getMax()) {
                        mSeekBar.setProgress(0);
                    }
                    // The first step is delayed too, so the current point is shown for one full
                    // interval before the car moves.
                    mHandler.postDelayed(mPlayStep, PLAY_STEP_MS);
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so drags and mPlayStep move the car the same way.
                moveCar(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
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
                // Reads the "stop" index set in showStops and checks it against mStops.
                int index = marker.getExtraInfo().getInt("stop", -1);
                if (index >= 0 && index < mStops.size()) {
                    showStopWindow(mStops.get(index));
                }
                return false;
            }
        });
        // A track already loaded (e.g. when switching from the points mode) is shown at once.
        if (DevicePointActivity.mTracks.size() > 0) {
            showTrack();
        } else {
            MapUtil.location(mMap);
        }
    }

    /** 画轨迹线、起点、终点、停留点和车 */
    private void showTrack() {
        // Clearing first also stops any replay, so a redraw never replays against a stale mPoints.
        clearTrack();
        List<Track> tracks = DevicePointActivity.mTracks;
        for (int i = 0; i < tracks.size(); i++) {
            MyLatLng latLng = tracks.get(i).myLatLng();
            if (latLng != null) {
                // setTrackIndex returns the converted point tagged with i, which moveCar uses to
                // find the track again.
                mPoints.add(latLng.gpsConversion(latLng).setTrackIndex(i));
            }
        }
        // With fewer than two points nothing is drawn, and the controls stay disabled from
        // clearTrack.
        if (mPoints.size() < 2) {
            return;
        }
        mMap.addPolyline(new MyPolylineOptions().width(8).color(getResources().getColor(R.color.common_mark_my_text)).addAll(mPoints));
        mMap.addMarker(new MyMarkerOptions().position(mPoints.get(0)).icon(new MyBitmapDescriptor(R.drawable.track_marker_start)));
        mMap.addMarker(new MyMarkerOptions().position(mPoints.get(mPoints.size() - 1)).icon(new MyBitmapDescriptor(R.drawable.common_end_icon)));
        // The stops drawn here are whatever mStops holds now. On a fresh reply it was just
        // emptied, so the stops arrive later through showStops alone.
        showStops();
        mCarMarker = mMap.addMarker(new MyMarkerOptions().position(mPoints.get(0)).icon(new MyBitmapDescriptor(R.drawable.arrow_icon)));
        // Anchoring at the centre keeps the arrow on the point as setRotation turns it.
        mCarMarker.mMarker.setAnchor(0.5f, 0.5f);
        // The max is the last index of mPoints, so every progress value is a valid index.
        mSeekBar.setMax(mPoints.size() - 1);
        mSeekBar.setProgress(0);
        // moveCar is called directly because setProgress(0) notifies only on a change, and the
        // progress may already be 0.
        moveCar(0);
        mPlay.setEnabled(true);
        mSeekBar.setEnabled(true);
        MapUtil.setLatLngBounds(mPoints, mMap, false);
    }

    private void showStops() {
        // A stop reply that arrives when no track is drawn adds nothing.
        if (mPoints.size() < 2) {
            return;
        }
        for (int i = 0; i < mStops.size(); i++) {
            MyLatLng latLng = mStops.get(i).myLatLng();
            if (latLng == null) {
                continue;
            }
            MyMarker marker = mMap.addMarker(new MyMarkerOptions().position(latLng.gpsConversion(latLng)).icon(new MyBitmapDescriptor(R.drawable.trace_point_stop)));
            Bundle b = new Bundle();
            b.putInt("stop", i);
            marker.setExtraInfo(b);
        }
    }

    /** 车移到第 progress 个点, 显示该点的时间和速度 */
    private void moveCar(int progress) {
        // The car marker is null before a track is drawn and after clearTrack, so progress changes
        // then do nothing.
        if (mCarMarker == null || progress >= mPoints.size()) {
            return;
        }
        MyLatLng latLng = mPoints.get(progress);
        // The tagged index leads back to the full Track for direction, time and speed.
        Track track = DevicePointActivity.mTracks.get(latLng.getTrackIndex());
        mCarMarker.setPosition(latLng);
        mCarMarker.setRotation(track.direction);
        mTime.setText(track.getGpsTime());
        mSpeed.setText(track.getSpeed());
        // The camera follows only when the car leaves the visible map view.
        if (MapUtil.isOutScreen(mMap.getProjection().toScreenLocation(latLng), mMapView)) {
            mMap.animateCamera(new MyCameraUpdate().newLatLng(latLng));
        }
    }

    /** 停留点的信息窗口: 地址, 停留时长, 起止时间 */
    private void showStopWindow(Track stop) {
        MyLatLng latLng = stop.myLatLng();
        View infoWindow = getLayout(R.layout.common_info_window);
        TextView statusName = (TextView) infoWindow.findViewById(R.id.device_command_title_tv);
        TextView infoWindowTitleTv = (TextView) infoWindow.findViewById(R.id.common_gt_tv);
        TextView infoWindowImeiTv = (TextView) infoWindow.findViewById(R.id.common_imei_tv2);
        TextView infoWindowDateTv = (TextView) infoWindow.findViewById(R.id.common_date_tv);
        TextView warnTitle = (TextView) infoWindow.findViewById(R.id.warn_title);
        // durSecond holds seconds, formatted by TimeUtils.secToTime; when it is empty or null the
        // label shows alone.
        statusName.setText(getString(R.string.trace_stop_time) + (TextUtils.isEmpty(stop.durSecond) ? "" : TimeUtils.secToTime(Long.parseLong(stop.durSecond))));
        infoWindowTitleTv.setText(stop.addr);
        warnTitle.setText(mLanguageUtil.getString("common_imei_i"));
        infoWindowImeiTv.setText(DevicePointActivity.mImei);
        infoWindowDateTv.setText(stop.getStartTime() + " - " + stop.getEndTime());
        mMap.showWindowInfo(latLng.gpsConversion(latLng), infoWindow, -getResources().getDrawable(R.drawable.trace_point_stop).getIntrinsicHeight());
    }

    /** 停止回放并清除地图 */
    private void clearTrack() {
        // Unchecking fires the play listener, which removes pending steps; the explicit
        // removeCallbacks below also covers the case where play was already unchecked.
        mPlay.setChecked(false);
        mPlay.setEnabled(false);
        mSeekBar.setEnabled(false);
        mHandler.removeCallbacks(mPlayStep);
        mPoints.clear();
        // Nulling the car makes moveCar do nothing until the next showTrack adds a new one.
        mCarMarker = null;
        mTime.setText("");
        mSpeed.setText("");
        if (mMap != null) {
            mMap.clear();
        }
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel event) {
        // Only the activity's own request: DeviceCheckActivity, above it, asks the same API.
        boolean ownTrack = "DevicePointActivity.getTrackByTime".equals(event.caller);
        if (ownTrack && event.flag.equals(C.message.getSuccessFlag("TrackByTime"))) {
            List<Track> tracks = DevicePointActivity.setDatas(getActivity(), event.getData());
            // Stops from the previous range are dropped before the redraw, so showTrack cannot
            // draw them on the new line.
            mStops = new ArrayList<>();
            showTrack();
            // Tracks with fewer than two drawable points get a toast. Otherwise stops are
            // requested only after the line is drawn, so showStops finds mPoints filled. An empty
            // reply just leaves the map cleared.
            if (tracks.size() > 0 && mPoints.size() < 2) {
                ToastUtil.showToast(getActivity(), getString(R.string.device_trace_less_two_points));
            } else if (tracks.size() > 0) {
                DevicePointActivity.getStopPosition();// 获取停留点
            }
        } else if (ownTrack && event.flag.equals(C.message.getFailureFlag("TrackByTime"))) {
            ToastUtil.showToast(getActivity(), getString(R.string.common_network_error1));
        } else if (event.flag.equals(C.message.getSuccessFlag("GetStopFlag"))) {
            PackageModel pm = event.getData();
            if (pm != null && pm.code == 0 && !pm.isNullRecord && pm.getData() != null) {
                mStops = (List<Track>) pm.getData();
                showStops();
            }
        }
    }

    /** A confirmed range is reloaded, so the old track goes. */
    @Override
    public void ChangeTime(boolean confirmed) {
        // An unconfirmed change (false) keeps the current track and stops.
        if (confirmed) {
            mStops = new ArrayList<>();
            clearTrack();
        }
    }

    /** The track belongs to the previous device, so it goes. */
    @Override
    public void ChangeDevice(String name) {
        DevicePointActivity.setDatas(new ArrayList<Track>());
        mStops = new ArrayList<>();
        clearTrack();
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
        mMap.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen stops the replay; unchecking also removes the pending step.
        mPlay.setChecked(false);
        mMap.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removing the step first keeps it from touching the views after destruction.
        mHandler.removeCallbacks(mPlayStep);
        EventBus.getDefault().unregister(this);
        if (mMap != null) {
            mMap.onDestroy();
            mMap = null;
        }
        super.onDestroy();
    }
}
