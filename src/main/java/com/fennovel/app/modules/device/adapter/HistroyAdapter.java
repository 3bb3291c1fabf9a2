/*
 * Shows a list of strings with the platform's single-line item layout, in reverse order so the
 * last string added appears at the top.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HistroyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list = new ArrayList<String>();

    public HistroyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself, so later changes to it appear after the next
     * notifyDataSetChanged.
     */
    public void setData(ArrayList list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    // newest entry first
    @Override
    public Object getItem(int position) {
        // Example: with three entries, position 0 maps to index 2 and position 2 to index 0.
        return list.get(list.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call; convertView is not reused.
        convertView = View.inflate(context,
                android.R.layout.simple_list_item_1, null);
        TextView textView = (TextView) convertView
                .findViewById(android.R.id.text1);
        textView.setText(list.get(list.size() - 1 - position));
        return convertView;
    }

}
