/*
 * Checks the typed command and the network, then sends the command with the device IMEI from the
 * "imei" extra and shows the reply. The request goes out through mSProxy and its result returns on
 * EventBus. The handler keeps only send_Custom_Instruct events tagged with the caller
 * "CommandActivity.sendCommand", closes the progress dialog, and writes either the device's answer
 * or the code's message into the result view.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 指令: sends a typed command to one device and shows the device's answer; the nav bar's right
 * button opens the command log.
 */
@ContentView(R.layout.device_command_activity)
public class CommandActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.device_command_content)
	EditText mCommandEdit;

	@ViewInject(R.id.device_command_send)
	Button mSendBtn;

	@ViewInject(R.id.device_command_result)
	TextView mResultView;

	private String mImei = "";

	@Override
	public void initNavigationBar() {
		// Texts here come from mLanguageUtil by key rather than from string resources.
		getNavigation().setNavTitle(mLanguageUtil.getString("common_command_text"));
		getNavigation().setShowRightButton(true);
		getNavigation().getRightButton().setText(mLanguageUtil.getString("device_command_log_text"));
		getNavigation().getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(CommandLogActivity.class);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		mImei = getIntent().getStringExtra("imei");
		mSendBtn.setText(mLanguageUtil.getString("device_command_send_text"));
	}

	@Override
	@OnClick({R.id.device_command_send})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.device_command_send:
				sendCommand();
				break;
		}
	}

	private void sendCommand() {
		// The text is trimmed, so a command of only spaces counts as empty and is not sent.
		String instruct = mCommandEdit.getText().toString().trim();
		if (instruct.isEmpty()) {
			showToast(mLanguageUtil.getString("common_command_empty"));
			return;
		}
		// A network state of 0 is taken as no connection, and nothing is sent.
		if (Functions.getNetworkState(this) == 0) {
			showToast(mLanguageUtil.getString("protocol_network_none"));
			return;
		}
		// The previous answer is cleared so it cannot be mistaken for the reply to this command.
		mResultView.setText("");
		showProgressDialog(mLanguageUtil.getString("common_sending_request"));
		mSProxy.Method("send_Custom_Instruct", mImei, instruct);
	}

	public void onEventMainThread(EventBusModel event) {
		if (event.flag.equals(C.message.getSuccessFlag("send_Custom_Instruct"))
				&& event.caller.equals("CommandActivity.sendCommand")) {
			closeProgressDialog();
			int code = event.getCode();
			// 255: the device answered, and its answer is the data; any other code (e.g. 10009,
			// the device is offline and the command waits on the server) shows its message.
			if (code == 255) {
				mResultView.setText((String) event.getData().getData());
			} else {
				mResultView.setText(RetCode.getCodeMsg(this, code));
			}
		} else if (event.flag.equals(C.message.getFailureFlag("send_Custom_Instruct"))
				&& event.caller.equals("CommandActivity.sendCommand")) {
			closeProgressDialog();
			// A failed request only shows a toast; the result view stays as sendCommand left it,
			// empty.
			showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
