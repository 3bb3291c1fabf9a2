/*
 * Shares the device named by the "imei" extra with a phone number the user types. The share button
 * sends a "ShareVehicle" request through the service proxy, and the reply comes back as an
 * EventBus event. Code 0 broadcasts "share_success" and swaps the input panel for the result
 * panel; any other code shows the reply's message. The finish button closes the screen.
 */
package com.fennovel.app.modules.device;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.service.ServiceProcessProxy;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 设备共享
 */
@ContentView(R.layout.activity_share_vehicle)
public class ShareVehicleActivity extends Activity implements View.OnClickListener {

    /**
     * These fields are filled by ViewUtils.inject in onCreate and are null before it runs.
     */
    @ViewInject(R.id.et_input_phone)
    EditText etInputPhone; //输入手机号
    @ViewInject(R.id.btn_share)
    Button btnShare; //共享
    @ViewInject(R.id.ll_share)
    LinearLayout llShare; //共享
    @ViewInject(R.id.ll_share_result)
    LinearLayout llShareResult; //共享结果
    @ViewInject(R.id.btn_share_success)
    Button btnShareSuccess; //共享结束

    /**
     * Stays null if getInstance throws, since the exception is only printed.
     */
    private ServiceProcessProxy mSProxy; //service代理

    private String mImei;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log(this.getClass().getSimpleName() + "onCreate");
        ViewUtils.inject(this);

        // Registered so onEventMainThread receives the share reply. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        try {
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String imei = getIntent().getStringExtra("imei");
        // A missing or empty extra leaves mImei null.
        if (!TextUtils.isEmpty(imei)) {
            mImei = imei;
        }
    }

    /**
     * The annotation wires both buttons to this method, and the switch dispatches on the view id.
     */
    @OnClick({R.id.btn_share, R.id.btn_share_success})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share: //共享
                sendShareCmd();
                break;
            case R.id.btn_share_success: //共享结束
                finish();
                break;

        }
    }

    private void sendShareCmd() {
        String phone = etInputPhone.getText().toString().trim();
        // The input is trimmed, so text of only spaces counts as empty. Emptiness is the only
        // check made before sending.
        if (phone.isEmpty()) {
            ToastUtil.showToast(getBaseContext(), getString(R.string.please_enter_right_mailbox_code));
        } else {
            mSProxy.Method("ShareVehicle", mImei, phone);
        }
    }

    public void onEventMainThread(EventBusModel event) {
        // Only ShareVehicle success-flag events whose caller names this activity's sendShareCmd
        // are handled, so replies meant for other screens are ignored.
        if (event.flag.equals(C.message.getSuccessFlag("ShareVehicle")) && event.caller.equals("ShareVehicleActivity" + ".sendShareCmd")) {
            String msg = event.getData().msg;
            if (event.getCode() == 0) { //共享成功
                //发送刷新页面通知
                shareSucces();
            } else {
                ToastUtil.showToast(getBaseContext(), msg);
            }
        }
    }

    private void shareSucces() {
        EventBusModel eventBusModel = new EventBusModel();
        // Broadcast so other screens can refresh, then the result panel replaces the input panel.
        eventBusModel.flag = "share_success";
        EventBus.getDefault().post(eventBusModel);

        llShare.setVisibility(View.GONE);
        llShareResult.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
