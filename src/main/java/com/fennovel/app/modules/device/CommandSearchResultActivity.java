/*
 * Runs the command log query for one keyword, shows the paged results and lets rows be cancelled.
 * onCreate registers on EventBus, reads "keyword", wires the views and starts page one. PageHelper
 * calls back onNextPage, which sends the request. onEventMainThread routes tagged replies to
 * doOnSucc or doOnFail, which update the list and report the page to PageHelper. Pull-down and
 * network retry restart at page one, pull-up asks for the next page, and onDestroy unregisters
 * from EventBus.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.adapter.SearchCommandAllAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 搜索结果
 */
@ContentView(R.layout.command_list_item_fragment)
public class CommandSearchResultActivity extends BaseActivity implements PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener, PullToRefreshBase.OnRefreshListener2
{
	@ViewInject(R.id.common_listview)
	PullToRefreshListView mRefreshView;
	
	@ViewInject(R.id.common_loadingview)
	LoadingView mLoadingView;
	
	private SearchCommandAllAdapter mCommandAllAdapter;
	private EditText mSearch_tv;
	
	private String mKeyword;
	private PageHelper mHelper;
	/**
	 * Row index in the adapter that a successful cancel marks as "4"; it must be set before the
	 * cancel request is sent.
	 */
	public static int itemPosition;
	private ArrayList<QueryInstructionLogResult> mLogList = new ArrayList<QueryInstructionLogResult>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registering happens before initView starts the first request, so this activity is
		// already listening when the reply event arrives.
		EventBus.getDefault().register(this);
		
		mKeyword = getIntent().getStringExtra("keyword");
		
		initNav();
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView()
	{
		mHelper = new PageHelper();
		mHelper.setOnPageHelperListener(this);
		mLoadingView.setNetworkRetryListener(this);
		
		mCommandAllAdapter = new SearchCommandAllAdapter(this);
		mRefreshView.setAdapter(mCommandAllAdapter);
		// BOTH enables pull-down (reload from page one) and pull-up (next page) on the same list.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.getRefreshableView().setDividerHeight(16);
		
		// Reset followed by nextPage is the sequence used for every first-page load here: start,
		// retry and pull-down.
		mHelper.reset();
		mHelper.nextPage();
	}
	
	private void initNav()
	{
		findViewById(R.id.common_search_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		mSearch_tv = (EditText) findViewById(R.id.common_search_et);
		mSearch_tv.setHint(mKeyword);
		// Tapping the search box, like the back button, finishes this activity instead of editing
		// the keyword here.
		mSearch_tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	public void onEventMainThread(EventBusModel data)
	{
		if(data.flag.equals(C.message.getSuccessFlag("QueryInstructionLog")) &&
		   data.caller.equals("CommandSearchResultActivity.getNetData"))
		{
			PackageModel packageModel = data.getData();
			
			if(packageModel.code == 0)
			{
				if(!packageModel.isNullRecord)
				{
					// mLogList holds the current page; the adapter holds the rows of all loaded
					// pages, which cancel results index into with itemPosition.
					mLogList = (ArrayList<QueryInstructionLogResult>) packageModel.getData();
					doOnSucc(mCommandAllAdapter);
				}
				else doOnFail(packageModel);
			} else doOnFail(packageModel); mRefreshView.onRefreshComplete();
		}
		else if(data.flag.equals(C.message.getFailureFlag("QueryInstructionLog")) &&
				data.caller.equals("CommandSearchResultActivity.getNetData"))
		{
			mRefreshView.onRefreshComplete();
			doOnFail(null);
		}
		
		if(data.flag.equals(C.message.getSuccessFlag("CancelInstruction")) && data.caller.startsWith("SearchCommandAllAdapter"))
		{
			if(data.getCode() == 0)
			{
				showToast(getString(R.string.cancle_suss));
				// The row is changed in place through the adapter and redrawn; it is not reloaded
				// from the server.
				mCommandAllAdapter.getItem(itemPosition).isExecute = "4";
				mCommandAllAdapter.notifyDataSetChanged();
			}
			else if (data.getCode() == 100001) showToast(RetCode.getCodeMsg(this,data.getCode()));
			else showToast(getString(R.string.cancle_fail));
		}
		else if(data.flag.equals(C.message.getFailureFlag("CancelInstruction")) && data.caller.startsWith("SearchCommandAllAdapter"))
		{
			showToast(getString(R.string.cancle_fail));
		}
	}
	
	
	public void getNetData(String pageIndex, String pageSize)
	{
		mSProxy.Method("QueryInstructionLog", mKeyword, "", "", pageIndex, pageSize);
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onNextPage(int pageIndex, int pageSize)
	{
		// PageHelper passes integers and the request takes strings, e.g. page 2 of size 10 sends
		// "2" and "10".
		getNetData(pageIndex+"", pageSize+"");
	}
	
	@Override
	public void onNetworkRetryEvent()
	{
		mHelper.reset();
		mHelper.nextPage();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshBase)
	{
		mHelper.reset();
		mHelper.nextPage();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshBase)
	{
		// With no further page, no request is sent and no reply will end the pull, so the refresh
		// is completed here.
		if(!mHelper.hasNextPage())
		{
			showToast(getString(R.string.data_nomore));
			mRefreshView.onRefreshComplete();
		}
		else mHelper.nextPage();
	}
	
	protected void doOnSucc(BaseViewHolderAdapter adapter)
	{
		// Page 1 replaces the rows and later pages append. For example, a first page of 0 rows
		// shows the no-result view and leaves the adapter as it was.
		if(mHelper.getCurPageIdx() == 1)
		{
			if(mLogList.size() == 0)
			{
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.showNoResultData();
			}
			else
			{
				adapter.setData(mLogList);
				mLoadingView.setVisibility(View.GONE);
			}
		}
		else adapter.addData(mLogList);
		// Reports this page's row count to PageHelper on every branch, including an empty first
		// page.
		mHelper.pageDone(mLogList.size());
	}
	
	protected void doOnFail(PackageModel data)
	{
		// On the first page a failure shows the loading view: null data means the request itself
		// failed, and anything else shows no results. Later pages keep their rows and only show a
		// toast.
		if(mHelper.getCurPageIdx() == 1)
		{
			mLoadingView.setVisibility(View.VISIBLE);
			
			if (data == null) mLoadingView.showNetworkError();
			else mLoadingView.showNoResultData();
		}
		else
		{
			if (data == null) showToast(getString(R.string.common_network_error1));
			else if(data.code == 0) showToast(getString(R.string.data_nomore));
			else showToast(RetCode.getCodeMsg(this,data.code));
		}
		// pageFail runs on every branch, so PageHelper learns of the failed page whichever message
		// was shown.
		mHelper.pageFail();
	}

	@Override
	public void initNavigationBar() {}
}
