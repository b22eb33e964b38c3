/*
 * Walks the app from its manifest launch intent through each activity that the previous screen
 * started, then prints the final screen's class, title and visible text. Each hop builds the
 * activity with Robolectric and drains the shadow application's queue of started activities, which
 * is shared by all of them. Only the last intent in that queue is followed. print then walks the
 * content view depth-first.
 */
package net.obmetra.zdravo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): sends the manifest's launcher intent as Android does, follows the
 * activities each screen starts and prints the screen reached. Not a test: surefire's default
 * includes skip it; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ShadowApplication shadowApp = shadowOf(app);
        Activity activity = null;
        // The loop stops after 10 hops, so two screens that keep starting each other still let it
        // end. It also stops once a screen starts nothing.
        for (int hops = 0; intent != null && hops < 10; hops++) {
            System.out.println("start " + intent.getComponent().getShortClassName());
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible, so any activity started
            // from those callbacks is already queued when the queue is read below.
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            // The last activity started comes out on top.
            for (Intent next; (next = shadowApp.getNextStartedActivity()) != null; ) intent = next;
        }
        System.out.println("screen: " + activity.getClass().getName());
        // Reads the action bar title when the screen has an action bar, and the window title
        // otherwise.
        CharSequence title = activity.getActionBar() != null
                ? activity.getActionBar().getTitle() : activity.getTitle();
        System.out.println("title: " + title);
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // isShown is false if the view or any ancestor is hidden, so a hidden view skips its whole
        // subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each run of whitespace, line breaks included, becomes one space, so "a\n  b" prints
            // as "a b".
            String text = ((TextView) view).getText().toString().replaceAll("\\s+", " ").trim();
            // Text longer than 160 characters prints as its first 160 characters plus "...".
            System.out.println("  " + (text.length() > 160 ? text.substring(0, 160) + "..." : text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
