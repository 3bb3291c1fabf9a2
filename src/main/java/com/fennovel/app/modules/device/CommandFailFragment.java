/*
 * Lists command log entries fetched with "0" as the fourth query argument, the value that sets
 * this list apart from the full and cancelled ones. Setup and reply handling follow the other
 * command fragments. Only replies whose caller is "CommandFailFragment.getNetData" are handled,
 * each page replaces mLogList before doOnSucc, and empty or failed replies go to doOnFail.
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
 * 失败的命令
 */
public class CommandFailFragment extends BaseCommandFragment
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
		// The base handler runs first. Cancel events are not handled here, so this list does not
		// change after a cancel.
		super.onEventMainThread(data);
		
		if(data.flag.equals(C.message.getSuccessFlag("QueryInstructionLog"))
		   && data.caller.equals("CommandFailFragment.getNetData"))
		{
			PackageModel packageModel = data.getData();
			
			if(packageModel.code == 0)
			{
				if(!packageModel.isNullRecord)
				{
					mLogList = (ArrayList<QueryInstructionLogResult>) packageModel.getData();
					doOnSucc(mCommandAllAdapter);
				}
				else doOnFail(packageModel);
			}
			else doOnFail(packageModel);
			// Runs after both success and failure of a matching reply, so the pull indicator stops
			// even when doOnFail is chosen.
			mRefreshView.onRefreshComplete();
		}
		else if(data.flag.equals(C.message.getFailureFlag("QueryInstructionLog"))
				&& data.caller.equals("CommandFailFragment.getNetData"))
		{
			mRefreshView.onRefreshComplete();
			doOnFail(null);
		}
	}
	
	@Override
	public void getNetData(String pageIndex, String pageSize)
	{
		mSProxy.Method("QueryInstructionLog", "", "", "0", pageIndex, pageSize);
	}
}
