/*
 * Lets the user choose which alarm types and which vehicles are filtered, on two tabs that each
 * hold a list of rows carrying a "0"/"1" flag. getNetData requests the current tab's list through
 * mSProxy, and the reply arrives on the main thread in onEventMainThread, which fills that tab's
 * adapter and recounts the selection. Row taps and the select-all box change flags only in the
 * local list. The confirm button joins ids and flags into two comma-separated strings and sends
 * them, and a zero reply code closes the screen. currentIsFilterAlarm decides which tab a request,
 * tap or retry acts on.
 */
package com.fennovel.app.modules.message;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.FilterVehicleInfo;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.FillAdapter;
import com.fennovel.app.modules.message.adapter.FilterVehicleAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 报警过滤信息
 */
@ContentView(R.layout.activity_filtrate)
public class FiltrateActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        LoadingView.onNetworkRetryListener {
    @ViewInject(R.id.fill_select_all)
    TextView mSelectAll;
    @ViewInject(R.id.fill_select_all2)
    TextView mSelectAll2;
    @ViewInject(R.id.fill_confirm)
    TextView mConfirm;
    @ViewInject(R.id.fill_confirm2)
    TextView mConfirm2;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshListView;
    @ViewInject(R.id.common_listview2)
    PullToRefreshListView mRefreshListView2;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_loadingview2)
    LoadingView mLoadingView2;
    @ViewInject(R.id.ibFlag1)
    CheckBox ibFlag1;
    @ViewInject(R.id.ibFlag2)
    CheckBox ibFlag2;
    @ViewInject(R.id.lineAlarm)
    View lineAlarm;
    @ViewInject(R.id.lineVehicle)
    View lineVehicle;
    @ViewInject(R.id.tvAlarm)
    TextView tvAlarm;
    @ViewInject(R.id.tvVehicle)
    TextView tvVehicle;
    @ViewInject(R.id.listView1)
    View listView1;
    @ViewInject(R.id.listView2)
    View listView2;
    private FillAdapter mAdapter;
    private FilterVehicleAdapter mAdapter2;
    /**
     * Alarm-type rows from the last successful load; the tap and select-all handlers edit their
     * flags in place, and the confirm button sends them.
     */
    private List<AlarmTypeEntity> mList;
    /**
     * Vehicle rows from the last successful vehicle load, edited and sent the same way as mList.
     */
    private List<FilterVehicleInfo> mList2;
    private List<FilterVehicleInfo> mCopyList2;
    private List<AlarmTypeEntity> mCopyList;
    /**
     * Number of alarm rows flagged "1", kept by excuAllSelect and the select-all handler; it
     * matches the count shown on the confirm button.
     */
    private int mSelected;
    private int mSelected2;
    /**
     * "1" when every alarm row is selected, "0" otherwise; it stays null until the first load, and
     * while it is null the select-all box ignores clicks.
     */
    private String config;
    /**
     * Same meaning as config, for the vehicle tab.
     */
    private String config2;
    /**
     * Chooses the tab: true for alarm types, false for vehicles. getNetData, onItemClick and
     * network retries all follow it, and the screen starts on the alarm tab.
     */
    private boolean currentIsFilterAlarm = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to come before initview, because initview sends the first request and
        // its reply is delivered through EventBus; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initview();
    }

    private void initview() {
        mConfirm.setText(mLanguageUtil.getString("common_ok"));
        mAdapter = new FillAdapter(this);
        // Only the alarm tab's loading view starts out shown, since the first load is for that
        // tab; the vehicle one stays invisible until its tab is opened.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setNetworkRetryListener(this);
        mRefreshListView.getRefreshableView().setDividerHeight(1);
        mRefreshListView.setOnItemClickListener(this);

        mAdapter2 = new FilterVehicleAdapter(this);
        mLoadingView2.setVisibility(View.INVISIBLE);
        // Both loading views use this activity as their retry listener, so a retry on either one
        // goes through getNetData.
        mLoadingView2.setNetworkRetryListener(this);
        mRefreshListView2.getRefreshableView().setDividerHeight(1);
        mRefreshListView2.setOnItemClickListener(this);

        getNetData();
    }

    private void getNetData() {
        // 发送查询过滤信息请求
        if (currentIsFilterAlarm) {
            // The call returns no data here; the outcome comes back later as an EventBusModel
            // whose success or failure flag is built from the same method name.
            mSProxy.Method("GetAlarmType");
        } else {
            mSProxy.Method("GetVehicleType");
        }
    }

    /**
     * Handles the replies to all four methods, each in its own if-block keyed on its flag. The
     * alarm-load reply must also carry the getNetData caller tag, while the vehicle-load reply is
     * matched on its flag alone. A zero code with records fills the list, a zero code with
     * isNullRecord shows the no-result view, and any other code shows the network error view.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("GetAlarmType"))
                && model.caller.equals("FiltrateActivity.getNetData")) {// 操作成功
            PackageModel packageModel = model.getData();
            if (packageModel.code == 0) {
                if (!packageModel.isNullRecord) {
                    mList = (List<AlarmTypeEntity>) packageModel.getData();
                    mCopyList = (List<AlarmTypeEntity>) packageModel.getData();
                    doOnSucc();
                } else {
                    doOnFail(packageModel);
                }
            } else {
                doOnFail(null);
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetAlarmType"))) {// 操作失败
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }

        if (model.flag.equals(C.message.getSuccessFlag("GetVehicleType"))) {// 操作成功
            PackageModel packageModel = model.getData();
            if (packageModel.code == 0) {
                if (!packageModel.isNullRecord) {
                    mList2 = (List<FilterVehicleInfo>) packageModel.getData();
                    mCopyList2 = (List<FilterVehicleInfo>) packageModel.getData();
                    doOnSucc2();
                } else {
                    doOnFail2(packageModel);
                }
            } else {
                doOnFail2(null);
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetVehicleType"))) {// 操作失败
            mLoadingView2.setVisibility(View.VISIBLE);
            mLoadingView2.showNetworkError();
        }

        // After a save, the toast shows the message for the reply code whether or not that code is
        // zero; only a zero code closes the screen.
        if (model.flag.equals(C.message.getSuccessFlag("SetAlarmType"))) {// 操作成功
            PackageModel packageModel = model.getData();
            showToast(RetCode.getCodeMsg(this, packageModel.code));
            mLoadingView.setVisibility(View.GONE);
            if (packageModel.code == 0) {
                mCopyList = mList;
                finish();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("SetAlarmType"))) {// 操作失败
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }

        if (model.flag.equals(C.message.getSuccessFlag("SetVehicleType"))) {// 操作成功
            PackageModel packageModel = model.getData();
            showToast(RetCode.getCodeMsg(this, packageModel.code));
            mLoadingView2.setVisibility(View.GONE);
            if (packageModel.code == 0) {
                mCopyList2 = mList2;
                finish();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("SetVehicleType"))) {// 操作失败
            mLoadingView2.setVisibility(View.VISIBLE);
            mLoadingView2.showNetworkError();
        }
    }

    private void doOnSucc() {
        mLoadingView.setVisibility(View.GONE);
        mAdapter.setData(mList);
        // The adapter is set again on each load and fed the new list, so unsaved taps made before
        // a tab switch are lost once the reload succeeds.
        mRefreshListView.setAdapter(mAdapter);
        excuAllSelect();
    }

    private void doOnSucc2() {
        mLoadingView2.setVisibility(View.GONE);
        mAdapter2.setData(mList2);
        mRefreshListView2.setAdapter(mAdapter2);
        excuAllSelect2();
    }


    /**
     * Counts the rows flagged "1" and shows that count on the confirm button. With 3 of 5
     * selected, the button reads "(3)", config is "0" and the tick is hidden; with 5 of 5, config
     * is "1" and the tick is shown and checked. An empty list counts as all selected, because 0
     * equals its size.
     */
    private void excuAllSelect() {
        int index = 0;
        for (AlarmTypeEntity info : mList) {
            if ("1".equals(info.getAlarmConfig())) {
                index++;
            }
        }
        mSelected = index;
        mConfirm.setText(mLanguageUtil.getString("common_ok") + "(" + index + ")");
        if (index == mList.size()) {
            ibFlag1.setChecked(true);
            ibFlag1.setVisibility(View.VISIBLE);
            config = "1";
        } else {
            config = "0";
            ibFlag1.setVisibility(View.GONE);
        }
    }

    /**
     * Vehicle counterpart of excuAllSelect, setting mSelected2, config2 and ibFlag2 by the same
     * rule.
     */
    private void excuAllSelect2() {
        int index = 0;
        for (FilterVehicleInfo info : mList2) {
            if ("1".equals(info.getSetFlag())) {
                index++;
            }
        }
        mSelected2 = index;
        mConfirm2.setText(mLanguageUtil.getString("common_ok") + "(" + index + ")");
        if (index == mList2.size()) {
            config2 = "1";
            ibFlag2.setChecked(true);
            ibFlag2.setVisibility(View.VISIBLE);
        } else {
            config2 = "0";
            ibFlag2.setVisibility(View.GONE);
        }
    }

    /**
     * A null argument means the reply code was non-zero, and the network error view is shown; a
     * package with no records shows the no-result view.
     */
    private void doOnFail(PackageModel packageModel) {
        mLoadingView.setVisibility(View.VISIBLE);
        if (null == packageModel)
            mLoadingView.showNetworkError();
        else
            mLoadingView.showNoResultData();
    }

    private void doOnFail2(PackageModel packageModel) {
        mLoadingView2.setVisibility(View.VISIBLE);
        if (null == packageModel)
            mLoadingView2.showNetworkError();
        else
            mLoadingView2.showNoResultData();
    }

    @Override
    public void initNavigationBar() {
        // The stock back button is hidden, and the left view carries the cancel text instead.
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
        getNavigation().getLeftView().setText(mLanguageUtil.getString("common_cancel_text"));
        getNavigation().setNavTitle(mLanguageUtil.getString("common_filtrate_text"));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Both list views send their taps here, so the current tab decides which list is edited. The
     * list index is position - 1. A flag of "0" becomes "1", and any other value becomes "0". The
     * tick and counter are then recomputed from the whole list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (currentIsFilterAlarm) {
            String falg = "0".equals(mList.get(position - 1).getAlarmConfig()) ? "1" : "0";
            mList.get(position - 1).setAlarmConfig(falg);
            mAdapter.setData(mList);
            excuAllSelect();
        } else {
            String flag = "0".equals(mList2.get(position - 1).getSetFlag()) ? "1" : "0";
            mList2.get(position - 1).setSetFlag(flag);
            mAdapter2.setData(mList2);
            excuAllSelect2();
        }

    }

    @OnClick({R.id.ibBack, R.id.fill_confirm, R.id.ll_cbox, R.id.fill_confirm2, R.id.ll_cbox2, R.id.tvAlarm, R.id.tvVehicle})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.fill_confirm: {
                // Builds two parallel strings in row order, one of alarm types and one of their
                // flags. For example, types 7 and 9 with flags 1 and 0 become "7,9" and "1,0". The
                // trailing comma is cut, so an empty list sends two empty strings.
                StringBuffer buffer = new StringBuffer();
                StringBuffer buffer1 = new StringBuffer();
                // Before any successful load the list is null, and nothing is sent.
                if (mList == null) {
                    break;
                }
                for (AlarmTypeEntity typeEntity : mList) {
                    buffer.append(typeEntity.getAlarmType());
                    buffer.append(",");
                    buffer1.append(typeEntity.getAlarmConfig());
                    buffer1.append(",");
                }
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                if (buffer1.length() > 0) {
                    buffer1.deleteCharAt(buffer1.length() - 1);
                }
                mSProxy.Method("SetAlarmType", buffer.toString(), buffer1.toString());
                // The loading view stays shown until the SetAlarmType reply hides it or switches
                // it to the error view.
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.ll_cbox:
                // config is set only after a load has run excuAllSelect, so the all box does
                // nothing until then.
                if (config == null) {
                    break;
                }
                // The tick is set to the inverse of the old state, and then config flips. "0"
                // selects every row and sets the count to the list size; "1" clears every row and
                // sets it to zero. Every row then gets the new flag, so a partly selected list
                // becomes fully selected.
                ibFlag1.setChecked(!(config.equals("1")));
                if (config.equals("0")) {
                    config = "1";
                    mSelected = mList.size();
                    ibFlag1.setVisibility(View.VISIBLE);
                    mConfirm.setText(mLanguageUtil.getString("common_ok") + "(" + mSelected + ")");
                } else {
                    config = "0";
                    mSelected = 0;
                    ibFlag1.setVisibility(View.GONE);
                    mConfirm.setText(mLanguageUtil.getString("common_ok") + "(" + mSelected + ")");
                }
                for (AlarmTypeEntity info : mList) {
                    info.setAlarmConfig(config);
                }
                mAdapter.setData(mList);
                break;
            case R.id.fill_confirm2: {
                StringBuffer buffer = new StringBuffer();
                StringBuffer buffer1 = new StringBuffer();
                if (mList2 == null) {
                    break;
                }
                for (FilterVehicleInfo info : mList2) {
                    // Vehicles are sent by id rather than by type, in the same order as their
                    // flags.
                    buffer.append(info.getId());
                    buffer.append(",");

                    buffer1.append(info.getSetFlag());
                    buffer1.append(",");
                }
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                if (buffer1.length() > 0) {
                    buffer1.deleteCharAt(buffer1.length() - 1);
                }
                mSProxy.Method("SetVehicleType", buffer.toString(), buffer1.toString());
                mLoadingView2.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.ll_cbox2:
                // Same select-all toggle as ll_cbox, applied to the vehicle list, config2 and
                // mSelected2.
                if (config2 == null) {
                    break;
                }
                ibFlag2.setChecked(!(config2.equals("1")));
                if (config2.equals("0")) {
                    config2 = "1";
                    mSelected2 = mList2.size();
                    ibFlag2.setVisibility(View.VISIBLE);
                    mConfirm2.setText(mLanguageUtil.getString("common_ok") + "(" + mSelected2 + ")");
                } else {
                    config2 = "0";
                    mSelected2 = 0;
                    ibFlag2.setVisibility(View.GONE);
                    mConfirm2.setText(mLanguageUtil.getString("common_ok") + "(" + mSelected2 + ")");
                }
                for (FilterVehicleInfo info : mList2) {
                    info.setSetFlag(config2);
                }
                mAdapter2.setData(mList2);
                break;
            case R.id.tvAlarm:
                // Switching tabs moves the underline, shows that tab's list, highlights its title
                // with a shadow and fetches its data from the server again, every time the tab is
                // chosen.
                currentIsFilterAlarm = true;
                lineVehicle.setVisibility(View.INVISIBLE);
                lineAlarm.setVisibility(View.VISIBLE);
                listView1.setVisibility(View.VISIBLE);
                listView2.setVisibility(View.GONE);
                tvAlarm.setShadowLayer(3, 0, 2, Color.parseColor("#B0CDF1"));
                tvVehicle.setShadowLayer(0, 0, 0, Color.parseColor("#ffffff"));

                getNetData();
                break;
            case R.id.tvVehicle:
                currentIsFilterAlarm = false;
                lineVehicle.setVisibility(View.VISIBLE);
                lineAlarm.setVisibility(View.INVISIBLE);
                listView1.setVisibility(View.GONE);
                listView2.setVisibility(View.VISIBLE);
                tvVehicle.setShadowLayer(3, 0, 2, Color.parseColor("#B0CDF1"));
                tvAlarm.setShadowLayer(0, 0, 0, Color.parseColor("#ffffff"));

                getNetData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        // Both loading views report retries here, so the request goes out for whichever tab is
        // current.
        getNetData();
    }
}
