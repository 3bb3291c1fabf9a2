/*
 * Lets the user edit a device's name, vehicle number, SIM, driver, phone, colour and icon, then
 * saves them with one UpdateDeviceInfo request. Starting values come from the EditBean passed in
 * the intent. The icon grid changes mIcon, which is sent on save. onClick sends the request. The
 * reply comes back through EventBus in onEventMainThread, which closes the progress dialog and
 * either finishes or shows an error. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceIconGridAdapter;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.device_edit_activity)
public class DeviceEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Device identifier read from the "imei" extra and sent as the first argument of
	 * UpdateDeviceInfo.
	 */
	private String mImei = "";

	@ViewInject(R.id.device_edit_layout_plate)
	ContainsEmojiEditText mDeviceNameEt;

	@ViewInject(R.id.device_edit_layout_save)
	Button mButtonSave;

	@ViewInject(R.id.tv_device_name)
	TextView tvDeviceName;
	@ViewInject(R.id.device_edit_layout_car_num)
	ContainsEmojiEditText mVehicleNumberEt;
	@ViewInject(R.id.tv_car_tim)
	TextView tvCarTim;
	@ViewInject(R.id.device_edit_layout_sim_num)
	ContainsEmojiEditText mSimNumberEt;
	@ViewInject(R.id.tv_sim_tim)
	TextView tvSimTim;
	@ViewInject(R.id.device_edit_layout_driver)
	ContainsEmojiEditText mDriverNameEt;
	@ViewInject(R.id.tv_driver_name)
	TextView tvDriverName;
	@ViewInject(R.id.device_edit_layout_phone)
	ContainsEmojiEditText mDriverPhoneEt;
	@ViewInject(R.id.tv_phone)
	TextView tvPhone;
	@ViewInject(R.id.device_edit_icon)
	GridView mGridView;
	@ViewInject(R.id.device_edit_icon_tv)
	TextView tvIcon;

	@ViewInject(R.id.tvColorLeft)
	TextView tvColorLeft;
	@ViewInject(R.id.evColorRight)
	ContainsEmojiEditText evColorRight;
	@ViewInject(R.id.layoutColor)
	LinearLayout layoutColor;

	@ViewInject(R.id.tv_total_km)
	TextView tv_total_km;
	@ViewInject(R.id.device_edit_layout_total_km)
	EditText device_edit_layout_total_km;
	@ViewInject(R.id.device_edit_total_km_layout)
	LinearLayout device_edit_total_km_layout;
	@ViewInject(R.id.device_edit_sim_layout)
	View simLayout;
	@ViewInject(R.id.lineKm)
	View lineKm;

	private DeviceIconGridAdapter mAdapter;
	/**
	 * Stays "other" unless the EditBean carries a non-empty icon or the user taps a grid icon. It
	 * is sent unchanged on save.
	 */
	private String mIcon = "other";

	/**
	 * Read from the "DeviceAddActivity" extra. When it is "MainActivity", a successful save opens
	 * MainActivity instead of just closing.
	 */
	private String mOpenType;

	public EditBean mEditBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any request can be sent, so the UpdateDeviceInfo reply reaches
		// onEventMainThread.
		EventBus.getDefault().register(this);
		getIntentDatas();
		initView();
	}

	/**
	 * The "editbean" extra must be present, because initView reads mEditBean with no null check.
	 */
	private void getIntentDatas() {
		Bundle bundle = getIntent().getExtras();
		mImei = bundle.getString("imei");
		mEditBean = (EditBean) bundle.getSerializable("editbean");
		mOpenType = (String) bundle.get("DeviceAddActivity");
		if (mEditBean != null && mEditBean.getIcon() != null && !mEditBean.getIcon().isEmpty()) {
			mIcon = mEditBean.getIcon();
		}
	}

	private void initView() {
		tvDeviceName.setText(mLanguageUtil.getString("common_device_text"));
		tvCarTim.setText(mLanguageUtil.getString("common_edit_car_text"));
		tvSimTim.setText("SIM");
		tvDriverName.setText(mLanguageUtil.getString("common_edit_driver_text"));
		tvPhone.setText(mLanguageUtil.getString("common_communication_text"));
		tvIcon.setText(mLanguageUtil.getString("common_device_icon_text"));
		mButtonSave.setText(mLanguageUtil.getString("common_save_text"));

		mDeviceNameEt.setText(mEditBean.getDeviceName());
		mVehicleNumberEt.setText(mEditBean.getVehicleNumber());
		mSimNumberEt.setText(mEditBean.getSim());
		mDriverNameEt.setText(mEditBean.getDriverName());
		mDriverPhoneEt.setText(mEditBean.getDriverPhone());
		Editable etable = mDeviceNameEt.getText();
		// Puts the cursor after the last character of the prefilled name.
		Selection.setSelection(etable, etable.length());
		// The grid shows the EditBean's icon list, and onItemClick flips the selected flags of
		// items in getAllIcon() before refreshing this adapter.
		mAdapter = new DeviceIconGridAdapter(mEditBean.getAllIcon(), this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		tvColorLeft.setText(mLanguageUtil.getString("common_car_color_text"));
		evColorRight.setText(mEditBean.getVehicleColor());

		//上传历史里程数最大9999999.99
		tv_total_km.setText(mLanguageUtil.getString("common_distance"));
		// With no total mileage the mileage row stays hidden. Otherwise the field is prefilled and
		// limited to 0..9999999.99 with at most two decimals.
		if (mEditBean.getTotalKm()==null) {
			lineKm.setVisibility(View.GONE);
			device_edit_total_km_layout.setVisibility(View.GONE);
		} else {
			device_edit_layout_total_km.setText("" + mEditBean.getTotalKm());
			setRegion(device_edit_layout_total_km, 0, 9999999.99);
			device_edit_layout_total_km.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String content = s.toString();
					int indexDot = content.indexOf(".");
					// No dot (-1) or a leading dot (0) skips trimming.
					if (indexDot <= 0) {
						return;
					}
					if (content.length() - indexDot - 1 > 2) {  //小数点后允许输入2位
						s.delete(indexDot + 3, indexDot + 4);
					}
				}
			});
		}
		lineKm.setVisibility(View.GONE);
		device_edit_total_km_layout.setVisibility(View.GONE);
	}

	// 初始化配置Top导航条
	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("common_device_edit_text"));
	}

	// click event
	@Override
	@OnClick({ R.id.device_edit_layout_save })
	public void onClick(View view) {
		if (view.getId() == R.id.device_edit_layout_save) {
			Log.e("dev", "onClick: "+ mDeviceNameEt.getText().toString().trim());
			String name = mDeviceNameEt.getText().toString().trim();
			// A name made of only one of these three symbols is rejected, and the field is cleared
			// so nothing is sent.
			if("☺".equals(name) || "✌".equals(name) || "✊".equals(name)) {
				showToast(mLanguageUtil.getString("common_emoil"), Toast.LENGTH_SHORT);
				mDeviceNameEt.setText("");
				return;
			}
			// The dialog stays open until onEventMainThread sees the success or failure flag for
			// UpdateDeviceInfo.
			showProgressDialog(mLanguageUtil.getString("common_sending_request"));
			// The server reads arguments by position: imei, name, vehicle number, driver, phone,
			// icon, SIM, colour, total mileage. All text fields are trimmed.
			mSProxy.Method("UpdateDeviceInfo", mImei, mDeviceNameEt.getText().toString().trim(),
					mVehicleNumberEt.getText().toString().trim(), mDriverNameEt.getText().toString().trim(),
					mDriverPhoneEt.getText().toString().trim(), mIcon, mSimNumberEt.getText().toString().trim(),
					evColorRight.getText().toString().trim(), device_edit_layout_total_km.getText().toString().trim());
		}
	}

	// update device info
	public void onEventMainThread(EventBusModel model) {
		// Only replies tagged for UpdateDeviceInfo are handled. Other events on the bus are
		// ignored.
		if (model.flag.equals(C.message.getSuccessFlag("UpdateDeviceInfo"))) {
			closeProgressDialog();
			if (model.getCode() == 0) {
				// Result code 88 is set on every successful save, before either exit path.
				setResult(88);
				if (mOpenType != null && mOpenType.equals("MainActivity")) {
					startActivity(MainActivity.class);
					finish();
				} else {
					// When the caller passes "1", the save finishes an add-device flow, so a
					// success toast is shown.
					String isAddDeviceFlag = getIntent().getStringExtra("isAddDeviceFlag");
					if (isAddDeviceFlag != null && "1".equals(isAddDeviceFlag)) {
						showToast(mLanguageUtil.getString("device_add_success_added"));
					}
					finish();
				}
			} else {
				// A non-zero server code is turned into a message by RetCode. The screen stays
				// open so the user can retry.
				showToast(RetCode.getCodeMsg(getApplication(), model.getCode()));
			}
		} else if(model.flag.equals(C.message.getFailureFlag("UpdateDeviceInfo"))) {
			closeProgressDialog();
			showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IconBean iconBean = (IconBean) parent.getItemAtPosition(position);
		mIcon = iconBean.getIconSrc();
		// mIcon is updated on every tap, but flags and the grid change only when the tapped icon
		// was not already selected. Every other icon is then cleared, so exactly one stays
		// selected.
		if (!iconBean.isSelect()) {
			iconBean.setSelect(!iconBean.isSelect());
			for (int i = 0; i < mEditBean.getAllIcon().size(); i++) {
				if (i != position) {
					((IconBean) mEditBean.getAllIcon().get(i)).setSelect(false);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds a watcher that pulls typed values into [min, max]. Passing -1 for either bound turns
	 * the check off.
	 */
	public static void setRegion(final EditText edit, final double min, final double max) {
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs only for edits starting past the second character. Example: with max
				// 9999999.99, typing "12345678" is replaced by "9999999.99", and the cursor moves
				// to the end.
				if (start > 1 && min != -1 && max != -1) {
					double currentv = Double.parseDouble(s.toString());
					if (currentv > max) {
						s = String.valueOf(max);
						edit.setText(s);
					} else if (currentv < min) {
						s = String.valueOf(min);
						edit.setText(s);
					}
					edit.setSelection(s.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the upper bound is checked here. Text that does not parse leaves currentv
				// at 0, so it is never replaced.
				if (s == null || s.equals("") || min == -1 || max == -1) {
					return;
				}
				double currentv = 0;
				try {
					currentv = Double.parseDouble(s.toString());
				} catch (NumberFormatException ne) {
				}
				if (currentv > max) {
					edit.setText(String.valueOf(max));
					edit.setSelection(String.valueOf(max).length());
				}
			}
		});
	}
}
