/*
 * Base for list adapters that reuse row views. getView builds a row and its holder only when there
 * is no view to recycle, stores the holder in the view's tag, and then binds the item on every
 * call. Subclasses supply the three hooks and read the shared fields. setData replaces the shared
 * list and addData extends it; both raise needGetWebData before asking the list to redraw.
 */
package com.fennovel.app.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: a row view is made once by createItemView, its holder by
 * createAndBindViewHolder, and each bind goes through bindDataToView.
 */
public abstract class BaseViewHolderAdapter<T, VH> extends BaseAdapter {
    protected Context mCtx;
    protected ImageHelper mImageHelper;
    /**
     * Never null, because it starts empty and setData swaps a null list for an empty one. setData
     * keeps the caller's own list, not a copy, and addData adds to that same list, so the list
     * must be modifiable.
     */
    protected List<T> mDatas = new ArrayList<>();
    protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    /** Row icons fetched from the web, and whether the next bind should fetch them again. */
    protected List<Bitmap> mBitmaps = new ArrayList<>();
    protected boolean needGetWebData = true;

    public BaseViewHolderAdapter(Context context, ImageHelper imageHelper) {
        mCtx = context;
        mImageHelper = imageHelper;
    }

    public abstract View createItemView(LayoutInflater inflater, int position);

    public abstract VH createAndBindViewHolder(View view, int position);

    public abstract void bindDataToView(VH holder, T item, int position);

    public void setData(List<T> list) {
        mDatas = list == null ? new ArrayList<T>() : list;
        // Raised on every data change; nothing here lowers it, which is left to a subclass.
        needGetWebData = true;
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        // A null list adds nothing, but the refetch flag is still raised and the list still
        // redraws.
        if (list != null) {
            mDatas.addAll(list);
        }
        needGetWebData = true;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mDatas;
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
        // The position serves as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        // With no view to recycle, a row is inflated and its holder made once; the tag keeps the
        // holder with the view, so a recycled view skips that work.
        if (convertView == null) {
            convertView = createItemView(LayoutInflater.from(mCtx), position);
            holder = createAndBindViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            // This unchecked cast holds only if every view this adapter hands out got its tag from
            // createAndBindViewHolder.
            holder = (VH) convertView.getTag();
        }
        // Binding runs on both paths, so bindDataToView must set every field it shows; a recycled
        // view still carries its previous row's values.
        bindDataToView(holder, getItem(position), position);
        return convertView;
    }
}
