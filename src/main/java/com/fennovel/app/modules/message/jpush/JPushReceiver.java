/*
 * Receives JPush push broadcasts and turns them into screens, in-app events and system
 * notifications, acting only when GlobalData.ROOM_TYPE is "4". onReceive switches on the broadcast
 * action. A custom message whose extra JSON has type "cancleVehicleShare" goes to
 * pushCancelShareMessage, which opens a dialog activity in the foreground or otherwise calls
 * cancelNotifys. Any other custom message with extras goes through processCustomMessage and
 * notifys, and one without extras is only posted on EventBus. The helpers share the context and
 * intent fields, so each helper's intent must be created before the matching notify method runs.
 */
package com.fennovel.app.modules.message.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.modules.device.CancelShareNotifyActivity;
import com.fennovel.app.utils.ForegroundUtil;
import com.fennovel.app.utils.GsonUtil;
import com.fennovel.app.utils.NotificationUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles each broadcast on the thread that delivers it, storing per-broadcast state in fields
 * before it calls any helper.
 */
public class JPushReceiver extends BroadcastReceiver {
    public static final String MSG_RECIVER_ACTION = "com.fennovel.app.modules.message.MSG_RECIVER_ACTION";
    /**
     * Extras keys under which cancelNotifys and notifys store the message kind, a clicked flag,
     * the parsed model and the notification id in the intent that opens MainActivity.
     */
    public static final String JPUSH_TYPE = "msg_type";
    public static final String JPUSH_CLICK = "msg_click";
    public static final String JPUSH_MODEL = "msg_model";
    public static final String JPUSH_NID = "nid";

    private static final String NOTICE_TYPE = "notice";
    private static final String SHOP_TYPE = "shop";
    private static final String ALARM_TYPE = "alarm";

    /**
     * Rebuilt on every broadcast so extras from an earlier push never carry over; started only
     * when a notification is opened.
     */
    private Intent mIntent;
    /**
     * Created by processCustomMessage with a "type" extra of 1, then completed by notifys; notifys
     * must not run before it is set.
     */
    private Intent mAlarmIntent;
    /**
     * Created by pushCancelShareMessage in the background case and completed by cancelNotifys,
     * which depends on it being non-null.
     */
    private Intent mCancelIntent;

    /**
     * Set in onReceive; pushCancelShareMessage and the Android O branches read this field rather
     * than a parameter.
     */
    private Context context;

    /**
     * Reloaded from resources whenever a sound is chosen; index i here must line up with
     * promptTones[i] and with the tones_id array.
     */
    private String[] promptToneName;

    /**
     * Raw tone resources matched to the tone names by position, so the name array must not have
     * more than these eight entries.
     */
    private int[] promptTones = {
            R.raw.ordinary_1,
            R.raw.ordinary_1,
            R.raw.ordinary_3,
            R.raw.ordinary_4,
            R.raw.ordinary_5,
            R.raw.emphasis_default,
            R.raw.emphasis_1,
            R.raw.emphasis_3
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // "4".equals also rejects a null ROOM_TYPE, so any other room returns before any field is
        // touched.
        if (!"4".equals(GlobalData.ROOM_TYPE)) {
            LogUtil.i("===JPush===收到极光消息=当前手机Room非其它手机return=" + GlobalData.ROOM_TYPE);
            return;
        }
        this.context = context;
        mIntent = new Intent(context, MainActivity.class);

        Bundle bundle = intent.getExtras();
        // A broadcast without extras carries nothing to route.
        if (null == bundle) {
            return;
        }
        LogUtil.i("===JPush===[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 获取Register Id
            LogUtil.i("===JPush===[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 收到自定义消息
            LogUtil.i("===JPush=== 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Custom messages are handled only when a stored account is non-empty; with an empty
            // account the message is dropped without any event or notification.
            String account = SharedPre.getInstance(MainApplication.getInstance()).getAccount();
            if (!account.equalsIgnoreCase("")) {
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                if (!TextUtils.isEmpty(extra)) {
                    // Defaults to "" so extra JSON that is malformed or has no "type" key falls
                    // through to the normal path instead of the share branch.
                    String type = "";
                    try {
                        type = new JSONObject(extra).getString("type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The cancel-share message is fully handled by its own path and must not also
                    // produce an alarm notification, hence the return.
                    if (type.equals("cancleVehicleShare")) {
                        LogUtil.i("===JPush=== 接收到cancleVehicleShare: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                        // 解除设备分享
                        pushCancelShareMessage(type, bundle);
                        return;
                    }
                }

                // extras holds the same value as extra above; by this point it is non-empty unless
                // the extra was missing or blank.
                String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                String title = bundle.getString(JPushInterface.EXTRA_TITLE);

                LogUtil.e("===JPush=== msg=" + msg);
                LogUtil.e("===JPush=== extras=" + extras);

                // 有附加数据时按自定义消息处理，否则按声音消息处理
                if (extras != null && !extras.equals("")) {
                    // Extra data present: parse it as an alarm or ad model, post an event and show
                    // a notification.
                    processCustomMessage(context, bundle, msg, extras, title);
                } else {
                    // No extra data: the message body itself is parsed and only broadcast in-app.
                    receiverSoundMessage(context, bundle, msg);
                }

            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // 收到通知
            LogUtil.i("===JPush===[MyReceiver] 接收到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.i("===JPush===[MyReceiver] 用户点击打开了通知");

            // Forwards every JPush extra to MainActivity. FLAG_ACTIVITY_NEW_TASK is required
            // because a receiver context is not an activity, and CLEAR_TOP reuses an existing
            // MainActivity.
            mIntent.putExtras(bundle);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mIntent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtil.i("===JPush===[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Reads false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtil.i("===JPush===[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtil.i("===JPush===[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Reads the notification id as an int and the connection flag as a boolean, since reading
        // them with getString would log null instead of their values; every other key is read as a
        // string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 已经登录，解除分享
     */
    private void pushCancelShareMessage(String type, Bundle bundle) {
        // Foreground: the user sees a dialog-style activity with the text under "content".
        // Background: a tapped notification leads to MainActivity instead.
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        if (ForegroundUtil.get().isForeground()) {
            Intent intent = new Intent(context, CancelShareNotifyActivity.class);
            intent.putExtra("content", message);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            // Must be a fresh intent; cancelNotifys fills it in and hands it to the PendingIntent.
            mCancelIntent = new Intent();
            NotifiPushModel notifiPushModel = new NotifiPushModel();
            notifiPushModel.message = message;
            notifiPushModel.title = MainApplication.getS(R.string.cancel_share);
            notifiPushModel.type = type;
            cancelNotifys(context, notifiPushModel);
        }
    }

    /**
     * Builds and posts the notification for a cancelled share, marking its intent with type
     * "SHARE" so MainActivity can tell it apart from alarm notifications.
     */
    private void cancelNotifys(Context context, NotifiPushModel model) {
        mCancelIntent.setClass(context, MainActivity.class);
        //将其变为 MainActivity的跟Activity
        mCancelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mCancelIntent.putExtra(JPUSH_TYPE, "SHARE");
        mCancelIntent.putExtra(JPUSH_CLICK, true);
        mCancelIntent.putExtra(JPUSH_MODEL, model);
        // The int cast keeps the low 32 bits of the millisecond clock, so the id can be negative
        // and two pushes in the same millisecond share it. It also serves as the default Android O
        // channel id.
        int nid = (int) System.currentTimeMillis();
        mCancelIntent.putExtra(JPUSH_NID, nid);

        // The notification id as request code: each notification keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, nid, mCancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = model.title;
        String contentText = model.message;
        LogUtil.i("===JPush===推送消息" + contentText);
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;

        // Three paths: Android O and later posts through NotificationUtils and leaves n null,
        // Jelly Bean up to O uses Notification.Builder, and older versions use NotificationCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean noise = SharedPre.getInstance(context).getNoise();
                boolean vibrate = SharedPre.getInstance(context).getVibrate();
                // Without a matching tone each notification gets its own channel named after its
                // id.
                String channelId = "" + nid;
                Uri uri = null;
                if (noise) {
                    promptToneName = context.getResources().getStringArray(R.array.message_setting_emphasis_tones);
                    String[] promptToneId = context.getResources().getStringArray(R.array.message_setting_emphasis_tones_id);
                    // A blank or "default.wav" sound name turns noise off for this channel, so no
                    // custom sound uri is set.
                    if (model.soundName == null || model.soundName.equals("") || model.soundName.equals("default.wav")) {
                        noise = false;
                    } else {
                        // Position i in the name array selects both the raw file promptTones[i]
                        // and the channel suffix promptToneId[i]. For example, a name equal to the
                        // third entry uses promptTones[2] and channel "com.fennovel.connectedRide"
                        // plus the third id. A channel's sound is fixed once created on Android O,
                        // so each tone needs its own channel. With no match the uri stays null and
                        // the id-based channel is kept.
                        for (int i = 0; i < promptToneName.length; i++) {
                            if (model.soundName.equals(promptToneName[i])) {
                                uri = Uri.parse("android.resource://" + context.getPackageName() + "/"
                                        + promptTones[i]);
                                channelId = "com.fennovel.connectedRide" + promptToneId[i];
                                break;
                            }
                        }
                    }
                }
                NotificationUtils notificationUtils = new NotificationUtils(this.context, (int) System.currentTimeMillis(),
                        channelId, title, contentText,
                        noise, vibrate, uri);
                // Same request code, intent and flags as pendingIntent above, so it refers to the
                // same PendingIntent.
                PendingIntent intent = PendingIntent.getActivity(this.context, nid, mCancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationUtils.notifyNormalSingline(
                        intent,
                        R.drawable.ic_launcher,
                        title,
                        title,
                        contentText
                );
            } else {
                n = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(contentText)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent)
                        .build();

            }
        } else {
            n = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .build();

        }
        // n is built only below Android O; on O and later the notification was already posted by
        // NotificationUtils.
        if (n != null) {
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            if (SharedPre.getInstance(context).getVibrate()) {
                // Pattern: start at once, vibrate for 1000 ms.
                n.vibrate = new long[]{0, 1000};
                LogUtil.e("lun", "=================震动================");
            }
            // The default sound is used for a blank or "default.wav" name. The loop has no break,
            // so the last matching name wins, and an unmatched name leaves the notification
            // silent.
            if (SharedPre.getInstance(context).getNoise()) {
                promptToneName = context.getResources().getStringArray(R.array.message_setting_emphasis_tones);
                if (model.soundName == null || model.soundName.equals("") || model.soundName.equals("default.wav")) {
                    n.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    for (int i = 0; i < promptToneName.length; i++) {
                        if (model.soundName.equals(promptToneName[i])) {
                            n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/"
                                    + promptTones[i]);
                        }
                    }
                }
                LogUtil.e("==================声音================");
            } else {
                // With sound turned off in settings, ads still get the default sound.
                if (model.type != null && model.type.equalsIgnoreCase("ad")) {
                    n.defaults |= Notification.DEFAULT_SOUND;
                }
            }
            mNM.notify(nid, n);
        }
    }


    /**
     * Parses the message body into a NotifiPushModel and posts it with code 5 and this class as
     * flag and caller; no notification is shown. Any parse or posting failure is only logged.
     */
    private void receiverSoundMessage(Context context, Bundle bundle, String msg) {
        try {
            NotifiPushModel notifiPushModel;
            notifiPushModel = GsonUtil.getGson().fromJson(msg, NotifiPushModel.class);
            EventBusModel eventBusModel = new EventBusModel(5);
            eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.data = notifiPushModel;
            EventBus.getDefault().post(eventBusModel);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("===JPush=== 消息处理==receiverSoundMessage:==Exception==" + e.toString());
        }
    }

    /**
     * Builds the model from the extras JSON and copies in the message text and title. It posts a
     * code 3 event except for ads, then shows the notification. A missing "type" makes
     * equalsIgnoreCase throw; the catch then logs it and no notification appears.
     */
    private void processCustomMessage(Context context, Bundle bundle, String msg, String extras, String title) {
        mAlarmIntent = new Intent();
        mAlarmIntent.putExtra("type", 1);
        try {
            NotifiPushModel notifiPushModel;
            notifiPushModel = GsonUtil.getGson().fromJson(extras, NotifiPushModel.class);
            notifiPushModel.message = msg;
            notifiPushModel.title = title;
            EventBusModel eventBusModel = new EventBusModel(3);
            eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            if (!notifiPushModel.type.equalsIgnoreCase("ad")) {
                EventBus.getDefault().post(eventBusModel);
            }
            notifys(context, notifiPushModel);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("===JPush===消息处理==receiverSoundMessage:==Exception==" + e.toString());
        }
    }

    /**
     * Finishes mAlarmIntent and posts the alarm or ad notification, using the same id, channel and
     * sound rules as cancelNotifys.
     */
    private void notifys(Context context, NotifiPushModel model) {
        mAlarmIntent.setClass(context, MainActivity.class);
        //将其变为 MainActivity的跟Activity
        mAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mAlarmIntent.putExtra(JPUSH_CLICK, true);
        mAlarmIntent.putExtra(JPUSH_MODEL, model);
        int nid = (int) System.currentTimeMillis();
        mAlarmIntent.putExtra(JPUSH_NID, nid);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, nid, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Ads show the title and text from the push. Alarms use the app name and the localized
        // alarm_content format filled with statusName and the device name. An empty devName falls
        // back to the imei, and newlines become tabs so the text stays on one line.
        String title = model.type.equalsIgnoreCase("ad") ? model.title : context.getString(R.string.app_name);
        String contentText = model.type.equalsIgnoreCase("ad") ? model.message :
                String.format(LanguageUtil.getInstance().getString("alarm_content"),
                        model.statusName, (model.devName.length() > 0 ? model.devName : model.imei)).replaceAll("\n", "\t");
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean noise = SharedPre.getInstance(context).getNoise();
                boolean vibrate = SharedPre.getInstance(context).getVibrate();
                String channelId = "" + nid;
                Uri uri = null;
                if (noise) {
                    promptToneName = context.getResources().getStringArray(R.array.message_setting_emphasis_tones);
                    String[] promptToneId = context.getResources().getStringArray(R.array.message_setting_emphasis_tones_id);
                    if (model.soundName == null || model.soundName.equals("") || model.soundName.equals("default.wav")) {
                        noise = false;
                    } else {
                        for (int i = 0; i < promptToneName.length; i++) {
                            if (model.soundName.equals(promptToneName[i])) {
                                uri = Uri.parse("android.resource://" + context.getPackageName() + "/"
                                        + promptTones[i]);
                                channelId = "com.fennovel.connectedRide" + promptToneId[i];
                                break;
                            }
                        }
                    }
                }
                NotificationUtils notificationUtils = new NotificationUtils(this.context, (int) System.currentTimeMillis(),
                        channelId, title, contentText,
                        noise, vibrate, uri);
                PendingIntent intent = PendingIntent.getActivity(this.context, nid, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationUtils.notifyNormalSingline(
                        intent,
                        R.drawable.ic_launcher,
                        title,
                        title,
                        contentText
                );
            } else {
                n = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(contentText)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent)
                        .build();
            }
        } else {
            // This oldest path uses ic_login_logo as the small icon, unlike the other two paths.
            n = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_login_logo)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .build();
        }
        // Below Android O, adds auto-cancel, vibration and sound from the saved settings, as in
        // cancelNotifys.
        if (n != null) {
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            if (SharedPre.getInstance(context).getVibrate()) {
                n.vibrate = new long[]{0, 1000};
                LogUtil.i("===JPush====================震动================");
            }
            if (SharedPre.getInstance(context).getNoise()) {
                promptToneName = context.getResources().getStringArray(R.array.message_setting_emphasis_tones);
                if (model.soundName == null || model.soundName.equals("") || model.soundName.equals("default.wav")) {
                    n.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    // With no break, the last matching tone name sets the sound; an unmatched name
                    // leaves none.
                    for (int i = 0; i < promptToneName.length; i++) {
                        if (model.soundName.equals(promptToneName[i])) {
                            n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/"
                                    + promptTones[i]);
                        }
                    }
                }
                LogUtil.i("===JPush=====================声音================");
            } else {
                // Ads keep the default sound even when sound is turned off.
                if (model.type != null && model.type.equalsIgnoreCase("ad")) {
                    n.defaults |= Notification.DEFAULT_SOUND;
                }
            }
            mNM.notify(nid, n);
        }
    }

    /**
     * Reformats a timestamp laid out as yyyy-MM-dd HH:mm by fixed character positions. Chinese
     * returns it unchanged; other languages get "HH:mmPM,dd Mon,yyyy(UTC)". Input shorter than 16
     * characters throws StringIndexOutOfBoundsException.
     */
    private String formatTime(String datetime) {
        String vLanguage = SharedPre.getInstance(context).getLanguage();
        Log.e("yzy", "formatTime---vLanguage: " + vLanguage);
        if ("zh".equalsIgnoreCase(vLanguage)) {
            return datetime;
        }
        StringBuffer vStringBuffer = new StringBuffer();
        String year = datetime.substring(0, 4);
        String month = datetime.substring(5, 7);
        String day = datetime.substring(8, 10);
        String hour = datetime.substring(11, 13);
        String minute = datetime.substring(14, 16);

        vStringBuffer.append(hour);
        vStringBuffer.append(":");
        vStringBuffer.append(minute);
        //判断上午下午
        if (Integer.parseInt(hour) >= 12) {
            vStringBuffer.append("PM,");
        } else {
            vStringBuffer.append("AM,");
        }
        vStringBuffer.append(day);


        vStringBuffer.append(" ");
        // Maps the two-digit month to an abbreviation with a trailing comma; anything outside "01"
        // to "12" stays as the raw digits with no comma.
        switch (month) {
            case "01":
                month = "Jan,";
                break;
            case "02":
                month = "Feb,";
                break;
            case "03":
                month = "Mar,";
                break;
            case "04":
                month = "Apr,";
                break;
            case "05":
                month = "May,";
                break;
            case "06":
                month = "June,";
                break;
            case "07":
                month = "July,";
                break;
            case "08":
                month = "Aug,";
                break;
            case "09":
                month = "Sept,";
                break;
            case "10":
                month = "Oct,";
                break;
            case "11":
                month = "Nov,";
                break;
            case "12":
                month = "Dec,";
                break;
        }

        vStringBuffer.append(month);
        vStringBuffer.append(year);
        // The suffix is literal text; the time is not converted to UTC.
        vStringBuffer.append("(UTC)");
        Log.e("yzy", "formatTime: " + vStringBuffer.toString());
        return vStringBuffer.toString();
    }


}
