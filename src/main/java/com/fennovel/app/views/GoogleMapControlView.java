/*
 * Overlay of Google Map controls, inflated into this RelativeLayout: map-type and traffic toggles,
 * zoom in and zoom out buttons, and a my-location button. XML attributes choose which controls are
 * shown. The controls act only after setMap supplies a map, and the location button forwards to
 * the callback given to setLocationCallback. After the first layout pass the view adds up the
 * heights of the chosen controls, which getChildViewTotalHeight returns.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;

/**
 * 地图控制 切换  路况  缩放 当前定位位置
 */
public class GoogleMapControlView extends RelativeLayout implements CheckBox.OnCheckedChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * These visibility flags come from XML attributes and default to true when an attribute is
     * absent.
     */
    private boolean mChangeVisiable;
    private boolean mTrafficVisiable;
    private boolean mPanoramaVisiable;
    private boolean mZoomVisiable;
    private boolean mLocationVisiable;
    private float variablePadding = 0;
    /**
     * These padding constants are computed once, when the class loads, through dip2px with the
     * application instance.
     */
    public static final int DEFAULTPADDING = Functions.dip2px(MainApplication.getInstance(), 10);
    public static final int DEFAULTPADDINGBOTTOM = Functions.dip2px(MainApplication.getInstance(), 46);
    /**
     * Unlike the two constants above, this one is not passed through dip2px, so setPadding takes
     * it as raw pixels.
     */
    public static final int DEFAULTPADDINGTOP = 6;
    @SuppressWarnings("unused")
    private CheckBox mCb_change, mCb_traffic, mCb_panorama;
    private ImageButton mIv_zoom_in, mIv_zoom_out;
    private ImageView mIv_location;
    private GoogleMap mGoogleMap;
    private View mZoom, mLinView;
    private TextView mTvScale;
    RelativeLayout changeParent, trafficParent, panoramaParent;
    private Context mContext;

    private int mChildViewTotalHeight;//地图控件总高度  3个checkbox+放大缩小icon

    public static boolean isOreo() {
        return Functions.getSDK_INT() >= 26;
    }

    public GoogleMapControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(DEFAULTPADDING, DEFAULTPADDINGTOP, DEFAULTPADDING, DEFAULTPADDINGBOTTOM);
        this.mContext = context;
        // In edit mode (layout preview) attribute reading, inflation and listener registration are
        // all skipped, and every child field stays null.
        if (!isInEditMode()) {
            Resources resources = getResources();
            TypedArray typedArray = resources.obtainAttributes(attrs, R.styleable.MapControlView);
            mChangeVisiable = typedArray.getBoolean(R.styleable.MapControlView_changeVisiable, true);
            mTrafficVisiable = typedArray.getBoolean(R.styleable.MapControlView_trafficVisiable, true);
            mPanoramaVisiable = typedArray.getBoolean(R.styleable.MapControlView_panoramaVisiable, true);
            mZoomVisiable = typedArray.getBoolean(R.styleable.MapControlView_zoomVisiable, true);
            mLocationVisiable = typedArray.getBoolean(R.styleable.MapControlView_locationVisiable, true);
            variablePadding = typedArray.getDimension(R.styleable.MapControlView_variablePadding, 0);
            // The TypedArray must be recycled after the values are read, and nothing reads from it
            // afterwards.
            typedArray.recycle();

            LayoutInflater inflater = LayoutInflater.from(context);
            // With attachToRoot set to true, inflate returns this view itself, so lookups through
            // mapControlView and through findViewById search the same children.
            View mapControlView = inflater.inflate(R.layout.mapcontralview, this, true);
            mCb_change = mapControlView.findViewById(R.id.id_change);
            mCb_traffic = mapControlView.findViewById(R.id.id_traffic);
            mCb_panorama = mapControlView.findViewById(R.id.id_panorama);
            mIv_zoom_in = mapControlView.findViewById(R.id.id_zoom_in);
            mIv_zoom_out = mapControlView.findViewById(R.id.id_zoom_out);
            mIv_location = mapControlView.findViewById(R.id.id_location);
            mZoom = findViewById(R.id.id_zoom);
            changeParent = mapControlView.findViewById(R.id.change_parent);
            trafficParent = mapControlView.findViewById(R.id.traffic_parent);
            panoramaParent = mapControlView.findViewById(R.id.panorama_parent);
            mLinView = findViewById(R.id.scale_line);
            mTvScale = mapControlView.findViewById(R.id.tv_scale);
            if (!mChangeVisiable) {
                changeParent.setVisibility(GONE);
            }
            if (!mTrafficVisiable) {
                trafficParent.setVisibility(GONE);
            }
            if (!mPanoramaVisiable) {
                panoramaParent.setVisibility(GONE);
            }
            if (!mZoomVisiable) {
                mZoom.setVisibility(GONE);
            }
            if (!mLocationVisiable) {
                mIv_location.setVisibility(GONE);
            }
            // panorama is always hidden
            panoramaParent.setVisibility(GONE);
            mCb_change.setOnCheckedChangeListener(this);
            mCb_traffic.setOnCheckedChangeListener(this);
            mCb_panorama.setOnCheckedChangeListener(this);
            mIv_zoom_in.setOnClickListener(this);
            mIv_zoom_out.setOnClickListener(this);
            mIv_location.setOnClickListener(this);
            // Heights are only known after measurement, so the total is computed in onGlobalLayout
            // and not here.
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so the total is summed only once, because later layout
        // passes would otherwise add the heights again.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Example: with change and traffic shown at 40 px each, DEFAULTPADDING of 10 px, panorama
        // flagged off and zoom at 80 px, the total is 40+10+40+10+80 = 180.
        if (mChangeVisiable) {
            mChildViewTotalHeight += (changeParent.getMeasuredHeight() + DEFAULTPADDING);
        }
        if (mTrafficVisiable) {
            mChildViewTotalHeight += (trafficParent.getMeasuredHeight() + DEFAULTPADDING);
        }
        if (mPanoramaVisiable) {
            mChildViewTotalHeight += (panoramaParent.getMeasuredHeight() + DEFAULTPADDING);
        }
        if (mZoomVisiable) {
            mChildViewTotalHeight += mZoom.getMeasuredHeight();
        }
    }

    public void setMap(GoogleMap map) {
        this.mGoogleMap = map;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Until setMap is called, toggling changes only the checkbox state and the map is left
        // untouched.
        if (mGoogleMap == null) return;
        switch (compoundButton.getId()) {
            // Checked selects the satellite map type, and unchecked returns to the normal type.
            case R.id.id_change:
                if (isChecked) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.id_traffic:
                LogUtil.i("id_traffic isChecked " + isChecked);
                if (isChecked) {
                    mGoogleMap.setTrafficEnabled(true);
                } else {
                    mGoogleMap.setTrafficEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (mGoogleMap == null) return;
        switch (view.getId()) {
            case R.id.id_zoom_in:
                float now = mGoogleMap.getCameraPosition().zoom;
                float max = mGoogleMap.getMaxZoomLevel();
                LogUtil.i("id_traffic id_zoom_in now  " + now + " max " + max);
                // At or above the maximum zoom nothing happens. Otherwise the camera animates one
                // level in, for example from 15 to 16.
                if (now >= max) return;
                CameraUpdate cu_in = CameraUpdateFactory.zoomTo(now + 1);
                mGoogleMap.animateCamera(cu_in);
                controlZoom();
                break;
            case R.id.id_zoom_out:
                now = mGoogleMap.getCameraPosition().zoom;
                // Here max holds the minimum zoom level, so zoom-out stops at or below that floor.
                max = mGoogleMap.getMinZoomLevel();
                LogUtil.i("id_traffic id_zoom_out now  " + now + " max " + max);
                if (now <= max) return;
                CameraUpdate cu_out = CameraUpdateFactory.zoomTo(now - 1);
                mGoogleMap.animateCamera(cu_out);
                controlZoom();
                break;
            case R.id.id_location:
                // setLocationCallback must have been called before this button is used, because
                // the callback is invoked directly.
                mLocationCallback.location();
                break;
            default:
                break;
        }
    }

    public void controlZoom() {
    }

    private final int scales[] = {
            20, 50, 100, 200, 500, 1000, 2000,
            5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};

    /**
     * The index from getScaleText selects one of these eighteen labels, from finest to coarsest.
     */
    private final String scaleDesc[] = {
            "5米", "10米", "20米", "50米", "100米", "200米", "500米",
            "1公里", "2公里", "5公里", "10公里", "20公里", "25公里", "50公里", "100公里", "200公里", "500公里", "1000公里"};

    /**
     * The index is the maximum zoom minus position minus 2, e.g. a maximum of 21 and a position of
     * 10 gives 9; a negative index is treated as 0, and it must not exceed 17 or the lookup throws.
     */
    public String getScaleText(int position) {
        // Returns an empty string until a map is set. The float difference is truncated toward
        // zero by the int cast before it is clamped at 0.
        return mGoogleMap == null ? "" : scaleDesc[Math.max(0, (int) (mGoogleMap.getMaxZoomLevel() - position - 2))];
    }

    private LocationCallback mLocationCallback;
    public void setLocationCallback(LocationCallback locationCallback) {
        this.mLocationCallback = locationCallback;
    }

    /**
     * Implemented by the host to react when the location button is clicked while a map is set.
     */
    public interface LocationCallback {
        void location();
    }

    /**
     * Returns the panorama checkbox even though its row is hidden. Its check changes still reach
     * onCheckedChanged, which takes the default branch and does nothing.
     */
    public CheckBox getPanoramaControl() {
        return mCb_panorama;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returns 0 until the first global layout has run.
     */
    public int getChildViewTotalHeight() {
        return mChildViewTotalHeight;
    }
}
