/*
 * Shows the strings from the "selectList" extra as a checkable list. It tracks the checked rows in
 * mCheckMap as position-to-string pairs. Commit wraps that map in a SerializableMap under
 * "selectListResult" and returns it with RESULT_OK, and back closes without a result. The
 * check-all button switches between selecting every row and clearing them all, and each bind reads
 * the map so the checkboxes follow it.
 */
package com.fennovel.app.modules.misc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.SerializableMap;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectListActivity extends BaseActivity implements View.OnClickListener{
	private TextView mBack
						,mCommit;
	private ListView mListView;
	private SelectListAdapter mAdapter;
	private Button mCheckAll;
	private List<String> mList;
	/**
	 * Records only the check-all button's last action, not manual checks. Example: after
	 * check-all, unchecking one row and pressing the button again clears every row.
	 */
	private boolean mIsAll=false;
	/**
	 * Keyed by row position, so each row appears at most once; a HashMap keeps no position order.
	 */
	private Map<Integer, String> mCheckMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.misc_ui_select_list_page);
 		mList=getIntent().getStringArrayListExtra("selectList");
 		mCheckMap=new HashMap<Integer, String>();
		mBack=(TextView)findViewById(R.id.misc_ui_selectlist_title_back);
		mCommit=(TextView)findViewById(R.id.misc_ui_text_selectlist_title_commit);
		mCheckAll=(Button)findViewById(R.id.misc_ui_selectlist_checkall);
		mListView=(ListView)findViewById(R.id.misc_ui_select_list);
		mBack.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		mCheckAll.setOnClickListener(this);
		mAdapter=new SelectListAdapter(this, null);
		mAdapter.addData(mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.misc_ui_selectlist_title_back:
				this.finish();
				break;
			case R.id.misc_ui_text_selectlist_title_commit:
					SerializableMap data=new SerializableMap();
					data.setMap(mCheckMap);
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putSerializable("selectListResult", data);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				break;
			case R.id.misc_ui_selectlist_checkall:
					// Toggles the select-all state, adds or removes every row in the map, and redraws.
					if (mIsAll) {
						mIsAll=false;
						// Clearing the map also drops checks made by hand.
						mCheckMap.clear();
					}else {
						mIsAll=true;
						// For a three-row list this puts keys 0, 1 and 2; putting a key again only
						// overwrites the same string.
						for (int i = 0; i < mList.size(); i++) mCheckMap.put(i, mList.get(i));
					}
					// Rebinding makes every visible checkbox reread the map.
					mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	@Override
	public void initNavigationBar() {
		
	}
	
	/**
	 * Caches the row's label and checkbox for binding.
	 */
	private class ViewHoder{
		TextView vTv;
		CheckBox vCb;
	}
	
	public class SelectListAdapter extends BaseViewHolderAdapter<String, ViewHoder>{

		public SelectListAdapter(Context context, ImageHelper imageHelper) {
			super(context, imageHelper);
		}

		@Override
		public View createItemView(LayoutInflater layoutInflater, int position) {
			return SelectListActivity.this.getLayout(R.layout.misc_ui_select_list_item);
		}

		@Override
		public ViewHoder createAndBindViewHolder(View convertView, int position) {
			ViewHoder vh=new ViewHoder();
			vh.vTv=(TextView)convertView.findViewById(R.id.misc_ui_text_selectlist_item);
			vh.vCb=(CheckBox)convertView.findViewById(R.id.misc_ui_box_selectlist_item);
			return vh;
		}

		@Override
		public void bindDataToView(ViewHoder holder, String data, final int position) {
			// The label is read from mList by position, not from the data argument.
			holder.vTv.setText(mList.get(position));
			// Checked state comes from the map, so a row scrolled back into view keeps a single
			// manual check.
			holder.vCb.setOnCheckedChangeListener(null);
			holder.vCb.setChecked(mCheckMap.containsKey(position));
			// The previous row's listener is cleared before setChecked, so resetting a recycled
			// checkbox here does not touch the map.
			holder.vCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The listener's position is fixed when the row is bound. Checking adds that
					// row only if it is absent, and unchecking removes it only if it is present.
					if(isChecked){
						if (!mCheckMap.containsKey(position)) mCheckMap.put(position, mList.get(position));
					}else {
						if (mCheckMap.containsKey(position)) mCheckMap.remove(position);
					}
				}
			});;
		}
		
	}
}
