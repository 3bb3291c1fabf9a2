/*
 * Overlay of map controls: checkboxes for map type, traffic and panorama, zoom buttons, a location
 * button and a scale label. The visibility of each control comes from XML attributes, and panorama
 * is always hidden on API 26 and above. Every click and check handler returns early until setMap
 * supplies a Map that does not report isNull. Zoom and map-type actions go straight to the Map,
 * while location and panorama are handed to callbacks the host must register first. After the
 * first layout pass the view records the total height of its visible controls for
 * getChildViewTotalHeight.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.map.Map;
import com.fennovel.map.MapChange;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;

/**
 * <p>
 * <strong>地图控制条</strong>
 * <br/>
 */
public class MapControlView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Passed to setPadding as raw pixels, unlike the two padding values below, which are converted
     * from dp.
     */
    public static final int DEFAULTPADDINGTOP = 6;
    /**
     * Computed when the class loads, using the application instance, so MainApplication must
     * already exist before MapControlView is first used.
     */
    public static final int DEFAULTPADDING = Functions
            .dip2px(MainApplication.getInstance(), 10);
    public static final int DEFAULTPADDINGBOTTOM = Functions
            .dip2px(MainApplication.getInstance(), 46);
    private Map mMap;
    private Context mContext;
    private boolean mChangeVisiable;
    private boolean mTrafficVisiable;
    private boolean mPanoramaVisiable;
    private boolean mZoomVisiable;
    private boolean mLocationVisiable;
    private CheckBox mCb_change;
    private CheckBox mCb_traffic;
    private CheckBox mCb_panorama;
    private ImageButton mIv_zoom_in;
    private ImageButton mIv_zoom_out;
    private ImageView mIv_location;
    private View mZoom;
    private LocationCallback mLocationCallback;
    private PanoramaCallback mPanoramaCallback;
    private boolean isAddClick = true;
    RelativeLayout changeParent;
    RelativeLayout trafficParent;
    RelativeLayout panoramaParent;
    /**
     * Read from the variablePadding attribute in pixels; it keeps 0 when the attribute is absent.
     */
    private float variablePadding = 0f;
    /**
     * Filled once by onGlobalLayout and stays 0 until the first layout pass has run.
     */
    private int mChildViewTotalHeight;
    private View mLinView;
    private TextView mTvScale;

    public MapControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before the edit-mode return so the layout editor preview also shows the padding.
        setPadding(DEFAULTPADDING, DEFAULTPADDINGTOP, DEFAULTPADDING,
                DEFAULTPADDINGBOTTOM);
        mContext = context;
        if (isInEditMode()) {
            return;
        }
        TypedArray attr = getResources().obtainAttributes(attrs,
                R.styleable.MapControlView);
        // Every visibility attribute defaults to true, so a control is hidden only when the XML
        // sets its flag to false.
        mChangeVisiable = attr.getBoolean(R.styleable.MapControlView_changeVisiable,
                true);
        mTrafficVisiable = attr.getBoolean(R.styleable.MapControlView_trafficVisiable,
                true);
        mPanoramaVisiable = attr.getBoolean(R.styleable.MapControlView_panoramaVisiable,
                true);
        mZoomVisiable = attr.getBoolean(R.styleable.MapControlView_zoomVisiable,
                true);
        mLocationVisiable = attr.getBoolean(R.styleable.MapControlView_locationVisiable,
                true);
        variablePadding = attr.getDimension(R.styleable.MapControlView_variablePadding,
                variablePadding);
        attr.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mapcontralview, this, true);
        mCb_change = (CheckBox) view.findViewById(R.id.id_change);
        mCb_traffic = (CheckBox) view.findViewById(R.id.id_traffic);
        mCb_panorama = (CheckBox) view.findViewById(R.id.id_panorama);
        mIv_zoom_in = (ImageButton) view.findViewById(R.id.id_zoom_in);
        mIv_zoom_out = (ImageButton) view.findViewById(R.id.id_zoom_out);
        mIv_location = (ImageView) view.findViewById(R.id.id_location);
        mZoom = findViewById(R.id.id_zoom);
        changeParent = (RelativeLayout) view.findViewById(R.id.change_parent);
        trafficParent = (RelativeLayout) view.findViewById(R.id.traffic_parent);
        panoramaParent = (RelativeLayout) view.findViewById(R.id.panorama_parent);
        mLinView = findViewById(R.id.scale_line);
        mTvScale = (TextView) view.findViewById(R.id.tv_scale);
        if (!mChangeVisiable)
            changeParent.setVisibility(View.GONE);
        if (!mTrafficVisiable)
            trafficParent.setVisibility(View.GONE);
        if (!mPanoramaVisiable)
            panoramaParent.setVisibility(View.GONE);
        if (!mZoomVisiable)
            mZoom.setVisibility(View.GONE);
        if (!mLocationVisiable)
            mIv_location.setVisibility(View.GONE);
        // Overrides the attribute: on API 26 and above the panorama control is hidden even when
        // panoramaVisiable is true, and onCheckedChanged ignores it as well.
        if (isOreo()) {
            panoramaParent.setVisibility(View.GONE);
        }
        mCb_change.setOnCheckedChangeListener(this);
        mCb_traffic.setOnCheckedChangeListener(this);
        mCb_panorama.setOnCheckedChangeListener(this);
        mIv_zoom_in.setOnClickListener(this);
        mIv_zoom_out.setOnClickListener(this);
        mIv_location.setOnClickListener(this);

        // The height total needs measured child sizes, which exist only after layout, so that work
        // is deferred to onGlobalLayout.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes the sum run only once; otherwise every later layout
        // would keep adding onto mChildViewTotalHeight.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Each visible checkbox row adds its height plus DEFAULTPADDING as spacing, while the zoom
        // block adds only its height. Example: change and traffic rows of 40 px, a DEFAULTPADDING
        // of 20 px, a zoom block of 80 px and panorama turned off give 40+20+40+20+80 = 200.
        if (mChangeVisiable) {
            mChildViewTotalHeight += changeParent.getMeasuredHeight() + DEFAULTPADDING;
        }
        if (mTrafficVisiable) {
            mChildViewTotalHeight += trafficParent.getMeasuredHeight() + DEFAULTPADDING;
        }
        if (mPanoramaVisiable) {
            mChildViewTotalHeight += panoramaParent.getMeasuredHeight() + DEFAULTPADDING;
        }
        if (mZoomVisiable) {
            mChildViewTotalHeight += mZoom.getMeasuredHeight();
        }
    }

    /**
     * Only stores the map. Unlike setMap(Map) it registers no status callback, so the zoom buttons
     * are refreshed only by this view's own zoom clicks.
     */
    public void setMap(Map map, boolean notChangeConfig) {
        this.mMap = map;
    }

    public void setMap(Map map) {
        this.mMap = map;
        // Keeps the zoom buttons in step with zoom changes from gestures, not just from the
        // buttons here.
        this.mMap.setOnMapStatusChangeCallBack(new OnMapStatusChangeCallBack() {

            @Override
            public void onMapStatusChangeStart(MapChange mapChange) {

            }

            @Override
            public void onMapStatusChange(MapChange mapChange) {
                controlZoom();
            }

            @Override
            public void onMapStatusChangeFinish(MapChange mapChange) {
            }
        });
    }

    private void setScaleText() {
        if (mMap == null)
            return;
        mTvScale.setText(getScaleText((int) mMap.getZoom()));
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mLinView.getLayoutParams();
        layoutParams.width = mTvScale.getMeasuredWidth();
        layoutParams.height = mTvScale.getMeasuredHeight();
        mLinView.setLayoutParams(layoutParams);
        Log.e("lzx", "setScaleText ====================");
    }

    /**
     * Enables both buttons first and then disables at most one, so a button disabled at a limit
     * comes back once the zoom moves away. Example: at max zoom, zoom-in is disabled; after a
     * zoom-out, the next call enables it again.
     */
    public void controlZoom() {
        if (mMap == null || mMap.isNull())
            return;
        mIv_zoom_out.setImageResource(R.drawable.main_home_map_scale_out_selector);
        mIv_zoom_out.setEnabled(true);
        mIv_zoom_in.setImageResource(R.drawable.main_home_map_scale_in_selector);
        mIv_zoom_in.setEnabled(true);

        // Only one branch can run, so at most one button ends up disabled.
        if (mMap.getZoom() >= mMap.getMainMap().getMaxZoomLevel()) {
            mIv_zoom_in.setImageResource(R.drawable.main_home_map_scale_p_in);
            mIv_zoom_in.setEnabled(false);
        } else if (mMap.getZoom() <= mMap.getMainMap().getMinZoomLevel()) {
            mIv_zoom_out.setImageResource(R.drawable.main_home_map_scale_p_out);
            mIv_zoom_out.setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mMap == null || mMap.isNull())
            return;
        // The checked state is pushed to the map and never read back from it, so a checkbox and
        // the map stay in step only while changes go through this view.
        switch (buttonView.getId()) {
            case R.id.id_change: // 卫星地图
                if (isChecked) {
                    mMap.setMapType(2);
                } else {
                    mMap.setMapType(1);
                }
                break;
            case R.id.id_traffic: // 路况
                if (isChecked) {
                    mMap.openTmc();
                } else
                    mMap.closeTmc();
                break;
            case R.id.id_panorama: // 开or关全景图
                // Ignored on API 26 and above, where the control is also hidden.
                if (isOreo())return;
                if (isChecked) {
                    // setPanoramaCallback must have been called before the box is toggled, or this
                    // throws NullPointerException.
                    mPanoramaCallback.openPanorama();
                } else {
                    mPanoramaCallback.closePanorama();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (mMap == null || mMap.isNull())
            return;
        switch (v.getId()) {
            case R.id.id_zoom_in:
                isAddClick = true;
                mMap.zoomIn();
                // Refreshes the buttons right away rather than relying on the map's status
                // callback, which setMap(Map, boolean) does not register.
                controlZoom();
                break;
            case R.id.id_zoom_out:
                isAddClick = false;
                mMap.zoomOut();
                controlZoom();
                break;
            case R.id.id_location:
                // Needs setLocationCallback to have been called first; with no callback this
                // throws NullPointerException.
                mLocationCallback.location();
                break;
            default:
                break;
        }
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.mLocationCallback = locationCallback;
    }

    public void setPanoramaCallback(PanoramaCallback panoramaCallback){
        this.mPanoramaCallback = panoramaCallback;
    }

    /**
     * Lets the host change the checkbox; a setChecked that changes the state reaches
     * onCheckedChanged just as a user toggle would.
     */
    public CheckBox getPanoramaControl(){
        return  this.mCb_panorama;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Returns 0 until the first layout pass has run.
     */
    public int getChildViewTotalHeight(){
        return mChildViewTotalHeight;
    }

    public interface LocationCallback {
        void location();
    }

    public interface PanoramaCallback{
        void openPanorama();
        void closePanorama();
    }

    public static boolean isOreo(){
        return Functions.getSDK_INT() >= 26;
    }

    /********************************************************
     * 根据地图现在的级别来显示比例尺的描述文字
     **********************************************************/
    private final int[] SCALES = {20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
    private final String[] SCALE_DESCS = {"5米", "10米", "20米", "50米", "100米", "200米", "500米", "1公里", "2公里", "5公里",
            "10公里", "20公里", "25公里", "50公里", "100公里", "200公里", "500公里", "1000公里"};
    /**
     * Picks the label at index max zoom minus zoomLevel minus 2. Example: a map max of 20 and a
     * zoomLevel of 17 give index 1, the second entry. Returns an empty string when no map is set.
     */
    public String getScaleText(int zoomLevel) {

        return mMap == null ? "" : SCALE_DESCS[(int) (mMap.getMaxZoomLevel() - zoomLevel - 2)];
    }
}
