package com.quamenex.liveweather;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import weatherapi.WeatherApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric, the app's host here, starts MainActivity as Android does, then
 * plays the steps of -Dsteps (split by ";") as a user would and prints what the screen shows after
 * each. Steps: "search TEXT", "tap N" (a search result), "update", "manage", "manage N" (tap a row),
 * "add", "back", "swipe N", "reopen" (a new MainActivity over the saved data).
 * Without -Dhttp.proxyHost it starts the weather API stand-in itself and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (System.getProperty("http.proxyHost") == null) {
            WeatherApiServer api = new WeatherApiServer(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(api.getPort()));
        }
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        print("start", app.get());
        // An empty or missing -Dsteps gives one empty step, which the default case skips.
        for (String step : System.getProperty("steps", "").split(";")) {
            // The limit of 2 keeps the rest whole, so "search New York" searches "New York"; a
            // step that needs N but has none throws.
            String[] words = step.trim().split(" ", 2);
            // Read anew each step, since "reopen" replaces the controller.
            MainActivity activity = app.get();
            switch (words[0]) {
                case "search":
                    ((TextView) activity.findViewById(R.id.idEditCity)).setText(words[1]);
                    activity.findViewById(R.id.idButtonSearch).performClick();
                    break;
                // Positions count from 0; no row view and id 0 are passed.
                case "tap":
                    ((ListView) activity.findViewById(R.id.idListResult)).performItemClick(null, Integer.parseInt(words[1]), 0);
                    break;
                case "update":
                    activity.findViewById(R.id.idbuttonupdatecity).performClick();
                    break;
                case "manage":
                    if (words.length == 1)
                        activity.findViewById(R.id.idbuttonmanagercity).performClick();
                    else
                        ((ListView) activity.findViewById(R.id.idManagerListCity)).performItemClick(null, Integer.parseInt(words[1]), 0);
                    break;
                case "add":
                    activity.findViewById(R.id.idbuttonaddcity).performClick();
                    break;
                case "back":
                    activity.onBackPressed();
                    break;
                // false jumps to the page at once instead of scrolling to it.
                case "swipe":
                    ((ViewPager) activity.findViewById(R.id.idPager)).setCurrentItem(Integer.parseInt(words[1]), false);
                    break;
                case "reopen":
                    // The old activity goes through pause, stop and destroy before the new one is
                    // built, as on a restart.
                    app.pause().stop().destroy();
                    app = Robolectric.buildActivity(MainActivity.class).setup();
                    break;
                default:
                    // Unknown or empty steps skip the wait and print nothing.
                    continue;
            }
            awaitAnswers();
            print(step.trim(), app.get());
        }
    }

    /** Lets Volley's answers reach the main thread until the progress dialog closes, 10 s at most. */
    static void awaitAnswers() throws InterruptedException {
        // After 10 s it returns even with the dialog still up; nothing fails.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Runs the main-thread tasks queued so far, where Volley delivers its answers.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // No dialog, or the latest one closed, ends the wait; steps that open none return
            // after one pass.
            if (dialog == null || !dialog.isShowing())
                break;
            // Gives Volley's network threads time to answer before the next pass.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void print(String step, MainActivity activity) {
        StringBuilder screen = new StringBuilder("== " + step + "\n");
        describe(activity.getWindow().getDecorView(), "", screen);
        System.out.println(screen);
    }

    /** Shown texts, one view a line; of the pager only the page in view. */
    private static void describe(View view, String indent, StringBuilder screen) {
        // GONE and INVISIBLE views are left out with all their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            screen.append(indent).append(((TextView) view).getText().toString().trim()).append('\n');
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            // getCurrentItem counts from 0, so the first page prints as "[page 1 of N]"; without
            // an adapter N is 0.
            screen.append(indent).append("[page ").append(pager.getCurrentItem() + 1).append(" of ")
                    .append(pager.getAdapter() == null ? 0 : pager.getAdapter().getCount()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The pager keeps pages beside the current one as children too; only the one in view
            // is printed.
            View shown = view instanceof ViewPager ? shownPage((ViewPager) view) : null;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (!(view instanceof ViewPager) || child == shown)
                    describe(child, indent + " ", screen);
            }
        }
    }

    /**
     * The pager's page in view: the one whose left edge stands where the pager has scrolled to,
     * once a second has passed for its scroll to settle (nothing draws here to drive the frames).
     */
    static View shownPage(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first call moves to where the scroll ends, the second lets the pager finish it.
        pager.computeScroll();
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        }
        // With no child at the scrolled-to edge, as with no pages, none of the pager's children
        // print.
        return null;
    }
}
