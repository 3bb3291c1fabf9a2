/*
 * Posts notifications on Android O and later only, as the channel API used here starts there. Each
 * instance creates its channel once in the constructor, then every notifyNormalSingline call
 * builds a notification bound to that channel and posts it under the one id given at construction,
 * so a new call replaces the previous notification instead of adding another.
 */
package com.fennovel.app.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Android O及以上的通知: 按channelId建通知渠道(声音、震动设在渠道上)后发出通知
 */
@TargetApi(Build.VERSION_CODES.O)
public class NotificationUtils extends ContextWrapper {

    private NotificationManager mManager;
    private int mId;
    private String mChannelId;

    /**
     * @param id          通知id
     * @param channelId   渠道id
     * @param channelName 渠道名
     * @param description 渠道描述
     * @param noise       是否有声音
     * @param vibrate     是否震动
     * @param soundUri    提示音, noise为true且为null时用系统默认提示音
     */
    public NotificationUtils(Context context, int id, String channelId, String channelName, String description,
                             boolean noise, boolean vibrate, Uri soundUri) {
        super(context);
        mId = id;
        mChannelId = channelId;
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // When a channel with this id already exists the system keeps its sound, vibration and
        // importance, updating only name and description, so settings passed to a later instance
        // may not take effect.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(description);
        if (noise) {
            // Usage NOTIFICATION with content type SONIFICATION marks the sound as an alert tone,
            // which decides its volume stream.
            channel.setSound(soundUri != null ? soundUri : Settings.System.DEFAULT_NOTIFICATION_URI,
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
        } else {
            // A null sound leaves the channel silent.
            channel.setSound(null, null);
        }
        channel.enableVibration(vibrate);
        mManager.createNotificationChannel(channel);
    }

    /**
     * 发出单行文字的通知, 点击后执行pendingIntent并自动消失
     */
    public void notifyNormalSingline(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content) {
        Notification notification = new Notification.Builder(this, mChannelId)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Posting again under the same id replaces the shown notification.
        mManager.notify(mId, notification);
    }
}
