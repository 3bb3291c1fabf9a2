/*
 * Shows a device's track history for a chosen time range, hosting either a points fragment or a
 * trace fragment and a bottom popup for picking the range and the device. onCreate reads the
 * intent into static fields, asks the server for the allowed query span, builds the popup and
 * pushes the first fragment; the popup then opens on first window focus. Confirming the popup
 * copies the edited times into mRealStartTime/mRealEndTime and sends TrackByTime through
 * ServiceProcessProxy, whose replies arrive as EventBus events in onEventMainThread. Track lists,
 * device fields and times are static, so other classes can read them or call setDatas and
 * getStopPosition without holding this activity.
 */
package com.fennovel.app.modules.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.ToastUtil;
import android.content.Context;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.common.DataString;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.listener.ChangeDeviceCallBack;
import com.fennovel.app.modules.device.listener.ChangeTimeCallBack;
import com.fennovel.app.modules.misc.ui.DeviceGroupingBomb;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.DateSelectDialog;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.autofittextview.AutofitHelper;
import com.fennovel.app.views.swipbacklayout.SwipeBackLayout;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *  地图控制模块
 */

@ContentView(R.layout.device_point_activity)
public class DevicePointActivity extends BaseActivity implements SwipeBackLayout.SwipeListener{

    /**
     * Tapping this label reopens the time popup through onClick.
     */
    @ViewInject(R.id.change_time)
    TextView textChangeTime;

    /**
     * Shows the range that was last confirmed, not the one being edited in the popup.
     */
    @ViewInject(R.id.track_hint)
    TextView mTrackHint;

    @ViewInject(R.id.track_hint_device_name)
    TextView mNameHint;
    /**
     * Shows the device name, or the IMEI when the name is null; tapping it opens the device
     * picker, and onActivityResult rewrites it.
     */
    private  TextView mDeviceTV; //切换


    /**
     * Scratch value holding the last date built from a DateSelectDialog pick, formatted
     * "yyyy-MM-dd HH:mm".
     */
    private String mSelectDate;
    private String mSelectTime;
    private TextView mConfirm;//确定按钮
    private PopupWindow mPopupWindow;
    /**
     * Set to true in onPause and back to false in onResume.
     */
    private  boolean isPuse=false;
    private  DataString mDataString;

    public static final int REQUESTCODE = 66;
    public static final int RESULTCODE = 65;
    public static String mImei = "";// 车辆imei
    public static String mDeviceName = "";//车辆名字
    public static String mIcon = "";//图标
    /**
     * mStartTime and mEndTime hold the range currently being edited; they change with every preset
     * or picker choice.
     */
    public static String mStartTime = "";
    /**
     * mRealStartTime and mRealEndTime change only when the confirm button passes its checks;
     * getTrackByTime and getStopPosition use only these.
     */
    public static String mRealStartTime = "";
    public static String mRealEndTime = "";
    public static String mEndTime = "";
    /**
     * Makes the popup open once, on the first window focus, rather than on every focus gain.
     */
    private boolean isFirst = true; //是否是第一次加载
    /**
     * True while the trace fragment is showing in point mode; it starts false because point mode
     * first shows DevicePointsFragment.
     */
    private boolean isPoints=false;//判断是否是点模式
    private boolean mIsComfrim = false; // 是否是点击确认后再加载数据
    /**
     * Read from the "tripflag" extra; "0" selects trip mode, as decided in isTrueTripFlag.
     */
    private String mTripFlag = ""; // 是否是行程
    /**
     * Maximum span in whole days that confirm accepts; it starts at 60 and is replaced by the
     * QueryLocusQueryRange reply.
     */
    private int mdays = 60; // 允许查询的天数
    private WaitProgressDialog mProgressDialog;
    /**
     * Recreated in each onCreate and refilled by setDatas; the three lists below hold the same
     * tracks split by posType.
     */
    public static List<Track> mTracks;//轨迹集合
    public static List<Track> mGpsTracks;//gps集合
    public static List<Track> mLbsTracks;//lbs集合
    public static List<Track> mWifiTracks;//wifi集合
    public static  ImageHelper mImageHelper;
    /**
     * Popup labels in the order all, GPS, LBS, WiFi, so indexes 1 to 3 line up with posType codes
     * "1" (GPS), "2" (LBS) and "3" (WiFi) in setDatas.
     */
    public static ArrayList<String> meunList;
    public  View mView;
    /**
     * Set to false while a DateSelectDialog pick is being applied, so the clearCheck call doesn't
     * make the radio listener rewrite both text views; the dialog's dismiss listener sets it back
     * to true.
     */
    private  boolean shouldChangeTime=true;

    RadioButton today;
    RadioButton last_week;
    RadioButton this_week;
    RadioButton  yesterday;

    private SwipeBackLayout swipeBackLayout;


    /**
     * Shared proxy for the server calls QueryLocusQueryRange, TrackByTime and GetStopFlag; replies
     * come back as EventBus flags built from these method names.
     */
    private static ServiceProcessProxy mSProxy;

    private String mIsOBD = "";

    /**
     * Called before each fragment swap from the navigation button, so whoever registered it can
     * hide its map view first.
     */
    private IMapViewControlCallBack mapViewControlCallBack;


    public  interface  IMapViewControlCallBack{
        void hideMapView();
    }
    public  void  setIMapViewControlCallBack(IMapViewControlCallBack  mapViewControlCallBack){
        this.mapViewControlCallBack=mapViewControlCallBack;
    }

    /**
     * Static listeners: mCgangeTime gets true on confirm and false on cancel, and mChangedevice
     * gets the display name after a device switch; both must be set through the setters before
     * these buttons are used.
     */
    static ChangeTimeCallBack mCgangeTime;
    static ChangeDeviceCallBack mChangedevice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout=getSwipeBackLayout();
        // Registered before initDatas sends QueryLocusQueryRange, so onEventMainThread can receive
        // its reply.
        EventBus.getDefault().register(this);
        MainApplication.getInstance().addActivity(this);
        mImageHelper = new ImageHelper(DevicePointActivity.this);
        try{
            // The proxy must exist before initDatas, which calls mSProxy.Method straight away.
            mSProxy = ServiceProcessProxy.getInstance();
        }catch (Exception e){
            e.printStackTrace();
        }
        // initDatas must run first: it sets the default times, the device fields and the trip flag
        // that initView and the fragment choice below depend on.
        initDatas();
        initView();
        // After a recreation the fragment manager has already restored the fragment in the
        // container, so a root fragment is pushed only on a fresh start.
        if (savedInstanceState == null) {
            if(isTrueTripFlag()){
               pushRootFragment(getDeviceTraceFragment());
            }else{
                pushRootFragment(new DevicePointsFragment());
            }

        }

    }


    private  BaseFragment getDeviceTraceFragment(){
        return new DeviceTraceFragment();
    }



    /**
     * The hint starts with the default range from initDatas: today 00:00 up to the current time.
     */
    private void initView(){
        textChangeTime.setText(getString(R.string.check_select_date));
        swipeBackLayout.addSwipeListener(this);
        mTrackHint.setText(String.format(getString(R.string.check_fence_playback_hint),mStartTime,mEndTime));
        mNameHint.setText(mDeviceName==null?mImei:mDeviceName);
        // Only builds the popup; it is shown later from onWindowFocusChanged, because a
        // PopupWindow can't be shown until the activity window is attached.
        initDataWindow();
    }

    @Override
    public void initNavigationBar() {
        final ImageView imageView = new ImageView(this);
        if(isTrueTripFlag()){
            imageView.setImageResource(R.drawable.playback_icon_stroke);
        }else{
            imageView.setImageResource(R.drawable.device_change_line);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Ignores taps that Functions.isFastClick reports as too close together, so a
                // double tap can't swap fragments twice.
                if(Functions.isFastClick())
                    return;
                if(isTrueTripFlag()){
                    // In trip mode the right icon opens DeviceRouteActivity for the current device
                    // instead of switching fragments.
                    Intent intent = new Intent(DevicePointActivity.this, DeviceRouteActivity.class);
                    intent.putExtra("icon", mIcon);
                    intent.putExtra("imei", mImei);
                    intent.putExtra("devicename", mDeviceName);
                    intent.putExtra("isobd", mIsOBD);
                    startActivity(intent);
                }else{
                    // In point mode the icon toggles between the points fragment and the trace
                    // fragment, and its image always shows the view you would switch to.
                    if(isPoints) {
                        hideMapView();
                        isPoints=false;
                        pushRootFragment(new DevicePointsFragment());
                        imageView.setImageResource(R.drawable.device_change_line);
                    }else{
                        hideMapView();
                        isPoints=true;
                        // Stop points are requested only when tracks are already loaded, using the
                        // confirmed range, before the trace fragment replaces the current one.
                        if(mTracks!=null&&mTracks.size()>0)
                            getStopPosition();//获取车辆停留点信息
                        pushRootFragment(getDeviceTraceFragment());
                        imageView.setImageResource(R.drawable.device_change_points);
                    }

                }

            }
        });
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getString(R.string.device_trace_display_track));
        getNavigation().setShowRightImage(false);
        getNavigation().clearRightBar();
        getNavigation().addRightBar(imageView);
        // The back button only finishes this activity; setShowBackButton(false) above controls
        // whether it is shown.
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** 是否是行程查询 , 返回true表示是行程查询，false点模式*/

    private boolean  isTrueTripFlag(){
        // The match ignores case, and any value other than "0" means point mode.
        if(mTripFlag.equalsIgnoreCase("0")){
            return true;
        }
        return false;
    }

    private void  hideMapView(){
        if(mapViewControlCallBack!=null)
        mapViewControlCallBack.hideMapView();
    }



    //初始化控件
    private void initRadioButton() {
        // radi1 is last week, radi2 this week, radi4 yesterday and radi5 today; the same ids are
        // switched on in the radio listener.
        last_week=(RadioButton)mView.findViewById(R.id.common_layout_radi1);
        this_week=(RadioButton)mView.findViewById(R.id.common_layout_radi2);
        today=(RadioButton)mView.findViewById(R.id.common_layout_radi5);
        yesterday=(RadioButton)mView.findViewById(R.id.common_layout_radi4);

        this_week.setText(getString(R.string.common_thisweek));
        yesterday.setText(getString(R.string.common_yesterday));
        today.setText(getString(R.string.common_today));
        last_week.setText(getString(R.string.common_lastweek));
        // AutofitHelper shrinks each label's text so the translated strings fit in the buttons.
        AutofitHelper.create(last_week);
        AutofitHelper.create(this_week);
        AutofitHelper.create(yesterday);
        AutofitHelper.create(today);

    }

    /**将数据分离
     *
     * @param list
     */
    public static void setDatas(List<Track> list){
        // Clears all four lists, then copies every track into mTracks and sorts it by posType: "1"
        // to GPS, "2" to LBS, "3" to WiFi, and any other code only into mTracks. For example,
        // posTypes 1, 1, 3, 5 give mTracks 4, GPS 2, WiFi 1 and LBS 0. The lists must already
        // exist, which initDatas ensures.
        clearAllDatas();
        mTracks.addAll(list);
        for (Track track:list) {
            switch (track.posType){
                case "1":
                    mGpsTracks.add(track);
                    break;
                case "2":
                    mLbsTracks.add(track);
                    break;
                case "3":
                    mWifiTracks.add(track);
                    break;
            }
        }
    }

    /**
     * Stores the tracks of a TrackByTime reply (none unless it succeeded with records) and, when
     * there are none, says why; returns them.
     */
    @SuppressWarnings("unchecked")
    public static List<Track> setDatas(Context context, PackageModel pm) {
        // Tracks are taken only from a reply with code 0, isNullRecord false and non-null data; in
        // any other case the list stays empty.
        List<Track> tracks = new ArrayList<>();
        if (pm != null && pm.code == 0 && !pm.isNullRecord && pm.getData() != null) {
            tracks = (List<Track>) pm.getData();
        }
        // Always called, so tracks from a previous range are cleared even when the new request
        // failed.
        setDatas(tracks);
        if (tracks.size() == 0) {
            // A reply with a nonzero code shows the server's message; a null reply, or a
            // successful one without records, shows the no-points text.
            ToastUtil.showToast(context, pm != null && pm.code != 0 ? EventBusModel.getMsg(pm) : context.getString(R.string.trace_point_no));
        }
        return tracks;
    }

    /**
     * The null checks let this run before initDatas has created the lists.
     */
    private static void clearAllDatas() {
        if(mTracks!=null)
            mTracks.clear();
        if(mGpsTracks!=null)
            mGpsTracks.clear();
        if(mWifiTracks!=null)
            mWifiTracks.clear();
        if(mLbsTracks!=null)
            mLbsTracks.clear();
    }

    //各个集合
    private void initDatas() {
        // New lists on each onCreate replace the static ones left by any earlier instance of this
        // activity.
        mTracks = new ArrayList<>();
        mGpsTracks = new ArrayList<>();
        mWifiTracks = new ArrayList<>();
        mLbsTracks = new ArrayList<>();

        mDataString = new DataString(this);
        // Default range is today from 00:00 to the current time, the same values the "today"
        // preset sets.
        mStartTime = mDataString.getYesDate(0) + " 00:00";
        mEndTime = mDataString.getTodayData();

        meunList = new ArrayList<>();//设置popwindow数据
        meunList.add(getString(R.string.all));
        meunList.add(getString(R.string.main_device_locate_gps));
        meunList.add(getString(R.string.main_device_locate_lbs));
        meunList.add(getString(R.string.main_device_locate_wifi));

        mIcon = getIntent().getStringExtra("icon");
        // getExtras() is dereferenced directly, so this activity must be started with extras.
        mImei = getIntent().getExtras().getString("imei");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mTripFlag = getIntent().getExtras().getString("tripflag");
        mIsOBD = getIntent().getExtras().getString("isobd");

        // The reply sets mdays in onEventMainThread; until it arrives, confirm uses the default of
        // 60 days.
        mSProxy.Method("QueryLocusQueryRange", mImei);

        initNavigationBar();

    }




    //默认的重置
    public void reset() {
        // Simulates a confirm tap, so it rereads the popup's text views and reloads the tracks;
        // initDataWindow must have run first.
        mConfirm.performClick();
    }

    /**
     * 获取轨迹
     */
    private void getTrackByTime() {
        // When Functions.getNetworkState returns 0, only a toast is shown and no request is sent.
        if(Functions.getNetworkState(this)==0){
            showToast(getString(R.string.protocol_network_none));
            return;
        }
        // Times are kept to the minute, so the start gets ":00" and the end ":59" to include the
        // whole last minute; for example "… 08:30" to "… 23:59" is sent as "… 08:30:00" to "…
        // 23:59:59".
        String start = mRealStartTime + ":00";
        String end = mRealEndTime + ":59";

        // Sends nothing until a device and a confirmed range exist; the progress dialog opened
        // here is closed by the TrackByTime success or failure event.
        if (!mImei.isEmpty()&&!mRealStartTime.isEmpty()&&!mRealEndTime.isEmpty()) {
            mSProxy.Method("TrackByTime", mImei, start, end);
            showProgressDialog("");
        }
    }

    /**
     * 时间判断
     *
     * @param startTime
     * @param endTime
     * @return
     */
    private boolean checkTime(String startTime, String endTime) {
        // 604800000 ms is 7 × 24 × 60 × 60 × 1000, seven days; the method returns true only when
        // the span is positive and at most that long.
        long start = DateToStringUtils.dateStr2Long(startTime);
        long end = DateToStringUtils.dateStr2Long(endTime);
        long between = end - start;

        if (between <= 604800000 && between > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取停留点信息
     *
     */
    public static void getStopPosition() {
        if (!mImei.isEmpty()&&!mRealStartTime.isEmpty()&&!mRealEndTime.isEmpty()) {
            // Uses the same ":00"/":59" padding as getTrackByTime; the last argument names the map
            // type, "googleMap" when Constant.MAP_TYPE is "google" and "baiduMap" otherwise.
            mSProxy.Method("GetStopFlag", mImei,mRealStartTime + ":00", mRealEndTime + ":59",(Constant.MAP_TYPE.equals("google")?"googleMap":"baiduMap"));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 首次获得焦点时弹出时间选择窗口
        if (isFirst) {
            isFirst = false;
            showDataCheck();
        }
    }
    // 显示popwindow
    public void showDataCheck() {
        // frame is the visible area of the window; the decor height minus its bottom is the part
        // hidden under system bars. For example, a decor of 1920 with a visible bottom of 1794
        // gives an offset of 126, so the popup's bottom sits at the edge of the visible area.
        Rect frame = new Rect();
        this.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int heightDifference = getWindow().getDecorView().getHeight();
        // Touches outside the popup don't dismiss it, so it closes only through confirm, cancel, a
        // swipe-back or onDestroy.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.showAtLocation(getNavigation(),Gravity.BOTTOM, 0,
                heightDifference - frame.bottom);
    }

    public void initDataWindow() {
        mView = LayoutInflater.from(this).inflate(
                R.layout.device_trace_foot_layout, null);
        // Both helpers call findViewById on mView, so they have to run after the inflate above.
        initWidget();
        initRadioButton();
        mPopupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mDeviceTV = (TextView)mView.findViewById(R.id.device_trace_choose_text);
        final TextView mStartTimeTV = (TextView)mView.findViewById(R.id.device_search_text);
        final TextView mEndTimeTV = (TextView)mView.findViewById(R.id.device_trace_end_text);

        RelativeLayout startTimeLayout = (RelativeLayout)mView.findViewById(R.id.start_time_selected);
        RelativeLayout endTimeLayout = (RelativeLayout)mView.findViewById(R.id.end_time_selected);
        RelativeLayout deviceLayout = (RelativeLayout)mView.findViewById(R.id.device_selected);

        mConfirm = (TextView) mView
                .findViewById(R.id.device_trace_button_tv_left);
        TextView mCancel = (TextView) mView
                .findViewById(R.id.device_trace_button_tv_right);
        final RadioGroup radioGroup=(RadioGroup)mView.findViewById(R.id.common_layout_group);
        mStartTimeTV.setText(mStartTime);
        mEndTimeTV.setText(mEndTime);

        // The default check happens before the radio listener is attached below, so it only
        // highlights "today" and leaves the times from initDatas alone.
        radioGroup.check(R.id.common_layout_radi5);//默认今天

        mDeviceTV.setText(mDeviceName==null?mImei:mDeviceName);
        // Pre-formats the hint text for the default range; the confirm handler writes its own hint
        // directly to mTrackHint.
        mSelectTime = String.format(getString(R.string.check_fence_playback_hint),mStartTime,mEndTime);
        startTimeLayout.setOnClickListener(new View.OnClickListener() {              //起始时间
            @Override
            public void onClick(View v) {
                final DateSelectDialog dateDialog = new DateSelectDialog(DevicePointActivity.this);
                dateDialog.setBirthdayListener(new com.fennovel.app.views.DateSelectDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day, String hour, String minute) {
                        // A manual pick clears the preset selection; addZero pads each part, so
                        // month "3", day "7", hour "9", minute "5" become "03-07 09:05".
                        shouldChangeTime =false;
                        radioGroup.clearCheck();
                        mSelectDate = String.format("%s-%s-%s %s:%s", year, addZero(month), addZero(day), addZero(hour), addZero(minute));
                        // Only the edited start and its view change; the range used for requests
                        // changes only on confirm.
                        mStartTime = mSelectDate;
                        mStartTimeTV.setText(mStartTime);
                        dateDialog.dismiss();
                    }
                });
                dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        shouldChangeTime =true;
                    }
                });
                dateDialog.show();
            }
        });

        endTimeLayout.setOnClickListener(new View.OnClickListener() {           //结束时间
            @Override
            public void onClick(View v) {
                final DateSelectDialog dateDialog=new DateSelectDialog(DevicePointActivity.this);
                dateDialog.setBirthdayListener(new com.fennovel.app.views.DateSelectDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day, String hour, String minute) {
                        shouldChangeTime =false;
                        radioGroup.clearCheck();
                        mSelectDate = String.format("%s-%s-%s %s:%s",year,addZero(month),addZero(day),addZero(hour),addZero(minute));
                        // Works the same way as the start picker but writes mEndTime and the end
                        // view.
                        mEndTime = mSelectDate;
                        long start = DateToStringUtils.dateStr2LongNos(mStartTime);
                        long end=DateToStringUtils.dateStr2LongNos(mEndTime);
                        mEndTimeTV.setText(mEndTime);
                        dateDialog.dismiss();
                    }
                });
                dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        shouldChangeTime =true;
                    }
                });
                dateDialog.show();
            }
        });



        mConfirm.setOnClickListener(new View.OnClickListener() {       //确认按钮
            @Override
            public void onClick(View v) {
                // Confirm reads the text views, so presets and manual picks both reach the request
                // through what is shown on screen.
                mStartTime = mStartTimeTV.getText().toString();
                mEndTime = mEndTimeTV.getText().toString();
                long  start = DateToStringUtils.dateStr2LongNos(mStartTime);
                long  end=DateToStringUtils.dateStr2LongNos(mEndTime);
                // Integer division keeps only whole days: a span of 60 days and 23 hours counts as
                // 60 and passes when mdays is 60, while 61 full days is rejected.
                long mDays= (end-start)/(24*60*60*1000);
                // A start after the end is rejected; equal times pass both checks.
                if(start>end){
                    showToast(getString(R.string.date_start_cant_after_end));
                    return ;
                }
                if(mDays>mdays){
                    showToast(String.format(getString(R.string.date_days_too_much),mdays));
                    return;
                }
                // The listener is told before the popup closes and the new request is sent.
                mCgangeTime.ChangeTime(true);
                mRealStartTime = mStartTime;
                mRealEndTime = mEndTime;
                mTrackHint.setText(String.format(getString(R.string.check_fence_playback_hint),mStartTime,mEndTime));
                mPopupWindow.dismiss();
                // Old tracks are dropped right away; the reply passed to setDatas refills them.
                if(mTracks != null && mTracks.size()>0)
                    mTracks.clear();
                mIsComfrim = true;
                getTrackByTime();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {          //取消按钮
            @Override
            public void onClick(View v) {
                // Cancel leaves the confirmed range as it was; the edited values stay in the
                // popup's views for the next time it opens.
                mCgangeTime.ChangeTime(false);
                mPopupWindow.dismiss();
            }
        });

        mDeviceTV.setOnClickListener(new View.OnClickListener() {        //切换设备
            @Override
            public void onClick(View v) {
                // The device text and the device row both open the picker with REQUESTCODE, and
                // onActivityResult handles the result.
                startActivity(DeviceGroupingBomb.class, REQUESTCODE);
            }
        });

        deviceLayout.setOnClickListener(new View.OnClickListener() {     //切换设备
            @Override
            public void onClick(View v) {
                startActivity(DeviceGroupingBomb.class, REQUESTCODE);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skips the preset logic while a picker result is being applied (see
                // shouldChangeTime).
                if(!shouldChangeTime)       return;
                // Each preset gives its own button the bottom-border drawable, makes the other
                // three plain white, and writes the edited range.
                switch (checkedId) {
                    case R.id.common_layout_radi1://上一周
                        last_week.setBackgroundResource(R.drawable.bottom_border_bg);
                        this_week.setBackgroundResource(R.color.common_white);
                        today.setBackgroundResource(R.color.common_white);
                        yesterday.setBackgroundResource(R.color.common_white);
                        mStartTime=CalendarHelper.getLastweekDay(1) + " 00:00";
                        mEndTime = CalendarHelper.getLastweekDay(0)+" 23:59";
                        break;
                    case R.id.common_layout_radi2://这周
                        last_week.setBackgroundResource(R.color.common_white);
                        this_week.setBackgroundResource(R.drawable.bottom_border_bg);
                        today.setBackgroundResource(R.color.common_white);
                        yesterday.setBackgroundResource(R.color.common_white);
                        // This week starts getThisWeek1() days back from today at 00:00 and runs
                        // up to the current time.
                        mStartTime = mDataString.getYesDate(mDataString.getThisWeek1()) + " 00:00";
                        mEndTime = mDataString.getTodayData();
                        break;

                    case R.id.common_layout_radi4://昨天
                        last_week.setBackgroundResource(R.color.common_white);
                        this_week.setBackgroundResource(R.color.common_white);
                        yesterday.setBackgroundResource(R.drawable.bottom_border_bg);
                        today.setBackgroundResource(R.color.common_white);
                        mStartTime = mDataString.getYesDate(1) + " 00:00";
                        mEndTime = mDataString.getYesDate(1) + " 23:59";

                        break;
                    case R.id.common_layout_radi5://今天

                        last_week.setBackgroundResource(R.color.common_white);
                        this_week.setBackgroundResource(R.color.common_white);
                        today.setBackgroundResource(R.drawable.bottom_border_bg);
                        yesterday.setBackgroundResource(R.color.common_white);
                        mStartTime = mDataString.getYesDate(0) + " 00:00";
                        mEndTime = mDataString.getTodayData();
                        break;
                }
                // When clearCheck sends checkedId -1, no case matches and the views just show the
                // current values again.
                mStartTimeTV.setText(mStartTime);
                mEndTimeTV.setText(mEndTime);
            }
        });


    }

    //找控件
    private void initWidget() {
        // These are the same views that initDataWindow later uses as mConfirm and mCancel; this
        // only sets their labels.
        TextView mLeft = (TextView) mView.findViewById(R.id.device_trace_button_tv_left);
        TextView mRight = (TextView) mView.findViewById(R.id.device_trace_button_tv_right);
        mLeft.setText(getString(R.string.common_ok));
        mRight.setText(getString(R.string.common_cancel_text));
    }




    /**
     * greenrobot EventBus calls onEventMainThread on the UI thread. TrackByTime events only close
     * the progress dialog here; this method doesn't read track data.
     */
    public void onEventMainThread(com.fennovel.app.entitys.EventBusModel eventBusModel) {

        if (eventBusModel.flag.equals(C.message.getSuccessFlag("TrackByTime"))) {
            closeProgressDialog();

        } else if (eventBusModel.flag.equals(C.message
                .getFailureFlag("TrackByTime"))) {
            closeProgressDialog();
        }else if (eventBusModel.flag.equals(C.message.getSuccessFlag("TrackByTime"))) {
            closeProgressDialog();

        } else if (eventBusModel.flag.equals(C.message
                .getFailureFlag("TrackByTime"))) {
            closeProgressDialog();
        }

        // A successful QueryLocusQueryRange reply with code 0 carries the allowed span as a
        // numeric string; for example, "30" makes confirm reject ranges longer than 30 whole days.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("QueryLocusQueryRange"))) {
            if (eventBusModel.getCode() == 0) {
                PackageModel packageModel = eventBusModel.getData();
                if (packageModel != null) {
                    mdays = Integer.valueOf((String) packageModel.getData());
                }
            }
        } else if (eventBusModel.flag.equals(C.message
                .getFailureFlag("QueryLocusQueryRange"))) {
            closeProgressDialog();
        }
    }

    @Override
    public void onPause() {
        isPuse = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        isPuse = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // A showing PopupWindow has to be dismissed before the activity goes away, or its window
        // is leaked; unregistering stops further events from reaching a destroyed activity.
        if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }


    @Override
    public void onScrollOverThreshold() {
        if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onEdgeTouch(int edgeFlag) {   //边缘触摸
    }

    @Override
    public void onScrollStateChange(int state, float scrollPercent) {

    }

    @OnClick({R.id.change_time})
    public void onClick(View view) {
         // Only the change_time label is bound to this handler.
         if(view.getId() == R.id.change_time){
            showDataCheck();
        }

    }
    //补零
    public  String addZero(String t) {
        // Pads single digits to two: "7" becomes "07", while "07" and "12" are returned unchanged;
        // Integer.parseInt throws NumberFormatException for non-numeric text.
        int temp=Integer.parseInt(t);
        if(temp<10){
            if(!t.startsWith("0")){
                return "0"+t;
            }else{
                return t;
            }
        }else{
            return t;
        }
    }



    /**
     * replace keeps a single fragment in the container, tagged with its class name; a null
     * fragment is ignored, and the commit runs asynchronously.
     */
    public synchronized void pushRootFragment(BaseFragment fragment){
        if (fragment == null){
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.device_point_fragment_container, fragment, fragment.getClass().getName());
        ft.commit();
    }

    /**
     * Static setters keep the callbacks across activity instances, so they can be set before this
     * activity exists.
     */
    public static  void setChangeTimeCallBack(ChangeTimeCallBack  mCgangeTime){
        DevicePointActivity.mCgangeTime=mCgangeTime;
    }
    public static  void setChangeDeviceCallBack(ChangeDeviceCallBack  mChangedevice){
        DevicePointActivity.mChangedevice=mChangedevice;
    }

    public  boolean isFrequentClick() {  //防止重复点击
        final long[] mHits = new long[3];
        for (int i = 1; i < mHits.length; i++) {
            mHits[i - 1] = mHits[i];
        }
        //把最后一个值设为当前开机时间
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[mHits.length - 1] - mHits[0] < 3000) {
            return true;
        }
        return false;
    }


    @Override
    public void showProgressDialog(int msgId) {
        // Any open dialog is closed before a new one is created, so the previous instance isn't
        // left showing without a reference.
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(this, getString(msgId), false);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable) {
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(this, msg, cancelable);
    }

    @Override
    public void closeProgressDialog() {
        // Dismisses the dialog but keeps the reference, so later calls dismiss the same instance
        // again.
        if(null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }



    @Override
    public void startActivity(Class<?> cls,int requestCode) {
        // The overloads all lead to the three-argument form; a request code of -1 means a plain
        // startActivity, and 0 or more means startActivityForResult.
        startActivity(cls, null, requestCode);
    }

    @Override
    public void startActivity(Class<?> cls,Bundle bundle){
        startActivity(cls, bundle,-1);
    }

    @Override
    public void startActivity(Class<?> cls,Bundle bundle,int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if(requestCode>=0){
            startActivityForResult(intent, requestCode);
        }else{
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the device picker are handled; the chosen device comes in as a
        // serializable OrganizeDetail extra.
        if (REQUESTCODE == requestCode && resultCode == RESULT_OK) {
            OrganizeDetail device = (OrganizeDetail) data.getSerializableExtra("OrganizeDetail");
            if (device == null) {
                return;
            }


            // The static device fields are replaced, but the times and track lists are kept; no
            // reload happens until the next confirm.
            mImei = device.imei;
            mDeviceName = device.deviceName;
            mIcon = device.vehicleIcon;

            // A null or empty name falls back to the IMEI, for the popup text, the hint and the
            // mChangedevice listener.
            mDeviceTV.setText(mDeviceName==null|| mDeviceName.isEmpty()?mImei:mDeviceName);
            mNameHint.setText(mDeviceName==null||mDeviceName.isEmpty()?mImei:mDeviceName);

            mChangedevice.ChangeDevice(mDeviceName==null||mDeviceName.isEmpty()?mImei:mDeviceName);
        }
    }
}
