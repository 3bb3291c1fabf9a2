/*
 * Shows a paged, searchable list of alarm records in a pull-to-refresh list, with a select mode
 * for deleting chosen alarms or clearing all of them. Requests go out through mSProxy.Method, and
 * their answers come back as EventBus events that onEventMainThread sorts by flag and caller.
 * PageHelper drives paging: reset() and nextPage() lead back to onNextPage, which sends the
 * request. The first page replaces the adapter data or shows an empty or error state in the
 * loading view, and later pages are appended. The search keyword, the visibility of the selection
 * bar and the GlobalData push flag are state shared across these handlers.
 */
package com.fennovel.app.modules.message;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.message.adapter.AlarmFragmentAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @desc : 告警记录
 */
public class AlarmFragment extends BaseFragment implements PageHelper.onPageHelperListener, PullToRefreshBase
        .OnRefreshListener, LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener, View.OnClickListener,
        AbsListView.OnScrollListener {

    private LoadingView mLoadingView;
    private PullToRefreshListView mRefreshView;
    private PageHelper mPageHelper;
    /**
     * Holds only the most recently received page, not the whole list; the delete toggle checks it
     * to decide whether select mode may open.
     */
    private List<AlarmInfo> mAlarmInfoList;
    private AlarmFragmentAdapter mAdapter;
    /**
     * Sent with every page request; it stays empty until a search runs and is reset to empty when
     * the tab is hidden.
     */
    private String keyword = "";
    private EditText mSearchText;
    /*-----------alarm delete------------*/
    private View contralBar, mDeleteLl;
    private TextView tvDelete, tvClear;
    /**
     * Kept in a field so the dialog's button listeners can dismiss it.
     */
    private AlertDialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive request results and push events; onDestroy
        // unregisters it to balance this.
        EventBus.getDefault().register(this);//redpoint
        closeRedPoint();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_alarm_page, container, false);
        mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        mRefreshView = (PullToRefreshListView) view.findViewById(R.id.common_listview);
        mRefreshView.getRefreshableView().setDividerHeight(0);
        // The listener goes on the inner ListView so that onScrollStateChanged can auto-load the
        // next page when the last row is reached.
        mRefreshView.getRefreshableView().setOnScrollListener(this);
        mSearchText = (EditText) view.findViewById(R.id.common_search_text);
        mSearchText.setHint("请输入IMEI号后5位或设备名称");
        // delete
        contralBar = view.findViewById(R.id.device_alarm_delete_contral_bar);
        view.findViewById(R.id.common_filtrate).setOnClickListener(this);
        view.findViewById(R.id.ibBack).setVisibility(View.GONE); // the tab has nothing to go back to
        mDeleteLl = view.findViewById(R.id.common_delete_ll);
        view.findViewById(R.id.common_delete).setOnClickListener(this);
        tvDelete = (TextView) view.findViewById(R.id.device_alarm_delete_contral_delete);
        tvDelete.setText(getString(R.string.common_delete));
        tvDelete.setOnClickListener(this);
        tvClear = (TextView) view.findViewById(R.id.device_alarm_delete_contral_clear);
        tvClear.setText(getString(R.string.common_emptied_text));
        tvClear.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here, after onCreateView has looked up the views it uses (mRefreshView,
        // mLoadingView, mSearchText).
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding clears the search and leaves select mode, so the tab comes back as a plain,
        // unfiltered list.
        if(hidden){
            //界面隐藏时把searchText情空
            mSearchText.getText().clear();
            keyword = "";
            contralBar.setVisibility(View.GONE);
            mAdapter.showSelect(false);
        }else{
            closeRedPoint();
        }
        // Runs for both hide and show, so a hidden tab also refetches page 1 without the keyword.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.main_alarm));
        getNavigation().setHiddenSysLeftButton();
    }

    private void initView() {
        // The adapter starts with no data; the first non-empty successful page fills it through
        // setData.
        mAdapter = new AlarmFragmentAdapter(getActivity(), null,this);
        mRefreshView.setOnItemClickListener(this);
        mRefreshView.setAdapter(mAdapter);
        // BOTH enables pulling from the top to reload and from the bottom to load the next page;
        // onRefresh tells the two apart.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mRefreshView.setOnRefreshListener(this);
        mLoadingView.setNetworkRetryListener(this);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        mSearchText.setOnEditorActionListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts from page 1, so the list is refetched after returning from the
        // detail or filter screens.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    public void onEventMainThread(EventBusModel model) {
        // Only answers to requests sent from onNextPage are handled; both the success flag and the
        // caller string must match.
        if (model.flag.equals(C.message.getSuccessFlag("GetAlarmInfo"))
                && model.caller.equals("AlarmFragment.onNextPage")) { // 获取报警记录
            PackageModel data = model.getData();
            if (data.code == 0) {    // 设置数据
                // A code-0 answer with isNullRecord goes to doOnFail with the data. That shows the
                // no-result view on page 1 and a "no more data" toast on later pages.
                if (!data.isNullRecord) {
                    mAlarmInfoList = (List<AlarmInfo>) data.getData();
                    doOnSucc();
                } else {
                    doOnFail(data);
                }
            } else {    // 请求数据失败
                // Passing null marks a server-side failure: a network-error view on page 1, or an
                // "operation failed" toast on later pages.
                doOnFail(null);
            }
            if (mRefreshView != null) {
                mRefreshView.onRefreshComplete();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetAlarmInfo"))) { // 请求数据失败
            if (mRefreshView != null) {
                mRefreshView.onRefreshComplete();
            }
            mPageHelper.pageFail();
            mLoadingView.setVisibility(View.GONE);
            // Only a failure on the first page swaps the list for the error view; on later pages
            // the list stays and the loading view is hidden.
            if (mPageHelper.getCurPageIdx() == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
        }
        if (model.flag.equals(C.message.getSuccessFlag("DeleteAlarms"))) {
            PackageModel data = model.getData();
            // After a successful delete, the list reloads from page 1. The toast shows the message
            // for whatever code came back.
            if (data.code == 0) {    // 删除成功后重新加载
                mPageHelper.reset();
                mPageHelper.nextPage();
            }
            showToast(RetCode.getCodeMsg(getActivity(), data.code));
            closeProgressDialog();
        } else if (model.flag.equals(C.message.getFailureFlag("DeleteAlarms"))) {
            closeProgressDialog();
            showToast(getString(R.string.protocol_network_none));
        }
        // 收到推送消息时刷新
        if (model.type == 3 && model.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")
                && model.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
            //界面不可见时不刷新
            if (isDetached() || isHidden()) {
                return;
            }
            //接收到推送消息关闭红点显示
            closeRedPoint();
            //刷新界面
            mRefreshView.setRefreshing();
            mPageHelper.reset();
            mPageHelper.nextPage();
        }
    }

    /**
     * On page 1, an empty result shows the no-result view but leaves the adapter's old rows in
     * place. A non-empty result replaces them, and later pages are appended. The item count then
     * goes to pageDone, for example 20 after appending a 20-item page 2.
     */
    private void doOnSucc() {
        if (mPageHelper.getCurPageIdx() == 1) {
            if (mAlarmInfoList.size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            } else {
                mAdapter.setData(mAlarmInfoList);
                mLoadingView.setVisibility(View.GONE);
            }
        } else {
            mAdapter.addData(mAlarmInfoList);
        }
        mPageHelper.pageDone(mAlarmInfoList.size());
    }

    /**
     * data is null for a failed response code and non-null for a code-0 answer with no records;
     * the page index decides between a full-screen state and a toast.
     */
    private void doOnFail(PackageModel data) {
        if (mPageHelper.getCurPageIdx() == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            if (data == null) {
                mLoadingView.showNetworkError();
            } else {
                mLoadingView.showNoResultData();
            }
        } else {
            if (data == null) {
                ToastUtil.showToast(getActivity(), getString(R.string.version_operation_failed));
            } else if (data.code == 0) {
                ToastUtil.showToast(getActivity(), getString(R.string.data_nomore));
            } else {
                // This branch uses the overload that takes the numeric response code instead of a
                // string.
                ToastUtil.showToast(getActivity(), data.code);
            }
        }
        mPageHelper.pageFail();
    }

    //关闭红点显示
    private void closeRedPoint() {
        // The work happens only while GlobalData.isPush is true; the flag is cleared first, so
        // later calls do nothing until it is set again.
        if (GlobalData.isPush) {
            GlobalData.isPush = false;
            // This type 4 event carries the push receiver's flag and caller so that other
            // subscribers can react; this fragment's handler only reloads on type 3.
            EventBusModel eventBusModel = new EventBusModel(4);
            eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            //发送消息到界面
            EventBus.getDefault().post(eventBusModel);
            //关闭通知栏的消息
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context
                    .NOTIFICATION_SERVICE);
            // cancelAll removes every notification this app has posted, not only alarm ones.
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNextPage(int pageIdx, int pageCapacity) {
        // Without a logged-in user that has an id, no request is sent and the screen stays as it
        // is, for example on the loading view.
        if (GlobalData.getUser() == null || GlobalData.getUser().id == null) {
            return;
        }
        // The org id, page index, page size and keyword are all sent as strings.
        mSProxy.Method("GetAlarmInfo", GlobalData.getUser().orgId + "", pageIdx + "", pageCapacity + "", keyword);
    }

    @Override
    public void onNetworkRetryEvent() {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A header pull reloads from page 1. A footer pull loads the next page, or shows a toast
        // and ends the refresh animation when there is none.
        if (refreshView.isHeaderShown()) {
            mPageHelper.reset();
            mPageHelper.nextPage();
        } else if (refreshView.isFooterShown()) {
            if (!mPageHelper.hasNextPage()) {
                showToast(getString(R.string.data_nomore));
                mRefreshView.onRefreshComplete();
            } else {
                mPageHelper.nextPage();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (contralBar.getVisibility() == View.VISIBLE) {
            // The list's position includes a leading header row, so clicking the first alarm gives
            // position 1 and index 0 in mAdapter.getList().
            onSelectClick(position - 1);
            return;
        }
        AlarmInfo alarm = (AlarmInfo) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarm", alarm);
        // Alarms whose latitude or longitude is null, empty or "0" open nothing; the detail screen
        // opens only when both coordinates are present.
        if (alarm.lat == null || "".equals(alarm.lat) || "0".equals(alarm.lat)) {
            return;
        }
        if (alarm.lng == null || "".equals(alarm.lng) || "0".equals(alarm.lng)) {
            return;
        }
        startActivity(AlarmDetailActivity.class, bundle);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_filtrate:  // filtrate
                startActivity(FiltrateActivity.class);
                break;
            case R.id.common_delete:
                // Select mode opens only if the most recently received page had items.
                if (mAlarmInfoList == null || mAlarmInfoList.size() <= 0) {
                    return;
                }
                if (contralBar.getVisibility() == View.GONE) {
                    contralBar.setVisibility(View.VISIBLE);
                    mAdapter.showSelect(true);
                } else {
                    contralBar.setVisibility(View.GONE);
                    mAdapter.showSelect(false);
                }
                break;
            case R.id.device_alarm_delete_contral_clear: // delete all
                // An empty id string means "clear all"; deleteAlarms also picks the clear-all
                // confirmation text for it.
                deleteAlarms("");
                break;
            case R.id.device_alarm_delete_contral_delete: // delete currently selected
                StringBuffer sbuffer = new StringBuffer();
                for (AlarmInfo alarm : mAdapter.getList()) {
                    if (alarm.isSelect) {
                        // The ids are comma-joined with a trailing comma, so ids 12 and 15 give
                        // "12,15,".
                        sbuffer.append(alarm.id + ",");
                    }
                }
                if (sbuffer.length() == 0) {
                    showToast(getString(R.string.unselect_alarm_hint));
                    return;
                }
                deleteAlarms(sbuffer.toString());
                break;
        }
    }

    /* message delete alarm */
    private void deleteAlarms(final String alarmIds) {
        // The confirmation text depends on whether alarmIds is empty, which separates clearing all
        // from deleting the selected ones.
        mDialog = new AlertDialog.Builder(getActivity()).setMessage(getString(alarmIds
                .isEmpty() ? R.string.common_confirm_empty_2 : R.string.is_sure_delete))
                .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog opens before the request; onEventMainThread closes
                        // it on both the DeleteAlarms success and failure events.
                        showProgressDialog(getString(R.string.common_wait_text));
                        mDialog.dismiss();
                        mSProxy.Method("DeleteAlarms", alarmIds, GlobalData.getUser().orgId + "");
                    }
                }).setNegativeButton(getString(R.string.common_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                }).show();
    }

    public void onSelectClick(int position) {
        AlarmInfo alarm = (AlarmInfo) mAdapter.getList().get(position);
        // Alarms with a non-empty account cannot be toggled; a tap on them leaves the selection
        // unchanged.
        if (alarm.account == null || alarm.account.isEmpty()) {
            alarm.isSelect = !alarm.isSelect;
            mAdapter.notifyDataSetChanged();
        }
    }

    /*--------------------------- search code ---------------------------*/

    /**
     * 搜索
     */
    private void search() {
        //隐藏键盘
        KeyBoardUtils.closeKeybord(mSearchText, getActivity());
        // The trimmed text becomes the keyword for all later page requests until it changes or the
        // tab is hidden.
        keyword = mSearchText.getText().toString().trim();
        mPageHelper.reset();
        mPageHelper.nextPage();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }

    private TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
        @Override
        public boolean
        onEditorAction(TextView v, int actionId, KeyEvent event) {// search deviceName or imeiNo
            // The event can be null for IME actions, so it is checked before reading the key code;
            // either the search action or Enter starts a search.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This fires on any scroll-state change while the last row is visible; it shows the footer
        // loader and requests the next page.
        if (isLastItemVisible(view) && mPageHelper.hasNextPage()) {
            mRefreshView.setAutoPullUpLoading(true);
            mPageHelper.nextPage();
        }
    }

    private boolean isLastItemVisible(AbsListView view) {
        // True when the final position is on screen; for example, with a count of 21, a last
        // visible position of 20 counts.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            return true;
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
