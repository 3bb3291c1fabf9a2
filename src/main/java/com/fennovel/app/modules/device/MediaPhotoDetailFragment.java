/*
 * Shows one user photo, fetched by Glide from Constant.IMG_HOST plus the entity key, and lets the
 * user save, share or delete it. newInstance packs the index, action and entity into the
 * arguments, and onAttach reads them back. Save and share both look for a local copy under
 * C.MEDIA_PATH named after the entity's file name. If there is none, they start a DownLoadManager
 * download guarded by isSaving. The DataObserver is registered in onCreateView and removed in
 * onDestroyView; it renames the finished file, and on failure it routes through mHandler to report
 * the error and clear the flag.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.UserFileEntity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.FileUtils;
import com.fennovel.app.utils.yzydownloads.DataObserver;
import com.fennovel.app.utils.yzydownloads.DownLoadEntity;
import com.fennovel.app.utils.yzydownloads.DownLoadManager;
import com.fennovel.app.views.CommonDialog;
import com.fennovel.app.views.NavigationView;

import java.io.File;

public class MediaPhotoDetailFragment extends MediaBaseFragment implements View.OnClickListener {

    /**
     * Position handed to deleteUserFile; falls back to 1 when the fragment has no arguments.
     */
    private int mIndex;
    private String mAction;
    private UserFileEntity mEntity;
    private ImageView mImg;
    private NavigationView mNv;
    private ImageButton saveButton;
    private ImageButton shareButton;
    /**
     * Blocks a second download from either button while one is running; set when a download
     * starts, cleared by the observer on completion, by the handler on failure and in onDetach.
     */
    private boolean isSaving = false;
    /**
     * Identifies this fragment's own download, so the observer can ignore updates for other
     * entities via equals.
     */
    private DownLoadEntity mDownLoadEntity;
    private String mTargetFileParentPath = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DCIM).getAbsolutePath();

    /**
     * A Handler built with no Looper binds to the thread that constructs the fragment. Its
     * messages are handled there, and each case clears isSaving.
     */
    @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(getContext(), "文件保存成功!");
                    isSaving = false;
                    break;
                case 2:
                    ToastUtil.showToast(getContext(), "文件保存失败!");
                    isSaving = false;
                    break;
                case 3:
                    File f = (File) msg.obj;
                    isSaving = false;
                    break;
                case 4:
                    ToastUtil.showToast(getContext(), "文件分享失败");
                    isSaving = false;
                    break;
                default:
                    break;
            }
        }
    };
    private View mToolParent;

    /**
     * Keys written here must match the ones onAttach reads; arguments survive fragment recreation,
     * unlike constructor parameters.
     */
    public static MediaPhotoDetailFragment newInstance(int index, String action,
        UserFileEntity entity) {
        MediaPhotoDetailFragment fragment = new MediaPhotoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("action", action);
        bundle.putParcelable("userfile", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Deletion goes through the inherited deleteUserFile only after the user confirms; the dialog
     * is closed on either button.
     */
    @Override public void delete() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.createDialog();
        dialog.setTextTitle("是否要删除该图片");
        dialog.setTextCancel("取消");
        dialog.setTextOk("删除");
        dialog.setOnDialogButtonClickListener(
            new CommonDialog.OnDialogButtonClickListener() {
                @Override public void onPositiveButtonClick() {
                    deleteUserFile(mEntity.getDeviceId(), mEntity.getKey(),
                        mIndex);
                    dialog.closeDialog();
                }

                @Override public void onNegativeButtonClick() {
                    dialog.closeDialog();
                }
            });
        dialog.showDialog();
    }

    /**
     * Arguments are read here, before any view exists, so later callbacks can use mEntity and
     * mIndex.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        mIndex = getArguments() != null ? getArguments().getInt("index") : 1;
        mAction =
            getArguments() != null ? getArguments().getString("action") : "-1";
        mEntity = getArguments() != null ? (UserFileEntity) getArguments()
            .getParcelable("userfile") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Paired with deleteObserver in onDestroyView, so the observer receives updates only while
        // this view exists.
        DownLoadManager.getInstance(getContext()).addObserver(mObserver);
        return inflater.inflate(
            R.layout.frame_photo_detail_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mImg = (ImageView) view.findViewById(R.id.frame_photo_image);
        // The cast requires the host to be MediaVideoDetailsActivity; its navigation view is
        // shared so setUserVisibleHint can set the title.
        mNv = ((MediaVideoDetailsActivity) getActivity()).mNv;
        mToolParent = view.findViewById(R.id.tool_parent);
        saveButton = (ImageButton) view.findViewById(R.id.save_image);
        shareButton = (ImageButton) view.findViewById(R.id.share_image);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        Log.e("MediaPhotoDetail", "图片url: " + Constant.IMG_HOST + mEntity.getKey());
        // DiskCacheStrategy.SOURCE caches the original downloaded data. The custom target reveals
        // the tool bar only in onResourceReady, so when the load fails and the error drawable is
        // shown, save and share stay hidden.
        Glide.with(getActivity())
            .load(Constant.IMG_HOST + mEntity.getKey())
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .error(R.drawable.frame_load_error_image)
            .placeholder(
                R.drawable.frame_default_load_image)
            .into(new GlideDrawableImageViewTarget(mImg) {
                @Override public void onResourceReady(GlideDrawable drawable,
                    GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(drawable, animation);
                    showShareBar();
                }
            });
    }

    private void showShareBar() {
        mToolParent.setVisibility(View.VISIBLE);
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before onViewCreated has fetched mNv, so the title is set
        // only once the view is available.
        if (isVisibleToUser && mNv != null) {
            mNv.setNavTitle("照片");
        }
    }

    @Override public void onDestroyView() {
        DownLoadManager.getInstance(getContext()).deleteObserver(mObserver);
        super.onDestroyView();
    }

    /**
     * Both buttons share the same check and download path and differ only when the file already
     * exists: save just reports it, share sends it. Example: the first share tap starts the
     * download and sets isSaving; a second tap during the download gets the in-progress toast;
     * after the observer renames the file, a third tap finds it and opens the share chooser.
     */
    @Override public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.save_image) {
            if (isSaving) {
                ToastUtil.showToast(getContext(), "文件下载中!");
            } else {
                // The existence check uses the entity's file name, which is the name the observer
                // renames the finished download to.
                File tmpsFile =
                    new File(C.MEDIA_PATH, mEntity.getFname());
                if (tmpsFile.exists()) {
                    ToastUtil.showToast(getContext(), "文件已保存!");
                } else {
                    String path = Constant.IMG_HOST + mEntity.getKey();
                    Log.e("MediaPhotoDetail", "onClick: " + path);
                    isSaving = true;
                    mDownLoadEntity = new DownLoadEntity(path,
                        C.MEDIA_PATH);
                    DownLoadManager.getInstance(getContext())
                        .downLoad(mDownLoadEntity);
                }
            }
        } else if (i == R.id.share_image) {

            if (isSaving) {
                ToastUtil.showToast(getContext(), "文件下载中!");
            } else {
                File mShareFile =
                    new File(C.MEDIA_PATH, mEntity.getFname());
                if (mShareFile.exists()) {
                    // ACTION_SEND with EXTRA_STREAM and an image MIME type lets any app that
                    // accepts images receive the file through the chooser.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(mShareFile));
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "share"));
                } else {
                    String path = Constant.IMG_HOST + mEntity.getKey();
                    Log.e("MediaPhotoDetail", "onClick: " + path);
                    isSaving = true;
                    mDownLoadEntity = new DownLoadEntity(path,
                        C.MEDIA_PATH);
                    DownLoadManager.getInstance(getContext())
                        .downLoad(mDownLoadEntity);
                }
            }
        }
    }

    /**
     * Pending handler messages are dropped so no toast fires after detaching. Any file carrying
     * the share_ prefix for this entity is removed.
     */
    @Override public void onDetach() {
        super.onDetach();
        mHandler.removeCallbacksAndMessages(null);
        isSaving = false;
        File mShareFile =
            new File(C.MEDIA_PATH, "share_" + mEntity.getFname());
        if (mShareFile.exists()) {
            mShareFile.delete();
        }
    }

    // Once our download completes, rename the downloaded file to the entity's file name.
    private DataObserver mObserver = new DataObserver() {
        // Updates for other downloads are skipped by the equals check. A complete status shows a
        // toast, renames the file and clears isSaving directly. Error or cancelled is posted as
        // message 2, which shows the failure toast and clears the flag; any other status is
        // ignored.
        @Override public void notifyUpdate(DownLoadEntity entity) {
            if (entity != null && mDownLoadEntity != null &&
                entity.equals(mDownLoadEntity)) {
                if (entity.status == DownLoadEntity.DownLoadStatus.complete) {
                    ToastUtil.showToast(getContext(), "文件下载完成!");
                    // The source path is plain string concatenation, so it names the downloaded
                    // file only if C.MEDIA_PATH ends with a path separator.
                    FileUtils.rename(
                        C.MEDIA_PATH + entity.name,
                        mEntity.getFname());
                    isSaving = false;
                } else if (entity.status == DownLoadEntity.DownLoadStatus.error
                    || entity.status == DownLoadEntity.DownLoadStatus.cancelled) {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    };
}
