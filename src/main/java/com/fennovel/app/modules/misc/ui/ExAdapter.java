/*
 * Adapts organization groups and their devices into an expandable list: group rows show a name and
 * a device count, and child rows show a device's name, IMEI and icon. The adapter keeps its own
 * group list and id-to-devices map, which setGroupData and setChildData replace wholesale. Callers
 * must then call notifyDataSetChanged. A group's children are found by the group's id, so a group
 * with no map entry shows none.
 */
package com.fennovel.app.modules.misc.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExAdapter extends BaseExpandableListAdapter {
	private Activity mActivity;
	private List<Organize> mOrganizes = new ArrayList<>();
	private Map<String, List<OrganizeDetail>> mMapChild = new HashMap<>();
	/**
	 * One holder field is reused by every getChildView call; it is reset at the start of each
	 * bind.
	 */
	private ChildHolder mChildHolder;
	private final ImageHelper mImageHelper;
	
	public ExAdapter(Activity activity) {
		this.mActivity = activity;
		mImageHelper = new ImageHelper(mActivity);
	}
	
	/**
	 * Copies the caller's list, so later changes to that list appear only after the next
	 * setGroupData call.
	 */
	public void setGroupData(List<Organize> organize) {
		this.mOrganizes.clear();
		this.mOrganizes.addAll(organize);
	}
	
	public void setChildData(Map<String, List<OrganizeDetail>> organizeDetails) {
		this.mMapChild.clear();
		this.mMapChild.putAll(organizeDetails);
	}

	@Override
	public int getGroupCount() {
		return this.mOrganizes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts children only when the group's id is in the map, and otherwise reports zero.
		if (mMapChild.size() > 0 && mMapChild.containsKey(mOrganizes.get(groupPosition).id)) {
			return mMapChild.get(mOrganizes.get(groupPosition).id).size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mOrganizes.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes the group's id is in the map; the list only asks for children that
		// getChildrenCount reported.
		return mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.misc_ui_devicegroup_bomb_parent_item, null);
			holder = new GroupHolder();
			holder.mGtoupAddImg = (ImageView) convertView.findViewById(R.id.iv_groupaddimg);
			holder.groupName = (TextView) convertView.findViewById(R.id.tv_groupname);
			holder.groupName.setTextColor(Color.argb(255, 48, 48, 48));
			holder.mTotal = (TextView) convertView.findViewById(R.id.tv_total);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			// The tag carries the holder, including the progress bar that DeviceGroupingBomb
			// toggles while a group's devices load.
			convertView.setTag(holder);
		}else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The arrow image is chosen from the expanded state on every bind, so recycled rows never
		// keep a stale image.
		if (isExpanded) {
			holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_drop_down);
		}else {
			holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_up_down);
		}
		// Example: a null total with a four-entry devList shows "4"; a null total with no devices,
		// or an empty total, shows "0". Any other total is shown as given.
		String total = mOrganizes.get(groupPosition).total;
		if (total == null && mOrganizes.get(groupPosition).devList != null && mOrganizes.get(groupPosition).devList.size() > 0) {
			total = mOrganizes.get(groupPosition).devList.size()+"";
		}else if ((total == null) || total.equalsIgnoreCase("")) {
			total = "0";
		}

		String groupNameText = mOrganizes.get(groupPosition).organizeName;
		// A group whose name equals this fixed literal is shown under the localized default_group
		// string instead.
		if("默认组".equals(groupNameText)){
			holder.groupName.setText(MainApplication.getS(R.string.default_group));
			holder.mTotal.setText("(" + total + ")");
		}else{
			holder.groupName.setText(groupNameText);
			holder.mTotal.setText("(" + total + ")");
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows are bound only when the group's devices are in the map.
		if (mMapChild.size() > 0 && mMapChild.containsKey(mOrganizes.get(groupPosition).id)) {
			mChildHolder = null;
			if (convertView != null && convertView.getTag() != null) {
				mChildHolder = (ChildHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.device_route_added_item, null);
				mChildHolder = new ChildHolder();
				mChildHolder.childIcon = (ImageView) convertView.findViewById(R.id.device_list_item_car_img);
				mChildHolder.childName = (TextView) convertView
						.findViewById(R.id.device_list_item_car_name);
				mChildHolder.childImei = (TextView) convertView
						.findViewById(R.id.device_list_item_car_imei);
				mChildHolder.childSelect = (CheckBox) convertView
						.findViewById(R.id.common_list_item_checked_iv);
			}
			// The row layout's checkbox is hidden because a device here is picked by tapping the
			// row.
			mChildHolder.childSelect.setVisibility(View.GONE);
			OrganizeDetail childDataBean = mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);

			mChildHolder.childName.setText(childDataBean.deviceName);
			mChildHolder.childImei.setText(childDataBean.imei);
			String iconUrl = getPngName(childDataBean.vehicleIcon);
				// 在控件上加载网络图片
			mImageHelper.loadImage(iconUrl, mChildHolder.childIcon);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps reach the activity's child click listener.
		return true;
	}
	
	
	/**
	 * 拼接设备图标的地址
	 */
	private String getPngName(String name) {
		// Builds the icon address from the icon host, a "list_" prefix with the icon name, and a
		// size suffix. Example: name "car" on a 1080-pixel-wide screen gives host +
		// "list_car_3.png". A null or empty name on a 720-pixel-wide screen gives host +
		// "list_other_2.png". Width exactly 720 takes the "_2" suffix.
		StringBuffer sb = new StringBuffer(Constant.ICON_HOST);
		name = TextUtils.isEmpty(name) ? "list_other" : "list_" + name;
		sb.append(name);
        if (GlobalData.mScreenWidth>720) {
            sb.append("_3.png");
        }else {
            sb.append("_2.png");
        }
		return sb.toString();
	}
	
	
}
