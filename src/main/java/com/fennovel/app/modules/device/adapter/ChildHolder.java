/*
 * Plain field holder for a child row's views, adding a device-count text view to the
 * CarListviewAdapter row's set; it contains no logic.
 */
package com.fennovel.app.modules.device.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ChildHolder {
    ImageView icon;
    TextView tv_name;
    TextView tv_device_Num;
    TextView tv_time;
    TextView tv_state;
    TextView tv_imei;
    TextView tv_distance;
    TextView tv_track;
    TextView tv_history;
    TextView tv_command;
    TextView tv_more;
    View ll_car;
}
