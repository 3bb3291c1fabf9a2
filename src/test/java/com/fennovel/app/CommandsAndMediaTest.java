/*
 * Robolectric tests that drive the app's device screens through real views. Each test checks both
 * what the screens show and what the server side then holds. That server state is read back with
 * ask(), through the same ServiceProcessProxy request and EventBus reply route the screens use.
 * moreOperations() logs in and opens a device's hub with the device object taken from the
 * device-list replies, and sentCodes() turns the command log into codes so tests can check the
 * last commands sent. The download and BLE tests create those services themselves and hand their
 * binders to the shadow application, and the BLE test answers the app's writes by injecting
 * notifications.
 */
package com.fennovel.app;

import android.support.v7.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belverio.bl.ble.BleManager;
import com.belverio.bl.ble.BleManagerControlService;
import com.belverio.bl.ble.common.utils.BleConfig;
import com.belverio.bl.ble.common.utils.TypeConvert;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.entitys.PhotoVieoData;
import com.fennovel.app.entitys.UserFileEntity;
import com.fennovel.app.modules.device.MediaPhotographActivity;
import com.fennovel.app.modules.device.MediaVideoDetailsActivity;
import com.fennovel.app.modules.device.MediaVideoTimePickerActivity;
import com.fennovel.app.modules.device.RemoteControlActivity;
import com.fennovel.app.modules.device.RemoteRealTimeActivity;
import com.fennovel.app.views.PhotographView;
import com.fennovel.app.modules.device.DeviceRecordActivity;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.device.CommandActivity;
import com.fennovel.app.modules.device.DeviceConditionActivity;
import com.fennovel.app.modules.device.DeviceControlActivity;
import com.fennovel.app.modules.device.DeviceMalfunctionActivity;
import com.fennovel.app.modules.device.V50ControlActivity;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.modules.device.CommandAllFragment;
import com.fennovel.app.modules.device.CommandFailFragment;
import com.fennovel.app.modules.device.MineCommandFragmentOnline;
import com.fennovel.app.modules.device.CommandDetailActivity;
import com.fennovel.app.modules.device.CommandLogActivity;
import com.fennovel.app.modules.device.CommandSearchResultActivity;
import com.fennovel.app.modules.device.MineCommandFragmentOffline;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.NavigationView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.ksyun.media.player.KSYTextureView;
import com.lanreto.frame.T;
import com.melsanor.tdownload.Enum.TaskMode;
import com.melsanor.tdownload.TDownloadManager;
import com.melsanor.tdownload.entitys.Dtask;
import com.melsanor.tdownload.service.DownLoadManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The command log, sending commands, vehicle control, media, recordings, BLE, downloads. */
@RunWith(RobolectricTestRunner.class)
public class CommandsAndMediaTest {
    /**
     * The three devices whose commands, rows and log entries the tests look up. Rows are compared
     * as "imei:isExecute" strings built from them.
     */
    static final String ET500 = "868120145233001", TL310 = "868120145233002", V50 = "868120145233003";
    /**
     * Context for intents, and the object whose shadow reports started activities and serves bound
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Starts each test from AppTestSupport's known state; tearDown ends it.
        AppTestSupport.begin();
    }

    @After
    public void tearDown() {
        AppTestSupport.end();
    }

    /** The next screen the app started (permission requests skipped), launched. */
    private <T extends android.app.Activity> T next() throws Exception {
        // The cast to T is unchecked, so launching the wrong screen fails with a
        // ClassCastException where the result is assigned.
        return AppTestSupport.launch(AppTestSupport.next());
    }

    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        // Returns the first attached fragment of the type. Otherwise it fails with the type's
        // name, so a missing tab shows up as that error.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The commands a command list shows. */
    private static List<QueryInstructionLogResult> rows(View host) {
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.common_listview)).getRefreshableView();
        List<QueryInstructionLogResult> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        // Keeps only command items, skipping entries of any other type. With no adapter yet, it
        // yields an empty list.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof QueryInstructionLogResult) out.add((QueryInstructionLogResult) a.getItem(i));
        }
        return out;
    }

    private static View row(View host, int position) {
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.common_listview)).getRefreshableView();
        // The position is shifted past the header views, because the ListView's adapter includes
        // them. A row built fresh this way carries the click listeners getView sets.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static List<String> imeis(List<QueryInstructionLogResult> rows) {
        List<String> out = new ArrayList<>();
        // One string per row, so a single assertEquals checks both the order and each command's
        // state.
        for (QueryInstructionLogResult r : rows) out.add(r.receiveDevice + ":" + r.isExecute);
        return out;
    }

    /** Sends one request as a screen does and returns its reply's data. */
    static Object ask(String api, String... args) throws Exception {
        List<EventBusModel> replies = new ArrayList<>();
        AppTestSupport.Replies listener = new AppTestSupport.Replies(api, replies);
        // The listener is registered before the request goes out, so a fast reply cannot be
        // missed, and the finally block unregisters it even if waiting fails.
        EventBus.getDefault().register(listener);
        try {
            ServiceProcessProxy.getInstance().Method(api, args);
            AppTestSupport.waitFor(() -> !replies.isEmpty());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // Returns the inner data of the first reply. Each caller casts it to the type that API
        // answers with.
        return replies.get(0).getData().getData();
    }

    /**
     * Logs in and opens the device's "more operations" with the intent the device list's "more"
     * button starts, with the device as the list's replies carry it.
     */
    private MoreOperationActivity moreOperations(String imei) throws Exception {
        AppTestSupport.startLoggedIn();
        String org = GlobalData.getUser().orgId;
        // Walks each organisation group, then that group's devices, until the IMEI matches.
        for (DevListOrganize group : ((DevListData) ask("GetOrganizeForDevList", "all", org, "")).orgList) {
            ArrayList<?> devices = (ArrayList<?>) ask("GetDeviceByOrgIdForDevList", "all", org, group.id);
            for (Object device : devices) {
                if (!((Device) device).imei.equals(imei)) continue;
                // The whole device list of the group goes along as "arraylist", next to the device
                // itself.
                MoreOperationActivity more = AppTestSupport.launch(new Intent(app, MoreOperationActivity.class)
                        .putExtra("device", (Device) device).putExtra("arraylist", devices));
                AppTestSupport.settle();
                return more;
            }
        }
        throw new AssertionError("no device " + imei);
    }

    @Test
    public void theCommandLogListsByStateOnlineAndOfflineAndOpensACommandsDetail() throws Exception {
        MainActivity main = AppTestSupport.startLoggedIn();
        ((RadioButton) main.findViewById(R.id.main_rb_me)).performClick();
        AppTestSupport.settle();
        main.findViewById(R.id.tv_command_log).performClick();
        CommandLogActivity log = next();
        AppTestSupport.settle();
        CommandAllFragment all = fragment(log, CommandAllFragment.class);
        // The "all" tab lists all three commands in this order, with states 3, 0 and 1.
        assertEquals("[" + V50 + ":3, " + TL310 + ":0, " + ET500 + ":1]", imeis(rows(all.getView())).toString());
        View first = row(all.getView(), 0);
        assertEquals("IMEI:" + V50, ((TextView) first.findViewById(R.id.device_command_imei_tv)).getText().toString());
        // Index 2 selects the third tab through the online fragment's static TabLayout. That tab's
        // list holds only TL310's row, in state 0.
        MineCommandFragmentOnline.mTabLayout.getTabAt(2).select();
        AppTestSupport.settle();
        assertEquals("[" + TL310 + ":0]", imeis(rows(fragment(log, CommandFailFragment.class).getView())).toString());

        // Switches to the offline list, which shows only V50's command, in state 3.
        log.findViewById(R.id.device_command_off_btn).performClick();
        AppTestSupport.settle();
        assertEquals("[" + V50 + ":3]", imeis(rows(fragment(log, MineCommandFragmentOffline.class).getView())).toString());

        // Row 2 is ET500's command. Its detail screen shows that IMEI and the command text "111#".
        row(all.getView(), 2).performClick();
        CommandDetailActivity detail = next();
        assertEquals(ET500, ((TextView) detail.findViewById(R.id.device_command_imei_tv)).getText().toString());
        assertEquals("111#", ((TextView) detail.findViewById(R.id.device_command_commands_tv)).getText().toString());
    }

    @Test
    public void theLogIsSearchedByImeiAndAWaitingCommandIsCancelled() throws Exception {
        MainActivity main = AppTestSupport.startLoggedIn();
        ((RadioButton) main.findViewById(R.id.main_rb_me)).performClick();
        AppTestSupport.settle();
        main.findViewById(R.id.tv_command_log).performClick();
        CommandLogActivity log = next();
        ((EditText) log.findViewById(R.id.common_search_text)).setText(V50);
        log.findViewById(R.id.common_search_button).performClick();
        CommandSearchResultActivity found = next();
        AppTestSupport.settle();
        View content = found.findViewById(android.R.id.content);
        assertEquals("[" + V50 + ":3]", imeis(rows(content)).toString());

        // Counted first, so the last check can prove the cancel raised exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        row(content, 0).findViewById(R.id.device_command_cancle_tv).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertEquals(found.getString(R.string.cancle_suss), ShadowToast.getTextOfLatestToast());
        // The cancelled row changes from state 3 to 4 in the same list, without a reload.
        assertEquals("[" + V50 + ":4]", imeis(rows(content)).toString());
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // the log's own list beneath takes no part
    }

    @Test
    public void commandsToAnOfflineDeviceWaitInTheLogAndAReloadedListCancelsTheRightRow() throws Exception {
        MoreOperationActivity more = moreOperations(V50);
        more.findViewById(R.id.device_operation_commond_layout).performClick();
        CommandActivity command = next();
        ((EditText) command.findViewById(R.id.device_command_content)).setText("WHERE#");
        command.findViewById(R.id.device_command_send).performClick();
        AppTestSupport.settle();
        // V50 does not answer, so the result line shows the message RetCode gives for code 10009.
        assertEquals(RetCode.getCodeMsg(command, 10009), ((TextView) command.findViewById(R.id.device_command_result)).getText().toString());

        command.getNavigation().getRightButton().performClick();
        CommandLogActivity log = next();
        AppTestSupport.settle();
        CommandAllFragment all = fragment(log, CommandAllFragment.class);
        all.onPullDownToRefresh(null); // the first page again
        AppTestSupport.settle();
        // The new WHERE# to V50 is at the top in state 3, above the three fixture commands.
        assertEquals("[" + V50 + ":3, " + V50 + ":3, " + TL310 + ":0, " + ET500 + ":1]", imeis(rows(all.getView())).toString());
        row(all.getView(), 0).findViewById(R.id.device_command_cancle_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        // Only row 0 changes to state 4. This shows that the reloaded list cancels the row that
        // was clicked.
        assertEquals("[" + V50 + ":4, " + V50 + ":3, " + TL310 + ":0, " + ET500 + ":1]", imeis(rows(all.getView())).toString());
    }
    @Test
    public void aCommandSentFromTheCommandScreenShowsTheAnswerAndEntersTheLog() throws Exception {
        MoreOperationActivity more = moreOperations(ET500);
        more.findViewById(R.id.device_operation_commond_layout).performClick();
        CommandActivity command = next();
        ((EditText) command.findViewById(R.id.device_command_content)).setText("WHERE#");
        command.findViewById(R.id.device_command_send).performClick();
        AppTestSupport.settle();
        // ET500 answers, and its reply text is shown as the result.
        assertEquals("OK", ((TextView) command.findViewById(R.id.device_command_result)).getText().toString());

        command.getNavigation().getRightButton().performClick();
        CommandLogActivity log = next();
        AppTestSupport.settle();
        List<QueryInstructionLogResult> rows = rows(fragment(log, CommandAllFragment.class).getView());
        // Row 0 is the command just sent, with state 1.
        assertEquals("WHERE#", rows.get(0).codeName);
        assertEquals(ET500 + ":1", imeis(rows).get(0));
    }

    @Test
    public void quickControlArmsCutsOilFindsTheCarAndReadsTheVoltage() throws Exception {
        MoreOperationActivity more = moreOperations(ET500);
        more.findViewById(R.id.device_operation_controller_layout).performClick();
        DeviceControlActivity control = next();
        AppTestSupport.settle();
        TextView voltage = (TextView) control.findViewById(R.id.device_data_value);
        // Before any reading, the voltage field shows its placeholder text.
        assertEquals(control.getString(R.string.show_power_value), voltage.getText().toString());
        control.findViewById(R.id.device_control_rb_set).performClick();
        AppTestSupport.settle();
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        control.findViewById(R.id.device_control_rb_cutedwon).performClick();
        android.app.Dialog password = ShadowDialog.getLatestDialog(); // cutting the oil asks for the password
        ((EditText) password.findViewById(R.id.et_content)).setText("000000");
        password.findViewById(R.id.view_positive).performClick();
        // The wrong password "000000" only raises a toast. The dialog stays open for the correct
        // password below.
        assertEquals(control.getString(R.string.wrong_commmand_password), ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.et_content)).setText(AppTestSupport.PASSWORD);
        password.findViewById(R.id.view_positive).performClick();
        // The label changes only once the reply arrives, so the test polls until it reads "restore
        // oil".
        AppTestSupport.waitFor(() -> ((TextView) control.findViewById(R.id.device_control_rb_cutedwon)).getText()
                .toString().equals(control.getString(R.string.device_command_restoreoli)));
        assertEquals(control.getString(R.string.device_command_restoreoli),
                ((TextView) control.findViewById(R.id.device_control_rb_cutedwon)).getText().toString());
        control.findViewById(R.id.device_control_rb_findcar).performClick();
        voltage.performClick();
        // The voltage query is answered with 48.6V, which the screen puts into its format string.
        AppTestSupport.waitFor(() -> voltage.getText().toString().contains("48.6V"));
        assertEquals(String.format(control.getString(R.string.device_date_value_text), "48.6V"), voltage.getText().toString());
        List<String> codes = sentCodes(ET500);
        // The last four log entries are the four clicks in order: arm, cut oil, find car, voltage.
        assertEquals("[setDefence, interruptOilAndElect, findCar, powerValue]", codes.subList(codes.size() - 4, codes.size()).toString());
    }

    /** The codes of the commands the log holds for the device, oldest first. */
    private List<String> sentCodes(String imei) throws Exception {
        List<String> codes = new ArrayList<>();
        // Reads page 1 with 50 entries. Inserting each code at index 0 reverses the reply's order,
        // and commands beyond the first 50 are not seen.
        for (Object r : (List<?>) ask("QueryInstructionLog", imei, "", "", "1", "50")) {
            codes.add(0, ((QueryInstructionLogResult) r).code);
        }
        return codes;
    }

    @Test
    public void theMoreOperationsHubOpensEachOfItsScreens() throws Exception {
        MoreOperationActivity more = moreOperations(ET500);
        // The vehicle-condition tile is hidden for ET500. The V50 test further on opens it.
        assertEquals(View.GONE, more.findViewById(R.id.device_operation_vehicel_condition).getVisibility());
        int[] tiles = {R.id.device_operation_record_layout, R.id.device_operation_commond_layout,
                R.id.device_operation_controller_layout, R.id.device_operation_alarm_layout,
                R.id.device_operation_trace_layout, R.id.device_operation_track_layout, R.id.device_operation_info_layout,
                R.id.device_operation_search_layout, R.id.device_fence_track_layout, R.id.device_operation_remote_control};
        List<String> opened = new ArrayList<>();
        for (int tile : tiles) {
            more.findViewById(tile).performClick();
            // getNextStartedActivity consumes each intent, so every click records only its own
            // screen, with the package prefix trimmed.
            opened.add(shadowOf(app).getNextStartedActivity().getComponent().getClassName().replace("com.fennovel.app.modules.", ""));
        }
        assertEquals("[device.DeviceRecordActivity, device.CommandActivity, device.DeviceControlActivity, "
                + "message.AlarmActivity, device.DevicePointActivity, device.DeviceTrackActivity, device.DeviceDetailActivity, "
                + "device.NavigationActivity, device.FenceApplyActivity, device.RemoteControlActivity]", opened.toString());
    }

    @Test
    public void theV50ConsoleShowsTheDoorsAndLocks() throws Exception {
        MoreOperationActivity more = moreOperations(V50);
        more.findViewById(R.id.device_operation_controller_layout).performClick();
        V50ControlActivity v50 = next();
        AppTestSupport.settle();
        // The console shows the door state taken from the fixture's vehicle data.
        assertEquals("右后门未关闭", ((TextView) v50.findViewById(R.id.v50_info_tv)).getText().toString());
        v50.findViewById(R.id.v50_unlock_tv).performClick();
        AppTestSupport.settle();
        List<String> codes = sentCodes(V50);
        // Opening the console sends a state query, and the unlock follows, so they are the last
        // two codes.
        assertEquals("[OBDCMD,CAR#, UNLOCK#]", codes.subList(codes.size() - 2, codes.size()).toString());
    }

    @Test
    public void theVehicleConditionShowsTheLatestDataAndTheFaultList() throws Exception {
        MoreOperationActivity more = moreOperations(V50);
        more.findViewById(R.id.device_operation_vehicel_condition).performClick();
        DeviceConditionActivity condition = next();
        AppTestSupport.settle();
        // The unit is stripped so only the water temperature's digits are compared.
        assertEquals("86", ((TextView) condition.findViewById(R.id.tvWaterTemperatureRight)).getText().toString().replaceAll("[^0-9]", ""));
        condition.findViewById(R.id.rlErroNum).performClick();
        DeviceMalfunctionActivity faults = next();
        AppTestSupport.settle();
        ListView list = ((PullToRefreshListView) faults.findViewById(R.id.common_listview)).getRefreshableView();
        // Header and footer views are subtracted, so the count is the fault rows alone, which is
        // two.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
    /** Android binds the download manager's service; under Robolectric the test hands over its binder. */
    private void bindDownloadService() {
        // The service's own binder is registered for its component, so the download manager's
        // bindService gets it once the main looper runs.
        DownLoadManagerService service = Robolectric.buildService(DownLoadManagerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadManagerService.class), service.onBind(null));
    }

    @Test
    public void aDownloadStartsPausesResumesAndIsRemovedWithItsStateInTheTaskStore() throws Exception {
        bindDownloadService();
        TDownloadManager downloads = T.http().downloadManager();
        AppTestSupport.settle(); // the manager binds its service, as the media list does when it opens
        Dtask task = downloads.builder().setUrl(Constant.IMG_HOST + "sample.wav").setCondition(TaskMode.Condition.ALL)
                .setFilepath(C.MEDIA_PATH).setFilename("REC_9001.wav").setShowui(TaskMode.Action.TRUE).setTitle("REC_9001.wav").build();
        File file = new File(C.MEDIA_PATH, "REC_9001.wav");
        downloads.start(task);
        // Pausing right after starting. The test waits until the status leaves DOWNLOADING,
        // expects WAIT, and expects no file yet.
        downloads.pause(task);
        AppTestSupport.waitFor(() -> downloads.getTaskById(task.getId()).getStatus() != TaskMode.Status.DOWNLOADING.getValue());
        assertEquals(TaskMode.Status.WAIT.getValue(), downloads.getTaskById(task.getId()).getStatus());
        assertFalse(file.exists());

        // Restarts from the stored task, not the builder's copy. waitFor's boolean makes the test
        // fail if FINISH never comes.
        downloads.start(downloads.getTaskById(task.getId()));
        assertTrue(AppTestSupport.waitFor(() -> downloads.getTaskById(task.getId()).getStatus() == TaskMode.Status.FINISH.getValue()));
        // The saved file must be as long as the file the local server serves.
        assertEquals(new File("stubs/server/files/sample.wav").length(), file.length());
        assertEquals(task.getId(), downloads.getAllTaskByUrlandStatus(task.getUrl(), TaskMode.Status.FINISH).get(0).getId());

        // Removing a finished task deletes both its stored record and the file on disk.
        downloads.remove(downloads.getTaskById(task.getId()));
        assertNull(downloads.getTaskById(task.getId()));
        assertFalse(file.exists());

        Dtask missing = downloads.builder().setUrl(Constant.IMG_HOST + "missing.wav").setCondition(TaskMode.Condition.ALL)
                .setFilepath(C.MEDIA_PATH).setFilename("REC_9002.wav").setShowui(TaskMode.Action.TRUE).setTitle("REC_9002.wav").build();
        downloads.start(missing); // a file the server doesn't have
        // A download the server cannot serve ends in FAILE and leaves no file behind.
        assertTrue(AppTestSupport.waitFor(() -> downloads.getTaskById(missing.getId()).getStatus() == TaskMode.Status.FAILE.getValue()));
        assertFalse(new File(C.MEDIA_PATH, "REC_9002.wav").exists());
    }
    /** The rows a list shows, of the given type. */
    private static <T> List<T> items(ListView list, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Keeps only items of the given type, in adapter order, with headers included in the
            // walk.
            if (type.isInstance(list.getAdapter().getItem(i))) out.add(type.cast(list.getAdapter().getItem(i)));
        }
        return out;
    }

    private static View itemView(ListView list, Object item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares by identity, so the row for the exact object the test holds is found. No
            // header offset is needed, because these indices already run over the adapter's own
            // positions.
            if (list.getAdapter().getItem(i) == item) return list.getAdapter().getView(i, null, list);
        }
        throw new AssertionError("not listed: " + item);
    }

    @Test
    public void recordingsAreRequestedListedPlayedSharedAndDeleted() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 50)); // preparing takes 50 ms
        MoreOperationActivity more = moreOperations(ET500);
        more.findViewById(R.id.device_operation_record_layout).performClick();
        DeviceRecordActivity record = next();
        AppTestSupport.settle();
        ListView list = ((PullToRefreshListView) record.findViewById(R.id.common_listview)).getRefreshableView();
        List<MessageEntity> rows = items(list, MessageEntity.class);
        // The two fixture recordings are listed first, in this order.
        assertEquals("REC_9001.wav REC_9002.wav", rows.get(0).getFname() + " " + rows.get(1).getFname());

        record.findViewById(R.id.bt_send).performClick(); // the duration wheel; its first entry is 10 s
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.time_select_complete).performClick();
        AppTestSupport.settle();
        List<String> codes = sentCodes(ET500);
        // Sending the 10 s choice produces the command LY,10#.
        assertEquals("LY,10#", codes.get(codes.size() - 1));
        // A third entry is added to the list for the sent request, with the success note.
        MessageEntity sent = items(list, MessageEntity.class).get(2);
        assertEquals(record.getString(R.string.record_send_successful), sent.getNotes());

        itemView(list, rows.get(0)).findViewById(R.id.device_record_item_voice).performClick();
        File file = new File(Environment.getExternalStorageDirectory() + C.FILE_PATH + "REC_9001.wav");
        // Each check idles the main looper for 100 ms, so the 50 ms preparation completes and
        // playback starts after the file has downloaded.
        assertTrue(AppTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows.get(0).isPlaying();
        }));
        assertEquals(new File("stubs/server/files/sample.wav").length(), file.length());
        itemView(list, rows.get(0)).findViewById(R.id.device_record_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the share window

        record.getNavigation().getRightIv().performClick(); // "clear all" is cancelled, then the first recording deleted
        record.findViewById(R.id.tv_clear).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Ticks only the first recording, then confirms the delete.
        itemView(list, rows.get(0)).findViewById(R.id.device_record_item_cb).performClick();
        record.findViewById(R.id.tv_delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertFalse(items(list, MessageEntity.class).contains(rows.get(0)));
        assertTrue(items(list, MessageEntity.class).contains(rows.get(1)));
        assertFalse(file.exists());
        // The local file is gone, and the server now reports one recording left for ET500.
        assertEquals(1, ((List<?>) ask("GetDownloadWaypoint", GlobalData.getUser().id, ET500, "1", "10")).size());
    }
    /** The media screen's day rows and, in each, its files' grid. */
    private static PhotographView day(MediaPhotographActivity media, int index) {
        ListView list = ((PullToRefreshListView) media.findViewById(R.id.list_view)).getRefreshableView();
        // The day's row is rendered at its index plus the header count. The PhotographView inside
        // it is that day's grid of files.
        View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
        return (PhotographView) row.findViewById(R.id.frame_phv);
    }

    @Test
    public void theDevicesMediaIsListedByDayAPhotoIsTakenViewedAndDeleted() throws Exception {
        MoreOperationActivity more = moreOperations(ET500);
        more.findViewById(R.id.device_operation_remote_control).performClick();
        RemoteControlActivity remote = next();
        GridView tiles = (GridView) remote.findViewById(R.id.mGridView);
        // The first tile opens the media list.
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        MediaPhotographActivity media = next();
        AppTestSupport.settle();
        PhotographView today = day(media, 0);
        assertEquals(3, today.getAdapter().getCount()); // a video and a photo today

        media.getNavigation().getRightIv().performClick(); // the menu: take a photo, with the camera picked
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.home_frame_pop_add).performClick();
        MediaVideoTimePickerActivity picker = next();
        ((RadioButton) picker.findViewById(R.id.frame_rg_rb_out)).setChecked(true);
        picker.findViewById(R.id.frame_tv_ok).performClick();
        // The picker's result is handed to the media screen through its shadow, together with the
        // intent the screen started the picker with.
        shadowOf(media).receiveResult(shadowOf(media).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppTestSupport.settle();
        assertEquals("拍照成功", ShadowToast.getTextOfLatestToast());
        List<String> codes = sentCodes(ET500);
        // Choosing the outside camera gives the command "PIC,,out".
        assertEquals("PIC,,out", codes.get(codes.size() - 1));

        today.performItemClick(today.getAdapter().getView(1, null, today), 1, 1);
        MediaVideoDetailsActivity details = next();
        AppTestSupport.settle();
        // The details screen receives the day's file list plus a position, and that position
        // points at IMG_8001.png.
        assertEquals("IMG_8001.png", details.getIntent().<UserFileEntity>getParcelableArrayListExtra("userFileDatas")
                .get(details.getIntent().getIntExtra("position", -1)).getFname());
        android.support.v4.view.ViewPager pages = details.findViewById(R.id.frame_view_pager);
        for (int page : new int[]{pages.getAdapter().getCount() - 1, 0, pages.getAdapter().getCount() - 1}) {
            pages.setCurrentItem(page); // the video's page is left, shown again and left again
            AppTestSupport.settle();
        }

        View photo = today.getAdapter().getView(1, null, today); // a long press marks files, then delete
        // A long press starts marking, and the following click marks the photo for deletion.
        today.getOnItemLongClickListener().onItemLongClick(today, photo, 1, 1);
        today.performItemClick(photo, 1, 1);
        media.findViewById(R.id.tv_delete).performClick();
        AppTestSupport.settle();
        // The day's grid drops from three items to two.
        assertEquals(2, day(media, 0).getAdapter().getCount());
        List<?> days = (List<?>) ask("query_User_File_ByType", ET500, "VIDEO,PIC", "", "", "1", "20");
        // The server's first day also lists two files after the delete.
        assertEquals(2, ((PhotoVieoData) days.get(0)).getDeviceFile().size());
    }

    /** Opens the media list, downloads today's video from it and opens its details. */
    private MediaVideoDetailsActivity downloadedVideosDetails() throws Exception {
        bindDownloadService();
        T.http().downloadManager();
        AppTestSupport.settle(); // the manager binds its service
        for (Dtask earlier : T.http().downloadManager().getAllTaskByUrl(Constant.IMG_HOST + "sample.mp4")) {
            // Clearing earlier tasks for this URL makes the later count of exactly one task
            // reflect this download only.
            T.http().downloadManager().remove(earlier); // an earlier test's download, with its file
        }
        File video = new File(C.MEDIA_PATH, "VID_8003.mp4");
        MoreOperationActivity more = moreOperations(ET500);
        more.findViewById(R.id.device_operation_remote_control).performClick();
        RemoteControlActivity remote = next();
        GridView tiles = (GridView) remote.findViewById(R.id.mGridView);
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        MediaPhotographActivity media = next();
        AppTestSupport.settle();
        PhotographView today = day(media, 0);
        today.getAdapter().getView(0, null, today).findViewById(R.id.frame_dpv).performClick();
        // The first click on the not-yet-downloaded video asks about mobile data, and confirming
        // starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick(); // download over mobile data
        // waitFor returns false if the file never appears, which fails the assertTrue.
        assertTrue(AppTestSupport.waitFor(video::exists));
        assertEquals(new File("stubs/server/files/sample.mp4").length(), video.length());

        // With the file now present, the same click opens the video's details instead of
        // downloading.
        today.getAdapter().getView(0, null, today).findViewById(R.id.frame_dpv).performClick();
        MediaVideoDetailsActivity details = next();
        AppTestSupport.settle();
        return details;
    }

    @Test
    public void aVideoIsDownloadedFromTheMediaListAndPlayed() throws Exception {
        MediaVideoDetailsActivity details = downloadedVideosDetails();
        details.findViewById(R.id.frame_vd_dpv).performClick();
        AppTestSupport.settle();
        KSYTextureView player = (KSYTextureView) details.findViewById(R.id.frame_video_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Tapping play in the details shows the player and starts it.
        assertTrue(player.isPlaying());
    }

    @Test
    public void aDownloadedVideoDeletedFromItsDetailsLosesItsTaskAndFile() throws Exception {
        MediaVideoDetailsActivity details = downloadedVideosDetails();
        // Exactly one download task exists for the video, the one just made.
        assertEquals(1, T.http().downloadManager().getAllTaskByUrl(Constant.IMG_HOST + "sample.mp4").size());
        ((NavigationView) details.findViewById(R.id.frame_nv)).getRightIv().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick(); // "删除"
        AppTestSupport.settle();
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // Deleting from the details removes the file and the download task together.
        assertFalse(new File(C.MEDIA_PATH, "VID_8003.mp4").exists());
        assertTrue(T.http().downloadManager().getAllTaskByUrl(Constant.IMG_HOST + "sample.mp4").isEmpty());
    }

    /**
     * The vehicle at the other end of the GATT link: it reads the frame the app wrote (length,
     * bytes, XOR, as the encoder stand-in frames it) and answers a MAC check or a command with
     * success, as a notification on the read characteristic.
     */
    private static String written(BluetoothGatt gatt) {
        byte[] frame = shadowOf(gatt).getLatestWrittenBytes();
        // Drops the frame's first two bytes and its last byte, then returns the rest as hex. A
        // frame of n bytes gives bytes 2 to n-2.
        return TypeConvert.bytesToHexString(java.util.Arrays.copyOfRange(frame, 2, frame.length - 1));
    }

    private static void vehicleAnswers(BluetoothGatt gatt) {
        String cmd = written(gatt);
        // A command starting "232406" gets a fixed reply. Any other command has its fourth byte
        // echoed. For example, "2324010100000D0A" gets "232402" + "01" + "010D0A" =
        // "23240201010D0A".
        String reply = cmd.startsWith("232406") ? "23240200010D0A" : "232402" + cmd.substring(6, 8) + "010D0A";
        BluetoothGattCharacteristic read = gatt.getService(BleConfig.getInstance().getSERVICE_UUID())
                .getCharacteristic(BleConfig.getInstance().getUUID_READ());
        read.setValue(TypeConvert.hexStringToBytes(reply));
        // Delivers the reply through the callback the app registered, so it travels the same route
        // as a real notification.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, read);
    }

    @Test
    public void homeConnectsToTheVehicleOverBluetoothChecksItsMacAndLocksIt() throws Exception {
        Field ble = BleManager.class.getDeclaredField("uniqueInstance"); // one per application
        ble.setAccessible(true);
        // Clears the singleton so the BleManager built for this test binds the service created
        // here.
        ble.set(null, null);
        BleManagerControlService link = Robolectric.buildService(BleManagerControlService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleManagerControlService.class), link.onBind(null));
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // With the adapter reported as on, the home screen goes on to connect.
        shadowOf(adapter).setEnabled(true);
        MainActivity main = AppTestSupport.startLoggedIn();
        AppTestSupport.settle();
        HomeFragment home = fragment(main, HomeFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the home screen connects 3 s after it opens
        Field gattField = BleManagerControlService.class.getDeclaredField("mBluetoothGatt");
        gattField.setAccessible(true);
        // The link's private client is read so the test can act as the device on the other end.
        BluetoothGatt gatt = (BluetoothGatt) gattField.get(link);
        assertEquals("A4:C1:38:12:90:01", gatt.getDevice().getAddress());

        BluetoothGattService service = new BluetoothGattService(BleConfig.getInstance().getSERVICE_UUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleConfig.getInstance().getUUID_READ(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(BleConfig.getInstance().getUUID_WRITE(), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        // Provides the configured service with its read and write characteristics, so discovery
        // finds them and later writes have a target.
        shadowOf(gatt).addDiscoverableService(service);
        // Reports the link as up, which starts the service's connected path.
        shadowOf(gatt).notifyConnection(gatt.getDevice().getAddress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the MAC check goes out 2 s after the link is up
        assertEquals("23240600" + "019012" + "38C1A4" + "0D0A", written(gatt)); // the MAC, octets reversed
        vehicleAnswers(gatt);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // shown as connected after the server's wait time
        assertEquals(home.getString(R.string.Connected), ((TextView) home.getView().findViewById(R.id.btvDeviceBluetooth)).getText().toString());

        home.getView().findViewById(R.id.ivLock).performClick();
        vehicleAnswers(gatt);
        AppTestSupport.settle();
        assertEquals(home.getString(R.string.Send_successfully), ShadowToast.getTextOfLatestToast());
        List<String> codes = sentCodes(ET500);
        // The lock command the app wrote over the link is also stored in the server log, as its
        // hex form.
        assertEquals("2324010100000D0A", codes.get(codes.size() - 1));
    }
    @Test
    public void liveVideoOpensThroughTheVideoRelayAndPlays() throws Exception {
        MoreOperationActivity more = moreOperations(ET500);
        more.findViewById(R.id.device_operation_remote_control).performClick();
        RemoteControlActivity remote = next();
        GridView tiles = (GridView) remote.findViewById(R.id.mGridView);
        tiles.performItemClick(tiles.getAdapter().getView(1, null, tiles), 1, 1); // the device turns its camera on
        AppTestSupport.settle();
        RemoteRealTimeActivity live = next();
        // The live screen receives the device's IMEI under the "UUID" extra.
        assertEquals(ET500, live.getIntent().getStringExtra("UUID"));
        View video = live.findViewById(R.id.playVideoImage);
        assertTrue(AppTestSupport.waitFor(() -> "frame_vedio_video_on".equals(video.getTag()))); // the relay opened the stream
        AppTestSupport.settle();
        assertEquals(View.GONE, live.findViewById(R.id.laodingImage).getVisibility()); // and the player prepared it
        assertFalse(live.isFinishing());
    }
}
