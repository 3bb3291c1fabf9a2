/*
 * Lists alarm types as rows, each with a text and a check icon. The text comes from the entity's
 * value. The icon is checked only when the entity's alarm config is "1". The single-argument
 * constructor passes a null image helper to the base adapter.
 */
package com.fennovel.app.modules.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class FillAdapter extends BaseViewHolderAdapter<AlarmTypeEntity, FillAdapter.ViewHolder> {

    public FillAdapter(Context context){
   	    this(context, null);
   }

    public FillAdapter(Context context, ImageHelper imageHelper){
   	    super(context, imageHelper);
   }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        View convertView = inflater.inflate(R.layout.fill_item, null);
        return convertView;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int position) {
        ViewHolder viewHolder  = new ViewHolder();
        viewHolder.tv = (TextView) convertView.findViewById(R.id.fill_item_text);
        viewHolder.iv = (ImageView) convertView.findViewById(R.id.fill_item_iv);
        return viewHolder;
    }

    @Override
    public void bindDataToView(ViewHolder viewHolder, AlarmTypeEntity alarmTypeEntity, int position) {
        viewHolder.tv.setText(alarmTypeEntity.getValue());
        // The comparison is written as "1".equals(...) so a null config does not throw and falls
        // to the unchecked icon, as does any value other than "1".
        if("1".equals(alarmTypeEntity.getAlarmConfig())){
            viewHolder.iv.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.password_choose_icon));
        }else{
            viewHolder.iv.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.password_unchecked_icon));
        }
    }

    /**
     * Caches the row's text and icon views, found once when the holder is created.
     */
    class ViewHolder {
        TextView tv;
        ImageView iv;
    }

}
