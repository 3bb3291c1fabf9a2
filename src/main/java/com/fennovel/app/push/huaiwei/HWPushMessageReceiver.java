/*
 * Handles callbacks from the HMS PushReceiver base class. A new token is posted on the EventBus.
 * Incoming messages are unpacked from a nested JSON envelope and, if an account is stored, posted
 * on the EventBus as a NotifiPushModel; the path depends on whether the "extra" field carries
 * data. A notification click cancels the matching notification, and push connection state is sent
 * as an ACTION_UPDATEUI broadcast. The counters grow for each message over the receiver instance's
 * life, and context and mAlarmIntent are kept from the latest message for the helpers.
 */
package com.fennovel.app.push.huaiwei;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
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

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 
* @Description: 华为推送
*
 */
public class HWPushMessageReceiver extends PushReceiver {

	/**
	 * Action of the broadcast from onPushState, whose "type" extra is 2; mAlarmIntent uses type 1.
	 */
	public static final String ACTION_UPDATEUI = "action.updateUI";
	public static final String TAG = "csy.push";
	/**
	 * Grows once per received message; it is separate from the local notifyId that onEvent reads
	 * from the click extras.
	 */
	private int notifyId = 0;
	private Context context;
	private Intent mAlarmIntent;
	/**
	 * Added to the current time in notifys, so notifications built in the same millisecond get
	 * different ids.
	 */
	private int countFlag = 0; //相同元素区分

	@Override
	public void onToken(Context context, String token, Bundle extras) {
		String belongId = extras.getString("belongId");
		String content = "获取Token成功===Token为:" + token;
		Log.i(TAG, "belongId为:" + belongId);
		Log.i(TAG, content);
		Log.i(TAG, "IMEI为:" + GlobalData.DEVICE_ID);
		// Subscribers tell this event apart by the number 3 and the token flag and caller strings.
		EventBusModel<String> eventModel = new EventBusModel<>(3);
		eventModel.flag = "com.fennovel.app.modules.message.push.huaiwei.get.token";
		eventModel.caller = "com.fennovel.app.modules.message.push.huaiwei.get.token";
		eventModel.data = token;
		EventBus.getDefault().post(eventModel);
	}

	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		try {
			String content = new String(msg, "UTF-8");
			this.context = context;
			notifyId ++;
			countFlag ++;
			// A blank stored account means no one is logged in, so the message is dropped
			// unparsed; the counters above have already been incremented.
			boolean isNO = SharedPre.getInstance(MainApplication.getInstance()).getAccount()
					.equalsIgnoreCase("");
			if (isNO) {
				return false;
			}
			// The outer object holds "content", a string that is itself JSON with "msg" and
			// "extra"; getString throws if any of them is missing, and the catch below then drops
			// the message.
			JSONObject json = new JSONObject(content);
			String cont = json.getString("content");
			JSONObject json_cont = new JSONObject(cont);
			LogUtil.e(TAG, "push msg==json===" + json_cont.toString());
			String msgs = json_cont.getString("msg");
			LogUtil.e(TAG, "push msg=====" + msgs);
			String extras = json_cont.getString("extra");
			LogUtil.e(TAG, "push msg==extras===" + extras);
			// An empty or "{}" extra means msg itself is the model JSON; otherwise the model comes
			// from extra and msg becomes its message text.
			if (extras == null || extras.equals("") || extras.equals("{}")) {
				receiverSoundMessage(context, bundle, msgs);
				Log.i(TAG, "消息处理==receiverSoundMessage:" + msgs);
			} else {
				processCustomMessage(context, bundle, msgs, extras);
				Log.i(TAG, "消息处理==processCustomMessage:" + msgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "消息处理==receiverSoundMessage:==Exception" + e.toString());
		}
		// Every path returns false, including success.
		return false;
	}

	@Override
	public void onEvent(Context context, Event event, Bundle extras) {
		if (Event.NOTIFICATION_OPENED.equals(event)
				|| Event.NOTIFICATION_CLICK_BTN.equals(event)) {
			// 0 is the default when "pushNotifyId" is absent, and then nothing is cancelled.
			int notifyId = extras.getInt("pushNotifyId", 0);
			Log.i(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
			if (0 != notifyId) {
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(notifyId);
			}
		}
		extras.getString("pushMsg");
		super.onEvent(context, event, extras);
	}

	@Override
	public void onPushState(Context context, boolean pushState) {
		String content = "Push连接状态为:" + pushState;
		Log.i("TAG", content);
		// Listeners read "type" 2 and the boolean "pushState" from this broadcast.
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATEUI);
		intent.putExtra("type", 2);
		intent.putExtra("pushState", pushState);
		context.sendBroadcast(intent);
	}
	/**
	 * 无extra内容的消息处理
	 * @param context
	 * @param bundle
	 * @param msgs
	 */
	private void receiverSoundMessage(Context context, Bundle bundle, String msgs) {
		try {
			NotifiPushModel model = GsonUtil.getGson().fromJson(msgs, NotifiPushModel.class);
			// Posted with 5 under the same flag and caller that processCustomMessage uses with 3,
			// so subscribers tell the two kinds apart by that number.
			EventBusModel<NotifiPushModel> eventModel = new EventBusModel<>(5);
			eventModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
			eventModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
			eventModel.data = model;
			EventBus.getDefault().post(eventModel);
			Log.i(TAG, "消息处理==receiverSoundMessage:==通过eventbus通知语音界面刷新==");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "消息处理==receiverSoundMessage:==Exception==" + e.toString());
		}
	}
	/**
	 * 报警处理
	 * @param context
	 * @param bundle
	 * @param msgs
	 * @param extras
	 */
	private void processCustomMessage(Context context, Bundle bundle , String msgs , String extras) {
		// A new intent with type 1 is made for each such message; notifys adds the target and
		// extras to it, so it needs this method to have run first.
		mAlarmIntent = new Intent();
		mAlarmIntent.putExtra("type", 1);
		try {
			NotifiPushModel model = GsonUtil.getGson().fromJson(extras, NotifiPushModel.class);
			// The text from "msg" replaces any message value parsed from extra.
			model.message = msgs;
			EventBusModel<NotifiPushModel> eventModel = new EventBusModel<>(3);
			eventModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
			eventModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
			EventBus.getDefault().post(eventModel);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 *
	 * 显示报警通知
	 *
	 */
	private void notifys(Context context, NotifiPushModel model) {
		mAlarmIntent.setClass(context, MainActivity.class);
		// NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP brings an
		// existing MainActivity to the top.
		mAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mAlarmIntent.putExtra("msg_click", true);
		mAlarmIntent.putExtra("msg_model", model);

		// The int cast keeps only the low 32 bits of the time, so the id may be negative;
		// countFlag 4 and 5 in the same millisecond give ids one apart.
		int nid = (int)System.currentTimeMillis()+ countFlag;
		Log.i(TAG, "===HuaiWei===调用显示==nid===nid" + nid);
		mAlarmIntent.putExtra("nid", nid);
		Log.i(TAG, "===HuaiWei===调用显示==nid===nid++" + nid);
		// With request code 0 and FLAG_UPDATE_CURRENT, each call reuses one PendingIntent and
		// replaces its extras with this call's.
		PendingIntent intent = PendingIntent.getActivity(context, 0, mAlarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		String notifyTitle = context.getString(R.string.app_name);
		formatTime(model.pushTime);
		// The "alarm_content" template gets statusName and devName, or imei when devName is empty;
		// newlines become tabs.
		String notifyContent = String.format(LanguageUtil.getInstance().getString("alarm_content"),
				model.statusName, model.devName.length() > 0 ? model.devName : model.imei).replaceAll("\n", "\t");

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;
		// Picks the Notification builder by SDK version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.small_icon)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
					.setTicker(notifyTitle)
					.setContentTitle(notifyTitle)
					.setContentText(notifyContent)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(intent)
					.build();
		} else {
			notification = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.small_icon)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
					.setTicker(notifyTitle)
					.setContentTitle(notifyTitle)
					.setContentText(notifyContent)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(intent).build();
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if (SharedPre.getInstance(context).getVibrate()) {
			// Pattern: start at once, vibrate 1000 ms, pause 1000 ms, vibrate 1000 ms.
			notification.vibrate = new long[] { 0, 1000, 1000, 1000 };
			LogUtil.e(TAG, "=================震动================");
		}
		if (SharedPre.getInstance(context).getNoise()) {
			notification.defaults |= Notification.DEFAULT_SOUND;
			LogUtil.e(TAG, "==================声音================");
		}
		// nid is both the intent's "nid" extra and the notification id.
		manager.notify(nid, notification);

	}

	/**
	 * 格式化字符串
	 */
	private String formatTime(String inputTime) {
		// Reads the context field set in onPushMsg, so it needs a message to have arrived first.
		String vLanguage = SharedPre.getInstance(context).getLanguage();
		Log.e("yzy", "formatTime---vLanguage: " + vLanguage);
		if ("zh".equalsIgnoreCase(vLanguage)) {
			return inputTime;
		}
		StringBuffer displayTime = new StringBuffer();
		// Needs at least 16 characters with fixed field positions; shorter input throws
		// StringIndexOutOfBoundsException.
		String year = inputTime.substring(0, 4);//year
		String month = inputTime.substring(5, 7);//month
		String day = inputTime.substring(8, 10);//day
		String hour = inputTime.substring(11, 13);//hour
		String minute = inputTime.substring(14, 16);//minute

		// The hour stays in 24-hour form: hour 14, minute 05, day 03, month 07 give "14:05PM,03
		// July," then the year and "(UTC)".
		displayTime.append(hour + ":" + minute);

		if (Integer.parseInt(hour) >= 12) {
			displayTime.append("PM,");
		} else {
			displayTime.append("AM,");
		}
		displayTime.append(day + " ");
		// An unmatched month keeps its two digits and gets no comma.
		switch (month) {
			case "01" :
				month = "Jan,";
				break;
			case "02" :
				month = "Feb,";
				break;
			case "03" :
				month = "Mar,";
				break;
			case "04" :
				month = "Apr,";
				break;
			case "05" :
				month = "May,";
				break;
			case "06" :
				month = "June,";
				break;
			case "07" :
				month = "July,";
				break;
			case "08" :
				month = "Aug,";
				break;
			case "09" :
				month = "Sept,";
				break;
			case "10" :
				month = "Oct,";
				break;
			case "11" :
				month = "Nov,";
				break;
			case "12" :
				month = "Dec,";
				break;
			default:
				break;
		}
		displayTime.append(month + year);
		displayTime.append("(UTC)");
		Log.e("yzy", "formatTime: " + displayTime.toString());
		return displayTime.toString();
	}

}
