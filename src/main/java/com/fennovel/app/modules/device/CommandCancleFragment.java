/*
 * Lists the command log entries requested with "4" as the fourth query argument, the same value a
 * successful cancel writes into isExecute in the full list. The view setup matches the full list,
 * except that it keeps no running total of rows. onEventMainThread accepts only query replies
 * whose caller is this fragment's getNetData. It passes each page, or the failure, to the base
 * class and then finishes the pull-to-refresh.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.device.adapter.CommandAllAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 取消命令
 */
public class CommandCancleFragment extends BaseCommandFragment
{
	private CommandAllAdapter mCommandAllAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);
	
		mCommandAllAdapter = new CommandAllAdapter(getActivity(), null);
		
		mLogList    = new ArrayList<QueryInstructionLogResult>();
		mPageHelper = new PageHelper();
		mPageHelper.setOnPageHelperListener(this);
		
		mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
		mLoadingView.setNetworkRetryListener(this);
		
		mRefreshView = (PullToRefreshListView) view.findViewById(R.id.common_listview);
		mRefreshView.getRefreshableView().setDividerHeight(16);
		mRefreshView.setAdapter(mCommandAllAdapter);
		mRefreshView.setOnRefreshListener(this);
		
		return view;
	}
	
	@Override
	public void onEventMainThread(EventBusModel data)
	{
		super.onEventMainThread(data);
		
		if(data.flag.equals(C.message.getSuccessFlag("QueryInstructionLog")) &&
		   data.caller.equals("CommandCancleFragment.getNetData"))
		{
			PackageModel packageModel = data.getData();
			
			if(packageModel.code == 0)
			{
				if(!packageModel.isNullRecord)
				{
					// mLogList is replaced by each page rather than extended; this fragment keeps
					// no other list of earlier pages.
					mLogList =(ArrayList<QueryInstructionLogResult>) packageModel.getData();
					doOnSucc(mCommandAllAdapter);
				}
				else doOnFail(packageModel);
			}
			else doOnFail(packageModel);
			mRefreshView.onRefreshComplete();
		}
		else if(data.flag.equals(C.message.getFailureFlag("QueryInstructionLog")) &&
				data.caller.equals("CommandCancleFragment.getNetData"))
		{
			mRefreshView.onRefreshComplete();
			doOnFail(null);
		}
	}
	
	@Override
	public void getNetData(String pageIndex, String pageSize)
	{
		// The fourth argument, "4", is what separates this request from the full list's, which
		// sends an empty string there.
		mSProxy.Method("QueryInstructionLog", "", "", "4", pageIndex, pageSize);
	}
}
