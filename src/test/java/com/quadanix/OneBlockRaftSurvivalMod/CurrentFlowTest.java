/*
 * Drives the main chain of screens under Robolectric: a tap in MainActivity's list opens
 * PreLoadingActivity, whose finished run leads through an interstitial to LoadingAdActivity, then
 * to MenuActivity, whose next button returns to MainActivity. Each test starts one screen directly
 * with the second mod's extras through the Screens helpers. It then acts on that screen by
 * tapping, picking a menu item or rating, and reads the intent the screen started next. The rating
 * prompt, the store link, game launch, privacy options, web links, the back press and the banner
 * are checked on these same screens.
 */
package com.quadanix.OneBlockRaftSurvivalMod;

import static com.quadanix.OneBlockRaftSurvivalMod.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The current version's flow: MainActivity → PreLoading → LoadingAd → Menu → MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CurrentFlowTest {
    /**
     * The screens whose action-bar menus the privacy and link tests check one by one, in this
     * order.
     */
    private static final List<Class<? extends Activity>> MENU_SCREENS =
            Arrays.asList(PreLoadingActivity.class, LoadingAdActivity.class, MenuActivity.class);

    /**
     * The Robolectric application, used for resources, strings and the package name in store URIs.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The second bundled mod, as extras: file name, title, image code. */
    private String[] mod;

    /**
     * Builds the expected extras from index 1 of each resource array, so they describe the same
     * mod that a tap on list row 1 sends; the three arrays must keep matching order and hold at
     * least two entries.
     */
    @Before
    public void readSecondMod() {
        Resources res = app.getResources();
        // Kept as key, value pairs, the form that Screens.start and assertOpens take.
        mod = new String[] {"ksprpqyye", res.getStringArray(R.array.mod_file_names)[1],
                "Jdbj261xlmlih", res.getStringArray(R.array.mod_titles)[1],
                "jiwdxrozcy8oug", res.getStringArray(R.array.mod_image_codes)[1]};
    }

    /**
     * The requirement status is set through a static call, so it is put back to REQUIRED after
     * every test; otherwise a test that sets NOT_REQUIRED would change what later tests see.
     */
    @After
    public void resetConsent() {
        ConsentInformation.setPrivacyOptionsRequirementStatus(PrivacyOptionsRequirementStatus.REQUIRED);
    }

    @Test
    public void tapOnAModOpensPreLoadingWithThatMod() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 1 must be the row whose extras readSecondMod built, or the extras comparison fails.
        shadowOf((ListView) main.findViewById(R.id.modList)).performItemClick(1);
        assertOpens(nextScreen(main), PreLoadingActivity.class, mod);
    }

    @Test
    public void preLoadingRunsToTheEndThenGoesThroughTheInterstitialToLoadingAd() throws Exception {
        PreLoadingActivity screen = start(PreLoadingActivity.class, mod);
        // Drawables are compared by the resource id they were created from, through
        // Screens.imageOf.
        assertEquals(R.drawable.lyyaimkzx2two, imageOf(screen, R.id.dmyhhrdf0y1oclj));
        assertEquals(mod[3], text(screen, R.id.T1yfszfyzbm));
        // The ids are the start, next, percent and status views; runProgress taps start, waits for
        // the worker thread's finished status and 100%, then taps next through one interstitial.
        runProgress(screen, R.id.dokcfo9ns, R.id.za8gngywzk, R.id.Ggf9wmmxdcjw, R.id.opkpiaaw5mz,
                R.string.Hda2wmn, R.string.d0vb4b9yg);
        assertOpens(nextScreen(screen), LoadingAdActivity.class, mod);
    }

    @Test
    public void loadingAdRunsToTheEndThenGoesThroughTheInterstitialToMenu() throws Exception {
        LoadingAdActivity screen = start(LoadingAdActivity.class, mod);
        assertEquals(R.drawable.lyyaimkzx2one, imageOf(screen, R.id.dmyhhrdf0y1oclj));
        // Same run as on PreLoadingActivity, with this screen's own start button and status
        // strings.
        runProgress(screen, R.id.Hwh0j1xcbkfy, R.id.za8gngywzk, R.id.Ggf9wmmxdcjw, R.id.opkpiaaw5mz,
                R.string.b8x16ehbdtd, R.string.mqrueioffpz);
        assertOpens(nextScreen(screen), MenuActivity.class, mod);
    }

    /**
     * Takes the rating dialog the screen showed once started, sets the stars on its RatingBar and
     * confirms; idle() lets the posted result run before the caller checks it.
     */
    private void rate(float stars) {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((RatingBar) prompt.findViewById(R.id.fmiai4exfabdv2)).setRating(stars);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void ratingPromptShowsOnceAndSendsHighRatingsToTheStore() {
        LoadingAdActivity screen = start(LoadingAdActivity.class, mod);
        rate(4);
        // Four stars must open the store page through its market URI.
        assertViews(nextScreen(screen), "market://details?id=" + app.getPackageName());
        start(LoadingAdActivity.class, mod);
        // The shown-dialog list starts empty in each test, so a count of 1 means the second start
        // showed no new prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ratingBelowFourOnlyThanks() {
        LoadingAdActivity screen = start(LoadingAdActivity.class, mod);
        // Three stars only shows the thanks toast and starts nothing; with the test above this
        // puts the store threshold at four stars.
        rate(3);
        assertEquals(app.getString(R.string.Ehvrlrnj), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void storeFallsBackToTheWebPageWithoutAMarketApp() {
        String webPage = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
        // Only a browser is registered for the http page, and checkActivities(true) makes
        // unresolved intents fail, so the market URI cannot open and the screen must start the web
        // URI instead.
        addActivityFor(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), "browser");
        shadowOf(app).checkActivities(true);
        LoadingAdActivity screen = start(LoadingAdActivity.class, mod);
        rate(5);
        assertViews(nextScreen(screen), webPage);
    }

    @Test
    public void playStartsTheInstalledGameInANewTask() {
        // installGame lets the game's launcher intent resolve, so the tap starts it.
        installGame();
        MenuActivity screen = start(MenuActivity.class, mod);
        tap(screen, R.id.xqr1uplnxct);
        assertGameStartedInNewTask(nextScreen(screen));
    }

    @Test
    public void playWithoutTheGameSaysItIsNotInstalled() {
        MenuActivity screen = start(MenuActivity.class, mod);
        tap(screen, R.id.xqr1uplnxct);
        // With no game registered, the tap shows the not-installed dialog with these title,
        // message and button strings.
        assertNotInstalledDialog(R.string.L63bxw2qsvxqn, R.string.Pmtkxfr, R.string.Ty9cxl8lrxtxly);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Counts shown dialogs before and after the action so exactly one must appear, and it must be
     * the platform AlertDialog, not the AppCompat one; it is dismissed so it does not stay open
     * while the next screen starts.
     */
    private void assertPrivacyFormOpens(Runnable open) {
        int shown = ShadowDialog.getShownDialogs().size();
        open.run();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void requiredPrivacyOptionsShowOnTheMenusAndOpenTheForm() {
        // ConsentActivity runs first, as at app start, so the privacy flag it stores is in place
        // before the screens build their menus.
        Robolectric.buildActivity(ConsentActivity.class).setup();
        for (Class<? extends Activity> screenClass : MENU_SCREENS) {
            Activity screen = start(screenClass, mod);
            // The class name is the failure message, naming the screen whose item was missing.
            assertTrue(screenClass.getSimpleName(), actionBarMenu(screen).findItem(R.id.Ltr3stm4ir).isVisible());
            assertPrivacyFormOpens(() -> selectMenuItem(screen, R.id.Ltr3stm4ir));
        }
        MenuActivity menu = start(MenuActivity.class, mod);
        // MenuActivity also has a button that must open the same form.
        assertPrivacyFormOpens(() -> tap(menu, R.id.wqbxnytmm8dimid));
    }

    @Test
    public void privacyOptionsThatAreNotRequiredAreHidden() {
        // With NOT_REQUIRED the privacy item must be hidden on each of the three screens.
        ConsentInformation.setPrivacyOptionsRequirementStatus(PrivacyOptionsRequirementStatus.NOT_REQUIRED);
        Robolectric.buildActivity(ConsentActivity.class).setup();
        for (Class<? extends Activity> screenClass : MENU_SCREENS) {
            Activity screen = start(screenClass, mod);
            assertFalse(screenClass.getSimpleName(), actionBarMenu(screen).findItem(R.id.Ltr3stm4ir).isVisible());
        }
    }

    @Test
    public void menuLinkAsksToViewTheWebPage() {
        for (Class<? extends Activity> screenClass : MENU_SCREENS) {
            Activity screen = start(screenClass, mod);
            selectMenuItem(screen, R.id.vss9hkvjn6aqf);
            // The link item on each screen must start a view intent for the URL held in this
            // string resource.
            assertViews(nextScreen(screen), app.getString(R.string.Paqqijihrfj4));
        }
    }

    @Test
    public void nextShowsTheInterstitialAndItsDismissalOpensMain() {
        MenuActivity screen = start(MenuActivity.class, mod);
        // Next must show one interstitial and then open MainActivity.
        tapThroughInterstitial(screen, R.id.A5e9ikfw);
        assertOpens(nextScreen(screen), MainActivity.class);
        // MenuActivity stays open after opening MainActivity.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backWithAnAdLoadedShowsItOnceThenCloses() {
        // Back must show one interstitial, then close the screen without starting another.
        assertBackShowsOneInterstitialThenCloses(start(MenuActivity.class, mod));
    }

    @Test
    public void bannerLoadsAfterTheInterstitialAndHidesWhileTheWindowLosesFocus() {
        MenuActivity screen = start(MenuActivity.class, mod);
        AdView banner = screen.findViewById(R.id.bannerAdView);
        // The banner already holds a request once setup ends.
        assertNotNull(banner.getAdRequest());
        // Losing window focus hides the banner as INVISIBLE, and regaining it shows the banner
        // again.
        screen.onWindowFocusChanged(false);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        screen.onWindowFocusChanged(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
