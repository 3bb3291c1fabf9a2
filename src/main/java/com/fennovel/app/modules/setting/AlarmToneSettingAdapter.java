/*
 * Binds each AlarmToneEntity's display name to a single-text row. The text color marks whether the
 * tone is checked, with one fixed color for checked entries and another for unchecked ones. The
 * color is set on both branches every time, so a reused row never keeps the previous entry's
 * color.
 */
package com.fennovel.app.modules.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.AlarmToneEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class AlarmToneSettingAdapter extends
BaseViewHolderAdapter<AlarmToneEntity, AlarmToneSettingAdapter.ViewHolder>
{
	private Context mContext;

	public AlarmToneSettingAdapter(Context context) {
		super(context, null);
		mContext = context;
	}

	@Override
	public View createItemView(LayoutInflater inflater, int viewType) {
		View convertView = inflater.inflate(R.layout.alarm_tone_setting_list_item, null);

		return convertView;
	}

	@Override
	public ViewHolder createAndBindViewHolder(View convertView, int position) {
		ViewHolder holder = new ViewHolder();
		holder.alarmTone = (TextView)convertView.findViewById(R.id.alarm_tone_name);

		return holder;
	}

	@Override
	public void bindDataToView(ViewHolder holder, AlarmToneEntity pProductInfo,
			int position) {
		holder.alarmTone.setText(pProductInfo.getPromptToneShowName());
		if(pProductInfo.isChecked())
		{
			holder.alarmTone.setTextColor(Color.parseColor("#3e99ff"));
		}
		else
		{
			holder.alarmTone.setTextColor(Color.parseColor("#7d7d7d"));
		}
	}

	class ViewHolder {
		TextView alarmTone;
	}

}
