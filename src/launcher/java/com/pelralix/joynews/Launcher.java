/*
 * Works by polling. Each pass builds the activity named by the latest started intent, turns its
 * visible view tree into text and prints that text when it differs from the last print. It then
 * lets real time and looper time pass before taking the next started intent. All state lives in
 * run's locals, and the quiet timer restarts on each printed change.
 */
package com.pelralix.joynews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, with Robolectric as the phone: it starts the manifest's launcher activity, lets it run
 * in real time, follows each activity that is started and prints each screen it reaches with its
 * visible texts. It ends when nothing has changed for ten seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * With a step of at least 100 ms, ten quiet seconds is at most about a hundred passes.
     */
    private static final long QUIET_MILLIS = 10000;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Starting empty makes the first screen always print, since describe always returns at
        // least its heading line.
        String shown = "";
        long changed = System.currentTimeMillis();
        while (System.currentTimeMillis() - changed < QUIET_MILLIS) {
            // From the second pass on, intent is null when nothing new was started, so the same
            // activity is described again; an intent with no component is passed over.
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(screen, intent).setup().get();
            }
            String screen = describe(activity);
            if (!screen.equals(shown)) {
                System.out.println(screen);
                shown = screen;
                changed = System.currentTimeMillis();
            }
            // The real sleep gives background threads time to work, and idleFor then moves the
            // main looper's clock 100 ms so posted and delayed tasks due by then run.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // The heading goes in front after the walk, so a screen reads "== MainActivity" followed
        // by its texts, each indented three spaces.
        texts.add(0, "== " + activity.getClass().getSimpleName());
        return String.join("\n", texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view cuts off its whole subtree, and the walk is depth first, so texts keep
        // layout order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add("   " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
