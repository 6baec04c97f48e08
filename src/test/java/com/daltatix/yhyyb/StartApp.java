/*
 * Plays the activity manager's part of a launch under Robolectric. start passes each started
 * intent to open, which moves activities on the static STACK through pause, resume and stop. When
 * no start is pending, start calls reap, which destroys finished activities and resumes the new
 * top. The static state lasts across calls in one test and is cleared when the Application
 * changes. The test method prints the top activity's visible views and tries to save a picture of
 * it.
 */
package com.daltatix.yhyyb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The start command: the phone's part of a launcher tap, with Robolectric as the phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** The task's activities, bottom to top. */
    public static final List<ActivityController<? extends Activity>> STACK = new ArrayList<>();
    /**
     * Stopped activities: reap restarts them before resuming and does not stop them again when
     * they finish.
     */
    static final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /**
     * Null while the old top is paused and no new one is chosen yet, or when the task is empty.
     */
    static ActivityController<? extends Activity> resumed;
    /**
     * Robolectric makes a new Application for each test, so a different one means the state
     * belongs to an earlier test.
     */
    static Application owner;

    /** The launcher's intent for this app. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the activity of the intent, then each one the app starts, as the activity manager would, until nothing more happens. */
    public static Activity start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            STACK.clear();
            stopped.clear();
            resumed = null;
            owner = app;
        }
        // Stops after five quiet rounds in a row, and each quiet round moves the clock on one
        // second. A start delayed up to about five seconds after the last one is therefore still
        // followed. The intent check keeps the loop going when a start turns up in the fifth
        // round.
        for (int quiet = 0; quiet < 5 || intent != null; ) {
            if (intent != null) {
                quiet = 0;
                open(app, intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                // Destroys activities that finished without starting another, so the one below
                // resumes before time moves on.
                reap();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                quiet++;
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        return resumed == null ? null : resumed.get();
    }

    /** The next activity comes on top: the one below pauses, the new one (or a single-task one, with a new intent) resumes, the one below stops. */
    static void open(Application app, Intent intent) throws Exception {
        boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        boolean singleTask = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        ActivityController<? extends Activity> found = null;
        // With CLEAR_TASK every activity finishes. Otherwise the lowest instance of a single-task
        // class is kept and each one above it finishes: [Home, A, B] with Home single-task
        // finishes A and B. They stay on STACK until reap.
        for (ActivityController<? extends Activity> c : STACK) {
            if (clear || found != null) c.get().finish();
            else if (singleTask && c.get().getClass() == cls) found = c;
        }
        ActivityController<? extends Activity> last = resumed;
        if (last != null) last.pause();
        resumed = null;
        if (found != null) {
            found.newIntent(intent);
            // A reused activity that was on top was just paused and must resume again; one lower
            // down stays stopped until reap resumes it.
            if (found == last) resumed = found.resume();
        } else {
            STACK.add(resumed = Robolectric.buildActivity(cls, intent).setup());
        }
        // Recorded so that reap neither stops it twice nor resumes it without a restart.
        if (last != null && last != resumed) stopped.add(last.stop());
    }

    /** Finished activities stop and are destroyed; the one then on top resumes. */
    static void reap() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(STACK)) {
            if (!c.get().isFinishing()) continue;
            STACK.remove(c);
            if (c == resumed) {
                c.pause();
                resumed = null;
            }
            // Stops only what open has not already stopped; remove also drops it from the set.
            if (!stopped.remove(c)) c.stop();
            c.destroy();
        }
        if (resumed == null && !STACK.isEmpty()) {
            resumed = STACK.get(STACK.size() - 1);
            if (stopped.remove(resumed)) resumed.restart();
            resumed.resume();
        }
    }

    @Test
    public void start() throws Exception {
        Activity top = start(launcherIntent());
        System.out.println("Top activity: " + (top == null ? "none" : top.getClass().getName()));
        if (top == null) return;
        View root = top.getWindow().getDecorView();
        print(root, "");
        try {
            // createBitmap throws on a zero width or height. The catch turns this, or a failed
            // write such as a missing target folder, into a printed line, so the test passes
            // anyway.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved: target/start-screen.png");
        } catch (Throwable e) {
            System.out.println("No screen picture: " + e);
        }
    }

    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + name(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return String.valueOf(v.getId());
        }
    }
}
