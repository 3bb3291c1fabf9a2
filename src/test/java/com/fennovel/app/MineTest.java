/*
 * Checks the Mine tab and the screens it leads to against the test server's account. Tests log in,
 * switch to the Mine tab and clear the started-activity queue, so each later click's screen is the
 * next one taken. They launch each screen themselves and wait or settle before reading it. Helpers
 * from HomeAndDevicesTest find the tab's fragment, read view text and take the next started
 * screen.
 */
package com.fennovel.app;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fennovel.app.modules.device.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fennovel.app.HomeAndDevicesTest.fragment;
import static com.fennovel.app.HomeAndDevicesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The running application, used for strings and for its queue of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.begin();
    }

    @After
    public void tearDown() {
        AppTestSupport.end();
    }

    private MainActivity mineShown() throws Exception {
        MainActivity main = AppTestSupport.startLoggedIn();
        ((RadioButton) main.findViewById(R.id.main_rb_me)).performClick();
        AppTestSupport.settle();
        // Clearing the queue drops anything started while logging in, so the next intent taken
        // belongs to the next click.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private Activity open(MainActivity main, int row) throws Exception {
        fragment(main, MineFragment.class).getView().findViewById(row).performClick();
        // Launches without settling; callers wait for the screen's data with waitFor.
        return AppTestSupport.launch(HomeAndDevicesTest.nextScreen(app));
    }

    @Test
    public void theMineTabShowsTheProfileAndEachRowOpensItsScreen() throws Exception {
        MainActivity main = mineShown();
        android.view.View mine = fragment(main, MineFragment.class).getView();
        assertEquals("张三", text(mine, R.id.mine_icon_name));
        assertEquals(main.getString(R.string.common_account) + "：13800138000", text(mine, R.id.tvPhoneNumber));
        assertEquals("V1.4.7", text(mine, R.id.tv_version));
        // Parallel to screens: the view at index i must start the activity named at the same
        // index, so both arrays must stay the same length.
        int[] rows = {R.id.viewMineInfo, R.id.image_header, R.id.viewMyCars, R.id.mine_share_layout, R.id.mine_server_layout,
                R.id.mine_fence_layout, R.id.mine_feedback_layout, R.id.mine_setting_layout};
        // The profile row and the header image both open MineInfoActivity.
        String[] screens = {"MineInfoActivity", "MineInfoActivity", "MyCarsActivity", "ChooseShareVehicleActivity",
                "MineServerProviderActivity", "FenceManagerActivity", "FeedBackTypeActivity", "AboutActivity"};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            // Matching on a dot before the simple name keeps, for example, a class named
            // XMineInfoActivity from passing.
            assertTrue(screens[i], HomeAndDevicesTest.nextScreen(app).getComponent().getClassName().endsWith("." + screens[i]));
        }
        mine.findViewById(R.id.mine_command_layout).performClick();
        // The command row asks for confirmation in a dialog, and confirming shows the clear-cache
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_clean_confirm).performClick();
        assertEquals(main.getString(R.string.clear_catch_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myServiceProviderFromTheMineTab() throws Exception {
        Activity provider = open(mineShown(), R.id.mine_server_layout);
        // The provider's details arrive from the server after launch, so the test waits for the
        // name before checking the phone line.
        assertTrue(AppTestSupport.waitFor(() -> text(provider, R.id.mine_account_tv).equals("芬诺维服务中心")));
        assertEquals("400-800-1234", text(provider, R.id.mine_name_tv));
    }

    @Test
    public void shareACarByPhoneThenSeeAndCancelTheShare() throws Exception {
        MainActivity main = mineShown();
        Activity choose = open(main, R.id.mine_share_layout);
        ListView cars = choose.findViewById(R.id.lv_vehicle);
        assertTrue(AppTestSupport.waitFor(() -> cars.getAdapter().getCount() == 3));
        // Position 1 is the second of the three cars, the one whose share is checked later.
        cars.performItemClick(null, 1, 1);
        Activity share = AppTestSupport.launch(HomeAndDevicesTest.nextScreen(app));
        share.findViewById(R.id.btn_share).performClick();
        // Sharing with the phone field empty only shows this toast and sends nothing.
        assertEquals(share.getString(R.string.please_enter_right_mailbox_code), ShadowToast.getTextOfLatestToast());
        ((EditText) share.findViewById(R.id.et_input_phone)).setText("13800138000");
        share.findViewById(R.id.btn_share).performClick();
        AppTestSupport.settle();
        // 13800138000 is the logged-in account's own number, which the server rejects.
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast()); // not to myself
        ((EditText) share.findViewById(R.id.et_input_phone)).setText("13900139000");
        share.findViewById(R.id.btn_share).performClick();
        AppTestSupport.settle();
        assertEquals(android.view.View.VISIBLE, share.findViewById(R.id.ll_share_result).getVisibility());
        // The choose screen's right navigation button opens the list of shared cars.
        choose.findViewById(R.id.views_nav_right_btn).performClick();
        Activity shared = AppTestSupport.launch(HomeAndDevicesTest.nextScreen(app));
        ListView list = shared.findViewById(R.id.lv_vehicle);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2));
        // Row 1 holds the share just made; its plate and the phone it went to are checked.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("TL310-33002", text(row, R.id.tv_plat_num));
        assertEquals(shared.getString(R.string.SharedTo) + " 13900139000", text(row, R.id.tv_share_content));
        row.findViewById(R.id.tv_unshare).performClick();
        // Cancelling takes the row away, leaving one entry.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1));
    }

    private Activity profile() throws Exception {
        Activity info = open(mineShown(), R.id.viewMineInfo);
        // The profile loads from the server, so the screen counts as ready once the nickname is
        // filled in.
        assertTrue(AppTestSupport.waitFor(() -> !text(info, R.id.mine_info_nickname).isEmpty()));
        return info;
    }

    /**
     * Returns the edit screen so the caller can see whether it finished, meaning the value was
     * accepted, or stayed open with an error toast.
     */
    private Activity edit(Activity info, int row, String value) throws Exception {
        info.findViewById(row).performClick();
        Activity modify = AppTestSupport.launch(HomeAndDevicesTest.nextScreen(app));
        ((EditText) modify.findViewById(R.id.mine_account_content_text)).setText(value);
        modify.findViewById(R.id.bt_confirm).performClick();
        AppTestSupport.settle();
        return modify;
    }

    @Test
    public void editNicknamePhoneAndEmailFromMyProfile() throws Exception {
        Activity info = profile();
        assertEquals("张三", text(info, R.id.mine_info_nickname));
        assertEquals("13800138000", text(info, R.id.mine_info_phone));
        assertTrue(edit(info, R.id.mine_info_phone, "13911112222").isFinishing());
        // An invalid email keeps the edit screen open and shows a toast instead of saving.
        Activity email = edit(info, R.id.mine_info_email, "not-an-email");
        assertEquals(email.getString(R.string.please_enter_right_email), ShadowToast.getTextOfLatestToast());
        assertTrue(edit(info, R.id.mine_info_email, "lilei@example.com").isFinishing());
        assertTrue(edit(info, R.id.mine_info_nickname, "李雷").isFinishing());

        // A new profile screen loads from the server again, so it shows what the edits saved, not
        // what the first screen held.
        Activity again = AppTestSupport.launch(new android.content.Intent(app, info.getClass()));
        assertTrue(AppTestSupport.waitFor(() -> text(again, R.id.mine_info_nickname).equals("李雷")));
        assertEquals(again.getString(R.string.male), text(again, R.id.mine_info_sex)); // phone and email edits keep the profile
        assertEquals("1990-05-01", text(again, R.id.mine_info_birthday));
        assertEquals("13911112222", text(again, R.id.mine_info_phone));
        assertEquals("lilei@example.com", text(again, R.id.mine_info_email));
    }

    @Test
    public void changeThePasswordFromMyProfile() throws Exception {
        Activity info = profile();
        info.findViewById(R.id.mine_info_password).performClick();
        Activity pwd = AppTestSupport.launch(HomeAndDevicesTest.nextScreen(app));
        // Each try is old, new and confirm password. The first fails because confirm differs from
        // new, the second is refused as too simple, and the third reaches the server with a wrong
        // old password.
        String[][] tries = {{"123456", "abc123", "abc124"}, {"123456", "abcdef", "abcdef"}, {"654321", "abc123", "abc123"}};
        String[] errors = {pwd.getString(R.string.user_password_not_equ), pwd.getString(R.string.too_simple_password),
                com.fennovel.app.common.RetCode.getCodeMsg(app, 1004)}; // the server refuses a wrong old password
        for (int i = 0; i < tries.length; i++) {
            ((EditText) pwd.findViewById(R.id.mine_oldpwd_tv)).setText(tries[i][0]);
            ((EditText) pwd.findViewById(R.id.mine_newpwd_tv)).setText(tries[i][1]);
            ((EditText) pwd.findViewById(R.id.mine_confirmpwd_tv)).setText(tries[i][2]);
            pwd.findViewById(R.id.bt_confirm).performClick();
            AppTestSupport.settle();
            assertEquals(errors[i], text(pwd, R.id.password_set_error));
            // After a failed try the screen stays open with the error on it.
            assertTrue(!pwd.isFinishing());
        }
        ((EditText) pwd.findViewById(R.id.mine_oldpwd_tv)).setText("123456");
        pwd.findViewById(R.id.bt_confirm).performClick();
        AppTestSupport.settle();
        assertTrue(pwd.isFinishing());
        // A successful change also stores the new password on the phone.
        assertEquals("abc123", com.fennovel.app.common.SharedPre.getInstance(app).getUserPswd());
    }

    @Test
    public void theFaqPageComesFromTheServer() throws Exception {
        AppTestSupport.startLoggedIn();
        Activity faq = AppTestSupport.launch(com.fennovel.app.modules.device.UsualQuestionActivity.class); // nothing in the app starts it
        // The FAQ page is fetched from the URL the WebView loaded, since Robolectric renders
        // nothing.
        String page = shadowOf((android.webkit.WebView) faq.findViewById(R.id.device_usualqusetion_webView)).getLastLoadedUrl();
        // The \A delimiter reads the whole response as a single token.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(in.next().contains("设备离线怎么办？"));
        }
    }

    @Test
    public void theNewFeaturesPageFromAbout() throws Exception {
        Activity about = open(mineShown(), R.id.mine_setting_layout);
        about.findViewById(R.id.setting_function_layout).performClick();
        Activity features = AppTestSupport.launch(HomeAndDevicesTest.nextScreen(app));
        android.webkit.WebView web = features.findViewById(R.id.help_web);
        // The features page is loaded as data with a base URL once it arrives, so the test waits
        // for that call before reading the data passed to it.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("车辆体检、电池设置"));
    }
}
