/*
 * Base adapter using the view-holder pattern: subclasses supply createViewHolder and bind, and
 * getView does the rest. A row view is inflated only when the list offers no recycled view, and
 * its holder is stored in the view's tag for reuse. Items are read straight from the list
 * reference given to the constructor, and each item id is its position.
 */
package com.fennovel.app.modules.misc.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennovel.app.modules.BaseActivity;

import java.util.List;

public abstract class JMImageBaseAdapter<T, VIEW_HOLDER> extends BaseAdapter {
    protected List<T> mDatas;
    protected BaseActivity mContext;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;

    public JMImageBaseAdapter(BaseActivity context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract VIEW_HOLDER createViewHolder(View view);

    public abstract void bind(VIEW_HOLDER viewholder, T data);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VIEW_HOLDER holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row is not attached here. The ListView or
            // GridView attaches it after getView returns.
            convertView = mInflater.inflate(mItemLayoutId, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Unchecked cast that relies on every recycled view having been tagged on the branch
            // above.
            holder = (VIEW_HOLDER) convertView.getTag();
        }
        bind(holder, getItem(position));
        return convertView;
    }

    /**
     * Hands the path and target view to the activity's image loader helper, and does nothing for a
     * null path.
     */
    public void loadImage(ImageView imageView, String url) {
        if (url == null || url.trim().length() < 0) return;
        mContext.getImageLoaderHelper().loadImage(url, imageView);
    }
}
