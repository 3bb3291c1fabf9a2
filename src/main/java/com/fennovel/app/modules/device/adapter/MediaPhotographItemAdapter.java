/*
 * Shows the device's photos and videos as a four-column grid of square thumbnails, and drives the
 * download of videos that are not yet on disk. setData indexes the unfinished video downloads by
 * task id in mEntitys. bindDataToView links each indexed entity to the progress view of the cell
 * showing it, so broadcasts handled by UpdateHandler can redraw progress through updateSingle, or
 * refresh every task through updateStatus, without a rebind. Delete events from EventBus remove an
 * entry together with its file and its download task. dimss(true) releases the receiver, the
 * EventBus subscription and the index, so it has to be the last call on the adapter.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserFileEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.MediaPhotographActivity;
import com.fennovel.app.modules.device.MediaVideoDetailsActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.CommonDialog;
import com.fennovel.app.views.DownloadProgressView;
import com.melsanor.tdownload.entitys.Dtask;
import com.lanreto.frame.T;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaPhotographItemAdapter extends BaseViewHolderAdapter<UserFileEntity, MediaPhotographItemAdapter.PhotographItemHolder> {

    // 构造
    public MediaPhotographItemAdapter(Context context, String action, boolean register) {
        super(context, null);
        // action is the tag that broadcasts must carry in their "action" extra to be handled here,
        // and it is passed on to the video details screen. register decides whether the receiver
        // starts listening now or only after setRegister(true).
        mRegister = register;
        mAction = action;
        // 设置图片的高宽
        int width = Functions.getScreenWidth(context);
        // Four cells share the screen width with three 2dp gaps between them. For example, on a
        // 1080px screen at density 3 each gap is 6px, so each cell is (1080 - 18) / 4 = 265px
        // square.
        int itemWidth = (width - Functions.dip2px(context, 2) * 3) / 4;
        layoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
        if (mRegister) {
            registerReceiver();
        }
        T.http().downloadManager();
        // the deleted file's key ("entity"), before MediaPhotographAdapter drops it from the shared list
        EventBus.getDefault().register(this, 1);
    }

    /**
     * 广播
     */
    private BroadcastReceiver receiver;
    /**
     * 界面存在 注册广播 不存在取消广播
     */
    private boolean mRegister = false;
    /**
     * 存储下载的对象集合
     */
    private HashMap<String, UserFileEntity> mEntitys;
    /**
     * When true the grid is in selection mode: bindDataToView shows the check box, hides the
     * progress view and checks the cells that the hosting MediaPhotographActivity has marked.
     */
    public boolean isShowItemMark = false;


    /**
     * Returns the live index, not a copy. It is null after dimss(true) until the next setData.
     */
    public HashMap<String, UserFileEntity> getEntitys() {
        return mEntitys;
    }

    @Override
    public void setData(List<UserFileEntity> list) {
        // The index is rebuilt on every call. Only videos that have a download task not in status
        // 2 (finished, per the bind code) are kept, keyed by task id, so a list of finished videos
        // or videos without a task gives an empty map.
        if (mEntitys == null) {
            mEntitys = new HashMap<>();
        } else {
            mEntitys.clear();
        }
        for (UserFileEntity entity : list) {
            if (entity.getFileType().equals("VIDEO")) {
                if (entity.getTask() != null) {
                    if (entity.getTask().getStatus() != 2) {
                        mEntitys.put(entity.getTask().getId(), entity);
                    }
                }
            }
        }
        super.setData(list);
    }

    /**
     * Each call creates and registers a new receiver. setRegister calls this only when receiver is
     * null, which keeps one receiver on that path.
     */
    public void registerReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("update_all");
        intent.addAction("update_singel");
        intent.addAction("task_exists");
        intent.addAction("add_task_fail");
        receiver = new UpdateHandler();
        mCtx.registerReceiver(receiver, intent);
    }

    /**
     * 更新广播
     */
    class UpdateHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            // The "action" extra names the screen a broadcast is meant for. Anything that does not
            // match mAction is ignored, so several adapters can listen for the same intent
            // actions.
            if (action.equals(mAction)) {
                switch (intent.getAction()) {
                    case "update_all":
                        // "update_all" re-reads every tracked task, while "update_singel" carries
                        // one task parcel and redraws only that cell.
                        updateStatus();
                        break;
                    case "update_singel":
                        // 以各种参数更新
                        Dtask task = intent.getExtras().getParcelable("item");
                        String totalSize = intent.getExtras().getString("totalSize");
                        String downloadedSize = intent.getExtras().getString("downloadedSize");
                        int progress = intent.getExtras().getInt("progress");
                        if (task != null) {
                            updateSingle(task);
                        }
                        break;
                    case "task_exists":
                        // 已存在
                        ToastUtil.showToast(context, "视频正在下载");
                        break;
                    case "add_task_fail":
                        // 失败
                        LogUtil.e("任务添加失败");
                        break;
                }
            }
        }
    }

    public void setRegister(boolean register) {
        // Turning on does nothing if a receiver is already registered, and turning off does
        // nothing if none is, so repeated calls stay balanced.
        if (register) {
            if (receiver == null) {
                registerReceiver();
            }
        } else {
            if (receiver != null) {
                mCtx.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }


    /**
     * With true this releases the receiver, the EventBus subscription and the index, which becomes
     * null. With false none of them change.
     */
    public void dimss(boolean unregisterReceiver) {
        for (Map.Entry<String, UserFileEntity> ent : mEntitys.entrySet()) {
            ent.getValue().getTask();
        }
        // 解除广播
        if (unregisterReceiver) {
            if (unregisterReceiver && receiver != null) {
                mCtx.unregisterReceiver(receiver);
                receiver = null;
            }
        }
        if(unregisterReceiver){
            if(mEntitys!=null){
                // A later setData builds a new map, so the adapter can be filled again after this.
                mEntitys.clear();
                mEntitys=null;
            }
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 广播中更新状态列表
     */
    private void updateStatus() {
        LogUtil.e("更新列表");
        // The timing is used only for the log line below.
        long startTime = System.currentTimeMillis();

        for (Iterator<Map.Entry<String, UserFileEntity>> it = mEntitys.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, UserFileEntity> ent = it.next();
            // Each tracked entity's task is replaced with the download manager's current copy, and
            // ids the manager does not know are skipped and kept. Entries that reach status 2
            // leave the index through the iterator, which avoids a ConcurrentModificationException
            // during the loop.
            Dtask t = T.http().downloadManager().getTaskById(ent.getValue().getTask().getId());
            if(t==null)continue;
            ent.getValue().setTask(t);
            if (ent.getValue().getTask().getStatus() == 2) {
                it.remove();
            }
        }

        long endTime = System.currentTimeMillis();
        LogUtil.e("pho", "[List]" + (endTime - startTime) + "ms");
        // A full redraw follows so the cells rebind with the refreshed task objects.
        notifyDataSetChanged();
    }

    /**
     * 广播中更新单个
     */
    private void updateSingle(Dtask task) {
        // 当前下载的对象 有的话更新
        UserFileEntity userFileEntity = mEntitys.get(task.getId());
        // Tasks that are not in the index are ignored. Entities with no bound progress view are
        // also ignored, and their stored task stays unchanged until updateStatus or a rebind.
        if (userFileEntity != null) {
            if (userFileEntity.getTask() == null) {
                return;
            }
            if (!userFileEntity.getTask().getId().equals(task.getId())) {
                return;
            }
            if (userFileEntity.proView != null) {

                // Progress is first taken from the incoming task, but the switch reads the status
                // and progress of the task stored before this broadcast, and the new task is
                // stored only afterwards. View state 2 is the one bind uses while loading, 3 while
                // waiting, and 0 when finished.
                userFileEntity.proView.setmProgress((int) task.getProgress());
                switch (userFileEntity.getTask().getStatus()) {
                    case 1:
                        userFileEntity.proView.setmProgress((int) userFileEntity.getTask().getProgress());
                        userFileEntity.proView.setmState(2);
                        break;
                    case 0:
                    case 3:
                        userFileEntity.proView.setmProgress((int) userFileEntity.getTask().getProgress());
                        userFileEntity.proView.setmState(3);
                        break;
                    case 2:
                        userFileEntity.proView.setmProgress(0);
                        userFileEntity.proView.setmState(0);
                        break;
                }
                userFileEntity.setTask(task);
            }
        }
    }

    private AbsListView.LayoutParams layoutParams;
    private String mAction;

    @Override
    public View createItemView(LayoutInflater inflater, int pPosition) {
        View view = inflater.inflate(R.layout.frame_photograph_item_layout, null);
        // Each inflated cell gets the square size computed in the constructor.
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public PhotographItemHolder createAndBindViewHolder(View view, int pPosition) {
        PhotographItemHolder holder = new PhotographItemHolder();
        holder.iv = (ImageView) view.findViewById(R.id.frame_iv);
        holder.gaojingIv = (ImageView) view.findViewById(R.id.frame_iv_gaojing);
        holder.dpv = (DownloadProgressView) view.findViewById(R.id.frame_dpv);
        holder.mCheckedTextView = (AppCompatCheckedTextView) view.findViewById(R.id.item_pick);
        return holder;
    }

    public class PhotographItemHolder {
        /**
         * 图片
         */
        public ImageView iv;
        /**
         * 进度
         */
        public DownloadProgressView dpv;
        /**
         * 多选框
         */
        public AppCompatCheckedTextView mCheckedTextView;
        /**
         * 报警图片显示
         */
        public ImageView gaojingIv;
    }

    @Override
    public void bindDataToView(final PhotographItemHolder holder, final UserFileEntity userFileEntity, final int position) {
        // Only the thumbnail (shrink key on IMG_HOST) is loaded, scaled to 100x100, with a
        // placeholder while it loads and an error image if it fails.
        Glide.with(mCtx)
                .load(Constant.IMG_HOST + userFileEntity.getShrinkKey())
                .crossFade()
                .override(100, 100)
                .error(R.drawable.frame_load_error_image)
                .placeholder(R.drawable.frame_default_load_image)
                .into(holder.iv);

        // Record type "4" shows the alarm overlay for videos and photos alike. Visibility is set
        // one way or the other on every bind because cells are recycled, and it is changed only
        // when it differs.
        if (userFileEntity.getFileType().equals("VIDEO")) {
            if ("4".equals(userFileEntity.getRecordType())) {
                if(holder.gaojingIv.getVisibility()!=View.VISIBLE){
                    holder.gaojingIv.setVisibility(View.VISIBLE);
                }
            } else {
                if(holder.gaojingIv.getVisibility()!=View.GONE){
                    holder.gaojingIv.setVisibility(View.GONE);
                }
            }
            // 视频
            holder.dpv.setVisibility(View.VISIBLE);
            holder.dpv.setmMax(100);
            // A video counts as downloaded only when a file with its name exists under
            // C.MEDIA_PATH. The same File is checked again at click time, so a download that
            // finishes after binding opens the player on the next click.
            final File file = new File(C.MEDIA_PATH + userFileEntity.getFname());
            if (!file.exists()) {
                // 视频本地不存在  根据状态
                if (userFileEntity.getTask() != null) {
                    // Linking proView lets updateSingle redraw this cell. The link is reset on
                    // every bind because the holder may be reused for another entity, and it is
                    // cleared for finished tasks.
                    switch (userFileEntity.getTask().getStatus()) {
                        case 0:
                        case 3:
                            // 等待 下载
                            holder.dpv.setmProgress((int) userFileEntity.getTask().getProgress());
                            holder.dpv.setmState(3);
                            if (mEntitys.get(userFileEntity.getTask().getId()) != null) {
                                mEntitys.get(userFileEntity.getTask().getId()).proView = holder.dpv;
                            }
                            break;
                        case 1:
                            // 加载 可暂停
                            holder.dpv.setmProgress((int) userFileEntity.getTask().getProgress());
                            holder.dpv.setmState(2);
                            if (mEntitys.get(userFileEntity.getTask().getId()) != null) {
                                mEntitys.get(userFileEntity.getTask().getId()).proView = holder.dpv;
                            }
                            break;
                        case 2:
                            // 成功
                            holder.dpv.setmProgress(0);
                            holder.dpv.setmState(0);
                            if (mEntitys.get(userFileEntity.getTask().getId()) != null) {
                                mEntitys.get(userFileEntity.getTask().getId()).proView = null;
                            }
                            break;
                    }
                } else {
                    // 失败的 或者创建的就放在这里
                    holder.dpv.setmState(3);
                    if (userFileEntity.getTask() != null) {
                        if (mEntitys.get(userFileEntity.getTask().getId()) != null) {
                            mEntitys.get(userFileEntity.getTask().getId()).proView = holder.dpv;
                        }
                    }
                }
            } else {
                // 视频存在本地
                holder.dpv.setmProgress(0);
                holder.dpv.setmState(0);
                if (mEntitys.get(userFileEntity.getTask().getId()) != null) {
                    mEntitys.get(userFileEntity.getTask().getId()).proView = null;
                }
            }
            holder.dpv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!file.exists()) {
                        // 进入下载  存入下载对象 item
                        switch (userFileEntity.getTask().getStatus()) {
                            case 0:
                            case 3:
                                // 等待 下载
                                if (MediaPhotographAdapter.mNetDownloadEnabled || isWifi(holder.mCheckedTextView.getContext())) {
                                    holder.dpv.setmState(2);
                                    T.http().downloadManager().start(userFileEntity.getTask());
                                } else {
                                    showDownloadDialog(userFileEntity, holder);
                                }
                                break;
                            case 1:
                                // 加载 可暂停
                                holder.dpv.setmState(3);
                                T.http().downloadManager().pause(userFileEntity.getTask());
                                break;
                            case 2:
                                // 成功
                                break;
                        }
                    } else {
                        // 进入视频查看
                        Intent intent = new Intent(mCtx, MediaVideoDetailsActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("action", mAction);
                        // The cast requires getList() to return an ArrayList. The whole list and
                        // the clicked position are passed to the details screen.
                        intent.putParcelableArrayListExtra("userFileDatas", (ArrayList<UserFileEntity>) getList());
                        mCtx.startActivity(intent);
                    }
                }
            });
        } else if ("PIC".equals(userFileEntity.getFileType())) {
            holder.dpv.setVisibility(View.GONE);
            if ("4".equals(userFileEntity.getRecordType())) {
                if(holder.gaojingIv.getVisibility()!=View.VISIBLE){
                    holder.gaojingIv.setVisibility(View.VISIBLE);
                }
            } else {
                if(holder.gaojingIv.getVisibility()!=View.GONE){
                    holder.gaojingIv.setVisibility(View.GONE);
                }
            }
        }
        // Selection mode overrides the progress view visibility set above. Checking uses contains
        // on the activity's marked list, so it depends on UserFileEntity equality; under any other
        // host context the check state stays as the recycled view had it.
        if (isShowItemMark) {
            holder.mCheckedTextView.setVisibility(View.VISIBLE);
            holder.dpv.setVisibility(View.GONE);
            if (mCtx instanceof MediaPhotographActivity) {
                if (((MediaPhotographActivity) mCtx).getItemMarks().contains(userFileEntity)) {
                    holder.mCheckedTextView.setChecked(true);
                } else {
                    holder.mCheckedTextView.setChecked(false);
                }
            }
        } else {
            holder.mCheckedTextView.setVisibility(View.GONE);
        }
    }

    private void showDownloadDialog(final UserFileEntity userFileEntity, final PhotographItemHolder holder) {
        // The dialog is built on the cell view's context instead of mCtx.
        final CommonDialog commonDialog = new CommonDialog(holder.mCheckedTextView.getContext());
        commonDialog.createDialog().setTextTitle("您处于数据网络中,继续操作将耗费您的流量").setTextOk("继续").setTextCancel("取消").setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                // Accepting sets the shared flag, so later clicks in any adapter start downloads
                // directly, and then starts this task. Cancelling does nothing.
                MediaPhotographAdapter.mNetDownloadEnabled = true;
                holder.dpv.setmState(2);
                T.http().downloadManager().start(userFileEntity.getTask());
            }

            @Override
            public void onNegativeButtonClick() {

            }
        }).showDialog();
    }

    public void onEventMainThread(EventBusModel model) {
        // EventBus calls this on the main thread for each posted EventBusModel, and only the
        // "entity" tag is handled. Every list entry with that key is removed, not just the first
        // one. Finished downloads lose the downloaded file and others lose their cache file, then
        // the task is removed from the download manager and from the index.
        if ("entity".equals(model.tag)) {
            String key = (String) model.event;
            for (Iterator<UserFileEntity> it = getList().iterator();it.hasNext(); ) {
                UserFileEntity userFileEntity = it.next();
                if (userFileEntity.getKey().equals(key)) {
                    // 删除
                    it.remove();

                    File file;
                    if (userFileEntity.getTask() != null) {
                        if(userFileEntity.getTask().getStatus() == 2){
                            // 删除下载文件
                            file = new File(userFileEntity.getTask().getFilepath() + File.separator + userFileEntity.getTask().getFilename());
                            if (file.exists()) {
                                file.delete();
                            }
                        }else{
                            // 删除缓存文件
                            file = new File(userFileEntity.getTask().getCachepath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // 删除下载任务
                        T.http().downloadManager().remove(userFileEntity.getTask());
                        if(mEntitys.get(userFileEntity.getTask().getId())!=null){
                            mEntitys.remove(userFileEntity.getTask().getId());
                        }
                    }
                }
            }
            // The grid is redrawn even when no entry matched.
            notifyDataSetChanged();
        }
    }
    /**
     * Returns true for Wi-Fi and false for any other available network. It also returns true when
     * there is no active network or it is unavailable, so in those cases a download starts without
     * the mobile-data dialog.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(null != activeNetwork) {
            if(activeNetwork.isAvailable()) {
                return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            }
            else {
                return true;
            }
        }
        return true;
    }
}
