/*
 * Shows a set number of identical photo cells in four columns, each as tall as a quarter of the
 * screen width, and measures to the full height of its content. setItemCount stores the count and
 * reattaches the adapter so the grid rebuilds.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;

public class PhotographView extends GridView {

    private int itemCount = 0;
    /**
     * Items carry no data, and every getView call inflates a new cell rather than reusing
     * convertView.
     */
    BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.frame_photograph_item_layout, null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, Functions.getScreenWidth(getContext()) / 4);
            itemView.setLayoutParams(layoutParams);
            return itemView;
        }
    };

    public PhotographView(Context context) {
        super(context);
        setNumColumns(4);
    }

    public PhotographView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        setAdapter(baseAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height lets the grid measure every row instead of scrolling. The
        // value is shifted right by two because a MeasureSpec keeps its mode in the top two bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
