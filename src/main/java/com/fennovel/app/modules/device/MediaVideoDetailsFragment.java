/*
 * One video page of the media pager, which downloads a cloud video before it can be played.
 * onAttach reads the page arguments and finds or builds a download task for the file (URL IMG_HOST
 * + key, stored under C.MEDIA_PATH by file name), and registers a broadcast receiver for download
 * updates unless the task has status 2. The view shows a Glide thumbnail over a
 * DownloadProgressView; tapping it starts or pauses the download while the local file is absent,
 * or plays the file through KSYVideoControlView once it exists. Receiver messages keep the
 * progress view in step and unregister the receiver when the download stops. Save copies the local
 * file into public DCIM on a worker thread and reports through mHandler; share sends it with
 * ACTION_SEND.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.UserFileEntity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.FileUtils;
import com.fennovel.app.views.CommonDialog;
import com.fennovel.app.views.DownloadProgressView;
import com.fennovel.app.views.KSYVideoControlView;
import com.fennovel.app.views.NavigationView;
import com.ksyun.media.player.KSYTextureView;
import com.melsanor.tdownload.Enum.TaskMode;
import com.melsanor.tdownload.entitys.Dtask;

import java.io.File;

/**
 * 视频详情界面
 */
public class MediaVideoDetailsFragment extends MediaBaseFragment implements View.OnClickListener {
    private ImageView mImg;
    private DownloadProgressView mDpv;
    /**
     * Comes from the "isPlay" argument; cleared once playback starts or the page is hidden.
     */
    private boolean mIsPlayNow = false;
    private UserFileEntity mEntity;
    private int mIndex;
    private String mAction;
    /**
     * Null whenever no receiver is registered; every register and unregister path checks and
     * updates it so the same receiver is never registered twice.
     */
    private BroadcastReceiver receiver;
    private Activity mActivity;
    private ImageButton mSaveButton;
    private ImageButton mShareButton;
    /**
     * Message codes sent from the saveFile worker thread to mHandler.
     */
    public final int ON_FILE_SAVE_COMPLETE = 0x96;
    public final int ON_FILE_SAVE_FAILED = 0x99;
    /**
     * Public DCIM folder; saved copies go here under the entity's file name.
     */
    private String mTargetFileParentPath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath();
    private View mToolParent;
    private NavigationView mNv;
    /**
     * True while the page is hidden; "update_singel" broadcasts are ignored while it is set.
     */
    private boolean mIsStopUpdateProgress = false;
    private KSYTextureView mKSYTextureView;
    private KSYVideoControlView mKSYVideoControlView;
    private FrameLayout mFlParent;


    /**
     * Packs the page data into arguments, which onAttach reads back, so the values survive the
     * fragment being recreated.
     */
    public static MediaVideoDetailsFragment newInstance(int index, String action, boolean isPlay,
                                                        UserFileEntity entity) {
        MediaVideoDetailsFragment fragment = new MediaVideoDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("action", action);
        bundle.putBoolean("isPlay", isPlay);
        bundle.putParcelable("userfile", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }

        Log.e("lzx", "onAttach===== ");
        if (mSaveButton != null) {
            mSaveButton.setEnabled(true);
        }

        // Without arguments the defaults are index 1, action "-1", no autoplay and a null entity.
        mIndex = getArguments() != null ? getArguments().getInt("index") : 1;
        mAction = getArguments() != null ? getArguments().getString("action") : "-1";
        mIsPlayNow = getArguments() != null ? getArguments().getBoolean("isPlay") : false;
        mEntity = getArguments() != null ? (UserFileEntity) getArguments().getParcelable("userfile") : null;

        // An entity without a task first reuses a download manager task matching the same URL,
        // folder and file name; only if none exists is a new task built, tagged with mAction,
        // which UpdateHandler later compares with each broadcast's "action" extra.
        if (mEntity.getTask() == null) {
            Dtask temp = com.lanreto.frame.T.http().downloadManager()
                    .getTaskByUrlandFile(Constant.IMG_HOST + mEntity.getKey(), C.MEDIA_PATH, mEntity.getFname());
            if (temp == null)
                mEntity.setTask(com.lanreto.frame.T.http().downloadManager().builder()
                        .setUrl(Constant.IMG_HOST + mEntity.getKey())
                        .setCondition(TaskMode.Condition.ALL)
                        .setFilepath(C.MEDIA_PATH)
                        .setFilename(mEntity.getFname())
                        .setShowui(TaskMode.Action.TRUE)
                        .setTitle(mEntity.getFname())
                        .setAction(mAction)
                        .build()
                );
            else
                mEntity.setTask(temp);
        }


        // Only videos whose task status is not 2 listen for download updates.
        if (mEntity != null && mEntity.getFileType().equals("VIDEO") && mEntity.getTask().getStatus() != 2)
            registerReceiver();

    }

    /**
     * Listens for the four download broadcast actions on the host activity and keeps the receiver
     * so it can be unregistered later.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_all");
        intentFilter.addAction("update_singel");
        intentFilter.addAction("task_exists");
        intentFilter.addAction("add_task_fail");
        receiver = new UpdateHandler();
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mIsStopUpdateProgress = false;
            if (mNv != null) {
                mNv.setNavTitle("视频");
            }
        } else {
            if (!mIsStopUpdateProgress) {
                //切到下一个停止ui更新
                mIsStopUpdateProgress = true;
            }

            if (mIsPlayNow) mIsPlayNow = false;
            stopPlay();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_video_details_fragment_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (mEntity == null)
            return;

        // onDestroyView unregisters and nulls the receiver, so a recreated view registers again
        // here if the download still needs tracking.
        if (receiver == null && mEntity.getFileType().equals("VIDEO") && mEntity.getTask().getStatus() != 2)
            registerReceiver();

        // The host must be MediaVideoDetailsActivity, whose nav bar this page updates.
        mNv = ((MediaVideoDetailsActivity) getActivity()).mNv;
        mImg = (ImageView) view.findViewById(R.id.frame_iv_video);
        mDpv = (DownloadProgressView) view.findViewById(R.id.frame_vd_dpv);
        mToolParent = view.findViewById(R.id.tool_parent);
        mSaveButton = (ImageButton) view.findViewById(R.id.save_image);
        mShareButton = (ImageButton) view.findViewById(R.id.share_image);
        mSaveButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);

        mKSYTextureView = (KSYTextureView) view.findViewById(R.id.frame_video_view);
        mKSYVideoControlView = (KSYVideoControlView) view.findViewById(R.id.ijk_control_view);
        mKSYVideoControlView.initKSYTextureView(mKSYTextureView);
        mKSYVideoControlView.setOnPlaySateChangeListener(mOnPlaySateChangeListener);
        mFlParent = (FrameLayout) view.findViewById(R.id.fl_parent);
        mFlParent.setOnClickListener(this);
        mImg.setVisibility(View.VISIBLE);
        mDpv.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load(Constant.IMG_HOST + mEntity.getShrinkKey())
                .error(R.drawable.frame_load_error_image)    //错误图片
                .placeholder(R.drawable.frame_default_load_image)   //默认图片
                .into(mImg);
        mDpv.setmMax(100);
        // An existing local file means the video is ready to play, so the progress view shows
        // state 0 whatever the task says.
        final File file = new File(C.MEDIA_PATH + mEntity.getFname());
        if (!file.exists()) {
            if (mEntity.getTask() != null) {
                // Statuses 0 and 3 show state 3, status 1 shows state 2 and status 2 shows state 0
                // with zero progress; the same mapping is used by the receiver.
                switch (mEntity.getTask().getStatus()) {
                    case 0:
                    case 3:
                        mDpv.setmProgress((int) mEntity.getTask().getProgress());
                        mDpv.setmState(3);
                        break;
                    case 1:
                        mDpv.setmProgress((int) mEntity.getTask().getProgress());
                        mDpv.setmState(2);
                        break;
                    case 2:
                        mDpv.setmProgress(0);
                        mDpv.setmState(0);
                        break;
                }
            } else {
                // With no task the view shows state 3, the same state as a download that can be
                // started.
                mDpv.setmState(3);
            }
        } else {
            mDpv.setmProgress(0);
            mDpv.setmState(0);
        }
        mDpv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is checked again on each tap, so a download that finished after the
                // view was built plays instead of restarting.
                if (!file.exists()) {
                    if (receiver == null) {
                        registerReceiver();
                    }

                    // A tap from status 0 or 3 starts the download and shows state 2; a tap from
                    // status 1 pauses it and shows state 3; status 2 with no local file does
                    // nothing.
                    switch (mEntity.getTask().getStatus()) {
                        case 0:
                        case 3:
                            mDpv.setmState(2);
                            com.lanreto.frame.T.http().downloadManager().start(mEntity.getTask());
                            break;
                        case 1:
                            mDpv.setmState(3);
                            com.lanreto.frame.T.http().downloadManager().pause(mEntity.getTask());
                            break;

                    }
                } else {
                    play(file.getAbsolutePath());
                }
            }
        });

        // Autoplay only when the file is already local; the flag and argument are cleared so a
        // recreated view does not start playback again.
        if (mIsPlayNow) {
            if (file.exists()) {
                mIsPlayNow = false;
                getArguments().putBoolean("isPlay", false);
                play(file.getAbsolutePath());
            }
        }
    }

    private KSYVideoControlView.onPlaySateChangeListener mOnPlaySateChangeListener = new KSYVideoControlView
            .onPlaySateChangeListener() {
        @Override
        public void onPlay() {

        }

        @Override
        public void onPause() {

        }

        // On error or completion the thumbnail and progress view come back, so the user can tap to
        // play again.
        @Override
        public void onError() {
            showThumbnail();
        }

        @Override
        public void onPlayComplete() {
            showThumbnail();
        }

        @Override
        public void onProgressUpdate(int progress, int total) {

        }
    };

    /**
     * Asks for confirmation; only the positive button stops playback and calls deleteUserFile with
     * the device id, key and page index.
     */
    @Override
    public void delete() {
        //删除视频
        CommonDialog commonDialog = new CommonDialog(getActivity());
        commonDialog.createDialog();
        commonDialog.setTextTitle("是否要删除该视频");
        commonDialog.setTextCancel("取消");
        commonDialog.setTextOk("删除");
        commonDialog.setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                //调用删除接口
                stopPlay();
                deleteUserFile(mEntity.getDeviceId(), mEntity.getKey(), mIndex);
            }

            @Override
            public void onNegativeButtonClick() {

            }
        });

        commonDialog.showDialog();
    }

    /**
     * 根据布局重设view大小
     */
    private void reSizeChildLayoutParams(boolean isLandscape) {
        if (isLandscape) {
            FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //（子容器视图）设置显示范围
            mFlParent.setLayoutParams(layoutparams);
            mImg.setLayoutParams(layoutparams);
        } else {
            FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Functions.dip2px(getContext(), 230));
            //（子容器视图）设置显示范围
            layoutparams.gravity = Gravity.CENTER;
            mFlParent.setLayoutParams(layoutparams);
            mImg.setLayoutParams(layoutparams);
        }
    }

    private void showThumbnail() {
        mImg.setVisibility(View.VISIBLE);
        mDpv.setVisibility(View.VISIBLE);
    }


    /**
     * The thumbnail is hidden before showShareBar runs, because showShareBar returns early while
     * the thumbnail is visible.
     */
    private void play(String path) {
        mImg.setVisibility(View.GONE);
        mDpv.setVisibility(View.GONE);
        mKSYTextureView.setVisibility(View.VISIBLE);
        mKSYVideoControlView.setVideoPath(path);
        showShareBar();
    }

    /**
     * Null checks are needed because setUserVisibleHint can call this before the view exists; the
     * player is stopped only if something has played.
     */
    private void stopPlay() {
        if (mImg != null) {
            mImg.setVisibility(View.VISIBLE);
        }
        if (mDpv != null) {
            mDpv.setVisibility(View.VISIBLE);
        }
        if (mKSYVideoControlView != null && mKSYVideoControlView.hasPlayed()) {
            mKSYVideoControlView.stopBackPlay();
        }
    }

    /**
     * Resumes and pauses the player together with the fragment lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        mKSYVideoControlView.runInForeground();
    }

    @Override
    public void onPause() {
        super.onPause();
        mKSYVideoControlView.runOnBackstage();
    }

    @Override
    public void onDestroyView() {
        if (mKSYVideoControlView != null) mKSYVideoControlView.resetControlBar();
        // The receiver field is set to null after unregistering, so a recreated view registers a
        // new receiver.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the control view's own landscape flag to pick the layout size.
        reSizeChildLayoutParams(mKSYVideoControlView.isLandscape());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_parent:
                mKSYVideoControlView.showControlBar();
                break;
            case R.id.save_image:
                File targetFile = new File(mTargetFileParentPath, mEntity.getFname());
                // A copy already in DCIM is not made again; otherwise the button stays disabled
                // until mHandler reports the result.
                if (targetFile.exists()) {
                    ToastUtil.showToast(getContext(), "文件已保存!");
                } else {
                    mSaveButton.setEnabled(false);
                    //non-blocking call
                    saveFile();

                }

                break;
            case R.id.share_image:
                // Shares the downloaded file in C.MEDIA_PATH, not the DCIM copy.
                File file = new File(C.MEDIA_PATH, mEntity.getFname());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.setType("video/*");
                startActivity(Intent.createChooser(intent, "share"));
                break;
        }
    }

    /**
     * Copies the local file to DCIM on a new thread so file I/O stays off the main thread; a
     * missing source counts as a failure, and results reach the UI only through mHandler.
     */
    private void saveFile() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                File sourceFile = new File(C.MEDIA_PATH + mEntity.getFname());
                if (sourceFile.exists()) {
                    if (FileUtils.copyFile(sourceFile.getAbsolutePath(),
                            mTargetFileParentPath + File.separator + sourceFile.getName(),
                            new FileUtils.OnReplaceListener() {
                                @Override
                                public boolean onReplace() {
                                    return true;
                                }
                            })) {
                        mHandler.sendEmptyMessage(ON_FILE_SAVE_COMPLETE);
                    } else {
                        mHandler.sendEmptyMessage(ON_FILE_SAVE_FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(ON_FILE_SAVE_FAILED);
                }
            }
        }.start();


    }

    /**
     * Bound to the main thread's looper when the fragment is created there, so the toast and
     * re-enabling the save button run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_FILE_SAVE_COMPLETE:
                    ToastUtil.showToast(getContext(), "文件保存成功!");
                    mSaveButton.setEnabled(true);
                    break;

                case ON_FILE_SAVE_FAILED:
                    ToastUtil.showToast(getContext(), "文件保存失败!");
                    mSaveButton.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * The share and save bar appears only while the video is showing and the file name does not
     * end in .3gp.
     */
    private void showShareBar() {
        if (mImg.getVisibility() == View.VISIBLE) return;
        if (mEntity.getFname().endsWith(".3gp")) return;
        mToolParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops pending save results so no message is handled after the fragment leaves its
        // activity.
        mHandler.removeCallbacksAndMessages(null);

    }


    /**
     * Reacts to download broadcasts for this page's task and updates the progress view.
     */
    class UpdateHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts whose "action" extra differs from the task's action belong to other
            // screens and are ignored.
            if (!intent.getStringExtra("action").equals(mEntity.getTask().getAction())) return;
            switch (intent.getAction()) {
                case "update_all":
                    if (mEntity == null || mEntity.getTask() == null) return;
                    // Re-reads the task by id from the download manager; the receiver is
                    // unregistered after status 0, 3 or 2, and keeps listening only while status
                    // is 1.
                    Dtask task = com.lanreto.frame.T.http().downloadManager().getTaskById(mEntity.getTask().getId());
                    if (task == null) {
                        return;
                    }

                    mEntity.setTask(task);
                    switch (task.getStatus()){
                        case 0:
                        case 3:
                            mDpv.setmProgress((int) task.getProgress());

                            mDpv.setmState(3);
                            if (receiver != null) {
                                getActivity().unregisterReceiver(receiver);
                                receiver = null;
                            }
                            break;
                        case 1:
                            mDpv.setmProgress((int) task.getProgress());

                            mDpv.setmState(2);
                            break;
                        case 2:
                            mDpv.setmProgress(0);
                            mDpv.setmState(0);
                            if (receiver != null) {
                                getActivity().unregisterReceiver(receiver);
                                receiver = null;
                            }
                            break;
                    }
                    break;
                case "update_singel":
                    // Hidden pages skip per-item updates; updates for other task ids are ignored
                    // too.
                    if (mIsStopUpdateProgress) return;
                    Dtask model = intent.getExtras().getParcelable("item");
                    String downSize = intent.getExtras().getString("totalSize");
                    String dfSize = intent.getExtras().getString("downloadedSize");
                    int progress = intent.getExtras().getInt("progress");
                    if (model != null) {
                        if (mEntity.getTask() == null || !mEntity.getTask().getId().equals(model.getId()))
                            return;
                        mDpv.setmProgress((int) model.getProgress());
                        // The state is chosen from the task stored before this update, and only
                        // afterwards is the broadcast model stored as the entity's task.
                        switch (mEntity.getTask().getStatus()) {
                            case 0:
                            case 3:
                                mDpv.setmState(3);

                                break;
                            case 1:
                                mDpv.setmState(2);
                                break;
                            case 2:
                                mDpv.setmProgress(0);
                                mDpv.setmState(0);
                                break;
                        }
                        mEntity.setTask(model);

                    }
                    break;
                // These two actions are only logged and change nothing on screen.
                case "task_exists":
                    LogUtil.e("任务正在下载");
                    break;
                case "add_task_fail":
                    LogUtil.e("任务添加失败");
                    break;
            }


        }
    }

}
