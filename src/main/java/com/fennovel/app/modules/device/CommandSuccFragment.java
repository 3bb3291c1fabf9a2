/*
 * Shows a pull-to-refresh list of instruction log entries fetched with the QueryInstructionLog
 * request for a begin/end time range. getNetData sends the request, and the reply comes back as an
 * EventBus event that onEventMainThread filters by flag and caller before handing the list to the
 * base class's doOnSucc or doOnFail. The log list, page helper, loading view and refresh view set
 * up in onCreateView are inherited fields shared with that base class.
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
import com.fennovel.app.modules.device.adapter.CommandAllAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class CommandSuccFragment extends BaseCommandFragment {

		
		private CommandAllAdapter mCommandAllAdapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);
			mCommandAllAdapter=new CommandAllAdapter(getActivity(), null);
			mLogList=new ArrayList<>();
			mPageHelper=new PageHelper();
			mPageHelper.setOnPageHelperListener(this);
			mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
			mLoadingView.setNetworkRetryListener(this);
			mRefreshView = (PullToRefreshListView) view.findViewById(R.id.common_listview);
			// setDividerHeight takes pixels, so the gap between rows is 16 px whatever the screen
			// density.
			mRefreshView.getRefreshableView().setDividerHeight(16);
			mRefreshView.setAdapter(mCommandAllAdapter);
			mRefreshView.setOnRefreshListener(this);
			return view;
		}
		
		@Override
		public void onEventMainThread(EventBusModel event){
			super.onEventMainThread(event);
			// Only replies whose caller is 'CommandSuccFragment.getNetData' are handled, so
			// QueryInstructionLog replies for other callers are ignored.
			if(event.flag.equals(C.message.getSuccessFlag("QueryInstructionLog"))&& event.caller.equals("CommandSuccFragment.getNetData")){
				PackageModel data = event.getData();
				if (data.code == 0) {
					// 有记录
					if (!data.isNullRecord) {
						mLogList=(ArrayList) data.getData();
						doOnSucc(mCommandAllAdapter);
					}
					else {
						doOnFail(data);
					}
				} else {
					// 请求出错
					doOnFail(data);
				}
				// The refresh indicator is released on every success reply, whether records came
				// back or not.
				mRefreshView.onRefreshComplete();
			}else if(event.flag.equals(C.message.getFailureFlag("QueryInstructionLog"))&& event.caller.equals("CommandSuccFragment.getNetData")){
				mRefreshView.onRefreshComplete();//控制放开listview
				mPageHelper.pageFail();
				mLoadingView.setVisibility(View.GONE);
				// The full-screen network error appears only when the first page failed; a failed
				// later page leaves the existing list visible.
				if (mPageHelper.getCurPageIdx() == 1) {
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.showNetworkError();
				}
			}
		}

		@Override
		public void getNetData(String beginTime, String endTime) {
			mSProxy.Method("QueryInstructionLog", "", "", "1", beginTime, endTime);
		}
	}
