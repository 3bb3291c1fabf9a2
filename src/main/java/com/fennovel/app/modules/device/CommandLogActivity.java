/*
 * Hosts the online and offline command log lists under two radio buttons, plus a search box.
 * initView adds the online fragment at once and adds the offline one only on its first selection,
 * guarded by isFrist. Later clicks hide one fragment and show the other in a single transaction. A
 * search from the keyboard's search action or the search button closes the keyboard and opens
 * CommandSearchResultActivity with the trimmed text as "keyword".
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 命令日志
 */
@ContentView(R.layout.command_log_activity)
public class CommandLogActivity extends BaseActivity
{
	@ViewInject(R.id.device_command_log_btn)
	private RadioButton mOnlineLog;
	
	@ViewInject(R.id.device_command_off_btn)
	private RadioButton mOfflineLog;
	
	@ViewInject(R.id.common_search_text)
	EditText mSearch;
	
	private MineCommandFragmentOnline  mFragmentOnline;
	private MineCommandFragmentOffline mFragmentOffline;
	/**
	 * True until the offline fragment has been added; it stops later clicks from adding the
	 * fragment to the container again.
	 */
	private boolean isFrist = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injects the @ViewInject fields and binds the @OnClick handler; initView uses the
		// injected views, so it must run after this.
		ViewUtils.inject(this);
		initView();
	}

	private void initView()
	{
		mSearch.setHint(mLanguageUtil.getString("common_input_imei"));
		mOnlineLog.setChecked(true);
		mOnlineLog.setText(mLanguageUtil.getString("device_command_log_text"));
		mOfflineLog.setText(mLanguageUtil.getString("device_command_off_text"));
		
		mFragmentOnline  = new MineCommandFragmentOnline();
		mFragmentOffline = new MineCommandFragmentOffline();
		
		FragmentTransaction mFragTransaction = getSupportFragmentManager().beginTransaction();
		mFragTransaction.add(R.id.command_frame_layout,mFragmentOnline,"online");
		mFragTransaction.commit();
		
		mOnlineLog.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FragmentTransaction mFragTransaction = getSupportFragmentManager().beginTransaction();
				mFragTransaction.hide(mFragmentOffline);
				mFragTransaction.show(mFragmentOnline);
				mFragTransaction.commit();
			}
		});
		
		mOfflineLog.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FragmentTransaction mFragTransaction = getSupportFragmentManager().beginTransaction();
				mFragTransaction.hide(mFragmentOnline);
				
				// Adding on first show delays creating the offline list until it is opened.
				if(isFrist)
				{
					mFragTransaction.add(R.id.command_frame_layout, mFragmentOffline, "offline");
					isFrist = false;
				}
				
				mFragTransaction.show(mFragmentOffline);
				mFragTransaction.commit();
			}
		});
		
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event)
			{
				if(actionId == EditorInfo.IME_ACTION_SEARCH) search();
				// Returning false leaves the editor action unconsumed, so default handling still
				// runs after the search.
				return false;
			}
		});
	}
	
	@OnClick({R.id.common_search_back, R.id.common_search_button})
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.common_search_back: finish(); break;
		
		case R.id.common_search_button:
			search();
			break;
		}
	}
	
	private void search()
	{
		KeyBoardUtils.closeKeybord(mSearch, this);
		// An empty box still starts a search, with an empty keyword.
		String text = mSearch.getText().toString().trim();
		Intent it = new Intent(CommandLogActivity.this,CommandSearchResultActivity.class);
		it.putExtra("keyword", text);
		startActivity(it);
	}
	
	@Override
	public void initNavigationBar() {}
}
