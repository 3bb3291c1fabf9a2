/*
 * Camera and projection helpers for the Map wrapper: fitting a set of points, toggling map type,
 * moving the camera so a marker sits below a popup, jumping to the last known location, stepping
 * the zoom until a distance fits the screen, meters-to-pixels conversion, and an off-screen test.
 * setLatLngBounds and zoom create Handlers with the no-argument constructor, so they must run on a
 * thread with a Looper, normally the main thread.
 */
package com.fennovel.app.common;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fennovel.app.GlobalData;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.Map;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLatLngBounds;
import com.fennovel.map.MyProjection;

import java.util.List;

/*
 * map 帮助类
 */
public class MapUtil {

	public static void setLatLngBounds(List<MyLatLng> data, final Map pMap, boolean animate) {
		// One point zooms to three levels below the maximum. The list must be non-empty with
		// non-null entries when there are several, because the extremes below are dereferenced.
		if (data.size() == 1) {
			if (data.get(0) != null) {
				pMap.animateCamera(new MyCameraUpdate().newLatLngZoom(data.get(0), pMap.getMaxZoomLevel() -3));
			}
			return;
		}
		MyLatLng latMax = null;
		MyLatLng latMin = null;
		MyLatLng lngMax = null;
		MyLatLng lngMin = null;
		for (int i = 0; i < data.size(); i++) {
			MyLatLng latLng = data.get(i);
			if (latMax == null) {
				// The first point seeds all four extremes. Example: points (10,20) and (12,18)
				// give southwest (10,18) and northeast (12,20).
				latMax = latMin = lngMax = lngMin = latLng;
				continue;
			}
			if (latLng.latitude > latMax.latitude) {
				latMax = latLng;
			}
			if (latLng.latitude < latMin.latitude) {
				latMin = latLng;
			}
			if (latLng.longitude > lngMax.longitude) {
				lngMax = latLng;
			}
			if (latLng.longitude < lngMin.longitude) {
				lngMin = latLng;
			}
		}
		MyLatLng southwest = new MyLatLng(latMin.latitude, lngMin.longitude);
		MyLatLng northeast = new MyLatLng(latMax.latitude, lngMax.longitude);
		MyLatLngBounds bounds = new MyLatLngBounds(southwest, northeast);

		MyCameraUpdate updata = new MyCameraUpdate().newLatLngBounds(bounds);
		pMap.animateCamera(updata);
		// 百度地图不再额外缩小
		if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
			return;
		}
		if (animate) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (pMap == null) {
						return;
					}
					pMap.zoomOut();
				}
			}, 1000);
		} else {
			if (pMap == null) {
				return;
			}
			pMap.zoomOut();
		}
	}

	/**
	 * 地图类型切换
	 */
	public static void changeMapType(Map pMap, View view) {
		// Toggles between type values 2 and 1; any value other than 2 becomes 2.
		if (pMap.getMapType() == 2) {
			pMap.setMapType(1);
		} else {
			pMap.setMapType(2);
		}
	}

	/**
	 * 移动marker到屏幕中心
	 */
	public static void moveMapWindowCenter(Map map, MyLatLng latLng, View popWindowView, int footerHeight) {
		// Measures the popup with no constraints to get its natural height before it has been laid
		// out.
		popWindowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int popInfoHeight = popWindowView.getMeasuredHeight();

		Point marker = map.getProjection().toScreenLocation(latLng);
		Point p;
		// Aims the camera at a point above the marker by half of popup plus footer height.
		// Example: marker y 800, popup 300, footer 100 gives center y 600, so after the animation
		// the marker is 200 px below the screen center.
		p = new Point(marker.x, marker.y - (popInfoHeight + footerHeight) / 2);
		MyLatLng position = map.getProjection().fromScreenLocation(p);
		map.animateCamera(new MyCameraUpdate().newLatLng(position), 1000);
	}

	/**
	 * 定位到当前位置，无位置时缩小地图
	 */
	public static void location(Map pMap) {
		// With no stored location it zooms out to level 4; otherwise it centers there at level 12.
		if (GlobalData.getLatLng() == null) {
			pMap.animateCamera(new MyCameraUpdate().zoomTo(4f));
		} else {
			pMap.animateCamera(new MyCameraUpdate().newLatLngZoom(GlobalData.getLatLng(), 12f));
		}
	}

	/**
	 * 调整缩放级别，直到给定米数对应的像素在屏幕宽度的1/8到1/2之间
	 */
	public static void zoom(final MyLatLng pLatLng, float pixels, final Map pMap, float pMeters) {
		// After each single zoom step, 200 ms later the handler recomputes the pixel width at the
		// new zoom and calls zoom again, until the width falls between one eighth and one half of
		// the screen width. Example: a width of 1080 accepts 135 to 540 pixels.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				removeMessages(0);
				zoom(pLatLng, metersToEquatorPixels(pMap, pLatLng, pMeters), pMap, pMeters);
			}
		};
		if (pixels > GlobalData.mScreenWidth / 2) {
			pMap.moveCamera(new MyCameraUpdate().zoomOut());
			mHandler.sendEmptyMessageDelayed(0, 200);
		} else if (pixels < GlobalData.mScreenWidth / 8) {
			pMap.moveCamera(new MyCameraUpdate().zoomIn());
			mHandler.sendEmptyMessageDelayed(0, 200);
		}
	}

	public static int metersToEquatorPixels(Map pMap, MyLatLng pLatLng, float metersOnTheGround) {
		if (pLatLng == null) {
			return 0;
		}
		// 取同纬度经度相差0.5度的两点，计算每度经度对应的米数
		Location loc1 = new Location("");
		loc1.setLatitude(pLatLng.latitude);
		loc1.setLongitude(pLatLng.longitude);
		Location loc2 = new Location("");
		loc2.setLatitude(pLatLng.latitude);
		loc2.setLongitude(pLatLng.longitude + 0.5);
		// The distance across 0.5 degrees of longitude, divided by 0.5, gives meters per degree of
		// longitude at this latitude, so meters below is a longitude offset in degrees.
		double mapMeterPerPixel = loc1.distanceTo(loc2) / 0.5;
		// 算出给像素值
		int pixels = 0;
		// 把米数转化为经度差
		double meters = metersOnTheGround / mapMeterPerPixel;
		// 取二点确定屏幕像素值并以象素作单位计算出给定像素值
		MyProjection projection = pMap.getProjection();
		Point p1 = projection.toScreenLocation(pLatLng);
		MyLatLng latLng2 = new MyLatLng(pLatLng.latitude, pLatLng.longitude + meters);
		Point p2 = projection.toScreenLocation(latLng2);
		// Only the horizontal pixel distance counts; a null position returns 0, which zoom treats
		// as too small and answers by zooming in.
		pixels = Math.abs(p2.x - p1.x);
		return pixels;
	}

	/**
	 * 判断point是否在view之外
	 */
	public static boolean isOutScreen(Point point, View view) {
		// A point exactly on an edge counts as inside.
		if (point.x < 0 || point.y < 0 || point.x > view.getWidth() || point.y > view.getHeight()) {
			return true;
		}
		return false;
	}
}
