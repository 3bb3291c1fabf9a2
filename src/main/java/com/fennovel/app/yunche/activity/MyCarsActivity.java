/*
 * Lists the account's vehicles through MyCarsAdapter, which shares mVehicles and sends message 66
 * with a row position to mHandler when that row's button is pressed. getData asks the proxy for
 * GetSimpleCarList. Replies come back as EventBusModel events on the main thread: a success
 * refills the shared list, and a failure sets the LoadingView state. A 66 message sends
 * UpdateUsageState for that row's imei, and a successful reply runs getData again, so the in-use
 * marker moves only after the server lists the cars anew. EventBus registration in onCreate is
 * undone in onDestroy.
 */
package com.fennovel.app.yunche.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.VehicleBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.yunche.adapter.MyCarsAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车辆: the user's vehicles, with the one in use marked; another one is made the one in use
 * through the row's button (MyCarsAdapter message 66).
 */
@ContentView(R.layout.activity_my_cars)
public class MyCarsActivity extends BaseActivity implements LoadingView.onNetworkRetryListener {

    @ViewInject(R.id.lv_my_cars)
    ListView lvMyCars;
    @ViewInject(R.id.common_loadingview)
    LoadingView mCommonLoadingView;

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place, never
     * replaced.
     */
    private List<VehicleBean> mVehicles = new ArrayList<VehicleBean>();
    private MyCarsAdapter mAdapter;

    /**
     * Only messages from MyCarsAdapter arrive here; arg1 is a row position in mVehicles, and any
     * other what value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 66) {
                updateUsageState(msg.arg1);
            }
        }
    };

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.my_cars));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mCommonLoadingView.setNetworkRetryListener(this);
        mAdapter = new MyCarsAdapter(mVehicles, this, mHandler);
        lvMyCars.setAdapter(mAdapter);
        getData();
    }

    private void getData() {
        mCommonLoadingView.setVisibility(View.VISIBLE);
        mCommonLoadingView.showLoadingView();
        // The result comes back later as an event in onEventMainThread, not as a return value.
        mSProxy.Method("GetSimpleCarList");
    }

    private void updateUsageState(int position) {
        showProgressDialog(R.string.common_wait_text);
        // The position is read when the message is handled, so it must still match the list the
        // adapter drew.
        mSProxy.Method("UpdateUsageState", mVehicles.get(position).imei);
    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetSimpleCarList"))) {
            if (event.getCode() == 0) {
                List<VehicleBean> data = (List<VehicleBean>) event.getData().getData();
                // An empty or null list shows the no-result state and leaves the old rows in
                // mVehicles untouched.
                if (data != null && data.size() > 0) {
                    mCommonLoadingView.setVisibility(View.GONE);
                    mVehicles.clear();
                    mVehicles.addAll(data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mCommonLoadingView.showNoResultData();
                }
            } else {
                mCommonLoadingView.showNetworkError(event.getData().msg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetSimpleCarList"))) {
            mCommonLoadingView.showNetworkError();
        }

        // The caller check keeps this branch to requests sent from this screen. The failure branch
        // has no such check, so any UpdateUsageState failure closes this dialog.
        if (event.flag.equals(C.message.getSuccessFlag("UpdateUsageState"))
                && event.caller.equals("MyCarsActivity.updateUsageState")) {
            closeProgressDialog();
            // HomeFragment, under this screen, reloads its car list on this same reply and shows
            // the message of a refusal or a failure, so neither is toasted here again.
            if (event.getCode() == 0) {
                // A full reload, so the in-use marker comes from the server's list rather than
                // being set locally.
                getData();
            }
        } else if (event.flag.equals(C.message.getFailureFlag("UpdateUsageState"))) {
            closeProgressDialog();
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
