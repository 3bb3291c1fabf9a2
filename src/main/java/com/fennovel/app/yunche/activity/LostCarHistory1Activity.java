/*
 * Shows loss-report records (ReportResponse) as a paged pull-to-refresh list and opens
 * LostCarHistory2Activity for a tapped row. PageHelper drives paging: reset plus nextPage, called
 * from onResume, a header pull or a network retry, leads to onNextPage, which fires the
 * QueryLossList request. The reply arrives over EventBus in onEventMainThread, which routes it to
 * doOnSucc or doOnFail. Those methods fill or extend the adapter, switch LoadingView between its
 * loading, empty and error states, and report back to PageHelper with pageDone or pageFail. Page
 * index 1 decides whether a result replaces the list and uses the full-screen LoadingView, or is
 * appended and reported with a toast.
 */
package com.fennovel.app.yunche.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.app.yunche.adapter.LostCarHistoryAdapter;
import com.fennovel.app.yunche.entity.ReportResponse;
import com.lidroid.xutils.view.annotation.ContentView;

import de.greenrobot.event.EventBus;

import java.util.List;

@ContentView(R.layout.activity_lost_car_history)
public class LostCarHistory1Activity extends BaseActivity implements PageHelper.onPageHelperListener, PullToRefreshBase.OnRefreshListener, LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener, View.OnClickListener,  AbsListView.OnScrollListener {

    private LoadingView mLoadingView;
    private PullToRefreshListView mRefreshView;
    private LostCarHistoryAdapter mAdapter;
    private PageHelper mPageHelper;
    /**
     * Holds only the most recent page returned, not the whole list; the adapter is what
     * accumulates rows across pages.
     */
    private List<ReportResponse> mAlarmInfoList;
    private TextView tvDelete,tvClear;
    private View mDeleteLl,contralBar;
    private EditText mSearchText;
    private AlertDialog mDialog;
    private String keyword ="";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to happen before the first request fired from onResume, or that reply
        // event would not reach this activity.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle("挂失记录");
    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.common_loadingview);
        mRefreshView = (PullToRefreshListView) findViewById(R.id.common_listview);
        mRefreshView.getRefreshableView().setDividerHeight(0);
        mRefreshView.getRefreshableView().setOnScrollListener(this);
        // Starts with no data; the first successful page fills it through setData.
        mAdapter = new LostCarHistoryAdapter(this,null);
        mRefreshView.setOnItemClickListener(this);
        mRefreshView.setAdapter(mAdapter);
        // BOTH enables a header pull (reload from page 1) and a footer pull (next page); onRefresh
        // tells the two apart.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mRefreshView.setOnRefreshListener(this);
        mLoadingView.setNetworkRetryListener(this);
        mLoadingView.setVisibility(View.VISIBLE);
        // The loading state stays up until the first page reply swaps it for the list, an empty
        // view or a network error.
        mLoadingView.showLoadingView();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Paging restarts from page 1 on every resume, so the list is reloaded after returning
        // from the detail screen, where a report may have been undone.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    public void onEventMainThread(EventBusModel event) {
        // A code-0 reply with no records counts as a failure with a model (empty view or "no more
        // data" toast); any nonzero code is a failure without a model (network-error view or
        // operation-failed toast).
        if (event.flag.equals(C.message.getSuccessFlag("QueryLossList"))) {
            PackageModel model = event.getData();
            if (model.code == 0) {
                if (model.isNullRecord)
                    doOnFail(model);
                else {
                    mAlarmInfoList = (List<ReportResponse>) model.getData();
                    doOnSucc();
                }
            } else
                doOnFail(null);
            // The refresh spinner is stopped after every success-flag reply, whatever its outcome.
            if(mRefreshView!=null)
                mRefreshView.onRefreshComplete();
        } else if (event.flag.equals(C.message.getFailureFlag("QueryLossList"))) {
            if(mRefreshView!=null)
                mRefreshView.onRefreshComplete();
            // Transport failures bypass doOnFail. The loading view is hidden and brought back with
            // the network-error state only when the failed page is page 1, so later pages keep the
            // rows already loaded visible.
            mPageHelper.pageFail();
            mLoadingView.setVisibility(View.GONE);
            if(mPageHelper.getCurPageIdx() == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
        }
    }

    private void doOnSucc() {
        // Page 1 replaces the adapter contents and later pages append, e.g. a 10-row first page
        // followed by a 10-row second page leaves 20 rows.
        if (mPageHelper.getCurPageIdx() == 1) {
            if(mAlarmInfoList.size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            } else {
                mAdapter.setData(mAlarmInfoList);
                mLoadingView.setVisibility(View.GONE);
            }
        }else {
            mAdapter.addData(mAlarmInfoList);
        }


        // Reported on every success, an empty first page included, before the next pull consults
        // hasNextPage.
        mPageHelper.pageDone(mAlarmInfoList.size());
    }

    private void doOnFail(PackageModel model) {
        // A null model means the server returned a nonzero code; a non-null model here carries
        // code 0 and no records.
        if (mPageHelper.getCurPageIdx() == 1){
            mLoadingView.setVisibility(View.VISIBLE);
            if(model == null)
                mLoadingView.showNetworkError();
            else
                mLoadingView.showNoResultData();
        }
        else {
            if(model == null)
                ToastUtil.showToast(this, LanguageUtil.getInstance().getString("version_operation_failed"));
            else if(model.code == 0)
                ToastUtil.showToast(this, LanguageUtil.getInstance().getString("data_nomore"));
            else
                ToastUtil.showToast(this, model.code);
        }
        // pageFail is reported in every branch, mirroring pageDone in doOnSucc.
        mPageHelper.pageFail();
    }

    @Override
    public void onClick(View v) {
    }

    private void closeRedPoint() {
        // When GlobalData.isPush is set, the method clears it, posts a code-4 EventBusModel whose
        // flag and caller are the JPushReceiver class name, and cancels all of this app's
        // notifications; without the flag it does nothing.
        if (GlobalData.isPush) {
            GlobalData.isPush = false;
            EventBusModel eventBusModel = new EventBusModel(4);
            eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            EventBus.getDefault().post(eventBusModel);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNextPage(int nextPageIdx, int fileSize) {
        // Only the request name is sent; nextPageIdx and fileSize are not passed to the proxy.
        mSProxy.Method("QueryLossList");
    }

    @Override
    public void onNetworkRetryEvent() {
        // The retry action on the error view restarts paging from page 1.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A header pull reloads page 1; a footer pull asks for the next page only when PageHelper
        // reports that one exists.
        if (refreshView.isHeaderShown()){
            mPageHelper.reset();
            mPageHelper.nextPage();
        }else if (refreshView.isFooterShown()){
            if(!mPageHelper.hasNextPage()) {
                showToast(LanguageUtil.getInstance().getString("data_nomore"));
                // No request is sent in this case, so no reply will arrive to stop the footer
                // spinner; it is stopped here instead.
                mRefreshView.onRefreshComplete();
            }
            else
                mPageHelper.nextPage();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is offset by one for the pull-to-refresh header row; the adapter holds every
        // row of the pages loaded so far.
        ReportResponse response = mAdapter.getItem(position-1);
        Intent intent = new Intent(this,LostCarHistory2Activity.class);
        // LostCarHistory2Activity reads this record back with getSerializableExtra under the same
        // key.
        intent.putExtra("mReportResponse", response);
        intent.putExtra("isReportHistory",true);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private boolean isLastItemVisible(AbsListView view){
        // True when the last row is on screen, e.g. getCount 20 and a last visible position of 19.
        if(view.getLastVisiblePosition()==(view.getCount() -1))
            return true;
        return  false;
    }
}
