/*
 * Shows every command log entry in a pull-to-refresh list and lets rows be cancelled. onCreateView
 * builds the adapter, page lists, PageHelper and views, and registers this fragment as their
 * listener. getNetData asks for a page with no status filter. onEventMainThread handles only
 * replies tagged with this fragment's caller, hands each page to the base class through doOnSucc
 * or doOnFail, and keeps the loaded rows in mSumLogList. Cancel replies from CommandAllAdapter
 * rows mark the row at itemPosition in that list as "4" and push the whole list back to the
 * adapter.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.device.adapter.CommandAllAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 所有的 命令
 */
public class CommandAllFragment extends BaseCommandFragment
{
	private CommandAllAdapter mCommandAllAdapter;
	/**
	 * Static row index into mSumLogList that a successful cancel reply marks; it is shared by all
	 * instances, and this class only reads it, never sets it.
	 */
	public static int itemPosition;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);
		
		// Created with null as its second argument; rows reach it later through doOnSucc or
		// setData.
		mCommandAllAdapter = new CommandAllAdapter(getActivity(), null);
		
		mLogList 	 = new ArrayList<QueryInstructionLogResult>();
		mSumLogList  = new ArrayList<QueryInstructionLogResult>();
		mPageHelper  = new PageHelper();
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
		// The base handler runs first and sees every event. The checks below then filter by flag
		// and caller string, so replies meant for the sibling fragments, which use the same
		// request name, are ignored.
		super.onEventMainThread(data);
		
		if(data.flag.equals(C.message.getSuccessFlag("QueryInstructionLog")) &&
		   data.caller.equals("CommandAllFragment.getNetData"))
		{
			PackageModel packageModel = data.getData();
			
			if(packageModel.code == 0)
			{
				if(!packageModel.isNullRecord)
				{
					mLogList = (ArrayList<QueryInstructionLogResult>) packageModel.getData();
					// Each page is appended here as well as shown, so itemPosition stays valid
					// across pages; the first page starts it again.
					if(mPageHelper.getCurPageIdx() == 1) mSumLogList.clear();
					mSumLogList.addAll(mLogList);
					doOnSucc(mCommandAllAdapter);
				}
				else doOnFail(packageModel);
			}
			else doOnFail(packageModel);
			mRefreshView.onRefreshComplete();
		}
		else if(data.flag.equals(C.message.getFailureFlag("QueryInstructionLog")) &&
				data.caller.equals("CommandAllFragment.getNetData"))
		{
			mRefreshView.onRefreshComplete();
			doOnFail(null);
		}
		
		// Only the cancels sent from this list's rows update it.
		if(data.flag.equals(C.message.getSuccessFlag("CancelInstruction")) && data.caller.startsWith("CommandAllAdapter"))
		{
			if(data.getCode() == 0)
			{
				ToastUtil.showToast(getActivity(), mLanguageUtil.getString("cancle_suss"));
				// The cancelled row is edited in place and the whole accumulated list is handed
				// back, so rows from every loaded page stay shown.
				mSumLogList.get(itemPosition).isExecute = "4";
				mCommandAllAdapter.setData(mSumLogList);
			}
			else if(data.getCode() == 100001)
				ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(),data.getCode()));
			else ToastUtil.showToast(getActivity(), mLanguageUtil.getString("cancle_fail"));
		}
		else if(data.flag.equals(C.message.getFailureFlag("CancelInstruction")) && data.caller.startsWith("CommandAllAdapter"))
		{
			ToastUtil.showToast(getActivity(), mLanguageUtil.getString("cancle_fail"));
		}
	}
	
	@Override
	public void getNetData(String pageIndex, String pageSize)
	{
		mSProxy.Method("QueryInstructionLog", "", "", "", pageIndex, pageSize);
	}
}
