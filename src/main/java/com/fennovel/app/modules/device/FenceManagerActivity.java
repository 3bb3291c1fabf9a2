/*
 * Shows a pull-to-refresh list of fences. Every fetch goes through mSProxy's "QueryFenceList"
 * call, and the result comes back as an EventBus event that onEventMainThread handles on the main
 * thread. That handler either fills FenceMangerAdapter or switches LoadingView to an empty or
 * network-error state. Fetches start from onResume, the LoadingView retry button, a header pull,
 * and a return from the add/edit screen with result 99. None of these results arrive unless the
 * activity is registered with EventBus, which holds between onCreate and onDestroy. The navigation
 * bar's right icon opens FenceAddOrEditActivity once GoogleMapUtil confirms Google Play support.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.FenceMangerAdapter;
import com.fennovel.app.utils.GoogleMapUtil;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 安全管家
 */
@ContentView(R.layout.device_fence_manager_activity)
public class FenceManagerActivity extends BaseActivity implements LoadingView.onNetworkRetryListener, PullToRefreshBase.OnRefreshListener {

    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    private FenceMangerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册接收事件
        EventBus.getDefault().register(this);
        initview();
        mLoadingView.setVisibility(View.VISIBLE);
        // The list is not fetched here; onResume runs right after creation and calls getNetData,
        // so the spinner stays up until that first result event arrives.
        mLoadingView.showLoadingView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册事件接收
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化视图
     */
    @SuppressLint("NewApi")
    private void initview() {
        mLoadingView.setNetworkRetryListener(this);
        // The adapter starts with no data and is filled only by setData when a non-empty result
        // arrives.
        mAdapter = new FenceMangerAdapter(this, null, mSProxy);
        // dip2px converts the 10dp gap between fences to pixels for the current screen density.
        mRefreshView.getRefreshableView().setDividerHeight(dip2px(10));
        mRefreshView.setAdapter(mAdapter);
        mRefreshView.setOnRefreshListener(this);
        // Multiplying the platform scroll friction by 10 makes flings slow down much faster than
        // in a default ListView.
        mRefreshView.getRefreshableView().setFriction(ViewConfiguration.getScrollFriction() * 10);
    }

    /**
     * 获取数据
     */
    private void getNetData() {
        mSProxy.Method("QueryFenceList");
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getString(R.string.security_guard));
        getNavigation().setShowRightImage(true);
        getNavigation().getRightIv().setBackgroundResource(R.drawable.fence_new_create);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2px(20), dip2px(20));
        getNavigation().getRightIv().setLayoutParams(params);
        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without Google Play support the add screen is never opened; a hint toast is
                // shown instead.
                if (!GoogleMapUtil.isSupportGooglePlay(activity)) {
                    ToastUtil.showToast(activity, R.string.install_google_hint);
                    return;
                }
                Bundle args = new Bundle();
                args.putString("imei", "");
                // Request code 101 is what onActivityResult checks before reloading the list.
                startActivity(FenceAddOrEditActivity.class, args, 101);
            }
        });
    }

    public void onEventMainThread(EventBusModel model) {
        // Every event clears the refresh spinner first, including delete events, so a pull that
        // ends in any result stops spinning.
        mRefreshView.onRefreshComplete();
        if (model.flag.equals(C.message.getSuccessFlag("QueryFenceList"))) {
            PackageModel tData = model.getData();
            // A non-zero code takes the else branch, where RetCode turns the code into a toast
            // message and the empty view is shown.
            if (tData.code == 0) {
                //是否空数据
                if (!tData.isNullRecord) {
                    List data = (List) tData.getData();
                    if (data.size() == 0) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        // Only a non-empty list reaches the adapter; LoadingView is then hidden so
                        // the list shows.
                        mAdapter.setData(data);
                        mLoadingView.setVisibility(View.GONE);
                    }
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                showToast(RetCode.getCodeMsg(this, tData.code));
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
            mRefreshView.onRefreshComplete();
        } else if (model.flag.equals(C.message.getFailureFlag("QueryFenceList"))) {
            showToast(mLanguageUtil.getString("common_network_error1"));
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
        }
        // Delete results come through this same handler. On code 0 the list is fetched again, and
        // in both cases a toast shows the message RetCode maps to the code.
        if (model.flag.equals(C.message.getSuccessFlag("DeleteGeozone"))) {
            if (model.getData().code == 0) {
                getNetData();
            }
            showToast(RetCode.getCodeMsg(this, model.getCode()));
        } else if (model.flag.equals(C.message.getFailureFlag("DeleteGeozone"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getNetData();
    }

    @Override
    public void onNetworkRetryEvent() {
        getNetData();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Only a pull that shows the header reloads; any other pull is ignored.
        if (refreshView.isHeaderShown()) {
            getNetData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload happens only when the screen opened with request 101 returns result code 99;
        // any other result leaves the list as it is.
        if (requestCode == 101 && resultCode == 99) {
            getNetData();
        }
    }
}
