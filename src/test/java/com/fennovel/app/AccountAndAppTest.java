/*
 * Robolectric tests that drive the app's screens the way a user would: they click views and type
 * text, then read toasts, started intents, fragments and files, while AppTestSupport starts the
 * session, launches screens and waits for background work. next() hands out started intents one at
 * a time until it returns null, so each intent can be consumed only once, and find and started
 * build on that. Server results arrive asynchronously, so settle() follows each click that makes a
 * request, and waitFor() is used where a condition has to be polled.
 */
package com.fennovel.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.ADListBean;
import com.fennovel.app.entitys.ADbean;
import com.fennovel.app.service.AdDownloadService;
import com.fennovel.app.modules.device.DeviceTrackWebActivity;
import com.fennovel.app.modules.device.ListItemFragmentAll;
import com.fennovel.app.modules.device.NewFunctionActivity;
import com.fennovel.app.modules.setting.AboutActivity;
import com.fennovel.app.modules.setting.AlarmReceiveSettingActivity;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.app.yunche.activity.VehicleSettingActivity;
import com.fennovel.app.modules.user.ForgotPassWordStepOneActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.modules.user.OpinionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.fennovel.app.AppTestSupport.next;
import static org.robolectric.Shadows.shadowOf;

/** Account and app: register, reset the password, About, update, alarm pushes, opinion, share, guide, ads. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndAppTest {
    /**
     * Robolectric's application, used for preferences, the package manager, the clipboard and
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Paired with end() in tearDown around every test.
        AppTestSupport.begin();
    }

    @After
    public void tearDown() {
        AppTestSupport.end();
    }

    /** The intent that started the screen, skipping the others, or null. */
    private Intent find(Class<?> screen) {
        // Intents before the match are consumed and lost, so a later find cannot see a screen that
        // an earlier find skipped past.
        for (Intent i = next(); i != null; i = next()) {
            if (i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    private boolean started(Class<?> screen) {
        // Consumes intents as find does, so asking twice about one screen needs that screen to
        // have been started twice.
        return find(screen) != null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** From the login screen, opens the phone/SMS-code screen through the given link. */
    private ForgotPassWordStepOneActivity openCodeScreen(int link) throws Exception {
        AppTestSupport.launch(LoginActivity.class).findViewById(link).performClick();
        // Launches the intent that the link just fired; register and reset both open this same
        // activity class.
        return AppTestSupport.launch(next());
    }

    /** Types the phone and asks for the SMS code; the button counts down. */
    private void askCode(final ForgotPassWordStepOneActivity screen, String phone) throws Exception {
        type(screen, R.id.mAccountEdit, phone);
        screen.findViewById(R.id.mBtnGetCode).performClick();
        // Polls until the countdown's first tick shows, so the code request has gone through
        // before typing continues.
        assertTrue(AppTestSupport.waitFor(() -> text(screen, R.id.mBtnGetCode).startsWith("59 ")));
        assertFalse(screen.findViewById(R.id.mBtnGetCode).isEnabled());
        // The success flows reuse this code; the rejection test later swaps in another code to
        // provoke an error.
        type(screen, R.id.mValidCodeEdit, "123456");
    }

    @Test
    public void registerWithAnSmsCodeAndTwoEqualPasswordsThenLoggedIn() throws Exception {
        ForgotPassWordStepOneActivity screen = openCodeScreen(R.id.viewRegist);
        // The agreement row shows only on the register path; the reset test sees it as GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mAgreementLL).getVisibility());
        askCode(screen, "13900139000");
        type(screen, R.id.etPassWord, "abc12345");
        // This entry differs from the first one in its last digit, so the mismatch check is
        // exercised next.
        type(screen, R.id.etPassWordAgain, "abc12346");
        screen.findViewById(R.id.btNext).performClick();
        // The unticked agreement is reported first even though the passwords also differ, which
        // shows the order of the checks.
        assertEquals(screen.getString(R.string.agree_agreement), ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.mAgreementCB)).setChecked(true);
        screen.findViewById(R.id.btNext).performClick();
        assertEquals(screen.getString(R.string.password_hint2), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.etPassWordAgain, "abc12345");
        screen.findViewById(R.id.btNext).performClick();
        // Lets the register request finish before the test checks the started screen and the saved
        // account.
        AppTestSupport.settle();
        assertTrue(started(MainActivity.class));
        // The registered phone number becomes the stored account.
        assertEquals("13900139000", SharedPre.getInstance(app).getAccount());
    }

    @Test
    public void resetAForgottenPasswordWithAnSmsCodeThenLoggedIn() throws Exception {
        ForgotPassWordStepOneActivity screen = openCodeScreen(R.id.user_forget_password);
        assertEquals(View.GONE, screen.findViewById(R.id.mAgreementLL).getVisibility());
        askCode(screen, AppTestSupport.ACCOUNT);
        type(screen, R.id.etPassWord, "new12345");
        type(screen, R.id.etPassWordAgain, "new12345");
        screen.findViewById(R.id.btNext).performClick();
        AppTestSupport.settle();
        assertTrue(started(MainActivity.class));

        LoginActivity login = AppTestSupport.launch(LoginActivity.class);
        AppTestSupport.login(login, AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD);
        // The old password now fails and the new one succeeds, which shows the reset reached the
        // server.
        assertFalse(started(MainActivity.class));
        AppTestSupport.login(login, AppTestSupport.ACCOUNT, "new12345");
        assertTrue(started(MainActivity.class));
    }

    /** Logs in, opens the Me tab and taps its About row. */
    private AboutActivity openAbout() throws Exception {
        MainActivity main = AppTestSupport.startLoggedIn();
        ((RadioButton) main.findViewById(R.id.main_rb_me)).performClick();
        // Lets the tab switch complete before its row is clicked.
        AppTestSupport.settle();
        main.findViewById(R.id.mine_setting_layout).performClick();
        return AppTestSupport.launch(next());
    }

    @Test
    public void aboutShowsTheVersionAndTheNewFeaturesButNoPrivacyRowOnTheBaiduMap() throws Exception {
        AboutActivity about = openAbout();
        assertEquals("VERSION 1.4.7", text(about, R.id.tv_now_version));
        assertEquals(View.GONE, about.findViewById(R.id.privacy_policy_layout).getVisibility());
        about.findViewById(R.id.setting_function_layout).performClick();
        NewFunctionActivity features = AppTestSupport.launch(next());
        AppTestSupport.settle();
        // Takes the HTML that the help page loaded last and checks that it mentions a known
        // feature.
        String html = shadowOf((WebView) features.findViewById(R.id.help_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("车辆体检"));
    }

    @Test
    public void anOlderAppOffersTheUpdateDownloadsItWithProgressAndHandsItToTheInstaller() throws Exception {
        // Edits the installed package's record so that the app reports an older version code than
        // the server does.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 99; // fewer digits than the server's 153
        // The archive below gets this same signature array, so a comparison between the installed
        // and downloaded signatures matches.
        installed.signatures = new Signature[]{new Signature("3082a1b2")};
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its Download folder
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app.getPackageName() + ".apk");
        apk.getParentFile().mkdirs();
        // External storage is rooted two levels above the apk's folder, which makes that folder
        // the public Download directory.
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath());
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = installed.signatures;
        // Reading the downloaded file's package info now yields the app's own package name and
        // signatures.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        final MainActivity main = AppTestSupport.startLoggedIn();
        // The update dialog opens by itself after login and is found by its fragment tag.
        assertTrue(AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DownloadDialog") != null));
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DownloadDialog")).getView();
        assertEquals("Version 1.4.7", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        dialog.findViewById(R.id.bt_update).performClick();
        // The dialog closes once the download ends, so the file is complete before the checks
        // below run.
        assertTrue(AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DownloadDialog") == null));

        byte[] served = Files.readAllBytes(new File("stubs/server/files/com.fennovel.connectedRide.apk").toPath());
        // Byte-for-byte equality with the served file shows that nothing was lost or added.
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.download_progress);
        // The bar counts bytes, not percent: its maximum and its final progress both equal the
        // file length.
        assertEquals(served.length, progress.getMax());
        assertEquals(served.length, progress.getProgress());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.load_percent)).getText().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(install.getAction())) install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is offered through a content provider authority rather than a plain file
        // path.
        assertEquals("com.fennovel.connectedRide.provider", install.getData().getAuthority());
    }

    @Test
    public void theSameVersionSaysItIsUpToDate() throws Exception {
        final MainActivity main = AppTestSupport.startLoggedIn();
        AppTestSupport.settle();
        // With equal versions, no update dialog appears on login.
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("DownloadDialog"));
        AboutActivity about = openAbout();
        about.findViewById(R.id.setting_about_layout).performClick();
        // The manual check from About answers with a toast, and settle then confirms that no
        // dialog follows it.
        assertTrue(AppTestSupport.waitFor(() -> "暂无新版本可用!".equals(ShadowToast.getTextOfLatestToast())));
        AppTestSupport.settle();
        assertEquals("暂无新版本可用!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, about.getSupportFragmentManager().findFragmentByTag("DownloadDialog"));
    }

    /** The alarm types' switches as the list shows them. */
    private static boolean[] switches(AlarmReceiveSettingActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.common_listview)).getRefreshableView();
        shadowOf(list).populateItems();
        // The adapter also counts header and footer views, so they are subtracted to get the
        // number of alarm types.
        boolean[] on = new boolean[list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()];
        // populateItems above laid out every row, which getChildAt needs.
        for (int i = 0; i < on.length; i++) on[i] = row(list, i).isChecked();
        return on;
    }

    private static CheckBox row(ListView list, int i) {
        // getChildAt counts headers as well, hence the offset.
        return (CheckBox) list.getChildAt(list.getHeaderViewsCount() + i).findViewById(R.id.alarm_receive_setting_item_cb);
    }

    @Test
    public void chooseWhichAlarmTypesArePushedAllAndEach() throws Exception {
        MainActivity main = AppTestSupport.startLoggedIn();
        AppTestSupport.settle();
        main.findViewById(R.id.tvSetting).performClick();
        VehicleSettingActivity settings = AppTestSupport.launch(next());
        settings.findViewById(R.id.llAlarm).performClick();
        final AlarmReceiveSettingActivity screen = AppTestSupport.launch(next());
        AppTestSupport.settle();
        // Looked up on the whole screen, this id finds the all-types switch, while row() finds the
        // same id inside each list row.
        CheckBox all = (CheckBox) screen.findViewById(R.id.alarm_receive_setting_item_cb);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alarm_receive_setting_layout).getVisibility());
        boolean[] on = switches(screen);
        assertEquals(7, on.length);
        assertTrue(all.isChecked());

        all.performClick(); // all off
        AppTestSupport.settle();
        assertFalse(all.isChecked());
        // Turning the master switch off clears all seven types.
        assertArrayEquals(new boolean[7], switches(screen));

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.common_listview)).getRefreshableView();
        row(list, 2).performClick(); // the third type on
        AppTestSupport.settle();
        boolean[] third = new boolean[7];
        third[2] = true;
        assertArrayEquals(third, switches(screen));
        // One type switched on is enough to show the master switch checked again.
        assertTrue(all.isChecked());

        screen.finish(); // the server kept it: a new visit shows the same
        settings.findViewById(R.id.llAlarm).performClick();
        AlarmReceiveSettingActivity again = AppTestSupport.launch(next());
        AppTestSupport.settle();
        // The reopened screen loads the same pattern, with only the third type on.
        assertArrayEquals(third, switches(again));
    }

    @Test
    public void sendAnOpinionAndSeeItAccepted() throws Exception {
        AppTestSupport.startLoggedIn();
        OpinionActivity opinion = AppTestSupport.launch(OpinionActivity.class); // nothing in the app starts it
        opinion.findViewById(R.id.bt_submit).performClick();
        // Submitting with no category ticked is refused with a toast.
        assertEquals(opinion.getString(R.string.opinion_not_less_one), ShadowToast.getTextOfLatestToast());
        ((CheckBox) opinion.findViewById(R.id.user_opinion_list_item_track)).setChecked(true);
        ((CheckBox) opinion.findViewById(R.id.user_opinion_list_item_3)).setChecked(true);
        type(opinion, R.id.user_option_content, "轨迹回放偶尔卡顿");
        type(opinion, R.id.user_option_contacts, "张三");
        type(opinion, R.id.user_option_phone, AppTestSupport.ACCOUNT);
        opinion.findViewById(R.id.bt_submit).performClick();
        AppTestSupport.settle();
        assertEquals(opinion.getString(R.string.opinion_fed_back_success), ShadowToast.getTextOfLatestToast());
        // A successful submit closes the screen.
        assertTrue(opinion.isFinishing());
    }

    @Test
    public void shareATracksLinkThroughTheShareDialogToWechatOrCopyIt() throws Exception {
        MainActivity main = AppTestSupport.startLoggedIn();
        main.getSharedPreferences("web_map_shared", android.content.Context.MODE_PRIVATE).edit().putBoolean("is_show_web_map", true).commit(); // nothing in the app turns the web map on
        ((RadioButton) main.findViewById(R.id.main_rb_list)).performClick();
        AppTestSupport.settle();
        ListItemFragmentAll all = null;
        // The list fragment is picked by type from all attached fragments.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListItemFragmentAll) all = (ListItemFragmentAll) f;
        }
        // Builds the first device's row directly from the fragment's adapter and clicks its track
        // button.
        all.mAdapter.getChildView(0, 0, false, null, null).findViewById(R.id.device_list_item_track).performClick();
        // find skips any other screens started on the way to the track page.
        DeviceTrackWebActivity track = AppTestSupport.launch(find(DeviceTrackWebActivity.class));
        for (int i = 0; i < 2; i++) { // WeChat, then copy
            track.findViewById(R.id.device_track_share_layout).performClick();
            AppTestSupport.settle();
            View popup = shadowOf(app).getLatestPopupWindow().getContentView();
            ((CheckBox) popup.findViewById(R.id.checkbox)).setChecked(true);
            popup.findViewById(R.id.share_confirm).performClick();
            android.widget.GridView platforms = (android.widget.GridView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_gridView);
            shadowOf(platforms).populateItems();
            // Grid positions 0 and 5 are the two platforms covered, matching the toasts asserted
            // below.
            platforms.performItemClick(null, i == 0 ? 0 : 5, 0);
            AppTestSupport.settle();
            assertEquals(app.getString(i == 0 ? R.string.wechat_share_succ : R.string.copy_succ), ShadowToast.getTextOfLatestToast());
        }
        // The copy round left the shared text on the clipboard: the position label followed by a
        // link that carries a ciphertext parameter.
        String copied = ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith(app.getString(R.string.my_position)) && copied.contains("track?ciphertext="));
    }

    @Test
    public void theFirstRunShowsTheGuidesPagesThenTheLoginScreen() throws Exception {
        AppTestSupport.launch(SplashActivity.class);
        // Lets the splash screen move on before the test looks for the guide intent.
        AppTestSupport.settle();
        GuideActivity guide = AppTestSupport.launch(find(GuideActivity.class));
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager_guide);
        // There are four guide pages, each with its own dot.
        assertEquals(4, pages.getAdapter().getCount());
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.lin_viewgroup);
        assertEquals(4, dots.getChildCount());
        // Walks through pages 1 to 3 one at a time; on the last page the dots are hidden.
        for (int page = 1; page < 4; page++) {
            pages.setCurrentItem(page);
            AppTestSupport.settle();
        }
        assertEquals(View.INVISIBLE, dots.getVisibility());
        guide.findViewById(R.id.into_main_activity).performClick();
        assertTrue(started(LoginActivity.class));
        assertTrue(guide.isFinishing());
        // Leaving the guide clears the just-installed flag, which is why the next splash goes
        // straight to login.
        assertFalse(SharedPre.getInstance(app).getJustInstall());

        AppTestSupport.launch(SplashActivity.class); // the next start goes to the login screen at once
        AppTestSupport.settle();
        assertTrue(started(LoginActivity.class));
    }

    @Test
    public void theSplashAdsArePreDownloadedAndAPartlyDownloadedOneResumes() throws Exception {
        // The ad file URLs point at the files folder of the host given by the api.host system
        // property.
        String files = System.getProperty("api.host") + "files/";
        ADbean picture = new ADbean();
        picture.setPics(files + "sample.png");
        ADbean video = new ADbean();
        video.setVideoUrl(files + "sample.wav");
        ADListBean ads = new ADListBean();
        ads.setAdList(Arrays.asList(picture, video));
        File dir = new File(SplashActivity.adPath);
        dir.mkdirs();
        byte[] wav = Files.readAllBytes(new File("stubs/server/files/sample.wav").toPath());
        // The partial file is named after the target plus ".temp" and holds the first 1000 bytes
        // of the source.
        Files.write(new File(dir, "sample.wav.temp").toPath(), Arrays.copyOf(wav, 1000)); // an earlier start stopped here

        Intent intent = new Intent(app, AdDownloadService.class); // nothing in the app starts the service
        intent.putExtra("ADListBean", ads);
        intent.putExtra("parentPath", SplashActivity.adPath);
        // Creates the service and delivers one start command with no flags and start id 1.
        Robolectric.buildService(AdDownloadService.class, intent).create().startCommand(0, 1);
        final File png = new File(dir, "sample.png");
        final File done = new File(dir, "sample.wav");
        // Polls because both files appear only after startCommand has returned.
        assertTrue(AppTestSupport.waitFor(() -> png.exists() && done.exists()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/sample.png").toPath()), Files.readAllBytes(png.toPath()));
        // The finished file must equal the whole source, not just the part that was already on
        // disk.
        assertArrayEquals(wav, Files.readAllBytes(done.toPath()));
    }

    @Test
    public void registerAndResetRefuseAKnownOrUnknownPhoneWeakPasswordsAndAWrongCode() throws Exception {
        ForgotPassWordStepOneActivity screen = openCodeScreen(R.id.viewRegist);
        type(screen, R.id.mAccountEdit, AppTestSupport.ACCOUNT);
        screen.findViewById(R.id.mBtnGetCode).performClick();
        AppTestSupport.settle();
        // A phone number that is already registered gets an error toast instead of a code.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.mBtnGetCode).isEnabled()); // the countdown stopped

        askCode(screen, "13900139000");
        ((CheckBox) screen.findViewById(R.id.mAgreementCB)).setChecked(true);
        // The rejected passwords are digits only, five characters, and seventeen characters; each
        // gets the same hint.
        for (String weak : new String[]{"12345678", "ab123", "abcdefgh12345678x"}) {
            type(screen, R.id.etPassWord, weak);
            type(screen, R.id.etPassWordAgain, weak);
            screen.findViewById(R.id.btNext).performClick();
            // The password is passed as the assertion message, so a failure names which one got
            // through.
            assertEquals(weak, screen.getString(R.string.password_hint1), ShadowToast.getTextOfLatestToast());
        }
        // Now only the code is wrong, alongside a valid matching password and a ticked agreement,
        // so the error can come from the code alone.
        type(screen, R.id.mValidCodeEdit, "654321");
        type(screen, R.id.etPassWord, "abc12345");
        type(screen, R.id.etPassWordAgain, "abc12345");
        screen.findViewById(R.id.btNext).performClick();
        AppTestSupport.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // No main screen starts when the code is refused.
        assertFalse(started(MainActivity.class));

        ForgotPassWordStepOneActivity reset = openCodeScreen(R.id.user_forget_password);
        type(reset, R.id.mAccountEdit, "13900139000");
        reset.findViewById(R.id.mBtnGetCode).performClick();
        AppTestSupport.settle();
        // The reset path refuses a phone number that is not registered, which mirrors the register
        // check above.
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
    }
}
