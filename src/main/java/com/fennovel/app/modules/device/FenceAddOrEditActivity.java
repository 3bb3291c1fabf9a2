/*
 * Lets the user place a circular fence by dragging the map under a fixed circle overlay and
 * setting its radius with a seek bar, then sends the centre, radius, zoom and name to the server.
 * onCreate takes the starting centre and radius from the fence being edited or from the device's
 * position. After that, the map callbacks redraw the circle in pixels whenever the camera moves,
 * because the same radius in metres covers a different number of pixels at each zoom. The centre
 * is never stored while editing; it is always read back from the map's screen centre. A save waits
 * for the EditFence reply on the event bus before the screen closes.
 */
package com.fennovel.app.modules.device;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.FenceView;
import com.fennovel.map.Map;
import com.fennovel.map.MapChange;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;
import com.google.android.gms.maps.model.LatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * 新建/编辑圆形围栏: the fence is the circle FenceView draws in the middle of the map; the map is
 * dragged under it to move the centre and the seek bar sets the radius. Extras: "imei" (the device
 * a new fence is for, "" from the fence manager), "geobean" (the fence to edit), "alertType",
 * "latlng" (the device's position, the first centre of a new fence). A save returns result code 99.
 */
@ContentView(R.layout.fence_add_or_edit_activity)
public class FenceAddOrEditActivity extends BaseActivity implements OnMapReadyCallback, OnMapStatusChangeCallBack {

    private static final int MIN_RADIUS = 100;// 最小半径(米)
    private static final int MAX_RADIUS = 5000;// 最大半径(米)
    private static final int DEFAULT_RADIUS = 500;
    /**
     * Used when the intent carries no alertType; the value is passed unchanged as the last
     * EditFence argument.
     */
    private static final String CIRCLE_ALERT_TYPE = "1";// 圆形围栏; 多边形为 "2"

    @ViewInject(R.id.map)
    FrameLayout mMapContainer;
    @ViewInject(R.id.fence_view)
    FenceView mFenceView;// 盖在地图上的围栏圆
    @ViewInject(R.id.fence_name_edit)
    EditText mNameEdit;
    @ViewInject(R.id.fence_radius_seekbar)
    SeekBar mRadiusBar;

    private Map mMap;
    private String mImei;
    private GEOBean mGeoBean;
    private String mAlertType;
    /**
     * Only the first camera target. Once the map is dragged this value goes stale, and the centre
     * comes from getCenter instead.
     */
    private MyLatLng mCenter;// 初始中心
    /**
     * Radius in metres. The clamp on load and the seek bar's range keep it within
     * MIN_RADIUS..MAX_RADIUS.
     */
    private int mRadius = DEFAULT_RADIUS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent, so the later EditFence reply reaches
        // onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        mImei = extras.getString("imei");
        mGeoBean = (GEOBean) extras.getSerializable("geobean");
        mAlertType = extras.getString("alertType", CIRCLE_ALERT_TYPE);
        if (mGeoBean != null) {
            // geom is "lng,lat"
            String[] lngLat = mGeoBean.geom.split(",");
            // Index 1 is the latitude and index 0 the longitude, so "113.9,22.5" gives latitude
            // 22.5 and longitude 113.9.
            mCenter = new MyLatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
            // A stored radius outside the bar's range is clamped into it, so 50 becomes 100 and
            // 8000 becomes 5000. This keeps setProgress from getting a negative or too large
            // value; the int cast drops any fraction.
            mRadius = Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, (int) mGeoBean.radius));
            mNameEdit.setText(mGeoBean.geoname);
        } else {
            LatLng latLng = extras.getParcelable("latlng");
            // With no latlng extra, a new fence starts at the position held in GlobalData.
            mCenter = latLng != null ? new MyLatLng(latLng.latitude, latLng.longitude) : GlobalData.getLatLng();
            mNameEdit.setText(getString(R.string.common_def_fence_name));
        }
        // The bar's value is an offset from MIN_RADIUS, so the maximum is 4900 and a 500 m radius
        // is progress 400. The listener is attached only after setProgress, so this initial value
        // triggers no redraw.
        mRadiusBar.setMax(MAX_RADIUS - MIN_RADIUS);
        mRadiusBar.setProgress(mRadius - MIN_RADIUS);
        mRadiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Redraws at every step of a drag, but the zoom changes only in
                // onStopTrackingTouch, so the camera stays still under the finger.
                mRadius = MIN_RADIUS + progress;
                drawFence();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                zoomToFence();
            }
        });
        // mMap is null before this line and again after onDestroy, which is why drawFence checks
        // for it.
        mMap = new Map();
        mMap.getMap(this, mMapContainer, savedInstanceState);
        mMap.setOnMapReadyCallback(this);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.common_fence));
        getNavigation().setShowRightImage(false);
        getNavigation().setShowRightButton(true);
        getNavigation().getRightButton().setText(getString(R.string.common_save_text));
        getNavigation().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public void onMapReady() {
        mMap.hideZoomControls();
        mMap.setOnMapStatusChangeCallBack(this);
        // Zoom 15 is only a starting point; zoomToFence adjusts it once the circle has a pixel
        // radius.
        mMap.moveCamera(new MyCameraUpdate().newLatLngZoom(mCenter, 15));
        // Posted so it runs after layout. Before layout, mFenceView and the map container measure
        // zero, which would put the circle and the projected centre at the top-left corner.
        mFenceView.post(new Runnable() {
            @Override
            public void run() {
                drawFence();
                zoomToFence();
            }
        });
    }

    /** 地图中心, 即围栏中心 */
    private MyLatLng getCenter() {
        // Projects the pixel in the middle of the map container to a coordinate. The circle is
        // drawn at the middle of mFenceView, so the two agree while the overlay covers the same
        // area as the map.
        return mMap.getProjection().fromScreenLocation(new Point(mMapContainer.getWidth() / 2, mMapContainer.getHeight() / 2));
    }

    /** 按当前缩放把半径换成像素画圆 */
    private void drawFence() {
        if (mMap == null) {
            return;
        }
        mFenceView.mCx = mFenceView.getWidth() / 2f;
        mFenceView.mCy = mFenceView.getHeight() / 2f;
        mFenceView.setXY();
        // The radius in metres is converted at the current centre and zoom, so the pixel radius
        // changes with every camera move while mRadius stays the same.
        mFenceView.mRadius = MapUtil.metersToEquatorPixels(mMap, getCenter(), mRadius);
        mFenceView.mRadiusText = mRadius;
        mFenceView.invalidate();
    }

    /** 缩放地图使围栏占屏幕宽度的1/8到1/2 */
    private void zoomToFence() {
        // Uses the pixel radius from the last drawFence, so drawFence must run first; both
        // onMapReady and the end of a seek-bar drag keep that order.
        MapUtil.zoom(getCenter(), mFenceView.mRadius, mMap, mRadius);
    }

    @Override
    public void onMapStatusChangeStart(MapChange mapChange) {
    }

    @Override
    public void onMapStatusChange(MapChange mapChange) {
        // Panning or zooming changes how many pixels the same radius covers, so the circle is
        // resized during the move and again when it ends.
        drawFence();
    }

    @Override
    public void onMapStatusChangeFinish(MapChange mapChange) {
        drawFence();
    }

    /** 保存: 空的 geonId 新建围栏 */
    private void save() {
        String name = mNameEdit.getText().toString().trim();
        // Blank or whitespace-only names stop the save here and send nothing.
        if (name.isEmpty()) {
            showToast(getString(R.string.fence_name_not_null));
            return;
        }
        // The centre is read at save time, so it reflects the last drag.
        MyLatLng center = getCenter();
        // An edit keeps the fence's current imeis, while a new fence uses the device from the
        // intent; a null becomes "" in the call below.
        String imeis = mGeoBean != null ? mGeoBean.imeis : mImei;
        // Arguments in order: fence id ("" creates a new one), zoom truncated to an int, name,
        // imeis, "lng,lat" (the same order onCreate parses geom), radius in metres, alert type.
        mSProxy.Method("EditFence", mGeoBean != null ? mGeoBean.geonId : "", String.valueOf((int) mMap.getZoom()), name,
                imeis == null ? "" : imeis, center.longitude + "," + center.latitude, "" + mRadius, mAlertType);
        showProgressDialog("");
    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("EditFence"))) {
            closeProgressDialog();
            PackageModel pm = event.getData();
            showToast(EventBusModel.getMsg(pm));
            // A success flag with a non-zero code shows the server's message and leaves the screen
            // open for another attempt.
            if (pm != null && pm.code == 0) {
                setResult(99);
                finish();
            }
        } else if (event.flag.equals(C.message.getFailureFlag("EditFence"))) {
            closeProgressDialog();
            // On a failed request the screen stays open with the fence unchanged.
            showToast(getString(R.string.common_network_error1));
        }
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
        EventBus.getDefault().unregister(this);
        mMap.onDestroy();
        // Cleared so that any later map callback hits the early return in drawFence.
        mMap = null;
        super.onDestroy();
    }
}
