/*
 * Shows the online-device tab as an expandable list of organization groups, filled from replies
 * posted on the event bus. getNetData requests the group list, and its reply sets the adapter's
 * groups, updates the tab counters, and fills and expands only the first group. Every other group
 * is fetched when opened: GroupClick keeps its header in mGroupHolders and calls getChildNetData,
 * and the reply, keyed by the "groupId" in its request, restores that header and adds the devices.
 * A reply is handled only if its caller tag names this class's request method.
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

public class ListItemFragmentOnline extends ListItemFragment{

	public DeviceListAdapter.GroupHolder mHolder;
	/** The header of each group whose devices were requested, by group id. */
	private Map<String, DeviceListAdapter.GroupHolder> mGroupHolders = new HashMap<>();
	/**
	 * Groups from the latest list reply; its indexes must line up with the adapter's group
	 * positions, which GroupClick, DockingHeaderUpdate and getChildNetData rely on.
	 */
	private List<DevListOrganize> mOnlineCarList = new ArrayList<>();
	private int mOnSize;  //车辆在线数量

	private int mOffSize; //车辆离线数量
	private int mActiveSize;  //车辆未激活数量
	private int mAllSize;	// 车辆全部数量
	private String mGroupId;

	@Override
	@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onEventMainThread(EventBusModel eventBusModel) {
		PackageModel packageModel;
		if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList")) && eventBusModel.caller.equals("ListItemFragmentOnline.getNetData")) {
			packageModel = eventBusModel.getData();
			if (packageModel.code == 0) {
				if (!packageModel.isNullRecord) {
					mOnlineCarList = ((DevListData) (packageModel.getData())).orgList;
					// Passing the empty list to the adapter clears any groups left from a previous
					// load before the no-result view appears.
					if (mOnlineCarList.size() == 0) {
						mAdapter.setGroupData(mOnlineCarList);
						mAdapter.notifyDataSetChanged();
						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView.showNoResultData();
					} else {
						mOnSize = ((DevListData) (packageModel.getData())).onlineNum;
						mOffSize = ((DevListData) (packageModel.getData())).offlineNum;
						mActiveSize = ((DevListData) (packageModel.getData())).inActiveNum;
						mAllSize = ((DevListData) (packageModel.getData())).total;
						// For example, with mDevTotal at 1500 the tab texts are left as they were.
						if(ListFragment.mDevTotal < 1000){ //车辆小于这个数量，就显示实时的数量
							ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), mAllSize));
							ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), mOnSize));
							ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), mOffSize));
							ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), mActiveSize));
						}
						mAdapter.setGroupData(mOnlineCarList);
						Map<String, List<Device>> mmap = new HashMap<>();
						// Only the first group's devices arrive with this reply. setChildData
						// swaps in a new child map, so every other group's cached devices are
						// dropped and fetched again when it is next opened.
						mmap.put(mOnlineCarList.get(0).id, mOnlineCarList.get(0).getDevicePyList(ListFragment.isSortBy中文));
						mAdapter.setChildData(mmap);
						if (mmap.size() > 0) {
							mRefreshView.getRefreshableView().expandGroup(0, true);
						}
						mAdapter.notifyDataSetChanged();
						mLoadingView.setVisibility(View.GONE);
					}
				} else {
					// A null-record reply means no online devices, so only tab 1 is set to a count
					// of 0.
					ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), 0));
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.showNoResultData();
				}
			} else {
				ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), packageModel.code));
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.showNoResultData();
			}
			// Stops the pull-to-refresh state for every success-flag reply, whatever its code.
			mRefreshView.onRefreshComplete();
		} else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList")) && eventBusModel.caller.equals("ListItemFragmentOnline.getNetData")) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNetworkError();
			mRefreshView.onRefreshComplete();
		}
		if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgIdForDevList")) && eventBusModel.caller.equals("ListItemFragmentOnline.getChildNetData")) {
			// The reply is filed under the group that its request named.
			String groupId = (String) eventBusModel.request.get("groupId");
			// The holder was stored under this id in GroupClick before the request; it lets the
			// reply hide the spinner and show the total again.
			mGroupHolders.get(groupId).progressBar.setVisibility(View.GONE);
			mGroupHolders.get(groupId).mTotal.setVisibility(View.VISIBLE);
			packageModel = eventBusModel.getData();
			if (packageModel.code == 0) {
				if (!packageModel.isNullRecord) {
					Map<String, List<Device>> mmap = new HashMap<>();
					List<Device> deviceList = (List<Device>) packageModel.getData();
					// Sorting by hanziComparator happens only while ListFragment.isSortBy中文 is
					// set; otherwise devices keep the reply's order.
					if (ListFragment.isSortBy中文) {
						Collections.sort(deviceList, hanziComparator);
					}
					mmap.put(groupId, deviceList);
					// addChildData merges this group in, keeping groups already loaded.
					mAdapter.addChildData(mmap);
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
				}
			} else {
				ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
			}
		} else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetDeviceByOrgIdForDevList")) && eventBusModel.caller.equals("ListItemFragmentOnline.getChildNetData")) {
			ToastUtil.showToast(getActivity(), mLanguageUtil.getString("no_group_data"));
		}

		// Rebuilds only the first group's devices under the current sort setting, and returns
		// early if there is no first group.
		if (eventBusModel.flag.equals("devicename")) {
			//SORT BY 车辆名称
			if (mOnlineCarList == null) {
				return;
			}
			if (mOnlineCarList.size() == 0) {
				return;
			}
			if (mOnlineCarList.get(0) == null) {
				return;
			}
			Map<String, List<Device>> mmap = new HashMap<>();
			mmap.put(mOnlineCarList.get(0).id, mOnlineCarList.get(0).getDevicePyList(ListFragment.isSortBy中文));
			mAdapter.setChildData(mmap);
			if (mmap.size() > 0) {
				mRefreshView.getRefreshableView().expandGroup(0, true);
			}
			mAdapter.notifyDataSetChanged();

			// The remaining groups are collapsed since setChildData removed their devices; opening
			// one again refetches it through GroupClick.
			for (int i = 1; i < mOnlineCarList.size(); i++) {
				mRefreshView.getRefreshableView().collapseGroup(i);
			}
		}
		// A "REFRESH_DATE" event reloads this tab only when its type is 7.
		if("REFRESH_DATE".equals(eventBusModel.flag)&&7==eventBusModel.type){
			refresh();
			Log.e("devlist", "刷新数据 ===================="+getClass().getSimpleName());
		}
	}

	@Override
	public void GroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The group view's tag must hold its GroupHolder, which is how the clicked header
				// is found.
				mHolder= (DeviceListAdapter.GroupHolder)v.getTag();
				// Collapsing needs no work; only opening a group can start a request.
				if (parent.isGroupExpanded(groupPosition)) {
		
				} else {
					mGroupId = mOnlineCarList.get(groupPosition).id;
					// Sends a request only when the adapter holds no child entry for this group
					// id, so a loaded group opens from the cache. The spinner is shown and the
					// holder stored first, so the reply can locate the header.
					if (mAdapter.getChildData().size() < 0 || !mAdapter.getChildData().containsKey(mOnlineCarList.get(groupPosition).id)) {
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
		// Prefers the server's total, then the size of a non-empty deviceInfoList, then "0". For
		// example, total null with five devices shows "(5)", and total null with an empty list
		// shows "(0)".
		String num=mOnlineCarList.get(groupPosition).total;
		if (num == null&&(mOnlineCarList.get(groupPosition).deviceInfoList!=null&&mOnlineCarList.get(groupPosition).deviceInfoList.size()>0)) {
			num=""+mOnlineCarList.get(groupPosition).deviceInfoList.size();
		}else if (num == null||num.equalsIgnoreCase("")) {
			num="0";
		}
		// A group named exactly "默认组" is labelled with the localized default_group text.
		if("默认组".equals(mOnlineCarList.get(groupPosition).organizeName)){
			groupName.setText(mLanguageUtil.getString("default_group"));
			mTotal.setText("("+num+")");
		}else{
			groupName.setText(mOnlineCarList.get(groupPosition).organizeName);
			mTotal.setText("("+num+")");
		}
		// The arrow image is chosen from the list's real expanded state, not from the isExpanded
		// argument.
		if(mRefreshView.getRefreshableView().isGroupExpanded(groupPosition))
		{
			add.setBackgroundResource(R.drawable.selected_drop_down);
		}
		else{
			add.setBackgroundResource(R.drawable.selected_up_down);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void getNetData() {
		// Nothing is requested without a service proxy.
		if (mSProxy == null) return;
		mSProxy.Method("GetOrganizeForDevList", "online", "" + GlobalData.getUser().orgId, "");
		// Every group is collapsed after the request is sent; the reply reopens group 0 itself.
		for (int i = 0; i < mOnlineCarList.size(); i++) {
			mRefreshView.getRefreshableView().collapseGroup(i);
		}
	}

	@Override
	public void getChildNetData(int position) {
		// Requests one group's online devices; position must be a valid index into mOnlineCarList,
		// and the group id travels in the request so the reply can be filed under it.
		mSProxy.Method("GetDeviceByOrgIdForDevList","online",GlobalData.getUser().orgId, mOnlineCarList.get(position).id);
	}
}
