/*
 * Wraps a KSYMediaPlayer drawn onto a caller's SurfaceView and sends remote commands for one
 * device. init must run first: it stores the credentials and device id, ties the player's display
 * to the surface's life cycle, and forwards every player event to the ILivePlayListener. Each
 * command method sends one IHttpUtils.requestGet with a command word, reads the integer "code"
 * from the JSON reply and hands it to the ILiveConnectListener through a private result helper.
 * Any failure along the way is reported as -1. The static lastPlayUrl is shared by all instances.
 */
package com.beldano.vidoe.jimi;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.beldano.vidoe.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IPlayerManager {
    private Context mContext;
    private String mAppkey;
    private String mAppSecret;
    private String mImei;
    private SurfaceView mSurfaceView;
    /**
     * Static, so a URL built by one instance's startPlay is what another instance reports when its
     * own start does not return code 255; it starts empty.
     */
    private static String lastPlayUrl = "";
    private SurfaceHolder mSurfaceHolder;
    private KSYMediaPlayer mJimiMediaPlayer;
    private ILiveConnectListener mILiveConnectListener;
    private ILivePlayListener mILivePlayListener;

    /**
     * Returns the player built in init, or null before init has run.
     */
    public KSYMediaPlayer getJimiMediaPlayer() {
        return mJimiMediaPlayer;
    }

    /**
     * Replacing the player here does not move the listeners set in initVodPlayer to it. The
     * surface callbacks read this field on each event, so only they pick up the new player.
     */
    public void setJimiMediaPlayer(KSYMediaPlayer jimiMediaPlayer) {
        this.mJimiMediaPlayer = jimiMediaPlayer;
    }

    /**
     * All command methods send these stored values, so calling one before init sends null
     * credentials and a null device id.
     */
    public void init(Context context, SurfaceView surfaceView, String imei, String appkey, String appsecret) {
        mContext = context;
        mAppkey = appkey;
        mAppSecret = appsecret;
        mImei = imei;
        mSurfaceView = surfaceView;
        // Runs after the fields are set because initVodPlayer reads mSurfaceView.
        initVodPlayer(mContext);
    }

    private void initVodPlayer(Context context) {
        // surfaceView must be non-null here or this throws.
        mSurfaceHolder = mSurfaceView.getHolder();
        SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mJimiMediaPlayer != null) {
                    mJimiMediaPlayer.setDisplay(holder);
                    //设置亮屏
                    mJimiMediaPlayer.setScreenOnWhilePlaying(true);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mJimiMediaPlayer != null){
                    // Detaching the display lets the player stop drawing into a surface that is
                    // being released; surfaceCreated attaches the new one.
                    mJimiMediaPlayer.setDisplay(null);
                }
            }
        };
        mSurfaceHolder.addCallback(mSurfaceCallback);

        // Every listener below only forwards to mILivePlayListener when one is set. The player
        // listener can therefore be set before or after init, and it takes effect from the next
        // event.
        mJimiMediaPlayer = new KSYMediaPlayer.Builder(context).build();
        mJimiMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (mILivePlayListener!=null){
                    mILivePlayListener.onCompletion(iMediaPlayer);
                }
            }
        });
        mJimiMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                if (mILivePlayListener!=null){
                    mILivePlayListener.onPrepared(iMediaPlayer);
                }
            }
        });
        mJimiMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (mILivePlayListener!=null){
                    mILivePlayListener.onInfo(iMediaPlayer, what, extra);
                }
                // Returns false, so the player sees the info event as not handled here.
                return false;
            }
        });
        mJimiMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                if (mILivePlayListener!=null){
                    mILivePlayListener.onVideoSizeChanged(iMediaPlayer, width, height, sarNum, sarDen);
                }
            }
        });
        mJimiMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (mILivePlayListener!=null){
                    mILivePlayListener.onError(iMediaPlayer, what, extra);
                }
                // Returns false whether or not a play listener exists, so the error is reported to
                // the player as not handled.
                return false;
            }
        });
        mJimiMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                if (mILivePlayListener!=null){
                    mILivePlayListener.onSeekComplete(iMediaPlayer);
                }
            }
        });
    }

    public void setConnectListener(ILiveConnectListener listener) {
        mILiveConnectListener = listener;
    }
    public void setILivePlayListener(ILivePlayListener listener) {
        mILivePlayListener = listener;
    }

    /**
     * 开始拉流
     */
    public void startPlay() {
        // The reply is handled in the callback, so the result arrives later through
        // startPlayResult and not as a return value.
        IHttpUtils.requestGet(mAppkey, mAppSecret, mImei, "start", new IHttpUtils.RequestCallback() {
            @Override
            public void Success(String res) {
                LogUtil.e("\u3010startPlay\u3011", "[response]:" + res);
                // An empty reply skips parsing and reports -1 with an empty URL.
                if (res.length() > 0) {
                    JSONObject stopcmd = null;
                    try {
                        stopcmd = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The 0 is always replaced: a reply that is not JSON gives stopcmd null and so
                    // -1, and a reply without an integer "code" also gives -1.
                    int code = 0;
                    try {
                        code = stopcmd != null ? stopcmd.getInt("code") : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("ContentValues", e.toString());
                        code = -1;
                    }
                    // Only code 255 builds a new URL, from data.pullURL followed directly by
                    // data.token. For example, pullURL "U" and token "T" store "UT".
                    if (code == 255) {
                        String playUrl = "";
                        String token = "";
                        try {
                            JSONObject data = stopcmd.getJSONObject("data");
                            playUrl = data.getString("pullURL");
                            token = data.getString("token");
                        } catch (JSONException e) {
                            LogUtil.e("ContentValues", e.toString());
                            e.printStackTrace();
                        }
                        lastPlayUrl = playUrl + token;
                    }
                    // This runs for every code, so a code other than 255 is reported with whatever
                    // URL an earlier successful start left in lastPlayUrl.
                    startPlayResult(code, lastPlayUrl);
                } else {
                    startPlayResult(-1, "");
                }
            }

            @Override
            public void fail(int code) {
                // The code given by the transport is dropped; the listener only ever sees -1 for a
                // failed request.
                startPlayResult(-1, "");
            }
        });
    }

    /**
     * 关闭视频大小流
     */
    public void stopPlay() {
        // Sends the "stop" command. Unlike startPlay, this reply carries no URL, and lastPlayUrl
        // is left unchanged.
        IHttpUtils.requestGet(mAppkey, mAppSecret, mImei, "stop", new IHttpUtils.RequestCallback() {
            @Override
            public void Success(String res) {
                LogUtil.e("\u3010stopPlay\u3011", "[END_response]:" + res);
                if (res.length() > 0) {
                    JSONObject stopcmd = null;
                    try {
                        stopcmd = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = 0;
                    try {
                        // A reply that is not JSON, or has no integer "code", is reported as -1,
                        // the same value used for a failed request.
                        code = stopcmd != null ? stopcmd.getInt("code") : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        code = -1;
                    }

                    stopPlayResult(code);
                } else {
                    stopPlayResult(-1);
                }
            }

            @Override
            public void fail(int code) {
                stopPlayResult(-1);
            }
        });
    }

    /**
     * 切换镜头
     */
    public void switchCamera() {
        // Sends "switchcamera". The listener cannot tell a network failure from a malformed reply,
        // because both give -1.
        IHttpUtils.requestGet(mAppkey, mAppSecret, mImei, "switchcamera", new IHttpUtils.RequestCallback() {
            @Override
            public void Success(String res) {
                LogUtil.e("\u3010switchCamera\u3011", "[SWITCH_response]:" + res);
                if (res.length() > 0) {
                    JSONObject stopcmd = null;
                    try {
                        stopcmd = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = 0;
                    try {
                        code = stopcmd != null ? stopcmd.getInt("code") : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        code = -1;
                    }
                    switchCameraResult(code);
                } else {
                    switchCameraResult(-1);
                }
            }

            @Override
            public void fail(int code) {
                switchCameraResult(-1);
            }
        });
    }

    /**
     * 关闭视频小流
     */
    public void stopVedioImage() {
        IHttpUtils.requestGet(mAppkey, mAppSecret, mImei, "closevideo", new IHttpUtils.RequestCallback() {
            @Override
            public void Success(String res) {
                LogUtil.e("\u3010startPlay\u3011", "[response]:" + res);
                if (res.length() > 0) {
                    JSONObject stopcmd = null;
                    try {
                        stopcmd = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = 0;
                    try {
                        code = stopcmd != null ? stopcmd.getInt("code") : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("ContentValues", e.toString());
                        code = -1;
                    }
                    stopVedioImageResult(code);
                } else {
                    stopVedioImageResult(-1);
                }
            }

            @Override
            public void fail(int code) {
                stopVedioImageResult(-1);
            }
        });
    }

    /**
     * 开启视频小流
     */
    public void startVedioImage() {
        // Sends "openvideo" without logging the reply, unlike the other commands except the
        // heartbeat.
        IHttpUtils.requestGet(mAppkey, mAppSecret, mImei, "openvideo", new IHttpUtils.RequestCallback() {
            @Override
            public void Success(String res) {
                if (res.length() > 0) {
                    JSONObject stopcmd = null;
                    try {
                        stopcmd = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = 0;
                    try {
                        code = stopcmd != null ? stopcmd.getInt("code") : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("ContentValues", e.toString());
                        code = -1;
                    }
                    startVedioImageResult(code);
                } else {
                    startVedioImageResult(-1);
                }
            }

            @Override
            public void fail(int code) {
                startVedioImageResult(-1);
            }
        });
    }

    /**
     * 心跳包
     */
    public void sendHeartBeat(String milis) {
        // The timestamp is joined to the command word with a comma, so milis "1500" sends the
        // command "heartbeat,1500". A null milis sends "heartbeat,null".
        IHttpUtils.requestGet(mAppkey, mAppSecret, mImei, "heartbeat," + milis, new IHttpUtils.RequestCallback() {
            @Override
            public void Success(String res) {
                if (res.length() > 0) {
                    JSONObject stopcmd = null;
                    try {
                        stopcmd = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int code = 0;
                    try {
                        code = stopcmd != null ? stopcmd.getInt("code") : -1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("ContentValues", e.toString());
                        code = -1;
                    }
                    sendHeartBeatResult(code);
                } else {
                    sendHeartBeatResult(-1);
                }
            }

            @Override
            public void fail(int code) {
                sendHeartBeatResult(-1);
            }
        });
    }

    /**
     * Each result helper drops the result silently when no connect listener is set. A command sent
     * before setConnectListener therefore has no visible outcome.
     */
    private void startPlayResult(int res, String url) {
        if (mILiveConnectListener != null) {
            mILiveConnectListener.startPlayResult(res, url);
        }
    }

    private void startVedioImageResult(int i) {
        if (mILiveConnectListener != null) {
            mILiveConnectListener.startVedioImageResult(i);
        }
    }

    private void stopVedioImageResult(int i) {
        if (mILiveConnectListener != null) {
            mILiveConnectListener.stopVedioImageResult(i);
        }
    }

    private void stopPlayResult(int code) {
        if (mILiveConnectListener != null) {
            mILiveConnectListener.stopPlayResult(code);
        }
    }

    private void switchCameraResult(int i) {
        if (mILiveConnectListener != null) {
            mILiveConnectListener.switchCameraResult(i);
        }
    }

    /**
     * Receives the parsed code, or -1 for an empty reply, unparsable JSON, a missing "code" or a
     * failed request.
     */
    private void sendHeartBeatResult(int i) {
        if (mILiveConnectListener != null) {
            mILiveConnectListener.sendHeartBeatResult(i);
        }
    }
}
