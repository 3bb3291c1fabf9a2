/*
 * Shows Device rows, each with a radio button and the device's IMEI as its label. The check mark
 * reflects each Device's own selected flag at the moment the row is built. To move the mark, the
 * items' flags must change before the rows are drawn again. A null list reports zero rows.
 */
package com.fennovel.app.yunche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.Device;

import java.util.List;

public class DeviceSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<Device> mBatterySetting;
    private int mFlag = 0;

    public DeviceSelectAdapter(List<Device> batterySettings, Context context, int flag) {
        this.mContext = context;
        this.mBatterySetting = batterySettings;
        this.mFlag = flag;
    }

    @Override
    public int getCount() {
        return mBatterySetting == null ? 0 : mBatterySetting.size();
    }

    @Override
    public Object getItem(int position) {
        return mBatterySetting == null ? null : mBatterySetting.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_select, null);
        RadioButton ibSelect = (RadioButton) view.findViewById(R.id.ibSelect);
        // The button is not clickable, so a tap cannot toggle it directly; its checked state comes
        // only from isSelected below.
        ibSelect.setClickable(false);
        Device device = mBatterySetting.get(position);
        ibSelect.setChecked(mBatterySetting.get(position).isSelected());
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText(device.imei);
        return view;
    }

}
