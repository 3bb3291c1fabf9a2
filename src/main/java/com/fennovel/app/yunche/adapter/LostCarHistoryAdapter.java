/*
 * Renders rows of loss-report history from ReportResponse items on top of BaseViewHolderAdapter.
 * createItemView inflates a row, createAndBindViewHolder caches its four TextViews in a
 * ViewHolder, and bindDataToView fills them from one report. Each row shows the report id, a
 * status label, the vehicle name and the creation time.
 */
package com.fennovel.app.yunche.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.yunche.entity.ReportResponse;

public class LostCarHistoryAdapter extends BaseViewHolderAdapter<ReportResponse,LostCarHistoryAdapter.ViewHolder> {

    public LostCarHistoryAdapter(Context mContext, ImageHelper mImageHelper) {
        super(mContext, mImageHelper);
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, int i) {
        return layoutInflater.inflate(R.layout.item_lost_car_history,null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int i) {
        ViewHolder holder = new ViewHolder();
        holder.tvReportNumber = (TextView) view.findViewById(R.id.tvReportNumber);
        holder.tvReportStatus = (TextView) view.findViewById(R.id.tvReportStatus);
        holder.tvCarName = (TextView) view.findViewById(R.id.tvCarName);
        holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
        return holder;
    }

    @SuppressLint("NewApi")
    @Override
    public void bindDataToView(ViewHolder holder, ReportResponse reportResponse, int i) {
        // A fixed Chinese label for the report number comes before the id.
        holder.tvReportNumber.setText("挂失编号:"+reportResponse.getId());
        // Only the exact string "1" counts as an active report, shown in orange. Any other status,
        // including null, falls through to the grey revoked label. Both branches set both text and
        // colour, so a holder filled earlier never keeps the previous row's colour.
        if ("1".equals(reportResponse.getStatus())){
            holder.tvReportStatus.setText("挂失中");
            holder.tvReportStatus.setTextColor(Color.parseColor("#ffaa05"));
        }else{
            holder.tvReportStatus.setTextColor(Color.parseColor("#ff727272"));
            holder.tvReportStatus.setText("已撤销");
        }
        holder.tvCarName.setText(reportResponse.getVehicleName());
        holder.tvTime.setText(reportResponse.getCreateTime());
    }
    /**
     * Holds the row's views once they are found, so binding does not search the layout again.
     */
    class ViewHolder {
        TextView tvReportNumber;
        TextView tvReportStatus;
        TextView tvCarName;
        TextView tvTime;
    }
}
