/*
 * Shows a paged, searchable list of alarms and lets the user delete selected ones or clear them
 * all. Requests go out through mSProxy.Method, and their results come back as EventBus events that
 * onEventMainThread routes by flag. PageHelper, with this activity as its listener, drives paging:
 * reset then nextPage restarts at page 1 and leads to onNextPage, which sends GetAlarmInfo with
 * the keyword. That restart runs on resume, pull-down, retry, search, successful delete and push
 * events. Pull-up and scrolling to the last row fetch the next page.
 */
package com.fennovel.app.modules.message;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.AlarmFragmentAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

@ContentView(R.layout.device_alarm_page)
public class AlarmActivity extends BaseActivity
        implements
        PageHelper.onPageHelperListener,
        PullToRefreshBase.OnRefreshListener,
        LoadingView.onNetworkRetryListener,
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        AbsListView.OnScrollListener {

    private PullToRefreshListView mRefreshView;
    private PageHelper mPageHelper;
    private LoadingView mLoadingView;
    private AlarmFragmentAdapter mAdapter;
    /**
     * Holds only the last fetched page; the adapter keeps the accumulated rows.
     */
    private List<AlarmInfo> mAlarmInfoList;
    private View mDeleteLl;
    private AlertDialog mDialog;
    /**
     * Sent as the filter with every GetAlarmInfo request. It starts empty and is set from the
     * "imei" intent extra or from the search box.
     */
    private String keyword = "";
    /**
     * While this bar is visible the list is in selection mode, and item taps toggle selection
     * instead of opening details.
     */
    private View contralBar;
    private TextView tvDelete, tvClear;
    private EditText mSearchText;

    @ViewInject(R.id.ibBack)
    ImageButton ibBack;

    @ViewInject(R.id.viewAllAlarm)
    View viewAllAlarm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent so that no result event arrives unheard. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        closeRedPoint();
        // With an "imei" extra the list is filtered by it from the start, the navigation bar is
        // shown and the all-alarms view is hidden.
        String imeis = getIntent().getStringExtra("imei");
        if (imeis != null) {
            keyword = getIntent().getStringExtra("imei");
            getNavigation().setVisibility(View.VISIBLE);
            viewAllAlarm.setVisibility(View.GONE);
        }
        initView();
    }

    @Override
    public void initNavigationBar() {
        if (keyword != null) {
            getNavigation().setNavTitle(R.string.alarm_list);
        } else {
            getNavigation().setNavTitle("");
        }
    }


    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.common_loadingview);
        mRefreshView = (PullToRefreshListView) findViewById(R.id.common_listview);
        mRefreshView.getRefreshableView().setDividerHeight(0);
        mRefreshView.getRefreshableView().setOnScrollListener(this);
        mSearchText = (EditText) findViewById(R.id.common_search_text);
        mSearchText.setHint(getString(R.string.common_input_imei_five_or_name));

        contralBar = findViewById(R.id.device_alarm_delete_contral_bar);
        findViewById(R.id.common_filtrate).setOnClickListener(this);

        mDeleteLl = findViewById(R.id.common_delete_ll);
        findViewById(R.id.common_delete).setOnClickListener(this);
        tvDelete = (TextView) findViewById(R.id.device_alarm_delete_contral_delete);
        tvDelete.setText(MainApplication.getS(R.string.common_delete));
        tvDelete.setOnClickListener(this);
        tvClear = (TextView) findViewById(R.id.device_alarm_delete_contral_clear);
        tvClear.setText(MainApplication.getS(R.string.common_emptied_text));
        tvClear.setOnClickListener(this);

        // Starts with no data; rows arrive later through setData or addData.
        mAdapter = new AlarmFragmentAdapter(this, null, null);
        mRefreshView.setOnItemClickListener(this);
        mRefreshView.setAdapter(mAdapter);
        // BOTH enables pull-down to reload and pull-up to load more, and onRefresh tells the two
        // apart.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

        // 加载首页的警讯
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mRefreshView.setOnRefreshListener(this);
        mLoadingView.setNetworkRetryListener(this);

        // The loading view stays up until the first page's result replaces it.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();

        mSearchText.setOnEditorActionListener(listener);
        ibBack.setOnClickListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        // 进入时自动刷新列表
        mPageHelper.reset();
        // Runs on every resume, including the first one after onCreate, which is what loads the
        // list initially.
        mPageHelper.nextPage();
    }

    /**
     * The three if blocks are checked independently, so one event is tested against the list,
     * delete and push branches in turn.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        // Success is accepted only from the "AlarmActivity.onNextPage" caller, while the
        // GetAlarmInfo failure flag is handled for any caller.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetAlarmInfo"))
                && eventBusModel.caller.equals("AlarmActivity.onNextPage")) {
            PackageModel pkMnodel = (PackageModel) eventBusModel.getData();
            // Code 0 with an empty record goes to doOnFail with the model, which means no data. A
            // non-zero code goes to doOnFail(null), which means failure.
            if (pkMnodel.code == 0) {
                if (pkMnodel.isNullRecord) {
                    doOnFail(pkMnodel);
                } else {
                    mAlarmInfoList = (List<AlarmInfo>) pkMnodel.getData();
                    doOnSucc(); // 处理成功数据
                }
            } else {
                doOnFail(null);
            }

            if (mRefreshView != null) {
                mRefreshView.onRefreshComplete();
            }
        } else if (eventBusModel.flag
                .equals(C.message.getFailureFlag("GetAlarmInfo"))) {
            if (mRefreshView != null) {
                mRefreshView.onRefreshComplete();
            }
            mPageHelper.pageFail();
            mLoadingView.setVisibility(View.GONE);
            // Only a failed first page swaps the list for the network error view; later pages keep
            // what is already shown.
            if (mPageHelper.getCurPageIdx() == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
        }
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("DeleteAlarms"))) {
            PackageModel pkModel = (PackageModel) eventBusModel.getData();
            // A successful delete reloads from page 1. Either way the toast shows the message for
            // the returned code.
            if (pkModel.code == 0) {
                mPageHelper.reset();
                mPageHelper.nextPage();
            }
            showToast(RetCode.getCodeMsg(this, pkModel.code));
            closeProgressDialog();
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("DeleteAlarms"))) {
            closeProgressDialog();
            showToast(MainApplication.getS(R.string.protocol_network_none));
        }
        // A push reloads the list with the refresh header showing. closeRedPoint posts type 4 with
        // this same flag and caller, and the type-3 check keeps that post from triggering a reload
        // here.
        if (eventBusModel.type == 3 && eventBusModel.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")
                && eventBusModel.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
            closeRedPoint();
            mRefreshView.setRefreshing();
            mPageHelper.reset();
            mPageHelper.nextPage();
        }
    }

    private void doOnSucc() {
        // 成功结果并处理

        // 为第一页的时候更换全部数据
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

        // The received row count goes to the helper, whose hasNextPage answer gates later pull-up
        // and scroll loads.
        mPageHelper.pageDone(mAlarmInfoList.size());
    }

    /**
     * A null pkModel means the request returned a non-zero code, and a non-null one means code 0
     * with no records. On page 1 this chooses the error or no-result view; on later pages it shows
     * a toast.
     */
    private void doOnFail(PackageModel pkModel) {
        if (mPageHelper.getCurPageIdx() == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            if (pkModel == null) {
                mLoadingView.showNetworkError();
            } else {
                mLoadingView.showNoResultData();
            }
        } else {
            if (pkModel == null) {
                ToastUtil.showToast(this, MainApplication.getS(R.string.version_operation_failed));
            } else {
                if (pkModel.code == 0) {
                    ToastUtil.showToast(this, MainApplication.getS(R.string.data_nomore));
                } else {
                    ToastUtil.showToast(this, pkModel.code);
                }
            }
        }
        mPageHelper.pageFail();
    }

    private void closeRedPoint() {
        // Acts only while GlobalData.isPush is set, and clears the flag so each push is handled
        // once.
        if (GlobalData.isPush) {
            GlobalData.isPush = false;
            // Posted for other subscribers. The type-3 check in onEventMainThread keeps this
            // activity from reloading on it.
            EventBusModel ebModel = new EventBusModel(4);
            ebModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            ebModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            EventBus.getDefault().post(ebModel);

            // 取消所有的通知栏消息
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancelAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNextPage(int curPage, int pageSize) {
        // No request is sent unless a user with an id is logged in.
        if (GlobalData.getUser() == null || GlobalData.getUser().id == null) {
            return;
        }
        // Page index and size are passed as strings, and the result comes back as a GetAlarmInfo
        // event.
        mSProxy.Method("GetAlarmInfo", curPage + "", pageSize + "", keyword);
    }

    public void onNetworkRetryEvent() {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads from page 1. Pull-up loads the next page, or shows the no-more toast
        // and ends the refresh at once when none is left.
        if (refreshView.isHeaderShown()) {
            mPageHelper.reset();
            mPageHelper.nextPage();
        } else if (refreshView.isFooterShown()) {
            if (!mPageHelper.hasNextPage()) {
                showToast(MainApplication.getS(R.string.data_nomore));
                mRefreshView.onRefreshComplete();
            } else {
                mPageHelper.nextPage();
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (contralBar.getVisibility() == View.VISIBLE) {
            // onSelectClick indexes mAdapter.getList() directly, so the position is shifted down
            // by one: position 2 selects index 1. The detail branch instead reads through
            // parent.getAdapter() with the unshifted position.
            onSelectClick(position - 1); // 选择模式
        } else {
            AlarmInfo ai = (AlarmInfo) parent.getAdapter().getItem(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarm", ai);
            // An alarm whose latitude or longitude is null, empty or "0" opens nothing.
            if (ai.lat == null || "".equals(ai.lat) || "0".equals(ai.lat)) {
                return;
            }
            if (ai.lng == null || "".equals(ai.lng) || "0".equals(ai.lng)) {
                return;
            }

            startActivity(AlarmDetailActivity.class, bundle);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_filtrate:
                startActivity(FiltrateActivity.class);
                break;
            case R.id.device_alarm_delete_contral_delete: // 確定刪除（多選刪除）
                // Each selected id is followed by a comma, so ids 7 and 9 give "7,9,".
                StringBuffer ids = new StringBuffer();
                for (AlarmInfo info : mAdapter.getList()) {
                    if (info.isSelect) {
                        ids.append(info.id + ",");
                    }
                }
                if (ids.length() == 0) {
                    showToast(MainApplication.getS(R.string.unselect_alarm_hint));
                    return;
                }
                deleteAlarms(ids.toString());
                break;
            case R.id.device_alarm_delete_contral_clear: // 清空（全部刪除）
                // deleteAlarms uses the empty string to pick the clear-all confirmation text and
                // sends it as the id list.
                deleteAlarms("");
                break;
            case R.id.common_delete:
                // Selection mode toggles only when the last fetched page had rows. showSelect
                // switches the adapter's selection display to match the bar.
                if (mAlarmInfoList != null && mAlarmInfoList.size() > 0) {
                    if (contralBar.getVisibility() == View.GONE) {
                        contralBar.setVisibility(View.VISIBLE);
                        mAdapter.showSelect(true);
                    } else {
                        contralBar.setVisibility(View.GONE);
                        mAdapter.showSelect(false);
                    }
                }

                break;

            case R.id.ibBack:
                finish();
                break;
        }
    }

    /**
     * 警讯刪除確認視窗
     */
    private void deleteAlarms(final String ids) {
        // Kept in a field so that both button listeners can dismiss it.
        mDialog = new AlertDialog.Builder(this)
                .setMessage(
                        ids.isEmpty() ? MainApplication.getS(R.string.common_confirm_empty_2) : MainApplication
                                .getS(R.string.is_sure_delete))
                .setPositiveButton(MainApplication.getS(R.string.common_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Closed again when either the DeleteAlarms success event or the
                                // failure event arrives.
                                showProgressDialog(MainApplication.getS(R.string.common_wait_text));
                                mDialog.dismiss();
                                // Sends the id list with the user's orgId. Success comes back as a
                                // DeleteAlarms event that reloads the list.
                                mSProxy.Method("DeleteAlarms", ids, GlobalData.getUser().orgId + "");
                            }
                        }
                ).setNegativeButton(MainApplication.getS(R.string.common_cancel_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                }).show();
    }

    public void onSelectClick(int position) {
        AlarmInfo info = mAdapter.getList().get(position);
        // Only alarms with no account value can be selected; taps on the others change nothing.
        if (info.account == null || info.account.isEmpty()) {
            info.isSelect = !info.isSelect;
            mAdapter.notifyDataSetChanged();
        }
    }

    private TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // 搜索，设备唯一标识/车牌号
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search();
                return true;
            }
            return false;
        }
    };

    private void search() {
        KeyBoardUtils.closeKeybord(mSearchText, this);
        // The trimmed text replaces keyword, so an empty box reloads with the same empty keyword
        // the list starts with when opened without an imei extra.
        keyword = mSearchText.getText().toString().trim();
        mPageHelper.reset();
        mPageHelper.nextPage();

        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the scroll state changes with the last row visible and more pages remain, the next
        // page loads without a pull.
        boolean canDo = isLastItemVisible(view);
        if (canDo && mPageHelper.hasNextPage()) {
            mRefreshView.setAutoPullUpLoading(true);
            mPageHelper.nextPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private boolean isLastItemVisible(AbsListView gridView) {
        // With 21 rows, the last row counts as visible once getLastVisiblePosition returns 20.
        return gridView.getLastVisiblePosition() == gridView.getCount() - 1;
    }

}
