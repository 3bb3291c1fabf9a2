/*
 * Abstract base for one device-list page. It builds a pull-to-refresh docking expandable list
 * backed by a DeviceListAdapter, and leaves fetching, group clicks, the docked header's contents
 * and event handling to subclasses. The first fetch runs in onActivityCreated, after onCreateView
 * has created mLoadingView, mRefreshView and mAdapter. A pull from the start, the LoadingView
 * retry button and refresh() all reach the same getNetData. Results reach onEventMainThread only
 * while the fragment is registered with EventBus, which lasts from onCreate to onDestroy.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.DeviceListAdapter;
import com.fennovel.app.utils.HanziComparator;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.dockexpandablelistView.controller.IDockingHeaderUpdateListener;
import com.fennovel.app.views.dockexpandablelistView.view.DockingExpandableListView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshExpandableListView;

import de.greenrobot.event.EventBus;

public abstract class ListItemFragment extends BaseFragment implements LoadingView.onNetworkRetryListener {
    protected LoadingView mLoadingView;
    protected PullToRefreshExpandableListView mRefreshView;
    protected HanziComparator hanziComparator = new HanziComparator();
    public DeviceListAdapter mAdapter;
    protected ListFragment mListFragment;

    public ListItemFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so subclasses can rely on the views and the adapter being in
        // place when getNetData starts.
        getNetData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册接收事件
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list_item_fragment, container, false);
        mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        mRefreshView = (PullToRefreshExpandableListView) view.findViewById(R.id.common_listview);
        // The adapter is handed the inner list view that mRefreshView wraps, the same view it is
        // set on below.
        mAdapter = new DeviceListAdapter(getActivity(), mRefreshView.getRefreshableView());
        // Only pulling down from the top starts a refresh; pulling up at the end does nothing.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //DockingExpandingListView 使用必要的适配器
        mRefreshView.getRefreshableView().setGroupIndicator(null);
        mRefreshView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 父头布局以及监听器
        View groupLayout = getActivity().getLayoutInflater().inflate(R.layout.misc_ui_devicegroup_bomb_parent_item, mRefreshView.getRefreshableView(), false);
        // Whenever the docked header must show a group, the listener forwards the header view,
        // group position and expanded state to DockingHeaderUpdate for the subclass to fill.
        mRefreshView.getRefreshableView().setDockingHeader(groupLayout, new IDockingHeaderUpdateListener() {
            @Override
            public void onUpdate(View headerView, int groupPosition, boolean isExpanded) {
                DockingHeaderUpdate(headerView, groupPosition, isExpanded);
            }
        });

        mRefreshView.getRefreshableView().setAdapter(mAdapter);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DockingExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<DockingExpandableListView> refreshView) {
                refresh();
            }
        });
        mRefreshView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                GroupClick(expandableListView, view, groupPosition, id);
                // Returning false lets the list still run its default expand or collapse after
                // GroupClick has run.
                return false;
            }
        });

        return view;
    }

    @Override
    public void initNavigationBar() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册事件接收
        EventBus.getDefault().unregister(this);
    }

    public abstract void DockingHeaderUpdate(View headerView, int groupPosition, boolean isExpanded);

    //点击父头
    public abstract void GroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id);

    //获取数据
    public abstract void getNetData();

    //下拉刷新
    public void refresh() {
        getNetData();
    }

    @Override
    public void onNetworkRetryEvent() {
        getNetData();
    }


    //请求子网数据
    public abstract void getChildNetData(int groupPosition);

    /**
     * Each subclass must supply this method, because registering in onCreate passes this fragment
     * to EventBus as the subscriber for events on the main thread.
     */
    public abstract void onEventMainThread(EventBusModel event);

}
