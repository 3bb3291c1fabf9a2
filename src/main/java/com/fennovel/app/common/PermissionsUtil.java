/*
 * Checks a fixed list of runtime permissions for an Activity and requests the ones still denied.
 * Before the request, the first denied permission is inspected. If the system would show a
 * rationale, or this is the first check (a flag kept in the "config" preferences), the request
 * goes straight out. Otherwise a dialog also offers the app's settings page or exiting the app. A
 * separate helper reports whether any location provider is on.
 */
package com.fennovel.app.common;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {

    private static final int REQUEST_STATUS_CODE = 1;	
    private static final int REQUEST_PERMISSION_SETTING = 2; 
	
	private static String[] PERMISSIONS_GROUP = {
		Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.INTERNET,
        Manifest.permission.CAMERA,
	};

	 
	/**
	 * 检查并申请动态权限
	 */
	public static void checkAndRequestPermissions(final Activity activity){
		List<String> needsPermissions = new ArrayList<>();
        String[] requestPermissins;
        for(String permission:PERMISSIONS_GROUP){
        	// Only denied permissions are collected, so granted ones are never requested again.
        	if(ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED){
        		needsPermissions.add(permission);
        	}
        }
        requestPermissins = needsPermissions.toArray(new String[needsPermissions.size()]);
        
        // When every permission is already granted, nothing is shown or requested.
        if(requestPermissins.length>0){
            // Every branch ends in break, so only the first denied permission decides whether the
            // dialog appears.
            for(String requestPermission:needsPermissions){
                if(showRationaleUI(activity, requestPermission)) {
                    break;
                } else if (isAppFirstRun(activity)){
                    break;
                } else {
                	// This branch runs when no rationale would be shown and the first check has
                	// already passed.
                	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    				builder
    				.setMessage(MainApplication.getS(R.string.set_permission))
    				.setTitle(MainApplication.getS(R.string.warning))
                        .setIcon(R.drawable.logo)
    				.setPositiveButton(MainApplication.getS(R.string.toseting), new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						 Intent intent = new Intent();
		                     intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		                     Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
		                     intent.setData(uri);
		                     // Opens this app's details screen in system settings, where the
		                     // permissions can be granted by hand.
		                     activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
    					}
    				})
    				.setNegativeButton(MainApplication.getS(R.string.common_text_exit), new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
                            // Exiting clears the logged-in user, saves the app status as false and
                            // removes all notifications before the activity closes.
                            GlobalData.setUser(null);
                            SharedPre.getInstance(activity).saveAppstatus(false);
                            ((NotificationManager) activity.getSystemService(activity.NOTIFICATION_SERVICE)).cancelAll();
                            activity.finish();
    					}
    				})
    				.create().show();
                    break;
                }
            }
            // This runs right after the dialog appears, because show() does not block, so the
            // system prompt and the dialog can both be on screen.
            requestPermissions(activity, requestPermissins);
        }
	}
	
	/**
     * 判断用户是否拒绝过该权限(true为拒绝过 fasle为没拒绝过)
     */
    public static boolean showRationaleUI(Activity context,String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
    }

    /**
     * 发起权限申请
     */
    public static void requestPermissions(Activity context, String[] permissions) {
        ActivityCompat.requestPermissions(context, permissions, REQUEST_STATUS_CODE);
    }

    /**
     * 判断当前全部权限是否为首次申请
     */
    public static boolean isAppFirstRun(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // A missing key reads as true, so the first call returns true; every call writes false.
        boolean firstRun = preferences.getBoolean("first_run", true);
        if (firstRun) {
            editor.putBoolean("first_run", false);
            editor.commit();
            return true;
        } else {
            editor.putBoolean("first_run", false);
            editor.commit();
        }
        return false;
    }
    
    public static boolean isGpsOpen(Context context){
    	LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
		// A missing location service is reported as location being off.
		if (locationManager == null){
			return false;
		}
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either provider is enough: network location on with GPS off still returns true.
		if (gps || network){
			return true;
		}
		return false;
    }
}
