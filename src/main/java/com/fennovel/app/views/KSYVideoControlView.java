/*
 * Builds a playback control bar around a KSYTextureView: it registers player listeners, polls the
 * playback position once a second into a seek bar and time labels, hides itself five seconds after
 * being shown, and uses two checkboxes for play/pause and orientation. The inflated layout holds
 * the widgets, and the context must be an Activity. initKSYTextureView must run before
 * setVideoPath or any method that touches the player. When preparation finishes, the controls are
 * enabled and playback starts. Completion or error ends playback, clears the bar and disables the
 * controls. resetControlBar releases the player and clears the reference, so initKSYTextureView
 * must be called again before reuse.
 */
package com.fennovel.app.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ToastUtil;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;

public class KSYVideoControlView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Message code for the self-rescheduling one-second poll that copies the player position into
     * the seek bar.
     */
    private final int PROGRESS_MSG = 0;

    /**
     * Message code for auto-hiding the bar; it is normally posted with a 5000 ms delay.
     */
    private final int HIDE_MESSAGE = 1;

    private KSYTextureView mKSYTextureView;

    private SeekBar mSeekBar;

    private CheckBox mVideoControl;

    private CheckBox mScreenSwitchButton;

    private TextView mTvCurrentTime;

    private TextView mTvTotalTime;

    private View mChildContentView;

    private int mVideoWidth;

    private int mVideoHeight;

    private Activity mContext;

    /**
     * Set true by a user drag in onProgressChanged and cleared in onStopTrackingTouch; while it is
     * true, a due hide message is dropped.
     */
    private boolean isTracking = false;

    private onPlaySateChangeListener mOnPlaySateChangeListener;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS_MSG:
                    // Clearing pending polls before rescheduling leaves at most one poll in the
                    // queue, even when several callers post PROGRESS_MSG. The loop runs until
                    // something removes the message.
                    mHandler.removeMessages(PROGRESS_MSG);
                    // The programmatic setProgress reaches onProgressChanged with fromUser false,
                    // which updates the current-time label and the listener. The position in
                    // milliseconds is cast to int.
                    mSeekBar.setProgress((int) mKSYTextureView.getCurrentPosition());
                    sendEmptyMessageDelayed(PROGRESS_MSG, 1000);
                    break;
                case HIDE_MESSAGE:
                    mHandler.removeMessages(HIDE_MESSAGE);
                    // A hide that fires during a drag is discarded rather than postponed;
                    // onStopTrackingTouch posts a fresh one.
                    if(!isTracking){
                        setVisibility(INVISIBLE);
                    }
                    break;
            }
        }
    };

    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            mVideoWidth = mKSYTextureView.getVideoWidth();
            mVideoHeight = mKSYTextureView.getVideoHeight();
            // Scaling mode 2 is applied here and again on every size change.
            mKSYTextureView.setVideoScalingMode(2);
            // Checking the box runs changePlayState(true) through onCheckedChanged, which starts
            // playback and the poll; no separate start call is made.
            mVideoControl.setChecked(true);

            showPlayInfo();
            // Re-enables the widgets that VideoEnd disables, so a replay after an error or
            // completion becomes usable only once preparation succeeds.
            canOperateControlBar();
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            ToastUtil.showToast(mContext, "该文件已损坏,或者无效的文件格式!");
            // VideoEnd runs before the listener is told, so the listener sees a stopped player.
            // Returning false leaves the error unhandled here.
            VideoEnd();
            if(mOnPlaySateChangeListener!=null){
                mOnPlaySateChangeListener.onError();
            }
            return false;
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d("lzx", "Buffering Start.");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d("lzx", "Buffering End.");
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // onPlay fires on the first rendered video frame, not when start() is called.
                    if(mOnPlaySateChangeListener!=null){
                        mOnPlaySateChangeListener.onPlay();
                    }
                    break;
            }
            return false;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

        }
    };

    private IMediaPlayer.OnMessageListener mOnMessageListener = new IMediaPlayer.OnMessageListener() {
        @Override
        public void onMessage(IMediaPlayer iMediaPlayer, String category, String type, double value) {

        }
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        }
    };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Moving the bar to the full duration first sends a final progress update of (max,
            // duration) to the listener, before VideoEnd zeroes everything.
            mSeekBar.setProgress((int) mKSYTextureView.getDuration());
            VideoEnd();
            if(mOnPlaySateChangeListener!=null){
                mOnPlaySateChangeListener.onPlayComplete();
            }
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            // The stored size is only replaced when a size was already known and the new one
            // differs. The scaling mode is set regardless at the end.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (width != mVideoWidth || height != mVideoHeight) {
                    mVideoWidth = iMediaPlayer.getVideoWidth();
                    mVideoHeight = iMediaPlayer.getVideoHeight();
                    if (mKSYTextureView != null)
                        mKSYTextureView.setVideoScalingMode(2);
                }
            }
            mKSYTextureView.setVideoScalingMode(2);
        }
    };

    private void canOperateControlBar() {
        mSeekBar.setEnabled(true);
        mScreenSwitchButton.setEnabled(true);
        mVideoControl.setEnabled(true);
    }

    public KSYVideoControlView(Context context) {
        super(context);
        addVideoControlView(context);
    }

    public KSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addVideoControlView(context);
    }

    private void showPlayInfo() {
        // The seek bar's max is the duration in milliseconds, so a progress value can be passed
        // straight to seekTo.
        mSeekBar.setMax((int) mKSYTextureView.getDuration());
        mTvTotalTime.setText(generateMediaTime(mKSYTextureView.getDuration()));
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // onPrepared has usually queued a poll already through changePlayState; the handler's
        // removeMessages folds the two into one chain.
        mHandler.sendEmptyMessageDelayed(PROGRESS_MSG, 1000);
        mHandler.sendEmptyMessageDelayed(HIDE_MESSAGE, 5000);
    }

    private void initChildView() {
        mSeekBar.setOnSeekBarChangeListener(this);
        mVideoControl.setOnCheckedChangeListener(this);
        mScreenSwitchButton.setOnCheckedChangeListener(this);
    }

    // 加载布局文件
    private void addVideoControlView(Context context) {
        // The layout is attached directly to this LinearLayout. The cast below throws
        // ClassCastException for any context that is not an Activity.
        mChildContentView = LayoutInflater.from(context).inflate(R.layout.media_ijkvideo_control_layout, this);
        mSeekBar = (SeekBar) mChildContentView.findViewById(R.id.video_seek_bar);
        mVideoControl = (CheckBox) mChildContentView.findViewById(R.id.cb_video_control);
        mTvTotalTime = (TextView) mChildContentView.findViewById(R.id.total_play_time);
        mTvCurrentTime = (TextView) mChildContentView.findViewById(R.id.tv_current_play_time);
        mScreenSwitchButton = (CheckBox) mChildContentView.findViewById(R.id.screen_switch_button);
        mContext = (Activity) context;
        initChildView();
    }

    /**
     * All listeners are bound to this player; a new player passed in later replaces the reference
     * but does not unbind the old one.
     */
    public void initKSYTextureView(KSYTextureView ksyTextureView) {
        mKSYTextureView = ksyTextureView;
        mKSYTextureView.setOnPreparedListener(mPreparedListener);
        mKSYTextureView.setOnErrorListener(mOnErrorListener);
        mKSYTextureView.setOnInfoListener(mInfoListener);
        mKSYTextureView.setOnCompletionListener(mOnCompletionListener);
        mKSYTextureView.setOnVideoSizeChangedListener(mSizeChangedListener);
        mKSYTextureView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mKSYTextureView.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mKSYTextureView.setOnMessageListener(mOnMessageListener);
    }

    public void setVideoPath(String url) {
        try {
            // A failed setDataSource is only printed; prepareAsync still runs, and the player's
            // own listeners report what follows.
            mKSYTextureView.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mKSYTextureView.prepareAsync();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Each change during a drag issues a seek. The label is not set here; the next poll
            // updates it from the player's position.
            mKSYTextureView.seekTo(progress);
            isTracking = true;
        } else {
            // The label only changes for programmatic progress, that is, from the poll, completion
            // or reset.
            mTvCurrentTime.setText(generateMediaTime(progress));
            if(mOnPlaySateChangeListener!=null){
                mOnPlaySateChangeListener.onProgressUpdate(seekBar.getMax(), progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTracking = false;
        // Restarts the five-second hide countdown once the finger lifts.
        mHandler.sendEmptyMessageDelayed(HIDE_MESSAGE, 5000);
    }

    // 重置控制栏并释放播放器
    public void resetControlBar() {
        // Dropping all messages stops the poll and any pending hide before the player goes away.
        mHandler.removeCallbacksAndMessages(null);
        // Unchecking while playing pauses through changePlayState and reports onPause before stop
        // and release.
        mVideoControl.setChecked(false);
        mKSYTextureView.stop();
        mKSYTextureView.release();
        // After this, VideoEnd and hasPlayed return early, but the other public methods need
        // initKSYTextureView again.
        mKSYTextureView = null;
        mSeekBar.setProgress(0);
        mSeekBar.setMax(0);
        mTvCurrentTime.setText("00:00:00");
        mTvTotalTime.setText("00:00:00");
    }

    public void setOnPlaySateChangeListener(onPlaySateChangeListener onPlaySateChangeListener){
        mOnPlaySateChangeListener = onPlaySateChangeListener;
    }

    // 将毫秒转换为时分秒
    private String generateMediaTime(long time) {
        // Example: 3725000 ms gives 3725 s, so seconds 5, minutes 62 % 60 = 2 and hours 1, which
        // yields "01:02:05". 65000 ms has no hours and yields "01:05".
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both checkboxes share this callback; the view id selects the action.
        switch (buttonView.getId()) {
            case R.id.cb_video_control:
                changePlayState(isChecked);
                break;
            case R.id.screen_switch_button:
                changeScreenOrientation(isChecked);
                break;
        }
    }

    private void changeScreenOrientation(boolean isChecked) {
        // A request is made only when isLandscape disagrees with the box. isLandscape matches
        // SCREEN_ORIENTATION_LANDSCAPE alone, so the reverse landscape value counts as not
        // landscape.
        if (isChecked) {
            if (!isLandscape()) {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (isLandscape()) {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void changePlayState(boolean isChecked) {
        if (isChecked) {
            // Guarding on isPlaying makes repeated checks harmless; the poll starts immediately if
            // none is queued.
            if(!mKSYTextureView.isPlaying()) {
                mKSYTextureView.start();
                if (!mHandler.hasMessages(PROGRESS_MSG))
                    mHandler.sendEmptyMessage(PROGRESS_MSG);
            }
        } else {
            // onPause is reported only when playback was actually running, so unchecking an idle
            // player is silent.
            if (mKSYTextureView.isPlaying()) {
                mKSYTextureView.pause();
                mHandler.removeMessages(PROGRESS_MSG);
                if(mOnPlaySateChangeListener!=null){
                    mOnPlaySateChangeListener.onPause();
                }
            }
        }
    }

    public void runOnBackstage() {
        // Unchecking afterwards pauses playback through changePlayState and reports onPause.
        mKSYTextureView.runInBackground(false);
        mVideoControl.setChecked(false);
    }

    public void runInForeground() {
        mKSYTextureView.runInForeground();
    }

    public void showControlBar(){
        setVisibility(View.VISIBLE);
        // An earlier pending hide is not removed. It fires at its original time, and its handler
        // then removes this one, so the bar can hide in under five seconds.
        mHandler.sendEmptyMessageDelayed(HIDE_MESSAGE,5000);
    }

    public void stopBackPlay() {
        VideoEnd();
    }

    // 判断是否为横屏
    public boolean isLandscape() {
        return  (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ? true:false;
    }

    // 结束播放并重置控制栏
    private void VideoEnd(){
        // The player reference is null after resetControlBar, which makes this a no-op.
        if(mKSYTextureView == null){
            return;
        }
        // Unchecking before stop lets changePlayState pause and notify onPause if playback was
        // running.
        mVideoControl.setChecked(false);
        mKSYTextureView.stop();
        mKSYTextureView.reset();
        mSeekBar.setProgress(0);
        mSeekBar.setMax(0);
        mTvCurrentTime.setText("00:00");
        mTvTotalTime.setText("00:00");
        // The widgets stay disabled until the next onPrepared calls canOperateControlBar.
        mSeekBar.setEnabled(false);
        mVideoControl.setEnabled(false);
        mScreenSwitchButton.setEnabled(false);
        mHandler.removeCallbacksAndMessages(null);
    }

    public void pause(){
        mVideoControl.setChecked(false);
        mHandler.removeMessages(PROGRESS_MSG);
    }

    public void start(){
        mVideoControl.setChecked(true);
        // changePlayState may already have queued a poll; the handler collapses duplicates.
        mHandler.sendEmptyMessage(PROGRESS_MSG);
    }

    // 屏幕方向
    public int getScreenOrientation() {
        int rotation = mContext.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation = 0;
        // Rotation alone is ambiguous, so the rotation is combined with the current pixel
        // dimensions to infer the device's natural orientation. A tall screen at 0/180 or a wide
        // one at 90/270 means a naturally portrait device. A square screen falls into the else
        // branch.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    // Example: a phone at ROTATION_90 with metrics 1920×1080 is wide, so it takes
                    // this branch and gets LANDSCAPE.
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    break;
            }
        } else {
            switch(rotation) {
                case Surface.ROTATION_0:
                    // A naturally landscape device at ROTATION_0 is landscape, and its 90°
                    // rotation is portrait.
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    break;
            }
        }
        // orientation starts at 0, which equals SCREEN_ORIENTATION_LANDSCAPE, so an unmatched
        // rotation reads as landscape.
        return orientation;
    }

    public boolean hasPlayed(){
        if(mKSYTextureView ==null){
            return false;
        }
        // A paused player with a position above zero still counts as played.
        return  mKSYTextureView.isPlaying() || mKSYTextureView.getCurrentPosition()>0;
    }

    /**
     * Callbacks forwarded from the player listeners and the seek bar. Each call site checks for a
     * null listener.
     */
    public interface onPlaySateChangeListener{
        void onPlayComplete();

        void onError();

        void onPause();

        void onPlay();

        void onProgressUpdate(int max, int progress);
    }
}
