/*
 * Lets the user supply a device IMEI, either typed into the search field or read from a QR scan in
 * MipcaActivityCapture, and checks it with the CheckImei request before opening
 * VehicleBindActivity. Scanning needs the camera permission, requested at runtime on Android 6.0
 * and later, and the scanner receives a map of localized strings under SCANKEY. Server replies
 * arrive on the EventBus, registered in onCreate and unregistered in onDestroy, and
 * onEventMainThread dispatches them by flag and caller. Back navigation, from the menu button or
 * the back key, either logs out to the login page or optionally restarts the main screen before
 * finishing.
 */
package com.fennovel.app.modules.device;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.AppManager;
import com.fennovel.app.common.C;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.yunche.activity.MipcaActivityCapture;
import com.fennovel.app.yunche.activity.VehicleBindActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 添加新设备
 */
public class DeviceAddActivity extends BaseActivity implements View.OnClickListener {

	public final static String SCANKEY = "scan_interface";
	public final static int RESULTCODE = 77;
	/**
	 * Request code for the scanner; onActivityResult matches it to read the scanned value.
	 */
	public final static int REQUESTCODE = 78;

	private EditBean mEditBean;
	private Intent mIntent;
	private HashMap<String, String> scanMap = new HashMap<String, String>();
	
	/** 扫描按钮 */
	@ViewInject(R.id.common_search_icon)
	ImageView mScan;
	/** 手动添加输入框 */
	@ViewInject(R.id.common_search_text)
	EditText mImeiInputET;

	private Animation mAnimaShake;// 输入的IMEI错误抖动动画

	/** 确定手动输入的IMEI有效 */
	@ViewInject(R.id.device_add_confirm)
	Button mButton;

	/** @Fields mImei : 手动输入的IMEI号 */
	private String mImei = "";
	
	/** @Fields mRegisterSuccessActivity : 从哪个Activity注册成功的 */
	private String mRegisterSuccessActivity = "" ;
	
	/** @Fields appId : 品牌id */
	private String appId = "";
	
	/** @Fields shouldGoLogin : 是否要返回登录页登录 */
	private boolean shouldGoLogin;
	
	/** @Fields bateryType : 电池类型 */
	private String bateryType = "";

	@ViewInject(R.id.device_add_confirm)
	Button mConfirm;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 这里一定要先setContentView
		setContentView(R.layout.device_add_activity);
		super.onCreate(savedInstanceState);
		// Defaults to false, in which case back navigation finishes normally instead of logging
		// out.
		shouldGoLogin = getIntent().getBooleanExtra("shouldGoLogin", false);
		initScanWork();
		mEditBean = new EditBean();
		EventBus.getDefault().register(this);
		initViews();
		String registerSuccessActivity = getIntent().getStringExtra("RegisterSuccessActivity");
		// A missing extra becomes an empty string so the equalsIgnoreCase check in doBack cannot
		// hit null.
		mRegisterSuccessActivity = registerSuccessActivity == null?"":registerSuccessActivity;
		
		// 初始化动画，用于输入框显示错误的时候，显示抖动
		mAnimaShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.common_shake);
	}

	/**
	 * 扫描二维码界面，由于语言和字符串一致，所以静止默认成:语言的字符串
	 */
	private void initScanWork() {
		// 扫一扫的传值适配
		scanMap.put("back", mLanguageUtil.getString("back"));
		scanMap.put("item_text_scan", mLanguageUtil.getString("item_text_scan"));
		scanMap.put("light_on", mLanguageUtil.getString("light_on"));
		scanMap.put("light_off", mLanguageUtil.getString("light_off"));
		scanMap.put("item_text_hint", mLanguageUtil.getString("item_text_hint"));

		// Built once and reused for every scan launch, whether started directly or after the
		// permission grant.
		mIntent = new Intent(this, MipcaActivityCapture.class);
		// 传扫一扫的具体语言
		mIntent.putExtra(SCANKEY, scanMap);
	}
	
	/**
	 * 初始化hint，随语言
	 */
	private void initViews() {
		// 上方手动输入
		mImeiInputET.setHint(mLanguageUtil.getString("device_add_hint_15_imei"));
		// 底下添加设备按钮
		mButton.setText(mLanguageUtil.getString("common_device_add_text"));
	}

	/**
	 * @Fields 配置导航栏
	 */
	@Override
	public void initNavigationBar() {
		// 移除原來的左邊按鈕
		getNavigation().setShowBackButton(false);
		// 设置标题
		getNavigation().setNavTitle(mLanguageUtil.getString("common_device_add_text"));
		getNavigation().getMenuBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回上一页
				doBack();
			}
		});
	}
	
	/**
	 * 返回上一界面
	 */
	private void doBack() {
		// 需要重新登录时：退出登录并回到登录页
		if (shouldGoLogin) {
			// Logs out with the stored token, then finishes the activity stack through AppManager
			// and opens the login page.
			mSProxy.Method("reg_Logout", SharedPre.getInstance(MainApplication.getInstance()).getToken());
			AppManager.finishAllActivity();
			Intent intent = new Intent(DeviceAddActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			// 指定返回MainActivity时，重新启动主界面
			if(mRegisterSuccessActivity.equalsIgnoreCase("MainActivity")){
				Intent intent = new Intent(DeviceAddActivity.this, MainActivity.class);
				// 设置启动类型为 FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			
			// Reached both after restarting MainActivity and on a plain return.
			finish();
		}
	}

	/**
	 * 主要实现的是控件被注入到Activity中进行监听
	 * 
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	@OnClick({
		R.id.common_search_icon, 
		R.id.device_add_confirm
	})
	public void onClick(View v) {
		switch (v.getId()) {
		// 二维码输入
		case R.id.common_search_icon:
			// 6.0m动态申请权限
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					// Request code 1 is matched in onRequestPermissionsResult, which starts the
					// scan once the camera is granted.
					requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
				} else {
					startActivityForResult(mIntent, REQUESTCODE);
				}
			} else {
				startActivityForResult(mIntent, REQUESTCODE);
			}
			break;
		// 添加设备
		case R.id.device_add_confirm:
			// Only a zero-length entry is rejected with the shake; any other text, including
			// spaces, goes on to the server check.
			if (mImeiInputET.getText().toString().isEmpty()) {
				mImeiInputET.startAnimation(mAnimaShake);
			} else {
				// 设置Imei的值
				mImei = mImeiInputET.getText().toString();
				// 确认Imei
				confirtImei();
			}
			break;	
		}
	}
	
	/**
	 * 相机权限申请结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array, as delivered when the request is interrupted, is ignored.
		if (requestCode == 1 && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {// Permission Granted
				startActivityForResult(mIntent, REQUESTCODE);
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {// Permission Denied
				showToast(mLanguageUtil.getString("please_allow_cammra_permisssion"));
			}
		}
	}

	/**
	 * 扫描二维码结果，或者手动输入结果是否有效
	 * @param scanRes IMEI
	 */
	private void checkIMEIRes(String scanRes) {
		// The dialog is shown before the user check; without a logged-in user that has an id, no
		// CheckImei request is sent.
		showProgressDialog("");
		if (GlobalData.getUser() == null || GlobalData.getUser().id == null) {
			return;
		}
		// 验证IMEI是否能绑定到此用户下
		mSProxy.Method("CheckImei", scanRes);
	}
	
	/**
	 * 当已经输入或扫描出imei，进行校验
	 */
	private void confirtImei() {
		// Both typed and scanned values reach the server through this path, since onActivityResult
		// only fills mImei and the text field and confirm then reads the field.
		checkIMEIRes(mImei);
	}

	/**
	 * 获取设备信息
	 */
	private void getInfo() {
		mSProxy.Method("GetDeviceInfo", mImei);
	}
	
	/**
	 * Each branch needs both the flag and the caller to match, so replies for requests issued
	 * elsewhere are ignored; only one branch runs per event.
	 */
	public void onEventMainThread(EventBusModel event) {
		// 绑定设备结果
		if (event.flag.equals(C.message.getSuccessFlag("BindDevice")) 
				&& event.caller.equals("DeviceAddActivity.confirtImei")) {
			PackageModel data = event.getData();
			if (data.code == 0) {
				closeProgressDialog();// 关闭ProgressDialog
				// 进入绑权页面
				setEditBean();
			} else {
				closeProgressDialog();// 关闭ProgressDialog
				showToast(data.msg);
			}
		} else if (event.flag.equals(C.message.getFailureFlag("BindDevice")) 
				&& event.caller.equals("DeviceAddActivity.confirtImei")) {
			closeProgressDialog();// 关闭ProgressDialog
			showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
		
		// 设备添加成功，关闭本页
		} else if (event.flag.equals("add_device_success") 
				&& event.caller.equals("add_device_success")) {
			finish();
		
		} else if (event.flag.equals(C.message.getSuccessFlag("CheckImei"))
				&& event.caller.equalsIgnoreCase("DeviceAddActivity.checkIMEIRes")) {// 检测IMEI
			closeProgressDialog();
			// On code 0 the IMEI is taken from the reply data rather than the entered text, and
			// this screen closes after opening the bind page.
			if (event.getCode() == 0) {
				// 获取结果
				String deviceImei = (String) event.getData().getData();
				Intent intent = new Intent(this, VehicleBindActivity.class);
				intent.putExtra("imei", deviceImei);
				startActivity(intent);
				finish();
			} else {
			    showToast(event.getData().msg);
			}
		} else if (event.flag.equals(C.message.getFailureFlag("CheckImei"))
				&& event.caller.equalsIgnoreCase("DeviceAddActivity.checkIMEIRes")) {
			// A failed CheckImei call only closes the dialog, with no message.
			closeProgressDialog();
		}
	}
	
	/**
	 * 进入绑权页面
	 */
	private void setEditBean() {
		// Unlike the CheckImei path, this opens the bind page without finishing, and passes the
		// isFromHone and isFromBind flags.
		Intent intent = new Intent(this, VehicleBindActivity.class);
		intent.putExtra("imei", mImei);
		intent.putExtra("isFromHone", false);
		intent.putExtra("isFromBind", true);
		startActivity(intent);

	}

	private IconBean getIconBean(String iconSrc) {
		IconBean iconBean = new IconBean();
		iconBean.setIconSrc(iconSrc);
		// Selected when the source equals the bean's icon ignoring case; a null icon leaves it
		// unselected.
		iconBean.setSelect(iconSrc.equalsIgnoreCase(mEditBean.getIcon()));
		return iconBean;
	}

	/**
	 * 通过设置标志来设置不同的Activity块，每个逻辑块中有不同的实现 如果多个Activity中有涉及到startActivityForResult
	 * 在回调onActivityResult时，需要检查 requestCode来判断处理来自哪个Activity的处理结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 扫描二维码返回
		case REQUESTCODE:
			if (resultCode == Activity.RESULT_OK) {
				// The scanned value only fills the field; the user still presses confirm to run
				// the check.
				Bundle bundle = data.getExtras();
				// scan a two-dimensional code to return to the results
				mImei = bundle.getString("result");
				mImeiInputET.setText(mImei);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 反注册EventBus
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is routed through doBack; super.onKeyDown is not called for any key.
			doBack();
			break;
		}
		return false;
	}
}
