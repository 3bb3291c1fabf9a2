/*
 * Shows one page of icon-and-label menu cells in a GridView, taken from a shared list of maps.
 * Each map must hold a String label under NAME and an Integer drawable resource id under ICON. The
 * page number and page size map each local grid position onto the full list. Each cell is as tall
 * as the whole grid minus a small margin, so a page is one row. Cells are recycled through a
 * ViewHolder kept in the view tag.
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
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;

import java.util.HashMap;
import java.util.List;

public class HomeMenuViewPagerGridAdapter extends BaseAdapter {
    private GridView mGridView;
    private List<HashMap<String, Object>> mDatas;
    private LayoutInflater mInflater;
    Context mContext;
    public static final String NAME = "text";
    public static final String ICON = "icon";
    /**
     * Zero-based page number; curIndex * pageSize is the first index of this page in mDatas.
     */
    private int curIndex;
    private int pageSize;

    public HomeMenuViewPagerGridAdapter(List<HashMap<String, Object>> d, Context c, GridView gv, int page, int pageSize) {
        mDatas = d;
        mContext = c;
        mGridView = gv;
        this.curIndex = page;
        this.pageSize = pageSize;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Returns a full page when items remain after this page, otherwise what is left. With 13
        // items and a pageSize of 4, pages 0 to 2 give 4 each and page 3 gives 13 - 12 = 1.
        return mDatas.size() > ((curIndex + 1) * pageSize) ? pageSize : (mDatas.size() - (curIndex) * pageSize);
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute list index. For example, page 2 position 1 with a pageSize of 4
        // gives 9.
        return position + curIndex * pageSize;
    }

    /**
     * Empties the caller's list in place, affecting every page adapter sharing it, and does not
     * notify.
     */
    public void clear() {
        mDatas.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int heightDp = 5;
        int height = Functions.px2dip(mContext, heightDp);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.main_home_foot_grid_item, null);
            holder.mMenuIcon = (ImageView) convertView.findViewById(R.id.main_home_foot_item_img);
            holder.mMenuName = (TextView) convertView.findViewById(R.id.main_home_foot_item_text);
            holder.mMenuName.setText(LanguageUtil.getInstance().getString("home_foot_alarm"));
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (mGridView.getHeight() / 1) - height);
            convertView.setLayoutParams(lp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Recycled cells are resized again, so their height matches the grid's current height
            // minus the margin.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (mGridView.getHeight() / 1) - height);
            convertView.setLayoutParams(lp);
        }
        // The casts throw ClassCastException if a map stores another type under NAME or ICON.
        holder.mMenuName.setText((String) mDatas.get(position + curIndex * pageSize).get(NAME));
        holder.mMenuIcon.setImageResource((Integer) mDatas.get(position + curIndex * pageSize).get(ICON));
        return convertView;
    }

    class ViewHolder {
        TextView mMenuName;
        ImageView mMenuIcon;
    }
}
