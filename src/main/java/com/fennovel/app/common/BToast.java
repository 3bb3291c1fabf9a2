/*
 * Shows toasts through one shared Toast, so a new message replaces the one on screen instead of
 * waiting behind it.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例Toast, 新消息替换正在显示的消息
 */
public class BToast {

    private static Toast mToast;

    /**
     * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
     * @param type     消息类别(ToastUtil: 4 普通, 3 服务器忙), 显示方式相同
     */
    public static void showText(Context context, String text, int duration, int type) {
        if (mToast == null) {
            // The application context keeps this static Toast from holding on to an activity.
            mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }
}
