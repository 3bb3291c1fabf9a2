package com.fennovel.app;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.fennovel.app.common.C;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.ImageCode;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.modules.user.SystemNoticeActivity;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.yunche.fragment.ServiceNewFragment;
import com.fennovel.app.yunche.fragment.YunBaoFragment;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.device.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the login screen and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.begin();
    }

    @After
    public void tearDown() {
        AppTestSupport.end();
    }

    private List<String> startedScreens() {
        List<String> names = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null) names.add(i.getComponent().getClassName().replace("com.fennovel.app", ""));
        }
        return names;
    }

    @Test
    public void startWithoutSavedLoginShowsTheLoginScreenAndTheServerNotice() throws Exception {
        SharedPre.getInstance(app).saveJustInstall(false); // not the first run: no guide
        SplashActivity splash = AppTestSupport.launch(SplashActivity.class);
        AppTestSupport.settle();
        Intent notice = null;
        List<String> names = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() == null) continue;
            names.add(i.getComponent().getClassName().replace("com.fennovel.app", ""));
            if (i.getComponent().getClassName().equals(SystemNoticeActivity.class.getName())) notice = i;
        }
        assertTrue(splash.isFinishing());
        assertTrue(names.toString(), names.contains(".modules.user.LoginActivity"));
        assertTrue(notice.getStringExtra("top_title").startsWith("系统维护通知"));
    }

    @Test
    public void startWithSavedLoginGoesToTheMainScreen() throws Exception {
        SharedPre sp = SharedPre.getInstance(app);
        sp.putBoolean("login_state", true);
        sp.saveAccount(AppTestSupport.ACCOUNT);
        sp.saveUserPswd(AppTestSupport.PASSWORD);
        AppTestSupport.launch(SplashActivity.class);
        AppTestSupport.settle();
        List<String> names = startedScreens();
        assertTrue(names.toString(), names.contains(".MainActivity"));
        assertFalse(names.contains(".modules.user.LoginActivity"));
    }

    @Test
    public void loginWithTheRightPasswordOpensTheMainScreenAndSavesTheLogin() throws Exception {
        LoginActivity login = AppTestSupport.launch(LoginActivity.class);
        AppTestSupport.login(login, AppTestSupport.ACCOUNT, AppTestSupport.PASSWORD);
        assertTrue(startedScreens().contains(".MainActivity"));
        SharedPre sp = SharedPre.getInstance(app);
        assertTrue(sp.getBoolean("login_state"));
        assertEquals(AppTestSupport.ACCOUNT, sp.getAccount());
        assertFalse(sp.getToken().isEmpty());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyAccountTheScreensCheck() throws Exception {
        LoginActivity login = AppTestSupport.launch(LoginActivity.class);
        AppTestSupport.login(login, AppTestSupport.ACCOUNT, "654321");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(startedScreens().contains(".MainActivity"));

        AppTestSupport.login(login, "", "654321");
        assertEquals(login.getString(R.string.please_input_phone), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theCaptchaShowsAfterThreeWrongPasswordsAndRefreshesOnATap() throws Exception {
        LoginActivity login = AppTestSupport.launch(LoginActivity.class);
        assertEquals(View.GONE, login.findViewById(R.id.viewImageCode).getVisibility());
        for (int i = 0; i < 3; i++) {
            AppTestSupport.login(login, AppTestSupport.ACCOUNT, "654321");
        }
        assertEquals(View.VISIBLE, login.findViewById(R.id.viewImageCode).getVisibility());
        List<EventBusModel> replies = new ArrayList<>();
        AppTestSupport.Replies listener = new AppTestSupport.Replies("GetloginValidCode", replies);
        EventBus.getDefault().register(listener);
        try {
            login.findViewById(R.id.ivImageCode).performClick();
            assertTrue(AppTestSupport.waitFor(() -> !replies.isEmpty()));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertTrue(((ImageCode) replies.get(0).getData().getData()).getSrcImage().contains("/captcha?account=" + AppTestSupport.ACCOUNT));
    }

    @Test
    public void theFourTabsSwitchTheMainScreensFragments() throws Exception {
        MainActivity main = AppTestSupport.startLoggedIn();
        AppTestSupport.settle();
        int[] tabs = {R.id.main_rb_list, R.id.main_rb_alarm, R.id.main_rb_me, R.id.main_rb_home};
        Class<?>[] fragments = {ServiceNewFragment.class, YunBaoFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            AppTestSupport.settle();
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (Arrays.asList(fragments).contains(f.getClass())) {
                    assertEquals(f.getClass().getSimpleName(), f.getClass() == fragments[i], !f.isHidden());
                }
            }
        }
    }

    @Test
    public void anExpiredSessionLogsInAgainAndRepeatsTheRequest() throws Exception {
        expiredSessionLogsInAgain(AppTestSupport.ACCOUNT, "868120145233001");
    }

    @Test
    public void anExpiredSessionLogsInAgainWithAnAccountWhoseCipherHoldsAPlus() throws Exception {
        expiredSessionLogsInAgain("13700137000", "868120145234001");
    }

    private void expiredSessionLogsInAgain(String account, String imei) throws Exception {
        // logged in, without the main screen's own polling requests in flight
        AppTestSupport.login(AppTestSupport.launch(LoginActivity.class), account, AppTestSupport.PASSWORD);
        SharedPre sp = SharedPre.getInstance(app);
        String oldToken = sp.getToken();
        AppTestSupport.begin(); // the server forgets every session: the saved token has expired
        sp = SharedPre.getInstance(app);
        final List<EventBusModel> replies = new ArrayList<>();
        AppTestSupport.Replies listener = new AppTestSupport.Replies("GetMileage", replies);
        EventBus.getDefault().register(listener);
        try {
            ServiceProcessProxy.getInstance().Method("GetMileage", imei);
            assertTrue(AppTestSupport.waitFor(() -> !replies.isEmpty()));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertEquals(0, replies.get(0).getCode());
        assertNotEquals(oldToken, sp.getToken());
    }

    @Test
    public void theAppRunsUnderItsApplicationIdAndABackPressOnTheMainScreenOffersTheRateWindow() throws Exception {
        assertEquals(BuildConfig.APPLICATION_ID, app.getPackageName());
        assertEquals("com.fennovel.app", R.class.getPackage().getName());
        MainActivity main = AppTestSupport.startLoggedIn();
        AppTestSupport.settle();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View rate = shadowOf(app).getLatestPopupWindow().getContentView();
        rate.findViewById(R.id.tv_good).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        while (market.getData() == null) market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.fennovel.connectedRide", market.getDataString());
        assertFalse(main.isFinishing());
    }
}
