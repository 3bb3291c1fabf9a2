/*
 * Shows one tracked device's location page in a WebView and a native bottom panel with that
 * device's live details and function menu. The WebView loads a page from the API host with the
 * user's ids, login token and the device from the intent, and that page can call clickDevice
 * through a JavaScript bridge. clickDevice updates mCurrentDevice and posts message 0 to mHandler,
 * which runs showDeviceInfo on the main thread. showDeviceInfo clears the panel and sends a
 * GetCarDetail request through mSProxy. The reply arrives as an EventBus event in
 * onEventMainThread, which fills the panel through setBottomText unless isPause is set. Grid items
 * and footer buttons then open other screens, passing the current device's fields in a Bundle.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.HomeGridAdapter;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.map.Map;
import com.fennovel.map.MyCircleOverlay;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One object serves as the listener for grid items, bottom-panel slides, loading-view retries,
 * view clicks and address lookups, so every registration passes this.
 */
public class DeviceSingleWebActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SlideBottomPanel.OnSilideBottomPanelListener,
		LoadingView.onNetworkRetryListener, View.OnClickListener, OnGetAddressCallback {

	@ViewInject(R.id.main_home_slideView)
	SlideBottomPanel mBottomPanel;

	@ViewInject(R.id.main_home_foot_title)
	TextView mDeviceName;

	@ViewInject(R.id.main_home_foot_drive_status)
	TextView mDviceStatus;

	@ViewInject(R.id.main_home_foot_stitic_time)
	TextView mStaticTime;

	@ViewInject(R.id.main_home_foot_acc_status)
	TextView mAccstatus;

	@ViewInject(R.id.main_home_foot_addr)
	TextView mAddress;

	@ViewInject(R.id.main_home_foot_device_speed)
	TextView mDeviceSpeed;

	@ViewInject(R.id.main_home_foot_locate_num)
	TextView mGPSNumber;

	@ViewInject(R.id.main_home_foot_locate_type)
	TextView mLocateType;

	@ViewInject(R.id.main_home_foot_locate_time)
	TextView mLocateTime;

	@ViewInject(R.id.main_home_foot_communicate_time)
	TextView mCommunicateTime;

	@ViewInject(R.id.main_home_foot_arrow_down)
	CheckBox mFootArrowDownUp;
	
	@ViewInject(R.id.main_home_refresh_text)
	TextView mRefresh;

	@ViewInject(R.id.main_home_foot_controller)
	GridView mFunctions;

	@ViewInject(R.id.main_home_foot_before_car)
	FrameLayout mBeforeDevice;

	@ViewInject(R.id.main_home_foot_before_next)
	FrameLayout mNextDevice;

	@ViewInject(R.id.main_home_foot_see_addr)
	TextView mSearchAddr;

	@ViewInject(R.id.main_home_foot_orbit)
	TextView textPlayBack;

	@ViewInject(R.id.main_home_foot_track)
	TextView textTrack;
	
	@ViewInject(R.id.main_home_foot_show)
	private LinearLayout mTitleView;

	public View mMapView;

	@ViewInject(R.id.control_view)
	MapControlView mMapControlView;

	@ViewInject(R.id.device_home_foot_loadingview)
	LoadingView mLoadingView;

	@ViewInject(R.id.device_detail_batteryView)
	BatteryView mBatteryView;
	@ViewInject(R.id.device_detail_batteryView_tv)
	TextView mBatteryText;
	@ViewInject(R.id.device_detail_batteryView_can_use)
	TextView mBatterySurplus;
	@ViewInject(R.id.device_detail_battery_layout)
	LinearLayout mBatteryLayout;

	private MyCircleOverlay mCircleOverlay;

	public static final String TAG_EMPT = "EMPT";

	private SharedPre mSharedPre;

	/**
	 * Device read from the "device" extra; it supplies the WebView URL parameters and the playback
	 * button's tripflag.
	 */
	private Device mDevice;
	
	/**
	 * Starts as the same object as mDevice, so the field writes in clickDevice also show up
	 * through mDevice.
	 */
	private Device mCurrentDevice;
	/**
	 * Backs the previous/next index checks and the list handed to the control and track screens;
	 * getDeviceList nulls latLng and marker on these shared entries.
	 */
	private List<Device> mAllDevices = new ArrayList<Device>();
	/**
	 * Grid rows built by initDatas; onItemClick indexes this list by position, so it must stay the
	 * list the current adapter was built from.
	 */
	private List<HashMap<String, Object>> mDatas;
	public static final int REQUESTCODE = 66;
	public static final int RESULTCODE = 55;

	/**
	 * Latest detail passed to setBottomText; until a reply arrives, it is a freshly constructed
	 * DeviceDetail with default fields.
	 */
	private DeviceDetail mDeviceDetail = new DeviceDetail();

	private boolean isAlpha = false;
	private boolean isHidden = true;
	/**
	 * True between onPause and onResume and after onDestroy; while it is set, onEventMainThread
	 * ignores every event except the "isAlpha" one.
	 */
	private boolean isPause = false;

	private boolean isFirst = true;

	/**
	 * Index into mAllDevices, moved only by the previous and next buttons and kept within 0 and
	 * size minus one.
	 */
	private int mShowDevice;
	private final String EXPERIENCEACCOUNT = "12";
	public static final String USER_CAN_CHANGE_ACCOUNT = "1";
	public static final String USER_CAN_ADD_DEVICE = "3";
	
	@ViewInject(R.id.device_single_webview)
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_device_single_web);
		// The layout is set before super.onCreate, and injected fields such as mLoadingView are
		// used right after super.onCreate returns.
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		Bundle bundle = getIntent().getExtras();
		mDevice = (Device) bundle.getSerializable("device");
		mCurrentDevice = mDevice;
		// The title is set only when a name is present; otherwise the navigation title keeps its
		// default.
		if (mDevice != null && mDevice.deviceName != null) {

			getNavigation().setNavTitle(mDevice.deviceName);
		}

		// A retry tap on the loading view calls onNetworkRetryEvent, which sends GetCarDetail
		// again.
		mLoadingView.setNetworkRetryListener(this);
		mLoadingView.getChildAt(0).setBackgroundResource(R.color.common_white);
		mSharedPre = SharedPre.getInstance(this);
		initView();
		// Must follow the mSharedPre assignment, because building the URL reads the user id from
		// it.
		initWebView();
	}
	private void initView(){
		// The labels come from mLanguageUtil by key, so they follow the app's chosen language
		// rather than string resources.
		mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr"));
		textTrack.setText(mLanguageUtil.getString("common_track"));
		textPlayBack.setText(mLanguageUtil.getString("common_trace"));
	}
	/**
	 * 初始化WebView
	 */
	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		// Configures the WebView, exposes this activity to page scripts, loads the location page
		// and routes link clicks by host.
		mWebView.getSettings().setAllowFileAccess(true); 
		// 设置支持javascript
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存

		mWebView.getSettings().setAllowFileAccess(true); 
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		// Page scripts can call this activity's @JavascriptInterface methods, here clickDevice,
		// under the given object name.
		mWebView.addJavascriptInterface(this, "JimiApp");

		String userid = mSharedPre.getUserID();
		
		// Values from the user object and the device are URL-encoded, while the user id from
		// preferences is appended as stored; the one-argument encode uses the platform default
		// charset and turns a space into "+", so a device name "Car 1" is sent as "Car+1".
		String url = Constant.API_HOST
				+ "/api/locationIndex?ver=2&userId="
				+ userid
				+ "&subUserId="
				+ URLEncoder.encode(GlobalData.getUser().id)
				+ "&token="
				+ URLEncoder.encode(GlobalData.getUser().loginToken)
				+ "&deviceName=" + URLEncoder.encode( mDevice.deviceName) + "&imei="
				+ URLEncoder.encode(mDevice.imei);

		mWebView.loadUrl(url);
		// 不在日志中输出登录令牌
		Log.e("yzy", "url====: " + Constant.API_HOST + "/api/locationIndex");
		//如果不设置WebChromeClient，则JS中的对话框不会显示
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient(){ 
	        @Override 
	        public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	            //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器 
	            if (isApiHostUrl(url)) {
	                // Links on the API host stay inside this WebView.
	                view.loadUrl(url); 
	            } else {
	                // 非本服务页面交给系统浏览器打开
	                try {
	                    // Links to any other host go to whatever app handles ACTION_VIEW; both
	                    // branches return true, so the WebView never loads them itself.
	                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	                } catch (ActivityNotFoundException e) {
	                    // When no app can open the link, the click is dropped and only logged.
	                    Log.e("yzy", "no activity for url");
	                }
	            }
	            return true; 
	        } 
	 
	    }); 

	}
	
	/**
	 * Compares hosts only, case-insensitively, and requires an http or https scheme; ports and
	 * paths are ignored. A relative URL, or one without a host, gives a null host and returns
	 * false, and so does an ftp link to the API host.
	 */
	private boolean isApiHostUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		String apiHost = Uri.parse(Constant.API_HOST).getHost();
		return host != null && apiHost != null && host.equalsIgnoreCase(apiHost)
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	/**
	 * Page scripts call this on a WebView background thread, not the UI thread, so it changes only
	 * fields and leaves the UI work to message 0 on mHandler. Only imei, name and icon are
	 * replaced in place; status is refreshed when the detail reply arrives.
	 */
	@JavascriptInterface
	public void clickDevice(String imei, String deviceName,String icon){
		mCurrentDevice.imei = imei;
		mCurrentDevice.deviceName = deviceName;
		mCurrentDevice.icon = icon;
		mHandler.sendEmptyMessage(0);

	}

	/**
	 * 设置当前导航栏，滑动菜单；
	 */
	@Override
	public void initNavigationBar() {
		// Caps the title at 180 dp of width on one line, which is 360 px at density 2.0, and hides
		// the back and right buttons.
		DisplayMetrics metric = getResources().getDisplayMetrics();
		getNavigation().getNavTitleView().setMaxWidth(
				(int) (180 * metric.density));
		getNavigation().getNavTitleView().setMaxLines(1);
		getNavigation().setHiddenSysLeftButton();// 设置隐藏系统返回按钮；
		getNavigation().setShowRightButton(false);
		getNavigation().setShowBackButton(false);// 是否显示返回按钮；
	}

	/**
	 * 控制设备切换按钮
	 */
	private void controlChangeButton() {
			// Hides both switch buttons on every call, whatever the value of mShowDevice.
			mBeforeDevice.setVisibility(View.GONE);
			mNextDevice.setVisibility(View.GONE);
	}

	/**
	 * 设置设备当前设备显示；
	 */
	private void showDeviceInfo() {
		// Shows the loading view and disables the grid until setBottomText re-enables it, so the
		// old device's menu cannot be used during the load.
		mLoadingView.setVisibility(View.VISIBLE);// 显示加载动画；
		mLoadingView.showLoadingView();
		mFunctions.setEnabled(false);// 无数据情况下，设置Gridview无法点击；
		if (mBottomPanel.isPanelShowing()) {
			mBottomPanel.hidePanel();// 收起底部面板；
		}

		// The selected device is published globally before the request, so other screens read the
		// same device.
		GlobalData.setDevice(mCurrentDevice);// 保存当前选中设备到变量中

		String deviceName = mCurrentDevice.deviceName;
		if (deviceName == null || deviceName.isEmpty()) {
			// A null or empty name falls back to the IMEI for the panel title.
			deviceName = mCurrentDevice.imei;
		}

		controlChangeButton();// 切换按钮；

		mDeviceName.setText(deviceName);
		// Clears the previous device's values, so nothing stale remains while the new detail loads
		// or when the request fails.
		mDviceStatus.setVisibility(View.GONE);
		mStaticTime.setVisibility(View.GONE);
		mSearchAddr.setVisibility(View.VISIBLE);
		mAddress.setVisibility(View.GONE);
		mBottomPanel.showPanelTitle();// 显示面板标题
		mStaticTime.setText("");
		mAccstatus.setText("");
		mDeviceSpeed.setText("");
		mStaticTime.setText("");
		mGPSNumber.setText("");
		mLocateTime.setText("");
		mCommunicateTime.setText("");

		// A network state of 0 shows the error view with retry instead of sending a request.
		if (Functions.getNetworkState(this) == 0) {
			mLoadingView.showNetworkError();
		} else {
			// The reply does not come back here; it arrives as an EventBusModel in
			// onEventMainThread.
			mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
		}

	}

	/**
	 * EventBus delivers this on the main thread. The "isAlpha" flag is handled before the isPause
	 * check, so it is applied even while paused.
	 */
	public void onEventMainThread(EventBusModel event) {
		String flag = event.flag;
		if (flag.equalsIgnoreCase("isAlpha")) {
			isAlpha = false;
			isFirst = true;
			mBottomPanel.hidePanelTitle();
		}

		
		if (isPause) {
			// 页面暂停，处理其他页面；
			return;
		}

		if (flag.equals(C.message.getSuccessFlag("GetCarDetail"))) {
			PackageModel data = event.getData();
			if (event.getCode() == 0) {
				// Only code 0 with a non-null record fills the panel; the status is copied to
				// mCurrentDevice so the control screen later receives it.
				if (!data.isNullRecord){
					DeviceDetail mDetail = (DeviceDetail) data.getData();
					mCurrentDevice.status = mDetail.status;
					setBottomText(mDetail);
				}
				else
					mLoadingView.showNoResultData(mLanguageUtil
							.getString("common_not_result"));
			} else {
				// A nonzero code and a null record both show the same "no result" view.
				mLoadingView.showNoResultData(mLanguageUtil
						.getString("common_not_result"));
			}

		} else if (flag
				.equals(C.message.getFailureFlag("GetCarDetail"))) {
			// A send failure shows a toast and the network error view, whose retry sends
			// GetCarDetail again.
			showToast(mLanguageUtil
					.getString("protocol_send_failure_and_error_code"));
			mLoadingView.showNetworkError(mLanguageUtil
					.getString("protocol_data_load_fail"));
		}
	}

	/**
	 * 设置详细信息
	 */
	private void setBottomText(DeviceDetail data) {
		// Picks the menu entries to drop: index 5 when consoleFlag is "0", and index 2 when the
		// user is not a normal user. With both set, indexes 2 and 5 are skipped and the rest keep
		// their order.
		mDeviceDetail = data;
		int hideIndex = -1;
		int hide2 = -1;

		if (data.consoleFlag.equalsIgnoreCase("0")) {
			hideIndex = 5;
		}
		if (!GlobalData.isNormalUser) {
			hide2 = 2;
		}

		initDatas(hideIndex, hide2);
		// A new adapter is built on every reply, because the hidden entries can differ from one
		// device to the next.
		HomeGridAdapter mAdapter = new HomeGridAdapter(mDatas, this, mFunctions);
		mFunctions.setAdapter(mAdapter);
		mFunctions.setOnItemClickListener(this);
		if (mCircleOverlay != null) {
			mCircleOverlay.remove();
		}
		// 刷新设备名称
		String mDeviceNamestr = data.deviceName;
		if (mDeviceNamestr == null) {
			mDeviceNamestr = data.imei;
		}
		mDeviceName.setText(mDeviceNamestr);
		// Sets the status label and static-time visibility from the activation, expiry, status and
		// speed flags.
		refreshDeviceStatus(data.activationFlag, data.expireFlag, data.status,
				data.speedType);
		// 刷新定位方式
		mLocateType.setVisibility(View.VISIBLE);
		// Both location views are shown first, then hidden together in the final else when posType
		// is not GPS, WIFI, LBS or BEACON.
		mGPSNumber.setVisibility(View.VISIBLE);

		if (data.posType.equalsIgnoreCase("GPS")) {
			setTextOrEmpty(mLocateType,mLanguageUtil.getString("main_device_list_locate_gps"));
		} else if (data.posType.equalsIgnoreCase("WIFI")) {
			setTextOrEmpty(mLocateType,mLanguageUtil.getString("main_device_list_locate_wifi"));
		} else if (data.posType.equalsIgnoreCase("LBS")) {
			setTextOrEmpty(mLocateType,mLanguageUtil.getString("main_device_list_locate_lbs"));
		} else if (data.posType.equalsIgnoreCase("BEACON")) {
			setTextOrEmpty(mLocateType,mLanguageUtil.getString("main_device_list_locate_bluetooth"));
		} else {
			mLocateType.setVisibility(View.GONE);
			mGPSNumber.setVisibility(View.GONE);
		}

		// 显示ACC状态
		if (data.accFlag != null && data.accFlag.equalsIgnoreCase("0")) {
			// ACC is shown only when accFlag is "0"; an acc value other than "0" or "1" leaves the
			// empty text set by showDeviceInfo.
			mAccstatus.setVisibility(View.VISIBLE);
			if (data.acc.equalsIgnoreCase("0")) {
				setTextOrEmpty(mAccstatus,mLanguageUtil.getString("main_device_detail_acc_off"));
			} else if (data.acc.equalsIgnoreCase("1")) {
				setTextOrEmpty(mAccstatus,mLanguageUtil.getString("main_device_detail_acc_on"));
			}
		} else {
			mAccstatus.setVisibility(View.GONE);
		}

		setTextOrEmpty(mDeviceSpeed, data.getSpeed());

		if (data.idelTiem.isEmpty()) {
			setTextOrEmpty(mStaticTime, "");
		} else {
			setTextOrEmpty(mStaticTime, Functions.getIdelTiem(data.idelTiem));
		}

		// A negative satellite count is shown as "0", so "-1" becomes "0" and "7" stays "7"; text
		// that is not a number makes Integer.valueOf throw NumberFormatException.
		setTextOrEmpty(
				mGPSNumber,
				Integer.valueOf(data.gpsNum) < 0 ? "0"
						: data.gpsNum);

		setTextOrEmpty(mLocateTime, data.gpsTime);

		setTextOrEmpty(mCommunicateTime, data.hbTime);
		Log.e("yzy1", "homefragment: " + data.electQuantity);
		// A battery value of "75" becomes setPower(0.75f) and the label "75%"; a null or empty
		// value hides the whole battery block.
		if (data.electQuantity != null && !"".equals(data.electQuantity)) {
			mBatteryLayout.setVisibility(View.VISIBLE);
			int elect = Integer.parseInt(data.electQuantity);
			mBatteryView.setPower(elect / 100f);
			mBatteryText.setText(elect + "%");

			if (data.surplusTime != null && !"".equals(data.surplusTime)) {
				mBatterySurplus.setVisibility(View.VISIBLE);
				mBatterySurplus.setText(mLanguageUtil
						.getString("device_battery_use_long")
						+ Functions.getIdelTiem(data.surplusTime));
			} else {
				mBatterySurplus.setVisibility(View.GONE);
			}
		} else {
			mBatteryLayout.setVisibility(View.GONE);
		}
		// Hiding the loader and enabling the grid come last, so the menu becomes usable only after
		// every field is filled.
		mLoadingView.setVisibility(View.GONE);// 隐藏加载动画；
		mFunctions.setEnabled(true);// 设置设备菜单为可点击;
	}

	/**
	 * Walks C.MenuIcon and pairs each icon with the C.MenuName entry at the same index, skipping
	 * the two given indexes; -1 skips nothing. The result is stored in mDatas as well as returned,
	 * and onItemClick reads mDatas.
	 */
	private List<HashMap<String, Object>> initDatas(int hideIndex, int hide2) {
		mDatas = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < C.MenuIcon.length; i++) {
			if (i == hideIndex || i == hide2) {

			} else {
				HashMap<String, Object> mData = new HashMap<String, Object>();
				mData.put("icon", C.MenuIcon[i]);
				mData.put("text", C.MenuName[i]);
				mDatas.add(mData);
			}
		}
		return mDatas;
	}

	/**
	 * Checks activation first, then expiry, then status. When the device is activated but expired,
	 * the code only hides the panel title, and the label is shown with empty text.
	 */
	private void refreshDeviceStatus(String activationFlag, String expireFlag,
									 String status, String speedType) {

		String statusStr = "";
		if (activationFlag.equals("0")) {
			// 未激活;
			mDviceStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
			statusStr = mLanguageUtil
					.getString("main_device_status_unactivated");
			mStaticTime.setVisibility(View.GONE);

		} else if (expireFlag.equals("0")) {
			// 账号过期;
			mBottomPanel.hidePanelTitle();
		} else {
			mStaticTime.setVisibility(View.VISIBLE);
			switch (status) {
				case "0"://离线
					mDviceStatus
							.setBackgroundResource(R.drawable.common_item_state_offline_shape);
					mStaticTime.setVisibility(View.VISIBLE);
					mStaticTime.setTextColor(this.getResources()
							.getColorStateList(R.color.common_color_919191));
					statusStr = mLanguageUtil
							.getString("main_device_status_offline");
					break;
				case "1":// 静止
					mDviceStatus
							.setBackgroundResource(R.drawable.common_item_state_static_shape);
					mStaticTime.setVisibility(View.VISIBLE);
					mStaticTime.setTextColor(this.getResources()
							.getColorStateList(R.color.common_color_ff4151));
					statusStr = mLanguageUtil
							.getString("main_device_status_static");
					break;
				case "2"://行驶
					mDviceStatus
							.setBackgroundResource(R.drawable.common_item_state_running_shape);
					mStaticTime.setVisibility(View.GONE);
					statusStr = mLanguageUtil
							.getString("main_device_status_running");
					break;
				default:
					break;
			}

			// Any speedType other than "0" on a device that is not offline replaces the label with
			// "online" and hides the static time. For example, status "1" with speedType "1" shows
			// "online" rather than "static".
			if (!speedType.equalsIgnoreCase("0")
					&& !status.equalsIgnoreCase("0")) {
				statusStr = mLanguageUtil.getString("common_online");
				mStaticTime.setVisibility(View.GONE);
			}
		}
		setTextOrEmpty(mDviceStatus, statusStr);
		mDviceStatus.setVisibility(View.VISIBLE);

	}

	/**
	 * 如果要设置的string是空 设置为 ""
	 */
	public void setTextOrEmpty(TextView view, String source) {
		view.setText(source == null ? "" : source);
	}

	/**
	 * Finds the action by the row's display text compared with localized strings, so each
	 * C.MenuName entry must equal the matching mLanguageUtil text; a row that matches none does
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		Bundle bundle = new Bundle();
		String name = (String) mDatas.get(position).get("text");

		if (name.equals(mLanguageUtil.getString("common_commond"))) {
			// 指令功能；
			if (Functions.isTasteAccount(this)) {
				// Test accounts are refused first, then devices whose activationFlag is "0"; only
				// then does the command screen open.
				showToast(mLanguageUtil
						.getString("protocol_test_account_no_right"));
			} else if (mDeviceDetail.activationFlag.equalsIgnoreCase("0")) {
				showToast(mLanguageUtil.getString("device_expired"));
			} else {

				bundle.putString("imei", mCurrentDevice.imei);
				bundle.putString("icon", mCurrentDevice.icon);

				startActivity(CommandActivity.class, bundle);

			}
		} else if (name.equals(mLanguageUtil.getString("common_alarm"))) {
			// 告警报警；
			bundle.putString("imei", mCurrentDevice.imei);
			// Alarms need only the IMEI, so they open without checking activation or expiry.
			startActivity(AlarmActivity.class, bundle);

		} else if (name.equals(mLanguageUtil.getString("common_fence"))) {
			// 电子围栏；
			bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
			// Passes the activation and expiry flags from the last detail reply, not from the
			// Device object.
			bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
			bundle.putString("imei", mCurrentDevice.imei);
			// latLng is only set once the address lookup has run for this device, so it is
			// passed only when present, as in the remote-control branch.
			if (mCurrentDevice.latLng != null) {
				bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
			}
			startActivity(FenceApplyActivity.class, bundle);

		} else if (name.equals(mLanguageUtil.getString("common_search"))) {
			// 搜索周边
			bundle.putString("imei", mCurrentDevice.imei);
			// Nearby search needs only the IMEI.
			startActivity(NavigationActivity.class, bundle);

		} else if (name.equals(mLanguageUtil.getString("common_info"))) {
			// 设备信息；
			bundle.putString("imei", mCurrentDevice.imei);
			startActivity(DeviceDetailActivity.class, bundle);

		} else if (name.equals(mLanguageUtil.getString("common_redio"))) {
			// 远程录音；
			bundle.putString("mctype", mDeviceDetail.mcType);
			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putString("longRecordValue",
					mCurrentDevice.longTimeRecordFlag);
			startActivity(DeviceRecordActivity.class, bundle);
		} else if (name.equals(mLanguageUtil.getString("common_controller"))) {
			// 远程控制；
			bundle.putString("tripflag", mDeviceDetail.tripFlag);
			// The control screen gets the fullest bundle: device fields, detail flags, location
			// when known, user id when present and the device list.
			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putString("icon", mCurrentDevice.icon);
			bundle.putString("devicename", mCurrentDevice.deviceName);
			bundle.putString("Status", mCurrentDevice.status);
			bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
			bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
			bundle.putString("isobd", mDeviceDetail.isOBDflag);

			if (mCurrentDevice.latLng != null) {
				bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);

			}
			if (GlobalData.getUser() != null
					&& GlobalData.getUser().id != null) {
				bundle.putSerializable("userid", GlobalData.getUser().id);
			}

			// Building this list clears latLng and marker on every entry in mAllDevices.
			bundle.putSerializable("arraylist", getDeviceList());

			startActivity(DeviceControlActivity.class, bundle);
		}

	}

	/**
	 * 获取接口需要的设备列表，需要去了地图对象；
	 */
	private Serializable getDeviceList() {
		// Copies references, not devices, so the nulling changes the shared Device objects. The
		// result is an ArrayList, which is Serializable for the Bundle; an empty mAllDevices gives
		// an empty list.
		List<Device> list = new ArrayList<Device>();
		if (mAllDevices.size() > 0) {
			for (Device de : mAllDevices) {
				de.latLng = null;
				de.marker = null;
				list.add(de);
			}
		}
		return (Serializable) list;
	}

	/**
	 * The panel's slide state needs no handling on this screen.
	 */
	@Override
	public void onSilideBottomPanel(boolean isOpen) {

	}

	/**
	 * Sends the same request as showDeviceInfo, but does not clear the panel fields first.
	 */
	@Override
	public void onNetworkRetryEvent() {
		mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
		mLoadingView.showLoadingView();
		mLoadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * xUtils binds click events from each listed view id to this method.
	 */
	@OnClick({ R.id.main_home_foot_arrow_down, R.id.main_home_foot_close, R.id.main_home_foot_before_car, R.id.main_home_foot_see_addr,
			2131297063, R.id.main_home_foot_track, R.id.main_home_foot_orbit, R.id.main_home_foot_before_next })
	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {

			case R.id.main_home_foot_orbit:
				// 查看轨迹（回放）；
				bundle = new Bundle();
				// Playback takes tripflag from mDevice, the object that mCurrentDevice also refers
				// to.
				bundle.putString("imei", mCurrentDevice.imei);
				bundle.putString("devicename", mCurrentDevice.deviceName);
				bundle.putString("icon", mCurrentDevice.icon);
				bundle.putString("tripflag", mDevice.tripFlag);
				startActivity(DevicePointWebActivity.class, bundle);
				break;
			case R.id.main_home_foot_track:
				// 追踪设备；
				 bundle = new Bundle();
				bundle.putString("imei", mCurrentDevice.imei);
				bundle.putString("devicename", mCurrentDevice.deviceName);
				bundle.putString("speedType", mCurrentDevice.speedType);
				bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
				bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
				bundle.putSerializable("arraylist", getDeviceList());
				if (GlobalData.getUser() != null
						&& GlobalData.getUser().id != null) {
					bundle.putSerializable("userid", GlobalData.getUser().id);

				}
				startActivity(DeviceTrackWebActivity.class, bundle);
				break;
			case R.id.main_home_foot_close:
				// Hides the panel title and resets isAlpha, matching what the "isAlpha" event
				// does.
				mBottomPanel.hidePanelTitle();

				isAlpha = false;
				break;
			case R.id.main_home_foot_arrow_down:
				if (mBottomPanel.isPanelShowing()) {
					mBottomPanel.hidePanel();
				} else {
					mBottomPanel.displayPanel();
				}
				break;

			case R.id.main_home_foot_before_car:
				// 前一台车；
				if (mBatteryLayout.getVisibility() == View.VISIBLE) {
					// INVISIBLE keeps the battery block's space, so the panel does not shift while
					// switching devices.
					mBatteryLayout.setVisibility(View.INVISIBLE);
				}

				// Moves only when the new index is in range; with three devices at index 0 it
				// stays 0. The buttons stay hidden afterward either way.
				if (mShowDevice - 1 >= 0 && mShowDevice - 1 < mAllDevices.size()) {
					mShowDevice--;
				}

				controlChangeButton();// 切换按钮
				break;
			case R.id.main_home_foot_before_next:
				// 后一台车；
				if (mBatteryLayout.getVisibility() == View.VISIBLE) {
					mBatteryLayout.setVisibility(View.INVISIBLE);
				}
				if (mShowDevice + 1 >= 0 && mShowDevice + 1 < mAllDevices.size()) {
					mShowDevice++;// 移动到下一台车；
				}
				controlChangeButton();// 切换按钮
				break;
			case R.id.main_home_foot_see_addr:

				// With empty coordinates, the "no address" text is shown at once and no lookup is
				// made.
				mSearchAddr.setVisibility(View.INVISIBLE);
				if (mCurrentDevice.lat == null || mCurrentDevice.lat.isEmpty()
					|| mCurrentDevice.lng.isEmpty()) {
					mAddress.setVisibility(View.VISIBLE);
					mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
				} else {
					if (mCurrentDevice.latLng == null) {
						// The converted position is built once and kept on the device, so later
						// lookups and the fence and control screens reuse it.
						mCurrentDevice.latLng = new MyLatLng(mCurrentDevice
								.latitudeAsDouble(), mCurrentDevice
								.longitudeAsDouble());
						mCurrentDevice.latLng.gpsConversion(mCurrentDevice.latLng);
					}
					mAddress.setVisibility(View.VISIBLE);
					mAddress.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
					// Message 2 acts as a 10-second timeout: it shows the "no address" text unless
					// onGetAddress removes it first.
					mHandler.sendEmptyMessageDelayed(2, 10000);
					new Map().getAddress(this, mCurrentDevice.latLng, this);

				}
				break;
			default:
				break;
		}

	}

	// 处理刷新UI显示；
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 comes from clickDevice and message 2 from the address timeout. Message 1
			// sets mShowDevice to 0 only when exactly one device exists, it has a latitude, and
			// isFirst is true.
			switch (msg.what) {
				case 0:// 重新显示设备信息；
					showDeviceInfo();
					break;
				case 1:
					if (mAllDevices != null && mAllDevices.size() == 1
							&& isFirst) {
						if (mAllDevices.get(0) == null
								|| mAllDevices.get(0).lat == null
								|| mAllDevices.get(0).lat.isEmpty()) {
							// 设备坐标等于空
							return;
						}
						mShowDevice = 0;

					}
					break;
				case 2:
					mAddress.setText(mLanguageUtil
							.getString("main_device_null_addr"));
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onResume() {
		// Clearing the flag before super lets events received after resuming update the panel
		// again.
		isPause = false;

		super.onResume();
	}

	@Override
	public void onPause() {
		isPause = true;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		isPause = true;
		// After unregistering, no more detail replies reach this activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onGetAddress(String address) {
		// An empty address is ignored, so the pending timeout still fires and shows the "no
		// address" text. A non-empty address cancels the timeout and replaces the "getting
		// address" text.
		if (!address.isEmpty() ) {
			mHandler.removeMessages(2);
			mSearchAddr.setVisibility(View.GONE);
			mAddress.setText(address);
		}

	}

}
