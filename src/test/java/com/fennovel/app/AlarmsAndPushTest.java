/*
 * Robolectric tests drive the alarm list, its filter, the alarm detail screen and the push
 * receiver through real views and broadcasts. Screens are opened by clicking. The start request is
 * then taken from the shadow application with started() and launched by AppTestSupport, so every
 * test depends on consuming start requests in the order the app made them. Pushes arrive as
 * broadcasts, and the results are read back from the shadow NotificationManager, toasts, dialogs,
 * GlobalData and EventBus. AppTestSupport.begin and end bracket each test, and ForegroundUtil's
 * static instance is rebuilt for every new Application.
 */
package com.fennovel.app;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.device.CancelShareNotifyActivity;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.modules.message.AlarmDetailActivity;
import com.fennovel.app.modules.message.FiltrateActivity;
import com.fennovel.app.utils.ForegroundUtil;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.app.yunche.activity.MyCarsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarms and push notifications: the alarm list, its map and filter, pushed alarms and share notices. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsAndPushTest {
    /**
     * Both IMEIs share all digits but the last five, so a search for "33002" matches only CAR2 and
     * "33001" only CAR1.
     */
    private static final String CAR1 = "868120145233001", CAR2 = "868120145233002";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.begin();
        // the app counts started screens from its first Application; each test runs a new one
        Field instance = ForegroundUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so set takes null as its receiver; clearing it lets init register
        // with this test's Application instead of keeping the earlier one.
        instance.set(null, null);
        ForegroundUtil.init(app);
        // Removes notifications posted before the test, so latestNotification and the size checks
        // later in this class count only this test's pushes.
        notifications().cancelAll();
    }

    @After
    public void tearDown() {
        // Runs even when a test has already called end partway through, as the background and
        // splash tests do.
        AppTestSupport.end();
    }

    @Test
    public void alarmListSearchesPagesDeletesTheSelectedAndClearsAll() throws Exception {
        AlarmActivity alarms = openAlarmList();
        ListView list = list(alarms);
        pullUp(alarms);
        // openAlarmList already waited for 10 rows, so 12 here means the pulled second page brings
        // 2 more.
        assertTrue(AppTestSupport.waitFor(() -> rows(list).size() == 12));

        search(alarms, "33002");
        assertTrue(AppTestSupport.waitFor(() -> rows(list).size() == 3));
        for (AlarmInfo a : rows(list)) assertEquals(CAR2, a.imei);

        alarms.findViewById(R.id.common_delete).performClick();
        assertEquals(View.VISIBLE, alarms.findViewById(R.id.device_alarm_delete_contral_bar).getVisibility());
        String deleted = rows(list).get(0).id;
        // Position 1, not 0, because the list wraps its rows with a header; position 1 is wrapped
        // item 0, the row whose id was saved above.
        list.performItemClick(null, 1, 0);
        alarms.findViewById(R.id.device_alarm_delete_contral_delete).performClick();
        confirm("Delete the selected alarms?");
        // Three matching rows minus the one selected and deleted leaves 2.
        assertTrue(AppTestSupport.waitFor(() -> rows(list).size() == 2));
        for (AlarmInfo a : rows(list)) assertFalse(deleted.equals(a.id));

        alarms.findViewById(R.id.device_alarm_delete_contral_clear).performClick();
        confirm("Clear all alarms?");
        // the list reloads once the clear is answered; searching before that could race with it
        assertTrue(AppTestSupport.waitFor(() -> alarms.findViewById(R.id.views_loading_no_result).isShown()));
        // An empty search reloads every alarm, so the empty view here shows that the clear removed
        // all alarms, not only those the search had matched.
        search(alarms, "");
        assertTrue(AppTestSupport.waitFor(() -> alarms.findViewById(R.id.views_loading_no_result).isShown()));
    }

    @Test
    public void anAlarmOpensOnTheMapWithItsAddress() throws Exception {
        AlarmActivity alarms = openAlarmList();
        AlarmInfo first = rows(list(alarms)).get(0);
        // Position 1 is the first data row after the header, the same alarm as first.
        list(alarms).performItemClick(null, 1, 0);
        AlarmDetailActivity detail = AppTestSupport.launch(started(AlarmDetailActivity.class));
        AppTestSupport.settle();
        // The pattern needs two numbers, each with exactly six digits after the point, joined by
        // ", "; for example "22.543210, 114.057890" passes and "22.54, 114.05" fails.
        assertTrue(text(detail, R.id.track_hint_device_name).matches("\\d+\\.\\d{6}, \\d+\\.\\d{6}"));
        assertEquals(first.statusName, text(detail, R.id.device_command_title_tv));
        assertEquals(first.imei, text(detail, R.id.common_imei_tv2));
    }

    @Test
    public void alarmsAreFilteredByTypeAndByVehicle() throws Exception {
        AlarmActivity alarms = openAlarmList();
        alarms.findViewById(R.id.common_filtrate).performClick();
        FiltrateActivity filter = AppTestSupport.launch(started(FiltrateActivity.class));
        ListView types = ((PullToRefreshListView) filter.findViewById(R.id.common_listview)).getRefreshableView();
        assertTrue(AppTestSupport.waitFor(() -> types.getCount() == 9));
        // The confirm label ends in the number of selected types; clicking the row at position 7
        // drops it from 7 to 6, so the click removes that type from the selection.
        assertTrue(text(filter, R.id.fill_confirm).endsWith("(7)"));
        types.performItemClick(null, 7, 0); // 低电报警
        assertTrue(text(filter, R.id.fill_confirm).endsWith("(6)"));
        filter.findViewById(R.id.fill_confirm).performClick();
        // Confirm closes the filter screen; waiting for isFinishing keeps the next filtrate click
        // from running while it is still open.
        assertTrue(AppTestSupport.waitFor(filter::isFinishing));

        alarms.findViewById(R.id.common_filtrate).performClick();
        FiltrateActivity byVehicle = AppTestSupport.launch(started(FiltrateActivity.class));
        byVehicle.findViewById(R.id.tvVehicle).performClick();
        ListView vehicles = ((PullToRefreshListView) byVehicle.findViewById(R.id.common_listview2)).getRefreshableView();
        assertTrue(AppTestSupport.waitFor(() -> vehicles.getCount() > 2));
        vehicles.performItemClick(null, 2, 0); // the second vehicle
        byVehicle.findViewById(R.id.fill_confirm2).performClick();
        assertTrue(AppTestSupport.waitFor(byVehicle::isFinishing));

        // An empty search reloads the list under both filters just chosen.
        search(alarms, "");
        // Eight rows remain once CAR2's alarms and the deselected type are left out; the loop
        // checks that neither slipped through.
        assertTrue(AppTestSupport.waitFor(() -> rows(list(alarms)).size() == 8));
        for (AlarmInfo a : rows(list(alarms))) {
            assertFalse(a.imei.equals(CAR2));
            assertFalse(a.statusName.equals("低电报警"));
        }
    }

    @Test
    public void aPushedAlarmNotifiesAndOpensTheVehiclesAlarmList() throws Exception {
        AppTestSupport.startLoggedIn();
        pushAlarm();
        Notification n = latestNotification();
        // The notification text joins statusName and devName from the push extras with ": ".
        assertEquals("超速报警: ET500-33001", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The saved intent is what the PendingIntent would start, so launching it stands in for a
        // tap on the notification.
        AppTestSupport.launch(shadowOf(n.contentIntent).getSavedIntent());
        AppTestSupport.settle();
        // The alarm list is opened for the vehicle named by the imei in the push extras.
        assertEquals(CAR1, started(AlarmActivity.class).getStringExtra("imei"));
    }

    @Test
    public void eachAlarmNotificationOpensItsOwnVehicle() throws Exception {
        AppTestSupport.startLoggedIn();
        pushAlarm();
        push("低电报警", "{\"imei\":\"" + CAR2 + "\",\"statusName\":\"低电报警\",\"devName\":\"TL310-33002\","
                + "\"type\":\"alarm\",\"pushTime\":\"2024-05-01 10:05:00\"}");
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        // Two entries mean the second push did not replace the first notification.
        assertEquals(2, all.size());
        for (Notification n : all) {
            AppTestSupport.launch(shadowOf(n.contentIntent).getSavedIntent());
            AppTestSupport.settle();
            String imei = started(AlarmActivity.class).getStringExtra("imei");
            // The notification text is passed as the message so a failure shows which one went
            // wrong; the expected suffix is chosen from the imei the tap actually opened, so each
            // notification must lead to its own vehicle.
            assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                    .endsWith(imei.equals(CAR1) ? "ET500-33001" : "TL310-33002"));
        }
    }

    @Test
    public void aPushedAlarmOpenedWhileNobodyIsLoggedInGoesThroughTheSplash() throws Exception {
        AppTestSupport.startLoggedIn();
        pushAlarm();
        // The tap intent is captured before end, while the notification still exists.
        Intent tap = shadowOf(latestNotification().contentIntent).getSavedIntent();
        AppTestSupport.end();
        GlobalData.setUser(null); // the app was closed since: the saved login remains

        AppTestSupport.launch(tap);
        // With no user in memory, the tap goes to the splash screen first instead of straight to
        // the alarm list.
        SplashActivity splash = AppTestSupport.launch(started(SplashActivity.class));
        AppTestSupport.settle();
        AppTestSupport.launch(started(MainActivity.class));
        AppTestSupport.settle();
        assertTrue(splash.isFinishing());
        // After splash and main, the alarm list still gets CAR1, so the push's imei survives the
        // detour through both screens.
        assertEquals(CAR1, started(AlarmActivity.class).getStringExtra("imei"));
    }

    @Test
    public void aPushedShareCancellationOpensItsNotice() throws Exception {
        AppTestSupport.startLoggedIn();
        // The extras carry only the type, so the notice has to take its text from the message
        // itself.
        push("车主已取消分享车辆 小蓝", "{\"type\":\"cancleVehicleShare\"}");
        CancelShareNotifyActivity notice = AppTestSupport.launch(started(CancelShareNotifyActivity.class));
        assertEquals("车主已取消分享车辆 小蓝", text(notice, R.id.cancel_share_content));
        notice.findViewById(R.id.cancel_share_confirm).performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void theMainScreenMarksANewAlarmAndTheAlarmTabClearsTheMarkAndRefreshes() throws Exception {
        MainActivity main = AppTestSupport.startLoggedIn();
        AppTestSupport.settle();
        RadioButton alarmTab = main.findViewById(R.id.main_rb_alarm);
        pushAlarm();
        assertTrue(GlobalData.isPush);
        // A push received on the main screen sets GlobalData.isPush and swaps the alarm tab to the
        // marked icon with the red point.
        assertEquals(R.drawable.app_menu_alarm_news, tabIcon(alarmTab));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivRedPoint).getVisibility());

        alarmTab.performClick();
        AppTestSupport.settle();
        // Opening the alarm tab clears the flag and restores the plain icon.
        assertFalse(GlobalData.isPush);
        assertEquals(R.drawable.app_menu_alarm, tabIcon(alarmTab));

        List<EventBusModel> replies = new ArrayList<>();
        AppTestSupport.Replies listener = new AppTestSupport.Replies("GetAlarmInfo", replies);
        EventBus.getDefault().register(listener);
        try {
            // A push that arrives while the alarm tab is showing reloads the alarm page; the
            // listener gathers the EventBus replies named "GetAlarmInfo" to see that reload.
            pushAlarm();
            assertTrue(AppTestSupport.waitFor(() -> !replies.isEmpty()));
        } finally {
            // Unregistering in finally keeps a failed wait from leaving the listener on the
            // default bus.
            EventBus.getDefault().unregister(listener);
        }
        assertEquals("AlarmFragment.onNextPage", replies.get(0).caller);
        // Ten items is a full first page, the same count openAlarmList waits for.
        assertEquals(10, ((List<?>) replies.get(0).getData().getData()).size());
        // The icon stays plain because the tab is already showing when the push arrives.
        assertEquals(R.drawable.app_menu_alarm, tabIcon(alarmTab));
    }

    // ---- the rules these screens rest on
    @Test
    public void noSelectionDeletesNothingAndAnAlarmWithoutAPositionOpensNoMap() throws Exception {
        AlarmActivity alarms = openAlarmList();
        alarms.findViewById(R.id.common_delete).performClick();
        alarms.findViewById(R.id.device_alarm_delete_contral_delete).performClick();
        // Delete with nothing selected only shows a toast and opens no confirmation dialog.
        assertEquals("Select the alarms to delete", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        alarms.findViewById(R.id.common_delete).performClick();

        search(alarms, "33001");
        assertTrue(AppTestSupport.waitFor(() -> rows(list(alarms)).size() == 6));
        // Six CAR1 rows plus the header puts the last, oldest row at position 6.
        list(alarms).performItemClick(null, 6, 0); // the oldest has no position
        // Null means no detail screen was started for that row.
        assertNull(started(AlarmDetailActivity.class));
    }

    @Test
    public void aShareCancellationInTheBackgroundNotifiesAndOpensMyCarsAndALoggedOutPhoneShowsNothing() throws Exception {
        AppTestSupport.startLoggedIn();
        AppTestSupport.end(); // the app goes to the background
        push("车主已取消分享车辆 小蓝", "{\"type\":\"cancleVehicleShare\"}");
        Notification n = latestNotification();
        // The title comes from the string resource, not from the pushed message.
        assertEquals(app.getString(R.string.cancel_share), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        AppTestSupport.launch(shadowOf(n.contentIntent).getSavedIntent());
        assertNotNull(started(MyCarsActivity.class));

        notifications().cancelAll();
        // With an empty saved account, the following alarm push must post nothing; cancelAll above
        // makes the zero count refer only to that push.
        com.fennovel.app.common.SharedPre.getInstance(app).saveAccount("");
        pushAlarm();
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    // ---- helpers
    private AlarmActivity openAlarmList() throws Exception {
        MainActivity main = AppTestSupport.startLoggedIn();
        AppTestSupport.settle();
        main.findViewById(R.id.ivMessage1).performClick();
        AlarmActivity alarms = AppTestSupport.launch(started(AlarmActivity.class));
        // Ten rows is a full first page, and many tests build their counts on that starting point.
        assertTrue(AppTestSupport.waitFor(() -> rows(list(alarms)).size() == 10));
        return alarms;
    }

    private static ListView list(AlarmActivity alarms) {
        return ((PullToRefreshListView) alarms.findViewById(R.id.common_listview)).getRefreshableView();
    }

    @SuppressWarnings("unchecked")
    private static List<AlarmInfo> rows(ListView list) {
        List<AlarmInfo> rows = new ArrayList<>();
        // The list adds a header and a footer, so its adapter is a HeaderViewListAdapter; reading
        // the wrapped adapter gives only data rows, indexed from 0.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            rows.add((AlarmInfo) adapter.getWrappedAdapter().getItem(i));
        }
        return rows;
    }

    /** Drags the list up from its last row, as a user pulls for the next page. */
    private static void pullUp(AlarmActivity alarms) throws Exception {
        View refresh = alarms.findViewById(R.id.common_listview);
        ListView list = list(alarms);
        // With 10 rows plus a header and a footer, getCount is 12, and 12 - 2 = 10 selects the
        // last data row.
        list.setSelection(list.getCount() - 2); // the last row (the footer row takes no selection)
        AppTestSupport.settle();
        long t = SystemClock.uptimeMillis();
        // The drag runs down the horizontal middle of the refresh view.
        float x = refresh.getWidth() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger moves from y 400 to 100, 300 pixels upward, then lifts where it stopped.
        float[] ys = {400, 380, 100, 100};
        for (int i = 0; i < actions.length; i++) {
            // Every event shares the down time t, so the four form one gesture; event times step
            // by 20 ms.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0));
        }
    }

    private static void search(AlarmActivity alarms, String keyword) {
        EditText box = alarms.findViewById(R.id.common_search_text);
        box.setText(keyword);
        // IME_ACTION_SEARCH acts like the keyboard's search key, which is what starts a search
        // here, not the text change alone.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reset so a later confirm or getLatestAlertDialog sees only a dialog shown after this
        // point.
        ShadowAlertDialog.reset();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The next screen of that class the app started (skipping others), or null. */
    private Intent started(Class<?> screen) {
        // getNextStartedActivity removes each intent as it reads it, so skipped starts are gone
        // and a later call for the same class finds only a newer start.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            // Implicit intents have no component and are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    private void pushAlarm() throws Exception {
        push("超速报警", "{\"imei\":\"" + CAR1 + "\",\"statusName\":\"超速报警\",\"devName\":\"ET500-33001\","
                + "\"type\":\"alarm\",\"pushTime\":\"2024-05-01 10:00:00\"}");
    }

    /** Delivers a custom message as the JPush SDK does: a broadcast to the app's receiver. */
    private void push(String message, String extras) throws Exception {
        // setPackage limits the broadcast to this app's own receivers.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        intent.putExtra(JPushInterface.EXTRA_TITLE, "");
        app.sendBroadcast(intent);
        // Settling lets the receiver finish its work before the caller checks notifications or
        // screens.
        AppTestSupport.settle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification latestNotification() {
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        assertFalse(all.isEmpty());
        // Posted notifications are listed in order, so the last entry is the newest.
        return all.get(all.size() - 1);
    }

    private static int tabIcon(RadioButton tab) {
        // Index 1 is the top drawable, in the order left, top, right, bottom; the shadow reports
        // the resource id it was inflated from.
        return shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId();
    }
}
