/*
 * Receives MiPush SDK callbacks and turns pass-through pushes into app events. A pass-through
 * message is handled only when GlobalData.ROOM_TYPE is "2" and a stored account is set. It is then
 * routed by its extra JSON: non-empty extras go to processCustomMessage, which posts an EventBus
 * event with code 3; otherwise receiverSoundMessage parses the description and posts code 5.
 * Command and registration callbacks copy their arguments into the registration, alias, account,
 * topic and accept-time fields and log the outcome. notifys reads mAlarmIntent, which
 * processCustomMessage creates, so it must run after that method; formatTime reads the context
 * field, which the callbacks set.
 */
package com.fennovel.app.push.xiaomi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.utils.GsonUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {

    /**
     * The values stored by onCommandResult and onReceiveRegisterResult, such as the registration
     * id, alias, account, topic and accept-time window. They live only on this receiver instance
     * and are only written and logged here.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    public static final String TAG="csy.push";
    private Context context;
    /**
     * Sound resources matched by index to the R.array.message_setting_emphasis_tones names in
     * notifys: the name at index i selects promptTones[i].
     */
    private int[] promptTones= new int[]{R.raw.ordinary_1,R.raw.ordinary_1,R.raw.ordinary_3,R.raw.ordinary_4,R.raw.ordinary_5,R.raw.emphasis_default,R.raw.emphasis_1,R.raw.emphasis_3,};
    private String[] promptToneName;
    private String promptTone;
    /**
     * Goes up by one for each pass-through message that gets past the room-type check. It is added
     * to the notification id so that two notifications built in the same millisecond get different
     * ids.
     */
    private int countFlag=0;
    /**
     * Created by processCustomMessage with "type" = 1, then completed and wrapped in a
     * PendingIntent by notifys. notifys throws a NullPointerException if it runs before this is
     * set.
     */
    private Intent mAlarmIntent;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Any room type other than "2" returns at once, so countFlag and every other field stay
        // unchanged.
        if(!"2".equals(GlobalData.ROOM_TYPE)){
            Log.d(TAG, "===JPush===收到极光消息=当前手机Room非小米手机return="+GlobalData.ROOM_TYPE);
            return;
        }

        countFlag++;
        LogUtil.e(TAG, "===XiaoMi=============MI PUSH ======="+ message.getContent());
        message.getContent();
        this.context=context;
        // Topic takes priority. The alias is recorded only when the message has no topic, so at
        // most one of the two is updated per message.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        SharedPre vSharedPre=SharedPre.getInstance(MainApplication.getInstance());
        // An empty stored account stops processing here, after the topic or alias has already been
        // recorded.
        if (vSharedPre.getAccount().equalsIgnoreCase("")){
            return;
        }
        String title=message.getTitle();
        String content=message.getDescription();
        JSONObject json = new JSONObject(message.getExtra());
        // Re-serialising the extra map gives "{}" when the message has no extras. The check below
        // uses that value to pick the branch.
        String extras=json.toString();
        // a payload carrying an "extra" key is treated as a sound message
        if (json.has("extra")){
            extras="";
        }
        // For example, extras {"type":"alarm"} go to processCustomMessage. An empty map, which
        // gives "{}", or a map with an "extra" key, which gives "", goes to receiverSoundMessage
        // with the description instead.
        if (extras!=null&&!extras.equals("")&&!extras.equals("{}")) {
            processCustomMessage(context, null,content,extras,title);
            Log.i(TAG,"消息处理==processCustomMessage:"+extras);
        }else {
            receiverSoundMessage(context, null,content);
            Log.i(TAG,"消息处理==receiverSoundMessage:"+content);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        this.context=context;
        String content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        LogUtil.e(TAG, "==========MI PUSH ====onNotificationMessageClicked==="+ content);

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        this.context=context;
        String content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        LogUtil.e(TAG, "==========MI PUSH ====onNotificationMessageArrived==="+ content+"==mTopic=="+mTopic+"==="+mAlias);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        this.context=context;
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or too-short argument list gives null for the missing positions rather than
        // throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log = "";
        if ("register".equals(command)) {
            // A result code of 0 means the command succeeded. Only then is the argument stored; on
            // failure only the log text changes.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log ="register_success";
            } else {
                log ="register_fail";
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = "set_alias_success";
            } else {
                log = "set_alias_fail";
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = "unset_alias_success";
            } else {
                log = "unset_alias_fail";
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = "set_account_success";
            } else {
                log = "set_account_fail";
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = "unset_account_success";
            } else {
                log = "unset_account_fail";
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = "subscribe_topic_success";
            } else {
                log = "subscribe_topic_fail";
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = "unsubscribe_topic_success";
            } else {
                log = "unsubscribe_topic_fail";
            }
        } else if ("accept-time".equals(command)) {
            // accept-time is the only command that uses two arguments: the first becomes the start
            // time and the second the end time.
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = "set_accept_time_success";
            } else {
                log = "set_accept_time_fail";
            }
        } else {
            // For commands not listed above, the SDK's reason text is logged and no field changes.
            log = message.getReason();
        }
        LogUtil.e(TAG, "==========MI PUSH ====onCommandResult==="+ log);
    }

    /**
     * Repeats the "register" handling of onCommandResult, so the registration id can be set from
     * either callback.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        this.context=context;
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log = "";
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log ="register_success";
            } else {
                log ="register_fail";
            }
        } else {
            log = message.getReason();
        }
        LogUtil.e(TAG, "==========MI PUSH ====onReceiveRegisterResult==="+ log);
    }
    /**
     * The message body (the push description) is parsed here, not the extras. The result is posted
     * as an EventBusModel with code 5, tagged with the JPushReceiver flag and caller. Any parsing
     * or posting exception is caught and logged, so a malformed body only drops that one message.
     */
    private void receiverSoundMessage(Context context, Bundle bundle, String msg) {
        try {
            NotifiPushModel model = GsonUtil.getGson().fromJson(msg, NotifiPushModel.class);
            EventBusModel<NotifiPushModel> eventBusModel = new EventBusModel<>(5);
            eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.data = model;
            EventBus.getDefault().post(eventBusModel);
            Log.i(TAG,"消息处理==receiverSoundMessage:==通过eventbus通知语音界面刷新==");
        }catch (Exception e){
            e.printStackTrace();
            Log.i(TAG,"消息处理==receiverSoundMessage:==Exception=="+e.toString());
        }
    }
    /**
     * The extra JSON is parsed into a NotifiPushModel, then message and title are overwritten with
     * the push description and title. An event with code 3 is posted unless the type is "ad"
     * (compared case-insensitively). A null type throws inside the try and is only printed, so no
     * event is posted in that case.
     */
    private void processCustomMessage(Context context, Bundle bundle,String msg,String extra,String title) {
        mAlarmIntent = new Intent();
        int type=1;
        mAlarmIntent.putExtra("type",type);
        try {
            NotifiPushModel model = GsonUtil.getGson().fromJson(extra, NotifiPushModel.class);
            model.message = msg;
            model.title=title;
            EventBusModel<NotifiPushModel> eventBusModel = new EventBusModel<>(3);
            eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            if (model.type.equalsIgnoreCase("ad")) {

            } else {
                EventBus.getDefault().post(eventBusModel);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void notifys(Context context, NotifiPushModel model) {
        mAlarmIntent.setClass(context, MainActivity.class);
        mAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mAlarmIntent.putExtra("msg_click",true);
        mAlarmIntent.putExtra("msg_model",model);
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
        // Adding countFlag separates ids that would otherwise collide.
        int nid=(int)System.currentTimeMillis()+countFlag;
        mAlarmIntent.putExtra("nid",nid);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent. Its extras are replaced by the latest call, so an earlier notification,
        // when tapped, opens with the newest model and nid.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title;
        // Ad pushes show their own title. Every other type shows the app name.
        if (!model.type.equalsIgnoreCase("ad")) {
            title = context.getString(R.string.app_name);
        } else {
            title = model.title;
        }
        String time=model.pushTime;
        time=formatTime(time);
        String summary;
        if (!model.type.equalsIgnoreCase("ad")) {
            // For non-ad pushes the localized "alarm_content" template is filled with the status
            // name and the device name. The IMEI is used instead when the name is empty. Newlines
            // become tabs so the text stays on one line.
            summary = String.format(LanguageUtil.getInstance().getString("alarm_content"), model.statusName, model.devName.length() > 0 ? model.devName : model.imei);
            summary = summary.replaceAll("\n", "\t");
        } else {
            summary = model.message;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // On API 16 and above the framework builder is used with ic_launcher as the small icon.
        // Older versions use the support builder with small_icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            builder.setTicker(title).setContentTitle(title)
                    .setContentText(summary);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(contentIntent);
            notification = builder.build();
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.small_icon)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                            .setTicker(title)
                            .setContentTitle(title)
                            .setContentText(summary)
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(contentIntent);
            notification = mBuilder.build();
        }
        // Auto-cancel removes the notification from the shade once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (SharedPre.getInstance(context).getVibrate()) {
            // The pattern means no delay, vibrate 1000 ms, pause 1000 ms, then vibrate 1000 ms.
            long[] vib=new long[]{ 0, 1000, 1000, 1000} ;
            notification.vibrate = vib;
            LogUtil.e("lun","=================震动================");
        }
        if (SharedPre.getInstance(context).getNoise()){
            promptToneName = context.getResources().getStringArray(R.array.message_setting_emphasis_tones);
            // A named sound other than "default.wav" is looked up by name. If no entry matches, no
            // sound is set; null, empty or "default.wav" fall back to the system default sound.
            if (model.soundName!=null&&!model.soundName.equals("")&&!model.soundName.equals("default.wav")){
                for (int i=0;i<promptToneName.length;i++){
                    if (model.soundName.equals(promptToneName[i])){
                        // For example, a soundName equal to the name at index 6 plays
                        // promptTones[6], addressed as an android.resource URI built from the
                        // package name and resource id.
                        notification.sound= Uri.parse("android.resource://" +
                                context.getPackageName() + "/" + promptTones[i]);
                    }
                }
            }else{
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            LogUtil.e("lun","==================声音================");
        }else{
            // With sound turned off in settings, ad pushes still play the default sound and all
            // other types stay silent.
            if (model.type.equalsIgnoreCase("ad")){
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
        }
        notificationManager.notify(nid, notification);
    }
    /**
     * Expects the time as "yyyy-MM-dd HH:mm" at fixed positions and reads this.context, so a
     * callback must have set it first. The "zh" language gets the input back unchanged. Input
     * shorter than 16 characters, or a non-numeric hour, throws.
     */
    private String formatTime(String sourceTime){
        String vLanguage = SharedPre.getInstance(context).getLanguage();
        Log.e("yzy","formatTime---vLanguage: " + vLanguage);
        if("zh".equalsIgnoreCase(vLanguage)){
            return sourceTime;
        }else{
            StringBuffer stringBuffer = new StringBuffer();
            String year = sourceTime.substring(0,4);
            String month = sourceTime.substring(5,7);
            String day =  sourceTime.substring(8,10);
            String hour = sourceTime.substring(11,13);
            String minute = sourceTime.substring(14,16);
            stringBuffer.append(hour+":"+minute);
            // The hour stays in 24-hour form and only gets a suffix: hour "14" with minute "05"
            // gives "14:05PM,", and hour "09" gives "09:..AM,".
            if(Integer.parseInt(hour) >= 12){
                stringBuffer.append("PM,");
            }else{
                stringBuffer.append("AM,");
            }
            stringBuffer.append(day+" ");
            // Month "03" becomes "Mar,", so with day "09" the text continues "09 Mar," followed by
            // the year. A value outside "01" to "12" is appended as the raw digits with no comma.
            switch (month){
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
            stringBuffer.append(month+year);
            stringBuffer.append("(UTC)");
            Log.e("yzy","formatTime: "+stringBuffer.toString());
            return stringBuffer.toString();
        }
    }
}
