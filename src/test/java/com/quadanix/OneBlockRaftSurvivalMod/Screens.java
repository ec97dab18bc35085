package com.quadanix.OneBlockRaftSurvivalMod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: start a screen with its extras, tap, wait for the worker thread, read what it opened. */
final class Screens {
    static final String GAME = "com.mojang.minecraftpe";

    private Screens() {
    }

    /** Starts a screen as the host does, with extras given as key, value, key, value... */
    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        idle();
    }

    /**
     * Presses back as Android handles it for a screen above another: finishAfterTransition(), then
     * the screen's finish(). Robolectric's own back finishes without calling the screen's finish().
     * Checks that the screen closed without opening another.
     */
    static void assertBackCloses(Activity screen) {
        screen.finishAfterTransition();
        idle();
        assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Checks that back showed the ad once and closed the screen without opening another. */
    static void assertBackShowsOneInterstitialThenCloses(Activity screen) {
        assertShowsOneInterstitial(() -> assertBackCloses(screen));
    }

    /** Taps a button that moves on behind the interstitial, and checks that the ad showed once. */
    static void tapThroughInterstitial(Activity screen, int viewId) {
        assertShowsOneInterstitial(() -> tap(screen, viewId));
    }

    private static void assertShowsOneInterstitial(Runnable action) {
        int shown = InterstitialAd.getShownCount();
        action.run();
        assertEquals("interstitials shown", shown + 1, InterstitialAd.getShownCount());
    }

    static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    /** Idles the main looper until the worker thread's posts show the text. */
    static void waitForText(Activity screen, int viewId, String expected) throws InterruptedException {
        for (int i = 0; i < 2000 && !expected.equals(text(screen, viewId)); i++) {
            Thread.sleep(2);
            idle();
        }
        assertEquals(expected, text(screen, viewId));
    }

    static int imageOf(Activity screen, int viewId) {
        return shadowOf(((ImageView) screen.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    static Intent nextScreen(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    /** Asserts that the intent opens the screen with these extras (key, value, ...). */
    static void assertOpens(Intent next, Class<?> screen, String... extras) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], next.getStringExtra(extras[i]));
        }
    }

    static void assertViews(Intent next, String uri) {
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(uri, next.getDataString());
    }

    /**
     * Taps start, checks the in-progress status, waits for the worker thread to reach 100 % with
     * the finished status and the next button, then taps it through the interstitial.
     */
    static void runProgress(Activity screen, int startId, int nextId, int percentId, int statusId,
                            int runningText, int finishedText) throws InterruptedException {
        // The worker's posts wait for the main looper, which the test thread idles.
        screen.findViewById(startId).performClick();
        assertEquals(screen.getString(runningText), text(screen, statusId));
        waitForText(screen, statusId, screen.getString(finishedText));
        assertEquals("100%", text(screen, percentId));
        assertEquals(View.VISIBLE, screen.findViewById(nextId).getVisibility());
        tapThroughInterstitial(screen, nextId);
    }

    /** The action-bar menu that AppCompat shows. */
    static Menu actionBarMenu(Activity screen) {
        idle();
        return ((Toolbar) screen.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    static void selectMenuItem(Activity screen, int itemId) {
        shadowOf(screen).clickMenuItem(itemId);
        idle();
    }

    /** Makes the game launchable, as when it is installed. */
    static void installGame() {
        addActivityFor(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME), GAME);
    }

    /** Lets the intent resolve to an activity of that package. */
    static void addActivityFor(Intent intent, String packageName) {
        ResolveInfo activity = new ResolveInfo();
        activity.activityInfo = new ActivityInfo();
        activity.activityInfo.packageName = packageName;
        activity.activityInfo.name = packageName + ".MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, activity);
    }

    /** Asserts that the latest dialog is the "not installed" one, with its title, message and button. */
    static void assertNotInstalledDialog(int title, int message, int button) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        Context context = dialog.getContext();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(title), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(context.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(context.getString(button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    static void assertGameStartedInNewTask(Intent next) {
        assertEquals(GAME, next.getComponent().getPackageName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
