/*
 * Feeds FeedBackType entries to an AdapterView, with one TextView row per entry showing the
 * entry's name. A null list yields zero rows and a null getItem.
 */
package com.fennovel.app.yunche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.yunche.entity.FeedBackType;

import java.util.List;

public class FeedBackTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<FeedBackType> mFeedBackType;
    private int mFlag = 0;

    public FeedBackTypeAdapter(List<FeedBackType> mFeedBackTypes, Context context, int flag) {
        this.mContext = context;
        this.mFeedBackType = mFeedBackTypes;
        this.mFlag = flag;
    }

    @Override
    public int getCount() {
        return mFeedBackType == null ? 0 : mFeedBackType.size();
    }

    @Override
    public Object getItem(int position) {
        return mFeedBackType == null ? null : mFeedBackType.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item_feed_back_type layout must hold a TextView with id tvType, which receives the
        // name.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_feed_back_type, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvType);
        tvName.setText(mFeedBackType.get(position).getName());
        return view;
    }
}
