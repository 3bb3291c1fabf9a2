/*
 * Shows the offline-device tab as an expandable list of organization groups, filled from replies
 * posted on the event bus rather than from return values. getNetData asks for the group list. Its
 * reply sets the adapter's groups, updates the tab counters, and fills and expands only the first
 * group. Other groups load when opened: GroupClick stores the clicked header in mGroupHolders and
 * calls getChildNetData, and the reply, matched by the "groupId" in its request, hides that
 * header's spinner and adds the devices. A reply is handled only when its caller tag names this
 * class's request method.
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

public class ListItemFragmentOffline extends ListItemFragment{

	public DeviceListAdapter.GroupHolder mHolder;
	/** The header of each group whose devices were requested, by group id. */
	private Map<String, DeviceListAdapter.GroupHolder> mGroupHolders = new HashMap<>();
	/**
	 * Groups from the latest list reply; indexes into it must match the adapter's group positions,
	 * which GroupClick, DockingHeaderUpdate and getChildNetData all use.
	 */
	private List<DevListOrganize> mOfflineCarList = new ArrayList<>();
	private int mOnSize;  //车辆在线数量
	private int mOffSize; //车辆离线数量
	private int mActiveSize;  //车辆未激活数量
	private int mAllSize;	// 车辆全部数量
	private String mGroupId;

	@Override
	@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onEventMainThread(EventBusModel eventBusModel) {
		PackageModel packageModel;
		// Both flag and caller must match, so list replies tagged for another caller are ignored
		// here.
		if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList")) && eventBusModel.caller.equals("ListItemFragmentOffline.getNetData")) {
			packageModel = eventBusModel.getData();
			if (packageModel.code == 0) {
				if (!packageModel.isNullRecord) {
					mOfflineCarList = ((DevListData) (packageModel.getData())).orgList;
					// An empty list is still handed to the adapter, so groups from an earlier load
					// are cleared before the no-result view shows.
					if (mOfflineCarList.size() == 0) {
						mAdapter.setGroupData(mOfflineCarList);
						mAdapter.notifyDataSetChanged();
						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView.showNoResultData();
					} else {
						mOnSize = ((DevListData) (packageModel.getData())).onlineNum;
						mOffSize = ((DevListData) (packageModel.getData())).offlineNum;
						mActiveSize = ((DevListData) (packageModel.getData())).inActiveNum;
						mAllSize = ((DevListData) (packageModel.getData())).total;
						// For example, with mDevTotal at 1200 none of the four tab texts change on
						// this reply.
						if(ListFragment.mDevTotal < 1000){ //车辆小于这个数量，就显示实时的数量
							ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), mAllSize));
							ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), mOnSize));
							ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), mOffSize));
							ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), mActiveSize));
						}
						mAdapter.setGroupData(mOfflineCarList);
						Map<String, List<Device>> mmap = new HashMap<>();
						// Only the first group's devices come with this reply. setChildData
						// replaces the whole child map, so every other group loses its cached
						// devices and is fetched again on its next expand.
						mmap.put(mOfflineCarList.get(0).id, mOfflineCarList.get(0).getDevicePyList(ListFragment.isSortBy中文));
						mAdapter.setChildData(mmap);
						if (mmap.size() > 0) {
							mRefreshView.getRefreshableView().expandGroup(0, true);
						}
						mAdapter.notifyDataSetChanged();
						mLoadingView.setVisibility(View.GONE);
					}
				} else {
					// A null-record reply means no offline devices, so only tab 2 is reset, to a
					// count of 0.
					ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), 0));
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.showNoResultData();
				}
			} else {
				ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), packageModel.code));
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.showNoResultData();
			}
			// Ends the pull-to-refresh state for every success-flag reply, including ones with an
			// error code.
			mRefreshView.onRefreshComplete();
		} else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList")) && eventBusModel.caller.equals("ListItemFragmentOffline.getNetData")) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNetworkError();
			mRefreshView.onRefreshComplete();
		}

		if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgIdForDevList")) && eventBusModel.caller.equals("ListItemFragmentOffline.getChildNetData")) {
			// The reply is filed under the group that its request named.
			String groupId = (String) eventBusModel.request.get("groupId");
			// GroupClick stored this holder under the same id before the request went out; here
			// the spinner is swapped back for the total.
			mGroupHolders.get(groupId).progressBar.setVisibility(View.GONE);
			mGroupHolders.get(groupId).mTotal.setVisibility(View.VISIBLE);
			packageModel = eventBusModel.getData();
			if (packageModel.code == 0) {
				if (!packageModel.isNullRecord) {
					Map<String, List<Device>> mmap = new HashMap<>();
					List<Device> deviceList = (List<Device>) packageModel.getData();
					// Devices from this request are sorted with hanziComparator only while
					// ListFragment.isSortBy中文 is set; otherwise the reply's order is kept.
					if (ListFragment.isSortBy中文) {
						Collections.sort(deviceList, hanziComparator);
					}
					mmap.put(groupId, deviceList);
					// addChildData keeps groups that are already loaded, unlike setChildData on
					// the list reply.
					mAdapter.addChildData(mmap);
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
				}
			} else {
				ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
			}
		} else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetDeviceByOrgIdForDevList")) && eventBusModel.caller.equals("ListItemFragmentOffline.getChildNetData")) {
			ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
		}

		// Rebuilds just the first group's children under the current sort setting; with no first
		// group it returns without changing the list.
		if (eventBusModel.flag.equals("devicename")) {
			//SORT BY 车辆名称
			if (mOfflineCarList == null) {
				return;
			}
			if (mOfflineCarList.size() == 0) {
				return;
			}
			if (mOfflineCarList.get(0) == null) {
				return;
			}
			Map<String, List<Device>> mmap = new HashMap<>();
			mmap.put(mOfflineCarList.get(0).id, mOfflineCarList.get(0).getDevicePyList(ListFragment.isSortBy中文));
			mAdapter.setChildData(mmap);
			if (mmap.size() > 0) {
				mRefreshView.getRefreshableView().expandGroup(0, true);
			}
			mAdapter.notifyDataSetChanged();

			// Other groups are collapsed because setChildData dropped their children; opening one
			// again goes through GroupClick and refetches it.
			for (int i = 1; i < mOfflineCarList.size(); i++) {
				mRefreshView.getRefreshableView().collapseGroup(i);
			}
		}
		// Reloads the tab only for a "REFRESH_DATE" event whose type is 7.
		if("REFRESH_DATE".equals(eventBusModel.flag)&&7==eventBusModel.type){
			refresh();
			Log.e("devlist", "刷新数据 ===================="+getClass().getSimpleName());
		}
	}

	@Override
	public void GroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The adapter must tag each group view with its GroupHolder, since the clicked
				// header's holder is read from the tag.
				mHolder= (DeviceListAdapter.GroupHolder)v.getTag();
				// Only a click on a collapsed group, one about to open, can start a request;
				// collapsing does nothing here.
				if (parent.isGroupExpanded(groupPosition)) {
		
				} else {
					mGroupId = mOfflineCarList.get(groupPosition).id;
					// A request goes out only when the adapter has no child entry for this group
					// id; a loaded group just opens from the cache. The spinner replaces the total
					// and the holder is stored before the call so the reply can find it.
					if (mAdapter.getChildData().size() < 0 || !mAdapter.getChildData().containsKey(mOfflineCarList.get(groupPosition).id)) {
						mHolder.progressBar.setVisibility(View.VISIBLE);
						mHolder.mTotal.setVisibility(View.GONE);
						mGroupHolders.put(mGroupId, mHolder);
						getChildNetData(groupPosition);
					}
				}
	}

	@Override
	public void DockingHeaderUpdate(View header, int groupPosition, boolean isExpanded) {
		ImageView add=(ImageView)(header.findViewById(R.id.iv_groupaddimg));
		TextView groupName=(TextView)(header.findViewById(R.id.tv_groupname));
		groupName.setTextColor(Color.argb(0xFF, 0x30, 0x30, 0x30));
		TextView mTotal=(TextView)(header.findViewById(R.id.tv_total));
		ProgressBar progressBar=(ProgressBar)header.findViewById(R.id.progress);
		// The count is the server's total when set; if it is null, the size of a non-empty
		// deviceInfoList; otherwise "0". For example, total null with three devices gives "(3)",
		// and total "" gives "(0)".
		String num=mOfflineCarList.get(groupPosition).total;
		if (num == null&&(mOfflineCarList.get(groupPosition).deviceInfoList!=null&&mOfflineCarList.get(groupPosition).deviceInfoList.size()>0)) {
			num=""+mOfflineCarList.get(groupPosition).deviceInfoList.size();
		}else if (num == null||num.equalsIgnoreCase("")) {
			num="0";
		}
		// A group named exactly "默认组" shows the localized default_group text instead of its own
		// name.
		if("默认组".equals(mOfflineCarList.get(groupPosition).organizeName)){
			groupName.setText(mLanguageUtil.getString("default_group"));
			mTotal.setText("("+num+")");
		}else{
				groupName.setText(mOfflineCarList.get(groupPosition).organizeName);
				mTotal.setText("("+num+")");
		}
		// The arrow follows the list's current expanded state, not the isExpanded argument.
		if(mRefreshView.getRefreshableView().isGroupExpanded(groupPosition))
		{
			add.setBackgroundResource(R.drawable.selected_drop_down);
		}
		else{
			add.setBackgroundResource(R.drawable.selected_up_down);
		}
	}


	@Override
	public void getNetData() {
		// Without a service proxy nothing is sent and the list is left as it is.
		if (mSProxy == null) return;
		mSProxy.Method("GetOrganizeForDevList", "offline", "" + GlobalData.getUser().orgId, "");
		// Collapses every current group after sending the request; the reply expands group 0 again
		// itself.
		for (int i = 0; i < mOfflineCarList.size(); i++) {
			mRefreshView.getRefreshableView().collapseGroup(i);
		}
	}

	@Override
	public void getChildNetData(int position) {
		// Asks for one group's offline devices; position must be valid in mOfflineCarList, and the
		// reply's request carries the group id used to file the result.
		mSProxy.Method("GetDeviceByOrgIdForDevList","offline",GlobalData.getUser().orgId, mOfflineCarList.get(position).id);
	}
}
