/*
 * Callback contract for media player events. Each method passes the IMediaPlayer instance, and
 * size changes also carry width, height, sarNum and sarDen.
 */
package com.beldano.vidoe.jimi;

import com.ksyun.media.player.IMediaPlayer;

public interface ILivePlayListener {

    void onCompletion(IMediaPlayer iMediaPlayer);
    void onPrepared(IMediaPlayer iMediaPlayer);
    void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen);
    void onInfo(IMediaPlayer iMediaPlayer, int what, int extra);
    void onError(IMediaPlayer iMediaPlayer, int what, int extra);
    void onSeekComplete(IMediaPlayer iMediaPlayer);

}
