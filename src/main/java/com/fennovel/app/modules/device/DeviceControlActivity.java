/*
 * Shows one tracked device's status and its quick commands, and links to its trace, track,
 * navigation, fence, alarm and command screens. onCreate reads the device details from the intent
 * extras and asks the service proxy for "QueryFastInstruction". The reply comes back through
 * EventBus to onEventMainThread, which stores it in mFastIns and calls reSetRadioGroup to hide
 * unsupported buttons, set the oil/power toggle and keep each command's password flag. A command
 * tap goes through sendCommand, which sends "FastSendIns" at once or first checks the account
 * password in a CommandDialog. A successful send makes mHandler repeat the status query three
 * times so the screen shows the new state.
 */
package com.fennovel.app.modules.device;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.QueryFastInstructionModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.CommandDialog;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyLatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.device_control_activity)
public class DeviceControlActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.device_control_rb_set)
	RadioButton mSet;

	@ViewInject(R.id.device_control_rb_unset)
	RadioButton mCancleSet;

	@ViewInject(R.id.device_control_rb_findcar)
	RadioButton mTraceCar;

	@ViewInject(R.id.device_control_rb_cutedwon)
	RadioButton mCuteDown;
	
	@ViewInject(R.id.tv_fence)
	TextView mFence;

	/**
	 * mLat holds the raw position from the "latlng" extra. mLatLng holds its gpsConversion result
	 * and stays null when that extra is missing.
	 */
	private MyLatLng mLat = new MyLatLng(0, 0);
	private MyLatLng mLatLng;

	/**
	 * Stays empty until getIntentDatas runs. getFastInstruction sends no query while it is empty.
	 */
	private String mImei = "";

	private MyBitmapDescriptor vRunningDescriptor;
	private MyBitmapDescriptor vStaticDescriptor;
	private MyBitmapDescriptor vOfflineDescriptor;
	@ViewInject(R.id.device_data_value)
	TextView mPowerV;
	private String vDeviceName = "";
	private boolean isMapShow = false;
	private boolean isMapInitOK = false;
	private SharedPre mSp;
	/**
	 * True means the oil/power button sends the cut command and false means it sends the restore
	 * command. reSetRadioGroup sets it from oilEleStatus on every query reply.
	 */
	private boolean flag = true;
	@ViewInject(R.id.radio_group)
	RadioGroup mRadioGroup;
	@ViewInject(R.id.device_control_status)
	TextView mDeviceStatus;
	@ViewInject(R.id.device_lock_status)
	ImageView mDeviceLockStatus;

	@ViewInject(R.id.device_menu_item_icon)
	ImageView mDeviceLock;
	private boolean fortifyStatus=false;

	private boolean mIsShowWebMap;
	private SharedPreferences mSharedPreferences;

	/**
	 * Latest query result. It is null until the first successful reply, and the power-value tap
	 * does nothing while it is null.
	 */
	private QueryFastInstructionModel mFastIns;

	private String mStatus;
	private String mName;
	private String mTripFlag="";
	private String mIcon="other";
	private String mIsOBD="0";
	private String carName="car";

	//tvStatus command trace track nevi warn
	@ViewInject(R.id.tv_status)
	TextView tvStatus;
	@ViewInject(R.id.tv_zilin)
	TextView tvCommand;
	@ViewInject(R.id.tv_trace)
	TextView tvTrace;
	@ViewInject(R.id.tv_warn)
	TextView tvWarn;
	@ViewInject(R.id.tv_track)
	TextView tvTrack;
	@ViewInject(R.id.tv_nav)
	TextView tvNav;

	private String mExpireFlag;
	private String mActivationFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes before the query is sent so the reply event reaches
		// onEventMainThread. It is undone in onDestroy.
		EventBus.getDefault().register(this);
		mSp = SharedPre.getInstance(this);
		getIntentDatas();
		mSharedPreferences = this.getSharedPreferences("web_map_shared", MODE_PRIVATE);
		mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
		initView();
		// This dialog is closed by onEventMainThread when the query's success or failure event
		// arrives.
		showProgressDialog(mLanguageUtil.getString("check_command"), true);
		getFastInstruction();
	}

	private void getFastInstruction() {
		// A network state of 0 counts as no connection: a toast is shown and nothing is sent.
		// mHandler also calls this method after a command has been sent.
		if (Functions.getNetworkState(this) == 0) {
			showToast(mLanguageUtil.getString("protocol_network_none"));
			return;
		} else if(!mImei.isEmpty()){
			mSProxy.Method("QueryFastInstruction", mImei);
		}
	}

	private void initView() {
		mSet.setText(mLanguageUtil.getString("device_command_arm"));
		mCancleSet.setText(mLanguageUtil.getString("device_command_disarm"));
		mCuteDown.setText(mLanguageUtil.getString("device_command_oilpower"));
		mTraceCar.setText(mLanguageUtil.getString("device_control_search"));

		tvStatus.setText(mLanguageUtil.getString("main_device_status"));
		tvCommand.setText(mLanguageUtil.getString("main_list_commond"));
		tvNav.setText(mLanguageUtil.getString("common_navagation"));
		tvTrace.setText(mLanguageUtil.getString("common_trace"));
		tvWarn.setText(mLanguageUtil.getString("common_alarm"));
		tvTrack.setText(mLanguageUtil.getString("common_track"));
		mFence.setText(mLanguageUtil.getString("common_fence"));

		// INVISIBLE hides the fence entry but keeps its space in the layout. Only normal users see
		// it.
		if (!GlobalData.isNormalUser) {
			mFence.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Extras "devicename", "ActivationFlag" and "ExpireFlag" are dereferenced here, so they must
	 * be present. mImei has to be set before onCreate calls getFastInstruction.
	 */
	private void getIntentDatas() {
		mImei = getIntent().getExtras().getString("imei");
		mTripFlag = getIntent().getExtras().getString("tripflag");
		mStatus = getIntent().getExtras().getString("Status");
		mIcon = getIntent().getExtras().getString("icon");
		mIsOBD = getIntent().getExtras().getString("isobd");
		mName = getIntent().getExtras().getString("devicename");
		mLat.mLatLng = (LatLng) getIntent().getParcelableExtra("latlng");
		mExpireFlag = getIntent().getExtras().getString("ExpireFlag");
		mActivationFlag = getIntent().getExtras().getString("ActivationFlag");
		// Must run before initNavigationBar, which uses vDeviceName as the title. An empty name
		// falls back to the IMEI.
		vDeviceName = mName.isEmpty() ? mImei : mName;
		initNavigationBar();
		if (mLat.mLatLng != null) {
			mLatLng = new MyLatLng(mLat.mLatLng.latitude, mLat.mLatLng.longitude);
			mLatLng = mLatLng.gpsConversion(mLatLng);
		}
		// Precedence: unactivated first, then arrearage, then the Status code. For example,
		// ActivationFlag "1", ExpireFlag "1" and Status "2" give the running text. A Status
		// outside 0 to 2 leaves the text as it was.
		if(mActivationFlag.equalsIgnoreCase("0")){
			mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_unactivated"));
		}else{
			if(mExpireFlag.equalsIgnoreCase("0")){
				mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_arrearage"));
			}else{
				switch (mStatus) {
					case "0":
						mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_offline"));
						break;
					case "1":
						mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_static"));

						break;
					case "2":
						mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_running"));
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	public void initNavigationBar() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Caps the title at 210 dp converted to pixels. At density 2.0 that is 420 px, shown on a
		// single line.
		getNavigation().getNavTitleView().setMaxWidth((int) (210 * dm.density));
		getNavigation().getNavTitleView().setMaxLines(1);
		LinearLayout vTitleImages = (LinearLayout) getLayout(R.layout.device_control_title_imgbtn);
		ImageButton vRightFirst = (ImageButton) vTitleImages.findViewById(R.id.img_vedio);
		if (!vDeviceName.isEmpty())
			mNavigation.setNavTitle(vDeviceName);
		mNavigation.setShowRightButton(false);
		vRightFirst.setImageResource(R.drawable.device_control_title_right);
		// The right title button opens the detail screen and passes only the IMEI.
		vRightFirst.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("imei", mImei);
				startActivity(DeviceDetailActivity.class, bundle);
			}
		});
		mNavigation.setOnMenuClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mNavigation.clearRightBar();
		mNavigation.addRightBar(vTitleImages);
		mNavigation.setNavBackgroundImageRes(R.color.common_transparent);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	@OnClick({ R.id.device_control_rb_unset, R.id.device_control_rb_findcar, R.id.device_control_rb_set, R.id.device_control_rb_cutedwon,R.id.device_data_value,R.id.tv_fence,R.id.tv_zilin,R.id.tv_warn,R.id.tv_track,R.id.tv_nav,R.id.tv_trace})
	public void onClick(View v) {

		Bundle bundle = new Bundle();

		// Every case builds its own bundle, except track and fence, which forward the original
		// intent extras unchanged.
		switch (v.getId()) {
		    case R.id.tv_trace://足迹
				bundle.putString("imei", mImei);
				bundle.putString("icon", mIcon);
				bundle.putString("devicename", mName);
				bundle.putString("tripflag", mTripFlag);
				bundle.putString("isobd", mIsOBD);
				// The "is_show_web_map" preference read in onCreate picks the web map screen or
				// the native map screen.
				if (mIsShowWebMap) {
					startActivity(DevicePointWebActivity.class, bundle);
				}else{
					startActivity(DevicePointActivity.class, bundle);
				}
				break;
			case R.id.tv_track:
				if (mIsShowWebMap) {
					startActivity(DeviceTrackWebActivity.class, this.getIntent().getExtras());
				}else{
					startActivity(DeviceTrackActivity.class, this.getIntent().getExtras());
				}
				break;
			case R.id.tv_nav:
				bundle.putString("imei", mImei);
				startActivity(NavigationActivity.class, bundle);
				break;
			case R.id.tv_fence://电子围栏
				startActivity(FenceApplyActivity.class, this.getIntent().getExtras());
				break;
			case R.id.tv_zilin://指令
				// Trial accounts get a toast instead of the command list.
				if(Functions.isTasteAccount(this)){
					showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
					return;
				}
				bundle.putString("imei", mImei);
				bundle.putString("icon", mIcon);
				startActivity(CommandActivity.class, bundle);
				break;
			case R.id.tv_warn:
				bundle.putString("imei", mImei);
				startActivity(AlarmActivity.class, bundle);
				break;
			case R.id.device_data_value:
				// Taps are acted on only after a query reply with a non-null powerValue. Only an
				// empty value, which reSetRadioGroup shows as a prompt, requests the voltage. Its
				// password flag is "0", so no dialog appears.
				if (mFastIns == null || mFastIns.powerValue == null) {
					return;
				}
				if (mFastIns.powerValue.isEmpty()) {
					sendCommand("powerValue", mLanguageUtil.getString("device_command_getvoltage"), "0");
				}
				break;
			case R.id.device_control_rb_cutedwon:
				// flag comes from the last query's oilEleStatus. The matching password flag
				// decides whether sendCommand asks for the password.
				if (flag) {
					commandType = 2;
					sendCommand("interruptOilAndElect", mLanguageUtil.getString("device_command_oilpower"), intrOilElePassword);
				} else {
					commandType = 3;
					sendCommand("recoveryOilAndElect", mLanguageUtil.getString("device_command_restoreoli"), recOilElePassword);
				}
				break;
			case R.id.device_control_rb_findcar:
				commandType = 3;
				sendCommand("findCar", mLanguageUtil.getString("device_control_search"), findCarPassword);
				break;
			case R.id.device_control_rb_set:
				commandType = 0;
				sendCommand("setDefence", mLanguageUtil.getString("device_command_arm"), setFortifyPassword);
				break;
			case R.id.device_control_rb_unset:
				commandType = 1;
				sendCommand("cancelDefence", mLanguageUtil.getString("device_command_disarm"), cancelFortifyPassword);
				break;
		}
	}

	private int commandType = 0;
	private int deviceType = 0;
	/**
	 * 点击指令时的指令密码
	 */
	private String setFortifyPassword;
	/**
	 * Password flags copied from the query reply, where "1" means the password dialog is required.
	 * They are null before the first reply, and null does not equal "1", so a command sent then
	 * goes out without the dialog.
	 */
	private String cancelFortifyPassword;
	private String intrOilElePassword;
	private String recOilElePassword;
	private String findCarPassword;

	/**
	 * Returns silently when there is no logged-in user and shows a toast for trial accounts.
	 * Otherwise a "1" flag opens the password dialog, and any other flag sends at once. The result
	 * arrives as a FastSendIns event in onEventMainThread.
	 */
	private void sendCommand(String fastInstruction, String fastInstructionName, String commandPassword) {

		Log.e("APi", "findCarPassword:  = "+findCarPassword);
		Log.e("APi", "setFortifyPassword:  = "+setFortifyPassword);
		Log.e("APi", "intrOilElePassword:  = "+intrOilElePassword);
		Log.e("APi", "recOilElePassword:  = "+recOilElePassword);
		Log.e("APi", "findCarPassword:  = "+findCarPassword);

		if(GlobalData.getUser() == null){
			return;
		}
		if (Functions.isTasteAccount(this)) {
			showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
			return;
		}

		if("1".equals(commandPassword)){
			showDialog(fastInstruction, fastInstructionName);
		}else {
			showProgressDialog(mLanguageUtil.getString("send_command"));

			mSProxy.Method("FastSendIns", mImei, fastInstruction, fastInstructionName);
		}
	}

	/**
	 * Receives every EventBus model posted to the main thread and reacts only to the success and
	 * failure flags of the two proxy methods. The two methods use different OK codes: 255 for
	 * FastSendIns and 0 for QueryFastInstruction. Any other code is turned into a message through
	 * RetCode.
	 */
	public void onEventMainThread(EventBusModel bus) {

		if (bus.flag.equals(C.message.getSuccessFlag("FastSendIns"))) {

			closeProgressDialog();
			PackageModel packageModel = bus.getData();
			if (bus.getCode() == 255) {// ok
				// On success the payload is a text message shown as a toast, followed by the
				// follow-up status queries.
				showToast((String) packageModel.getData());
				respondCommand();
			} else {
				showToast(RetCode.getCodeMsg(getApplication(), bus.getCode()));
			}

		} else if (bus.flag.equals(C.message.getFailureFlag("FastSendIns"))) {
			closeProgressDialog();
			showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
		}

		if (bus.flag.equals(C.message.getSuccessFlag("QueryFastInstruction"))) {
			closeProgressDialog();
			PackageModel pm = bus.getData();
			if (bus.getCode() == 0) {// ok
				// A null record leaves any earlier mFastIns and the buttons unchanged.
				if(!pm.isNullRecord){
					mFastIns = (QueryFastInstructionModel) pm.getData();
					reSetRadioGroup(mFastIns);
				}else {
					showToast(mLanguageUtil.getString("common_not_data"));
				}
			} else {
				showToast(RetCode.getCodeMsg(getApplication(), bus.getCode()));
			}
		} else if (bus.flag.equals(C.message.getFailureFlag("QueryFastInstruction"))) {
			closeProgressDialog();
			showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
		}

	}

	/**
	 * Message 0 runs the status query again. No other message code is handled.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Log.e("lzx", "handleMessage: 显示电压...");
				getFastInstruction();
			}
		}
	};

	/**
	 * Queues three queries: one now, one after 2 s and one after 4 s. Each reply passes through
	 * reSetRadioGroup, so the buttons and icons catch up with the device as it reports.
	 */
	private void respondCommand() {
		mHandler.sendEmptyMessage(0);
		mHandler.sendEmptyMessageDelayed(0, 2000);
		mHandler.sendEmptyMessageDelayed(0, 4000);
	}

	/**
	 * Refreshes the screen from a query reply. It is called again after every command.
	 */
	private void reSetRadioGroup(QueryFastInstructionModel status) {

		// A fortifyStatus other than "0" or "1" leaves the lock image as it was.
		if("0".equals(status.fortifyStatus)){
			mDeviceLockStatus.setImageResource(R.drawable.device_unlock_icon);
		}else if("1".equals(status.fortifyStatus)){
			mDeviceLockStatus.setImageResource(R.drawable.device_locked_icon);
		}

		// powerValue has three states. Null hides the value view. An empty string shows a prompt
		// that can be tapped to request the voltage. Any other value is formatted into the display
		// text.
		if (status.powerValue == null) {
			mPowerV.setVisibility(View.GONE);
		} else if (status.powerValue.isEmpty()) {
			mPowerV.setVisibility(View.VISIBLE);
			mPowerV.setText(mLanguageUtil.getString("show_power_value"));
		} else {
			mPowerV.setVisibility(View.VISIBLE);
			String vol = status.powerValue;
			mPowerV.setText(String.format(mLanguageUtil.getString("device_date_value_text"), vol));
		}

		// Builds ICON_HOST + "console_" + icon + "_offline_3.png" when Status is "0" and
		// "_online_3.png" otherwise. For example, icon "car" with Status "2" gives
		// "console_car_online_3.png". No image is loaded when mStatus is null.
		if (mIcon != null && !mIcon.isEmpty()) {
			StringBuffer iconSrc = new StringBuffer(Constant.ICON_HOST);
			if(mStatus != null){
				if (mStatus.equals("0")) {
					iconSrc.append("console_");
					iconSrc.append(mIcon);
					iconSrc.append("_");
					iconSrc.append("offline");
					iconSrc.append("_3.png");
				} else {
					iconSrc.append("console_");
					iconSrc.append(mIcon);
					iconSrc.append("_");
					iconSrc.append("online");
					iconSrc.append("_3.png");
				}
				mImageHelper.loadImage(iconSrc.toString(), mDeviceLock);
			}
		}

		// The show flags must be non-null. A "0" hides the button, and nothing here makes a button
		// visible again, so a hidden button stays hidden for this screen.
		if (status.setFortifyShow.equals("0")) {
			mSet.setVisibility(View.GONE);
		}
		if (status.cancelFortifyShow.equals("0")) {
			mCancleSet.setVisibility(View.GONE);
		}
		if (status.oilEleShow.equals("0")) {
			mCuteDown.setVisibility(View.GONE);
		}
		// oilEleStatus "1" means oil and power are currently cut, so the button offers the restore
		// command.
		if (status.oilEleStatus != null && status.oilEleStatus.equals("1")) {
			mCuteDown.setText(mLanguageUtil.getString("device_command_restoreoli"));
			flag = false;
		} else {
			mCuteDown.setText(mLanguageUtil.getString("device_command_oilpower"));

			flag = true;
		}
		if (status.findCarShow.equals("0")) {
			mTraceCar.setVisibility(View.GONE);
		}
		// fortifyStatus is only ever set to true here and is never reset to false.
		if (status.fortifyStatus != null) {
			if (status.fortifyStatus.equals("0")) {
				fortifyStatus=true;
			}
		}
		Log.e("Api", "mFastIns.setFortifyPassword:  = "+status.setFortifyPassword);
		Log.e("Api", "mFastIns.cancelFortifyPassword:  = "+status.cancelFortifyPassword);
		Log.e("Api", "mFastIns.intrOilElePassword:  = "+status.intrOilElePassword);
		Log.e("Api", "mFastIns.recOilElePassword:  = "+status.recOilElePassword);
		// A null flag becomes "0", so that command is sent without the password dialog.
		setFortifyPassword = status.setFortifyPassword == null?"0":status.setFortifyPassword;
		cancelFortifyPassword = status.cancelFortifyPassword == null?"0":status.cancelFortifyPassword;
		intrOilElePassword = status.intrOilElePassword == null?"0":status.intrOilElePassword;
		recOilElePassword = status.recOilElePassword == null?"0":status.recOilElePassword;
		findCarPassword = status.findCarPassword == null?"0":status.findCarPassword;
	}

	/**
	 * 根据设备用途和设防状态拼接图片地址
	 */
	private String appendIconSrc(QueryFastInstructionModel imgName) {
		// A null fortifyStatus gives the "_0_3.png" suffix. A null mcUseScrope is appended by
		// StringBuffer as the text "null". deviceType becomes 1 only when mcUseScrope is non-null.
		StringBuffer iconSrc = new StringBuffer(Constant.ICON_HOST);
		if (imgName.fortifyStatus == null) {
			iconSrc.append("console_");
			iconSrc.append(imgName.mcUseScrope);
			iconSrc.append("_");
			iconSrc.append("0");
			iconSrc.append("_3.png");
		} else {
			iconSrc.append("console_");
			iconSrc.append(imgName.mcUseScrope);
			iconSrc.append("_");
			iconSrc.append(imgName.fortifyStatus);
			iconSrc.append("_3.png");
		}
		if (imgName.mcUseScrope != null) {
			deviceType = 1;
		}
		return iconSrc.toString();
	}

	private String responseImgUrl(String responseSubType) {
		// Reads mFastIns, so it needs a query reply first. For example, subtype "1" gives
		// ICON_HOST + "console_" + mcUseScrope + "_1_3.png".
		StringBuffer iconSrc = new StringBuffer(Constant.ICON_HOST);
		iconSrc.append("console_");
		iconSrc.append(mFastIns.mcUseScrope);
		iconSrc.append("_");
		iconSrc.append(responseSubType);
		iconSrc.append("_3.png");
		return iconSrc.toString();
	}

	private void showDialog(final String fastInstruction, final String fastInstructionName) {

		final CommandDialog dialog = new CommandDialog(this);
		dialog.createDialog();
		// The negative-button listener is the confirm action. The typed text is compared with the
		// user password stored in SharedPre. Empty input or a wrong password shows a toast and
		// keeps the dialog open. Only a match dismisses the dialog and sends the command.
		dialog.setButtonNegativeClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String commandPassword = dialog.getCommandPassword();
				if (TextUtils.isEmpty(commandPassword)) {
					showToast(mLanguageUtil.getString("common_input_pwd"));
				}else if(commandPassword.equals(mSp.getUserPswd())) {
					dialog.dismiss();
					showProgressDialog(mLanguageUtil.getString("send_command"), false);
					mSProxy.Method("FastSendIns", mImei, fastInstruction, fastInstructionName);
				}else {
					showToast(mLanguageUtil.getString("wrong_commmand_password"));
				}
			}
		});
		dialog.show();
	}
}
