/*
 * Shows instruction-log entries with pull-to-refresh and paging, using list, paging and loading
 * state inherited from BaseCommandFragment. getNetData sends a QueryInstructionLog request for a
 * time range. The reply comes back through onEventMainThread, which filters by flag and caller,
 * merges pages into mSumLogList, and passes control to doOnSucc or doOnFail. CancelInstruction
 * replies from the adapter mark the row at the static itemPosition and refresh the list.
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
import com.fennovel.app.modules.device.adapter.CommandListAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 离线指令
 */
public class MineCommandFragmentOffline extends BaseCommandFragment {

    private CommandListAdapter mCommandListAdapter;
    /**
     * Static, so code outside this instance can record which row a cancel applies to; it is read
     * on CancelInstruction success and must be a valid index into mSumLogList.
     */
    public static int itemPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);
        // New lists are made each time the view is created, so a recreated view starts empty.
        mLogList = new ArrayList<>();
        mSumLogList = new ArrayList<>();
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        mRefreshView = (PullToRefreshListView) view.findViewById(R.id.common_listview);
        // setDividerHeight takes pixels, so this is 16 px, not 16 dp.
        mRefreshView.getRefreshableView().setDividerHeight(16);
        mRefreshView.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with no data and shares mSProxy so its rows can send their own
        // requests.
        mCommandListAdapter = new CommandListAdapter(getActivity(),null,mSProxy);
        mRefreshView.setAdapter(mCommandListAdapter);
    }

    @Override
    public void onEventMainThread(EventBusModel event) {
        super.onEventMainThread(event);
        // The refresh indicator stops on every event, related or not, before any flag is checked.
        if(mRefreshView != null) mRefreshView.onRefreshComplete();
        //获取指令日志
        if (event.flag.equals(C.message.getSuccessFlag("QueryInstructionLog"))) {
            // QueryInstructionLog replies from other callers are ignored.
            if(event.caller.equals("MineCommandFragmentOffline.getNetData")) {
                PackageModel model = event.getData();
                if(model.code == 0){
                    // A code-0 reply marked isNullRecord goes to doOnFail, just like an error code
                    // does.
                    if(!model.isNullRecord){
                        mLogList = (ArrayList) model.getData();
                        // Pages are appended; the first page starts mSumLogList again.
                        if (mPageHelper.getCurPageIdx() == 1) mSumLogList.clear();
                        mSumLogList.addAll(mLogList);
                        doOnSucc(mCommandListAdapter);
                    }else {
                        doOnFail(model);
                    }

                }else {
                    doOnFail(model);
                }
                mRefreshView.onRefreshComplete();
            }
        }else if(event.flag.equals(C.message.getFailureFlag("QueryInstructionLog"))){
            if(event.caller.equals("MineCommandFragmentOffline.getNetData")) {
                mRefreshView.onRefreshComplete();
                doOnFail(null);
            }
        }

        // startsWith accepts any caller name that begins with CommandListAdapter.
        if (event.flag.equals(C.message.getSuccessFlag("CancelInstruction")) && event.caller.startsWith("CommandListAdapter")) {
            if (event.getCode() == 0) {
                // The row is set to "4" in place and pushed to the adapter without fetching again;
                // an itemPosition outside the list throws.
                mSumLogList.get(itemPosition).isExecute = "4";
                mCommandListAdapter.setData(mSumLogList);
            } else if (event.getCode() == 100001) {
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(),
                        event.getCode()));
            } else {
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(),
                        event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("CancelInstruction")) && event.caller.startsWith("CommandListAdapter")) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("cancle_fail"));
        }
    }

    @Override
    public void getNetData(String beginTime, String endTime) {
        // The begin and end times are the fifth and sixth arguments; the other arguments are
        // fixed.
        mSProxy.Method("QueryInstructionLog","","1","",beginTime,endTime);
    }

}
