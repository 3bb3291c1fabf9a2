/*
 * Shows an update prompt with release notes, date and version, then turns in place into a download
 * progress display once the user accepts. newInstance stores the UpdateInfo in the arguments,
 * onViewCreated binds the views and onActivityCreated fills them. updateProgress and startUpdate
 * therefore work only after the view exists. The host hears the user's choice through
 * OnUpdateEventListener and pushes progress back in.
 */
package com.fennovel.app.views;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.UpdateInfo;

public class DownloadDialog extends DialogFragment implements View.OnClickListener {
    private TextView mTvContent, mTvVersion, mTvTime, mTvPercent;
    private ProgressBar mLoadProgress;
    private Button mBtUpdate,mBtCancel;
    private View mViewBg;
    public  static final String TAG = "DownloadDialog";
    private OnUpdateEventListener mOnUpdateEventListener;

    public void setOnUpdateEventListener(OnUpdateEventListener onUpdateEventListener) {
        mOnUpdateEventListener = onUpdateEventListener;
    }

    public static DownloadDialog newInstance(UpdateInfo updateInfo) {
        DownloadDialog downloadDialog = new DownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("updateInfo",updateInfo);
        downloadDialog.setArguments(bundle);
        return downloadDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.version_download_dialog_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvVersion = view.findViewById(R.id.tv_version);
        mTvTime = view.findViewById(R.id.tv_time);
        mLoadProgress = view.findViewById(R.id.download_progress);
        mTvPercent = view.findViewById(R.id.load_percent);
        mBtUpdate = view.findViewById(R.id.bt_update);
        mBtCancel = view.findViewById(R.id.bt_cancel);
        mViewBg = view.findViewById(R.id.view_bg);

        mBtUpdate.setOnClickListener(this);
        mBtCancel.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back and outside taps cannot close the dialog, so only the buttons dismiss it.
        getDialog().setCancelable(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            UpdateInfo updateInfo = bundle.getParcelable("updateInfo");
            if (updateInfo != null) {
                setDialogStyle(updateInfo);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate because a DialogFragment's style must be set before its dialog is
        // built.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.version_update_dialog_Style);
    }

    private void setDialogStyle(UpdateInfo updateInfo) {
        mTvContent.setText(Html.fromHtml(updateInfo.getNewContent()));
        mTvTime.setText(String.format(getString(R.string.create_date),updateInfo.getCreationDate()));
        mTvVersion.setText(String.format(getString(R.string.version_code),updateInfo.getVersionNo()));
        // An upgradeIdentity of 1 hides the cancel button and its background, leaving update as
        // the only choice.
        if (updateInfo.getUpgradeIdentity() == 1) {
            mBtCancel.setVisibility(View.GONE);
            mViewBg.setVisibility(View.GONE);
        }
    }

    /**
     * 按钮事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                dismiss();
                // Reports a cancel only while the button shows the ignore label. After update
                // relabels it, the button hides the dialog without a cancel event, provided the
                // two labels differ.
                if(TextUtils.equals(getString(R.string.ignore_update),mBtCancel.getText().toString())){
                    if (mOnUpdateEventListener != null) {
                        mOnUpdateEventListener.onUpdateCancel();
                    }
                }
                break;
            case R.id.bt_update:
                // Swaps the release details for the progress bar and percentage, and relabels
                // cancel so it hides the running download.
                mTvContent.setVisibility(View.GONE);
                mLoadProgress.setVisibility(View.VISIBLE);
                mTvPercent.setVisibility(View.VISIBLE);
                mTvVersion.setVisibility(View.GONE);
                mTvTime.setVisibility(View.GONE);
                mBtCancel.setText(getString(R.string.update_hidden));
                if (mOnUpdateEventListener != null) {
                    mOnUpdateEventListener.onUpdateSure();
                }
                // Disabled so a second tap can't start another download.
                mBtUpdate.setEnabled(false);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateProgress(int total, int downing, int percent) {
        // The bar uses raw totals. The percentage text comes from the caller and is not computed
        // from the bar.
        mLoadProgress.setMax(total);
        mLoadProgress.setProgress(downing);
        mTvPercent.setText(percent+"%");
    }

    /**
     * 升级更新回调事件 用于绑定升级包 提示窗点击升级更新、忽略
     */
    public interface OnUpdateEventListener {
        //直接更新
        void onUpdateSure();
        //忽略更新回调
        void onUpdateCancel();
    }

    public void startUpdate(int total) {
        // Resets the bar to empty with a new maximum before progress updates arrive.
        mLoadProgress.setMax(total);
        mLoadProgress.setProgress(0);
    }
}
