/*
 * Lists map navigation apps by name and icon so the user can pick one, keeping a ViewHolder in
 * each row's tag.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.MapAppBean;

import java.util.ArrayList;

public class NavigationAppAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<MapAppBean> mDatas = new ArrayList<>();
    class ViewHolder{
        TextView mName;
        ImageView mIcon;
    }
    public NavigationAppAdapter(Context context){
        this.mContext = context;
    }
    /**
     * Stores the caller's list itself, not a copy, so later changes to it show on the next redraw.
     * Passing null makes getCount throw.
     */
    public void setData(ArrayList mDatas){
        this.mDatas = mDatas;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem counts from the start of the list, as getView does.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered. Otherwise the holder saved in
        // its tag is reused, so findViewById runs once per row view.
        if(convertView == null){
            holder = new ViewHolder();
            convertView =  LayoutInflater.from(mContext).inflate(R.layout.navigation_map_app_item,null);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.navigation_list_item_img);
            holder.mName = (TextView) convertView.findViewById(R.id.navigation_list_item_text);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mName.setText(mDatas.get(position).name);
        // drawable is used as a drawable resource id.
        holder.mIcon.setImageResource(mDatas.get(position).drawable);
        return convertView;
    }
}
