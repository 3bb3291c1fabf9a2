/*
 * Renders the shared PhysicalExamination list as rows of a name plus a status indicator. getView
 * inflates a new row on every call without reusing convertView, and picks the indicator from the
 * row's status. "0" shows the right icon and "1" the wrong icon. Any other value, including "-1"
 * or null, hides the icon and shows the tvCarStatus text instead.
 */
package com.fennovel.app.tailing.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.tailing.cloud.bean.PhysicalExamination;

import java.util.List;

public class PhysicalExaminationAdapter extends BaseAdapter {
    private List<PhysicalExamination> mPhysicalExaminations;
    private Context mContext;

    /**
     * Keeps the caller's list rather than a copy, so changes made by the owner show after
     * notifyDataSetChanged.
     */
    public PhysicalExaminationAdapter(List<PhysicalExamination> physicalExaminations, Context context) {
        mPhysicalExaminations = physicalExaminations;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are requested; getView itself does not check
        // for null.
        return mPhysicalExaminations == null ? 0 : mPhysicalExaminations.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhysicalExaminations == null ? null : mPhysicalExaminations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_yunche_cloud_physical_examination, null);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvCarStatus = view.findViewById(R.id.tvCarStatus);
        ImageView ivStatus = view.findViewById(R.id.ivStatus);
        tvName.setText(mPhysicalExaminations.get(position).name);
        tvCarStatus.setVisibility(View.GONE);
        ivStatus.setVisibility(View.VISIBLE);
        if ("0".equals(mPhysicalExaminations.get(position).status)) {
            ivStatus.setImageResource(R.drawable.icon_yunche_cloud_right);
        } else if ("1".equals(mPhysicalExaminations.get(position).status)) {
            ivStatus.setImageResource(R.drawable.icon_yunche_cloud_wrong);
        } else {
            tvCarStatus.setVisibility(View.VISIBLE);
            ivStatus.setVisibility(View.GONE);
        }
        return view;
    }
}
