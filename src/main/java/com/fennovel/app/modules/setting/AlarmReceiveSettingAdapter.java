/*
 * Binds each AlarmReceiveEntity to a row that pairs a name with a checkbox. A row shows as checked
 * unless its config is "0". A tap on the checkbox goes to AlarmReceiveSettingActivity.onAlarmClick
 * along with the row's entity, position and holder, and that activity sends the change and undoes
 * it if the save fails.
 */
package com.fennovel.app.modules.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.AlarmReceiveEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class AlarmReceiveSettingAdapter extends BaseViewHolderAdapter<AlarmReceiveEntity, AlarmReceiveSettingAdapter.ViewHolder> {

    private AlarmReceiveSettingActivity mActivity;

    public AlarmReceiveSettingAdapter(AlarmReceiveSettingActivity context) {
        super(context, null);
        mActivity = context;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        View convertView = inflater.inflate(R.layout.alarm_receive_setting_item, null);
        return convertView;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int position) {
        ViewHolder holder = new ViewHolder();
        holder.alarmType = (TextView) convertView.findViewById(R.id.alarm_receive_setting_item_tv);
        holder.alarmStatu = (CheckBox) convertView.findViewById(R.id.alarm_receive_setting_item_cb);
        // This text is a placeholder: bindDataToView replaces it with the entity's value on every
        // bind.
        holder.alarmType.setText(mLanguageUtil.getString("common_msg_alarm_text"));
        return holder;
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final AlarmReceiveEntity pEntity, final int position) {
        holder.alarmType.setText(pEntity.getValue());
        // Any config other than "0", including null, shows the row as checked.
        if ("0".equals(pEntity.getAlarmConfig())) {
            holder.alarmStatu.setChecked(false);
        } else {
            holder.alarmStatu.setChecked(true);
        }

        // The listener is set again on every bind, so a reused row view reports its current entity
        // and position rather than the ones from an earlier bind.
        holder.alarmStatu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.onAlarmClick(pEntity, position, holder);
            }
        });
    }

    public void setAlarmConfig(int index, String pAlarmConfig) {
        // Changes only the entity stored in the list. The row shows the new config the next time
        // it is bound.
        mDatas.get(index).setAlarmConfig(pAlarmConfig);
    }

    class ViewHolder {
        TextView alarmType;
        CheckBox alarmStatu;
    }
}
