/*
 * Shows a paged, pull-to-refresh list of alarm records, filtered by the "imei" extra from the
 * launching intent. PageHelper drives paging: reset() then nextPage() leads to onNextPage, which
 * sends a GetAlarmInfo request through mSProxy. The reply comes back later as an EventBus event to
 * onEventMainThread, which passes it to doOnSucc or doOnFail. Those report back to PageHelper with
 * pageDone or pageFail. A first page replaces the adapter contents, later pages are appended, and
 * tapping a row opens AlarmDetailActivity for that alarm.
 */
package com.fennovel.app.modules.message;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.AlarmFragmentAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Description:报警信息界面
 */
@ContentView(R.layout.activity_alarm)
public class AlarmActivityOld extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
    AdapterView.OnItemClickListener, PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener {

  @ViewInject(R.id.common_loadingview)
  private LoadingView mLoadingView;
  @ViewInject(R.id.common_listview)
  private PullToRefreshListView mRefreshView;
  private AlarmFragmentAdapter mAdapter;
  private List<AlarmInfo> mAlarmInfoList;
  private PageHelper mPageHelper;
  /**
   * Sent as the last GetAlarmInfo argument; onCreate replaces the empty default with the "imei"
   * extra, which is null when the extra is absent.
   */
  private String keyword = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered before initView issues the first request, so this activity is already a
    // subscriber when the reply is posted; onDestroy unregisters it.
    EventBus.getDefault().register(this);
    Intent intent = getIntent();
    keyword = intent.getStringExtra("imei");
    Log.e("AlarmActivityOld", "onCreate: "+keyword );
    initView();
    closeRedPoint();
  }

  @Override
  public void initNavigationBar() {
    getNavigation().setShowBackButton(false);
    getNavigation().setNavTitle(mLanguageUtil.getString("alarm_title"));
  }

  private void initView() {
    mRefreshView.getRefreshableView().setDividerHeight(16);
    mAdapter = new AlarmFragmentAdapter(this, null, null);
    mRefreshView.setOnItemClickListener(this);
    mRefreshView.setAdapter(mAdapter);
    // BOTH enables pull-down and pull-up; onRefresh tells them apart by which of the header or
    // footer is shown.
    mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
    mPageHelper = new PageHelper();
    mPageHelper.setOnPageHelperListener(this);
    mRefreshView.setOnRefreshListener(this);
    mLoadingView.setNetworkRetryListener(this);
    // The reset-then-nextPage pair is how every path here loads page 1 from scratch.
    mPageHelper.reset();
    mPageHelper.nextPage();
    mLoadingView.setVisibility(View.VISIBLE);
    mLoadingView.showLoadingView();
  }

  public void onEventMainThread(EventBusModel model) {
    // Runs for every event, so a running refresh spinner stops even when the event is unrelated.
    mRefreshView.onRefreshComplete();
    // Success replies must also carry this caller tag, while failure events below are matched on
    // the flag alone.
    if (model.flag.equals(C.message.getSuccessFlag("GetAlarmInfo")) && model.caller
        .equals("AlarmActivity.onNextPage")) {
      PackageModel packageModel = model.getData();
      if (packageModel.code == 0) {
        // Code 0 with isNullRecord means no rows came back; doOnFail then shows the no-data view
        // on page 1 or a no-more toast on later pages.
        if (!packageModel.isNullRecord) {
          mAlarmInfoList = (List<AlarmInfo>) packageModel.getData();
          doOnSucc();
        } else {
          doOnFail(packageModel);
        }
      } else {
        doOnFail(packageModel);
      }
      mRefreshView.onRefreshComplete();
    } else if (model.flag.equals(C.message.getFailureFlag("GetAlarmInfo"))) {
      mRefreshView.onRefreshComplete();
      mPageHelper.pageFail();
      mLoadingView.setVisibility(View.GONE);
      // Only a failed first page replaces the list with the retryable network error view; on later
      // pages the rows already shown stay.
      if (mPageHelper.getCurPageIdx() == 1) {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNetworkError();
      }
    }

    // 页面刷新
    if (model.type == 3) {
      // A type 3 event forces a reload from page 1 and clears the red point, whatever its flag.
      mRefreshView.setRefreshing();
      mPageHelper.reset();
      mPageHelper.nextPage();
      closeRedPoint();
    }
  }

  private void doOnSucc() {
    // Page index 1 means a fresh load: an empty result shows the no-data view, otherwise it
    // replaces the adapter data.
    if (mPageHelper.getCurPageIdx() == 1) {
      if (mAlarmInfoList.size() == 0) {
        // 没有数据
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNoResultData();
      } else {
        mAdapter.setData(mAlarmInfoList);
        mLoadingView.setVisibility(View.GONE);
      }
    } else {
      mAdapter.addData(mAlarmInfoList);
    }
    // The received row count is reported even for an empty first page.
    mPageHelper.pageDone(mAlarmInfoList.size());
  }

  private void doOnFail(PackageModel packageModel) {
    if (mPageHelper.getCurPageIdx() == 1) {
      mLoadingView.setVisibility(View.VISIBLE);
      // On page 1, a non-zero code is shown as a network error, while code 0 (an empty record) is
      // shown as no data.
      if (packageModel == null || packageModel.code != 0) {
        // 网络错误
        mLoadingView.showNetworkError();
      } else {
        // 没有数据
        mLoadingView.showNoResultData();
      }
    } else if (packageModel == null) {
      showToast(RetCode.getCodeMsg(this, packageModel.code));
    } else if (packageModel.code == 0) {
      showToast(mLanguageUtil.getString("data_nomore"));
    } else {
      showToast(RetCode.getCodeMsg(this, packageModel.code));
    }
    // Every path here, including an empty page, reports the page as failed to PageHelper.
    mPageHelper.pageFail();
  }

  @Override
  public void onNextPage(int curPageIdx, int pageSize) {
    // Without a logged-in user id no request is sent, so no reply event arrives and the loading
    // view stays as it is.
    if (GlobalData.getUser() == null || GlobalData.getUser().id == null) {
      return;
    } else {
      // Page index and size go out as strings; the result arrives asynchronously in
      // onEventMainThread.
      mSProxy.Method("GetAlarmInfo", curPageIdx + "", pageSize + "", keyword);
    }
  }

  @Override
  public void onNetworkRetryEvent() {
    mPageHelper.reset();
    mPageHelper.nextPage();
  }

  @Override
  public void onRefresh(PullToRefreshBase refreshView) {
    if (refreshView.isHeaderShown()) {
      // 下拉刷新
      mPageHelper.reset();
      mPageHelper.nextPage();
    } else if (refreshView.isFooterShown()) {
      // 加载更多
      if (!mPageHelper.hasNextPage()) {
        // No request is sent here, so the footer spinner must be stopped by hand.
        showToast(mLanguageUtil.getString("data_nomore"));
        mRefreshView.onRefreshComplete();
      } else {
        mPageHelper.nextPage();
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The alarm is taken from the parent's adapter at the clicked position and passed under
    // "alarm", the key AlarmDetailActivity reads.
    AlarmInfo alarmInfo = (AlarmInfo) parent.getAdapter().getItem(position);
    Bundle bundle = new Bundle();
    bundle.putSerializable("alarm", alarmInfo);
    startActivity(AlarmDetailActivity.class, bundle);
  }

  /**
   * 关闭消息红点
   */
  private void closeRedPoint() {
    // 隐藏小红点并清除通知
    if (GlobalData.isPush) {
      // Cleared first, so later calls do nothing until another push sets the flag again.
      GlobalData.isPush = false;
      // A type 4 event tagged with the push receiver's name is posted for other subscribers, and
      // cancelAll then removes all of this app's notifications, not only alarm ones.
      EventBusModel eventBusModel = new EventBusModel(4);
      eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
      eventBusModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
      EventBus.getDefault().post(eventBusModel);
      NotificationManager notificationManager = (NotificationManager) getSystemService(
          NOTIFICATION_SERVICE);
      notificationManager.cancelAll();
    }
  }

  /**
   * 取消 EventBus 注册
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
}
