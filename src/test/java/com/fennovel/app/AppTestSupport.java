/*
 * Holds the state Robolectric tests share across a JVM and within each test. startServer runs the
 * tracking server once and publishes its URLs as system properties. begin resets the server and
 * the app's static singletons before each test. launch records every activity controller in
 * RUNNING; settle and waitFor run the main looper in 50 ms steps and destroy activities that have
 * finished, and end destroys the rest. The expected order is startServer, then begin, launch and
 * settle for each test, then end.
 */
package com.fennovel.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fennovel.app.common.C;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.server.TrackingServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the start and the tests: the server stand-in on loopback, and running the app's looper. */
public final class AppTestSupport {
    /**
     * The credentials startLoggedIn types on the login screen; tests reuse the password where a
     * screen asks for one.
     */
    public static final String ACCOUNT = "13800138000";
    public static final String PASSWORD = "123456";

    private AppTestSupport() {
    }

    /** Starts the tracking-server stand-in once per JVM and points the app's hosts at it. */
    public static synchronized void startServer() throws Exception {
        // An unset api.host marks that no server is running in this JVM yet. The method is
        // synchronized so two concurrent callers cannot start two servers.
        if (System.getProperty("api.host") == null) {
            // Port 0 lets the OS choose a free port; the port actually used is read back through
            // port() below.
            TrackingServer server = TrackingServer.start(0);
            String host = "http://127.0.0.1:" + server.port() + "/";
            // The server object goes into Properties with put, since it is not a string, so begin
            // can find it from any sandbox of this JVM.
            System.getProperties().put("tracking.server", server);
            System.setProperty("api.host", host);
            System.setProperty("notice.url", host + "download/notice?action=GET");
            System.setProperty("upload.host", "127.0.0.1:" + server.port());
            System.setProperty("update.path", host);
            System.setProperty("version.url", host + "getVersion");
            System.setProperty("img.host", host + "files/");
            System.setProperty("privacy.url", host + "static/privacyPolicy.html");
        }
    }

    /**
     * Before each test: the server stand-in back at its data file (it may have been loaded by
     * another sandbox), no cached preferences or download manager of an earlier test's
     * application (the manager binds its service through the application that made it),
     * permissions granted.
     */
    public static void begin() throws Exception {
        // Requires startServer to have run in this JVM. reset is called by reflection because the
        // stored object's class may come from another sandbox's class loader, where a cast to
        // TrackingServer would fail.
        Object server = System.getProperties().get("tracking.server");
        server.getClass().getMethod("reset").invoke(server);
        // These static fields are found by name, so renaming one in the app makes this throw
        // NoSuchFieldException. Nulling them makes the next use rebuild each singleton for the
        // current test's application.
        Field[] cached = {SharedPre.class.getDeclaredField("share"), SharedPre.class.getDeclaredField("mSharedPre"),
                com.melsanor.tdownload.DownloadManagerImpl.class.getDeclaredField("instance"),
                com.melsanor.tdownload.D.class.getDeclaredField("downloadManager")};
        for (Field field : cached) {
            field.setAccessible(true);
            // The null target works only because every listed field is static.
            field.set(null, null);
        }
        grantPermissions();
    }

    /** After each test: destroys its activities, so that none stays subscribed to the event bus. */
    public static void end() {
        // Controllers that destroyFinished already destroyed were removed from RUNNING, so no
        // activity is destroyed twice.
        for (ActivityController<? extends Activity> controller : RUNNING) {
            controller.pause().stop().destroy();
        }
        RUNNING.clear();
    }

    /** Logs in through the login screen, as a user does, and returns the main screen it opens. */
    public static MainActivity startLoggedIn() throws Exception {
        // Granted before the login screen is created, so it finds its permissions already held.
        grantPermissions();
        login(launch(LoginActivity.class), ACCOUNT, PASSWORD);
        // The login screen's permission request has no component and is skipped by next(). The
        // launched activity is cast to MainActivity, so if the login led anywhere else this throws
        // ClassCastException.
        return launch(next()); // past the permission request of the login screen
    }

    /** The next screen started (permission requests skipped), or null. */
    public static Intent next() {
        // Intents without a component are consumed while skipping, so they are lost to any later
        // caller.
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
             i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    public static void grantPermissions() {
        // Grants these permissions to the test's application; begin repeats this for each test's
        // new application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Controllers in the order they were launched; only destroyFinished and end remove entries.
     */
    private static final List<ActivityController<? extends Activity>> RUNNING = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so the intent must name a
        // component; next() only returns intents that do.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        RUNNING.add(controller);
        return controller.get();
    }

    /** As Android does, destroys the activities that have finished. */
    private static void destroyFinished() {
        // Removal goes through the iterator so the list can shrink while it is walked without a
        // ConcurrentModificationException.
        for (Iterator<ActivityController<? extends Activity>> it = RUNNING.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                it.remove();
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> type) throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Runs the main looper while replies from the server arrive, for about a second. */
    public static void settle() throws InterruptedException {
        // Twenty passes of idle plus a 50 ms sleep make about one second. The sleeps let server
        // replies arrive on other threads, and the next idle runs what they posted; the final idle
        // runs whatever came in during the last sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            destroyFinished();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most); returns whether it did. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 passes of 50 ms, about 10 s. The condition is checked after each idle. A
        // timeout returns false rather than throwing, so callers that ignore the result only fail
        // later.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            destroyFinished();
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Types the account and password on the login screen, keeps "remember", taps the login button. */
    public static void login(Activity loginScreen, String account, String password) throws Exception {
        ((EditText) loginScreen.findViewById(R.id.user_login_account)).setText(account);
        ((EditText) loginScreen.findViewById(R.id.user_personal_phone)).setText(password);
        ((CheckBox) loginScreen.findViewById(R.id.password_save_mark)).setChecked(true);
        // Settling after the tap lets the login reply be handled before the caller looks at the
        // next started screen.
        loginScreen.findViewById(R.id.user_button_login).performClick();
        settle();
    }

    /** Collects the success replies of one API from the event bus, as a screen receives them. */
    public static class Replies {
        /**
         * The API name whose success flag selects the events to keep.
         */
        private final String api;
        /**
         * Owned by the caller, which waits on it filling up.
         */
        private final List<EventBusModel> replies;

        public Replies(String api, List<EventBusModel> replies) {
            this.api = api;
            this.replies = replies;
        }

        /**
         * The event bus finds this handler by its method name and calls it on the main thread.
         * Events with another flag, failure replies included, are ignored, so a caller waiting on
         * a failed request only sees its wait time out.
         */
        public void onEventMainThread(EventBusModel event) {
            if (event.flag.equals(C.message.getSuccessFlag(api))) replies.add(event);
        }
    }
}
