/*
 * Launches external map apps for driving directions by building intent URIs from coordinates and
 * starting them with the stored context. If no installed app handles an intent, startActivity
 * throws ActivityNotFoundException, which these methods do not catch. Only goToBaiduMapNavigation
 * adds FLAG_ACTIVITY_NEW_TASK, so the others need an activity context.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public class NavigationUtil {
    Context mContext;
    
    public NavigationUtil(Context context) {
        mContext = context;
    }
    
    public void goToBaiduMapNavigation(double latitude,double lontitude) {
        
        Intent intent = null;
        // Origin and destination are both built from this one coordinate, with longitude written
        // before latitude.
        double y = lontitude;
        double x = latitude;
        StringBuilder sBuild = new StringBuilder();
        sBuild.append("intent://map/direction?");
        sBuild.append("origin=latlng:");
        sBuild.append(y).append(",").append(x);
        sBuild.append("|name:").append("我的位置");
        sBuild.append("&destination=latlng:");
        sBuild.append(y).append(",").append(x);
        sBuild.append("|name:").append("导航");
        sBuild.append("&mode=driving");
        sBuild.append("&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        try {
            intent = Intent.getIntent(sBuild.toString());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // NEW_TASK lets this start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    
    public void goToGoogleMapNavigation(double latitude,double longitude) {
        
        // Only the destination is given; the explicit class name sends the view to that map
        // activity and not to a browser.
        String uri = "daddr="+latitude+","+longitude;
        Uri intentUri = Uri.parse("http://maps.google.com/maps?"+uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
        intent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        mContext.startActivity(intent);
    }
    
    public void goToTenXunMapNavigation(double lat1, double lng1, double lat2,
            double lng2) {

        Intent intent = null;
        try {
            // Start and end coordinates go in as latitude then longitude, each pair joined with a
            // comma.
            intent = Intent
                    .getIntent("qqmap://map/routeplan?type=drive"
                            + "&from=我的位置&fromcoord="
                            + lat1
                            + ","
                            + lng1
                            + "&to=目标位置&tocoord="
                            + lat2
                            + ","
                            + lng2);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        mContext.startActivity(intent);
    }
    
    public void goToGaodeMapNavigation(String mLatitude,String mLontitude) {

        // The coordinates are passed as strings, unchanged, with fixed dev and style values;
        // setPackage limits the intent to that one app.
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
                .append("tujun").append("&lat=")
                .append(mLatitude).append("&lon=")
                .append(mLontitude).append("&dev=")
                .append(1).append("&style=")
                .append(2);
        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.autonavi.minimap");
        mContext.startActivity(intent);
    }
    
}
