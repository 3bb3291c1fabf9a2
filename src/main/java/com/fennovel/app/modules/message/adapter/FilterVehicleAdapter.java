/*
 * Lists vehicles as rows, each showing the vehicle name and a check icon. The icon is checked only
 * when the vehicle's set flag equals "1". Rows use the fill_item2 layout but share the same child
 * view ids as the alarm-type list. The single-argument constructor passes a null image helper.
 */
package com.fennovel.app.modules.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.FilterVehicleInfo;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class FilterVehicleAdapter extends BaseViewHolderAdapter<FilterVehicleInfo, FilterVehicleAdapter.ViewHolder> {

    public FilterVehicleAdapter(Context context){
   	    this(context, null);
   }

    public FilterVehicleAdapter(Context context, ImageHelper imageHelper){
   	    super(context, imageHelper);
   }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        View convertView = inflater.inflate(R.layout.fill_item2, null);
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
    public void bindDataToView(ViewHolder viewHolder, FilterVehicleInfo filterVehicleInfo, int position) {
        viewHolder.tv.setText(filterVehicleInfo.getVehicleName());
        // A null flag or any value other than "1" gives the unchecked icon. The icon is set on
        // every bind, so reused rows never keep the previous vehicle's state.
        if("1".equals(filterVehicleInfo.getSetFlag())){
            viewHolder.iv.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.password_choose_icon));
        }else{
            viewHolder.iv.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.password_unchecked_icon));
        }
    }

    /**
     * Caches the row's name and icon views so each bind reuses them.
     */
    class ViewHolder {
        TextView tv;
        ImageView iv;
    }

}
