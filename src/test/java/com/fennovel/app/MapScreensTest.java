/*
 * Drives the map screens end to end under Robolectric. Each test logs in through AppTestSupport
 * and taps the buttons and rows a user would. It then launches the started intent itself and
 * settles before asserting. Map contents are read from the private overlay lists of each screen's
 * Map through reflection, lists through their adapters, and popups, dialogs and toasts through
 * Robolectric shadows. Server data comes from the test server, and web screens are checked by
 * fetching the URL their WebView last loaded.
 */
package com.fennovel.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import android.os.Looper;

import com.fennovel.app.modules.device.BaiduNavigationActivity;
import com.fennovel.app.modules.device.DeviceCheckActivity;
import com.fennovel.app.modules.device.NavigationActivity;
import com.fennovel.app.modules.device.DeviceHistoricalTrackActvitiy;
import com.fennovel.app.modules.device.DeviceRouteActivity;
import com.fennovel.app.modules.device.DevicePointWebActivity;
import com.fennovel.app.modules.device.DeviceSingleActivity;
import com.fennovel.app.modules.device.DeviceTrackActivity;
import com.fennovel.app.modules.device.DeviceSingleWebActivity;
import com.fennovel.app.modules.device.DevicePointActivity;
import com.fennovel.app.modules.device.DeviceTraceFragment;
import com.fennovel.app.modules.device.DisturbWindow;
import com.fennovel.app.modules.device.FenceApplyActivity;
import com.fennovel.app.modules.device.FenceAddOrEditActivity;
import com.fennovel.app.modules.device.FenceManagerActivity;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyPolyline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.fennovel.app.AppTestSupport.next;
import static org.robolectric.Shadows.shadowOf;

/** The map screens: live position, tracking, history, trips, navigation, fences. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    /**
     * The running application: its resources, package manager shadow, shared preferences and
     * latest popup window are what the tests read and change.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every test runs between begin and end; the live tracking test calls begin a second time
        // partway through.
        AppTestSupport.begin();
    }

    @After
    public void tearDown() {
        AppTestSupport.end();
    }

    /**
     * Clicking only queues the next screen's intent, so the method settles, takes that intent and
     * launches it itself, then settles again so the new screen's loads finish. T is whatever the
     * caller assigns, so a different screen shows up as a ClassCastException at the call site.
     */
    private <T extends Activity> T open(View button) throws Exception {
        button.performClick();
        AppTestSupport.settle();
        Intent intent = next();
        assertNotNull("nothing started", intent);
        T screen = AppTestSupport.launch(intent);
        AppTestSupport.settle();
        return screen;
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is absent from the screen.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at the exact class given, not its superclasses, so the
        // caller names the declaring class; a wrong one throws NoSuchFieldException.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private static Map mapOf(Activity screen, String name) throws Exception {
        // Uses the screen's runtime class, so the map field must be declared on that concrete
        // activity class.
        return field(screen, screen.getClass(), name);
    }

    private static List<?> overlays(Map map, String kind) throws Exception {
        // Returns the list object the Map itself holds, so overlays the Map adds to it later show
        // through; the tracking test relies on this.
        return field(map, Map.class, kind);
    }

    /** Logs in and opens the live position of the home screen's vehicle, as the location button does. */
    private DeviceSingleActivity openLivePosition() throws Exception {
        MainActivity main = AppTestSupport.startLoggedIn();
        AppTestSupport.settle();
        // The location button on the home screen starts the live position screen for the vehicle
        // shown there.
        return open(main.findViewById(R.id.ivCarLocation));
    }

    @Test
    public void liveLocationShowsTheDeviceOnTheMapWithItsStatusAndAddress() throws Exception {
        DeviceSingleActivity single = openLivePosition();
        // Exactly one marker: the device itself.
        assertEquals(1, overlays(mapOf(single, "mMap"), "markers").size());
        assertEquals("Moving", text(single, R.id.main_home_foot_drive_status));
        // The speed label is digits followed directly by km/h, with no space, as in 37km/h.
        assertTrue(text(single, R.id.main_home_foot_device_speed).matches("\\d+km/h"));
        // The address is shown only after this tap; the label then holds the coordinates as
        // latitude, longitude.
        single.findViewById(R.id.main_home_foot_see_addr).performClick();
        AppTestSupport.settle();
        assertTrue(text(single, R.id.main_home_foot_addr).matches("22\\.5\\d+, 114\\.0\\d+"));
    }

    @Test
    public void liveTrackingGrowsTheLineAsTheDeviceMoves() throws Exception {
        DeviceSingleActivity single = openLivePosition();
        AppTestSupport.begin(); // the stand-in's route starts again: the device drives on in 5 s
        DeviceTrackActivity track = open(single.findViewById(R.id.view_main_home_foot_track));
        Map map = mapOf(track, "map");
        List<?> lines = overlays(map, "polylines");
        // Stays null until a polyline appears; the loop checks the null case first so it never
        // reads from a missing line.
        List<MyLatLng> line = null;
        // At most 15 passes of 10 simulated seconds, up to 150 s, stopping early once the line's
        // last point has latitude exactly 22.55.
        for (int i = 0; i < 15 && (line == null || line.get(line.size() - 1).latitude != 22.55); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the screen polls every 10 s
            AppTestSupport.settle();
            // Re-reads the first polyline's points on each pass, since the line's point list is
            // what grows as new fixes arrive.
            if (!lines.isEmpty()) line = field(lines.get(0), MyPolyline.class, "points");
        }
        // Checked before the line is used, so a screen that never drew a line fails here rather
        // than with a NullPointerException on the next assertion.
        assertEquals(1, lines.size());
        assertEquals(114.0693, line.get(line.size() - 1).longitude, 1e-9);
        // At least three points means the line started from the last known fix and took in the two
        // new positions.
        assertTrue(line.size() >= 3); // from the last fix through the two new ones
    }

    /** Opens the history of the live screen's device and confirms the range the popup offers: today. */
    private DevicePointActivity replayToday(DeviceSingleActivity single) throws Exception {
        DevicePointActivity history = open(single.findViewById(R.id.view_main_home_foot_orbit));
        // Robolectric does not hand the activity window focus by itself, so the test calls the
        // callback that shows the popup.
        history.onWindowFocusChanged(true); // the time-range popup opens on first focus
        // getLatestPopupWindow returns the popup that the focus call just showed; the left button
        // accepts its range.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.device_trace_button_tv_left).performClick();
        AppTestSupport.settle();
        return history;
    }

    @Test
    public void historyReplayShowsTheRangesTrackAndAnEmptyRangesMessage() throws Exception {
        DeviceSingleActivity single = openLivePosition();
        DevicePointActivity history = replayToday(single);
        // The history map belongs to the first fragment the screen adds, and its field is declared
        // on DeviceTraceFragment.
        Map map = field(history.getSupportFragmentManager().getFragments().get(0), DeviceTraceFragment.class, "mMap");
        assertEquals(1, overlays(map, "polylines").size()); // today's track as a line, with its ends and stops
        // More than one marker: the track's start and end plus any stops.
        assertTrue(overlays(map, "markers").size() > 1);

        for (int i = 0; i < 2; i++) { // on to the third vehicle, which last moved days ago
            single.findViewById(R.id.main_home_foot_before_next).performClick();
            AppTestSupport.settle();
        }
        // The history screen this opens is not needed; the test only checks the toast it shows for
        // an empty range.
        replayToday(single);
        assertEquals(app.getString(R.string.trace_point_no), ShadowToast.getTextOfLatestToast());
    }

    private static int rows(FenceManagerActivity manager) {
        android.widget.ListView list = ((PullToRefreshListView) manager.findViewById(R.id.common_listview)).getRefreshableView();
        // With a header the adapter is a HeaderViewListAdapter whose count includes headers and
        // footers, so both are taken off. For example, a count of 4 with one header and one footer
        // gives 2 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(FenceManagerActivity manager, int position) {
        android.widget.ListView list = ((PullToRefreshListView) manager.findViewById(R.id.common_listview)).getRefreshableView();
        // Passing a null convertView builds a fresh row from the adapter's current data, so the
        // tests call this again after each reload instead of keeping an old row.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Saves the fence on the editor; the manager gets its result and reloads. */
    private void saveFence(FenceManagerActivity manager, View opener, String name) throws Exception {
        FenceAddOrEditActivity editor = open(opener);
        ((EditText) editor.findViewById(R.id.fence_name_edit)).setText(name);
        // The right button of the editor's navigation bar saves the fence.
        editor.getNavigation().getRightButton().performClick();
        AppTestSupport.settle();
        assertTrue(editor.isFinishing());
        // Robolectric does not deliver the result to the manager by itself, so the test hands over
        // the editor's intent and result code with no data intent, and the manager reloads its
        // list.
        shadowOf(manager).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
        AppTestSupport.settle();
    }

    @Test
    public void fencesAreListedAddedEditedAndDeleted() throws Exception {
        android.content.pm.PackageInfo playServices = new android.content.pm.PackageInfo();
        playServices.packageName = "com.google.android.gms"; // the fence editor's map needs it on the phone
        // A bare PackageInfo with only the package name is enough for the package manager to
        // report the package as installed.
        shadowOf(app.getPackageManager()).installPackage(playServices);
        MainActivity main = AppTestSupport.startLoggedIn();
        ((RadioButton) main.findViewById(R.id.main_rb_me)).performClick();
        AppTestSupport.settle();
        FenceManagerActivity manager = open(main.findViewById(R.id.mine_fence_layout));
        // The test server starts with two fences for this account.
        assertEquals(2, rows(manager));

        // The add icon in the manager's navigation bar opens an empty editor; saving it adds a
        // third row.
        saveFence(manager, manager.getNavigation().getRightIv(), "学校");
        assertEquals(3, rows(manager));

        // Edits the first row in place, so the count stays at 3 and only its name changes.
        saveFence(manager, row(manager, 0).findViewById(R.id.device_add_list_item_edit), "公司总部");
        assertEquals("公司总部", ((TextView) row(manager, 0).findViewById(R.id.device_add_list_item_family_name)).getText().toString());

        row(manager, 0).findViewById(R.id.device_add_list_item_del).performClick();
        // Deleting asks for confirmation in a dialog; the list reloads only after its OK button.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.views_ok).performClick();
        AppTestSupport.settle();
        assertEquals(2, rows(manager));
        // The renamed first fence is gone, so the polygon fence 停车场 moves up to the first row.
        assertEquals("停车场", ((TextView) row(manager, 0).findViewById(R.id.device_add_list_item_family_name)).getText().toString());
    }

    @Test
    public void aCircleFenceShowsItsRadiusOnARowAPolygonFenceUsedBefore() throws Exception {
        MainActivity main = AppTestSupport.startLoggedIn();
        ((RadioButton) main.findViewById(R.id.main_rb_me)).performClick();
        AppTestSupport.settle();
        FenceManagerActivity manager = open(main.findViewById(R.id.mine_fence_layout));
        android.widget.ListView list = listOf(manager, R.id.common_listview);
        // Row 1 is the polygon fence, which hides the time field that would show a circle's
        // radius.
        View polygon = list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list); // 停车场
        assertEquals(View.GONE, polygon.findViewById(R.id.device_add_list_item_family_time).getVisibility());
        // Reusing the polygon's view as convertView checks that the adapter turns the hidden field
        // back on for a circle, rather than leaving the recycled row as it was.
        View circle = list.getAdapter().getView(list.getHeaderViewsCount(), polygon, list); // 公司, on the recycled row
        assertEquals(View.VISIBLE, circle.findViewById(R.id.device_add_list_item_family_time).getVisibility());
    }

    private static android.widget.ListView listOf(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Taps the list's row (after the pull header) and opens the screen it starts. */
    private <T extends Activity> T openRow(android.widget.ListView list, int row) throws Exception {
        // Row numbers count from the first data row, so the pull header is added to get the
        // adapter position.
        int position = row + list.getHeaderViewsCount();
        // performItemClick calls the list's item listener with the built row, its position and its
        // id, as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        AppTestSupport.settle();
        Intent intent = next();
        assertNotNull("nothing started", intent);
        T screen = AppTestSupport.launch(intent);
        AppTestSupport.settle();
        return screen;
    }

    /**
     * Marks each named package as installed, so screens that check for map apps or Play services
     * find them.
     */
    private void install(String... packages) {
        for (String name : packages) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** Taps the live screen's menu entry with the given label and opens the screen it starts. */
    private <T extends Activity> T openMenu(DeviceSingleActivity single, int label) throws Exception {
        // Only the first page of the menu pager is searched; its entries are maps whose text key
        // holds the shown label.
        android.widget.GridView grid = (android.widget.GridView) this.<List<View>>field(single, DeviceSingleActivity.class, "mPagerList").get(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (app.getString(label).equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("text"))) {
                // The item listener gets no view, and both position and id are the index i.
                grid.performItemClick(null, i, i);
                AppTestSupport.settle();
                // Unlike open, this does not check that an intent was started; a missing one fails
                // inside launch.
                T screen = AppTestSupport.launch(next());
                AppTestSupport.settle();
                return screen;
            }
        }
        // Reached only when no entry on the first page has the label.
        throw new AssertionError("no menu entry " + app.getString(label));
    }

    @Test
    public void tripsAreListedAndOneIsDrawnOnTheMapFromTheHistoryAndFromHome() throws Exception {
        install("com.google.android.gms"); // the trip map from Home needs it on the phone
        DeviceSingleActivity single = openLivePosition();
        DevicePointActivity history = open(single.findViewById(R.id.view_main_home_foot_orbit));
        // The history screen's right navigation item opens the trip list, which this vehicle has.
        DeviceRouteActivity trips = open(history.getNavigation().getRightBar()); // the vehicle records trips
        android.widget.ListView list = listOf(trips, R.id.common_listview);
        // At least one trip row once the pull header and any footer are taken off the count.
        assertTrue(list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
        DeviceCheckActivity trip = openRow(list, 0);
        assertEquals(1, overlays(mapOf(trip, "mMap"), "polylines").size());

        // Starts over from a new logged-in home screen to reach the same kind of trip map through
        // the history trip list.
        MainActivity main = AppTestSupport.startLoggedIn();
        AppTestSupport.settle();
        DeviceHistoricalTrackActvitiy fromHome = open(main.findViewById(R.id.viewHistoryTrip));
        // This list uses segment_listview, and its first trip opens the same kind of screen as the
        // one from history.
        trip = openRow(listOf(fromHome, R.id.segment_listview), 0);
        assertEquals(1, overlays(mapOf(trip, "mMap"), "polylines").size());
    }

    @Test
    public void navigationPlansTheRouteToTheVehicleAndOffersTheInstalledMapApps() throws Exception {
        // Installs two map apps, so the app-choice popup later lists exactly two entries.
        install("com.baidu.BaiduMap", "com.autonavi.minimap");
        DeviceSingleActivity single = openLivePosition();
        NavigationActivity navigation = openMenu(single, R.string.common_navagation);
        assertEquals(1, overlays(mapOf(navigation, "mMap"), "polylines").size()); // the planned route, phone to car
        String distance = text(navigation, R.id.navigation_distance);
        assertTrue(distance, distance.matches("Route \\d+\\.\\d km/straight line \\d+\\.\\d m"));

        BaiduNavigationActivity route = open(navigation.findViewById(R.id.navigation_layout_right));
        assertEquals(1, overlays(mapOf(route, "mMap"), "polylines").size());
        // The route screen's icons sit in this private FrameLayout; child 1 is the icon that opens
        // the list of map apps.
        android.widget.FrameLayout content = field(route, BaiduNavigationActivity.class, "frameLayout");
        content.getChildAt(1).performClick(); // the icon that lists the other map apps
        android.widget.ListView apps = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.map_select_list);
        assertEquals(2, apps.getAdapter().getCount());
        // The first entry in the popup list carries the Baidu map label.
        assertEquals(app.getString(R.string.navagation_baidu_map), ((TextView) apps.getAdapter().getView(0, null, apps).findViewById(R.id.title_map)).getText().toString());
    }

    private static android.widget.CheckBox applies(FenceApplyActivity fences, int row) {
        android.widget.ListView list = listOf(fences, R.id.common_listview);
        // Builds the row fresh each time, so its checkbox shows the adapter's current data for
        // that fence.
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(R.id.fence_apply_item_check);
    }

    @Test
    public void theFencesOfOneDeviceAreSwitchedOnAndOff() throws Exception {
        DeviceSingleActivity single = openLivePosition();
        FenceApplyActivity fences = openMenu(single, R.string.common_fence);
        assertTrue(applies(fences, 0).isChecked()); // 公司 watches this vehicle, 停车场 doesn't
        assertFalse(applies(fences, 1).isChecked());
        // Changing the checkboxes on the built rows runs whatever listener the adapter attached to
        // them; the test settles so any requests they send complete.
        applies(fences, 0).setChecked(false);
        applies(fences, 1).setChecked(true);
        AppTestSupport.settle();

        // A new screen loads the fences again, so its checks show what was saved and not what
        // these views hold.
        fences = openMenu(single, R.string.common_fence);
        assertFalse(applies(fences, 0).isChecked());
        assertTrue(applies(fences, 1).isChecked());
    }

    @Test
    public void doNotDisturbHoursAreSetAndReturned() throws Exception {
        AppTestSupport.startLoggedIn();
        // Five strings go in through the arg extra; the fourth, 08:00, is shown as the hour 8.
        Intent intent = new Intent(app, DisturbWindow.class).putExtra("arg", new String[]{"1", "1", "1", "08:00", "09:00"});
        DisturbWindow window = AppTestSupport.launch(intent);
        assertEquals("8", text(window, R.id.common_msg_time_tv1));
        window.findViewById(R.id.common_msg_time_tv1).performClick();
        android.widget.ListView hours = window.findViewById(R.id.time_listview);
        // The hour list starts at 0, so position 22 picks 22 and the start time becomes 22:00.
        hours.performItemClick(null, 22, 22);
        ((android.widget.CheckBox) window.findViewById(R.id.common_msg_notice1_cb)).setChecked(true);
        window.findViewById(R.id.confirm).performClick();
        AppTestSupport.settle();
        assertTrue(window.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(window).getResultCode());
        // Traced through: the input 1, 1, 1, 08:00, 09:00 comes back as 1, 1, 0, 22:00, 09:00. The
        // picked hour replaces the start time, checking the notice box turns the third value to 0,
        // and the other values pass through unchanged.
        assertEquals(java.util.Arrays.asList("1", "1", "0", "22:00", "09:00"),
                java.util.Arrays.asList(shadowOf(window).getResultIntent().getStringArrayExtra("arg")));
    }

    @Test
    public void theWebMapShowsTheDeviceAndReplaysItsHistoryWhenTheSettingChoosesIt() throws Exception {
        DeviceSingleActivity single = openLivePosition();
        // The setting is written after the live screen opens and before the web screen launches,
        // so only the web screen reads it.
        app.getSharedPreferences("web_map_shared", android.content.Context.MODE_PRIVATE).edit().putBoolean("is_show_web_map", true).commit();
        // the device list opens the web screen with the extras Home gives the native one
        DeviceSingleWebActivity web = AppTestSupport.launch(new Intent(single.getIntent()).setClass(app, DeviceSingleWebActivity.class));
        AppTestSupport.settle();
        String html = page(web, R.id.device_single_webview, "/api/locationIndex?");
        // Takes what lies between the 20-character prefix JimiApp.clickDevice( and the first )'>
        // in the page, which is the argument list of the device's tap handler.
        String tap = html.substring(html.indexOf("JimiApp.clickDevice(") + 20, html.indexOf(")'>"));
        // Removing the quotes and splitting on commas gives the three arguments; for example
        // "a","b","c" gives a, b and c.
        String[] device = tap.replace("\"", "").split(","); // the page's tap on the device, through the bridge
        web.clickDevice(device[0], device[1], device[2]);
        AppTestSupport.settle();
        assertEquals("Moving", text(web, R.id.main_home_foot_drive_status));

        DevicePointWebActivity history = open(web.findViewById(R.id.main_home_foot_orbit));
        // The track page's first point carries the date string that getYesDate(0) returns.
        assertTrue(page(history, R.id.device_point_webview, "/api/trajectory_track?").contains("\"gpsTime\":\"" + new com.fennovel.app.common.DataString(app).getYesDate(0)));
        history.getNavigation().getRightBar().performClick(); // the line instead of the points
        // The right bar switches from the point page to the line page, which holds lat fields.
        assertTrue(page(history, R.id.device_point_webview, "/api/trajectory?").contains("\"lat\""));
    }

    /** The page the screen's WebView loaded, from the server stand-in, after checking its address. */
    private static String page(Activity screen, int webView, String path) throws Exception {
        // Fetches the page again over the network from the loaded URL rather than reading the
        // WebView, which renders nothing under Robolectric.
        String url = shadowOf((android.webkit.WebView) screen.findViewById(webView)).getLastLoadedUrl();
        // A doubled slash before api is collapsed first, and the path's leading slash is dropped,
        // so the api.host property must end with a slash for the prefix to match.
        assertTrue(url, url.replace("//api", "/api").startsWith(System.getProperty("api.host") + path.substring(1)));
        // Spaces in the URL are escaped so java.net.URL can open it.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url.replace(" ", "%20")).openStream(), "UTF-8")) {
            // The \A delimiter makes the whole stream one token; an empty body would throw
            // NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
