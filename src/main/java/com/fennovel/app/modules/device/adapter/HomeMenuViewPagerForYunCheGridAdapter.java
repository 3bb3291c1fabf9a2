/*
 * Shows one page of CmdBean commands as icon-and-name cells in a GridView, for use as a single
 * page of a pager. The page number and page size map each local grid position onto the shared full
 * list. Each cell is as tall as the whole grid minus a small margin, so a page shows one row.
 * Cells are recycled through a ViewHolder kept in the view tag.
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
import com.fennovel.app.yunche.entity.CmdBean;

import java.util.List;

public class HomeMenuViewPagerForYunCheGridAdapter extends BaseAdapter {
    private GridView mGridView;
    private List<CmdBean> mDatas;
    private LayoutInflater mInflater;
    Context mContext;
    /**
     * Zero-based page number; together with pageSize it gives this page's first index in mDatas.
     */
    private int curIndex;
    private int pageSize;
    public static final String NAME = "text";
    public static final String ICON = "icon";

    public HomeMenuViewPagerForYunCheGridAdapter(List<CmdBean> d, Context c, GridView gv, int page, int pageSize) {
        mDatas = d;
        mContext = c;
        mGridView = gv;
        this.curIndex = page;
        this.pageSize = pageSize;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Returns a full page when more items lie beyond this page, otherwise the remainder. With
        // 10 items and a pageSize of 8, page 0 gives 8, because 10 > 8, and page 1 gives 10 - 8 =
        // 2. A page past the end would give a negative count.
        return mDatas.size() > ((curIndex + 1) * pageSize) ? pageSize : (mDatas.size() - (curIndex) * pageSize);
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute index in the full list, not the local position. For example, page
        // 1 position 0 with a pageSize of 8 gives 8.
        return position + curIndex * pageSize;
    }

    public void clear() {
        mDatas.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int heightDp = 5;
        // Takes the value Functions.px2dip returns for 5 and subtracts it from the cell height
        // below.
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
            // Unlike the first-creation branch, recycled cells get a new height too, so a cell
            // follows any change in the grid's height since it was inflated.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (mGridView.getHeight() / 1) - height);
            convertView.setLayoutParams(lp);
        }
        // Each CmdBean supplies a display name and a drawable resource id, both read at the
        // absolute index.
        holder.mMenuName.setText(mDatas.get(position + curIndex * pageSize).name);
        holder.mMenuIcon.setImageResource(mDatas.get(position + curIndex * pageSize).icon);
        return convertView;
    }

    class ViewHolder {
        TextView mMenuName;
        ImageView mMenuIcon;
    }
}
