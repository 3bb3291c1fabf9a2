/*
 * Lists the photo and video files stored for one device page by page, sends the device photo or
 * video recording commands, and deletes the files the user selects. mPageHelper drives paging: its
 * onNextPage callback issues a "query_User_File_ByType" call through mSProxy. The reply arrives as
 * an EventBus event in onEventMainThread, which binds download tasks to video files, restores
 * selection flags and fills mAdapter. Item taps and whole-day toggles collect files in the shared
 * itemMarks set. The delete button sends their keys as one comma-joined list, and a success reply
 * prunes the adapter through removeMemoryDate, which posts to mHandler to leave selection mode.
 * The EventBus registration made in onCreate is undone in onDestroy, which also stops every item
 * download.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.PhotoVieoData;
import com.fennovel.app.entitys.UserFileEntity;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.MediaPhotographAdapter;
import com.fennovel.app.modules.device.adapter.MediaPhotographItemAdapter;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.PhotographView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.melsanor.tdownload.Enum.TaskMode;
import com.melsanor.tdownload.entitys.Dtask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Serves as the page, retry, item-click and whole-day-pick listener for its own list, loading view
 * and adapter, so all paging and selection callbacks come back to this activity.
 */
@ContentView(R.layout.frame_activity_photograph)
public class MediaPhotographActivity extends BaseActivity implements
        PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener, MediaPhotographAdapter.OnAllDayPickedListener {

    /**
     * Day-grouped adapter; its getDate list is the live data that both the page loader and
     * removeMemoryDate change in place.
     */
    private MediaPhotographAdapter mAdapter;

    /**
     * Taken from the "imei" intent extra in onCreate and passed as the first argument of every
     * mSProxy call.
     */
    private String mImei = "";

    /**
     * When true, photo requests go through the picker page so a camera can be chosen, and the
     * value is forwarded as "canSwitchCamera".
     */
    private boolean mCameraflag;
    private boolean mVideoflag;
    private boolean mPhotoflag;
    private String mTime = "";
    private String mDirection = "";
    /**
     * Set before each command is sent and read when the device_Directive success event arrives, to
     * pick which success toast to show.
     */
    private boolean isPhotograph = true;
    private Dialog dialog;
    /**
     * A TreeSet, so duplicates and lookups are decided by UserFileEntity's natural ordering rather
     * than equals; it holds the files marked for deletion across all days.
     */
    private TreeSet<UserFileEntity> itemMarks = new TreeSet<>();
    /**
     * Delete/cancel bar, visible only while selection mode is active.
     */
    private View mLl_deleteParent;

    @Override
    public void initNavigationBar() {
    }

    /**
     * Picks the title from the two flags: video only gives the first title, photo only the second,
     * and both or neither give the combined one.
     */
    private String getNavigationTitle() {
        if (mVideoflag && !mPhotoflag) {
            return "视频";
        } else if (mPhotoflag && !mVideoflag) {
            return "拍照";
        } else {
            return "拍照/视频";
        }
    }

    private PullToRefreshListView mListView;
    private PageHelper mPageHelper;
    private LoadingView mLoadingview;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ON_LOCAL_FILE_DELETE_SUCCESSFUL) {
                // The flag is cleared before notifyDataSetChanged so rows redraw without their
                // checkboxes.
                mAdapter.isShowChildItemMark = false;
                mLl_deleteParent.setVisibility(View.GONE);
                mNavigation.getRightIv().setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                closeProgressDialog();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration comes before the first nextPage call, because the query reply is
        // delivered only as an event to registered subscribers.
        super.onCreate(savedInstanceState);
        // 注册事件
        EventBus.getDefault().register(this);
        mImei = getIntent().getStringExtra("imei");
        mCameraflag = getIntent().getBooleanExtra("cameraFlag", false);
        mVideoflag = getIntent().getBooleanExtra("videoFlag", false);
        mPhotoflag = getIntent().getBooleanExtra("photoFlag", false);
        mPageHelper = new PageHelper();
        // Page size is set before nextPage because onNextPage forwards it as the query's page
        // size.
        mPageHelper.setmPageSize(20);
        mPageHelper.setOnPageHelperListener(this);
        // Views and adapter must exist before the first request, since the reply handler writes to
        // mAdapter, mListView and mLoadingview.
        initView();
        mPageHelper.nextPage();
    }


    public void initView() {
        mLoadingview = (LoadingView) (findViewById(R.id.loading_view));
        // The loading state stays up until the first query reply hides it or switches it to the
        // empty or error view.
        mLoadingview.showLoadingView();
        mLoadingview.setNetworkRetryListener(this);
        mListView = (PullToRefreshListView) (findViewById(R.id.list_view));
        mLl_deleteParent = findViewById(R.id.ll_delete);
        mAdapter = new MediaPhotographAdapter(this);
        mAdapter.setOnItemOperationListener(this, this);
        mListView.setAdapter(mAdapter);
        // BOTH enables pull-down to reload from the first page and pull-up to load the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Header pull: item downloads are stopped without force, paging restarts at page
                // one, and the page size is set again after reset.
                if (refreshView.isHeaderShown()) {
                    stopTask(false);
                    mPageHelper.reset();
                    mPageHelper.setmPageSize(20);
                    mPageHelper.nextPage();
                } else {
                    // With no next page no request is made, so the refresh spinner has to be
                    // closed here; otherwise it stays open.
                    if (!mPageHelper.hasNextPage()) {
                        showToast("没有更多数据了");
                        mListView.onRefreshComplete();
                    } else {
                        mPageHelper.nextPage();
                    }
                }
            }
        });

        // The right icon and its action depend on the flags: both give a popup menu, photo only a
        // camera action, video only a video action, and neither leaves the icon without a
        // listener.
        mNavigation.getRightIv().setVisibility(View.VISIBLE);
        // 根据拍照flag和录象flag变换导航栏右边图标
        if (mPhotoflag && mVideoflag) {
            mNavigation.getRightIv().setImageResource(R.drawable.frame_add_icon);
            mNavigation.getRightIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(v);
                }
            });
        } else if (mPhotoflag) {
            mNavigation.getRightIv().setImageResource(R.drawable.frame_camera_icon);
            mNavigation.getRightIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without camera switching the photo command goes out at once with empty time
                    // and camera type; with it, picker type 36 is opened, which leads to the same
                    // PIC command.
                    if (!mCameraflag) {
                        getDeviceDirective("PIC", "", "");
                        isPhotograph = true;
                        showProgressDialog("拍照中...");
                    } else {
                        pickVideoTime(36);
                    }
                }
            });
        } else if (mVideoflag) {
            mNavigation.getRightIv().setImageResource(R.drawable.frame_video_icon);
            mNavigation.getRightIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickVideoTime(37);
                }
            });
        }
        mNavigation.setNavTitle(getNavigationTitle());
    }


    // 查询用户设备端所有文件
    public void getDatas(String page, String pageSize) {
        // Asks for both VIDEO and PIC files; page and size arrive as strings from onNextPage, and
        // the reply is delivered to onEventMainThread.
        mSProxy.Method("query_User_File_ByType", mImei, "VIDEO,PIC", "", "", page, pageSize);
    }

    // 发送拍照/录像指令
    public void getDeviceDirective(String type, String camera_time, String cameratype) {
        // type is "PIC" or "VIDEO"; camera_time is empty for photos and cameratype may be empty or
        // come from the picker.
        mSProxy.Method("device_Directive", mImei, type, camera_time, cameratype);
    }

    //根据文件ID删除设备端文件
    public void deleteDeviceFile() {
        // Builds the keys in itemMarks order with a trailing comma, e.g. keys a and b give "a,b,",
        // which is cut to "a,b" below.
        String mediaIds = "";
        Iterator<UserFileEntity> iterator = itemMarks.iterator();
        while (iterator.hasNext()) {
            UserFileEntity next = iterator.next();
            mediaIds += next.getKey() + ",";
        }
        Log.e("yzy", "mediaIds= " + mediaIds);
        // With nothing selected, the progress dialog opened by show() must be closed here, because
        // no reply event will come to close it.
        if (mediaIds.isEmpty()) {
            closeProgressDialog();
            Toast.makeText(this, "请选择要删除的文件", Toast.LENGTH_SHORT).show();
            return;
        }
        String substring = mediaIds.substring(0, mediaIds.length() - 1);
        Log.e("yzy", "substring= " + substring);
        mSProxy.Method("delete_Device_FIle_By_FileId", mImei, substring);
        Log.e("yzy", "deleteDeviceFile: 232---------------");

    }

    //处理接收到的事件
    public void onEventMainThread(EventBusModel<PackageModel<List<PhotoVieoData>>> event) {
        // 查询用户设备端所有图片文件,失败/成功回调方法
        if (event.flag.equals(C.message.getSuccessFlag("query_User_File_ByType"))) {
            Log.e("yzy", "queryUserFileByType: 成功-------------");
            mLoadingview.setVisibility(View.GONE);
            // Code 0 means the request succeeded; any other code is turned into a message by
            // RetCode and shown as a toast.
            if (event.getCode() == 0) {
                PackageModel<List<PhotoVieoData>> data = event.getData();

                if (data != null && data.getData() != null) {
                    List<PhotoVieoData> listCopy = new ArrayList<>();
                    List<PhotoVieoData> lists = new ArrayList<>();
                    // If the payload is not a List, lists stays an empty list and the page is
                    // handled as empty.
                    if (data.getData() instanceof List) {
                        lists = data.getData();
                        listCopy = new ArrayList<>();
                        if (lists != null && lists.size() > 0) {
                            listCopy.addAll(lists);
                        }
                    }
                    // Page one replaces the adapter data and shows the no-result view when empty;
                    // later pages are appended.
                    if (mPageHelper.getCurPageIdx() == 1) {
                        if (lists.size() == 0) {
                            mLoadingview.setVisibility(View.VISIBLE);
                            mLoadingview.showNoResultData();
                        } else {
                            // optionDatas and checkItemMarks run before the data reaches the
                            // adapter, so rows are drawn with their download tasks and day flags
                            // already set.
                            optionDatas(lists);
                            checkItemMarks(lists);
                            mAdapter.setData(lists);
                            mLoadingview.setVisibility(View.GONE);
                        }

                    } else {
                        if (lists.size() == 0) {
                            showToast("没有更多数据了");
                        } else {
                            optionDatas(lists);
                            checkItemMarks(lists);
                            mAdapter.addData(lists);
                        }

                    }
                    // The total record count is read from the first day group, so a reply whose
                    // first group reports 45 gives the page helper a total of 45, and an empty
                    // reply gives 0.
                    if (listCopy.size() > 0) {
                        mPageHelper.pageDone(listCopy.get(0).getCount());//设置总数
                    } else
                        mPageHelper.pageDone(0);

                    mAdapter.notifyDataSetChanged();
                } else {
                    mLoadingview.setVisibility(View.VISIBLE);
                    mLoadingview.showNoResultData();
                }

            } else {
                String codeMsg = RetCode.getCodeMsg(this, event.getCode());
                showToast(codeMsg);
            }
            // Ends the pull-to-refresh spinner for both the success and the error-code branch.
            mListView.onRefreshComplete();
        } else if (event.flag.equals(C.message.getFailureFlag("query_User_File_ByType"))) {
            Log.e("yzy", "queryUserFileByType: 失败-------------");
            mLoadingview.showNetworkError();
        }

        // 用户发送拍照/录像指令给设备,失败/成功回调方法
        if (event.flag.equals(C.message.getSuccessFlag("device_Directive"))) {
            // Closes the progress dialog opened when the command was sent; isPhotograph decides
            // which success toast appears.
            Log.e("yzy", "deviceDirective: 成功-------------");
            mLoadingview.setVisibility(View.GONE);
            closeProgressDialog();
            if (event.getCode() == 0) {
                if (isPhotograph) {
                    showToast("拍照成功", Toast.LENGTH_LONG);

                } else {
                    showToast("拍摄成功", Toast.LENGTH_LONG);
                }
            } else {
                String codeMsg = RetCode.getCodeMsg(this, event.getCode());
                showToast(codeMsg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("device_Directive"))) {
            Log.e("yzy", "deviceDirective: 失败-------------");
            closeProgressDialog();
            mLoadingview.showNetworkError();
        }

        // 删除设备端文件,失败/成功回调方法
        if (event.flag.equals(C.message.getSuccessFlag("delete_Device_FIle_By_FileId"))) {
            // On code 0 the deleted files are pruned from memory; the resulting handler message
            // closes the progress dialog again, which is harmless.
            closeProgressDialog();
            if (event.getCode() == 0) {
                removeMemoryDate();
            } else {
                String codeMsg = RetCode.getCodeMsg(this, event.getCode());
                showToast(codeMsg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("delete_Device_FIle_By_FileId"))) {
            closeProgressDialog();
            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * greenrobot EventBus calls this on a background thread; only an event whose tag and event are
     * both "deleteSucc" reloads from page one, and the page size is not set again here.
     */
    public void onEventBackgroundThread(EventBusModel<String> event) {
        if ("deleteSucc".equals(event.tag)) {
            if ("deleteSucc".equals(event.event)) {
                mPageHelper.reset();
                mPageHelper.nextPage();
            }
        }
    }

    private void addItemMarks() {
        if (itemMarks.isEmpty()) return;
        mAdapter.getDate();
    }

    /**
     * A day is marked all-selected only when every one of its files is in itemMarks: with three
     * files and two marked, the flag becomes false. An empty itemMarks returns early and leaves
     * the flags as delivered.
     */
    private void checkItemMarks(List<PhotoVieoData> list) {
        if (itemMarks.isEmpty()) return;
        for (int i = 0; i < list.size(); i++) {
            boolean containsAll = itemMarks.containsAll(list.get(i).getDeviceFile());
            if (containsAll)
                list.get(i).isAllSelected = true;
            else
                list.get(i).isAllSelected = false;
        }
    }


    // 为视频文件绑定已有的或新建的下载任务
    private void optionDatas(List<PhotoVieoData> list) {
        // For each VIDEO file, an existing download task is looked up by URL (IMG_HOST plus key),
        // folder and file name. One is built only when none exists, so a reloaded page reuses
        // running downloads. PIC files get no task.
        for (PhotoVieoData data : list) {
            List<UserFileEntity> deviceFile = data.getDeviceFile();
            for (UserFileEntity userFileEntity : deviceFile) {

                if (userFileEntity.getFileType().equals("VIDEO")) {
                    String MEDIA_PATH = C.MEDIA_PATH;
                    Dtask task = com.lanreto.frame.T.http().downloadManager().getTaskByUrlandFile(Constant.IMG_HOST + userFileEntity.getKey(), MEDIA_PATH, userFileEntity.getFname());

                    if (task == null) {
                        task = com.lanreto.frame.T.http().downloadManager().builder().setUrl(Constant.IMG_HOST + userFileEntity.getKey()).
                                setCondition(TaskMode.Condition.ALL).
                                setFilepath(MEDIA_PATH).setFilename(userFileEntity.getFname()).
                                setShowui(TaskMode.Action.TRUE).setTitle(userFileEntity.getFname()).setAction(data.getFileDate()).build();
                        userFileEntity.setTask(task);
                    } else {
                        userFileEntity.setTask(task);
                    }
                }
            }
        }
    }


    @Override
    public void onNextPage(int current_page, int pageSize) {
        getDatas(current_page + "", pageSize + "");
    }


    @Override
    public void onNetworkRetryEvent() {
        mPageHelper.reset();
        mPageHelper.setmPageSize(20);
        mPageHelper.nextPage();
    }


    // 显示头部的弹出窗口
    private void showPopupWindow(View v) {
        // 获取自定义布局文件frame_photograph_top_popu.xml的视图
        View popupView = LayoutInflater.from(this).inflate(R.layout.frame_photograph_top_popu, null);
        // Measuring with unspecified specs gives the view measured sizes before it is shown.
        popupView.measure(0, 0);
        LinearLayout addLayout = (LinearLayout) popupView.findViewById(R.id.home_frame_pop_add);
        LinearLayout scanLayout = (LinearLayout) popupView.findViewById(R.id.home_frame_pop_scan);
        // 创建PopupWindow实例
        final PopupWindow popupWindow = new PopupWindow(popupView, Functions.dip2px(this, 100), LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可点击
        popupWindow.setTouchable(true);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        int measuredWidth = popupView.getMeasuredWidth();
        float x = mNavigation.getRightIv().getX();
        int measuredWidth1 = mNavigation.getRightIv().getMeasuredWidth();
        // The offset is the icon's x plus half its width minus the popup width, e.g. x 600 px and
        // width 48 px with a 300 px popup give 324; it is shown 30 px below the anchor.
        int xoff = (int) x + measuredWidth1 / 2 - popupWindow.getWidth();

        // 设置popupWindow显示的位置
        popupWindow.showAsDropDown(mNavigation.getRightIv(), xoff, 30);

        // Each option dismisses the popup first; the photo option follows the same rule as the
        // photo-only icon.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (!mCameraflag) {
                    getDeviceDirective("PIC", "", "");
                    isPhotograph = true;
                    showProgressDialog("拍照中...");
                } else {
                    pickVideoTime(36);
                }
            }
        });
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                pickVideoTime(37);
            }
        });
    }

    // 打开选择录像时长和摄像头的页面
    private void pickVideoTime(int pickType) {
        // Opens the picker with request code 25; pickType 36 comes back as a photo command and 37
        // as a video command in onActivityResult.
        Intent intent = new Intent(this, MediaVideoTimePickerActivity.class);
        intent.putExtra("pickType", pickType);
        intent.putExtra("canSwitchCamera", mCameraflag);
        startActivityForResult(intent, 25);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 25 is handled; a missing pickType defaults to -1 and
        // matches neither branch.
        if (requestCode == 25 && resultCode == RESULT_OK) {
            int pickType = data.getIntExtra("pickType", -1);
            String video_time = data.getStringExtra("video_time");
            String camera_type = data.getStringExtra("camera_type");
            if (pickType == 36) {
                //拍照
                isPhotograph = true;
                // The picker's camera_type is forwarded; a photo sends an empty time, while a
                // video sends the chosen video_time.
                getDeviceDirective("PIC", "", camera_type);      //拍照
                showProgressDialog("拍照中...");
            } else if (pickType == 37) {
                //录象
                isPhotograph = false;
                getDeviceDirective("VIDEO", video_time, camera_type);      //录象
                showProgressDialog("拍摄中...");

            }
        }
    }

    // 停止正在下载的文件
    private void stopTask(boolean force) {
        // Calls dimss on every per-day item adapter held in mAdapters: without force on pull-down
        // refresh, with force on destroy.
        if (mAdapter.mAdapters != null || mAdapter.mAdapters.size() >= 0) {
            Set<Map.Entry<String, MediaPhotographItemAdapter>> entries = mAdapter.mAdapters.entrySet();
            for (Map.Entry<String, MediaPhotographItemAdapter> entry :
                    entries) {
                MediaPhotographItemAdapter value = entry.getValue();
                value.dimss(force);
            }
        }
    }

    @Override
    protected void onDestroy() {
        //事件解除注册
        EventBus.getDefault().unregister(this);
        stopTask(true);
        MediaPhotographAdapter.mNetDownloadEnabled = false;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is the day's PhotographView, whose tag is the day holder, and the clicked view's
        // tag is the item holder; position indexes that day's file list.
        PhotographView dayView = (PhotographView) parent;
        MediaPhotographAdapter.PhotographHolder dayHolder = (MediaPhotographAdapter.PhotographHolder) dayView.getTag();
        MediaPhotographItemAdapter.PhotographItemHolder itemHolder = (MediaPhotographItemAdapter.PhotographItemHolder) view.getTag();
        if (dayHolder.mPhotographAdapter.isShowChildItemMark) {
            // In selection mode a tap toggles the file. Unchecking also clears the day's
            // all-selected check, and checking sets it once every file of the day is in itemMarks.
            if (itemHolder.mCheckedTextView.isChecked()) {
                itemHolder.mCheckedTextView.setChecked(false);
                itemMarks.remove(dayHolder.mPhotoVieoData.getDeviceFile().get(position));
                if (dayHolder.mCheckedTextView.isChecked()) {
                    dayHolder.mCheckedTextView.setChecked(false);
                    dayHolder.mPhotoVieoData.isAllSelected = false;
                }
            } else {
                itemHolder.mCheckedTextView.setChecked(true);
                itemMarks.add(dayHolder.mPhotoVieoData.getDeviceFile().get(position));
                boolean containsAll = itemMarks.containsAll(dayHolder.mPhotoVieoData.getDeviceFile());
                if (containsAll) {
                    dayHolder.mCheckedTextView.setChecked(true);
                    dayHolder.mPhotoVieoData.isAllSelected = true;
                }
            }
        } else {
            // Outside selection mode the details page gets the tapped position, the day's file
            // date as "action" and the day's full file list; the cast requires getList to return
            // an ArrayList of Parcelable items.
            Intent intent = new Intent(this, MediaVideoDetailsActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("action", dayHolder.mPhotoVieoData.getFileDate());
            intent.putParcelableArrayListExtra("userFileDatas", (ArrayList<? extends Parcelable>) dayHolder.mAdapter.getList());
            startActivity(intent);
        }
    }


    /**
     * Returns the live set rather than a copy, so callers that change it change what is deleted.
     */
    public TreeSet<UserFileEntity> getItemMarks() {
        return itemMarks;
    }

    @Override
    public void onAllDayPicked(boolean isAllSelect, MediaPhotographAdapter.PhotographHolder holder, MediaPhotographAdapter adapter) {
        // holder.position indexes the adapter's day list; all of that day's files are added to or
        // removed from itemMarks, and only the day's inner adapter is refreshed.
        List<PhotoVieoData> days = adapter.getDate();
        if (isAllSelect) {
            itemMarks.addAll(days.get(holder.position).getDeviceFile());
            days.get(holder.position).isAllSelected = true;
        } else {
            itemMarks.removeAll(days.get(holder.position).getDeviceFile());
            days.get(holder.position).isAllSelected = false;
        }
        holder.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeviceFileDeleteRequired() {
        // Enters selection mode; INVISIBLE hides the icon but keeps its space in the bar.
        mLl_deleteParent.setVisibility(View.VISIBLE);
        mNavigation.getRightIv().setVisibility(View.INVISIBLE);
    }


    /**
     * Click handler for the delete bar; delete opens the progress dialog before deleteDeviceFile,
     * which closes it itself when nothing is selected.
     */
    public void show(View v) {
        int id = v.getId();
        if (id == R.id.tv_delete) {
            showProgressDialog("正在删除中,请耐心等待...");
            deleteDeviceFile();
        } else if (id == R.id.tv_cancel) {
            // Cancel drops all marks and every day's all-selected flag before redrawing, so
            // nothing stays selected for the next selection mode.
            itemMarks.clear();
            mLl_deleteParent.setVisibility(View.GONE);
            mNavigation.getRightIv().setVisibility(View.VISIBLE);
            mAdapter.isShowChildItemMark = false;
            mAdapter.clearAllSelectFlag();
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Message code that the deletion pruning posts to mHandler, so the adapter and the
     * delete bar are updated on the main thread.
     */
    private final int ON_LOCAL_FILE_DELETE_SUCCESSFUL = 0x99;

    /**
     * Prunes the deleted files from the adapter's in-memory day lists on the main thread. All UI
     * work is left to mHandler once pruning ends.
     */
    private void removeMemoryDate() {
        // run() is called directly on this Thread object, so the body runs on the caller's thread
        // and finishes before removeMemoryDate returns.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Iterator<UserFileEntity> iterator = itemMarks.iterator();
                while (iterator.hasNext()) {
                    UserFileEntity next = iterator.next();
                    List<PhotoVieoData> dates = mAdapter.getDate();
                    for (int i = 0; i < dates.size(); i++) {
                        List<UserFileEntity> deviceFile = dates.get(i).getDeviceFile();
                        PhotoVieoData photoVieoData = dates.get(i);
                        // Strips every marked file from each day, and a day left with no files is
                        // removed from the adapter list: a day with files A and B and marks {A, B}
                        // disappears.
                        deviceFile.removeAll(itemMarks);
                        if (deviceFile.isEmpty()) {
                            dates.remove(photoVieoData);
                        }
                    }
                }
                // Marks are cleared only after pruning, because removeAll above uses them; the
                // handler message then ends selection mode.
                itemMarks.clear();
                mHandler.sendEmptyMessage(ON_LOCAL_FILE_DELETE_SUCCESSFUL);
            }
        }.run();
    }
}
