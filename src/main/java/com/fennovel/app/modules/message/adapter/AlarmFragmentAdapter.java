/*
 * Lists alarm records, showing each alarm's status name, IMEI, push time and an owner or device
 * name, with an optional selection mark per row. showSelect switches a selection mode on or off
 * and refreshes the list. While the mode is on, the mark appears only for alarms with no account,
 * and its background follows the record's isSelect flag. Switching the mode off clears isSelect on
 * every item. Rows are inflated once, their child views are cached in a ViewHolder, and
 * bindDataToView fills them for each position.
 */
package com.fennovel.app.modules.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.message.AlarmFragment;

import java.util.Iterator;

public class AlarmFragmentAdapter extends BaseViewHolderAdapter<AlarmInfo, AlarmFragmentAdapter.ViewHolder> {

    /**
     * When true, bindDataToView shows the selection mark for alarms whose account is null or
     * empty. It changes only through showSelect.
     */
    private boolean isShowSelect = false;
    private AlarmFragment mAlarmFragment;

    public AlarmFragmentAdapter(Context context, ImageHelper imageHelper, AlarmFragment alarmFragment) {
        super(context, imageHelper);
        this.mAlarmFragment = alarmFragment;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        View convertView = inflater.inflate(R.layout.device_alarm_item, null);
        TextView imeiTip = (TextView) convertView.findViewById(R.id.tv_imei);
        // The IMEI label is localized through the language utility key and is set once when the
        // row is inflated, not on every bind.
        imeiTip.setText(mLanguageUtil.getString("common_imei_i"));
        return convertView;
    }

    /**
     * Stores the mode and refreshes the list. When the mode is switched off, it walks every item
     * and sets isSelect to false so no earlier choice carries into the next selection. Nothing is
     * cleared if the list is null.
     */
    public void showSelect(boolean show) {
        isShowSelect = show;
        notifyDataSetChanged();
        if (isShowSelect == false) {
            if (getList() != null) {
                Iterator<AlarmInfo> iterator = getList().iterator();
                while (iterator.hasNext()) {
                    AlarmInfo alarminfo = iterator.next();
                    alarminfo.isSelect = false;
                }
            }
        }
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.select = (ImageView) convertView.findViewById(R.id.device_alarm_item_check);
        viewHolder.name = (TextView) convertView.findViewById(R.id.device_alarm_title_tv);
        viewHolder.imei = (TextView) convertView.findViewById(R.id.device_alarm_imei_tv2);
        viewHolder.time = (TextView) convertView.findViewById(R.id.device_alarm_time_tv);
        viewHolder.device = (TextView) convertView.findViewById(R.id.device_alarm_device_tv);
        viewHolder.belonguser = (TextView) convertView.findViewById(R.id.belong_user);
        return viewHolder;
    }

    @SuppressLint("NewApi")
    @Override
    public void bindDataToView(ViewHolder viewhHolder, AlarmInfo alarmInfo, int position) {

        viewhHolder.name.setText(alarmInfo.statusName);
        viewhHolder.imei.setText(alarmInfo.imei);
        viewhHolder.time.setText(alarmInfo.getPushTime());

        // Example: in selection mode, an alarm with a null or "" account gets a visible mark,
        // while one with any non-empty account keeps it hidden. Outside selection mode the mark is
        // always gone.
        if (isShowSelect && (alarmInfo.account == null || alarmInfo.account.isEmpty())) {
            viewhHolder.select.setVisibility(View.VISIBLE);
        } else {
            viewhHolder.select.setVisibility(View.GONE);
        }
        // The background is set whether or not the mark is visible, so a reused row never keeps
        // another record's selected look.
        if (alarmInfo.isSelect) {
            viewhHolder.select.setBackground(mCtx.getResources().getDrawable(R.drawable.delete_record_item_select));
        } else {
            viewhHolder.select.setBackground(mCtx.getResources().getDrawable(R.drawable.delete_record_item_normal));
        }

        if (alarmInfo.account != null) {
            alarmInfo.account.isEmpty();
        }

        String carOwner;
        // The device line prefers the car owner and falls back to devName when the owner is null
        // or empty. It is hidden when both are empty; for example, owner "" with devName "X1"
        // shows "X1".
        if(!TextUtils.isEmpty((carOwner = alarmInfo.getCarOwner()))) {
            viewhHolder.device.setVisibility(View.VISIBLE);
            viewhHolder.device.setText(carOwner);
        } else if(!TextUtils.isEmpty(alarmInfo.devName)) {
            viewhHolder.device.setVisibility(View.VISIBLE);
            viewhHolder.device.setText(alarmInfo.devName);
        } else {
            viewhHolder.device.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's child views, looked up once in createAndBindViewHolder so binding does no
     * repeated findViewById.
     */
    class ViewHolder {
        ImageView select;
        TextView name;
        TextView imei;
        TextView time;
        TextView device;
        TextView belonguser;
    }
}
