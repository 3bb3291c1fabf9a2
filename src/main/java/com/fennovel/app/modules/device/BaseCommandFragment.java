/*
 * Base for fragments that show a paged, pull-to-refresh list of instruction-log results. The
 * subclass must assign mRefreshView, mLoadingView, mPageHelper and mLogList before onResume, and
 * must implement getNetData. PageHelper calls onNextPage, which forwards to getNetData. When the
 * response arrives, the subclass fills mLogList and calls doOnSucc or doOnFail, which update the
 * list and loading view and report the page outcome back to PageHelper.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;

import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

abstract public class BaseCommandFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener {
    protected PullToRefreshListView mRefreshView;
    protected LoadingView mLoadingView;
    protected ArrayList<QueryInstructionLogResult> mLogList;
    protected ArrayList<QueryInstructionLogResult> mSumLogList;
    protected PageHelper mPageHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

        // Every resume restarts at the first page and shows the loading view, so returning to the
        // fragment reloads the list.
        mPageHelper.reset();
        mPageHelper.nextPage();

        mLoadingView.showLoadingView();
    }

    abstract public void getNetData(String pageIndex, String pageSize);

    @Override
    public void onNextPage(int pageIndex, int pageSize) {
        getNetData(pageIndex + "", pageSize + "");
    }

    @Override
    public void initNavigationBar() { }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals("com.fennovel.app.reciver.Networkreciver")) {
            doOnNetError();
        }
    }

    private void doOnNetError() {
        // While the loading view is up, the error is shown on it. Otherwise the list already has
        // content, so only a running refresh spinner is stopped.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.showNetworkError();
        } else {
            mLoadingView.setVisibility(View.GONE);
            if (mRefreshView.isRefreshing())
                mRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // When PageHelper reports no more pages, the spinner is stopped here because no response
        // will arrive to stop it.
        if (!mPageHelper.hasNextPage()) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("data_nomore"));
            mRefreshView.onRefreshComplete();
        } else {
            mPageHelper.nextPage();// 请求下一页
        }
    }

    protected void doOnSucc(BaseViewHolderAdapter adapter) {
        // The first page replaces the adapter data or shows the empty view. Later pages append.
        // pageDone gets the row count of this page only.
        if (mPageHelper.getCurPageIdx() == 1) {
            if (mLogList.size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            } else {
                adapter.setData(mLogList);
                mLoadingView.setVisibility(View.GONE);
            }
        } else {
            adapter.addData(mLogList);
        }
        mPageHelper.pageDone(mLogList.size());
    }

    protected void doOnFail(PackageModel model) {
        // On the first page a null model means a network error and any other model means no data.
        // On later pages the failure is only toasted, and model.code 0 is treated as no more data.
        if(mPageHelper.getCurPageIdx()==1) {
            mLoadingView.setVisibility(View.VISIBLE);
            if(null == model) {
                mLoadingView.showNetworkError();
            }else{
                mLoadingView.showNoResultData();
            }
        }else{
            if(null == model) {
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("version_operation_failed"));
            }else{
                if (model.code==0){
                    ToastUtil.showToast(getActivity(), mLanguageUtil.getString("data_nomore"));
                } else {
                    ToastUtil.showToast(getActivity(), model.code);
                }
            }
        }
        mPageHelper.pageFail();
    }
}
