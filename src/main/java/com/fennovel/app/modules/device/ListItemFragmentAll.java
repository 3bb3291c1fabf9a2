/*
 * Shows the all-devices tab as an expandable list of groups, fetched with the "all" request type
 * and driven by event-bus replies. Its group-list reply rewrites all four tab labels, and errors
 * set all four to 0. It also stores the total in ListFragment.mDevTotal, which the unbound tab
 * reads to decide whether it may write the labels. The first group's devices come from that
 * group's own entry. Other groups are loaded on demand: GroupClick files the header in
 * mGroupHolders and calls getChildNetData, and the device reply clears that header's spinner by
 * the request's groupId.
 */
package com.fennovel.app.modules.device;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.device.adapter.DeviceListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListItemFragmentAll extends ListItemFragment {

    /**
     * Counts from the last non-null reply; mAllSize is also published as ListFragment.mDevTotal.
     */
    private int mAllSize = 0;
    private int mOffSize = 0;
    private int mOnSize = 0;
    private int mActiveSize = 0;
    /**
     * Id of the group last clicked while closed and without loaded devices.
     */
    private String mGroupId;
    /**
     * Header holder of the last clicked group; it is replaced on every click.
     */
    public DeviceListAdapter.GroupHolder mHolder;
    /** The header of each group whose devices were requested, by group id. */
    private Map<String, DeviceListAdapter.GroupHolder> mGroupHolders = new HashMap<>();
    /**
     * Groups from the last reply, in the adapter's group order, and indexed by the group positions
     * the other methods receive.
     */
    private List<DevListOrganize> mAllCarList = new ArrayList<>();

    public ListItemFragmentAll() {
    }


    @Override //处理分组及设备请求结果和刷新事件
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onEventMainThread(EventBusModel message) {

        // Only replies whose caller names this fragment's getNetData are handled.
        if (message.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList")) && message.caller.equals("ListItemFragmentAll.getNetData")) {
            PackageModel model = message.getData();
            if (model.code == 0) {
                if (!model.isNullRecord) {
                    mAllCarList = ((DevListData) (model.getData())).orgList;

                    mOnSize = ((DevListData) (model.getData())).onlineNum;
                    mOffSize = ((DevListData) (model.getData())).offlineNum;
                    mActiveSize = ((DevListData) (model.getData())).inActiveNum;
                    mAllSize = ((DevListData) (model.getData())).total;

                    // The unbound tab reads this value and writes its own labels only when it is
                    // below 1000.
                    ListFragment.mDevTotal = mAllSize;

                    // All four labels are rewritten on every non-null reply, whatever the total.
                    ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), mAllSize));
                    ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), mOnSize));
                    ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), mOffSize));
                    ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), mActiveSize));

                    mAdapter.setGroupData(mAllCarList);
                    Map<String, List<Device>> mMapChildData = new HashMap<>();
                    // An empty group list leaves the child map empty, so no group is opened and
                    // the no-data view is shown below.
                    if (mAllCarList.size() != 0) {
                        mMapChildData.put(mAllCarList.get(0).id, mAllCarList.get(0).getDevicePyList(ListFragment.isSortBy中文));
                    }
                    mAdapter.setChildData(mMapChildData);
                    if (mMapChildData.size() > 0) {
                        //展开第一组
                        mRefreshView.getRefreshableView().expandGroup(0, true);
                    }
                    mAdapter.notifyDataSetChanged();
                    if (mAllCarList.size() == 0) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                    }

                } else {
                    // A null record sets only the first label to 0, and mDevTotal keeps its
                    // earlier value.
                    ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), 0));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                // The error text comes from RetCode for the code rather than from the reply
                // message, and all four labels drop to 0.
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), model.code));
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
                ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), 0));
                ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), 0));
                ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), 0));
                ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), 0));
            }
            // Every success-flag path ends the pull-to-refresh here.
            mRefreshView.onRefreshComplete();

        } else if (message.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList")) && message.caller.equals("ListItemFragmentAll.getNetData")) {
            // A network failure shows the error view and zeroes all four labels, but keeps the
            // list as it was.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
            ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), 0));
            ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), 0));
            ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), 0));
            ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), 0));
        }

        if (message.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgIdForDevList")) && message.caller.equals("ListItemFragmentAll.getChildNetData")) {
            // The reply is filed under the group that its request named.
            String groupId = (String) message.request.get("groupId");
            // This relies on GroupClick having stored this group's header first. The spinner is
            // hidden whatever the reply code is.
            mGroupHolders.get(groupId).progressBar.setVisibility(View.GONE);
            mGroupHolders.get(groupId).mTotal.setVisibility(View.VISIBLE);

            PackageModel model = message.getData();
            if (model.code == 0) {  //成功
                if (!model.isNullRecord) {
                    Map<String, List<Device>> mMapChildData = new HashMap<>();
                    List<Device> list = (List<Device>) model.getData();

                    // The reply list is sorted in place before the adapter gets it.
                    if (ListFragment.isSortBy中文) {
                        Collections.sort(list, hanziComparator);
                    }

                    // The devices are keyed by group id, the key GroupClick tests with
                    // containsKey.
                    mMapChildData.put(groupId, list);
                    mAdapter.addChildData(mMapChildData);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A null record and a failure code both show the same no-data toast and add
                    // nothing.
                    ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
                }
            } else {  //失败
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
            }

        } else if (message.flag.equals(C.message.getFailureFlag("GetDeviceByOrgIdForDevList")) && message.caller.equals("ListItemFragmentAll.getChildNetData")) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
        }

        // Unlike the unbound tab, this does not open every group first. It reloads the first
        // group's own list, opens group 0 and closes groups from index 1 up.
        if (message.flag.equals("devicename")) {       //设备名
            if (mAllCarList == null || mAllCarList.size() == 0 || mAllCarList.get(0) == null) {
                return;
            }
            Map<String, List<Device>> mMapChildData = new HashMap<>();
            mMapChildData.put(mAllCarList.get(0).id, mAllCarList.get(0).getDevicePyList(ListFragment.isSortBy中文));
            mAdapter.setChildData(mMapChildData);
            if (mMapChildData.size() > 0) {
                //展开第一组
                mRefreshView.getRefreshableView().expandGroup(0, true);
            }
            mAdapter.notifyDataSetChanged();
            for (int i = 1; i < mAllCarList.size(); i++) {
                //关闭其余组
                mRefreshView.getRefreshableView().collapseGroup(i);
            }
        }

        // Only refresh events of type 7 reload this tab.
        if ("REFRESH_DATE".equals(message.flag) && 7== message.type) {
            refresh();
            Log.e("lzx","刷新数据 ===================="+getClass().getSimpleName());
        }
    }

    @Override
    public void GroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        mHolder = (DeviceListAdapter.GroupHolder) v.getTag();
        // A click on a group that is already open only records its holder.
        if (parent.isGroupExpanded(groupPosition)) {
        } else {
            mGroupId = mAllCarList.get(groupPosition).id;
            // A request is sent only when the child data lacks this group's id. Group 0, filled
            // from the group-list reply, therefore never triggers one.
            if (mAdapter.getChildData().size() < 0 || !mAdapter.getChildData().containsKey(mAllCarList.get(groupPosition).id)) {
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.mTotal.setVisibility(View.GONE);
                // The header is stored by id so that a late reply clears the right spinner even
                // after other clicks.
                mGroupHolders.put(mGroupId, mHolder);
                getChildNetData(groupPosition);
            }
        }
    }

    /**
     * Fills the pinned header for the group at position with its name, its count and the arrow
     * icon.
     */
    @Override
    public void DockingHeaderUpdate(View headerView, int position, boolean isExpanded) {
        ImageView button = (ImageView) headerView.findViewById(R.id.iv_groupaddimg);
        TextView groupIcon = (TextView) headerView.findViewById(R.id.tv_groupname);
        groupIcon.setTextColor(Color.argb(255, 48, 48, 48));
        TextView mTotal = (TextView) headerView.findViewById(R.id.tv_total);
        ProgressBar progressBar = (ProgressBar) headerView.findViewById(R.id.progress);
        //设置分组总数
        String totalStr = mAllCarList.get(position).total;
        // The device list size is used only when total is null. For example, a null total with 2
        // devices gives (2), while an empty total gives (0) whatever the list holds.
        if (totalStr == null && mAllCarList.get(position).deviceInfoList != null && mAllCarList.get(position).deviceInfoList.size() > 0) {
            totalStr = mAllCarList.get(position).deviceInfoList.size() + "";
        } else if (totalStr == null || totalStr.equalsIgnoreCase("")) {
            totalStr = "0";
        }

        // A group with that fixed literal name shows the localized default_group text.
        if ("默认组".equals(mAllCarList.get(position).organizeName)) {
            groupIcon.setText(mLanguageUtil.getString("default_group"));
            mTotal.setText("(" + totalStr + ")");
        } else {
            groupIcon.setText(mAllCarList.get(position).organizeName);
            mTotal.setText("(" + totalStr + ")");
        }
        // The arrow follows the list's own expansion state at position.
        if (mRefreshView.getRefreshableView().isGroupExpanded(position)) {
            button.setBackgroundResource(R.drawable.selected_drop_down);

        } else {
            button.setBackgroundResource(R.drawable.selected_up_down);
        }
    }

    /**
     * Unlike the unbound tab, this does not switch the loading view on before the request.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void getNetData() {
        if (mSProxy == null) {
            return;
        }
        //请求数据
        mSProxy.Method("GetOrganizeForDevList", "all", GlobalData.getUser().orgId + "", "");

        // 关闭所有组
        for (int i = 0; i < mAllCarList.size(); i++) {
            // Groups are closed by the old list's size, before the reply replaces the list.
            mRefreshView.getRefreshableView().collapseGroup(i);
        }
    }

    /**
     * Asks for the devices of the group at groupPosition with the "all" type, the user's org id
     * and that group's id.
     */
    @Override
    public void getChildNetData(int groupPosition) {
        mSProxy.Method("GetDeviceByOrgIdForDevList", "all", GlobalData.getUser().orgId, mAllCarList.get(groupPosition).id);
    }
}
