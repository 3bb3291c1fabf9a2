/*
 * Plays a live video stream from the device whose IMEI arrives in the intent, with controls for
 * the remote picture, camera, audio and hang-up. onCreate binds the views, builds an
 * IPlayerManager with this activity as both connect and play listener, then calls startPlay and
 * arms a 30-second timeout. startPlayResult either schedules a retry, ending the screen after the
 * third failure, or on code 255 cancels the timeout, starts a repeating heartbeat and hands the
 * returned URL to the media player. Player callbacks drive the loading animation, and hang-up,
 * back, errors, timeouts and going to the background each call releasePlay and then finish.
 */
package com.fennovel.app.modules.device;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.ksyun.media.player.IMediaPlayer;
import com.lidroid.xutils.view.annotation.ContentView;
import com.beldano.vidoe.jimi.ILiveConnectListener;
import com.beldano.vidoe.jimi.ILivePlayListener;
import com.beldano.vidoe.jimi.IPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 远程控制 实时视频
 * <p>
 * 获取IPlayerManager实例 调用init方法注册监听，再调用startPlay接口开始播放
 */
@ContentView(R.layout.acticity_real_time_vedio)
public class RemoteRealTimeActivity extends BaseActivity implements View.OnClickListener, ILiveConnectListener, ILivePlayListener {

    /**
     * What values mHandler handles: a delayed retry of callPlay, the start-result timeout, and the
     * repeating heartbeat.
     */
    private static final int MSG_RETRY_DELAY_TIME = 0x01;
    private static final int MSG_NET_REQUEST_TIME_OUT = 0x02;
    private static final int MSG_SEND_HEART_BEAT = 0x03;
    /**
     * Delays in milliseconds: 10 s before each retry, 30 s to wait for a start result, 15 s
     * between heartbeats.
     */
    private int RETRY_DELAY_TIME = 10 * 1000;
    private int NET_REQUEST_TIME_OUT = 30 * 1000;
    private int SEND_HEART_BEAT_DELAY_TIME = 15 * 1000;
    /**
     * Passed with the IMEI to IPlayerManager.init in initVodPlayer.
     */
    private final String mAppkey = "YOUR_APP_KEY";
    private final String mSecret = "YOUR_APP_SECRET";
    private String mUUid = "";
    private String mImei;
    /**
     * Only "1" shows the camera switch control. The intent value replaces this default and may be
     * null, which "1".equals treats as hidden.
     */
    private String camerFlag = "0";
    private IPlayerManager mIPlayerManager;

    private String mUrl;
    private ImageView laodingImage;
    private AnimationDrawable animationDrawable;
    private Button playVideoImage;
    /**
     * Set true only by a successful startPlayResult and false by a failed one. Until it is true,
     * onClick lets only the hang-up and audio buttons through.
     */
    private boolean connectSuccess = false;
    /**
     * Failed start results still allowed. It goes 3 → 2 → 1 with a retry each time, and reaching 0
     * ends the screen.
     */
    private int reConnectTime = 3;
    private Button radioSwtich;
    private Button hangUp;
    private boolean isShowing;
    private SurfaceHolder mSurfaceHolder;

    private FrameLayout switchCamerView;
    private ImageView switchCamerProgress;
    private ImageView switchCamer;
    /**
     * Ignore repeated taps while a camera switch or picture on/off request is pending. The
     * matching result callbacks clear them.
     */
    private boolean isSwitchingCamera = false;
    private boolean isSwitchingVideo = false;
    private Animation mAnimationDrawable;
    private SurfaceView mVideoSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so onEventMainThread receives the foreground and background events. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        com.beldano.vidoe.utils.LogUtil.isDebug = true;// 是否开启视频库的logcat日志打印

        // Must run before the camerFlag check, because switchCamerView is assigned here.
        initViews();

        // Read before initVodPlayer, which passes mImei to the player manager's init.
        mImei = getIntent().getStringExtra("IMEI");//设备IMEI
        mUUid = getIntent().getStringExtra("UUID");
        camerFlag = getIntent().getStringExtra("CAMER_FLAG");//摄像头标志

        if ("1".equals(camerFlag)) {
            switchCamerView.setVisibility(View.VISIBLE);
        } else {
            switchCamerView.setVisibility(View.GONE);
        }

        //初始化直播播放器
        initVodPlayer();
        //开始调用播放接口
        callPlay();
        // The loading image stays up until onPrepared or a buffering-end event calls
        // closeLoadingAnim.
        showLoadingAnim();
    }

    @Override
    public void initNavigationBar() {
        mNavigation.setShowBackButton(false);
        mNavigation.setShowRightImage(false);
        mNavigation.setNavTitle(mLanguageUtil.getString("activity_remote_control_shishishiping"));
        mNavigation.setNavBackgroundImageRes(R.color.frame_color_343836);
        // The navigation bar's left view acts as a back button and ends playback the same way
        // hang-up does.
        mNavigation.getLeftView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                releasePlay();
                finish();
            }
        });
    }

    /**
     * Removing any pending timeout before re-sending keeps a single timeout queued. As a result,
     * each retry gets a fresh 30-second window rather than stacking timers.
     */
    private void callPlay() {
        mIPlayerManager.startPlay();
        mHandler.removeMessages(MSG_NET_REQUEST_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_NET_REQUEST_TIME_OUT, NET_REQUEST_TIME_OUT);
    }

    /**
     * 加载动画
     */
    private void initViews() {
        laodingImage = (ImageView) findViewById(R.id.laodingImage);
        laodingImage.setBackgroundResource(R.drawable.frame_media_ui_real_time_laoding);
        // The cast works only because the background set just above is an animation drawable
        // resource.
        animationDrawable = (AnimationDrawable) laodingImage.getBackground();

        playVideoImage = (Button) findViewById(R.id.playVideoImage);
        switchCamer = (ImageView) findViewById(R.id.switchCamer);
        radioSwtich = (Button) findViewById(R.id.radioSwtich);
        hangUp = (Button) findViewById(R.id.hangUp);
        hangUp.setText(mLanguageUtil.getString("activity_remote_control_shishishiping_hanup"));

        playVideoImage.setOnClickListener(this);
        switchCamer.setOnClickListener(this);
        radioSwtich.setOnClickListener(this);
        hangUp.setOnClickListener(this);

        switchCamerView = (FrameLayout) findViewById(R.id.switchCamerView);
        switchCamerProgress = (ImageView) findViewById(R.id.switchCamerProgress);
        switchCamerProgress.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Before the stream is connected, every control except hang-up and audio shows a
        // "connecting" toast and does nothing.
        if (!connectSuccess) {
            if (view.getId() != R.id.hangUp && view.getId() != R.id.radioSwtich) {
                ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_connecting"));
                return;
            }
        }

        if (view.getId() == R.id.playVideoImage) {
            if (isSwitchingVideo) {
                return;
            }

            // Set before the request and cleared by either picture result callback, whatever its
            // code. The tag holds the current state, so "on" asks the device to stop the picture.
            isSwitchingVideo = true;
            if ("frame_vedio_video_on".equals(playVideoImage.getTag())) {
                mIPlayerManager.stopVedioImage();
            } else if ("frame_vedio_video_off".equals(playVideoImage.getTag())) {
                mIPlayerManager.startVedioImage();
            }

        } else if (view.getId() == R.id.switchCamer || view.getId() == R.id.switchCamerProgress) {//切换摄像头
            if (isSwitchingCamera) {//切换中，return;
                LogUtil.e("========切换中，return");
                return;
            }

            // Blocks further taps on both camera controls until switchCameraResult re-enables
            // them.
            isSwitchingCamera = true;
            switchCamerProgress.setClickable(false);
            showLoadingView();
            mIPlayerManager.switchCamera();
        } else if (view.getId() == R.id.radioSwtich) {
            // The tag is flipped before setVoice reads it. For example, a tap while "turn_on" sets
            // "turn_mute", and setVoice then applies volume 0,0.
            if ("frame_vedio_audio_turn_on".equals(radioSwtich.getTag())) {
                radioSwtich.setBackgroundResource(R.drawable.frame_vedio_audio_turn_mute);
                radioSwtich.setTag("frame_vedio_audio_turn_mute");
                setVoice("");
            } else if ("frame_vedio_audio_turn_mute".equals(radioSwtich.getTag())) {
                radioSwtich.setBackgroundResource(R.drawable.frame_vedio_audio_turn_on);
                radioSwtich.setTag("frame_vedio_audio_turn_on");
                setVoice("");
            }
        } else if (view.getId() == R.id.hangUp) {
            releasePlay();
            finish();
        }
    }

    /**
     * 开始播放回调<p>
     * 成功时{@code code=255}，失败时返回具体状态码；失败时延迟重连，重连次数用完后退出。
     */
    @Override
    public void startPlayResult(int code, final String playUrl) {
        // 255 is the success code. Both branches run on the UI thread because they change views,
        // flags and mHandler messages.
        if (code != 255) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    connectSuccess = false;
                    reConnectTime--;
                    if (reConnectTime == 0) {
                        // Drops the pending timeout and any queued heartbeat, so nothing fires
                        // after the activity finishes.
                        mHandler.removeCallbacksAndMessages(null);
                        //释放资源并退出activity
                        ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_retrye"));
                        releasePlay();
                        finish();
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_RETRY_DELAY_TIME, RETRY_DELAY_TIME);
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The start succeeded, so the timeout is cancelled. The heartbeat chain is
                    // restarted at once, and removing it first ensures only one chain runs.
                    mHandler.removeMessages(MSG_NET_REQUEST_TIME_OUT);

                    mHandler.removeMessages(MSG_SEND_HEART_BEAT);
                    mHandler.sendEmptyMessage(MSG_SEND_HEART_BEAT);

                    LogUtil.e("========startPlayResult===CODE_SUCCESSFUL_EXECUTED");
                    connectSuccess = true;
                    // Marks the picture as shown, so the first tap on playVideoImage requests
                    // stopVedioImage.
                    playVideoImage.setTag("frame_vedio_video_on");
                    mUrl = playUrl;
                    try {//mIPlayerManager可能已被销毁置空
                        // 固定语法  播放
                        if (mIPlayerManager != null && mIPlayerManager.getJimiMediaPlayer() != null && mUrl != null && !"".equals(mUrl)) {
                            mIPlayerManager.getJimiMediaPlayer().setDataSource(mUrl);
                            mIPlayerManager.getJimiMediaPlayer().prepareAsync();
                        } else {
                            ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_play_erro"));
                            releasePlay();
                            finish();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_play_erro"));
                        releasePlay();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 切换摄像头
     *
     * @param code
     */
    @Override
    public void switchCameraResult(final int code) {
        // A failed switch only restores the controls, leaving the stream as it is.
        if (code != 255) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    hideLoadingView();
                    isSwitchingCamera = false;
                    switchCamerProgress.setClickable(true);
                    LogUtil.e("========切换摄像头失败");
                }
            });
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.e("========切换摄像头：", "code = " + code);
                    LogUtil.e("========切换摄像头成功");
                    // After a successful switch, the current stream is reloaded from mUrl, but
                    // only while the player reports it is playing.
                    if (mIPlayerManager.getJimiMediaPlayer() != null && mIPlayerManager.getJimiMediaPlayer().isPlaying()) {
                        mIPlayerManager.getJimiMediaPlayer().reload(mUrl, true);
                    }
                    hideLoadingView();
                    isSwitchingCamera = false;
                    switchCamerProgress.setClickable(true);
                    ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_switch_cammer_success"));
                }
            });
        }
    }

    /**
     * 关闭视频画面 回调
     *
     * @param code
     */
    @Override
    public void stopVedioImageResult(int code) {
        // Cleared before the code check, so a failed request still allows another tap. A failure
        // changes nothing on screen.
        isSwitchingVideo = false;
        Log.e("关闭视频画面：", "code = " + code);
        if (code != 255) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Flips the button and hides the surface to match the now-stopped picture.
                    setVedioImageState();
                    ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_cammer_closed"));
                }
            });
        }
    }

    /**
     * 打开视频画面 回调
     *
     * @param code
     */
    @Override
    public void startVedioImageResult(int code) {
        Log.e("打开视频画面：", "code = " + code);
        // The same pattern as stopVedioImageResult: the guard is always released and the UI flips
        // only on 255.
        isSwitchingVideo = false;
        if (code != 255) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVedioImageState();
                }
            });
        }
    }

    /**
     * Toggles by the current tag. "on" becomes "off" and hides the surface; any other tag,
     * including null, becomes "on" and shows it.
     */
    private void setVedioImageState() {
        if ("frame_vedio_video_on".equals(playVideoImage.getTag())) {
            playVideoImage.setBackgroundResource(R.drawable.frame_vedio_video_off);
            playVideoImage.setTag("frame_vedio_video_off");
            mVideoSurfaceView.setVisibility(View.INVISIBLE);
        } else {
            playVideoImage.setBackgroundResource(R.drawable.frame_vedio_video_on);
            playVideoImage.setTag("frame_vedio_video_on");
            mVideoSurfaceView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 停止播放回调
     *
     * @param code 停止播放的结果状态码。
     */

    @Override
    public void stopPlayResult(int code) {
    }

    /**
     * Releases the media player first, then stops play through the manager. Clearing the handler
     * last ends the heartbeat and any retry or timeout.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releasePlay();
        mIPlayerManager.stopPlay();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops and releases the media player, then clears the manager's reference to it, so later
     * calls skip stop and release when getJimiMediaPlayer returns null. The manager itself is kept
     * for stopPlay in onDestroy.
     */
    private void releasePlay() {
        if (mIPlayerManager == null) {
            return;
        }
        if (mIPlayerManager.getJimiMediaPlayer() != null) {
            mIPlayerManager.getJimiMediaPlayer().stop();
        }

        if (mIPlayerManager.getJimiMediaPlayer() != null) {
            mIPlayerManager.getJimiMediaPlayer().release();
        }
        mIPlayerManager.setJimiMediaPlayer(null);
    }

    /**
     * Volume follows the audio button's tag: "turn_on" sets 50,50 and "turn_mute" sets 0,0.
     * Nothing changes if the player has already been released.
     */
    private void setVoice(String value) {
        if ("frame_vedio_audio_turn_on".equals(radioSwtich.getTag())) {
            if (mIPlayerManager.getJimiMediaPlayer() != null) {
                mIPlayerManager.getJimiMediaPlayer().setVolume(50, 50);
            }
        } else if ("frame_vedio_audio_turn_mute".equals(radioSwtich.getTag())) {
            if (mIPlayerManager.getJimiMediaPlayer() != null) {
                mIPlayerManager.getJimiMediaPlayer().setVolume(0, 0);
            }
        }
    }

    @Override
    public void sendHeartBeatResult(int code) {
        LogUtil.e("========发送心跳包回调结果===" + code);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends playback through the same release-and-finish path as hang-up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releasePlay();
            finish();
        }
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
    }

    /**
     * 开关控制loading动画
     */
    private void showLoadingAnim() {
        // Returns if the image is already visible. Otherwise it stops a running animation, then
        // starts and shows it only when it is not running.
        if (laodingImage.getVisibility() == View.VISIBLE) {
            return;
        }

        closeLoadingAnim();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
            isShowing = true;
            laodingImage.setVisibility(View.VISIBLE);
        }
    }


    private void closeLoadingAnim() {
        // Hides the image only while the animation is running, so a call after it has stopped
        // leaves the view as it is.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            isShowing = false;
            laodingImage.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread for every EventBusModel posted. The progress dialog is closed for
     * any event, and only the background event ends playback.
     */
    public void onEventMainThread(EventBusModel event) {
        closeProgressDialog();
        if (event.flag.equals("app_in_foreground")) {
            if (event.caller.equals("app_in_foreground")) {
            }
        }

        if (event.flag.equals("app_in_background")) {
            if (event.caller.equals("app_in_background")) {
                //切换到后台
                releasePlay();
                finish();
                return;
            }
        }
    }

    //============================================================================================ Player

    private void initVodPlayer() {
        mVideoSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
        // 固定语法
        mIPlayerManager = new IPlayerManager();
        // init receives this activity, the target surface, the device IMEI and the key pair. The
        // listeners are attached afterwards, before callPlay starts playback.
        mIPlayerManager.init(this, mVideoSurfaceView, mImei, mAppkey, mSecret);
        mIPlayerManager.setConnectListener(this);
        mIPlayerManager.setILivePlayListener(this);
    }

    /**
     * 视频准备完毕
     *
     * @param iMediaPlayer
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {

        // Runs after prepareAsync from startPlayResult completes, and hides the loading animation
        // once the stream is ready.
        mIPlayerManager.getJimiMediaPlayer().setVideoScalingMode(1);
        closeLoadingAnim();
    }

    /**
     * 缓存开始 & 缓存结束
     *
     * @param iMediaPlayer pull of the event
     * @param what
     * @param extra
     */
    @Override
    public void onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Buffering start shows the loading animation and buffering end hides it. Other info codes
        // are ignored.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                showLoadingAnim();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                closeLoadingAnim();
                break;
        }
    }

    /**
     * 播放发生错误
     *
     * @param iMediaPlayer of the event
     * @param what         of the event
     * @param extra        of the event
     */
    @Override
    public void onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Any playback error ends the screen, whatever the what and extra values.
        ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_play_erro"));
        releasePlay();
        finish();
    }

    /**
     * 源视频分辨率改变
     *
     * @param iMediaPlayer pull of the event
     * @param width        of the event
     * @param height       of the event
     * @param sarNum       of the event
     * @param sarDen       of the event
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
    }

    /**
     * seek操作完毕
     *
     * @param iMediaPlayer pull of the event
     */
    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    public void showLoadingView() {
        // The animation is loaded once and reused on later switches. The linear interpolator keeps
        // it moving at a constant speed.
        if (mAnimationDrawable == null) {
            mAnimationDrawable = AnimationUtils.loadAnimation(this, R.anim.frame_view_wait_progress_dialog);
            LinearInterpolator mLinearInterpolator = new LinearInterpolator();
            mAnimationDrawable.setInterpolator(mLinearInterpolator);

        }
        switchCamerProgress.startAnimation(mAnimationDrawable);
        switchCamerProgress.setVisibility(View.VISIBLE);
        LogUtil.e("========showLoadingView");
    }

    public void hideLoadingView() {
        LogUtil.e("========hideLoadingView");
        // Stops the animation started by showLoadingView.
        switchCamerProgress.clearAnimation();
        switchCamerProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Created with no looper argument while the activity is constructed, so handleMessage runs on
     * the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RETRY_DELAY_TIME) {
                LogUtil.e("", "============= 重连============");
                // The retry goes back through callPlay, which also re-arms the 30-second timeout.
                callPlay();
            } else if (msg.what == MSG_NET_REQUEST_TIME_OUT) {
                // No start result arrived within the timeout, so the screen ends with the retry
                // toast.
                ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_retrye"));
                releasePlay();
                finish();
            } else if (msg.what == MSG_SEND_HEART_BEAT) {
                // Sends a heartbeat with the IMEI from Functions.getIMEI for this context, then
                // re-queues itself every 15 s until the messages are removed.
                mIPlayerManager.sendHeartBeat(Functions.getIMEI(RemoteRealTimeActivity.this));
                mHandler.sendEmptyMessageDelayed(MSG_SEND_HEART_BEAT, SEND_HEART_BEAT_DELAY_TIME);
            }
        }
    };
}
