/*
 * Walks the app from its launcher intent through at most ten screens, taking after each screen the
 * next activity the application started. On each pass it launches that activity, runs the main
 * looper until server replies have arrived, prints the visible texts and saves a PNG. The guide
 * screen is paged through and left by its button. If a login property is given, the login screen
 * is filled in once. The server, permissions, launching and looper running all come from
 * AppTestSupport.
 */
package com.fennovel.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app from the manifest's launcher activity with the server stand-in,
 * follows every activity it starts, and shows each screen: its class, visible texts and a PNG in
 * target/start/. With -Dlogin=account:password it logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is started and its host properties set before any screen is launched, so the
        // first screen's requests already reach it.
        AppTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.grantPermissions();
        // The launch intent comes from the manifest's launcher activity; if there is none, the
        // loop below never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Expected as "account:password". The split stops at the first colon, so "a:b:c" gives
        // account "a" and password "b:c".
        String login = System.getProperty("login");
        File dir = new File("target/start");
        dir.mkdirs();
        // The ten-screen cap bounds a run in which screens keep starting each other; the loop also
        // ends as soon as no activity was started.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            // An intent without a component is only printed, not launched, yet it still uses up a
            // screen number, because continue runs screen++.
            if (intent.getComponent() == null) {
                System.out.println("== (to another app) " + intent);
                intent = shadowOf(app).getNextStartedActivity();
                continue;
            }
            Activity activity = AppTestSupport.launch(intent);
            AppTestSupport.settle();
            // The file name joins the screen number and class name, e.g. "3-LoginActivity.png".
            show(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            if (activity.getClass().getSimpleName().equals("GuideActivity")) { // the first run: past the guide's pages
                ((ViewPager) activity.findViewById(R.id.viewpager_guide)).setCurrentItem(3);
                AppTestSupport.settle();
                // The guide is moved to page index 3 before its into_main_activity button is
                // tapped; the activity that tap starts becomes the next screen.
                activity.findViewById(R.id.into_main_activity).performClick();
            }
            if (login != null && activity.getClass().getSimpleName().equals("LoginActivity")) {
                String[] parts = login.split(":", 2);
                AppTestSupport.login(activity, parts[0], parts[1]);
                // Cleared so the login happens only once, even if the login screen comes back
                // later in the run.
                login = null;
                // A second picture, under the same screen number with an "-after" suffix, shows
                // the login screen once the login has settled.
                show(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + "-after.png"));
            }
            // Only one queued intent is taken per pass; any others stay in the queue for the
            // passes that follow.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * Prints the activity's class name, marked when it is finishing, and the texts collected from
     * its window, then draws the decor view into an ARGB bitmap and writes it as a PNG.
     */
    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.print(texts);
        // Clamped to at least 1 because Bitmap.createBitmap throws on a zero width or height, for
        // example when a view was never laid out.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    /**
     * Depth-first walk. A view that is not VISIBLE ends the walk for its whole subtree, so a
     * visible child inside a hidden parent adds nothing. Empty texts are skipped.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
