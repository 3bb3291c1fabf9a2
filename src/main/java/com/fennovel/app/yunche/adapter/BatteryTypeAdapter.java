/*
 * Lists BatterySetting entries in a BaseAdapter, and each row shows one field of its entry in a
 * single TextView. The flag passed at construction picks which field every row shows, so one
 * adapter class can serve several pickers. A null list reports zero rows and a null item.
 */
package com.fennovel.app.yunche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.yunche.entity.BatterySetting;

import java.util.List;

public class BatteryTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<BatterySetting> mBatterySetting;
    /**
     * Field selector: 0 shows the battery type as a localized label, 1 the type name, 2 the
     * capacitance and 3 the kilometre value. Any other value leaves the row text as the layout
     * inflates it.
     */
    private int mFlag = 0;

    public BatteryTypeAdapter(List<BatterySetting> batterySettings, Context context, int flag) {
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_battery_type, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        if (mFlag == 0) {
            tvName.setText(getBatteryType(mBatterySetting.get(position).getBatteryType()));
        } else if (mFlag == 1) {
            tvName.setText(mBatterySetting.get(position).getTypeName());
        } else if (mFlag == 2) {
            // Appending an empty string turns the value into text. For an int, setText would
            // otherwise read the number as a resource id.
            tvName.setText(mBatterySetting.get(position).getCapacitance() + "");
        } else if (mFlag == 3) {
            tvName.setText(mBatterySetting.get(position).getKilometre() + "");
        }
        return view;
    }

    /**
     * Maps the two known battery codes to localized strings. Any other code, including null, is
     * returned unchanged and shown as raw text.
     */
    String getBatteryType(String bType) {
        if ("LEAD_ACID_BATTERY".equals(bType)) {
            return mContext.getString(R.string.LeadAcidBattery);
        } else if ("LI_BATTERY".equals(bType)) {
            return mContext.getString(R.string.LithiumBattery);
        }
        return bType;
    }
}
