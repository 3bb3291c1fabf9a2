/*
 * Shows a paged, pull-to-refresh list of failure records for one device, whose IMEI and name come
 * from the launching intent. PageHelper drives the paging: onNextPage sends a "GetFailureList"
 * request through mSProxy, and the reply comes back as an EventBus event in onEventMainThread.
 * That handler stores the page in mVehicleMalfunctionList and passes control to doOnSucc or
 * doOnFail. Those two check whether the current page is the first: page 1 replaces the adapter
 * data or shows the loading view's empty or error state, while later pages append rows or show a
 * toast. A second path, request, fetches over HTTP through ConnectServiceImpl and reports to the
 * same two methods.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.FailureList;
import com.fennovel.app.entitys.FailureListData;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.DeviceMaifunctionAdapter;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.protocol.TObserver;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.GsonUtil;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.device_vehicle_malfunction_activity)
public class DeviceMalfunctionActivity extends BaseActivity implements
        PageHelper.onPageHelperListener, PullToRefreshBase.OnRefreshListener,
        LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener,
        View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Covers the list area while the first page loads, and shows the empty-result and
     * network-error states for page 1.
     */
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    /**
     * Keeps the current page index and whether more pages exist; pageDone and pageFail must be
     * called after every reply so its state moves on.
     */
    private PageHelper mPageHelper;
    private String mImei;
    private String mName;
    /**
     * Failure count passed in by the caller; it is written to tvErroNum only when the first page
     * has records.
     */
    private int failureNum;
    @ViewInject(R.id.tvErroNum)
    TextView tvErroNum;
    @ViewInject(R.id.tvDeviceName)
    TextView tvDeviceName;
    private DeviceMaifunctionAdapter mAdapter;
    private FailureListData mFailureListData;
    /**
     * Holds only the page received last, not every loaded row; the adapter builds up the full list
     * through setData and addData.
     */
    private ArrayList<FailureList> mVehicleMalfunctionList;
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_vehicle_malfunction_activity);
        super.onCreate(savedInstanceState);
        // Registration comes before initView, because initView starts the first request and its
        // reply is delivered as an event.
        EventBus.getDefault().register(this);
        // Intent data must be read first, since initView shows mName and the first request uses
        // mImei.
        getIntentDatas();
        initView();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void initNavigationBar() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mNavigation.setNavTitle(getString(R.string.common_vehicle_malfunction));
        tvDeviceName.setText(mName);
        mRefreshView.getRefreshableView().setDividerHeight(0);
        mRefreshView.getRefreshableView().setOnScrollListener(this);
        mAdapter = new DeviceMaifunctionAdapter(this, null);
        mRefreshView.setOnItemClickListener(this);
        mRefreshView.setAdapter(mAdapter);
        // BOTH enables the pull-down header and the pull-up footer, and onRefresh tells them apart
        // with isHeaderShown and isFooterShown.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mRefreshView.setOnRefreshListener(this);
        mLoadingView.setNetworkRetryListener(this);
        // The pair reset then nextPage is the sequence used here, in retry and in pull-down to
        // load from page 1.
        mPageHelper.reset();
        mPageHelper.nextPage();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    // Requests one page of failure records for the current device
    @Override
    public void onNextPage(int pageIdx, int pageCount) {
        // With no logged-in user or user id, no request is sent, so the loading view keeps
        // spinning and no refresh completes.
        if (GlobalData.getUser() == null || GlobalData.getUser().id == null)
            return;
        // Page numbers go out as strings, and onEventMainThread accepts the reply only if its
        // caller is "DeviceMalfunctionActivity.onNextPage".
        mSProxy.Method("GetFailureList", mImei, pageIdx + "", pageCount + "");
    }

    @Override
    public void onNetworkRetryEvent() {
        // A retry from the loading view always starts again at page 1, dropping any later pages.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    // Pull down reloads from the first page, pull up loads the next one
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (refreshView.isHeaderShown()) {
            mPageHelper.reset();
            mPageHelper.nextPage();
        } else if (refreshView.isFooterShown()) {
            if (!mPageHelper.hasNextPage()) {
                showToast(getString(R.string.data_nomore));
                // No request will be sent, so the footer spinner is stopped here; nothing else
                // would complete it.
                mRefreshView.onRefreshComplete();
                return;
            }
            mPageHelper.nextPage();
        }
    }

    /**
     * Page 1 replaces the adapter contents, and any later page is appended. For example, a page-2
     * reply with 10 rows calls addData and then pageDone(10).
     */
    private void doOnSucc() {
        int pageIdx = mPageHelper.getCurPageIdx();
        if (pageIdx == 1) {
            if (mVehicleMalfunctionList == null
                    || mVehicleMalfunctionList.size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            } else {
                // The header count is updated only when the first page has rows, so an empty first
                // page keeps the text from the layout.
                tvErroNum.setText(failureNum+"");
                mAdapter.setData(mVehicleMalfunctionList);
                mLoadingView.setVisibility(View.GONE);
            }
        } else {
            mAdapter.addData(mVehicleMalfunctionList);
        }
        // A null list is reported as 0 received items.
        mPageHelper
                .pageDone(mVehicleMalfunctionList != null ? mVehicleMalfunctionList
                        .size() : 0);
    }

    /**
     * A null model means a transport or parse failure, and a non-null model means the server
     * answered with an error. On page 1 the choice is between the network-error and no-result
     * views; on later pages it is shown as a toast instead.
     */
    private void doOnFail(PackageModel model) {
        if (mPageHelper.getCurPageIdx() == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            if (model == null) {
                mLoadingView.showNetworkError();
            } else {
                mLoadingView.showNoResultData();
            }
        } else {
            if (model == null) {
                ToastUtil.showToast(this, this.getString(R.string.version_operation_failed));
            } else if (model.code == 0) {
                ToastUtil.showToast(this, this.getString(R.string.data_nomore));
            } else {
                // The numeric code is passed straight to ToastUtil's int overload.
                ToastUtil.showToast(this, model.code);
            }
        }
        mPageHelper.pageFail();
    }

    public void onEventMainThread(EventBusModel model) {
        // Runs for every event, including unrelated ones, so any spinner in progress always stops.
        this.mRefreshView.onRefreshComplete();
        // Success events from other callers of GetFailureList are ignored, though the spinner has
        // still been stopped above.
        if (model.flag.equals(C.message
                .getSuccessFlag("GetFailureList"))
                && model.caller
                .equals("DeviceMalfunctionActivity.onNextPage")) {
            PackageModel pack = model.getData();
            if (pack.code == 0) {
                // An empty list is put in place for a null record, so page 1 shows the no-result
                // view and pageDone receives 0.
                if (!pack.isNullRecord) {
                    mFailureListData = (FailureListData) pack.getData();
                    mVehicleMalfunctionList = mFailureListData.failureList;
                    doOnSucc();
                } else {
                    mVehicleMalfunctionList = new ArrayList<>();
                    doOnSucc();
                }
            } else {
                doOnFail(pack);
            }
            this.mRefreshView.onRefreshComplete();
        }
        else if (model.flag.equals(C.message
                .getFailureFlag("GetFailureList"))) {
            this.mRefreshView.onRefreshComplete();
            mPageHelper.pageFail();
            // The loading view is hidden, and it comes back with the network error only on page 1,
            // so a failure on a later page keeps the rows already shown.
            mLoadingView.setVisibility(View.GONE);
            if (mPageHelper.getCurPageIdx() == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getIntentDatas() {
        mImei = getIntent().getExtras().getString("imei");
        mName = getIntent().getExtras().getString("devicename");
        // Extras "imei" and "devicename" must be present, or this line throws; an empty name falls
        // back to the IMEI.
        mName = mName.isEmpty() ? mImei : mName;
        // Bundle.getInt gives 0 when "failureNum" is missing.
        failureNum = getIntent().getExtras().getInt("failureNum");
    }

    /**
     * Loads the failure list through the v2 HTTP interface.
     *
     * @param pageNo   page number
     * @param pageSize page size
     */
    public void getFailureList(int pageNo, int pageSize) {
        Map<String, String> httpParamsMap = new HashMap<>();
        // A "/" is inserted only when API_HOST does not already end with one, and then the path
        // and query are appended; pageNo 2 with pageSize 20 ends the URL with
        // "&pageNo=2&pageSize=20".
        String url = Constant.API_HOST
                + new String(Constant.API_HOST.endsWith("/") ? "" : "/")
                + "/api?method=getFailureList&imei=" + mImei + "&ver=2"
                + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
        httpParamsMap.put("url", url);
        // The whole request travels as a map holding a single "url" entry.
        request(httpParamsMap);
    }

    public void request(Map<String, String> httpParamsMap) {
        ConnectServiceImpl.DynamicUrl(
                httpParamsMap, new TObserver(httpParamsMap) {
                    @Override
                    public void tNext(String s) {
                        mRefreshView.onRefreshComplete();
                        LogUtil.e(s);
                        Gson gson = GsonUtil.getGson();
                        Type type = new TypeToken<PackageModel>() {
                        }.getType();
                        // This first parse is used only to read code, and the "data" field is
                        // parsed again below as FailureListData.
                        PackageModel pack = gson.fromJson(s, type);
                        if (pack.code == 0) {
                            try {
                                JSONObject obj = new JSONObject(s);
                                mFailureListData = gson.fromJson(obj.get("data").toString(), FailureListData.class);

                                mVehicleMalfunctionList = mFailureListData.failureList;
                                doOnSucc();


                            } catch (JSONException e) {
                                // A JSON error is treated like a transport failure: a null model
                                // gives the network-error state on page 1.
                                doOnFail(null);
                                e.printStackTrace();
                            }
                        } else {
                            doOnFail(pack);
                        }
                    }

                    @Override
                    public void reload(Map<String, String> paramsMap) {
                        // Sends the same parameter map again through this same method.
                        request(paramsMap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        doOnFail(null);

                    }
                });
    }
}
