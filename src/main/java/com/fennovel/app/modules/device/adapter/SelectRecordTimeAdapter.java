package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.app.views.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * Wheel of record durations. The row of the current item is drawn at maxSize, the others at
 * minSize; every row view made is kept in getTestViews() so the screen can resize them when the
 * wheel stops on another item.
 */
public class SelectRecordTimeAdapter extends AbstractWheelTextAdapter {

	private ArrayList<String> mList;
	private ArrayList<View> mTextViews = new ArrayList<View>();
	private int mCurrentItem;
	private int mMaxSize;
	private int mMinSize;

	public SelectRecordTimeAdapter(Context context, ArrayList<String> list, int currentItem,
			int maxSize, int minSize) {
		super(context);
		mList = list;
		mCurrentItem = currentItem;
		mMaxSize = maxSize;
		mMinSize = minSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getItem(index, convertView, parent);
		// The size is set only on a new row; the wheel asks for its rows on every draw, and the
		// screen's own resizing must not be undone then.
		if (convertView == null) {
			mTextViews.add(view);
			view.setTextSize(index == mCurrentItem ? mMaxSize : mMinSize);
		}
		return view;
	}

	@Override
	public int getItemsCount() {
		return mList.size();
	}

	/**
	 * The shown text is the name followed by getType(), so removing getType() from a row's text
	 * gives the name back.
	 */
	@Override
	public CharSequence getItemText(int index) {
		return mList.get(index) + getType();
	}

	public ArrayList<View> getTestViews() {
		return mTextViews;
	}

	/**
	 * The unit appended to each name; the names from the server already carry theirs ("30秒").
	 */
	public String getType() {
		return "";
	}
}
