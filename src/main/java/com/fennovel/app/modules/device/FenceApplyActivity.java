/*
 * Lists the geofences of one device, identified by the "imei" extra, and sends fence edits to the
 * server. onCreate registers on the EventBus and sends QueryFenceList. onEventMainThread loads the
 * returned GEOBean list into FenceApplyAdapter or shows a no-result or network-error view. The
 * same handler processes EditFence replies by closing the progress dialog and showing errors.
 * doEdit sends EditFence for a fence, and the callback methods pass failures back to the adapter.
 * The top-right image opens FenceAddOrEditActivity, and result 99 for request 101 triggers a fresh
 * query.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.FenceApplyAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

@ContentView(R.layout.fence_apply_activity_layout)
public class FenceApplyActivity extends BaseActivity {
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    private FenceApplyAdapter mAdapter;
    /**
     * Fence list from the last non-empty reply. doEdit indexes into it by position, so it is null
     * until such a reply arrives.
     */
    List<GEOBean> vList;
    private String imei;
    private String mExpireFlag;
    private String mActivationFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        imei = getIntent().getStringExtra("imei");
        // Both flags are passed to the adapter together with the imei.
        mExpireFlag = getIntent().getExtras().getString("ExpireFlag");
        mActivationFlag = getIntent().getExtras().getString("ActivationFlag");
        initview();
        queryFenceList();
    }

    private void queryFenceList() {
        // No request is sent when there is no user or no user id.
        if (GlobalData.getUser() == null || GlobalData.getUser().id == null) return;
        mSProxy.Method("QueryFenceList", imei);
    }

    private void initview() {
        mAdapter = new FenceApplyAdapter(this, null, imei, mExpireFlag, mActivationFlag);
        mRefreshView.setAdapter(mAdapter);
        // On API 11 and later, scroll friction is raised to ten times the platform default, so
        // flings stop sooner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        mRefreshView.getRefreshableView().setFriction(ViewConfiguration.getScrollFriction() * 10);

    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("QueryFenceList"))) {
            PackageModel pm = event.getData();
            if (event.getData().code == 0) {
                if (!pm.isNullRecord) {
                    // A null or empty list is treated like a null record: the no-result view is
                    // shown and vList keeps its previous value.
                    if (pm.getData() == null || ((List<GEOBean>) pm.getData()).size() <= 0) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                        return;
                    }
                    vList = (List<GEOBean>) pm.getData();
                    mAdapter.setData(vList);
                    mLoadingView.setVisibility(View.GONE);

                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                showToast(event.getData().msg);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }

        } else if (event.flag.equals(C.message.getFailureFlag("QueryFenceList"))) {
            // A network failure shows a toast and the error view; the loading view's visibility is
            // not changed here.
            showToast(mLanguageUtil.getString("common_network_error1"));
            mLoadingView.showNetworkError();
        }
        // This is not an else branch: every event is also checked against the EditFence flags, so
        // one handler serves both requests.
        if (event.flag.equals(C.message.getSuccessFlag("EditFence"))) {
            closeProgressDialog();
            // A success reply with a nonzero code shows the server's message; a zero code just
            // closes the dialog.
            if (event.getCode() != 0)
                showToast(event.getData().msg);
        } else if (event.flag.equals(C.message.getFailureFlag("EditFence"))) {
            closeProgressDialog();
            // A failed call is reported through RetCode's message for the event code.
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }
    }

    /**
     * Only a nonzero code is acted on, by handing the arguments back to the adapter's
     * onFailReturnCB.
     */
    public void succCallBack(PackageModel pm, String imei, String cmd, boolean enabled, boolean change) {
        if (pm.code != 0) {
            mAdapter.onFailReturnCB(imei, cmd, enabled, change);
        }
    }

    public void doEdit(int position, boolean flag, CheckBox checkBox, String alertType) {
        // Only the position is used to pick the fence. The flag and checkBox parameters are
        // ignored, and alertType is sent as the last field.
        GEOBean geoBean = vList.get(position);
        mSProxy.Method("EditFence", geoBean.geonId, geoBean.scale, geoBean.geoname, geoBean.imeis, geoBean.geom,
                "" + geoBean.radius, alertType);
    }

    /**
     * Sends the given fence's stored fields with alertType as the last one. name, flag and isAlone
     * are not sent.
     */
    public void doEdit(GEOBean geoBean, String name, String alertType, boolean flag, boolean isAlone) {
        mSProxy.Method("EditFence", geoBean.geonId, geoBean.scale, geoBean.geoname, geoBean.imeis, geoBean.geom,
                "" + geoBean.radius, alertType);

    }

    public void failCallBack(String name, String alertType, boolean b, boolean isAlone) {
        // Shows the common_network_error1 string, then passes the arguments to the adapter's
        // onFailReturnCB.
        showToast(mLanguageUtil.getString("common_network_error" + 1));
        mAdapter.onFailReturnCB(name, alertType, b, isAlone);
    }

    @Override
    public void initNavigationBar() {
        ((ImageView) getNavigation().getRightIv()).setBackgroundResource(R.drawable.fence_new_create);
        // The right image is sized to 20 by 20 dp, converted to pixels by dip2px.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(dip2px(20), dip2px(20));
        getNavigation().getRightIv().setLayoutParams(layoutParam);
        getNavigation().setVisibility(View.VISIBLE);
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_fence"));
        getNavigation().setShowRightButton(false);
        getNavigation().setShowRightImage(true);
        getNavigation().getRightIv().setScaleType(ImageView.ScaleType.FIT_CENTER);

        //右上角按钮打开围栏新建页面
        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current extras, including imei and both flags, go to the create screen with
                // request code 101, which onActivityResult matches.
                startActivity(FenceAddOrEditActivity.class, getIntent().getExtras(), 101);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 99 on request 101 reloads the list; any other result leaves it as it
        // is.
        if (requestCode == 101 && resultCode == 99) {
            queryFenceList();
        }
    }
}
