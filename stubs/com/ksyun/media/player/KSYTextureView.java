// Stand-in for the KSY media player SDK (not served by any registry): only the members this app calls.
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/** A video view (black, as no frames are decoded) that plays through a KSYMediaPlayer. */
public class KSYTextureView extends FrameLayout {

    private final KSYMediaPlayer mPlayer = new KSYMediaPlayer();

    public KSYTextureView(Context context) {
        this(context, null);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSYTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    public void start() {
        mPlayer.start();
        setKeepScreenOn(true);
    }

    public void pause() {
        mPlayer.pause();
        setKeepScreenOn(false);
    }

    public void seekTo(long msec) {
        mPlayer.seekTo(msec);
    }

    public void stop() {
        mPlayer.stop();
        setKeepScreenOn(false);
    }

    public void reset() {
        mPlayer.reset();
    }

    public void release() {
        mPlayer.release();
        setKeepScreenOn(false);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    public void setVideoScalingMode(int mode) {
        mPlayer.setVideoScalingMode(mode);
    }

    /** Playback goes on while the view is hidden; with no frames drawn there is nothing to stop. */
    public void runInBackground(boolean keepAudio) {
    }

    public void runInForeground() {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener);
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(listener);
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(listener);
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(listener);
    }

    public void setOnMessageListener(IMediaPlayer.OnMessageListener listener) {
        mPlayer.setOnMessageListener(listener);
    }
}
