/*
 * Lets the user pick devices from an organization tree, shown as groups in an ExpandableListView,
 * with each group's devices loaded from the server the first time it is expanded and cached in
 * mChildMap. A keyword search replaces the tree with groups that already carry their matching
 * devices and expands them all, while an empty search reloads the plain group list and clears the
 * cache. Selection state lives in DeviceAddedExAdapter; on save the choice is either sent as a
 * SaveGeoAlarmSet request when a GEOBean came with the intent, or returned to the caller with
 * result code 99. Server replies arrive through onEventMainThread on the EventBus, and the loading
 * view switches between progress, empty and network-error states to match.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceAddedExAdapter;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加设备
 */

@ContentView(R.layout.device_added_activity)
public class DeviceAddedActivity extends BaseActivity implements LoadingView.onNetworkRetryListener{

    /**
     * Both this field and mSelectAll are bound to the same checkbox id; this one is only used to
     * set its initial label.
     */
    @ViewInject(R.id.device_add_all_btn)
    CheckBox chekedAll;
    @ViewInject(R.id.device_add_save_btn)
    Button mButtonSave;
    @ViewInject(R.id.device_add_all_btn)
    public   CheckBox mSelectAll;
    private ExpandableListView mExListView;
    private EditText mBoomText;
    private DeviceAddedExAdapter mAdapter;
    /**
     * Keyed by group id; a present entry means that group's devices need no refetch. It is rebuilt
     * from search results and cleared on an empty search.
     */
    private Map<String,List<OrganizeDetail>> mChildMap = new HashMap<String,List<OrganizeDetail>>();  //孩子的数据结构
    /**
     * Positions in this list match the adapter's group positions, which onGroupClick relies on to
     * find the group id.
     */
    private List<Organize> mOrganizes = new ArrayList<Organize>();  //组
    private List<OrganizeDetail> mOrganizeDetails = new ArrayList<OrganizeDetail>();  //孩子数据结构
    public GEOBean mGeoBean;
    /**
     * Stays null until the first search; null or empty means no keyword filter is active, which
     * the save logic checks.
     */
    private String mKeyword = null;
    private boolean allSelect = false;
    /**
     * mHolder and mGroupId record the group whose device request is pending, so the reply can hide
     * its spinner and be cached under its id; mFetchingChildren blocks further group clicks until
     * that reply arrives.
     */
    private DeviceAddedExAdapter.GroupHolder mHolder;  //分组holder
    private String mGroupId;
    private boolean mFetchingChildren = false;  //分组设备请求中
    private LoadingView mLoadingView;  //加载页面
    private String mFilterImeis;
    public ArrayList<String> mImeis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册
        EventBus.getDefault().register(this);
        // Null unless launched with a geobean extra; its presence makes save send SaveGeoAlarmSet
        // instead of returning the selection.
        mGeoBean = (GEOBean)getIntent().getSerializableExtra("geobean");
        mImeis = getIntent().getStringArrayListExtra("imeis");
        initView();
    }

    private void initView() {
        chekedAll.setText(getString(R.string.common_all_text));
        mButtonSave.setText(getString(R.string.common_save_text));
        mAdapter = new DeviceAddedExAdapter(this);
        mExListView = (ExpandableListView) findViewById(R.id.ex_listview);
        mLoadingView = (LoadingView) findViewById(R.id.ex_loadingview);
        mLoadingView.setNetworkRetryListener(this);  //加载页面
        mExListView.setAdapter(mAdapter);
        // Removes the default expand arrow from group rows.
        mExListView.setGroupIndicator(null);
        mBoomText = (EditText) findViewById(R.id.device_group_bomb_edit);
        mBoomText.setHint(getString(R.string.device_search_words));

        //展示数据
        mExListView.setAdapter(mAdapter);

        //分组点击事件
        mExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the group neither expands nor collapses
                // while another group's devices are still loading.
                if(mFetchingChildren){  //上一个分组请求未返回
                    return true;
                }
                mHolder = (DeviceAddedExAdapter.GroupHolder) v.getTag();  //得到分组的holder
                //根据不同的分组数据
                if(!parent.isGroupExpanded(groupPosition)){//获取分组下的子数据
                    mGroupId = mOrganizes.get(groupPosition).id;
                    if(mChildMap.size()>=0&&mChildMap.containsKey(mOrganizes.get(groupPosition).id)){
                        mAdapter.setChildData(mChildMap);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // Cache miss: the group's spinner and the pending flag are set before the
                        // request goes out, and the reply handler clears both.
                        mHolder.progressBar.setVisibility(View.VISIBLE);
                        mFetchingChildren = true;
                        mSProxy.Method("GetDeviceByOrgId",mOrganizes.get(groupPosition).id);  //获取分组下设备
                    }
                }
                // False lets the list expand the group at once; the fetched devices appear when
                // the reply updates the adapter.
                return false;
            }
        });
        //孩子点击事件
        mExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Child clicks are consumed with no further action.
                return true;
            }
        });
        //获取组织结构（数据）
        mSProxy.Method("GetOrganize", GlobalData.getUser().orgId);
        mLoadingView.setVisibility(View.VISIBLE);  //加载页面
        mLoadingView.showLoadingView();  //加载页面 loadingView
        mBoomText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  //搜索
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    search();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    @OnClick({R.id.device_add_all_btn, R.id.device_add_save_btn, R.id.device_group_bomb_search})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.device_add_all_btn:   //选择/取消所有
                Log.e("DeviceAddedActivity", "onClick: ");
                // By the time the click is delivered the checkbox has already toggled, so
                // isChecked is the new state: checked selects all and relabels the box as cancel.
                if(!mSelectAll.isChecked()){
                    mSelectAll.setText(getString(R.string.common_all_text));
                    allSelect = false;
                }else{
                    mSelectAll.setText(getString(R.string.cancel_check_all));
                    allSelect = true;
                }
                // The adapter receives the current keyword together with the flag.
                mAdapter.setAllSelect(allSelect,mKeyword);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.device_add_save_btn:     //保存
                // The '-1' path applies only when all is selected and no keyword is set, and
                // passes mCancleSelectList; any other case passes mSaveList.
                if(mAdapter.mAllSelect&&(mKeyword==null||"".equals(mKeyword))){   //查询条件为空，选择全部设备车辆
                    if(mGeoBean!=null){    //且是设置围栏的
                        mSProxy.Method("SaveGeoAlarmSet","-1",mGeoBean.geonId,appendList(mAdapter.mCancleSelectList));   //传取消选择的设备
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showLoadingView();
                    }else{    //不是围栏的
                        returnResult("-1");
                    }
                }else{
                    if(mGeoBean!=null){    //且是围栏的
                        // Here the joined list comes first, the fence id second and an empty
                        // string third, whereas the '-1' call puts the list last.
                        mSProxy.Method("SaveGeoAlarmSet",appendList(mAdapter.mSaveList),mGeoBean.fenceId,"");
                        showProgressDialog(getString(R.string.saving_hint));
                    }else{    //不是围栏的
                        returnResult("");
                    }
                }
                break;
            case R.id.device_group_bomb_search:  //搜索
                search();
                break;
        }
    }

    /**
     * Joins the IDs with commas and skips those already in unselectableImeis. For example, [a,b,c] with
     * b already flagged gives "a,c"; an empty result gives "".
     */
    private String appendList(ArrayList<String> cancleSelectList) {
        String joined = "";
        StringBuffer buffer = new StringBuffer();
        for (String s :cancleSelectList) {   //减去已经存在的值
            if(!mAdapter.unselectableImeis.contains(s))
            buffer.append(s+",");
        }
        if(buffer.length()==0)
            return joined;
        // Drops the trailing comma left by the loop, so 'a,c,' becomes 'a,c'.
        joined = buffer.substring(0,buffer.length()-1);
        return joined;
    }

    /**
     * 返回所选的imei列表imeis；全部选择时还返回取消选择的列表cancle_imeis
     * @param imei  -1：全部，其他情况否
     */
    private void returnResult(String imei) {
        Intent intent = new Intent();
        ArrayList<String> imeis = new ArrayList<>();
        // Same filter as appendList: with mSaveList [x, y] and y in unselectableImeis, the result
        // holds only x.
        for (String s : mAdapter.mSaveList) {   //减去已经存在的值
            if(!mAdapter.unselectableImeis.contains(s))
                imeis.add(s);
        }
        intent.putStringArrayListExtra("imeis",imeis);
        intent.putExtra("imei",imei);
        if(imei.equals("-1")){
            // In the '-1' case the caller also gets mCancleSelectList, passed without the
            // unselectable filter.
            intent.putStringArrayListExtra("cancle_imeis",mAdapter.mCancleSelectList);
        }
        // Result code 99 is the same code the fence save path sets on success.
        setResult(99,intent);
        finish();
    }

    private void search() {
        KeyBoardUtils.closeKeybord(mBoomText,this);
        // The trimmed text becomes the active keyword, so a query of only spaces counts as empty.
        mKeyword = mBoomText.getText().toString().trim();   //获取文本
        // Any active select-all is cleared so it does not carry over to the new results.
        if(allSelect){   //如果已经全部选中

            mAdapter.setAllSelect(false);
            mSelectAll.setChecked(false);
            mSelectAll.setText(getString(R.string.common_all_text));
            allSelect = false;
        }
        //调用接口查询
        if(mKeyword!=null&&!mKeyword.isEmpty()){
            mSProxy.Method("GetOrgAndDevice", GlobalData.getUser().id,mKeyword);
        }else{
            mSProxy.Method("GetOrganize", GlobalData.getUser().orgId);
            mChildMap.clear();
            for (int i = 0; i < mOrganizes.size() ; i++) {
                mExListView.collapseGroup(i);
            }
        }
        mLoadingView.setVisibility(View.VISIBLE);  //加载页面
        mLoadingView.showLoadingView();
    }

    /**
     * Replies are matched by flag only, in separate if blocks rather than one else-if chain, so
     * each event is tested against every request type.
     */
    public void onEventMainThread(EventBusModel event) {  //接收回调触发的事件
        if (event.flag.equals(C.message.getSuccessFlag("GetOrganize"))) {  //获取组织结构
            PackageModel data = event.getData();
            if (data.code == 0) {
                //有记录
                if (!data.isNullRecord) {
                    // The group list object is replaced and handed to the adapter, keeping its
                    // positions aligned with mOrganizes.
                    mOrganizes = (List<Organize>) data.getData();
                    mAdapter.setGroupData(mOrganizes);
                    mAdapter.notifyDataSetChanged();
                    mLoadingView.setVisibility(View.GONE);  //加载页面
                }else {
                    mLoadingView.showNoResultData();
                }
                //请求出错
            } else {
                mLoadingView.setVisibility(View.VISIBLE);  //加载页面
                mLoadingView.showNoResultData();
                Toast.makeText(this,getString(R.string.no_group_data),Toast.LENGTH_SHORT).show();
            }
        }else if(event.flag.equals(C.message.getFailureFlag("GetOrganize"))){
            ToastUtil.showToast(this,getString(R.string.login_failed_hint)); //调用失败
            mLoadingView.setVisibility(View.VISIBLE);  //加载页面
            mLoadingView.showNetworkError();
        }
        if (event.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgId"))) {  //获取分组下设备
            mLoadingView.setVisibility(View.GONE);  //加载页面
            closeProgressDialog();
            mFetchingChildren = false;
            // mHolder is the holder saved by the group click that started this request.
            mHolder.progressBar.setVisibility(View.GONE);  //分组holder中进度条
            PackageModel data = event.getData();
            if (data.code == 0) {
                //有记录
                if (!data.isNullRecord) {
                    mOrganizeDetails = (List<OrganizeDetail>) data.getData();//下级组织机构数据-设备
                    // Cached under the id recorded at click time; no other group click could
                    // change it while mFetchingChildren was set.
                    mChildMap.put(mGroupId,mOrganizeDetails);
                    mAdapter.setChildData(mChildMap);
                    mAdapter.notifyDataSetChanged();
                }else {
                    // An empty group gets no cache entry, so expanding it again repeats the
                    // request.
                    Toast.makeText(this,getString(R.string.no_group_data),Toast.LENGTH_SHORT).show();
                    mAdapter.setChildData(mChildMap);
                    mAdapter.notifyDataSetChanged();
                }
                //请求出错
            }else{
                mLoadingView.setVisibility(View.VISIBLE);  //加载页面
                mLoadingView.showNoResultData();
                Toast.makeText(this,getString(R.string.no_group_data),Toast.LENGTH_SHORT).show();
            }
        }else if(event.flag.equals(C.message.getFailureFlag("GetDeviceByOrgId"))){
            // Clearing the flag lets groups be clicked again after a failed request.
            mFetchingChildren = false;
            ToastUtil.showToast(this,getString(R.string.login_failed_hint)); //调用失败
        }
        if (event.flag.equals(C.message.getSuccessFlag("GetOrgAndDevice"))) {  //搜索返回成功
            PackageModel data = event.getData();
            if (data.code == 0) {
                //有记录
                if (!data.isNullRecord) {
                    // Search results replace both the group list and the cache, filling each
                    // group's entry from its devList so later manual expansions read the cache
                    // instead of fetching.
                    mOrganizes.clear();
                    mChildMap.clear();
                    mOrganizes = (List<Organize>)data.getData();//下级组织机构数据
                    for (Organize o : mOrganizes) {   //组织的数据结构
                        mChildMap.put(o.id,o.devList);
                    }
                    mAdapter.setGroupData(mOrganizes);
                    mAdapter.setChildData(mChildMap);
                    mAdapter.notifyDataSetChanged();
                    // Every group is expanded so the matches are visible straight away;
                    // expandGroup does not go through the click listener.
                    for (int i = 0; i < mOrganizes.size() ; i++) {
                        mExListView.expandGroup(i);
                    }
                    // The map holds one entry per distinct returned group id, so it is empty only
                    // when the reply listed no groups.
                    if(mChildMap.size()==0){  //孩子列表值为空
                        mLoadingView.setVisibility(View.VISIBLE);  //加载页面
                        mLoadingView.showNoResultData();
                    }else{
                        mLoadingView.setVisibility(View.GONE);  //加载页面
                    }
                }else {
                    mLoadingView.setVisibility(View.VISIBLE);  //加载页面
                    mLoadingView.showNoResultData();
                    Toast.makeText(this,getString(R.string.no_group_data),Toast.LENGTH_SHORT).show();
                }
                //请求出错
            }else{
                mLoadingView.setVisibility(View.VISIBLE);  //加载页面
                mLoadingView.showNoResultData();
                Toast.makeText(this,getString(R.string.no_group_data),Toast.LENGTH_SHORT).show();
            }
        }else if(event.flag.equals(C.message.getFailureFlag("GetOrgAndDevice"))){
            ToastUtil.showToast(this,getString(R.string.login_failed_hint)); //调用失败
            mLoadingView.setVisibility(View.VISIBLE);  //加载页面
            mLoadingView.showNetworkError();
        }
        if(event.flag.equals(C.message.getSuccessFlag("SaveGeoAlarmSet"))){//保存围栏告警设置
            closeProgressDialog();
            mLoadingView.setVisibility(View.GONE);  //加载页面
            if(event.getData().code==0){
                Toast.makeText(this,getString(R.string.common_save_success),Toast.LENGTH_SHORT).show();
                setResult(99);
                finish();
            }else if(event.getCode()==5019){
                showToast(getString(R.string.fence_alarm_set_fail),5000);
                setResult(99);
                finish();
            }
            else{
                showToast(RetCode.getCodeMsg(this,event.getCode()));
            }
        }else if(event.flag.equals(C.message.getFailureFlag("SaveGeoAlarmSet"))){
            // A transport failure keeps the page open with the network error, whose retry reloads
            // only the group tree.
            ToastUtil.showToast(this,getString(R.string.login_failed_hint)); //调用失败
            closeProgressDialog();
            mLoadingView.setVisibility(View.VISIBLE);  //加载页面
            mLoadingView.showNetworkError();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    // configuration bar
    @Override
    public void initNavigationBar() {
        // move the original left button
        getNavigation().setShowBackButton(false);
        // set title
        getNavigation().setNavTitle(getString(R.string.common_device_added_text));
    }

    /**
     * 网络重试按钮事件回调 1.LoadingView提供设置重置事件回调的接口
     */
    @Override
    public void onNetworkRetryEvent() {
        //重新获取组织结构（数据）
        mSProxy.Method("GetOrganize", GlobalData.getUser().orgId);
        // Retry starts over from the group tree whichever request failed, and shows the progress
        // state until its reply arrives.
        mLoadingView.setVisibility(View.VISIBLE);  //加载页面
        mLoadingView.showLoadingView();
    }
}
