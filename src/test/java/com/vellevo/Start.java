package com.vellevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.vellevo.http.MyConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, with Robolectric as its host:
 *   mvn -q test -Dtest=Start [-Dlaunch=com.brasanix.SplashActivity]
 * starts the backend stand-in on 127.0.0.1, points the app's settings at it, launches the launcher
 * activity as Android would, and prints what the screen shows (target/screenshots/start.png too).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    private static BackendServer backend;

    /** Starts the backend stand-in once (on -Dbackend.host, default 127.0.0.1) and points the app's backend settings at it. */
    public static BackendServer backend() {
        String host = System.getProperty("backend.host", "127.0.0.1");
        if (backend == null) {
            backend = BackendServer.start(host);
        }
        MyConfig.setServer("http://" + host);
        com.brasanix.AppConstants.serverUrl = "http://" + host + ":" + BackendServer.PORT_DIALER;
        com.brasanix.AppConstants.phoneQueryUrl = com.brasanix.AppConstants.serverUrl + "/location/PhoneNumberQuery.dat";
        return backend;
    }

    /** Launches the activity as the launcher would: the app's own MAIN/LAUNCHER entry unless one is named. */
    public static Activity launch(String className) throws Exception {
        backend();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (className == null || className.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            for (ResolveInfo info : found) {
                // two launcher entries: the app's own (com.vellevo) and the dialer's
                if (className == null || className.isEmpty() || info.activityInfo.name.startsWith(pkg + ".")) {
                    className = info.activityInfo.name;
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, className);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(1500);
        return activity;
    }

    /** Opens the screen that the activity started last (as Android would), or returns null. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(1000);
        return activity;
    }

    /** Taps the view with that id and lets the app answer. */
    public static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle(1000);
    }

    /** Lets worker threads answer and runs what they posted to the main thread. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews (buttons and edits too), in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch(System.getProperty("launch"));
        Activity shown = activity;
        Activity following;
        // a splash screen that hands on to the next screen and finishes: show that one
        while (shown.isFinishing() && (following = next(shown)) != null) {
            shown = following;
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("== " + shown.getClass().getName() + " shows:");
        for (String text : visibleTexts(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }
}
