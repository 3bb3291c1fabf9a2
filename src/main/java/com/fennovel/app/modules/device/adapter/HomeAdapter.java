/*
 * Fills one text row per Device in a plain list, inflating a fresh row each time a position is
 * drawn. The row shows the vehicle name, or falls back to the device type joined to part of the
 * IMEI when the name is empty.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.Device;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {
    private ArrayList<Device> mDevices;
    private Context mContext;

    public HomeAdapter(Context context, ArrayList<Device> list) {
        mContext = context;
        mDevices = list;
    }

    @Override
    public int getCount() {
        return mDevices == null ? 0 : mDevices.size();
    }

    @Override
    public Device getItem(int position) {
        return null == mDevices ? null : mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_home_fragment, null);
        TextView textView = (TextView) convertView.findViewById(R.id.textName);
        // getItem guards against a null list, but this line reads it directly, so it assumes
        // getCount already returned a non-zero size.
        Device entity = mDevices.get(position);
        if (TextUtils.isEmpty(entity.vehicleName)) {
            // The fallback label is mcType, a dash, then the IMEI from index 10 on. For a
            // 15-character IMEI this keeps its last 5 characters, so the IMEI must be at least 10
            // characters long.
            textView.setText(entity.mcType + "-" + entity.imei.substring(10));
        } else {
            textView.setText(entity.vehicleName);
        }
        return convertView;
    }

}
