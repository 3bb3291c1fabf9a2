/*
 * Scans a QR code with the camera and treats the result as a device IMEI to be checked before
 * binding a vehicle. onCreate sets up the scan view, then asks for the camera permission; scanning
 * starts only if it is granted, and otherwise the screen closes. A decoded code stops scanning and
 * sends CheckImei. The EventBus reply either opens VehicleBindActivity with the returned IMEI and
 * closes this screen, or shows the message and resumes scanning. The flashlight button toggles the
 * torch and tracks its state in the ImageView tag, and the manual-input link leaves for
 * DeviceAddActivity.
 */
package com.fennovel.app.yunche.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.DeviceAddActivity;
import com.fennovel.scan.IJimiScanResult;
import com.fennovel.scan.view.JimiScanView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

/**
 * 二维码扫描界面
 */
public class MipcaActivityCapture extends BaseActivity implements IJimiScanResult, View.OnClickListener {

    /**
     * Assigned in initSCanBox; the permission callback, the reply handler and onDestroy all assume
     * it is set.
     */
    private JimiScanView mJimiScanView;

    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    private static final String TAG = MipcaActivityCapture.class.getSimpleName();

    private TextView tvHandInput;
    private ImageButton views_nav_menu_btn;

    private RxPermissions rxPermissions;

    private View  viewFlashlight;
    private ImageView ivFlash;
    private TextView tvHint;
    private int fromFlag;


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The torch is switched off before the scan view is torn down.
        mJimiScanView.closeFlashlight();
        mJimiScanView.onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void initView(Bundle savedInstanceState) {

        initSCanBox();

        fromFlag = getIntent().getIntExtra("fromFlag",0);
        views_nav_menu_btn=(ImageButton) findViewById(R.id.views_nav_menu_btn);
        views_nav_menu_btn.setOnClickListener(this);
        tvHandInput = (TextView) findViewById(R.id.tvHandInput);
        tvHandInput.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        EventBus.getDefault().register(this);
        rxPermissions=new RxPermissions(this);
        // initView has to run before the permission request, since the grant callback uses
        // mJimiScanView, which initSCanBox sets up.
        initView(savedInstanceState);
        initViewByIdAndListener();
        // On denial the screen finishes and a toast about the camera permission is shown; the
        // camera is never started in that case.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isOk) throws Exception {
                if (isOk) {
                    mJimiScanView.startCamera();
                    mJimiScanView.startSpotAndShowRect();
                } else {
                    finish();
                    Toast.makeText(getBaseContext(), R.string.camera_permission, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getCameraPermision() {
    }

    public void initViewByIdAndListener() {
        viewFlashlight = findViewById(R.id.viewFlashlight);
        ivFlash = (ImageView) findViewById(R.id.ivFlash);

        tvHint = (TextView) findViewById(R.id.tvHint);
        viewFlashlight.setOnClickListener(this);
    }



    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms pulse signals that a code was decoded.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Scanning is paused while the result is checked; the reply handler restarts it when the
        // check fails.
        mJimiScanView.stopSpot();
        Log.i(TAG, "result:" + result);
        vibrate();
        // An empty decode is reported with a toast, and scanning is not restarted here.
        if (result.equals("")) {
            Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            checkIMEIRes(result);
        }
    }

    private void checkIMEIRes(String imei){
        showProgressDialog(R.string.common_wait_text);

        // The request is sent only when GlobalData holds a user with an id.
        if(GlobalData.getUser() == null || GlobalData.getUser().id == null)return;

        mSProxy.Method("CheckImei", imei);
    }

    public void onEventMainThread(EventBusModel event) {
        // Replies are matched on both the flag and the caller name, so CheckImei replies meant for
        // other screens are ignored.
        if (event.flag.equals(C.message.getSuccessFlag("CheckImei")) &&
                           event.caller.equalsIgnoreCase("MipcaActivityCapture.checkIMEIRes")) {
            closeProgressDialog();
            // Code 0 hands the IMEI from the reply's data to VehicleBindActivity and closes the
            // scanner; any other code shows the server message and resumes spotting.
            if(event.getCode() == 0){
                String s = (String)event.getData().getData();
                Intent intent = new Intent(this, VehicleBindActivity.class);
                intent.putExtra("imei", s);
                startActivity(intent);
                finish();
            } else {
                String msg = event.getData().msg;
                LogUtil.d(TAG, msg);
                showToast(msg);
                mJimiScanView.startSpot();
            }
        } else if ("MipcaActivityCapture.checkIMEIRes".equalsIgnoreCase(event.caller)) {
            // Any other reply to this screen's CheckImei request is a failure.
            closeProgressDialog();
            mJimiScanView.startSpot();
        }
    }

    /**
     * 环境光线明暗变化时的回调
     *
     * @param isDark
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        Log.e(TAG, "环境是否过暗 " + isDark);
    }

    /**
     * 打开相机出错
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan frame is shown again after any activity result, whatever its request code.
        mJimiScanView.showScanRect();
    }

    /**
     * dp和像素转换
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 220 dp at density 2.0
        // gives 440.5, truncated to 440; at density 1.5 it gives 330.5, truncated to 330.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Converts back by the font scale with the same rounding, e.g. 30 px at scaledDensity 1.5
        // gives 20.5, truncated to 20.
        return (int) (pxValue / fontScale + 0.5f);
    }

    private void initSCanBox() {
        mJimiScanView = (JimiScanView) findViewById(R.id.jmvScanView);
        mJimiScanView.setDelegate(MipcaActivityCapture.this);
        mJimiScanView.setBorderColor(Color.parseColor("#FFFFFFFF"));
        mJimiScanView.setCornerColor(Color.parseColor("#FF4698FF"));
        mJimiScanView.setScanLineColor(Color.parseColor("#FF4698FF"));
        mJimiScanView.setMaskColor(Color.parseColor("#00000080"));
        //扫描区域的宽度
        mJimiScanView.setRectWidth(dip2px(MipcaActivityCapture.this, 220));
        //扫描区域距离顶部的高度
        mJimiScanView.setTopOffset(dip2px(MipcaActivityCapture.this, 150));
    }


    @Override
    public void initNavigationBar() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.viewFlashlight:
                // The tag records the current torch state and must already be set before the first
                // click, since getTag is dereferenced. With the "sel" tag the torch is turned off,
                // otherwise on, and the icon, tag and hint text follow.
                if(ivFlash.getTag().equals("scan_icon_flashlight_sel")){
                    ivFlash.setImageResource(R.drawable.scan_icon_flashlight_nor);
                    ivFlash.setTag("scan_icon_flashlight_nor");
                    tvHint.setText(getString(R.string.Turn_on_the_flashlight));
                    mJimiScanView.closeFlashlight();
                }else{
                    mJimiScanView.openFlashlight();
                    ivFlash.setImageResource(R.drawable.scan_icon_flashlight_sel);
                    ivFlash.setTag("scan_icon_flashlight_sel");
                    tvHint.setText(getString(R.string.turn_off_the_flashlight));
                }
                break;
            case R.id.views_nav_menu_btn:
                finish();
                break;
            case R.id.tvHandInput:
                    // Manual entry replaces this screen rather than stacking on top of it.
                    startActivity(new Intent(MipcaActivityCapture.this, DeviceAddActivity.class));
                    finish();
                break;
        }
    }
}
