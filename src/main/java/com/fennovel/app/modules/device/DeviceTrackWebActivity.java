/*
 * Shows a tracked device's live route in a WebView that loads the tracking page, and keeps a
 * slide-up panel of the device's latest status in step with server replies. Requests go out
 * through mSProxy and come back as EventBus events, which onEventMainThread routes by flag and
 * caller name. A first GetLocation call fills the panel and seeds the first track point; once the
 * panel title is shown, mHandler polls GetLocation with a start time every 5 or 10 seconds. The
 * share flow fetches an encrypted device string, builds a link with a chosen validity in hours,
 * and hands it to the system chooser or the ShareSDK platforms. Picking another device clears the
 * track state and reloads both the panel and the page.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.URLSpanNoUnderline;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.misc.ui.ActivityDialogInBottom;
import com.fennovel.app.modules.misc.ui.DeviceGroupingBomb;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.ShareDialog;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyPolyline;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 设备轨迹界面(web版轨迹)
 *
 */
@ContentView(R.layout.device_track_web_activity)
public class DeviceTrackWebActivity extends BaseActivity implements
		View.OnClickListener, OnGetAddressCallback, OnPanoramaReadyCallback,
		SlideBottomPanel.OnSilideBottomPanelListener, PlatformActionListener {
	/**
	 * Static handle to the most recently created screen, set in onCreate.
	 */
	public static DeviceTrackWebActivity instance;
	//轨迹
	private static final int GET_DEVICE_TRACKS = 103;
	//设备最后位置
	private static final int GET_DEVICE_LOCATION = 104;
	/**
	 * What codes for mHandler; ADDRESS_NO_RESPOND swaps the address text for the "no address"
	 * string.
	 */
	private static final int ADDRESS_NO_RESPOND = 100;
	/**
	 * Queued from onCreate so that mHandler can look up the current IMEI's position in
	 * mAllDevices.
	 */
	private static final int GET_DEVICE_INDEX = 101;
	private static final double DISTANCE = 1e-05;

	/**
	 * Tag that marks the placeholder view, so onSilideBottomPanel can spot it as the first child
	 * of mTitleView and remove it.
	 */
	public static final String TAG_EMPT = "EMPT";
	@ViewInject(R.id.device_track_share_foot_before_car)
	FrameLayout mBeforeFl;
	//上一个设备
	@ViewInject(R.id.tv_device_track_share_foot_before_car)
	TextView mBeforeDevice;
	@ViewInject(R.id.device_track_share_foot_before_next)
	FrameLayout mNextFl;
	//下一个设备
	@ViewInject(R.id.tv_device_track_share_foot_before_next)
	TextView mNextDevice;
	//分享文本
	@ViewInject(R.id.tv_share_foot)
	TextView tvShare;
	@ViewInject(R.id.tv_detail)
	TextView mTvDetail;

	//位置时间
	@ViewInject(R.id.device_track_location_time_tv)
	TextView tvLocationTime;

	@ViewInject(R.id.device_track_share_foot_communicate_tv)
	TextView tvShareCommunicate;
	//地址
	@ViewInject(R.id.device_track_share_foot_address_tv)
	TextView tvShareAddress;
	@ViewInject(R.id.device_track_share_foot_title)
	TextView mDeviceNameTV;
	//设备状态
	@ViewInject(R.id.device_track_share_foot_drive_status)
	TextView mStatus;
	//定位类型
	@ViewInject(R.id.device_track_share_foot_locate_type)
	TextView mLocateType;
	//通讯时间
	@ViewInject(R.id.device_track_share_foot_communicate_time)
	TextView mCommunicateTime;
	//位置时间
	@ViewInject(R.id.device_track_share_foot_location_time)
	TextView mLocateTime;
	//车速
	@ViewInject(R.id.device_track_share_foot_device_speed)
	TextView mSpeed;
	@ViewInject(R.id.textView2)
	TextView tvSpeedDetail;
	@ViewInject(R.id.device_track_share_foot_addr)
	TextView mAddr;
	@ViewInject(R.id.device_track_share_foot_acc)
	TextView mAcc;
	@ViewInject(R.id.device_track_share_foot_acc_status)
	TextView mAccStatus;
	@ViewInject(R.id.main_home_foot_locate_num)
	TextView mLocateNo;//定位类型右侧卫星
	@ViewInject(R.id.device_track_share_slideView)
	SlideBottomPanel mBottomPanel; // 滑动View所在的布局

	//轨迹webview
	@ViewInject(R.id.device_track_webview)
	WebView mWebView;
	@ViewInject(R.id.device_track_share_layout)
	private RelativeLayout mShare;//分享布局
	@ViewInject(R.id.rl_map)
	private RelativeLayout mRlforControlMap;//控制地图
	@ViewInject(R.id.device_track_share_invisible)
	private LinearLayout mTitleView;//头部布局

	@ViewInject(R.id.map_and_panorama)
	private LinearLayout mMapAndPanorama;//地图和webview整体
	/**
	 * Built anew on each share click in showShareWindow; the cancel and confirm clicks dismiss it.
	 */
	private PopupWindow mPopupWindow;
	private ShareDialog shareDialog;
	private LinearLayout mCancleShare;
	private TextView mShareConfirm;
	private CheckBox mCheckBox;
	private TextView mSpener;
	private View mEmptView;
	private SharedPre mSharedPre;//个人信息工具类
	private DeviceLocation mDeviceDetail = new DeviceLocation();//最后位置实体类
	/**
	 * Index of the current IMEI in mAllDevices, set by GET_DEVICE_INDEX; controlChangeButton uses
	 * it to hide the previous and next buttons at either end of the list.
	 */
	private int mShowDevice = 0;
	private boolean isPause = true;
	/**
	 * True until refreshView first runs the title-showing step, so that step runs at least once
	 * even when the panel title is already visible.
	 */
	private boolean mIsFirstComming = true;
	private boolean isDestrpy = true;
	/**
	 * When the running app's package name equals this value, confirming a share uses the system
	 * chooser, the same as the google map type.
	 */
	private final String QQT_PACKAGENAME = "com.fennovel.tailing.qtt";
	/**
	 * cancelTrack stores it as the panorama preference; a PANORAMA_END message clears it.
	 */
	private boolean isErroPanoramaOpen = false;
	/**
	 * Display labels for the share durations in the order 1, 3, 6 and 12 hours; the index picked
	 * in the bottom dialog maps to mValidhour in onActivityResult.
	 */
	private ArrayList<String> meunList;
	private String mImei = "";//当前IMEI
	private String mDeviceName = "";//当前IMEI名称
	private String mActivationFlag = "";
	private String mExpireFlag = "";
	private String mUserID = "";// 当前用户ID

	/* 轨迹数据 */
	List<Device> mAllDevices = new ArrayList<Device>();//该用户所有IMEI
	private boolean mIsShowPanoramaing = false;
	/**
	 * Start time sent with each track poll: the last stored track point's gpsTime, or the last
	 * location time plus one second; cancelTrack resets it to empty.
	 */
	private String mStartTime = "";// 服务器地址约定的开始时间和结束时间
	/**
	 * Set in initView to one year after now, so each poll asks for every point from the start time
	 * onward.
	 */
	private String mEndTime = "";
	/**
	 * Points collected across polls; the newest last element gives the next poll's start time.
	 */
	List<Track> mTracks = new ArrayList<Track>();//轨迹点-》
	List<MyLatLng> mPoints = new ArrayList<MyLatLng>();//坐标集合-》
	List<MyLatLng> mTempPoints = new ArrayList<MyLatLng>();
	private int mTrackColor;//轨迹颜色
	private boolean mIsChangeCar = false;
	private boolean mIsShowAddress = false;//是否显示分享详情
	/* 最后位置坐标 */
	private MyLatLng mLocatLatlng;
	//第一个轨迹点
	private Track mStartTrack;

	// 图标
	private MyMarker mMarkerStart;
	private MyMarker mMarkerEnd;
	//小车图
	private MyMarker mMarkerAngle;

	//小车图片
	private MyBitmapDescriptor mCarDescriptor;
	//开始图片
	private MyBitmapDescriptor mStart;
	//小车图片
	private MyBitmapDescriptor mCarAngle;
	/**
	 * Link sent when sharing; a GetDeviceinfoDes reply sets it, and picking a duration rebuilds it
	 * from des and mValidhour.
	 */
	private String shareUrl;//分享的地址
	/**
	 * Encrypted device string from the GetDeviceinfoDes reply, placed into the share links.
	 */
	private String des;
	private MyPolyline mMyPolylineTrack;//单次后台轨迹
	private MyPolyline mSegmentLineTrack;//轨迹动画效果的画线
	private Handler movecarHandler;
	/**
	 * Hours the shared link stays valid; starts at 1 to match the default "one hour" label.
	 */
	private int mValidhour = 1;//分享有效小时数


	/**
	 * Reads the device and user from the launching intent, which must carry extras, since
	 * getExtras() is read with no null check. It then queues the index lookup, asks for the last
	 * location, keeps sharing and the detail button disabled until a location reply arrives, and
	 * loads the tracking page.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		instance = this;
		isDestrpy = false;
		EventBus.getDefault().register(this);
		mSharedPre = SharedPre.getInstance(this);
		ShareSDK.initSDK(this);
		mImei = getIntent().getExtras().getString("imei");
		mDeviceName = getIntent().getExtras().getString("devicename");
		mActivationFlag = getIntent().getExtras().getString("ActivationFlag");
		mExpireFlag = getIntent().getExtras().getString("ExpireFlag");
		mAllDevices = (List<Device>) this.getIntent()
				.getSerializableExtra("arraylist");
		mUserID = getIntent().getStringExtra("userid");
		//初始化导航栏
		initNavigationBar();
		// Handled on a later pass of the main looper, after onCreate returns; by then mAllDevices
		// holds the list from the intent.
		mHandler.sendEmptyMessage(GET_DEVICE_INDEX);
		initView();
		//最开始获取设备信息
		getLastLocation();
		// Stays off until a GetLocation reply with a record enables sharing and details in
		// onEventMainThread or refreshView.
		mShare.setEnabled(false);
		mTvDetail.setEnabled(false);
		mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
		Drawable drawable = getResources()
				.getDrawable(R.drawable.trace_detail_press);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mTvDetail.setCompoundDrawables(drawable, null, null, null);
		// Called again from onActivityResult after a device switch, so the page reloads with the
		// new IMEI.
		initWebView();//初始化webview
	}


	//-----------------------WebView初始化-----------------------
	@SuppressLint("JavascriptInterface")
	private void initWebView() {

		//允许访问文件
		mWebView.getSettings().setAllowFileAccess(true);
		//启用javascript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// No cache, so each load of the tracking page goes to the server.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//	不管有么有网只从服务器加载
		//设置可以访问文件
		mWebView.getSettings().setAllowFileAccess(true);
		//支持缓存
		mWebView.getSettings().setAppCacheEnabled(true);
		//启用DOM存储
		mWebView.getSettings().setDomStorageEnabled(true);
		//启用数据库
		mWebView.getSettings().setDatabaseEnabled(true);
		// js调应用
		mWebView.addJavascriptInterface(this, "JimiApp");

		// Builds the page address from API_HOST, adding a slash only when the host has none at the
		// end, then userId, subUserId, token and imei, each URL-encoded with the one-argument
		// URLEncoder.encode and so with the platform's default charset.
		String USER_ID = mSharedPre.getUserID();

		//带用户、子用户、token和设备的轨迹地址
		String url = new StringBuilder(Constant.API_HOST).append(new String(Constant.API_HOST.endsWith("/") ? "":"/")).append("api/tracking?ver=2&userId=").append(URLEncoder.encode(USER_ID)).append("&subUserId=").append(URLEncoder.encode(GlobalData.getUser().id)).append("&token=").append(URLEncoder.encode(GlobalData.getUser().loginToken)).append("&imei=").append(URLEncoder.encode(mImei)).toString();

		// Loading starts before the clients below are attached; the clients take over for later
		// navigations.
		mWebView.loadUrl(url);

		mWebView.setWebChromeClient(new WebChromeClient() {
		});
		// Links on the API host stay inside this WebView; any other link is passed to the system
		// as an ACTION_VIEW intent.
		mWebView.setWebViewClient(new WebViewClient() {

			//页面加载完毕
			@Override public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			//在当前webview上加载新URL
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only http or https addresses whose host equals API_HOST's host, ignoring case,
				// reload inside the WebView.
				if (isApiHostUrl(url)) {
					//使其在当前网页跳转, 原理是使webview重新加载url.
					view.loadUrl(url);
				} else {
					try {
						// With no app able to handle the link, the ActivityNotFoundException is
						// printed and nothing opens.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Returning true on both branches means the WebView never handles a navigation by
				// itself.
				return true;
			}
		});
	}

	/**
	 * 判断地址是否属于轨迹服务器
	 */
	private boolean isApiHostUrl(String url) {
		// A null link counts as foreign, so the caller hands it to the system intent instead of
		// the WebView.
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		String apiHost = Uri.parse(Constant.API_HOST).getHost();
		// Both hosts must be present; a link with no host, or an API_HOST that doesn't parse to a
		// host, never matches.
		return host != null && apiHost != null && host.equalsIgnoreCase(apiHost)
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	/**
	 * 获取设备当前--最后的位置信息
	 */
	private void getLastLocation() {
		// With no user ID from the intent no request goes out, and the panel stays disabled.
		if (mUserID == null || mUserID.isEmpty())
			return;
		// Empty start and end times; onEventMainThread tells this reply from a track poll by the
		// caller name getLastLocation.
		mSProxy.Method("GetLocation", mUserID
				, mImei, "", "");
	}

	/**
	 * 获取设备轨迹
	 */
	private void getTracks() {
		// Until a last-location reply has stored mDeviceDetail with a time there is no start
		// point, so polling waits.
		if (mDeviceDetail == null || mDeviceDetail.time == null)
			return;
		// Example: with no points yet and a location time ending in 10:15:30, the start is
		// 10:15:31; after a poll adds points, the start becomes the newest point's gpsTime.
		mStartTime = mTracks.size() > 0 ? mTracks.get(mTracks.size() - 1).gpsTime : addSecTime(mDeviceDetail.time, 1);
		LogUtil.e("TrackLog", "========mStartTime========: " + mStartTime);
		// The start time is already stored when this check skips the request.
		if (mUserID == null || mUserID.isEmpty())
			return;
		mSProxy.Method("GetLocation", mUserID
				, mImei, mStartTime, mEndTime);
	}

	/**
	 * 加上指定秒数
	 */
	private String addSecTime(String date, int time) {
		// Parses the date to milliseconds and adds 1000 per second; time 1 moves it ahead by 1000
		// ms, and the result is formatted back with the same yyyy-MM-dd HH:mm:ss pattern used for
		// input.
		long t = DateToStringUtils.dateStr2Long(date) + 1000 * time;
		return DateToStringUtils.longToDateFormat(t,
				"yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 初始化Views
	 */
	private void initView() {
		tvShare.setText(mLanguageUtil.getString("device_share_foot_text"));//分享设备
		mTvDetail.setText(mLanguageUtil.getString("common_info"));
		tvLocationTime.setText(mLanguageUtil
				.getString("common_location_time_text"));
		tvShareCommunicate.setText(mLanguageUtil
				.getString("common_communicate_time_text"));
		tvShareAddress.setText(mLanguageUtil.getString("common_address_text"));
		mAddr.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
		mAcc.setText(mLanguageUtil.getString("main_device_detail_acc"));
		tvSpeedDetail.setText(mLanguageUtil
				.getString("main_device_detail_speed"));
		// One year ahead of now, formatted by Functions.longToDateFormat2, becomes the fixed end
		// of every track request.
		Calendar instance = Calendar.getInstance();
		instance.add(Calendar.YEAR, 1);
		mEndTime = Functions.longToDateFormat2(instance.getTimeInMillis());
		mTrackColor = getResources().getColor(R.color.common_mark_my_text);
		mBottomPanel.setOnSilideBottomPanelListener(this);
		// The detail button toggles the bottom panel open or shut, the same as the arrow in
		// onClick.
		mTvDetail.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View view) {
				if (mBottomPanel.isPanelShowing()) {
					mBottomPanel.hidePanel();
				} else {
					mBottomPanel.displayPanel();
				}
			}
		});
	}

	/**
	 * 初始化导航栏
	 */
	@Override public void initNavigationBar() {
		mNavigation.setNavTitle(mLanguageUtil.getString("common_track"));
		// No back button; the right icon opens the device picker, whose choice comes back in
		// onActivityResult with request code 1.
		mNavigation.setShowBackButton(false);
		mNavigation.setShowRightImage(true);
		mNavigation.getRightIv().setBackgroundResource(R.drawable.trace_swich);
		mNavigation.getRightIv().setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				startActivityForResult(new Intent(DeviceTrackWebActivity.this,
						DeviceGroupingBomb.class), 1);

			}
		});
	}

	/**
	 * 从服务器获取设备详细信息(Acitivation_Flag)
	 */
	public void getDeviceDetail() {
		// The GetCarDetail reply sets the activation and expiry flags, then calls getLastLocation.
		mSProxy.Method("GetCarDetail", mImei);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode,
											  Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A device picked in DeviceGroupingBomb: switch IMEI and name, clear the old track, and
		// reload.
		if (resultCode == RESULT_OK && requestCode == 1) {
			OrganizeDetail organizeDetail = (OrganizeDetail) data
					.getSerializableExtra("OrganizeDetail");
			mImei = organizeDetail.imei;
			mDeviceName = organizeDetail.deviceName;
			mIsChangeCar = true;
			boolean isexist = false;
			// Flags are taken from the matching device in the intent's list; with no break, the
			// last match wins when IMEIs repeat.
			for (Device device : mAllDevices) {
				if (device.imei.equals(mImei)) {
					mActivationFlag = device.activationFlag;
					mExpireFlag = device.expireFlag;
					isexist = true;
				}
			}
			// Stops pending polls and empties the points before the new device's data arrives, so
			// old points never join the new route.
			cancelTrack();
			refreshPartOfBottom();
			mBottomPanel.hidePanel();
			mShare.setEnabled(false);
			mTvDetail.setEnabled(false);
			mTvDetail.setTextColor(getResources().getColor(
					R.color.common_text_3));
			Drawable drawable = getResources()
					.getDrawable(R.drawable.trace_detail_press);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mTvDetail.setCompoundDrawables(drawable, null, null, null);
			// A device outside the local list has no flags yet, so they are fetched first; the
			// GetCarDetail reply then calls getLastLocation.
			if (!isexist) {
				getDeviceDetail();
			} else {
				//最开始获取设备信息
				getLastLocation();
			}
			initWebView();
		}

		//分享时间选择

		switch (requestCode) {
		// Reply from the duration picker; its position picks the validity hours, and the share
		// link is rebuilt with them.
		case 2:
			if (data == null)
				return;
			try {
				// Position 0 is the default when missing; a position past the four labels makes
				// meunList.get throw, which the catch prints, leaving the link as it was.
				int postion = data.getIntExtra("dialogPosition", 0);
				mSpener.setText(meunList.get(postion));
				switch (postion) {
				case 0:
					mValidhour = 1;
					break;
				case 1:
					mValidhour = 3;
					break;
				case 2:
					mValidhour = 6;
					break;
				case 3:
					mValidhour = 12;
					break;
				}
				// The google map type uses SHARE_TRACK_URL with MEATHD_NAME; baidu uses API_HOST
				// with a trackDevice method. Any other type leaves shareUrl unchanged.
				if (Constant.MAP_TYPE.equalsIgnoreCase("google")) {
					shareUrl = Constant.SHARE_TRACK_URL
							+ "/api/share?ver=2&method=" + Constant.MEATHD_NAME
							+ "&deviceinfo=" + des + "&validhour=" + mValidhour;
				} else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
					shareUrl = new StringBuilder(Constant.API_HOST)
					.append(new String(Constant.API_HOST.endsWith("/") ? "":"/"))
					.append("api/share?ver=2&method=trackDevice&deviceinfo=")
					.append(des)
							.append("&validhour=")
							.append(mValidhour)
							.toString();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}


	/**
	 * 刷新设备名称
	 */
	private void refreshPartOfBottom() {
		// A null name falls back to the IMEI; an empty name is shown as it is.
		String naString = mDeviceName == null ? mImei : mDeviceName;
		mDeviceNameTV.setText(naString);
	}

	/**
	 * 刷新设备车速、定位时间
	 */
	private void toRefreshViewSpeedAndTime(String speedType, double speed, String time) {

		Log.e("TrackLog", "====== speedType =====: " + speedType);
		// Speed type "0" shows the number in km/h, with negative speeds shown as 0; "1", "2" and
		// "3" show a text label instead. Any other value leaves the speed text as it was, though
		// the time is still set.
		switch (speedType) {
		case "0":
			if (speed < 0) {
				setTextOrEmpty(mSpeed, "0km/h");
			} else {
				setTextOrEmpty(mSpeed, speed + "km/h");
			}
			break;
		case "1":
			setTextOrEmpty(mSpeed, mLanguageUtil.getString("common_normal"));
			break;
		case "2":
			setTextOrEmpty(mSpeed, mLanguageUtil.getString("common_faster"));
			break;
		case "3":
			setTextOrEmpty(mSpeed, mLanguageUtil.getString("common_no"));
			break;
		}
		setTextOrEmpty(mLocateTime, time);
	}


	/**
	 * 刷新设备数据
	 */
	private void refreshView(DeviceLocation deviceDetail) {
		// The null check makes the later else branch unreachable, so only the accFlag values "1"
		// and "0" change the ACC rows.
		if (deviceDetail == null) {
			return;
		}
		if (deviceDetail != null) {
			// Reads the stored mDeviceDetail, not the argument; for a getTracks reply the two can
			// differ.
			if (mDeviceDetail.accFlag.equals("1")) {
				mAcc.setVisibility(View.GONE);
				mAccStatus.setVisibility(View.GONE);
			} else if (mDeviceDetail.accFlag.equals("0")) {
				mAcc.setVisibility(View.VISIBLE);
				mAccStatus.setVisibility(View.VISIBLE);
			}
		} else {
			mAcc.setVisibility(View.GONE);
			mAccStatus.setVisibility(View.GONE);
		}
		String status = "";
		// Priority: not activated, then expired, then the live status; only the last case looks at
		// status and speed type.
		if (mActivationFlag.equals("0")) {
			status = mLanguageUtil.getString("main_device_status_unactivated");
			mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
		} else if (mExpireFlag.equals("0")) {
			status = mLanguageUtil.getString("device_expire");
			mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
		} else {
			switch (deviceDetail.status) {

			case "0":
				mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
				status = mLanguageUtil.getString("main_device_status_offline");
				break;
			case "1":
				mStatus.setBackgroundResource(R.drawable.common_item_state_static_shape);
				status = mLanguageUtil.getString("main_device_status_static");
				break;
			case "2":
				mStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);
				status = mLanguageUtil.getString("main_device_status_running");
				break;
			}
			// Any speed type other than "0" on a device that isn't offline shows the "online"
			// label with the running style, replacing the static or running label.
			if (!deviceDetail.speedType.equalsIgnoreCase("0") && !deviceDetail.status.equalsIgnoreCase("0")) {
				status = mLanguageUtil.getString("common_online");
				mStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);
			}
		}
		setTextOrEmpty(mStatus, status);
		// The idle-time text from getIdelTiem is appended after the status label.
		mStatus.setText(mStatus.getText() + deviceDetail.getIdelTiem());

		switch (deviceDetail.posType) {
		case "GPS":
			setTextOrEmpty(mLocateType,
					mLanguageUtil.getString("main_device_list_locate_gps"));
			mLocateNo.setVisibility(View.VISIBLE);
			// GPS fixes show the satellite count, with an empty count shown as "0"; the other fix
			// types hide it.
			setTextOrEmpty(mLocateNo,
					deviceDetail.gpsNum.equals("") ? "0" : deviceDetail.gpsNum);
			break;
		case "LBS":
			mLocateNo.setVisibility(View.GONE);
			setTextOrEmpty(mLocateType,
					mLanguageUtil.getString("main_device_list_locate_lbs"));
			break;
		case "WIFI":
			mLocateNo.setVisibility(View.GONE);
			setTextOrEmpty(mLocateType,
					mLanguageUtil.getString("main_device_list_locate_wifi"));
			break;
		case "":
			mLocateNo.setVisibility(View.GONE);
			break;
		}

		// ACC is shown as on only for "1"; every other value reads as off.
		String accStatus = deviceDetail.acc.equalsIgnoreCase("1") ? mLanguageUtil
				.getString("main_device_detail_acc_on") : mLanguageUtil
				.getString("main_device_detail_acc_off");

		setTextOrEmpty(mAccStatus, accStatus);
		setTextOrEmpty(mSpeed, deviceDetail.getSpeed());
		setTextOrEmpty(mLocateTime, deviceDetail.time);
		setTextOrEmpty(mCommunicateTime, deviceDetail.lastTime);
		// With no coordinates the method returns here, so the panel-title step below is skipped
		// for this reply.
		if (deviceDetail.lat == null || deviceDetail.lat.isEmpty() || deviceDetail.lng
				.isEmpty()) {
			mAddr.setText(mLanguageUtil.getString("main_device_no_addr"));
			mAddr.setVisibility(View.VISIBLE);
			return;
		} else {
			if (mIsShowAddress) {
				// Reverse geocoding runs only while the panel is shown; the result comes back
				// through onGetAddress.
				new Map().getAddress(this, deviceDetail.getMyLatLng()
						.gpsConversion(deviceDetail.getMyLatLng()), this);

				mHandler.sendEmptyMessageDelayed(10000, 100);
			}
		}
		// Runs on the first reply or whenever the panel title is hidden, to show the title and
		// turn sharing and details on.
		if (mIsFirstComming || !mBottomPanel.isPanelTitleShowing()) {
			controlChangeButton();
			// Posted to the panel's queue, so the title is shown after any layout already queued
			// for it.
			mBottomPanel.post(new Runnable() {

				@Override
				public void run() {
					mBottomPanel.showPanelTitle();
					if (!mImei.isEmpty()) {
						refreshPartOfBottom();
					}
					mShare.setEnabled(true);
					mTvDetail.setEnabled(true);
				}
			});
			mIsFirstComming = false;
		}

	}

	/**
	 * 显示View并设置值
	 */
	public void setTextOrEmpty(TextView view, String content) {
		// Null content becomes an empty string, so a missing field clears the view instead of
		// keeping stale text.
		view.setText(content == null ? "" : content);
	}

	/**
	 * EventBus delivers onEventMainThread on the UI thread, so views can be touched directly. Each
	 * branch checks the flag, and most check the caller, so replies meant for other screens fall
	 * through.
	 */
	public void onEventMainThread(EventBusModel eventBusModel) {
		if (eventBusModel.flag.equals(C.message
				.getSuccessFlag("GetLocation"))) {
			PackageModel packageModel = eventBusModel.getData();
			if (eventBusModel.getCode() == 0) {
				if (!packageModel.isNullRecord) {
					mBottomPanel.showPanelTitle();
					if (!mImei.isEmpty()) {
						refreshPartOfBottom();
					}
					mShare.setEnabled(true);
					mTvDetail.setEnabled(true);

					// The IMEI check drops replies for a device the user has since switched away
					// from.
					if (eventBusModel.caller.equals("DeviceTrackWebActivity.getLastLocation") && ((DeviceLocation) packageModel.getData()).imei.equals(mImei)) {
						mDeviceDetail = (DeviceLocation) packageModel.getData();
						MyLatLng mLastLatLng = new MyLatLng(mDeviceDetail.latitudeAsDouble(), mDeviceDetail.longitudeAsDouble());
						// The converted point is kept for the map, while mStartTrack below keeps
						// the raw latitude and longitude.
						mLocatLatlng = mLastLatLng.gpsConversion(mLastLatLng);
						//最后位置转第一个点
						mStartTrack = new Track();
						mStartTrack.lat = mDeviceDetail.latitudeAsDouble();
						mStartTrack.lng = mDeviceDetail.longitudeAsDouble();
						// Empty direction or speed strings parse as 0, avoiding a
						// NumberFormatException on missing values.
						mStartTrack.direction = Integer.parseInt(mDeviceDetail.direction.equals("") ? "0" : mDeviceDetail.direction);
						mStartTrack.gpsSpeed = Double.parseDouble(mDeviceDetail.gpsSpeed.equals("") ? "0" : mDeviceDetail.gpsSpeed);
						mStartTrack.gpsTime = mDeviceDetail.time;

						refreshView((DeviceLocation) packageModel.getData());
					} else if (eventBusModel.caller.equals("DeviceTrackWebActivity.getTracks") && ((DeviceLocation) packageModel.getData()).imei.equals(mImei)) {
						refreshView((DeviceLocation) packageModel.getData());
						if (((DeviceLocation) packageModel.getData()).gpsPoint != null && ((DeviceLocation) packageModel.getData()).gpsPoint.size() > 0) {
							List<Track> tracks = ((DeviceLocation) packageModel.getData()).gpsPoint;
							if (tracks.size() > 0 && mStartTrack != null) {
								// The last known position goes in front of the first batch only
								// once; it is then cleared, so later batches are appended as they
								// come.
								tracks.add(0, mStartTrack);
								mStartTrack = null;
							}
							mTracks.addAll(tracks);
							sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10 * 1000);
						} else {
							sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10 * 1000);
						}
					}
				} else {
					// An empty first location clears the track, dims the details button and tells
					// the user; an empty poll just tries again after 5 seconds.
					if (eventBusModel.caller.equals("DeviceTrackWebActivity.getLastLocation")) {
						//清理轨迹
						mShare.setEnabled(false);
						mTvDetail.setEnabled(false);
						mBottomPanel.hidePanelTitle();
						mTvDetail.setEnabled(false);
						mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
						Drawable drawable = getResources().getDrawable(R.drawable.trace_detail_press);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						mTvDetail.setCompoundDrawables(drawable, null, null, null);
						cancelTrack();
						showToast(mLanguageUtil.getString("common_not_result"));
					} else {
						// Poll replies with no record wait 5 seconds before the next try.
						sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 5 * 1000);
					}
				}
			} else {
				if (eventBusModel.caller.equals("DeviceTrackWebActivity.getLastLocation")) {
					mShare.setEnabled(false);
					mTvDetail.setEnabled(false);
					mBottomPanel.hidePanelTitle();
					mTvDetail.setEnabled(false);
					mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
					Drawable drawable = getResources().getDrawable(R.drawable.trace_detail_press);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					mTvDetail.setCompoundDrawables(drawable, null, null, null);
					cancelTrack();
					showToast(mLanguageUtil.getString("common_not_result"));
				} else {
					sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 5 * 1000);
				}
			}
		} else if (eventBusModel.flag.equals(C.message
				.getFailureFlag("GetLocation"))) {
			// On a transport failure the first request is retried every 5 seconds through
			// GET_DEVICE_LOCATION, and a failed poll is retried as a poll.
			showToast(mLanguageUtil
					.getString("protocol_send_failure_and_error_code"));
			if (eventBusModel.caller
					.equals("DeviceTrackWebActivity.getLastLocation")) {
				mBottomPanel.hidePanelTitle();
				mTvDetail.setEnabled(false);
				mTvDetail.setTextColor(getResources().getColor(
						R.color.common_text_3));
				Drawable drawable = getResources()
						.getDrawable(R.drawable.trace_detail_press);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mTvDetail.setCompoundDrawables(drawable,
						null, null, null);
				cancelTrack();
				sendMessageDelayed(mHandler, GET_DEVICE_LOCATION, 5 * 1000);
			} else {
				sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 5 * 1000);
			}
		}

		// Only replies to getDeviceDetail from this screen set the flags before asking for the
		// location.
		if (eventBusModel.flag.equals(C.message
				.getSuccessFlag("GetCarDetail"))
				&& eventBusModel.caller
				.equals("DeviceTrackWebActivity.getDeviceDetail")) {
			PackageModel packageModel = eventBusModel.getData();
			if (eventBusModel.getCode() == 0
					&& !packageModel.isNullRecord) {
				DeviceDetail deviceDeatail = (DeviceDetail) packageModel
						.getData();
				mActivationFlag = deviceDeatail.activationFlag;
				mExpireFlag = deviceDeatail.expireFlag;
				getLastLocation();
			}
		} else if (eventBusModel.flag.equals(C.message
				.getFailureFlag("GetCarDetail"))
				&& eventBusModel.caller
				.equals("DeviceTrackWebActivity.getDeviceDetail")) {
			showToast(mLanguageUtil
					.getString("protocol_send_failure_and_error_code"));
			mBottomPanel.hidePanelTitle();
			mTvDetail.setEnabled(false);
			mTvDetail.setTextColor(getResources().getColor(
					R.color.common_text_3));
			Drawable drawable = getResources()
					.getDrawable(R.drawable.trace_detail_press);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mTvDetail.setCompoundDrawables(drawable, null, null, null);
		}

		//返回分享的字符串
		if (eventBusModel.flag.equals(C.message
				.getSuccessFlag("GetDeviceinfoDes"))) {
			PackageModel packageModel = eventBusModel.getData();
			if (eventBusModel.getCode() == 0) {
				des = (String) packageModel.getData();
				// The share link comes from SHARE_API_HOST, with a slash added when the host lacks
				// one, then track?ciphertext= and the encrypted string; picking a duration later
				// rebuilds it on another host.
				shareUrl =
						new StringBuilder(Constant.SHARE_API_HOST).append(new String(Constant.SHARE_API_HOST.endsWith("/") ? "":"/")).append("track?ciphertext=").append(des).toString();
				LogUtil.e("TrackLog", shareUrl);
			} else {
				showToast(RetCode.getCodeMsg(this, packageModel.code));
			}
		} else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
			showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
		}
	}

	/**
	 * 清除轨迹数据
	 */
	private void cancelTrack() {
		// Stops the repeating track poll and empties every point list and marker so the next
		// request starts again from the last location time. Used on device switch, on empty or
		// failed first replies, and in onDestroy.
		mShare.setEnabled(false);
		mHandler.removeMessages(GET_DEVICE_TRACKS);
		if (movecarHandler != null) {
			movecarHandler.removeMessages(0);
		}
		mMarkerStart = null;
		mMarkerEnd = null;
		mMyPolylineTrack = null;
		mSegmentLineTrack = null;
		mPoints.clear();
		mTempPoints.clear();
		mTracks.clear();
		mStartTime = "";
		if (isErroPanoramaOpen) {
			// Saves the panorama preference: forced on while isErroPanoramaOpen is set, otherwise
			// the current panorama state.
			SharedPre.mSharedPre.setShowpanorama(true);
		} else {
			SharedPre.mSharedPre.setShowpanorama(mIsShowPanoramaing);
		}

	}

	/**
	 * 是否显示上一个下一个设备
	 */
	private void controlChangeButton() {
		// Example: with 3 devices, index 0 hides "previous" and index 2 hides "next". With an
		// empty list the last index is -1, so "next" stays visible.
		if (mShowDevice == 0) {
			mBeforeDevice.setVisibility(View.INVISIBLE);
		} else {
			mBeforeDevice.setVisibility(View.VISIBLE);
		}
		if (mShowDevice == mAllDevices.size() - 1) {
			mNextDevice.setVisibility(View.INVISIBLE);
		} else {
			mNextDevice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取地址
	 */
	@Override public void onGetAddress(String address) {
		// An empty address from the geocoder shows the "no address" text instead of a blank line.
		address = address.isEmpty() ? mLanguageUtil
				.getString("main_device_null_addr") : address;
		setTextOrEmpty(mAddr, address);
	}

	/**
	 * Main-thread handler for timed work: address timeout, finding the device index, and the
	 * GET_DEVICE_TRACKS and GET_DEVICE_LOCATION retries.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADDRESS_NO_RESPOND:
				mAddr.setText(mLanguageUtil
						.getString("main_device_null_addr"));
				break;
			// Case-insensitive search; if the IMEI isn't found, mShowDevice keeps its last value.
			case GET_DEVICE_INDEX:
				if (mImei == null)
					return;
				for (int i = 0; i < mAllDevices.size(); i++) {
					if (mImei.equalsIgnoreCase(mAllDevices.get(i).imei)) {
						mShowDevice = i;
						break;
					}
				}
				break;
			case GET_DEVICE_TRACKS:
				// Removes any duplicate queued poll before sending a new request, so only one poll
				// chain runs.
				removeMessages(GET_DEVICE_TRACKS);
				getTracks();
				break;
			case GET_DEVICE_LOCATION:
				removeMessages(GET_DEVICE_LOCATION);
				getLastLocation();
				break;

			}

		}
	};

	@Override public void onPause() {
		isPause = true;
		super.onPause();

	}

	@Override public void onResume() {
		isPause = false;
		super.onResume();

	}

	/**
	 * Cancels polls before unregistering from EventBus, so no queued retry sends a request after
	 * the screen is gone.
	 */
	@Override public void onDestroy() {
		isDestrpy = true;
		cancelTrack();
		ShareSDK.stopSDK(this);
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	private static final int PANORAMA_BEGIN = 10;
	private static final int PANORAMA_END = 11;
	private static final int PANORAMA_ERRO = 12;
	/**
	 * The panorama callbacks post here so the state change runs on the main thread; only
	 * PANORAMA_END changes state.
	 */
	Handler mPanoramaHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PANORAMA_BEGIN:

				break;
			case PANORAMA_END:
				isErroPanoramaOpen = false;
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Each panorama callback just forwards its event to mPanoramaHandler.
	 */
	@Override public void onLoadPanoramaBegin() {
		mPanoramaHandler.sendEmptyMessage(PANORAMA_BEGIN);
	}

	@Override public void onLoadPanoramaEnd(String s) {
		mPanoramaHandler.sendEmptyMessage(PANORAMA_END);
	}

	@Override public void onLoadPanoramaError(String s) {
		mPanoramaHandler.sendEmptyMessage(PANORAMA_ERRO);
	}

	@Override public void onCustomMarkerClick(String s) {

	}

	@Override public void onMessage(String s, int i) {

	}

	@Override public void onDescriptionLoadEnd(String s) {

	}

	/**
	 * Called when the panel title is shown or hidden. Shown enables address lookups and schedules
	 * the first track poll in 10 seconds; hidden restores the detail button's normal look. Either
	 * way, the previous and next buttons are hidden and disabled.
	 */
	@Override public void onSilideBottomPanel(boolean isShowTitle) {
		mIsShowAddress = isShowTitle;
		boolean isShow = isShowTitle;
		// Reads the tag of mTitleView's first child, so mTitleView is expected to have at least
		// one child.
		Object tag = mTitleView.getChildAt(0).getTag();
		mBeforeDevice.setVisibility(View.GONE);
		mNextDevice.setVisibility(View.GONE);
		mBeforeFl.setEnabled(false);
		mNextFl.setEnabled(false);
		if (isShow) {
			//是否第一次加载View
			if (tag != null && tag.equals(TAG_EMPT)) {
				mTitleView.removeView(mEmptView);
			}
			//获取历史轨迹
			sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10 * 1000);
			mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
			Drawable drawable = getResources().getDrawable(R.drawable.trace_detail_press);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mTvDetail.setCompoundDrawables(drawable, null, null, null);
		} else {
			mTvDetail.setTextColor(getResources().getColor(R.color.common_text_1));
			Drawable drawable = getResources().getDrawable(R.drawable.trace_detail_nomal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mTvDetail.setCompoundDrawables(drawable, null, null, null);
			// The placeholder is made once and reused for later toggles.
			if (mEmptView == null) {
				mEmptView = new View(this);
				mEmptView.setTag(TAG_EMPT);
			}

		}
	}

	/**
	 * xUtils binds these four view IDs to this method; the popup's cancel and confirm views also
	 * set this as their listener in showShareWindow.
	 */
	@Override
	@OnClick({R.id.device_track_share_foot_arrow_down,//展示
			R.id.device_track_share_layout,//分享
			R.id.share_confirm,//确认分享
			R.id.ll_share})//取消分享
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.device_track_share_foot_arrow_down://展示与隐藏
			if (mBottomPanel.isPanelShowing()) {
				mBottomPanel.hidePanel();
			} else {
				mBottomPanel.displayPanel();
			}
			break;
		case R.id.device_track_share_layout://分享
			// The encrypted string is requested while the popup opens; shareUrl is set when the
			// reply arrives, so the link exists only after that reply.
			mSProxy.Method(
					"GetDeviceinfoDes", mImei);
			showShareWindow();
			break;
		case R.id.ll_share:
			mPopupWindow.dismiss();
			break;
		case R.id.share_confirm:
			// Sharing goes ahead only when the agreement box is ticked; otherwise a toast asks for
			// agreement and the popup stays.
			if (mCheckBox.isChecked()) {
				mPopupWindow.dismiss();
				// google map type, or the package matching QQT_PACKAGENAME: plain-text share
				// through the system chooser; baidu: the custom share dialog.
				if (Constant.MAP_TYPE.equalsIgnoreCase("google") || QQT_PACKAGENAME
						.equals(getPackageName())) {
					Intent it = new Intent(Intent.ACTION_SEND);
					it.setType("text/plain");
					it.putExtra(Intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_position"));
					it.putExtra(Intent.EXTRA_TEXT, mLanguageUtil.getString("point_me_my_position") + shareUrl);
					// The chooser starts in a new task, as the intent flag sets.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(it, mLanguageUtil.getString("my_share")));
				} else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
					openShareWindow();
				}
			} else {
				showToast(mLanguageUtil.getString("agree_agreement"));
			}
			break;
		}
	}

	/**
	 * Builds a new full-screen popup each time, with the default one-hour label, the duration
	 * picker, the agreement checkbox and a linked policy text. Any failure while building is
	 * printed, and no popup shows.
	 */
	@SuppressLint("NewApi") private void showShareWindow() {
		try {
			View popView = LayoutInflater.from(this).inflate(
					R.layout.popupwindow_confirm, null);
			initWidgets(popView);
			mPopupWindow = new PopupWindow(popView,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mCheckBox = (CheckBox) popView.findViewById(R.id.checkbox);
			mCheckBox.setText(mLanguageUtil.getString("device_share_protocol_text_left"));
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			TextView mTextView = (TextView) popView.findViewById(R.id.id_xieyi);
			mTextView.setText(mLanguageUtil.getString("agreement_and_private_policy"));
			mShareConfirm = (TextView) popView
					.findViewById(R.id.share_confirm);
			mShareConfirm.setText(mLanguageUtil.getString("comfirm_share"));
			mCancleShare = (LinearLayout) popView.findViewById(R.id.ll_share);
			mSpener = (TextView) popView.findViewById(R.id.sp_time);

			mSpener.setText(mLanguageUtil.getString("one_hour"));
			// The order must stay 1, 3, 6, 12 hours, matching the position-to-hours switch in
			// onActivityResult.
			meunList = new ArrayList<String>();
			meunList.add(mLanguageUtil.getString("one_hour"));
			meunList.add(mLanguageUtil.getString("three_hour"));
			meunList.add(mLanguageUtil.getString("six_hour"));
			meunList.add(mLanguageUtil.getString("twelve_hour"));
			// Both the arrow and the label open the picker with request code 2, which
			// onActivityResult handles.
			popView.findViewById(R.id.spinner_right).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DeviceTrackWebActivity.this,ActivityDialogInBottom.class);
					intent.putStringArrayListExtra("menulist",meunList);
					startActivityForResult(intent,2);
				}
			});

			mSpener.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(DeviceTrackWebActivity.this, ActivityDialogInBottom.class);
						intent.putStringArrayListExtra("menulist", meunList);
						startActivityForResult(intent,2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Ticking the agreement switches the confirm button to the clickable background with
			// white text; unticking restores the gray look.
			mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					Drawable drawable;
					if (isChecked) {
						drawable = getResources().getDrawable(
								R.drawable.device_share_agree_shape_clickble);
						mShareConfirm.setTextColor(getResources().getColor(R.color.common_white));
					} else {
						drawable = getResources().getDrawable(
								R.drawable.device_share_agree_shape_unclicke);
						mShareConfirm.setTextColor(getResources().getColor(
								R.color.common_item_gray_text));
					}
					mShareConfirm.setBackground(drawable);
				}
			});

			String html = mLanguageUtil
					.getString("agreement_and_private_policy");
			// The whole policy text becomes one link with no underline, colored blue;
			// LinkMovementMethod makes the span respond to taps.
			SpannableString sp = new SpannableString(html);
			sp.setSpan(new URLSpanNoUnderline("http://app.tracker.example/api/share?ver=2&method=traceAgreement"),
					0, html.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(0xff3e99ff), 0, html.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			mTextView.setText(sp);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			mCancleShare.setOnClickListener(this);
			mShareConfirm.setOnClickListener(this);
			mPopupWindow.setOutsideTouchable(true);
			// A background drawable is set, which PopupWindow uses for outside touches on older
			// platform versions.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00888888));
			mPopupWindow.showAtLocation(mShare, Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the localized "share time" label inside the popup.
	 */
	private void initWidgets(View popView) {
		TextView mShareTime = (TextView) popView.findViewById(R.id.tv_share_time);
		mShareTime.setText(mLanguageUtil.getString("common_share_time_text"));
	}

	/**
	 * 打开自定义分享
	 */
	private void openShareWindow() {
		// Creates the custom share dialog and hooks its items. Items are matched by their display
		// text against localized strings, so renaming a string changes which branch runs.
		shareDialog = new ShareDialog(this);
		shareDialog.setQRcodeGone(true);
		shareDialog
				.setCancelButtonOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareDialog.dismiss();
					}
				});
		shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				HashMap<String, Object> item = (HashMap<String, Object>) parent
						.getItemAtPosition(position);
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(mLanguageUtil.getString(("my_position")));
				sp.setText(mLanguageUtil.getString(("point_me_my_position")));

				sp.setUrl(shareUrl);
				sp.setTitleUrl(shareUrl);
				sp.setImagePath(Functions.getIconPath(DeviceTrackWebActivity.this, "shareIcon.png"));

				sp.setShareType(4);
				// "copy" puts the position label plus the link on the clipboard instead of calling
				// a platform.
				if (item.get("ItemText").equals(mLanguageUtil.getString("copy"))) {
					//复制
					String text = mLanguageUtil.getString("my_position") + shareUrl;
					ClipboardManager clip = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setPrimaryClip(ClipData.newPlainText("text", text));
					showToast(mLanguageUtil.getString("copy_succ"));
				} else {
					Platform platform = null;
					if (item.get("ItemText").equals(mLanguageUtil.getString("wechat"))) {
						platform = ShareSDK.getPlatform(Wechat.NAME);
					} else if (item.get("ItemText").equals(mLanguageUtil.getString("friend"))) {
						platform = ShareSDK.getPlatform(WechatMoments.NAME);
					} else if (item.get("ItemText").equals("QQ")) {
						platform = ShareSDK.getPlatform(QQ.NAME);
					} else if (item.get("ItemText").equals(mLanguageUtil.getString("qzone"))) {
						platform = ShareSDK.getPlatform(QZone.NAME);
					} else if (item.get("ItemText").equals(mLanguageUtil.getString("weibo"))) {
						platform = ShareSDK.getPlatform(SinaWeibo.NAME);
						// Weibo gets the link inside the text itself, replacing the shorter text
						// set above.
						sp.setText(mLanguageUtil.getString("my_position") + shareUrl);
					}

					// This activity receives the platform callbacks onComplete, onError and
					// onCancel.
					platform.setPlatformActionListener(DeviceTrackWebActivity.this); // 设置分享事件回调
					// 执行图文分享
					platform.share(sp);

				}
				shareDialog.dismiss();
			}
		});
	}

	/**
	 * The platform callbacks post to handler so toasts show on the main thread.
	 */
	@Override
	public void onCancel(Platform plat, int action) {
		handler.sendEmptyMessage(5);
	}

	@Override
	public void onComplete(Platform plat, int action,
						   HashMap<String, Object> res) {
		// Success codes: 1 for Weibo, 2 WeChat, 3 Moments, 4 QQ. Codes 1 and 5 have no case in
		// handler, so no toast shows for them.
		if (plat.getName().equals(SinaWeibo.NAME)) {
			handler.sendEmptyMessage(1);
		} else if (plat.getName().equals(Wechat.NAME)) {
			handler.sendEmptyMessage(2);
		} else if (plat.getName().equals(WechatMoments.NAME)) {
			handler.sendEmptyMessage(3);
		} else if (plat.getName().equals(QQ.NAME)) {
			handler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		// The error text travels in msg.obj, but handler shows only the generic share-failed
		// toast.
		Message msg = new Message();
		msg.what = 6;
		msg.obj = t.getMessage();
		handler.sendMessage(msg);
	}

	/**
	 * Turns share result codes from the platform callbacks into localized toasts.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				showToast(mLanguageUtil.getString("wechat_share_succ"));
				break;
			case 3:
				showToast(mLanguageUtil.getString("friend_share_succ"));
				break;
			case 4:
				showToast(mLanguageUtil.getString("qq_share_succ"));
				break;

			case 6:
				showToast(mLanguageUtil.getString("share_fail"));
				break;
			}
		}

	};

}
