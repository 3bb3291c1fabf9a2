/*
 * Loads the vehicle list with GetCarDetailList into mDevices, which UnbindDeviceAdapter shows.
 * Tapping a row's unbind icon reports the position through MyOnItemClick and opens the code dialog
 * for that Device. The dialog asks the server to send a code to the logged-in account, starts a 60
 * s countdown on its button, and on OK sends UnbindDevice with the device's imei and the typed
 * code. Every server reply arrives as an EventBusModel in onEventMainThread, matched by the
 * success and failure flags of each request name. mUnbindDevice carries the chosen device until
 * the reply comes back, and the single mCountDownTimer is cancelled whenever the dialog closes or
 * the screen is destroyed.
 */
package com.fennovel.app.yunche.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.yunche.adapter.UnbindDeviceAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The user's vehicles, each with an unbind icon. Unbinding asks for the SMS code sent to the
 * account's phone; on success the row goes away and the home list is told to reload.
 */
@ContentView(R.layout.activity_unbind_device)
public class UnbindDeviceActicity extends BaseActivity {

    @ViewInject(R.id.listView)
    ListView listView;

    private List<Device> mDevices = new ArrayList<>();
    private UnbindDeviceAdapter mAdapter;
    /**
     * Set just before UnbindDevice is sent and removed from mDevices when a success arrives. A
     * second unbind sent before the first reply would overwrite it.
     */
    private Device mUnbindDevice;
    /**
     * Only one countdown is held; it is replaced on each code request and set to null by
     * cancelCountDown.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Tap on the unbind icon of the row at position.
     */
    public interface MyOnItemClick {
        void onClick(int position);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(R.string.unbind_device);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The device is looked up by position in mDevices at tap time, not when the row was drawn.
        mAdapter = new UnbindDeviceAdapter(mDevices, this, new MyOnItemClick() {
            @Override
            public void onClick(int position) {
                showUnbindDialog(mDevices.get(position));
            }
        });
        listView.setAdapter(mAdapter);
        getInfo();
    }

    private void getInfo() {
        showProgressDialog(R.string.common_wait_text);
        mSProxy.Method("GetCarDetailList");
    }

    private void showUnbindDialog(final Device device) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_more_unbind, null);
        TextView phoneView = (TextView) dialogView.findViewById(R.id.tv_phone);
        final EditText editText = (EditText) dialogView.findViewById(R.id.ed_code);
        final Button getCodeBt = (Button) dialogView.findViewById(R.id.bt_getcode);
        Button yesBt = (Button) dialogView.findViewById(R.id.bt_yes);
        Button cancleBt = (Button) dialogView.findViewById(R.id.bt_cancle);

        // The login name of the current user is the target of the code request and is shown in the
        // dialog.
        final String phone = GlobalData.getUser().loginUser;
        phoneView.setText(getString(R.string.common_unbind) + ":" + phone);
        getCodeBt.setText(R.string.user_get_valid_code);
        editText.setHint(R.string.common_input_code);
        yesBt.setText(R.string.common_text_OK);
        cancleBt.setText(R.string.version_common_action_cancel);

        // Not cancelable, so it closes only through its buttons, and both of them stop the
        // countdown first.
        final AlertDialog unbindDialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        getCodeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled for 60 s so a new code is not asked for at once.
                getCodeBt.setEnabled(false);
                // Ticks once a second and shows whole seconds by truncation; for example, 45800 ms
                // left shows "45s".
                mCountDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeBt.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        getCodeBt.setEnabled(true);
                        getCodeBt.setText(R.string.user_get_valid_code);
                    }
                }.start();
                // Sent after the button is locked, so a failed request still waits out the
                // countdown; the reply only shows a toast.
                mSProxy.Method("SendUnbindValidCode", phone);
            }
        });
        yesBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editText.getText().toString().trim();
                // A blank or all-space code keeps the dialog open and sends nothing.
                if (code.equals("")) {
                    showToast(R.string.common_input_code);
                    return;
                }
                // Stopped before dismissing, otherwise the timer would keep writing to the closed
                // dialog's button.
                cancelCountDown();
                unbindDialog.dismiss();
                mUnbindDevice = device;
                showProgressDialog(R.string.common_wait_text);
                mSProxy.Method("UnbindDevice", device.imei, code);
            }
        });
        cancleBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCountDown();
                unbindDialog.dismiss();
            }
        });
        unbindDialog.show();
    }

    private void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * The unchecked cast of the reply payload to a Device collection below is what this
     * suppresses.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel message) {
        if (message.flag.equals(C.message.getSuccessFlag("GetCarDetailList"))) {
            closeProgressDialog();
            PackageModel pm = message.getData();
            // A non-zero code keeps the old rows and shows the server's message.
            if (message.getCode() == 0) {
                mDevices.clear();
                // A null payload with code 0 leaves the list empty.
                if (pm.getData() != null) {
                    mDevices.addAll((Collection<? extends Device>) pm.getData());
                }
                mAdapter.notifyDataSetChanged();
            } else {
                showToast(pm.msg);
            }
        } else if (message.flag.equals(C.message.getFailureFlag("GetCarDetailList"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, message.getCode()));
        }

        if (message.flag.equals(C.message.getSuccessFlag("SendUnbindValidCode"))) {
            if (message.getCode() == 0) {
                showToast("验证码已发送");
            } else {
                showToast(RetCode.getCodeMsg(this, message.getCode()));
            }
        } else if (message.flag.equals(C.message.getFailureFlag("SendUnbindValidCode"))) {
            showToast(R.string.common_check_net_hint);
        }

        if (message.flag.equals(C.message.getSuccessFlag("UnbindDevice"))) {
            closeProgressDialog();
            // The success text also comes from RetCode, so success and refusal share one toast
            // path.
            showToast(RetCode.getCodeMsg(this, message.getCode()));
            if (message.getCode() == 0) {
                // The reply does not name a device, so removal relies on mUnbindDevice still being
                // the one that was sent.
                mDevices.remove(mUnbindDevice);
                mAdapter.notifyDataSetChanged();
                // The home screen reloads its vehicle list on this event.
                EventBusModel refresh = new EventBusModel();
                refresh.flag = "refreshDeviceList";
                refresh.caller = "refreshDeviceList";
                EventBus.getDefault().post(refresh);
            }
        } else if (message.flag.equals(C.message.getFailureFlag("UnbindDevice"))) {
            closeProgressDialog();
            showToast(R.string.common_check_net_hint);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so that no tick runs against this destroyed screen's views.
        cancelCountDown();
        EventBus.getDefault().unregister(this);
    }
}
