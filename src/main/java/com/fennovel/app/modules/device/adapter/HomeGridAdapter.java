/*
 * Shows icon-and-label menu cells in a GridView, one cell per map in the list the caller supplies.
 * Each map must hold a String label under NAME and an Integer drawable resource id under ICON.
 * Each cell's height is half the grid's height, so two rows fill the grid. Cells are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

import java.util.HashMap;
import java.util.List;

public class HomeGridAdapter extends BaseAdapter {
    private GridView mGridView;
    /**
     * The caller's list itself, not a copy. clear() empties it for the caller too and does not
     * call notifyDataSetChanged.
     */
    private List<HashMap<String, Object>> mDatas;
    private LayoutInflater mInflater;
    Context mContext;
    public static final String NAME = "text";
    public static final String ICON = "icon";

    public HomeGridAdapter(List<HashMap<String, Object>> d, Context c, GridView gridView) {
        mDatas = d;
        mContext = c;
        mGridView = gridView;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        mDatas.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.main_home_foot_grid_item, null);
            holder.mMenuIcon = (ImageView) convertView.findViewById(R.id.main_home_foot_item_img);
            holder.mMenuName = (TextView) convertView.findViewById(R.id.main_home_foot_item_text);
            holder.mMenuName.setText(LanguageUtil.getInstance().getString("home_foot_alarm"));
            // Height is half the grid's current height; for example, a 600px grid gives 300px
            // cells. It is set only when a cell is first inflated, so recycled cells keep the
            // height from that moment.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (mGridView.getHeight() / 2));
            convertView.setLayoutParams(lp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The casts throw ClassCastException if a map stores another type under NAME or ICON.
        holder.mMenuName.setText((String) mDatas.get(position).get(NAME));
        holder.mMenuIcon.setImageResource((Integer) mDatas.get(position).get(ICON));
        return convertView;
    }

    class ViewHolder {
        TextView mMenuName;
        ImageView mMenuIcon;
    }
}
