/*
 * Loads the user's cars, turns each VehicleBean into a MyCarBean row and lets the user pick one to
 * share. getData starts the request, and the reply comes back through EventBus to
 * onEventMainThread, which refills the list the adapter holds. The loading view covers the list
 * until data arrives and offers a retry on errors, which calls getData again.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MyCarBean;
import com.fennovel.app.entitys.VehicleBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.VehicleShareAdapter;
import com.fennovel.app.utils.CalcUtils;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择共享车辆: picking one of my cars opens ShareVehicleActivity for it; the nav bar's right
 * button opens the list of cars already shared (SharedVehicleActivity).
 */
@ContentView(R.layout.activity_choose_share_vehicle)
public class ChooseShareVehicleActivity extends BaseActivity
		implements LoadingView.onNetworkRetryListener {
	@ViewInject(R.id.lv_vehicle)
	ListView lvMyCar;
	@ViewInject(R.id.common_loadingview)
	LoadingView mCommonLoadingView;
	/**
	 * The adapter is given this same list instance, so the list is refilled in place rather than
	 * replaced; a new list would leave the adapter showing the old one.
	 */
	private List<MyCarBean> mMyCarBeanList = new ArrayList<>();
	private VehicleShareAdapter vehicleShareAdapter;

	@Override
	public void initNavigationBar() {
		getNavigation().setNavTitle(getString(R.string.my_share));
		getNavigation().setShowRightButton(true);
		getNavigation().getRightButton().setText(getString(R.string.is_share));
		getNavigation().getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(SharedVehicleActivity.class);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before getData so the reply cannot arrive with no subscriber; it is
		// unregistered in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		getData();
	}

	private void initView() {
		mCommonLoadingView.setNetworkRetryListener(this);
		vehicleShareAdapter = new VehicleShareAdapter(getBaseContext(), mMyCarBeanList);
		lvMyCar.setDivider(getResources().getDrawable(R.color.c_white));
		// Rows are separated by a 10dp gap drawn with the white colour resource.
		lvMyCar.setDividerHeight(CalcUtils.dp2px(getBaseContext(), 10.0F));
		lvMyCar.setAdapter(vehicleShareAdapter);
		lvMyCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ChooseShareVehicleActivity.this, ShareVehicleActivity.class);
				// position indexes mMyCarBeanList directly, which lines up with the rows because
				// the adapter shows that same list.
				intent.putExtra("imei", mMyCarBeanList.get(position).getImei());
				startActivity(intent);
			}
		});
	}

	private void getData() {
		mCommonLoadingView.setVisibility(View.VISIBLE);
		mCommonLoadingView.showLoadingView();
		mSProxy.Method("GetSimpleCarList");
	}

	public void onEventMainThread(EventBusModel eventBusModel) {
		// Only the GetSimpleCarList success and failure flags are handled; other events on the bus
		// are ignored.
		if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetSimpleCarList"))) { //获得我的车辆列表
			if (eventBusModel.getCode() == 0) {
				List<VehicleBean> data = (List<VehicleBean>) eventBusModel.getData().getData();
				// An empty or missing list keeps the loading view up in its no-result state, and a
				// non-zero code shows the server's message instead.
				if (data != null && data.size() > 0) {
					mCommonLoadingView.setVisibility(View.GONE);
					// Cleared first so that a retry or a second reply replaces the rows instead of
					// appending duplicates.
					mMyCarBeanList.clear();
					for (VehicleBean vehicle : data) {
						// The row shows the model type where there is no vehicle name.
						MyCarBean car = new MyCarBean();
						car.setImei(vehicle.imei);
						car.setDeviceType(vehicle.mcType);
						car.setVehicleKindValue(vehicle.vehicleKindValue);
						car.setBrandName(vehicle.brandName);
						car.setVehicleName(vehicle.vehicleName);
						mMyCarBeanList.add(car);
					}
					vehicleShareAdapter.notifyDataSetChanged();
				} else {
					mCommonLoadingView.showNoResultData();
				}
			} else {
				mCommonLoadingView.showNetworkError(eventBusModel.getData().msg);
			}
		} else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetSimpleCarList"))) {
			mCommonLoadingView.showNetworkError();
		}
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
