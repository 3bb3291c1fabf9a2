/*
 * Lists the vehicles shared from this account and lets the user cancel a share. onCreate registers
 * with EventBus, binds the adapter to mMyCarBeanList, then getData sends "GetShareCarList" through
 * mSProxy. The reply comes back later in onEventMainThread, matched by its success or failure
 * flag, and either fills the list or switches the loading view to its empty or error state. The
 * adapter's unshare callback runs cancelShare, which sends "CancelShareVehicle". On success the
 * list is reloaded and an "unshare_success" event is posted for other subscribers, and onDestroy
 * removes the registration.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.ShareVehDetailBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.VehicleShareDetailAdapter;
import com.fennovel.app.utils.CalcUtils;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆分享
 */
@ContentView(R.layout.activity_shared_vehicle_list)
public class SharedVehicleActivity extends BaseActivity
		implements LoadingView.onNetworkRetryListener {
	@ViewInject(R.id.lv_vehicle)
	ListView lvMyCar;
	@ViewInject(R.id.common_loadingview)
	LoadingView mCommonLoadingView;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<ShareVehDetailBean> mMyCarBeanList = new ArrayList<>();
	private VehicleShareDetailAdapter vehicleShareDeAdapter;
	private String mImei;

	@Override
	public void initNavigationBar() {
		getNavigation().setNavTitle(getString(R.string.is_share));
		getNavigation().getMenuBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedVehicleActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the first request so the list reply posted on the bus reaches
		// onEventMainThread.
		EventBus.getDefault().register(this);
		initView();
		getData();
	}

	private void initView() {
		mCommonLoadingView.setNetworkRetryListener(this);
		// The callback passes the tapped row position, which cancelShare uses as an index into
		// mMyCarBeanList.
		vehicleShareDeAdapter = new VehicleShareDetailAdapter(getBaseContext(), mMyCarBeanList, new VehicleShareDetailAdapter.ShareClickCallBack() {

			@Override
			public void unshare(int position) {
				cancelShare(position);
			}
		});
		lvMyCar.setDivider(getResources().getDrawable(R.color.c_white));
		lvMyCar.setDividerHeight(CalcUtils.dp2px(getBaseContext(), 10.0F));
		lvMyCar.setAdapter(vehicleShareDeAdapter);
	}

	private void getData() {
		// Runs on first load, on retry and after each cancel; only a non-empty list reply hides
		// the loading view again.
		mCommonLoadingView.setVisibility(View.VISIBLE);
		mCommonLoadingView.showLoadingView();
		mSProxy.Method("GetShareCarList");
	}

	/**
	 * EventBus calls this on the main thread for every EventBusModel posted, so the flag checks
	 * pick out the replies to this screen's two requests, handled in two independent chains.
	 */
	public void onEventMainThread(EventBusModel eventBusModel) {
		if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetShareCarList"))) { //获得分享车辆列表
			if (eventBusModel.getCode() == 0) {
				List<ShareVehDetailBean> data = (List<ShareVehDetailBean>) eventBusModel.getData().getData();
				// On an empty list the earlier rows stay in mMyCarBeanList and the loading view
				// shows its no-result state over them.
				if (data.size() > 0) {
					mCommonLoadingView.setVisibility(View.GONE);
					mMyCarBeanList.clear();
					mMyCarBeanList.addAll(data);
					vehicleShareDeAdapter.notifyDataSetChanged();
				} else {
					mCommonLoadingView.showNoResultData();
				}
			} else {
				mCommonLoadingView.showNetworkError();
			}
		} else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetShareCarList"))) {
			mCommonLoadingView.showNetworkError();
		}
		// A success is handled only when the caller tag names this screen's cancelShare, while a
		// failure flag closes the dialog whatever the caller.
		if (eventBusModel.flag.equals(C.message.getSuccessFlag("CancelShareVehicle"))
				&& eventBusModel.caller.equals("SharedVehicleActivity.cancelShare")) { //取消分享
			closeProgressDialog();
			if (eventBusModel.getCode() == 0) {
				// Reloading drops the cancelled entry from the list, and the posted event tells
				// other subscribers about the change.
				getData();
				unShareSucces();
			} else {
				showToast(eventBusModel.getData().msg);
			}
		} else if (eventBusModel.flag.equals(C.message.getFailureFlag("CancelShareVehicle"))) {
			closeProgressDialog();
		}
	}

	/**
	 * 取消分享
	 */
	private void cancelShare(int position) {
		showProgressDialog("");
		ShareVehDetailBean shareVehDetailBean = mMyCarBeanList.get(position);
		String imei = shareVehDetailBean.getImei();
		String user = shareVehDetailBean.getPhone();
		String plateNum = shareVehDetailBean.getPlateNum();
		// With no plate number the name becomes device type, a dash, and the IMEI from index 10
		// on; e.g. type "X" and a 15-character IMEI give "X-" plus its last 5 characters.
		String deviceName=TextUtils.isEmpty(plateNum)?shareVehDetailBean.getDeviceType()+"-"+shareVehDetailBean.getImei().substring(10):plateNum;
		mSProxy.Method("CancelShareVehicle", imei, user, deviceName);
	}

	private void unShareSucces() {
		EventBusModel<String> eb = new EventBusModel<String>();
		eb.flag = "unshare_success";
		EventBus.getDefault().post(eb);
	}

	@Override
	public void onNetworkRetryEvent() {
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
