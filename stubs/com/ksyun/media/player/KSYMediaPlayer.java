// Stand-in for the KSY media player SDK (not served by any registry): only the members this app calls.
package com.ksyun.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * A player that decodes no frames: preparing reads the source's duration and video size with
 * MediaMetadataRetriever (a missing local file or unreadable local media is an error; a network
 * stream whose metadata can't be read plays as a live stream of unknown length), and playback
 * advances the position with the clock until the duration is reached. Listeners are called on the
 * main thread.
 */
public class KSYMediaPlayer implements IMediaPlayer {

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnMessageListener mOnMessageListener;

    private String mSource;
    private boolean mPrepared;
    private boolean mRenderingStarted;
    private boolean mPlaying;
    private long mDurationMs;
    private int mVideoWidth;
    private int mVideoHeight;
    private long mPositionMs;
    private long mStartedAtMs;
    private SurfaceHolder mHolder;
    private boolean mScreenOnWhilePlaying;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPositionMs = mDurationMs;
            mPlaying = false;
            updateScreenOn();
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(KSYMediaPlayer.this);
            }
        }
    };

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("empty data source");
        }
        if (isLocal(path) && !new File(localPath(path)).exists()) {
            throw new IOException("no such file: " + path);
        }
        mSource = path;
    }

    public void prepareAsync() {
        if (mSource == null) {
            throw new IllegalStateException("no data source");
        }
        final String source = mSource;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (source.equals(mSource) && load(source)) {
                    mPrepared = true;
                    mRenderingStarted = false;
                    mPositionMs = 0;
                    if (mOnBufferingUpdateListener != null && mDurationMs > 0) {
                        mOnBufferingUpdateListener.onBufferingUpdate(KSYMediaPlayer.this, 100);
                    }
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(KSYMediaPlayer.this);
                    }
                }
            }
        });
    }

    /** Switches to another source in place, keeping the play state; position starts over. */
    public void reload(final String path, boolean flushBuffer) {
        mSource = path;
        mPositionMs = 0;
        mStartedAtMs = SystemClock.elapsedRealtime();
        mHandler.removeCallbacks(mCompletion);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (path.equals(mSource) && load(path)) {
                    scheduleCompletion();
                }
            }
        });
    }

    /** Reads duration and size; reports an error and returns false when the source is unusable. */
    private boolean load(String source) {
        int oldWidth = mVideoWidth;
        int oldHeight = mVideoHeight;
        mDurationMs = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        boolean local = isLocal(source);
        if (local && !new File(localPath(source)).exists()) {
            reportError();
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (local) {
                retriever.setDataSource(localPath(source));
            } else {
                retriever.setDataSource(source, new HashMap<String, String>());
            }
            mDurationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mVideoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            if (local) {
                reportError();
                return false;
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (mVideoWidth > 0 && mVideoHeight > 0 && (mVideoWidth != oldWidth || mVideoHeight != oldHeight)
                && mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, mVideoWidth, mVideoHeight, 1, 1);
        }
        return true;
    }

    private void reportError() {
        mPrepared = false;
        mPlaying = false;
        updateScreenOn();
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isLocal(String path) {
        String scheme = Uri.parse(path).getScheme();
        return scheme == null || "file".equals(scheme);
    }

    private static String localPath(String path) {
        return path.startsWith("file:") ? Uri.parse(path).getPath() : path;
    }

    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        if (mDurationMs > 0 && mPositionMs >= mDurationMs) {
            mPositionMs = 0;
        }
        mPlaying = true;
        mStartedAtMs = SystemClock.elapsedRealtime();
        updateScreenOn();
        scheduleCompletion();
        if (!mRenderingStarted) {
            mRenderingStarted = true;
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPositionMs = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mCompletion);
        updateScreenOn();
    }

    public void seekTo(long msec) {
        if (!mPrepared) {
            return;
        }
        mPositionMs = Math.max(0, mDurationMs > 0 ? Math.min(msec, mDurationMs) : msec);
        mStartedAtMs = SystemClock.elapsedRealtime();
        scheduleCompletion();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(KSYMediaPlayer.this);
                }
            }
        });
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        if (mPlaying && mDurationMs > 0) {
            mHandler.postDelayed(mCompletion, Math.max(0, mDurationMs - getCurrentPosition()));
        }
    }

    public void stop() {
        pause();
        mPrepared = false;
        mPositionMs = 0;
    }

    public void reset() {
        stop();
        mHandler.removeCallbacksAndMessages(null);
        mSource = null;
        mDurationMs = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    public void release() {
        reset();
        mHolder = null;
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnMessageListener = null;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPositionMs;
        }
        long position = mPositionMs + SystemClock.elapsedRealtime() - mStartedAtMs;
        return mDurationMs > 0 ? Math.min(position, mDurationMs) : position;
    }

    public long getDuration() {
        return mDurationMs;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setDisplay(SurfaceHolder holder) {
        mHolder = holder;
        updateScreenOn();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mScreenOnWhilePlaying = screenOn;
        updateScreenOn();
    }

    private void updateScreenOn() {
        if (mHolder != null) {
            mHolder.setKeepScreenOn(mScreenOnWhilePlaying && mPlaying);
        }
    }

    /** The stand-in outputs no sound, so the volume has nothing to act on. */
    public void setVolume(float left, float right) {
    }

    /** The stand-in renders no frames, so the scaling mode has nothing to act on. */
    public void setVideoScalingMode(int mode) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    /** The stand-in sends no messages; the listener is kept for the player's lifetime. */
    public void setOnMessageListener(OnMessageListener listener) {
        mOnMessageListener = listener;
    }
}
