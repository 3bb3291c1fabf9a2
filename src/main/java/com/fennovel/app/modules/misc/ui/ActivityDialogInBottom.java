/*
 * Shows a bottom menu sheet that lists the strings passed in the "menulist" extra and closes on
 * the first tap. Tapping a row returns its position with RESULT_OK, while the cancel button or a
 * touch outside the list closes the sheet without a result. Every close path goes through the
 * overridden finish, which attaches the exit animation to the list before the activity ends.
 */
package com.fennovel.app.modules.misc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

import java.util.List;

public class ActivityDialogInBottom extends BaseActivity{
	private List<String> mMenuList
							;

	private ListView mMenuListview;
	private TextView mCancleButton;
	private DialogMenuAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.misc_ui_dialog_bottom_page);
		this.mMenuList=getIntent().getStringArrayListExtra("menulist");
		this.mCancleButton=(TextView)findViewById(R.id.misc_ui_bt_dialogbotoom_cancle);
		this.mCancleButton.setText(mLanguageUtil.getString("common_cancel_text"));
		this.mMenuListview=(ListView)findViewById(R.id.misc_ui_list_dialogbotoom_menu);
		this.mCancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityDialogInBottom.this.finish();
			}
		});
		// No ImageHelper is passed because the rows show only text.
		this.mAdapter=new DialogMenuAdapter(this,null);
		this.mAdapter.setData(mMenuList);
		this.mMenuListview.setAdapter(this.mAdapter);
		// setAnimation attaches the enter animation to the list so it runs when the list is next
		// drawn, rather than starting it at once.
		Animation animation=AnimationUtils.loadAnimation(this,R.anim.misc_in);
		this.mMenuListview.setAnimation(animation);
		this.mMenuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.putExtra("dialogPosition", position);
				// Callers checking RESULT_OK receive "dialogPosition" as the zero-based index of the
				// tapped row.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	public void initNavigationBar() {
		
	}
	
	@Override
	public void finish() {
		// This runs for the cancel button, a row tap and an outside touch alike. It reads
		// mMenuListview, so it relies on onCreate having already set the list.
		Animation animation=AnimationUtils.loadAnimation(this, R.anim.misc_out);
		this.mMenuListview.setAnimation(animation);
		super.finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only sees touches that no child view consumed. A press that lands outside
		// the list closes the sheet and is consumed, and anything else goes to the default
		// handling.
		if ((event.getAction()==MotionEvent.ACTION_DOWN)&&(isOutOfBounds(this, event))) {
			this.finish();
			return true;
		}else{
			return super.onTouchEvent(event);
		}
	}
	
	/**
	 * Converts the touch point to whole pixels and compares it with the list's width and height.
	 * Example: with a 720x400 list, a press at (100, 500) has y > 400 and counts as outside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
        final int y = (int) event.getY();
        final boolean slop = x>this.mMenuListview.getWidth()||y>this.mMenuListview.getHeight();
        return slop;
	}
	
	/**
	 * Caches the row's text view so binding skips repeated lookups.
	 */
	private class ViewHoder{
		TextView vTV;
	}
	
	
	/**
	 * Inflates the shared menu row layout for each item and puts the item's string into its text
	 * view.
	 */
	public class DialogMenuAdapter extends BaseViewHolderAdapter<String, ViewHoder>{

		public DialogMenuAdapter(Context context, ImageHelper imageHelper) {
			super(context, imageHelper);
		}

		@Override
		public View createItemView(LayoutInflater layoutInflater, int position) {
			return ActivityDialogInBottom.this.getLayout(R.layout.misc_ui_dialog_bottom_item);
		}

		@Override
		public ViewHoder createAndBindViewHolder(View convertView, int position) {
			ViewHoder holder=new ViewHoder();
			holder.vTV=(TextView)convertView.findViewById(R.id.misc_ui_bt_dialogbotoom_item_menuitem);
			return holder;
		}

		@Override
		public void bindDataToView(ViewHoder holder, String data, int position) {
			holder.vTV.setText(data);
		}
		
	}

}
