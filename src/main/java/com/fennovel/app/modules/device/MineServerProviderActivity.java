/*
 * Shows the service provider linked to the current user. Opening the screen sends
 * "GetMyServiceProvider" with the stored user ID and shows a loading view until the reply arrives
 * over EventBus. The reply then either hides the loading view and fills the provider's name and
 * phone, or switches the loading view to a no-data or network-error state. The loading view's
 * retry action calls onNetworkRetryEvent, which resends the same request.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.ServiceProvider;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * 服务商信息
 */
@ContentView(R.layout.device_mine_server)
public class MineServerProviderActivity extends BaseActivity implements LoadingView.onNetworkRetryListener{

	@ViewInject(R.id.common_loadingview)
	LoadingView mLoadingView;

	/**
	 * The first two are static labels; mName and mPhone receive the provider's orgName and orgTel.
	 */
	private TextView mTvAccount;
	private TextView mTvCommand;
	private TextView mName;
	private TextView mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		EventBus.getDefault().register(this);
	}

	private void initView(){
		// 访问网络
		onNetworkRetryEvent();
		// 加载框
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoadingView();
		// Lets the error state's retry action reissue the request through onNetworkRetryEvent.
		mLoadingView.setNetworkRetryListener(this);

		mTvAccount = (TextView) findViewById(R.id.mine_account_text);
		mTvAccount.setText(mLanguageUtil.getString("common_server_account"));
		mTvCommand = (TextView) findViewById(R.id.mine_command_text);
		mTvCommand.setText(mLanguageUtil.getString("common_connect_nick"));
		mName = (TextView) findViewById(R.id.mine_account_tv);
		mPhone = (TextView) findViewById(R.id.mine_name_tv);
	}

	@Override
	public void initNavigationBar() {
		getNavigation().setNavTitle(mLanguageUtil.getString("mine_server_text2"));
		getNavigation().setShowBackButton(false);
		getNavigation().setShowRightImage(true);
	}

	public void onEventMainThread(EventBusModel model) {
		if (model.flag.equals(C.message.getSuccessFlag("GetMyServiceProvider"))) {
			PackageModel data = model.getData();
			// A non-zero code only shows a toast, so the loading view keeps whatever state it was
			// in.
			if (data.code == 0) {
				// No provider is reported in two ways, by isNullRecord or by null data, and both
				// end in the no-result state.
				if (!data.isNullRecord) {
					ServiceProvider mSProvider = (ServiceProvider) data.getData();
					if (mSProvider == null) {
						mLoadingView.showNoResultData();
					} else {
						// Hiding the overlay reveals the name and phone fields underneath.
						mLoadingView.setVisibility(View.GONE);
						mName.setText(mSProvider.orgName);
						mPhone.setText(mSProvider.orgTel);
					}
				} else {
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.showNoResultData();
				}
			} else
				showToast(RetCode.getCodeMsg(this, data.code));
		} else if (model.flag.equals(C.message.getFailureFlag("GetMyServiceProvider"))) {
			// The error state is made visible so that its retry action is available.
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNetworkError();
			showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onNetworkRetryEvent() {
		// The user ID comes from the shared SharedPre instance, so the request always uses the
		// stored login.
		mSProxy.Method("GetMyServiceProvider", SharedPre.mSharedPre.getUserID());
	}
}
