package com.fennovel.app.modules.device.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views for one search result row, filled once in createAndBindViewHolder.
 */
class DeviceSearchResultListViewHolder {
	View ll_car;// 主区域
	ImageView icon;//设备图标
	TextView tv_name;// 设备名字
	TextView tv_time;//静止时间
	TextView tv_state;
	TextView tv_imei;

	/**
	 * tvName and tv_locationtype are never assigned by the adapter and stay null.
	 */
	TextView tvName;
	TextView tv_locationtype;//定位类型
	TextView tv_distance;// 定位方式
	TextView tv_track;// 轨迹
	TextView tv_history;// 历史轨迹
	TextView tv_command;// 命令
	TextView tv_more;// 更多
	TextView tv_account;//组织名称
}
