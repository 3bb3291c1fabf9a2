/*
 * Drives the home tab, device list, search, add, detail, edit, fence-selection, history, sharing,
 * weather and sub-account screens under Robolectric, checking rendered text and the intents each
 * tap starts. Every test opens the app through AppTestSupport, which setUp and tearDown bracket,
 * then clicks real views and reads TextViews through the text helpers. Screens never open on their
 * own: a test takes the started intent from a shadow, with nextScreen or
 * getNextStartedActivityForResult, and launches it itself. For screens that return a result, the
 * child's result code and intent are handed back with receiveResult. Asynchronous loads are
 * awaited with waitFor polling a condition, or with settle.
 */
package com.fennovel.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennovel.app.modules.device.DeviceDetailActivity;
import com.fennovel.app.modules.device.DeviceEditActivity;
import com.fennovel.app.modules.device.DeviceSearchActivity;
import com.fennovel.app.modules.device.DeviceSearchResultActivity;
import com.fennovel.app.modules.device.DeviceSingleActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.modules.device.ListItemFragment;
import com.fennovel.app.modules.device.ListItemFragmentAll;
import com.fennovel.app.modules.device.ListItemFragmentOffline;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.views.pulltorefresh.PullToRefreshExpandableListView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.app.yunche.activity.VehicleBindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, device list and device screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndDevicesTest {
    /**
     * The Robolectric application, whose shadow queues the intents that startActivity calls send;
     * nextScreen drains that queue, so a test must consume or clear earlier entries before it
     * reads the screen a tap opened.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, and end runs after it, so each test starts from whatever state
        // begin sets up and must not rely on data another test left behind.
        AppTestSupport.begin();
    }

    @After
    public void tearDown() {
        AppTestSupport.end();
    }

    /**
     * Casts the found view to TextView, so a wrong id or a non-text view fails the test with an
     * exception rather than returning an empty string.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup against a detached root, such as an adapter row or popup content, which has no
     * Activity to search.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T> T fragment(MainActivity main, Class<T> type) {
        // Returns the first attached fragment that is an instance of type, so asking for a
        // superclass returns whichever subclass the manager lists first.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        // Null when the fragment is not attached yet, so callers that dereference the result fail
        // with a NullPointerException in that case.
        return null;
    }

    /** The next screen the app started, skipping permission requests. */
    static Intent nextScreen(Application app) {
        // getNextStartedActivity removes each intent from the queue, so intents without a
        // component are dropped for good; the loop returns null once the queue is empty, which the
        // search test uses to prove nothing was started.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    private Intent nextScreen() {
        // Binds the static helper to this test's application field.
        return nextScreen(app);
    }

    private MainActivity homeShown() throws Exception {
        MainActivity main = AppTestSupport.startLoggedIn();
        // A non-empty battery field is taken as the sign that home data has loaded and been bound;
        // if waitFor gives up, the assertion fails here instead of in a later text check.
        assertTrue(AppTestSupport.waitFor(() -> !text(main, R.id.tvBattery).isEmpty()));
        return main;
    }

    private MainActivity listTabShown() throws Exception {
        MainActivity main = AppTestSupport.startLoggedIn();
        ((RadioButton) main.findViewById(R.id.main_rb_list)).performClick();
        // Settling lets the list fragment and its data load before the start queue is cleared, so
        // launches from login and the home tab can't be mistaken for screens the list tests open.
        AppTestSupport.settle();
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private static ExpandableListView listOf(ListItemFragment page) {
        // The pull-to-refresh wrapper holds the real ExpandableListView; page.getView() is null
        // until the fragment's view exists, which would throw here.
        return ((PullToRefreshExpandableListView) page.getView().findViewById(R.id.common_listview)).getRefreshableView();
    }

    // ---------------------------------------------------------------- Home

    @Test
    public void homeShowsTheCarInUseWithItsStatusBatteryAndMileage() throws Exception {
        MainActivity main = homeShown();
        // The extra settle after homeShown gives the remaining home fields time to fill, since
        // only the battery field was awaited.
        AppTestSupport.settle();
        assertEquals("小蓝", text(main, R.id.tvSelectCar));
        // Status texts are compared with string resources rather than literals, so these checks
        // follow the resource configuration the test runs with.
        assertEquals(main.getString(R.string.common_online), text(main, R.id.tvDeviceStatus));
        assertEquals(main.getString(R.string.Started), text(main, R.id.tvLockStatus));
        assertEquals("86", text(main, R.id.tvBattery));
        assertEquals("52", text(main, R.id.tvTotalKm));
        assertEquals("1286.4", text(main, R.id.tvUsedKM));
        assertEquals("3.79", text(main, R.id.tvRecentKM)); // the last trip, in km
    }

    @Test
    public void switchTheCarInUseFromTheHomeDropDown() throws Exception {
        MainActivity main = homeShown();
        // Opening the drop-down shows a PopupWindow, and the shadow's latest popup is the way to
        // reach its list.
        main.findViewById(R.id.rlTopSelect).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ListView cars = pop.getContentView().findViewById(R.id.mListView);
        assertEquals(3, cars.getAdapter().getCount());
        // Position 1 with id 1 picks the second of the three cars; name and lock status are then
        // polled because both change only after the switch finishes.
        cars.performItemClick(null, 1, 1);
        assertTrue(AppTestSupport.waitFor(() -> text(main, R.id.tvSelectCar).equals("TL310-33002")));
        assertTrue(AppTestSupport.waitFor(() -> text(main, R.id.tvLockStatus).equals(main.getString(R.string.Armed))));

        main.findViewById(R.id.rlTopSelect).performClick();
        // The drop-down is reopened because the earlier item click replaced its contents; its add
        // link starts the next screen.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvAddDevice).performClick();
        Intent add = nextScreen();
        // Checks the extra keyed RegisterSuccessActivity on the intent the add link started.
        assertEquals("MainActivity", add.getStringExtra("RegisterSuccessActivity"));
    }

    @Test
    public void homeButtonsAndCommandGridSendRemoteCommands() throws Exception {
        MainActivity main = homeShown();
        main.findViewById(R.id.ivLock).performClick();
        // The lock button sends its command and the status only changes once the answer arrives,
        // hence the wait before checking the success toast.
        assertTrue(AppTestSupport.waitFor(() -> text(main, R.id.tvLockStatus).equals(main.getString(R.string.Armed))));
        assertEquals(main.getString(R.string.Arm_success), ShadowToast.getTextOfLatestToast());

        // The command grid is the first page of the view pager, taken as child 0; item 0 is the
        // first entry in the order the count comment lists.
        GridView firstPage = (GridView) ((android.view.ViewGroup) main.findViewById(R.id.homeViewpPager)).getChildAt(0);
        assertEquals(4, firstPage.getAdapter().getCount()); // disarm, arm, start, engine off
        firstPage.performItemClick(null, 0, 0);
        assertTrue(AppTestSupport.waitFor(() -> text(main, R.id.tvLockStatus).equals(main.getString(R.string.Disarmed))));
        assertEquals(main.getString(R.string.Disarm_success), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.ivFindCar).performClick();
        // The find-car toast appears asynchronously, so the toast text itself is polled instead of
        // asserted once.
        assertTrue(AppTestSupport.waitFor(() -> main.getString(R.string.Find_car_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aCommandToAnOfflineCarShowsTheServersAnswer() throws Exception {
        MainActivity main = homeShown();
        main.findViewById(R.id.rlTopSelect).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mListView)).performItemClick(null, 2, 2);
        assertTrue(AppTestSupport.waitFor(() -> text(main, R.id.tvDeviceStatus).equals(main.getString(R.string.main_device_status_offline))));
        main.findViewById(R.id.ivLock).performClick();
        // The offline answer is the server's message shown verbatim as a toast, so the literal
        // must match what the server sends.
        assertTrue(AppTestSupport.waitFor(() -> "设备不在线，指令将在设备上线后下发".equals(ShadowToast.getTextOfLatestToast())));
        // The lock status stays at Extinguished: the queued command does not change what home
        // shows.
        assertEquals(main.getString(R.string.Extinguished), text(main, R.id.tvLockStatus));
    }

    @Test
    public void theStartUpModeHandlersChangeTheModeOnTheServer() throws Exception {
        MainActivity main = homeShown();
        TextView auto = main.findViewById(R.id.tvAutoModel), hand = main.findViewById(R.id.tvHandModel);
        assertEquals(View.GONE, auto.getVisibility()); // setStatusByMcType hides the mode buttons for every car
        int selected = main.getResources().getColor(R.color.sel_text_blue);
        // performClick runs the listener even on a GONE view, which is the only way to reach these
        // handlers here.
        auto.performClick(); // the handler a tap would run, were the button shown
        assertTrue(AppTestSupport.waitFor(() -> auto.getCurrentTextColor() == selected));
        hand.performClick();
        // The second wait proves the two modes exclude each other: selecting manual also turns the
        // auto text back from the selected colour.
        assertTrue(AppTestSupport.waitFor(() -> hand.getCurrentTextColor() == selected && auto.getCurrentTextColor() != selected));
    }

    // ---------------------------------------------------------------- list, search, add

    @Test
    public void theListTabGroupsDevicesByOrganisationWithCountsPerTab() throws Exception {
        MainActivity main = listTabShown();
        // The tab labels carry counts that add up: 3 in all, 2 online plus 1 offline, and 0
        // inactive.
        assertEquals("All(3)", text(main, R.id.cb_tb_all));
        assertEquals("Online(2)", text(main, R.id.cb_tb_online));
        assertEquals("Offline(1)", text(main, R.id.cb_tb_offline));
        assertEquals("Inactive(0)", text(main, R.id.cb_tb_activation));

        ListItemFragmentAll all = fragment(main, ListItemFragmentAll.class);
        ExpandableListView list = listOf(all);
        // Two organisation groups; only the first has its children loaded when the tab opens,
        // which is why group 1 is tapped below.
        assertEquals(2, all.mAdapter.getGroupCount());
        assertEquals(2, all.mAdapter.getChildrenCount(0)); // the first group comes opened
        View row = all.mAdapter.getChildView(0, 0, false, null, list);
        assertEquals("ET500-33001", text(row, R.id.device_list_item_car_name));
        assertEquals("IMEI:868120145233001", text(row, R.id.device_list_item_car_imei));

        View fleet = all.mAdapter.getGroupView(1, false, null, list);
        // getFlatListPosition turns the packed group position into a row index, which depends on
        // which groups above are expanded, so a hard-coded index could hit the wrong row.
        list.performItemClick(fleet, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        // Children of a group arrive asynchronously after the tap, so the count is polled until
        // the single device appears.
        assertTrue(AppTestSupport.waitFor(() -> all.mAdapter.getChildrenCount(1) == 1));

        main.findViewById(R.id.cb_tb_offline).performClick();
        ListItemFragmentOffline offline = fragment(main, ListItemFragmentOffline.class);
        // On the offline tab the first group shows none of its devices, and the offline one only
        // appears after group 1 is opened.
        assertEquals(0, offline.mAdapter.getChildrenCount(0));
        View group = offline.mAdapter.getGroupView(1, false, null, listOf(offline));
        listOf(offline).performItemClick(group, listOf(offline).getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        assertTrue(AppTestSupport.waitFor(() -> offline.mAdapter.getChildrenCount(1) == 1));

        // The row built from the all tab still carries its click listener, so tapping its car area
        // opens the single-device screen.
        row.findViewById(R.id.ll_car).performClick();
        assertEquals(DeviceSingleActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void searchADeviceByImeiTailAndOpenIt() throws Exception {
        MainActivity main = listTabShown();
        fragment(main, ListFragment.class).getView().findViewById(R.id.views_nav_menu_btn).performClick();
        Activity search = AppTestSupport.launch(nextScreen());
        assertTrue(search instanceof DeviceSearchActivity);
        // An empty search shows a prompt toast and, as the null check proves, starts no screen.
        search.findViewById(R.id.common_search_button).performClick();
        assertEquals(search.getString(R.string.please_enter_search_content), ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextScreen());

        ((EditText) search.findViewById(R.id.common_search_text)).setText("33002");
        search.findViewById(R.id.common_search_button).performClick();
        Intent found = nextScreen();
        assertEquals(DeviceSearchResultActivity.class.getName(), found.getComponent().getClassName());
        Activity results = AppTestSupport.launch(found);
        ListView list = ((PullToRefreshListView) results.findViewById(R.id.list_view)).getRefreshableView();
        // The adapter count includes header and footer views, so results have loaded only once it
        // exceeds them; exactly one real row must remain.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first real row sits at the header count, not at position 0.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("李四-粤B67890", text(row, R.id.device_list_item_car_name));
        row.findViewById(R.id.ll_car).performClick();
        Intent opened = nextScreen();
        // The opened screen receives the whole Device as a serializable extra, carrying the full
        // IMEI rather than the searched tail.
        assertEquals("868120145233002", ((com.fennovel.app.entitys.Device) opened.getSerializableExtra("device")).imei);
    }

    @Test
    public void addADeviceByImeiAndAWrongImeiShowsTheServersAnswer() throws Exception {
        MainActivity main = listTabShown();
        // For this account the list's right nav button opens the add screen, which is launched
        // like any other started screen.
        fragment(main, ListFragment.class).getView().findViewById(R.id.views_nav_right_iv).performClick();
        Activity add = AppTestSupport.launch(nextScreen());
        ((EditText) add.findViewById(R.id.common_search_text)).setText("868120145230000");
        add.findViewById(R.id.device_add_confirm).performClick();
        AppTestSupport.settle();
        // An unknown IMEI is rejected with the server's message as a toast, and no screen is
        // opened for it.
        assertEquals("IMEI不存在", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.common_search_text)).setText("868120145233009");
        add.findViewById(R.id.device_add_confirm).performClick();
        AppTestSupport.settle();
        // A known IMEI moves on to vehicle binding, passing the IMEI as an extra, and the add
        // screen finishes so back does not return to it.
        Intent bind = nextScreen();
        assertEquals(VehicleBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("868120145233009", bind.getStringExtra("imei"));
        assertTrue(add.isFinishing());
    }

    // ---------------------------------------------------------------- details

    @Test
    public void seeADevicesDetailsFromTheListAndEditThem() throws Exception {
        MainActivity main = listTabShown();
        ListItemFragmentAll all = fragment(main, ListItemFragmentAll.class);
        // The more button on the first row of the all tab opens the operations screen for that
        // device.
        all.mAdapter.getChildView(0, 0, false, null, listOf(all)).findViewById(R.id.device_list_item_more).performClick();
        Activity more = AppTestSupport.launch(nextScreen());
        assertTrue(more instanceof MoreOperationActivity);
        more.findViewById(R.id.device_operation_info_layout).performClick();
        Activity detail = AppTestSupport.launch(nextScreen());
        assertTrue(detail instanceof DeviceDetailActivity);
        assertTrue(AppTestSupport.waitFor(() -> text(detail, R.id.device_detail_device_tv).equals("ET500-33001")));
        // The SIM field joins the number and its state, as number(state), with the state text from
        // resources.
        assertEquals("1440012345001(" + detail.getString(R.string.common_normal) + ")", text(detail, R.id.device_detail_sim_tv));
        assertEquals("22.549025", text(detail, R.id.device_detail_lat_tv));
        assertEquals("114.067725", text(detail, R.id.device_detail_lng_tv));
        assertEquals(detail.getString(R.string.device_run), text(detail, R.id.device_detail_state_tv));
        assertEquals("粤B12345", text(detail, R.id.device_detail_num_tv));

        detail.findViewById(R.id.views_nav_right_iv).performClick();
        // Editing is started for a result, so the intent comes from the detail activity's shadow,
        // not from the application queue.
        Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(DeviceEditActivity.class.getName(), editIntent.getComponent().getClassName());
        Activity edit = AppTestSupport.launch(editIntent);
        // The field with this id is pre-filled with the device name, so the name is what gets
        // changed below.
        assertEquals("ET500-33001", text(edit, R.id.device_edit_layout_plate));
        ((EditText) edit.findViewById(R.id.device_edit_layout_plate)).setText("新名字");
        ((EditText) edit.findViewById(R.id.device_edit_layout_car_num)).setText("粤B00001");
        edit.findViewById(R.id.device_edit_layout_save).performClick();
        AppTestSupport.settle();
        assertTrue(edit.isFinishing());
        // The result code is handed back with null data, so the detail screen must reload the
        // device itself; the waits below prove it did.
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        assertTrue(AppTestSupport.waitFor(() -> text(detail, R.id.device_detail_device_tv).equals("新名字")));
        assertEquals("粤B00001", text(detail, R.id.device_detail_num_tv));
    }

    @Test
    public void devicesAreChosenForAFenceFromTheGroupTree() throws Exception {
        // The test needs a logged-in app but none of MainActivity's views.
        AppTestSupport.startLoggedIn();
        com.fennovel.app.entitys.GEOBean fence = new com.fennovel.app.entitys.GEOBean();
        // Both id fields get the same value; the fence list is later searched by fenceId.
        fence.geonId = fence.fenceId = "3001";
        // nothing in the app starts it (the fence list's "add" opens SelectDeviceActivity): the extras it reads
        Activity added = AppTestSupport.launch(new Intent(app, com.fennovel.app.modules.device.DeviceAddedActivity.class)
                .putExtra("geobean", fence).putStringArrayListExtra("imeis", new java.util.ArrayList<>(java.util.Arrays.asList("868120145233001"))));
        // Settling lets the group tree load before the first group header is tapped.
        AppTestSupport.settle();
        ExpandableListView tree = added.findViewById(R.id.ex_listview);
        tree.performItemClick(tree.getAdapter().getView(0, null, tree), 0, 0); // the first group opens
        AppTestSupport.settle();
        // Ticking happens through the child view's own click listener, not through an item click
        // on the list.
        tree.getExpandableListAdapter().getChildView(0, 1, false, null, tree).performClick(); // its second device is ticked
        added.findViewById(R.id.device_add_save_btn).performClick();
        AppTestSupport.settle();
        assertTrue(added.isFinishing());
        // Saving finishes the screen with result code 99.
        assertEquals(99, shadowOf(added).getResultCode());
        // Reads the fence list back through CommandsAndMediaTest.ask and checks only the entry
        // with id 3001, whose IMEIs must list the preset device and the ticked one, comma-joined
        // in that order.
        for (Object f : (java.util.List<?>) CommandsAndMediaTest.ask("QueryFenceList", "")) {
            if (((com.fennovel.app.entitys.GEOBean) f).fenceId.equals("3001")) {
                assertEquals("868120145233001,868120145233002", ((com.fennovel.app.entitys.GEOBean) f).imeis);
            }
        }
    }

    @Test
    public void pickAnotherDeviceFromTheGroupTreeForTheHistory() throws Exception {
        MainActivity main = homeShown();
        // The location button opens the single-device screen, and its orbit button opens the
        // history screen.
        main.findViewById(R.id.ivCarLocation).performClick();
        Activity single = AppTestSupport.launch(nextScreen());
        AppTestSupport.settle();
        single.findViewById(R.id.view_main_home_foot_orbit).performClick();
        com.fennovel.app.modules.device.DevicePointActivity history = AppTestSupport.launch(nextScreen());
        AppTestSupport.settle();
        // The focus callback is called directly, since the test has to trigger the popup that
        // device choosing lives in.
        history.onWindowFocusChanged(true); // the time-range popup opens on first focus
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.device_selected).performClick();
        // Choosing a device starts the group tree for a result from the history activity.
        Intent request = shadowOf(history).getNextStartedActivityForResult().intent;
        Activity tree = AppTestSupport.launch(request);
        AppTestSupport.settle();
        ExpandableListView groups = tree.findViewById(R.id.ex_listview);
        // With every group closed, the header of the second group sits at flat position 1.
        groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 1); // the second group opens
        AppTestSupport.settle();
        // The child's flat position is computed after the group opened, and the item click both
        // picks the device and finishes the tree.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        assertTrue(tree.isFinishing());
        shadowOf(history).receiveResult(request, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        // Once the result is delivered, the popup shows the chosen device's name.
        assertEquals("V50-33003", text(popup, R.id.device_trace_choose_text));
    }

    @Test
    public void theBottomMenuPicksHowLongASharedPositionLinkLasts() throws Exception {
        MainActivity main = homeShown();
        main.findViewById(R.id.ivCarLocation).performClick();
        Activity single = AppTestSupport.launch(nextScreen());
        AppTestSupport.settle();
        // The track button opens the tracking screen, whose share layout shows the share popup.
        single.findViewById(R.id.view_main_home_foot_track).performClick();
        Activity track = AppTestSupport.launch(nextScreen());
        AppTestSupport.settle();
        track.findViewById(R.id.device_track_share_layout).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // The duration field starts a bottom menu for a result instead of showing a spinner.
        popup.findViewById(R.id.sp_time).performClick();
        Intent request = shadowOf(track).getNextStartedActivityForResult().intent;
        Activity menu = AppTestSupport.launch(request);
        ListView items = menu.findViewById(R.id.misc_ui_list_dialogbotoom_menu);
        // The menu offers six durations; position 2 maps to the six-hour string checked below.
        assertEquals(6, items.getAdapter().getCount());
        items.performItemClick(null, 2, 2);
        assertTrue(menu.isFinishing());
        shadowOf(track).receiveResult(request, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        assertEquals(app.getString(R.string.six_hour), text(popup, R.id.sp_time));
        ((android.widget.CheckBox) popup.findViewById(R.id.checkbox)).setChecked(true);
        popup.findViewById(R.id.share_confirm).performClick();
        AppTestSupport.settle();
        // Sharing starts a chooser, whose EXTRA_INTENT holds the send intent with the link text.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("track/share?ciphertext="));
    }

    /** The phone's geocoder: every fix is in Guangzhou. */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class GuangzhouGeocoder {
        @org.robolectric.annotation.Implementation
        protected java.util.List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) {
            android.location.Address city = new android.location.Address(java.util.Locale.CHINA);
            city.setLocality("广州市");
            return java.util.Collections.singletonList(city);
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = GuangzhouGeocoder.class)
    public void homeShowsTheLocalWeatherOfTheLastFix() throws Exception {
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Enabling GPS and giving it a last known fix lets the home screen find a position without
        // waiting for location updates.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        MainActivity main = homeShown();
        // The expected text shows the city without the trailing 市 the geocoder returned, followed
        // by the weather the server gives for it.
        assertTrue(AppTestSupport.waitFor(() -> text(main, R.id.tvWeather).equals("广州 小雨 25°")));
    }

    @Test
    public void switchToASubAccountFromTheList() throws Exception {
        // Logs in with a second account, whose first list row differs from the default account's.
        AppTestSupport.login(AppTestSupport.launch(com.fennovel.app.modules.user.LoginActivity.class), "13700137000", "123456");
        MainActivity main = AppTestSupport.launch(nextScreen());
        ((RadioButton) main.findViewById(R.id.main_rb_list)).performClick();
        AppTestSupport.settle();
        ListItemFragmentAll all = fragment(main, ListItemFragmentAll.class);
        assertEquals("GT06-34001", text(all.mAdapter.getChildView(0, 0, false, null, listOf(all)), R.id.device_list_item_car_name));
        // Clears launches queued by login and the list tab so the switch intent below is read from
        // a clean state.
        shadowOf(app).clearNextStartedActivities();

        fragment(main, ListFragment.class).getView().findViewById(R.id.views_nav_right_iv).performClick();
        // For this account the same right nav button starts the switch screen for a result from
        // the main activity.
        Intent switchIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        com.fennovel.app.modules.device.SwitchUserActivity switchUser = AppTestSupport.launch(switchIntent);
        String page = shadowOf((android.webkit.WebView) switchUser.findViewById(R.id.device_switch_webView)).getLastLoadedUrl();
        // Fetches the page the WebView last loaded and checks that it calls the JavaScript bridge
        // with the sub-account's id, name and phone.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(in.next().contains("JimiApp.swithUser('201','顺达东莞分部','13600136000')"));
        }
        // Calls the bridge method directly, as the page's tap would, and it sets result code 55.
        switchUser.swithUser("201", "顺达东莞分部", "13600136000"); // the page's tap
        assertEquals(55, shadowOf(switchUser).getResultCode());
        // The list already shows the sub-account's single device before the result is delivered.
        assertTrue(AppTestSupport.waitFor(() -> all.mAdapter.getChildrenCount(0) == 1
                && text(all.mAdapter.getChildView(0, 0, false, null, listOf(all)), R.id.device_list_item_car_name).equals("GT06-35001")));
        shadowOf(main).receiveResult(switchIntent, 55, shadowOf(switchUser).getResultIntent());
        AppTestSupport.settle();
        // After the result is delivered the list title shows the sub-account's name.
        assertEquals("顺达东莞分部", ((TextView) fragment(main, ListFragment.class).getView().findViewById(R.id.views_nav_title)).getText().toString());
    }
}
