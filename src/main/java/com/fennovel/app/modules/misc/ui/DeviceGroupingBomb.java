/*
 * Lets the user pick one device from a tree of organization groups. Groups arrive from a
 * "GetOrganize" request. A group's devices are fetched with "GetDeviceByOrgId" the first time it
 * is expanded and cached in mChildMap under the group id. A keyword search via "GetOrgAndDevice"
 * replaces groups and devices in one reply. Requests go out through mSProxy and replies return as
 * EventBusModel events, which is why the activity registers with EventBus in onCreate and
 * unregisters in onDestroy. mGroupId and mHolder carry the pending group between the expand click
 * and its device reply.
 */
package com.fennovel.app.modules.misc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewUtils.inject in onCreate reads this annotation to set the layout and fill tvSearch, so it
 * must run before initview looks up any views.
 */
@ContentView(R.layout.misc_ui_devicegroup_bomb)
public class DeviceGroupingBomb extends BaseActivity implements LoadingView.onNetworkRetryListener{
	private static final String TAG = "Terran_DeviceGroupingBomb";
	private ExpandableListView mExListView;
	private ExAdapter mAdapter;
	private List<Organize> mOrganizes = new ArrayList<>();
	private List<OrganizeDetail> mOrganizeDetails = new ArrayList<>();
	/**
	 * Maps a group id to its fetched device list; the adapter receives a copy of it through
	 * setChildData.
	 */
	private Map<String, List<OrganizeDetail>> mChildMap = new HashMap<>();
	private EditText mBoomText;
	@ViewInject(R.id.device_group_bomb_search) TextView tvSearch;
	/**
	 * Holds the id of the group whose device request is pending, or null when no request is
	 * pending.
	 */
	private String mGroupId;
	/**
	 * Holds the row holder of the group that was last clicked, so the device reply can hide that
	 * row's progress bar.
	 */
	private GroupHolder mHolder;
	private LoadingView mLoadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Registration happens before the first request is sent, so its reply event has a
		// subscriber.
		EventBus.getDefault().register(this);
		initview();
		// 发送数据到服务器获取分组
		mSProxy.Method("GetOrganize" , GlobalData.getUser().orgId);
		mLoadingView.showLoadingView();
	}
	
	@Override
	public void initNavigationBar() {
	}
	
	private void initview() {
		tvSearch.setText(mLanguageUtil.getString("device_search_word"));
		mLoadingView = (LoadingView) findViewById(R.id.ex_loadingview);
		mLoadingView.setNetworkRetryListener(this);
		mExListView = (ExpandableListView) findViewById(R.id.ex_listview);
		// Removes the default expand arrow; the adapter draws its own expanded and collapsed image
		// instead.
		mExListView.setGroupIndicator(null);
		//搜索
		mBoomText =  (EditText) findViewById(R.id.device_group_bomb_edit);
		mBoomText.setHint(mLanguageUtil.getString("device_search_words"));

		mAdapter = new ExAdapter(this);
		mExListView.setAdapter(mAdapter);
		
		mExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// While a device request is pending, no other group is expanded.
				if (mGroupId != null && !parent.isGroupExpanded(groupPosition)) {
					return true;
				}
				// The tag is the GroupHolder that ExAdapter.getGroupView attaches to every group
				// row.
				mHolder = (GroupHolder) v.getTag();
				if (!parent.isGroupExpanded(groupPosition)) {
					// The group id is remembered because the device reply carries no group; it is
					// the key the reply is stored under, and is held until that reply arrives.
					// Devices already fetched for this group are reused instead of requested
					// again. The size check is always true.
					if (mChildMap.size() >= 0 && mChildMap.containsKey(mOrganizes.get(groupPosition).id)) {
						mAdapter.setChildData(mChildMap);
						mAdapter.notifyDataSetChanged();
					}else {
						mHolder.progressBar.setVisibility(View.VISIBLE);
						mGroupId = mOrganizes.get(groupPosition).id;
						mSProxy.Method("GetDeviceByOrgId" , mOrganizes.get(groupPosition).id);
					}
				}
				// Returning false lets the list expand or collapse the group itself. A group whose
				// devices are still loading opens with no children until the reply rebinds it.
				return false;
			}
		});
		
		mExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				// The lookup needs the group's id in mChildMap. Child rows exist only when it is
				// there, because ExAdapter counts zero children otherwise.
				OrganizeDetail previous = mChildMap.get(mOrganizes.get(groupPosition).id).get(childPosition);
				// A device is refused when either shutDownStatus or status equals "DISABLE",
				// compared ignoring case. It is also refused when appFlag is "0". A refused tap
				// leaves the activity open.
				if (previous.shutDownStatus.equalsIgnoreCase("DISABLE")||previous.status.equalsIgnoreCase("DISABLE")) {
					ToastUtil.showToast(DeviceGroupingBomb.this, mLanguageUtil.getString("device_stop_use"));
					return false;
				}
				if (previous.appFlag.equals("0")) {
					ToastUtil.showToast(DeviceGroupingBomb.this,mLanguageUtil.getString("device_unactivated_or_expired"));
					return false;
				}
				
				OrganizeDetail selected = mChildMap.get(mOrganizes.get(groupPosition).id).get(childPosition);
				Intent intent = new Intent();
				// Passing the device as an extra requires OrganizeDetail to be Serializable or
				// Parcelable.
				intent.putExtra("OrganizeDetail", selected);
				setResult(RESULT_OK , intent);
				DeviceGroupingBomb.this.finish();
				return false ;
			}
		});
		
		mBoomText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search key runs the same search as the search button. Returning
				// false leaves the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				return false;
			}
		});
	}
	
	@OnClick({R.id.device_group_bomb_close , R.id.device_group_bomb_search})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.device_group_bomb_close:
			finish();
			break;
		case R.id.device_group_bomb_search:
				search();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the keyboard and then branches on the trimmed text. Empty text clears the device
	 * cache, collapses every group and reloads the plain group list. Any other text asks the
	 * server for groups and devices matching that keyword for the current user.
	 */
	private void search() {
		KeyBoardUtils.closeKeybord(mBoomText,DeviceGroupingBomb.this);
		String info = mBoomText.getText().toString().trim();
		if(info == null || info.isEmpty()){
			mChildMap.clear();
			for (int i = 0; i < mOrganizes.size(); i++) {
				mExListView.collapseGroup(i);
			}
			mSProxy.Method("GetOrganize" , GlobalData.getUser().orgId);
		}else {
			mSProxy.Method("GetOrgAndDevice",GlobalData.getUser().id,info);
		}
		mLoadingView.showLoadingView();
		mLoadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The three request types are checked in turn against each event's flag. A code of 0 together
	 * with a false isNullRecord means the reply carries data. Every other outcome shows the
	 * no-result view with a toast.
	 */
	public void onEventMainThread(EventBusModel event) {
		if (event.flag.equals(C.message.getSuccessFlag("GetOrganize"))) {
			PackageModel model = event.getData();
			if (model.code == 0) {
				if (!model.isNullRecord) {
					mOrganizes = (List<Organize>) model.getData();
					mAdapter.setGroupData(mOrganizes);
					mAdapter.notifyDataSetChanged();
					if (mOrganizes.size() == 0) {
						mLoadingView.showNoResultData();
					}else {
						mLoadingView.setVisibility(View.GONE);
					}
				}else{
					mLoadingView.showNoResultData();
					ToastUtil.showToast(this, mLanguageUtil.getString("no_group_data"));
				}
			}else{
				mLoadingView.showNoResultData();
				ToastUtil.showToast(this, mLanguageUtil.getString("no_group_data"));
			}
		}else if (event.flag.equals(C.message.getFailureFlag("GetOrganize"))) {
			mLoadingView.showNetworkError();
			ToastUtil.showToast(this, mLanguageUtil.getString("login_failed_hint"));
		}
	
		if (event.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgId"))) {
			// The pending id is copied and cleared first so another group can be expanded again;
			// the copy is the key the devices are stored under.
			String groupId = mGroupId;
			mGroupId = null;
			mLoadingView.setVisibility(View.GONE);
			closeProgressDialog();
			mHolder.progressBar.setVisibility(View.GONE);
			PackageModel model = event.getData();
			if (model.code == 0) {
				if (!model.isNullRecord) {
					mOrganizeDetails = (List<OrganizeDetail>) model.getData();
					// Example: expanding group "A" stores its devices under "A", and the next
					// expansion of "A" is served from the cache without a request.
					mChildMap.put(groupId, mOrganizeDetails);
					mAdapter.setChildData(mChildMap);
					mAdapter.notifyDataSetChanged();
				}else{
					mAdapter.setChildData(mChildMap);
					mAdapter.notifyDataSetChanged();
					ToastUtil.showToast(this, mLanguageUtil.getString("no_group_data"));
				}
			}else{
				mLoadingView.showNoResultData();
				ToastUtil.showToast(this, mLanguageUtil.getString("no_group_data"));
			}
		}else if (event.flag.equals(C.message.getFailureFlag("GetDeviceByOrgId"))) {
			// Clearing the pending id on failure stops the failed request from blocking expansion
			// of other groups.
			mGroupId = null;
			ToastUtil.showToast(this, mLanguageUtil.getString("login_failed_hint"));
			mLoadingView.showNetworkError();
		}
		
		if (event.flag.equals(C.message.getSuccessFlag("GetOrgAndDevice"))) {
			PackageModel model = event.getData();
			if (model.code == 0) {
				if (!model.isNullRecord) {
					
					mOrganizes.clear();
					mChildMap.clear();
					
					mOrganizes = (List<Organize>) model.getData();
					for (Organize org : mOrganizes) {
						// The count is stored as text, so three matched devices become "3" and
						// ExAdapter shows "(3)".
						org.total = org.devList.size()+"";
						// Filling the cache for every group means that expanding a search result
						// later sends no device request.
						mChildMap.put(org.id, org.devList);
					}
					mAdapter.setGroupData(mOrganizes);
					mAdapter.setChildData(mChildMap);
					mAdapter.notifyDataSetChanged();
					for (int i = 0; i < mOrganizes.size(); i++) {
						// Each group is expanded so the matched devices are visible without
						// further taps.
						mExListView.expandGroup(i);
					}
					if (mChildMap.size() == 0) {
						mLoadingView.showNoResultData();
					}else {
						mLoadingView.setVisibility(View.GONE);
					}
				}else{
					mLoadingView.showNoResultData();
					ToastUtil.showToast(this, mLanguageUtil.getString("no_group_data"));
				}
			}else{
				mLoadingView.showNoResultData();
				ToastUtil.showToast(this, mLanguageUtil.getString("no_group_data"));
			}
		}else if (event.flag.equals(C.message.getFailureFlag("GetOrgAndDevice"))) {
			ToastUtil.showToast(this, mLanguageUtil.getString("login_failed_hint"));
			mLoadingView.showNetworkError();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from delivering replies to the destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onNetworkRetryEvent() {
		// A retry from the error view reloads only the group list.
		mSProxy.Method("GetOrganize" , GlobalData.getUser().orgId);
		mLoadingView.showLoadingView();
	}
}
