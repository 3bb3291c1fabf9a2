/*
 * Shows one device-list tab, fetched with the "unbound" request type, as an expandable list of
 * groups that is driven by event-bus replies. getNetData asks for the group list. Its reply,
 * handled in onEventMainThread, fills the adapter and loads the first group's devices from that
 * group's own entry. It then opens that group and may rewrite all four tab labels. Opening any
 * other group goes through GroupClick, which files that group's header in mGroupHolders and calls
 * getChildNetData. The device reply finds the header again by the request's groupId.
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

public class ListItemFragmentActive extends ListItemFragment {

    /**
     * Id of the group last clicked while closed and without loaded devices.
     */
    private String mGroupId;
    /**
     * Header holder of the last clicked group; it is replaced on every group click, whether the
     * group was open or closed.
     */
    public DeviceListAdapter.GroupHolder mHolder;
    /** The header of each group whose devices were requested, by group id. */
    private Map<String, DeviceListAdapter.GroupHolder> mGroupHolders = new HashMap<>();
    /**
     * Online, offline, inactive and total counts from the last reply that had groups; a
     * null-record or empty reply leaves them unchanged.
     */
    private int mOnSize;
    private int mOffSize;
    private int mActiveSize;
    private int mAllSize;
    /**
     * Groups from the last reply, in the adapter's group order; the positions given to GroupClick,
     * DockingHeaderUpdate and getChildNetData index into this list. It starts empty, so the
     * collapse loop in getNetData does nothing before the first reply.
     */
    private List<DevListOrganize> mOfflineCarList = new ArrayList<>();

    public ListItemFragmentActive() {
    }

    @Override //处理分组及设备请求结果和刷新事件
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onEventMainThread(EventBusModel message) {
        // Only replies whose caller names this fragment's getNetData are handled, so group-list
        // replies with the same flag that belong to other tabs are skipped.
        if (message.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList")) && message.caller.equals("ListItemFragmentActive.getNetData")) {

            PackageModel model = message.getData();
            if (model.code == 0) {
                if (!model.isNullRecord) {
                    mOfflineCarList = ((DevListData) (model.getData())).orgList;
                    // An empty org list empties the adapter, shows the empty view and leaves the
                    // tab counts as they were.
                    if (mOfflineCarList.size() == 0) {
                        mAdapter.setGroupData(mOfflineCarList);
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        mOnSize = ((DevListData) (model.getData())).onlineNum;
                        mOffSize = ((DevListData) (model.getData())).offlineNum;
                        mActiveSize = ((DevListData) (model.getData())).inActiveNum;
                        mAllSize = ((DevListData) (model.getData())).total;

                        // ListFragment.mDevTotal is written by the all-devices tab from its own
                        // total. For example, a value of 1500 skips these four calls and keeps
                        // that tab's labels, while 800 rewrites them with this reply's counts.
                        if (ListFragment.mDevTotal < 1000) {
                            ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), mAllSize));
                            ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), mOnSize));
                            ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), mOffSize));
                            ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), mActiveSize));
                        }

                        mAdapter.setGroupData(mOfflineCarList);
                        Map<String, List<Device>> mMapChildData = new HashMap<>();
                        // Only the first group's devices go into the child map, taken from the
                        // group entry itself with the current sort setting, so that group needs no
                        // device request.
                        mMapChildData.put(mOfflineCarList.get(0).id, mOfflineCarList.get(0).getDevicePyList(ListFragment.isSortBy中文));
                        mAdapter.setChildData(mMapChildData);
                        if (mMapChildData.size() > 0) {
                            //展开第一组
                            mRefreshView.getRefreshableView().expandGroup(0, true);
                        }
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.GONE);
                    }

                } else {
                    // A null record resets only the fourth tab's count to 0; the other labels stay
                    // as they were.
                    ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), 0));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                // A non-zero code shows the reply's own message text.
                showToast(model.msg);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
            // Every success-flag path ends the pull-to-refresh here, whatever the outcome.
            mRefreshView.onRefreshComplete();

        } else if (message.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList")) && message.caller.equals("ListItemFragmentActive.getNetData")) {
            // On a network failure the list and the tab labels keep their old contents; only the
            // error view and the end of the refresh change.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
        }

        if (message.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgIdForDevList")) && message.caller.equals("ListItemFragmentActive.getChildNetData")) {
            // The reply is filed under the group that its request named.
            String groupId = (String) message.request.get("groupId");
            // This relies on GroupClick having stored this group's header before the request was
            // sent. The spinner is hidden and the count shown again whatever the reply code is.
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

                    mMapChildData.put(groupId, list);
                    // The devices are keyed by group id, which is the key GroupClick tests with
                    // containsKey.
                    mAdapter.addChildData(mMapChildData);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A null record and a failure code end in the same no-data toast, and nothing
                    // is added.
                    ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
                }
            } else {  //失败
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
            }

        } else if (message.flag.equals(C.message.getFailureFlag("GetDeviceByOrgIdForDevList")) && message.caller.equals("ListItemFragmentActive.getChildNetData")) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
        }

        // A devicename event rebuilds the child data from the first group's own list with the
        // current sort setting.
        if (message.flag.equals("devicename")) {       //设备名
            if (mOfflineCarList == null || mOfflineCarList.size() == 0 || mOfflineCarList.get(0) == null) {
                return;
            }
            // Every group is opened without animation, and after the data change groups 1 and up
            // are closed again. With 3 groups, for example, groups 0, 1 and 2 open and then 1 and
            // 2 close.
            for (int i = 0; i < mOfflineCarList.size(); i++) {
                //无动画展开所有组
                mRefreshView.getRefreshableView().expandGroup(i, false);
            }

            Map<String, List<Device>> mMapChildData = new HashMap<>();
            mMapChildData.put(mOfflineCarList.get(0).id, mOfflineCarList.get(0).getDevicePyList(ListFragment.isSortBy中文));
            mAdapter.setChildData(mMapChildData);

            if (mMapChildData.size() > 0) {
                //展开第一组
                mRefreshView.getRefreshableView().expandGroup(0, true);
            }

            mAdapter.notifyDataSetChanged();
            for (int i = 1; i < mOfflineCarList.size(); i++) {
                //关闭其余组
                mRefreshView.getRefreshableView().collapseGroup(i);
            }
        }

        // Only refresh events of type 7 reload this tab; other types with this flag are ignored.
        if ("REFRESH_DATE".equals(message.flag) && 7 == message.type) {
            refresh();
            Log.e("lzx", "刷新数据 ====================" + getClass().getSimpleName());
        }
    }

    @Override
    public void GroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // A click on a group that is already open only records its holder; the loading work below
        // runs only for a closed group.
        mHolder = (DeviceListAdapter.GroupHolder) v.getTag();
        if (parent.isGroupExpanded(groupPosition)) {
        } else {
            mGroupId = mOfflineCarList.get(groupPosition).id;
            // A request is sent only when the child data has no entry for this group id. Group 0,
            // filled from the group-list reply, therefore never triggers one.
            if (mAdapter.getChildData().size() < 0 || !mAdapter.getChildData().containsKey(mOfflineCarList.get(groupPosition).id)) {
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.mTotal.setVisibility(View.GONE);
                // The header is stored by id so that the reply updates the right spinner, even if
                // later clicks have replaced mHolder.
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
        String totalStr = mOfflineCarList.get(position).total;
        // The count falls back to the device list size only when total is null. For example, a
        // null total with 3 devices gives (3), but an empty total with 3 devices gives (0).
        if (totalStr == null && mOfflineCarList.get(position).deviceInfoList != null && mOfflineCarList.get(position).deviceInfoList.size() > 0) {
            totalStr = mOfflineCarList.get(position).deviceInfoList.size() + "";
        } else if (totalStr == null || totalStr.equalsIgnoreCase("")) {
            totalStr = "0";
        }
        // A group with that fixed literal name shows the localized default_group text; other
        // groups show their name as given.
        if ("默认组".equals(mOfflineCarList.get(position).organizeName)) {
            groupIcon.setText(mLanguageUtil.getString("default_group"));
            mTotal.setText("(" + totalStr + ")");
        } else {
            groupIcon.setText(mOfflineCarList.get(position).organizeName);
            mTotal.setText("(" + totalStr + ")");
        }

        // The arrow follows the list's own expansion state at position.
        if (mRefreshView.getRefreshableView().isGroupExpanded(position)) {
            button.setBackgroundResource(R.drawable.selected_drop_down);
        } else {
            button.setBackgroundResource(R.drawable.selected_up_down);
        }
    }

    @Override
    public void getNetData() {
        // Without the proxy no request can go out, so the loading view is not shown either.
        if (mSProxy == null) {
            return;
        }
        mLoadingView.showLoadingView();
        //请求数据
        mSProxy.Method("GetOrganizeForDevList", "unbound", GlobalData.getUser().orgId + "", "");

        // 关闭所有组
        for (int i = 0; i < mOfflineCarList.size(); i++) {
            // Groups are closed by the old list's size, before the reply replaces the list.
            mRefreshView.getRefreshableView().collapseGroup(i);
        }
    }

    /**
     * Asks for the devices of the group at groupPosition, sending the user's org id and that
     * group's id; the reply is handled in onEventMainThread under the getChildNetData caller.
     */
    @Override
    public void getChildNetData(int groupPosition) {
        //GetDeviceByOrgIdForDevList
        mSProxy.Method("GetDeviceByOrgIdForDevList", "unbound", GlobalData.getUser().orgId, mOfflineCarList.get(groupPosition).id);
    }
}
