// Stand-in for the fennovel map SDK wrapper (not served by any registry): only the members this app calls.
package com.fennovel.map;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnJumpToNavigatorListener;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.map.listener.OnMyNaviInitListener;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.fennovel.map.listener.OnRoutePlanCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A map without map tiles: it keeps the camera (centre and zoom, Web Mercator), the markers, lines
 * and circles it is given and draws them on a plain background with a tile grid (MapCanvas).
 * Callbacks come on the main thread. Addresses are texts built from the coordinates, this phone's
 * position is the one MyLocation reports, routes are straight lines, and there is no street
 * panorama anywhere.
 */
public class Map {

    /** Activities of the navigation screens, kept by the screens themselves. */
    public static List<Activity> activityList = new ArrayList<>();

    private static final float DEFAULT_ZOOM = 12f;
    /** Radius drawn around a cell-tower (LBS) fix. */
    private static final double LBS_RADIUS_METRES = 500;
    private static final int ROUTE_COLOR = 0xFF3385FF;
    private static final int ROUTE_WIDTH = 8;

    /** The route last handed to turn-by-turn navigation, shown by getNavigationView. */
    private static MyLatLng sNaviStart;
    private static MyLatLng sNaviEnd;

    public View mMapView;
    public String locationString;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    final List<MyMarker> markers = new ArrayList<>();
    final List<MyPolyline> polylines = new ArrayList<>();
    final List<MyCircleOverlay> circles = new ArrayList<>();
    double centerLat;
    double centerLng;
    float zoom = DEFAULT_ZOOM;
    private float mMaxZoom = 21f;
    private float mMinZoom = 3f;
    int mapType = 1;
    boolean traffic;
    boolean showPhone = true;
    MyLatLng phone;
    View infoView;
    MyLatLng infoLatLng;
    int infoOffset;
    private MyCameraUpdate mPendingBounds;
    private boolean mReady;
    private boolean mDestroyed;
    private boolean mNaviInited;
    private OnLocationListener mLocationListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapStatusChangeCallBack mStatusCallBack;
    private OnPanoramaReadyCallback mPanoramaCallback;
    private OnJumpToNavigatorListener mJumpListener;

    /** The stand-in needs no SDK start-up. */
    public static void init(Context context) {
    }

    /** Puts a map view into the container (a ViewGroup) and returns it. */
    public View getMap(Activity activity, View container, Bundle savedInstanceState) {
        MapCanvas canvas = new MapCanvas(activity, this);
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(canvas, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mMapView = canvas;
        post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
            }
        });
        return canvas;
    }

    public Map getMainMap() {
        return this;
    }

    public boolean isNull() {
        return mMapView == null;
    }

    public void setOnMapReadyCallback(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                callback.onMapReady();
            }
        });
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    private void post(final Runnable task) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    task.run();
                }
            }
        });
    }

    // ---- lifecycle: the stand-in has no SDK state to pause or save ----

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, boolean superResult) {
        return superResult;
    }

    public void onDestroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        clear();
        mLocationListener = null;
        mMarkerClickListener = null;
        mStatusCallBack = null;
        mPanoramaCallback = null;
        mJumpListener = null;
    }

    /** The stand-in map shows no zoom buttons of its own. */
    public void hideZoomControls() {
    }

    // ---- this phone's position ----

    public void setOnLocationListener(OnLocationListener listener) {
        mLocationListener = listener;
        takeFix();
    }

    public void setIsShowPhone(boolean show) {
        showPhone = show;
        redraw();
    }

    /** Takes a fix of this phone, shows it on the map and reports it to the location listener. */
    public void myLocation() {
        takeFix();
    }

    private void takeFix() {
        post(new Runnable() {
            @Override
            public void run() {
                phone = MyLocation.fix();
                redraw();
                if (mLocationListener != null) {
                    mLocationListener.onLocationResult(phone, phone.address);
                }
            }
        });
    }

    /** Centres the map on the position; null is ignored. */
    public void location(MyLatLng latLng) {
        if (latLng == null) {
            return;
        }
        centerLat = latLng.latitude;
        centerLng = latLng.longitude;
        cameraChanged();
    }

    public static void getAddress(Context context, final MyLatLng latLng, final OnGetAddressCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onGetAddress(addressOf(latLng));
            }
        });
    }

    static String addressOf(MyLatLng latLng) {
        return latLng == null ? "" : String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude);
    }

    // ---- listeners ----

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapStatusChangeCallBack(OnMapStatusChangeCallBack callBack) {
        mStatusCallBack = callBack;
    }

    void markerClicked(MyMarker marker) {
        if (mMarkerClickListener != null) {
            mMarkerClickListener.onMarkerClick(marker);
        }
    }

    // ---- camera ----

    public MyProjection getProjection() {
        return new MyProjection(this, mReady);
    }

    public void animateCamera(MyCameraUpdate update) {
        moveCamera(update);
    }

    /** Moves at once; the stand-in does not animate over the duration (ms). */
    public void animateCamera(MyCameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    public void moveCamera(MyCameraUpdate update) {
        if (update.bounds != null) {
            if (width() == 0 || height() == 0) {
                mPendingBounds = update;
                return;
            }
            fitBounds(update.bounds);
        }
        if (update.target != null) {
            centerLat = update.target.latitude;
            centerLng = update.target.longitude;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = clampZoom(update.zoom);
        }
        zoom = clampZoom(zoom + update.zoomBy);
        cameraChanged();
    }

    /** Called by the view once it has a size, to apply a bounds move that needed one. */
    void onViewSized() {
        if (mPendingBounds != null) {
            MyCameraUpdate update = mPendingBounds;
            mPendingBounds = null;
            moveCamera(update);
        }
    }

    private void fitBounds(MyLatLngBounds bounds) {
        centerLat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
        centerLng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
        double dx = Math.abs(worldX(bounds.northeast.longitude, 256) - worldX(bounds.southwest.longitude, 256));
        double dy = Math.abs(worldY(bounds.northeast.latitude, 256) - worldY(bounds.southwest.latitude, 256));
        double zx = dx > 0 ? Math.log(width() * 0.8 / dx) / Math.log(2) : mMaxZoom;
        double zy = dy > 0 ? Math.log(height() * 0.8 / dy) / Math.log(2) : mMaxZoom;
        zoom = clampZoom((float) Math.min(zx, zy));
    }

    public float getZoom() {
        return zoom;
    }

    public float getMaxZoomLevel() {
        return mMaxZoom;
    }

    public float getMinZoomLevel() {
        return mMinZoom;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        mMaxZoom = max;
        mMinZoom = min;
        zoom = clampZoom(zoom);
        cameraChanged();
    }

    public void zoomIn() {
        zoom = clampZoom(zoom + 1);
        cameraChanged();
    }

    public void zoomOut() {
        zoom = clampZoom(zoom - 1);
        cameraChanged();
    }

    private float clampZoom(float value) {
        return Math.max(mMinZoom, Math.min(mMaxZoom, value));
    }

    /** 1 normal, 2 satellite. */
    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public void openTmc() {
        traffic = true;
        redraw();
    }

    public void closeTmc() {
        traffic = false;
        redraw();
    }

    private void cameraChanged() {
        redraw();
        if (mStatusCallBack != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mStatusCallBack != null) {
                        MapChange change = new MapChange();
                        mStatusCallBack.onMapStatusChangeStart(change);
                        mStatusCallBack.onMapStatusChange(change);
                        mStatusCallBack.onMapStatusChangeFinish(change);
                    }
                }
            });
        }
    }

    /** Moves the centre by a number of pixels, as a finger drag does. */
    void panBy(float dx, float dy, int stage) {
        MyLatLng center = fromScreen(width() / 2.0 + dx, height() / 2.0 + dy);
        centerLat = center.latitude;
        centerLng = center.longitude;
        redraw();
        if (mStatusCallBack != null) {
            MapChange change = new MapChange();
            if (stage == 0) {
                mStatusCallBack.onMapStatusChangeStart(change);
            } else if (stage == 1) {
                mStatusCallBack.onMapStatusChange(change);
            } else {
                mStatusCallBack.onMapStatusChangeFinish(change);
            }
        }
    }

    // ---- projection (Web Mercator, 256 px world at zoom 0) ----

    int width() {
        return mMapView != null ? mMapView.getWidth() : 0;
    }

    int height() {
        return mMapView != null ? mMapView.getHeight() : 0;
    }

    private double scale() {
        return 256 * Math.pow(2, zoom);
    }

    private static double worldX(double lng, double scale) {
        return (lng + 180) / 360 * scale;
    }

    private static double worldY(double lat, double scale) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }

    Point toScreen(MyLatLng latLng) {
        double scale = scale();
        return new Point(
                (int) Math.round(worldX(latLng.longitude, scale) - worldX(centerLng, scale) + width() / 2.0),
                (int) Math.round(worldY(latLng.latitude, scale) - worldY(centerLat, scale) + height() / 2.0));
    }

    MyLatLng fromScreen(double x, double y) {
        double scale = scale();
        double wx = worldX(centerLng, scale) + x - width() / 2.0;
        double wy = worldY(centerLat, scale) + y - height() / 2.0;
        double lng = wx / scale * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / scale))));
        return new MyLatLng(lat, lng);
    }

    /** Pixel offset of the world tile grid, for drawing it. */
    double gridOffsetX() {
        return width() / 2.0 - worldX(centerLng, scale());
    }

    double gridOffsetY() {
        return height() / 2.0 - worldY(centerLat, scale());
    }

    /** Metres per pixel at a latitude. */
    double metresPerPixel(double lat) {
        return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * 6378137 / scale();
    }

    // ---- overlays ----

    public MyMarker addMarker(MyMarkerOptions options) {
        MyMarker marker = new MyMarker(this, options.position, options.icon);
        markers.add(marker);
        redraw();
        return marker;
    }

    public MyPolyline addPolyline(MyPolylineOptions options) {
        MyPolyline polyline = new MyPolyline(this, options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    /** The accuracy circle of a cell-tower fix around the position. */
    public MyCircleOverlay drawCircle(MyLatLng latLng) {
        MyCircleOverlay circle = new MyCircleOverlay(this, latLng, LBS_RADIUS_METRES);
        circles.add(circle);
        redraw();
        return circle;
    }

    /** Removes all markers, lines, circles and the info window. */
    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
        if (infoView != null && mMapView instanceof ViewGroup) {
            ((ViewGroup) mMapView).removeView(infoView);
        }
        infoView = null;
        infoLatLng = null;
        redraw();
    }

    void remove(MyPolyline polyline) {
        polylines.remove(polyline);
        redraw();
    }

    void remove(MyCircleOverlay circle) {
        circles.remove(circle);
        redraw();
    }

    void bringToFront(MyMarker marker) {
        if (markers.remove(marker)) {
            markers.add(marker);
            redraw();
        }
    }

    /** Shows the view above the position, its bottom yOffset pixels from it (negative is up). */
    public void showWindowInfo(MyLatLng latLng, View view, int yOffset) {
        if (!(mMapView instanceof ViewGroup)) {
            return;
        }
        ViewGroup canvas = (ViewGroup) mMapView;
        if (infoView != null) {
            canvas.removeView(infoView);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        infoView = view;
        infoLatLng = latLng;
        infoOffset = yOffset;
        canvas.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void redraw() {
        if (mMapView != null) {
            if (infoView != null) {
                mMapView.requestLayout();
            }
            mMapView.invalidate();
        }
    }

    // ---- street panorama: the stand-in has none ----

    public void initPanorama(Context context, View panoramaView, Bundle savedInstanceState) {
    }

    public void setOnPanoramaReadyCallback(OnPanoramaReadyCallback callback) {
        mPanoramaCallback = callback;
    }

    public boolean isHavePanorama(MyLatLng latLng) {
        return false;
    }

    /** There is no panorama view to show. */
    public void showPanoramaView() {
    }

    /** Reports that no panorama can be loaded at the position (longitude first). */
    public void showPanorama(final double lng, final double lat) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mPanoramaCallback != null) {
                    mPanoramaCallback.onLoadPanoramaBegin();
                    mPanoramaCallback.onLoadPanoramaError("no panorama at " + lat + "," + lng);
                }
            }
        });
    }

    // ---- routes and navigation ----

    /**
     * Draws the route (a straight line between start and end markers) and reports its length in
     * metres; the first plan also fits the camera to it. Without both ends it fails.
     */
    public void routePlan(final MyLatLng start, final MyLatLng end, final int startIconRes, final int endIconRes,
                          int routeMode, final boolean isFirst, final OnRoutePlanCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (start == null || end == null) {
                    callback.onFailure();
                    return;
                }
                drawRoute(start, end, new MyBitmapDescriptor(startIconRes), new MyBitmapDescriptor(endIconRes));
                if (isFirst) {
                    moveCamera(new MyCameraUpdate().newLatLngBounds(boundsOf(start, end)));
                }
                callback.onSuccess((int) Math.round(distance(start.latitude, start.longitude, end.latitude, end.longitude)));
            }
        });
    }

    private void drawRoute(MyLatLng start, MyLatLng end, MyBitmapDescriptor startIcon, MyBitmapDescriptor endIcon) {
        List<MyLatLng> points = new ArrayList<>();
        points.add(start);
        points.add(end);
        addPolyline(new MyPolylineOptions().width(ROUTE_WIDTH).color(ROUTE_COLOR).addAll(points));
        addMarker(new MyMarkerOptions().position(start).icon(startIcon));
        addMarker(new MyMarkerOptions().position(end).icon(endIcon));
    }

    private static MyLatLngBounds boundsOf(MyLatLng a, MyLatLng b) {
        return new MyLatLngBounds(
                new MyLatLng(Math.min(a.latitude, b.latitude), Math.min(a.longitude, b.longitude)),
                new MyLatLng(Math.max(a.latitude, b.latitude), Math.max(a.longitude, b.longitude)));
    }

    /** Straight-line distance in metres. */
    public double getDistance(LatLng start, LatLng end) {
        return distance(start.latitude, start.longitude, end.latitude, end.longitude);
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    /** Starts the navigation engine: initStart, a successful key check, then initSuccess. */
    public void initNavigation(Activity activity, final OnMyNaviInitListener initListener,
                               OnJumpToNavigatorListener jumpListener) {
        mJumpListener = jumpListener;
        post(new Runnable() {
            @Override
            public void run() {
                initListener.initStart();
                initListener.onAuthResult(0, "");
                mNaviInited = true;
                initListener.initSuccess();
            }
        });
    }

    /** The stand-in engine has no voice or display settings. */
    public void initSetting() {
    }

    public boolean isNaviInited() {
        return mNaviInited;
    }

    /** Plans the route for navigation; then getNavigationView shows it. */
    public void routeplanToNavi(Activity activity, final MyLatLng start, final MyLatLng end) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mJumpListener == null) {
                    return;
                }
                if (mNaviInited && start != null && end != null) {
                    sNaviStart = start;
                    sNaviEnd = end;
                    mJumpListener.onJumpToNavigator();
                } else {
                    mJumpListener.onRoutePlanFailed();
                }
            }
        });
    }

    /** A map of the route last planned for navigation, or null when there is none. */
    public View getNavigationView(Activity activity) {
        if (sNaviStart == null || sNaviEnd == null) {
            return null;
        }
        View view = getMap(activity, null, null);
        drawNavigation();
        return view;
    }

    /** Moves the navigation route's end (the tracked vehicle) and redraws it. */
    public void resetNavigation(MyLatLng end) {
        sNaviEnd = end;
        if (mMapView != null && sNaviStart != null && end != null) {
            drawNavigation();
        }
    }

    private void drawNavigation() {
        clear();
        drawRoute(sNaviStart, sNaviEnd, null, null);
        moveCamera(new MyCameraUpdate().newLatLngBounds(boundsOf(sNaviStart, sNaviEnd)));
    }
}
