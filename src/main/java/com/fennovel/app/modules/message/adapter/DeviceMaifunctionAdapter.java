/*
 * Lists vehicle malfunction records. Each row shows the fault code, GPS time, address and a type
 * line, next to localized labels for the type and address. Rows are inflated from a layout and
 * their TextViews are cached in a holder. Each bind then copies one FailureList's fields into
 * those views.
 */
package com.fennovel.app.modules.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.FailureList;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class DeviceMaifunctionAdapter extends BaseViewHolderAdapter<FailureList, DeviceMaifunctionAdapter.ViewHolder> {

    public DeviceMaifunctionAdapter(Context context, ImageHelper imageHelper) {
        super(context, imageHelper);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.device_vehicle_malfunction_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvCode = (TextView) convertView.findViewById(R.id.tvCode);
        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
        viewHolder.tvType = (TextView) convertView.findViewById(R.id.tvType);
        viewHolder.tvAddressLeft = (TextView) convertView.findViewById(R.id.tvAddressLeft);
        viewHolder.tvTypeLeft = (TextView) convertView.findViewById(R.id.tvTypeLeft);
        return viewHolder;
    }

    @Override
    public void bindDataToView(ViewHolder viewHolder, FailureList failureList, int position) {
        viewHolder.tvCode.setText(failureList.code);
        viewHolder.tvTime.setText(failureList.gpsTime);
        // A non-null, non-empty describe is appended in parentheses, so proType "A" with describe
        // "b" shows "A(b)". A null or "" describe shows proType alone.
        if (failureList.describe != null && !"".equals(failureList.describe)) {
            viewHolder.tvType.setText(failureList.proType + "(" + failureList.describe + ")");
        } else {
            viewHolder.tvType.setText(failureList.proType);
        }

        viewHolder.tvAddress.setText(failureList.addr);
        // The left-hand labels are looked up by language key on every bind, so each row shows the
        // current translation.
        viewHolder.tvTypeLeft.setText(mLanguageUtil.getString("common_vehicle_type"));
        viewHolder.tvAddressLeft.setText(mLanguageUtil.getString("common_vehicle_address"));
    }

    /**
     * Caches the six TextViews of one row so binding reuses them without looking them up again.
     */
    class ViewHolder {
        TextView tvCode;
        TextView tvTime;
        TextView tvAddress;
        TextView tvType;
        TextView tvAddressLeft;
        TextView tvTypeLeft;
    }
}
