/*
 * Shows a device's trip history as a pull-to-refresh list, either paged across all days or limited
 * to one chosen day. The day can be changed from the day dialog, the previous/next buttons, the
 * DeviceRouteView timeline or CalendarActivity. Each of these sets mIsSelectDate and mSelectDate,
 * then restarts mPageHelper, whose onNextPage callback picks one of four server requests. Replies
 * arrive through EventBus in onEventMainThread, which fills the adapter and mALL_SegmentList and
 * reports page sizes back to mPageHelper. isOBD switches both the request names and a summary
 * header of trip count, mileage, time and fuel.
 */
package com.fennovel.app.modules.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Segment;
import com.fennovel.app.entitys.Segments;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceRouteAdapter;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.DateSelectNoHourDialog;
import com.fennovel.app.views.DeviceRouteView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase.Mode;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/***
 * 历史轨迹
 */
@ContentView(R.layout.activity_device_route)
public class DeviceRouteActivity extends BaseActivity implements View.OnClickListener, PageHelper.onPageHelperListener, PullToRefreshBase.OnRefreshListener2<ListView>, LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener, DeviceRouteView.OntimeRefreshCompletedListener {

    /**
     * Request code for CalendarActivity; onActivityResult matches it to read the clicked time
     * back.
     */
    private static final int REQUESTCODE = 0X99;
    private PullToRefreshListView mRefreshView;
    private DeviceRouteAdapter mAdapter;
    private LoadingView mLoadingView;
    private PageHelper mPageHelper;

    private Button mLastday;

    private Button mNextday;

    /**
     * Kept as year, month and day joined by hyphens, with month and day zero-padded, because
     * excDay splits it on hyphens and compares it with today's yyyy-MM-dd string.
     */
    private String mSelectDate; // 被选择的日期
    private String mStartDate; // 起始时间
    private String mEndDate; // 结束时间

    private String mDeviceImei;
    private String mDeviceIcon;
    private String mDeviceName;

    // 第一个条目的信息
    private ImageView mIcon; // 头图标
    private TextView mCarName; // 车辆名称
    private TextView mCarImei;
    @ViewInject(R.id.common_list_item_checked_iv)
    CheckBox mCheckBox;
    private RelativeLayout mRelativeLayout;
    private TextView mChangeday;

    private DateSelectNoHourDialog mDateSelectDialog;
    private ImageHelper mImageHelper;

    /**
     * Holds only the latest page parsed from a reply; it is replaced on every successful event.
     */
    private ArrayList<Segment> mSegmentList = new ArrayList<>();
    /**
     * Mirrors the adapter contents across pages so onItemClick can read a segment's score by
     * position; it is cleared when page 1 arrives.
     */
    private ArrayList<Segment> mALL_SegmentList = new ArrayList<>();// 存储所有数据


    /**
     * True while one day is shown: onNextPage then sends day requests without page numbers, and
     * the list allows only pull-down.
     */
    private boolean mIsSelectDate = false;
    private DeviceRouteView deviceRouteView ;
    private FrameLayout calendarIcon ;
    private boolean isOBD=false;//是否为obd详情
    private View mObdTitle;
    private TextView mObdTitleInfo1,mObdTitleInfo2,mObdTitleInfo3,mObdTitleInfo4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy; without it onEventMainThread never
        // receives the route replies.
        EventBus.getDefault().register(this);
        mImageHelper = new ImageHelper(this);
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mDeviceIcon = getIntent().getStringExtra("icon");
        mDeviceImei = getIntent().getStringExtra("imei");
        mDeviceName = getIntent().getStringExtra("devicename");
        mSegmentList = new ArrayList<>();
        deviceRouteView = (DeviceRouteView) findViewById(R.id.device_routeView);
        calendarIcon = (FrameLayout) deviceRouteView.findViewById(R.id.calendar_icon);
        mObdTitle = findViewById(R.id.route_obd_title_info_layout);
        if(isOBD){
         mObdTitle.setVisibility(View.VISIBLE);
        }
        calendarIcon.setOnClickListener(this);
        // The imei and the completion listener are set on the timeline view before initview starts
        // the first load.
        deviceRouteView.setDeviceImei(mDeviceImei);
        deviceRouteView.setOntimeRefreshCompleted(this);
        initview();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initview() {
        mObdTitleInfo1 = (TextView) findViewById(R.id.route_obd_title_info1);
        mObdTitleInfo2 = (TextView) findViewById(R.id.route_obd_title_info2);
        mObdTitleInfo3 = (TextView) findViewById(R.id.route_obd_title_info3);
        mObdTitleInfo4 = (TextView) findViewById(R.id.route_obd_title_info4);

        // Placeholder values shown until an OBD reply fills the header with real totals.
        mObdTitleInfo1.setText(getSpannableString(mLanguageUtil.getString("xingchengshu"),"0"));
        mObdTitleInfo2.setText(getSpannableString(mLanguageUtil.getString("leijigongli"),"0"));
        mObdTitleInfo3.setText(getSpannableString(mLanguageUtil.getString("yongshi"),"00:00:00"));
        mObdTitleInfo4.setText(getSpannableString(mLanguageUtil.getString("youhaoshu"),"0"));

        mDateSelectDialog = new DateSelectNoHourDialog(this);
        mIcon = (ImageView) findViewById(R.id.device_list_item_car_img);
        mCarName = (TextView) findViewById(R.id.device_list_item_car_name);
        mCarImei = (TextView) findViewById(R.id.device_list_item_car_imei);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.common_item_selected_rl);
        mRelativeLayout.setBackgroundColor(getResources().getColor(R.color.common_white));

        String pngName = getPngName(mDeviceIcon);
        mImageHelper.loadImage(pngName, mIcon);

        mCarName.setText(mDeviceName);
        mCarImei.setText("IMEI:" + mDeviceImei);
        mCheckBox.setVisibility(View.GONE);

        mChangeday = (TextView) findViewById(R.id.changeday);
        mLastday = (Button) findViewById(R.id.lastday);
        mLastday.setText(mLanguageUtil.getString("route_list_lastday"));

        mNextday = (Button) findViewById(R.id.nextday);
        mNextday.setText(mLanguageUtil.getString("route_list_nextday"));
        mChangeday.setOnClickListener(this);
        mLastday.setOnClickListener(this);
        mNextday.setOnClickListener(this);

        mRefreshView = (PullToRefreshListView) findViewById(R.id.common_listview);
        // Both directions start in paged mode: pull-down reloads page 1 and pull-up loads the next
        // page.
        mRefreshView.setMode(Mode.BOTH);
        mRefreshView.getRefreshableView().setDividerHeight(1);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnItemClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);

        mAdapter = new DeviceRouteAdapter(this, isOBD,null);
        mRefreshView.setAdapter(mAdapter);

        // Resetting and then advancing starts from the first page, which calls back onNextPage and
        // sends the request; the loading view covers the list until the reply arrives.
        mPageHelper.reset();
        mPageHelper.nextPage();
        mLoadingView.showLoadingView();

        mDateSelectDialog.setBirthdayListener(new DateSelectNoHourDialog.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                mDateSelectDialog.dismiss();
                // Month and day are padded so the string fits the format excDay splits; for
                // example, month 3 and day 7 become 03 and 07.
                mSelectDate = String.format("%s-%s-%s", year, addZero(month), addZero(day));
                mChangeday.setText(mSelectDate);
                mLastday.setVisibility(View.VISIBLE);

                mIsSelectDate = true;
                //只允许下拉刷新
                mRefreshView.setMode(Mode.PULL_FROM_START);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showLoadingView();
                // Passing null keeps the chosen day unchanged but still updates the next-day
                // button and the label, and reloads from page 1.
                excDay(null);

            }
        });
    }

    public void onEventMainThread(EventBusModel e) {
        // Only the success and failure flags of the four route requests and the network receiver
        // flag are handled; any other event falls through with no effect.
        if (e.flag.equals(C.message.getSuccessFlag("SegmentPage")) || e.flag.equals(C.message.getSuccessFlag("SegmentByDay"))||e.flag.equals(C.message.getSuccessFlag("GetTravelListByDate")) || e.flag.equals(C.message.getSuccessFlag("GetTravelPageByTime"))) {// 第一步进行判断，是不是目的接口返回的数据
            if (e.getData().code == 0) {// 状态码为成功
                if (!e.getData().isNullRecord) {// 数据不为空
                    PackageModel model = e.getData();
                    // The page's segments replace mSegmentList; the cast expects the payload to be
                    // a Segments object.
                    mSegmentList = (ArrayList<Segment>) ((Segments)model.getData()).segment;
                    if(isOBD){
                        Segments segments = (Segments) model.getData();
                        double fuel = segments.totalFuelConsumption;
                        double totalMileage = segments.totalMileage;
                        String totalRows = segments.TotalRows;
                        // tripTime arrives as a string and is parsed to an int for
                        // Functions.secToTime1; a non-numeric value throws NumberFormatException.
                        String s = Functions.secToTime1(Integer.parseInt(segments.tripTime));
                        mObdTitleInfo1.setText(getSpannableString(mLanguageUtil.getString("xingchengshu"),""+totalRows));
                        mObdTitleInfo2.setText(getSpannableString(mLanguageUtil.getString("leijigongli"),""+totalMileage+"km"));
                        mObdTitleInfo3.setText(getSpannableString(mLanguageUtil.getString("yongshi"),""+s));
                        mObdTitleInfo4.setText(getSpannableString(mLanguageUtil.getString("youhaoshu"),""+fuel+"L"));
                    }
                    // Page 1 replaces both the adapter data and the running list, while later
                    // pages append to both, keeping them aligned for onItemClick.
                    if (mPageHelper.getCurPageIdx() == 1) {
                        mALL_SegmentList.clear();
                        if (mSegmentList == null || mSegmentList.size() == 0){
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.showNoResultData();
                        }else {
                            mAdapter.setData(mSegmentList);
                            mALL_SegmentList.addAll(mSegmentList);
                            mLoadingView.setVisibility(View.GONE);
                        }


                    } else if (mSegmentList != null) {
                        mAdapter.addData(mSegmentList);
                        mALL_SegmentList.addAll(mSegmentList);
                    }
                    // Reporting the returned count lets mPageHelper judge whether
                    // onPullUpToRefresh may ask for another page.
                    if (mSegmentList != null)
                        mPageHelper.pageDone(mSegmentList.size());
                } else {
                    // An empty record on page 1 shows the no-data view; on a later page it only
                    // tells the user there is nothing more.
                    if (mPageHelper.getCurPageIdx() == 1) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {// 已经加载的不是第一页
                        showToast(mLanguageUtil.getString("data_nomore"));
                        mPageHelper.pageDone(mSegmentList.size());
                    }
                }
            } else {
                // A non-zero status code is shown the same way as an empty result.
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
            // Stops the pull animation after every success reply, whatever its content.
            mRefreshView.onRefreshComplete(); // 完成ptr的刷新动画
        } else if (e.flag.equals(C.message.getFailureFlag("SegmentPage")) || e.flag.equals(C.message.getFailureFlag("SegmentByDay")) ||e.flag.equals(C.message.getFailureFlag("GetTravelListByDate"))||e.flag.equals(C.message.getFailureFlag("GetTravelPageByTime"))) {
            Log.e("yzy", "onEventMainThread: 失败了----------");
            mRefreshView.onRefreshComplete();
            mPageHelper.pageFail();
            // On failure the loading view is hidden and is only brought back with a network error
            // when the failed page is the first, so rows from earlier pages stay visible.
            mLoadingView.setVisibility(View.GONE);
            if (mPageHelper.getCurPageIdx() == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
        }if (e.flag.equals("com.fennovel.app.reciver.Networkreciver")) {
            doOnNetError();
        }
    }
    /**
     * Switches the loading view to a network error when it is showing; otherwise the list stays
     * visible and only an active pull animation is stopped.
     */
    private void doOnNetError() {
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.showNetworkError();
        } else {
            mLoadingView.setVisibility(View.GONE);
            if (mRefreshView.isRefreshing())
                mRefreshView.onRefreshComplete();
        }
    }

    /**
     * Builds a two-line label whose second line is coloured black; for example, label "A" and
     * value "0" give "A\n0" with the span over indexes 1 to 3, covering the newline and the value.
     */
    private CharSequence getSpannableString(String label, String value) {
        SpannableString  mSpannable = new SpannableString(label+"\n"+value);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        mSpannable.setSpan(colorSpan, label.length(), mSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return  mSpannable;
    }

    @Override
    public void initNavigationBar() {
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(dip2px(25), dip2px(25));
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("route_list_title"));
        getNavigation().setShowRightImage(false);
        getNavigation().setShowRightButton(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeday:
                mDateSelectDialog.show();
                break;
            case R.id.lastday:
                mLoadingView.showLoadingView();
                // Previous and next shift mSelectDate back or forward by one day, and excDay then
                // reloads that day.
                excDay("sub");
                break;
            case R.id.nextday:
                mLoadingView.showLoadingView();
                excDay("add");
                break;
            case R.id.calendar_icon:
                Intent intent = new Intent(DeviceRouteActivity.this,CalendarActivity.class);
                intent.putExtra("device_imei",mDeviceImei);
                // The chosen time comes back to onActivityResult under REQUESTCODE.
                startActivityForResult(intent,REQUESTCODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns an OrganizeDetail. The screen then leaves day mode, switches to
        // that device and rebuilds its views through initview, which also restarts loading from
        // page 1.
        if (resultCode == RESULT_OK && requestCode == 1) {
            mIsSelectDate = false;
            mChangeday.setText(mLanguageUtil.getString("route_list_changeday"));
            mLastday.setVisibility(View.GONE);
            mNextday.setVisibility(View.GONE);
            //启用刷新
            mRefreshView.setMode(Mode.BOTH);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
            OrganizeDetail mDetail = (OrganizeDetail) data.getSerializableExtra("OrganizeDetail");
            mDeviceImei = mDetail.imei;
            mDeviceName = mDetail.deviceName;
            mDeviceIcon = mDetail.vehicleIcon;
            initview();
        }else if (resultCode == RESULT_OK && requestCode == REQUESTCODE){
            // A missing clickTime ends here; otherwise the time is mapped to a timeline position
            // and passed to the listener set through setonCalendarTimeSelectedListener.
            String clickTime = data.getStringExtra("clickTime");
            if (clickTime == null){
                return;
            }
            int currentPosition = deviceRouteView.getCurrentPosition(clickTime);
            onCalendarTimeSelectedListener.onCalendarTimeSelected(clickTime,currentPosition);
        }
    }

    /*
     *切换日期
     */
    public void excDay(String str) {
        // Requires mSelectDate as three hyphen-separated parts, or indexing throws
        // ArrayIndexOutOfBoundsException; the parts are joined with six zeros for midnight before
        // Functions.strToMillis reads them.
        String[] split = mSelectDate.split("-");
        String dayStart = split[0] + split[1] + split[2] + "000000";
        long startTime = Functions.strToMillis(dayStart);
        if ("add".equals(str)) {
            // 24 × 60 × 60 × 1000 = 86,400,000 ms, so adding it moves to the next midnight and
            // subtracting it moves to the previous one.
            startTime += (24 * 60 * 60 * 1000L);
        } else if ("sub".equals(str)) {
            startTime -= (24 * 60 * 60 * 1000L);
        }
        mSelectDate = Functions.longToDateFormat1(startTime);
        String today = Functions.formatLongToStr(System.currentTimeMillis(), "yyyy-MM-dd");
        // The next-day button is hidden only when the resulting day equals today's date, and is
        // shown for any other day.
        if (today.equals(mSelectDate)){
            mNextday.setVisibility(View.GONE);
        }else{
            mNextday.setVisibility(View.VISIBLE);
        }
        mStartDate = mSelectDate + " 00:00:01";
        mEndDate = mSelectDate + " 23:59:59";
        mChangeday.setText(mSelectDate);
        // 请求服务器
        mPageHelper.reset();
        // This call restarts paging for the new day, which reaches onNextPage with mIsSelectDate
        // deciding the request.
        mPageHelper.nextPage();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 下一页请求
     */
    @Override
    public void onNextPage(int nextPage, int pageSize) {
        // Day mode sends the selected date without page numbers, so the whole day comes back as
        // page 1; otherwise the page index and size are sent as strings.
        if (mIsSelectDate) {
            if (isOBD){
                mSProxy.Method("GetTravelListByDate" , mDeviceImei , mSelectDate);
            }else{
                mSProxy.Method("SegmentByDay", mDeviceImei, mSelectDate);
            }
        } else {

            if (isOBD){
                mSProxy.Method("GetTravelPageByTime", mDeviceImei, nextPage + "", pageSize + "");
            }else{
                mSProxy.Method("SegmentPage", mDeviceImei, nextPage + "", pageSize + "");
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads from page 1, in either mode.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no further page, the pull animation must be stopped here, because no reply will
        // arrive to stop it.
        if (!mPageHelper.hasNextPage()) {
            showToast(mLanguageUtil.getString("data_nomore"));
            mRefreshView.onRefreshComplete();
        } else {
            mPageHelper.nextPage();
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        // Retrying after a network error restarts from page 1.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    /**
     * Pads numbers below 10 that don't already start with 0: "7" becomes "07", while "07" and "12"
     * stay as they are. Non-numeric text throws NumberFormatException.
     */
    public String addZero(String text) {
        int value = Integer.parseInt(text);
        if (value < 10 && !text.startsWith("0"))
            text = "0" + text;
        return text;
    }

    @Override
    public void
    onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("segment", (Segment) parent.getItemAtPosition(position));//轨迹对象
        mBundle.putString("imei", mDeviceImei);//imei
        mBundle.putString("devicename", mDeviceName);//设备名称
        mBundle.putString("icon", mDeviceIcon);
        // The score is read at index position-1 of mALL_SegmentList, so the first data row is
        // taken to sit at list position 1.
        mBundle.putString("score", mALL_SegmentList.get(position-1).score + "");//评分
        mBundle.putBoolean("isobd",isOBD);// 区分是否为obd
        // A saved flag chooses between the web map screen and the native one; both receive the
        // same bundle.
        SharedPreferences sp = getSharedPreferences("web_map_shared", Context.MODE_PRIVATE);
        boolean flag = sp.getBoolean("is_show_web_map", false);
        if (flag) {
            startActivity(DeviceCheckWebActivity.class,mBundle);
        } else {
            startActivity(DeviceCheckActivity.class, mBundle);
        }
    }

    /**
     * Builds an icon URL on Constant.ICON_HOST: an empty name gives list_other, otherwise list_
     * plus the name, followed by _3.png for screens wider than 720 px or _2.png otherwise. For
     * example, icon car at 1080 px ends in list_car_3.png.
     */
    private String getPngName(String iconName) {
        StringBuffer sb = new StringBuffer(Constant.ICON_HOST);
        sb.append(TextUtils.isEmpty(iconName) ? "list_other" : "list_" + iconName);
        if (GlobalData.mScreenWidth > 720) {
            sb.append("_3.png");
        } else {
            sb.append("_2.png");
        }
        return sb.toString();
    }

    @Override
    public void ontimeRefreshCompleted(String date, int position) {
        String[] split = date.split("-");
        mSelectDate = String.format("%s-%s-%s", split[0], addZero(split[1]), addZero(split[2]));
        mChangeday.setText(mSelectDate);
        mLastday.setVisibility(View.VISIBLE);
        mIsSelectDate = true;
        mRefreshView.setMode(Mode.PULL_FROM_START);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        excDay(null);
    }

    @Override
    public void onRecentlyDateRequired(boolean isSelect) {
        mIsSelectDate = isSelect;
        mRefreshView.setMode(Mode.BOTH);
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    /**
     * Receives the calendar's clicked time and its timeline position from onActivityResult; it is
     * set through setonCalendarTimeSelectedListener.
     */
    private OnCalendarTimeSelectedListener onCalendarTimeSelectedListener;

    public void  setonCalendarTimeSelectedListener(OnCalendarTimeSelectedListener listener){
        onCalendarTimeSelectedListener = listener;
    }
    public interface OnCalendarTimeSelectedListener{
        void  onCalendarTimeSelected(String time , int count);
    }
}
