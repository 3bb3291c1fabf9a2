/*
 * Shows devices for a data-usage query on top of BaseViewHolderAdapter. createItemView inflates a
 * row, createAndBindViewHolder caches its name text, number text and arrow image, and
 * bindDataToView fills them from one Device. Only rows with a SIM number show the arrow.
 */
package com.fennovel.app.yunche.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class QueryFluxAdapter extends BaseViewHolderAdapter<Device,QueryFluxAdapter.ViewHolder> {

    public QueryFluxAdapter(Context mContext, ImageHelper mImageHelper) {
        super(mContext, mImageHelper);
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, int i) {
        return layoutInflater.inflate(R.layout.item_query_flux,null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int i) {
        ViewHolder holder = new ViewHolder();
        holder.tvName =  (TextView) view.findViewById(R.id.tvName);
        // Despite its id, this view shows the device's SIM number, not its IMEI, as bindDataToView
        // sets it.
        holder.tvImei = (TextView) view.findViewById(R.id.tvImei);
        holder.ivRight = (ImageView) view.findViewById(R.id.ivRight);
        return holder;
    }

    @SuppressLint("NewApi")
    @Override
    public void bindDataToView(ViewHolder holder, Device device, int i) {
        holder.tvName.setText(device.deviceName);
        // A row with a SIM shows the number and the arrow; without one the arrow is hidden. The
        // number text is cleared in that case.
        if (device.sim != null && !"".equals(device.sim)){
            holder.tvImei.setText(device.sim);
            holder.ivRight.setVisibility(View.VISIBLE);
        }else {
            holder.tvImei.setText("");
            holder.ivRight.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the three views found once per row, so bindDataToView can refill them directly.
     */
    class ViewHolder {
        TextView  tvName;
        TextView tvImei;
        ImageView ivRight;
    }
}
