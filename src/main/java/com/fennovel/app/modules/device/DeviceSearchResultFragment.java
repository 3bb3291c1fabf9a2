/*
 * Shows device search results grouped by organization in an expandable list. onResume calls
 * getNetData, which sends GetOrganizeForDevList with the user's organization id and the keyword
 * from the fragment arguments. The reply arrives in onEventMainThread, which stores the
 * organization list and feeds group and per-group device data to the adapter inherited from
 * ListItemFragment. It also switches the loading view between no-result, network-error and hidden.
 * DockingHeaderUpdate reads the same stored list to label the pinned group header.
 */
package com.fennovel.app.modules.device;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSearchResultFragment extends ListItemFragment {
    /**
     * Groups from the latest successful reply. DockingHeaderUpdate indexes into this list by group
     * position, so it must stay in step with the adapter's group data.
     */
    private List<DevListOrganize> mAllCarList = new ArrayList<>();//所有设备
    public static final String KEYWORD = "keyword";
    private String mKeyWord;

    /**
     * Stores the keyword in the arguments Bundle under KEYWORD, where getNetData reads it back.
     * Arguments are kept when the fragment is re-created.
     */
    public static DeviceSearchResultFragment newInstance(String keyWord) {
        DeviceSearchResultFragment f = new DeviceSearchResultFragment();

        Bundle args = new Bundle();
        args.putString(KEYWORD, keyWord);
        f.setArguments(args);

        return f;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onEventMainThread(EventBusModel event) {//收到事件
        // Both the flag and the caller tag must match, so GetOrganizeForDevList replies meant for
        // other callers are ignored.
        if (event.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList")) && event.caller.equals("DeviceSearchResultFragment.getNetData")) {
            PackageModel pm = event.getData();
            if (pm.code == 0) {
                if (!pm.isNullRecord) {
                    DevListData deviceDatas = (DevListData) pm.getData();
                    mAllCarList = deviceDatas.orgList;

                    if(mAllCarList.size()==0) {//全局结果为0（接口返回的是一条记录但为空）
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        mAdapter.setGroupData(mAllCarList);
                        // Each group with at least one device contributes a one-entry map from its
                        // id to its device list. When the adapter has no child data yet, the map
                        // is set; otherwise it is added. Groups with empty device lists get no
                        // child entry.
                        for (int i = 0; i < mAllCarList.size(); i++) {//装载所有设备
                            if (mAllCarList.get(i).deviceInfoList.size() > 0) {
                                Map<String, List<Device>> childData = new HashMap<String, List<Device>>();
                                childData.put(mAllCarList.get(i).id, mAllCarList.get(i).deviceInfoList);
                                if (mAdapter.getChildData().size() <= 0) {
                                    mAdapter.setChildData(childData);
                                } else {
                                    mAdapter.addChildData(childData);
                                }
                            }
                        }

                        if (mAllCarList.size() > 0) {
                            // Only the first group is expanded automatically, with animation.
                            mRefreshView.getRefreshableView().expandGroup(0, true);
                        }
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.GONE);
                    }
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
                showToast(pm.msg);
            }
            // Reached after every success branch, including error codes, so the pull-to-refresh
            // indicator always stops.
            mRefreshView.onRefreshComplete();
        } else if (event.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList")) && event.caller.equals("DeviceSearchResultFragment.getNetData")) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void DockingHeaderUpdate(View groupView, final int groupPosition, boolean isExpanded) {
        // 更新置顶View
        ImageView ivGroupAddImg = (ImageView) groupView.findViewById(R.id.iv_groupaddimg);
        TextView tvGroupName = (TextView) groupView.findViewById(R.id.tv_groupname);
        tvGroupName.setTextColor(Color.argb(255, 48, 48, 48));
        String total = mAllCarList.get(groupPosition).total;
        TextView tvTotal = (TextView) groupView.findViewById(R.id.tv_total);
        ProgressBar mProgressBar = (ProgressBar) groupView.findViewById(R.id.progress);
        // Falls back when the server gives no total. A null total with 3 devices shows "(3)". A
        // null or empty total otherwise shows "(0)", so an empty total with 3 devices still shows
        // "(0)".
        if (total == null && mAllCarList.get(groupPosition).deviceInfoList != null && mAllCarList.get(groupPosition).deviceInfoList.size() > 0) {
            total = "" + mAllCarList.get(groupPosition).deviceInfoList.size();
        } else if (total == null || total.equalsIgnoreCase("")) {
            total = "0";
        }

        // A group with that literal name is shown under the localized default_group string; other
        // names are shown as given.
        if ("默认组".equals(mAllCarList.get(groupPosition).organizeName)) {
            tvGroupName.setText(mLanguageUtil.getString("default_group"));
            tvTotal.setText("(" + total + ")");
        } else {
            tvGroupName.setText(mAllCarList.get(groupPosition).organizeName);
            tvTotal.setText("(" + total + ")");
        }
        // The arrow image follows the list's current expanded state for this group.
        if (mRefreshView.getRefreshableView().isGroupExpanded(groupPosition))
            ivGroupAddImg.setBackgroundResource(R.drawable.selected_drop_down);
        else
            ivGroupAddImg.setBackgroundResource(R.drawable.selected_up_down);

    }

    @Override
    public void GroupClick(ExpandableListView listView, View view, int groupPosition, long id) {

    }

    @Override
    public void getNetData() {//获取数据
        // The organization id is sent as text; the reply is handled in onEventMainThread.
        mSProxy.Method("GetOrganizeForDevList", "all", "" + GlobalData.getUser().orgId, getArguments().getString(KEYWORD));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume reloads the results whenever the fragment comes back to the
        // foreground.
        getNetData();

    }

    @Override
    public void getChildNetData(int groupPosition) {

    }
}
