/*
 * Shows the per-type alarm notification switches plus one master switch, and keeps both in step
 * with the server. Requests go out through mSProxy.Method, and replies come back as EventBusModel
 * events to onEventMainThread, so the activity registers on EventBus in onCreate and unregisters
 * in onDestroy. GetAppSet loads the list. SetAppSet saves one row and SetAppSetAll saves the
 * master switch, and each success reloads the list. A failed row save is undone with the position
 * and holder stored by onAlarmClick, and a failed master save flips the master checkbox back.
 */
package com.fennovel.app.modules.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AlarmReceiveEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.activity_alarm_receive_setting)
public class AlarmReceiveSettingActivity extends BaseActivity implements View.OnClickListener, LoadingView.onNetworkRetryListener {

    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshListView;
    private AlarmReceiveSettingAdapter mAdapter;
    private AlarmReceiveEntity mEntity;
    private ArrayList<AlarmReceiveEntity> mList;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.alarm_receive_setting_layout)
    View layoutView;
    @ViewInject(R.id.alarm_receive_setting_item_cb)
    CheckBox mAlarmCB;

    @ViewInject(R.id.tv_alert_notify)
    TextView tvAlertNotify;

    @ViewInject(R.id.alarm_receive_setting_item_tv)
    TextView tvSettingsItem;

    private AlarmReceiveSettingAdapter.ViewHolder tempHolder;
    /**
     * currentPosition is -1 and tempHolder is null when no row change is waiting for a reply. A
     * successful list load resets both.
     */
    private int currentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initview();
    }

    private void initview() {
        tvAlertNotify.setText(mLanguageUtil.getString("setting_notice2"));
        tvSettingsItem.setText(R.string.common_all_text);

        mAlarmCB.setOnClickListener(this);

        mAdapter = new AlarmReceiveSettingAdapter(this);
        mRefreshListView.setAdapter(mAdapter);
        mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshListView.getRefreshableView().setDividerHeight(0);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        mLoadingView.setNetworkRetryListener(this);
        getNetData();
    }

    private void getNetData() {
        mSProxy.Method("GetAppSet");
    }

    public void onEventMainThread(EventBusModel model) {
        closeProgressDialog();
        // Each of the three request kinds is checked separately, comparing the event flag with the
        // success and failure flags C.message builds for that method name.
        if (model.flag.equals(C.message.getSuccessFlag("GetAppSet"))) {
            PackageModel packageModel = model.getData();
            // A reply code of 0 means the list is valid. Any other code shows the no-result view
            // instead of the list.
            if (packageModel.code == 0) {
                ArrayList<AlarmReceiveEntity> list = (ArrayList<AlarmReceiveEntity>) packageModel.getData();
                mList = list;
                mAdapter.setData(list);
                changeMCB();
                mLoadingView.setVisibility(View.GONE);
                layoutView.setVisibility(View.VISIBLE);
                currentPosition = -1;
                tempHolder = null;
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
                layoutView.setVisibility(View.GONE);
            }
            closeProgressDialog();
        } else if (model.flag.equals(C.message.getFailureFlag("GetAppSet"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            // A failed request shows the network-error view, and its retry button calls
            // onNetworkRetryEvent to load the list again.
            mLoadingView.showNetworkError();
            layoutView.setVisibility(View.GONE);
        }

        if (model.flag.equals(C.message.getSuccessFlag("SetAppSet"))) {
            getNetData();
        } else if (model.flag.equals(C.message.getFailureFlag("SetAppSet"))) {
            // A failed row save reverts only the local row data and re-binds the list. No reload
            // is sent.
            resetClick();
            showToast(mLanguageUtil.getString("protocol_network_none"));
            closeProgressDialog();

        }
        if (model.flag.equals(C.message.getSuccessFlag("SetAppSetAll"))) {
            // A delivered bulk save can still carry a non-zero code. In that case its message is
            // shown and the master checkbox is flipped back.
            if (model.getCode() == 0) {
                getNetData();
            } else {
                showToast(RetCode.getCodeMsg(this, model.getCode()));
                resetAll();
            }
            closeProgressDialog();
        } else if (model.flag.equals(C.message.getFailureFlag("SetAppSetAll"))) {
            closeProgressDialog();
            resetAll();
            showToast(mLanguageUtil.getString("protocol_network_none"));
        }
    }

    private void changeMCB() {
        // Checks the master box as soon as any entry has config "1", and unchecks it only after
        // reaching the last entry without one. For example, configs ["0","1","0"] check it at
        // index 1. An empty list leaves it unchanged.
        for (int i = 0; i < mList.size(); i++) {
            if ("1".equals(mList.get(i).getAlarmConfig())) {
                mAlarmCB.setChecked(true);
                break;
            } else {
                if (i == mList.size() - 1) {
                    mAlarmCB.setChecked(false);
                }
            }
        }
    }

    public void onAlarmClick(AlarmReceiveEntity pEntity, int position, AlarmReceiveSettingAdapter.ViewHolder holder) {
        showProgressDialog(mLanguageUtil.getString("common_sending_request"), false);
        currentPosition = position;
        // The CheckBox has already toggled when its click listener runs, so isChecked is the new
        // state the user wants. The entity gets that state as "1" or "0" before it is sent.
        if (holder.alarmStatu.isChecked()) {
            pEntity.setFlag("1");
            pEntity.setAlarmConfig("1");
        } else {
            pEntity.setFlag("0");
            pEntity.setAlarmConfig("0");
        }
        // The holder and position are kept so resetClick can undo this row if the save fails.
        this.tempHolder = holder;
        setAppSet(pEntity);
    }

    public void resetClick() {
        if (currentPosition != -1 && tempHolder != null) {
            // The holder still shows the post-click state, so its negation is the value before the
            // click. Both config and flag go back to it.
            mList.get(currentPosition).setAlarmConfig(getFlag(!tempHolder.alarmStatu.isChecked()));
            mList.get(currentPosition).setFlag(getFlag(!tempHolder.alarmStatu.isChecked()));
        }
        mAdapter.setData(mList);
    }

    public void resetAll() {
        // The click has already toggled the master box, so inverting it restores the state from
        // before the failed save.
        if (mAlarmCB.isChecked()) {
            mAlarmCB.setChecked(false);
        } else {
            mAlarmCB.setChecked(true);
        }
    }

    private void setAppSet(AlarmReceiveEntity entity) {
        mSProxy.Method("SetAppSet", entity.getAlarmType(), entity.getAlarmConfig());
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("common_msg_alarm_text"));
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the master checkbox registers this listener here, so its new checked state becomes
        // the bulk flag "1" or "0".
        String flag = "0";
        if (mAlarmCB.isChecked()) {
            flag = "1";
        } else {
            flag = "0";
        }
        showProgressDialog(mLanguageUtil.getString("common_sending_request"), false);
        mSProxy.Method("SetAppSetAll", flag);
    }

    @Override
    public void onNetworkRetryEvent() {
        getNetData();
    }

    private String getFlag(boolean isChecked) {
        return isChecked ? "1" : "0";
    }
}
