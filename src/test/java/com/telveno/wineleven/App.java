/*
 * Test helper that launches the app through its launcher intent and follows each started activity
 * until a WinEleven appears. It also clicks dialog buttons with the looper idled and reports
 * whether the process was killed.
 */
package com.telveno.wineleven;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.telveno.game.ShadowWinEleven;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Starts the app from its launcher intent, as Android does, down to WinEleven. */
public class App {
    public static WinEleven start() {
        // Cleared first so callbacks recorded in an earlier test do not leak into this launch.
        ShadowWinEleven.calls.clear();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        int toasts = 0;
        // Stops at the first WinEleven. If the chain ends on another activity, the cast below
        // fails; with no launcher intent, null is returned.
        while (next != null && !(activity instanceof WinEleven)) {
            System.out.println("start " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            // Runs work the activity posted during setup, so its toasts and next started activity
            // are recorded before they are read.
            ShadowLooper.idleMainLooper();
            // Prints only toasts newer than the last count seen, so each one appears once in the
            // output.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return (WinEleven) activity;
    }

    public static void click(AlertDialog dialog, int button) {
        // Idling afterwards lets work the click posts to the main thread finish before the caller
        // asserts.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the app ended its process. */
    public static boolean quit() {
        // Util.quitGame kills this same pid; the shadow records the kill instead of ending the
        // test JVM.
        return ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class named by the intent's component; an unknown name becomes an
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
