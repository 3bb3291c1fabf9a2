/*
 * Shows a paged flat list of devices matching a keyword, with pull-down to reload and pull-up to
 * load more. PageHelper drives the paging: reset and nextPage lead to onNextPage. onNextPage sends
 * GetDeviceByUserId with the user's organization id, the keyword, the page index and the page
 * size. The reply reaches onEventMainThread through the EventBus. That handler replaces the
 * adapter data on page 1, appends it on later pages, and reports the row count to pageDone. The
 * fragment registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.DeviceSearchResultListViewAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchResultListViewFragment extends BaseFragment implements LoadingView.onNetworkRetryListener, PageHelper.onPageHelperListener {
    /**
     * Holds only the most recently received page; the adapter holds everything that is shown.
     */
    private List<Device> mAllCarList = new ArrayList<>();//所有设备
    public static final String KEYWORD = "keyword";
    private PageHelper mPageHelper;
    private DeviceSearchResultListViewAdapter mAdapter;
    private PullToRefreshListView mListView;
    private LoadingView mLoadingView;

    public static DeviceSearchResultListViewFragment newInstance(String keyWord) {
        DeviceSearchResultListViewFragment f = new DeviceSearchResultListViewFragment();
        Bundle args = new Bundle();
        args.putString(KEYWORD, keyWord);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onAttach(Context sctivity) {
        super.onAttach(sctivity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searchdevice_listview, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        // Retry on the loading view restarts paging from the first page through
        // onNetworkRetryEvent.
        mLoadingView.setNetworkRetryListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first request at the end of this method needs the PageHelper listener and the
        // adapter already in place, so both are created first.
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);

        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        // The adapter starts with no data; the first page fills it.
        mAdapter = new DeviceSearchResultListViewAdapter(getActivity(), null);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down resets paging to a page size of 20 and fetches page 1. Pulling up
                // asks for the next page only when PageHelper reports one. Otherwise it shows a
                // toast and stops the indicator at once, since no request will reply.
                if (refreshView.isHeaderShown()) {
                    mPageHelper.reset();
                    mPageHelper.setmPageSize(20);
                    mPageHelper.nextPage();
                } else {
                    if (!mPageHelper.hasNextPage()) {
                        ToastUtil.showToast(getActivity(), "没有更多数据了");
                        mListView.onRefreshComplete();
                    } else {
                        mPageHelper.nextPage();
                    }
                }
            }
        });
        // The initial load uses PageHelper's default page size, because setmPageSize is only
        // called on pull-down.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onNetworkRetryEvent() {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void initNavigationBar() {

    }

    public void onEventMainThread(EventBusModel event) {//收到分页事件
        // Only the flag is checked, so any GetDeviceByUserId success or failure on the bus is
        // handled here.
        if (event.flag.equals(C.message.getSuccessFlag("GetDeviceByUserId"))) {
            PackageModel pm = event.getData();
            if (pm.code == 0) {
                if (!pm.isNullRecord) {
                    mAllCarList = (List<Device>) pm.getData();
                    // On page 1 an empty list shows the no-result view. On later pages the rows
                    // are appended even when there are none.
                    if (mPageHelper.getCurPageIdx() == 1) {
                        if (mAllCarList.size() == 0) {//全局结果为0（接口返回的是一条记录但为空）
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.showNoResultData();
                        } else {
                            mAdapter.setData(mAllCarList);
                            mLoadingView.setVisibility(View.GONE);
                        }
                    } else {
                        mAdapter.addData(mAllCarList);
                    }
                    // The received row count goes to PageHelper through pageDone; the pull-up
                    // handler later consults hasNextPage.
                    mPageHelper.pageDone(mAllCarList.size());
                } else {//接口是没记录
                    if (mPageHelper.getCurPageIdx() == 1) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    }
                    // A null-record reply is reported as zero rows. The no-result view appears
                    // only if it was the first page.
                    mPageHelper.pageDone(0);
                }
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
                showToast(pm.msg);
            }
            // Every success reply, whatever its code, stops the refresh indicator.
            mListView.onRefreshComplete();
        } else if (event.flag.equals(C.message.getFailureFlag("GetDeviceByUserId"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onNextPage(int curPageIndex, int pageSize) {//分页接口回调
        // PageHelper supplies the index and size. The same index is read back through
        // getCurPageIdx when the reply arrives.
        mSProxy.Method("GetDeviceByUserId", "" + GlobalData.getUser().orgId, getArguments().getString(KEYWORD), "" + curPageIndex, "" + pageSize);
    }
}
