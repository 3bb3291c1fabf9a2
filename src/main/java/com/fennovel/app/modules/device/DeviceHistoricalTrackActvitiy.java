/*
 * Shows a paged, pull-to-refresh list of one device's historical track segments. PageHelper keeps
 * the page state, and its callbacks arrive in onNextPage, which sends GetSegmentPageList.
 * onEventMainThread gets the reply and passes it to doOnSucc, which fills or extends the adapter
 * and calls pageDone, or to doOnFail, which shows an empty or error state and calls pageFail.
 * onResume, a header pull and network retry reload from the first page. A footer pull or scrolling
 * to the end asks for the next page. Tapping a row opens DeviceCheckActivity for that segment.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Segment;
import com.fennovel.app.entitys.SegmentPageList;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.HistoricalTrackAdapter;
import com.fennovel.app.utils.CalcUtils;
import com.fennovel.app.utils.GoogleMapUtil;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_device_segment)
public class DeviceHistoricalTrackActvitiy extends BaseActivity
		implements PageHelper.onPageHelperListener, PullToRefreshBase.OnRefreshListener,
		LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	@ViewInject(R.id.segment_listview)
	PullToRefreshListView mSegmentListView;

	private HistoricalTrackAdapter mAdapter;

	@ViewInject(R.id.common_loadingview)
	LoadingView mCommonLoadingView;
	@ViewInject(R.id.views_nav_menu_btn)
	ImageButton btnReturn;

	private PageHelper mPageHelper;

	private String mImei = "";
	/**
	 * Holds only the latest page received. It decides between setData and addData and gives the
	 * count passed to pageDone.
	 */
	private List<SegmentPageList> mSegmentPageList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// An empty or missing "imei" extra leaves mImei as "".
		String imei = getIntent().getStringExtra("imei");
		if (!TextUtils.isEmpty(imei)) {
			mImei = imei;
		}
		initView();
	}

	private void initView() {
		mSegmentListView.getRefreshableView().setDividerHeight(CalcUtils.dp2px(getBaseContext(), 10.0F));
		mSegmentListView.getRefreshableView().setOnScrollListener(this);
		mAdapter = new HistoricalTrackAdapter(this, null);
		mSegmentListView.setOnItemClickListener(this);
		mSegmentListView.setAdapter(mAdapter);
		// Turns on both header and footer pulls, which onRefresh tells apart.
		mSegmentListView.setMode(PullToRefreshBase.Mode.BOTH);
		mSegmentListView.setOnRefreshListener(this);
		mCommonLoadingView.setNetworkRetryListener(this);
		mCommonLoadingView.setVisibility(View.VISIBLE);
		mCommonLoadingView.showLoadingView();
		// No request is sent here. The first page is requested from onResume, which always follows
		// onCreate.
		mPageHelper = new PageHelper();
		mPageHelper.setOnPageHelperListener(this);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceHistoricalTrackActvitiy.this.finish();
			}
		});
	}

	public void onEventMainThread(EventBusModel model) {
		// Success replies are taken only when the caller string matches the request made in
		// onNextPage. Failure replies are matched by flag alone.
		if (model.flag.equals(C.message.getSuccessFlag("GetSegmentPageList"))
				&& model.caller.equals("DeviceHistoricalTrackActvitiy.onNextPage")) {
			PackageModel data = model.getData();
			if (data.code == 0) {
				// An empty record with code 0 goes to doOnFail with the model, which gives "no
				// results" on the first page or "no more data" later.
				if (data.isNullRecord == false) {
					// Replaces the field with only the latest page. onItemClick reads the adapter,
					// which holds every page loaded so far.
					mSegmentPageList = (List<SegmentPageList>) data.getData();
					doOnSucc();
				} else {
					doOnFail(data);
				}
			} else {
				doOnFail(null);
			}
			if (mSegmentListView != null) {
				mSegmentListView.onRefreshComplete();
			}
		} else if (model.flag.equals(C.message.getFailureFlag("GetSegmentPageList"))) {
			if (mSegmentListView != null) {
				mSegmentListView.onRefreshComplete();
			}
			// Page state is rolled back first. The full-screen network error then replaces the
			// list only when the first page failed.
			mPageHelper.pageFail();
			mCommonLoadingView.setVisibility(View.GONE);
			if (mPageHelper.getCurPageIdx() == 1) {
				mCommonLoadingView.setVisibility(View.VISIBLE);
				mCommonLoadingView.showNetworkError();
			}
		}
	}

	/**
	 * A null model means a request error. On the first page this becomes a full-screen state; on
	 * later pages it is a toast, so rows already loaded stay visible.
	 */
	private void doOnFail(PackageModel<List<SegmentPageList>> packageModel) {
		if (mPageHelper.getCurPageIdx() == 1) {
			mCommonLoadingView.setVisibility(View.VISIBLE);
			if (packageModel == null) {
				mCommonLoadingView.showNetworkError();
			} else {
				mCommonLoadingView.showNoResultData();
			}
		} else {
			if (packageModel == null) {
				ToastUtil.showToast(DeviceHistoricalTrackActvitiy.this, getString(R.string.version_operation_failed));
			} else {
				if (packageModel.code == 0) {
					ToastUtil.showToast(DeviceHistoricalTrackActvitiy.this, getString(R.string.data_nomore));
				} else {
					ToastUtil.showToast(DeviceHistoricalTrackActvitiy.this, packageModel.code);
				}
			}
		}
		mPageHelper.pageFail();
	}

	/**
	 * The first page replaces the adapter data, or shows "no results" when it is empty. Later
	 * pages are appended. pageDone gets the page size.
	 */
	private void doOnSucc() {
		if (mPageHelper.getCurPageIdx() == 1) {
			if (mSegmentPageList.size() == 0) {
				mCommonLoadingView.setVisibility(View.VISIBLE);
				mCommonLoadingView.showNoResultData();
			} else {
				mAdapter.setData(mSegmentPageList);
				mCommonLoadingView.setVisibility(View.GONE);
			}
		} else {
			mAdapter.addData(mSegmentPageList);
		}
		mPageHelper.pageDone(mSegmentPageList.size());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Called on each scroll-state change. The next page is asked for only while the last row
		// is visible and PageHelper reports more pages.
		if (isLastItemVisible(view) && mPageHelper.hasNextPage()) {
			mSegmentListView.setAutoPullUpLoading(true);
			mPageHelper.nextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	private boolean isLastItemVisible(AbsListView view) {
		// Example: with 21 items, the last item is visible when getLastVisiblePosition() returns
		// 20.
		return view.getLastVisiblePosition() == view.getCount() - 1;
	}

	@Override
	public void initNavigationBar() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The segment screen is opened only when Google Play is supported. Otherwise a hint toast
		// is shown.
		if (GoogleMapUtil.isSupportGooglePlay(activity)) {
			// the list has a pull-to-refresh header at position 0
			position = position - 1;
			SegmentPageList item = mAdapter.getItem(position);
			Bundle bundle = new Bundle();
			// Copies the row into a Segment. Coordinates are turned into strings by concatenation.
			Segment segment = new Segment();
			segment.setAvgSpeed(item.getAvgSpeed());
			segment.setDistance(item.getDistance());
			segment.setStartTime(item.getStartTime());
			segment.setEndTime(item.getEndTime());
			segment.setStartLat("" + item.getStartLat());
			segment.setStartLng("" + item.getStartLng());
			segment.setEndLat("" + item.getEndLat());
			segment.setEndLng("" + item.getEndLng());
			segment.setImei(item.getImei());
			segment.setDistance(item.getDistance());
			bundle.putSerializable("segment", segment);
			bundle.putString("imei", item.getImei());
			bundle.putString("devicename", item.getImei());
			bundle.putString("icon", "");
			bundle.putString("score", "");
			bundle.putBoolean("isobd", false);
			startActivity(DeviceCheckActivity.class, bundle);
		} else {
			ToastUtil.showToast(activity, R.string.install_google_hint);
		}
	}

	@Override
	public void onNextPage(int curPageIdx, int pageCount) {
		// No request is sent unless a user with an id is loaded.
		if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
			mSProxy.Method("GetSegmentPageList", mImei, "" + curPageIdx, "" + pageCount);
		}
	}

	@Override
	public void onNetworkRetryEvent() {
		// A retry after a network error reloads from the first page.
		mPageHelper.reset();
		mPageHelper.nextPage();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A header pull reloads from the first page. A footer pull loads the next page.
		if (refreshView.isHeaderShown()) {
			mPageHelper.reset();
			mPageHelper.nextPage();
		} else if (refreshView.isFooterShown()) {
			if (!mPageHelper.hasNextPage()) {
				showToast(getString(R.string.data_nomore));
				// The spinner is stopped here because no request will be sent to stop it.
				mSegmentListView.onRefreshComplete();
			} else {
				mPageHelper.nextPage();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so the list always reloads from
		// the first page.
		mPageHelper.reset();
		mPageHelper.nextPage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
