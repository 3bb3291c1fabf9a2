/*
 * Lists devices for unbinding, and each row shows the vehicle name, the IMEI and an unbind icon.
 * The adapter unbinds nothing itself. A tap on the icon reports the row position to the
 * MyOnItemClick callback from UnbindDeviceActicity, which must resolve that position against the
 * same list.
 */
package com.fennovel.app.yunche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.yunche.activity.UnbindDeviceActicity;

import java.util.List;

public class UnbindDeviceAdapter extends BaseAdapter {
    private Context mContext;
    private List<Device> mDevice;
    /**
     * Optional callback: when it is null, taps on the unbind icon do nothing.
     */
    UnbindDeviceActicity.MyOnItemClick myOnItemClick;

    public UnbindDeviceAdapter(List<Device> deviceList, Context mContext, UnbindDeviceActicity.MyOnItemClick myOnItemClick) {
        this.mContext = mContext;
        this.mDevice = deviceList;
        this.myOnItemClick = myOnItemClick;
    }

    @Override
    public int getCount() {
        return mDevice == null ? 0 : mDevice.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevice == null ? null : mDevice.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getCount returns zero for a null list, so this method is reached only with an index into
        // a non-null list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_unbind_device, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        ImageView tvUnbind = (ImageView) view.findViewById(R.id.tvUnbind);
        TextView tvImei = (TextView) view.findViewById(R.id.tvImei);
        Device device = mDevice.get(position);
        tvName.setText(device.vehicleName);
        tvImei.setText(device.imei);
        // position is final so that each listener keeps its own row's index. The callback receives
        // only that index, so the list must keep its order between drawing and the tap.
        tvUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myOnItemClick != null)
                    myOnItemClick.onClick(position);
            }
        });
        return view;
    }

}
