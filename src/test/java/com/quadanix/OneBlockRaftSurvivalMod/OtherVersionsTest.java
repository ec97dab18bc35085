/*
 * Checks the remaining screen chains of the app under Robolectric, each screen started directly
 * with the extras it reads. SelectionActivity, LoadingActivity and MenuActivity read one set of
 * keys, IntroActivity, PackageLoaderActivity, ModDownloadActivity and ModLaunchActivity another,
 * and InterstitialAdActivity a third. Every test uses the first mod of the resource arrays.
 * Install tests compare the file written to the app's files directory with the mod's .mcpack
 * asset, found by its image code. Further tests cover game launch, the dialog consent form with
 * its non-personalised ad flag, web links, and back presses, including an InterstitialAd hook that
 * makes showing fail.
 */
package com.quadanix.OneBlockRaftSurvivalMod;

import static com.quadanix.OneBlockRaftSurvivalMod.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Screens of other versions, started by the host with the extras that each reads. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();
    /**
     * All three fields read index 0 of their arrays, so the expected extras, the asset name and
     * the output file all describe the same mod.
     */
    private final String fileName = res.getStringArray(R.array.mod_file_names)[0];
    private final String title = res.getStringArray(R.array.mod_titles)[0];
    private final String code = res.getStringArray(R.array.mod_image_codes)[0];

    /** The first mod under the extra keys of SelectionActivity, LoadingActivity and MenuActivity. */
    private String[] selectionExtras(String imageCode) {
        // The image code is a parameter so a test can swap it while keeping the file name and
        // title.
        return new String[] {"ksprpqyye", fileName, "Jdbj261xlmlih", title, "jiwdxrozcy8oug", imageCode};
    }

    /** The first mod under the extra keys of the IntroActivity and ModDownloadActivity flows. */
    private String[] introExtras(String imageCode) {
        // Same values as selectionExtras, under the keys this second chain reads.
        return new String[] {"wwitq3qb", fileName, "vugockwoyjpvqe", title, "tsjyrtmhbjaqnrqlb", imageCode};
    }

    private String[] interstitialExtras() {
        // Always the first mod's code, since no test varies it for this screen.
        return new String[] {"shosl75mw2dab6xy", fileName, "s3w985kx3", title, "swavotrvf0b", code};
    }

    /**
     * With true, the file named by the mod's file name must exist and match the asset
     * packages/<code>.mcpack byte for byte; with false, the file must not exist.
     */
    private void assertInstalled(boolean installed) throws Exception {
        File file = new File(app.getFilesDir(), fileName);
        assertEquals(installed, file.exists());
        if (installed) {
            // The asset is looked up with the field code, not any image code a test passed to a
            // loader.
            try (InputStream asset = app.getAssets().open("packages/" + code + ".mcpack")) {
                assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(file.toPath()));
            }
        }
    }

    @Test
    public void selectionShowsTheModThenOpensLoading() {
        // The screen must show the mod's drawable and title, and its button must open
        // LoadingActivity with the same three extras.
        SelectionActivity screen = start(SelectionActivity.class, selectionExtras(code));
        assertEquals(R.drawable.lyyaimkzx1one, imageOf(screen, R.id.dmyhhrdf0y1oclj));
        assertEquals(title, text(screen, R.id.T1yfszfyzbm));
        tap(screen, R.id.Udgvx5pflas);
        assertOpens(nextScreen(screen), LoadingActivity.class, selectionExtras(code));
    }

    @Test
    public void introStartGivesWayToLaunchWhichOpensPackageLoader() {
        IntroActivity screen = start(IntroActivity.class, introExtras(code));
        assertEquals(R.drawable.rzibfdcva0n61one, imageOf(screen, R.id.Rvge7j4hqkov));
        assertEquals(title, text(screen, R.id.bsnngtsks2ysed));
        // The clock must move by at least 431 ms across the click; after it the start button is
        // GONE and the launch button VISIBLE.
        long tapped = SystemClock.uptimeMillis();
        screen.findViewById(R.id.Tcvbzloxb69ez1xq).performClick();
        assertTrue(SystemClock.uptimeMillis() - tapped >= 431);
        assertEquals(View.GONE, screen.findViewById(R.id.Tcvbzloxb69ez1xq).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.a4i7ei6fn2).getVisibility());
        tap(screen, R.id.a4i7ei6fn2);
        // The launch button passes the intro extras on unchanged.
        assertOpens(nextScreen(screen), PackageLoaderActivity.class, introExtras(code));
    }

    private void installWithLoading(String imageCode) throws Exception {
        // Runs LoadingActivity to the end with the given image code; its finished run goes through
        // one interstitial to MenuActivity with the same extras, and the caller checks the file.
        LoadingActivity screen = start(LoadingActivity.class, selectionExtras(imageCode));
        runProgress(screen, R.id.Irecwbd, R.id.za8gngywzk, R.id.Ggf9wmmxdcjw, R.id.opkpiaaw5mz,
                R.string.Fppmetqe2v, R.string.zeyggmpzetaxn);
        assertOpens(nextScreen(screen), MenuActivity.class, selectionExtras(imageCode));
    }

    private void installWithPackageLoader(String imageCode) throws Exception {
        // Same as installWithLoading for PackageLoaderActivity, which has its own view ids and
        // strings and ends at ModLaunchActivity.
        PackageLoaderActivity screen = start(PackageLoaderActivity.class, introExtras(imageCode));
        runProgress(screen, R.id.Aejiqer41n, R.id.Nfli2rwfm1saqjdps, R.id.g3ycrma7vsde5jtpp, R.id.hvvw7wk0sgun1v,
                R.string.aa0tdnlu8hu5vvh, R.string.qohpvpdofie9);
        assertOpens(nextScreen(screen), ModLaunchActivity.class, introExtras(imageCode));
    }

    @Test
    public void loadingCopiesThePackageThenGoesThroughTheInterstitialToMenu() throws Exception {
        installWithLoading(code);
        assertInstalled(true);
    }

    @Test
    public void packageLoaderCopiesThePackageThenGoesThroughTheInterstitialToModLaunch() throws Exception {
        installWithPackageLoader(code);
        assertInstalled(true);
    }

    @Test
    public void aMissingPackageStillCompletesTheRunAndWritesNoFile() throws Exception {
        // Both loaders run with image code "9", must still reach 100% and move on, and afterwards
        // no file may exist under the mod's file name.
        installWithLoading("9");
        installWithPackageLoader("9");
        assertInstalled(false);
    }

    @Test
    public void modDownloadRunsToTheEndThenGoesThroughTheInterstitialToModLaunch() throws Exception {
        ModDownloadActivity screen = start(ModDownloadActivity.class, introExtras(code));
        // ModDownloadActivity shows its own drawable and uses its own start, continue, percent and
        // status views.
        assertEquals(R.drawable.rzibfdcva0n61two, imageOf(screen, R.id.modImageView));
        runProgress(screen, R.id.startButton, R.id.continueButton, R.id.percentTextView, R.id.statusTextView,
                R.string.download_in_progress, R.string.download_complete);
        assertOpens(nextScreen(screen), ModLaunchActivity.class, introExtras(code));
    }

    @Test
    public void playStartsTheInstalledGameInANewTask() {
        installGame();
        // ModLaunchActivity's open button and InterstitialAdActivity's button must each start the
        // game in a new task once installGame has registered its launcher.
        ModLaunchActivity launch = start(ModLaunchActivity.class, introExtras(code));
        tap(launch, R.id.openAppButton);
        assertGameStartedInNewTask(nextScreen(launch));
        InterstitialAdActivity interstitial = start(InterstitialAdActivity.class, interstitialExtras());
        assertEquals(R.drawable.jcbhqxg1two, imageOf(interstitial, R.id.tirbq4mgr1));
        tap(interstitial, R.id.zuyml91nnnz9wgov);
        assertGameStartedInNewTask(nextScreen(interstitial));
    }

    @Test
    public void playWithoutTheGameSaysItIsNotInstalled() {
        tap(start(ModLaunchActivity.class, introExtras(code)), R.id.openAppButton);
        // Without the game, each screen shows its own not-installed dialog; the two use different
        // string resources.
        assertNotInstalledDialog(R.string.app_not_installed_title, R.string.app_not_installed_message, R.string.dialog_ok);
        tap(start(InterstitialAdActivity.class, interstitialExtras()), R.id.zuyml91nnnz9wgov);
        assertNotInstalledDialog(R.string.Tjmm2dwtquuomb, R.string.xkf7sgaior9lkv, R.string.h27bqbwdtplbkgfl);
    }

    /** Opens the older consent form from the menu item and picks an option by its dialog button. */
    private void chooseConsent(Activity screen, int consentItem, int button) {
        selectMenuItem(screen, consentItem);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // The positive button picks personalised ads and the negative one non-personalised ads, as
        // the npa checks below show.
        form.getButton(button).performClick();
        idle();
    }

    /** The npa extra of the banner's request, or null when the request has no AdMob extras. */
    private String npaOf(Activity screen) {
        Bundle extras = ((AdView) screen.findViewById(R.id.bannerAdView)).getAdRequest()
                .getNetworkExtrasBundle(AdMobAdapter.class);
        // A request with no AdMob extras gives null, which the tests read as personalised.
        return extras == null ? null : extras.getString("npa");
    }

    private void assertConsentChoiceReachesTheNextCreation(Class<? extends Activity> screenClass,
                                                           String[] extras, int consentItem) {
        // The first creation must ask for non-personalised ads, with npa "1".
        Activity screen = start(screenClass, extras);
        assertEquals(screenClass.getSimpleName(), "1", npaOf(screen));
        chooseConsent(screen, consentItem, DialogInterface.BUTTON_POSITIVE);
        // After the positive choice, the next creation's request carries no npa, so the choice
        // takes effect at creation and not on the screen already open.
        screen = start(screenClass, extras);
        assertNull(screenClass.getSimpleName(), npaOf(screen));
        chooseConsent(screen, consentItem, DialogInterface.BUTTON_NEGATIVE);
        // After the negative choice, npa is "1" again; each call ends on this choice, so the next
        // call's first check holds whether or not the screens share the stored choice.
        assertEquals("1", npaOf(start(screenClass, extras)));
    }

    @Test
    public void adsAreNonPersonalisedUntilAPersonalisedChoiceAndTheChoiceReachesTheNextCreation() {
        // Each screen has its own consent menu item; PackageLoaderActivity uses the same item id
        // as IntroActivity.
        assertConsentChoiceReachesTheNextCreation(PackageLoaderActivity.class, introExtras(code), R.id.Ic09k3rvab8mhfu7);
        assertConsentChoiceReachesTheNextCreation(ModDownloadActivity.class, introExtras(code), R.id.action_consent);
        assertConsentChoiceReachesTheNextCreation(ModLaunchActivity.class, introExtras(code), R.id.action_consent);
        assertConsentChoiceReachesTheNextCreation(InterstitialAdActivity.class, interstitialExtras(), R.id.Jtssnregxfakeu);
    }

    @Test
    public void introsConsentChoiceReachesPackageLoaderAndTheConsentButtonsOpenTheForm() {
        // A positive choice made on IntroActivity must show at PackageLoaderActivity's next
        // creation as a request without npa.
        chooseConsent(start(IntroActivity.class, introExtras(code)), R.id.Ic09k3rvab8mhfu7, DialogInterface.BUTTON_POSITIVE);
        assertNull(npaOf(start(PackageLoaderActivity.class, introExtras(code))));
        // The consent buttons of ModLaunchActivity and InterstitialAdActivity must each show one
        // dialog, two in all.
        int shown = ShadowDialog.getShownDialogs().size();
        tap(start(ModLaunchActivity.class, introExtras(code)), R.id.consentButton);
        tap(start(InterstitialAdActivity.class, interstitialExtras()), R.id.el31vonxigvfc9b);
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void menuLinksAskToViewTheirPages() {
        // Each row holds a started screen, its link menu item and the string resource of the URL
        // it must view; every screen starts while the array is built, before any item is selected.
        Object[][] links = {
                {start(IntroActivity.class, introExtras(code)), R.id.Mtaqcz4ywa, R.string.k6cbuvrs2},
                {start(PackageLoaderActivity.class, introExtras(code)), R.id.Mtaqcz4ywa, R.string.k6cbuvrs2},
                {start(ModDownloadActivity.class, introExtras(code)), R.id.action_privacy_policy, R.string.privacy_policy_url},
                {start(ModLaunchActivity.class, introExtras(code)), R.id.action_privacy_policy, R.string.privacy_policy_url},
                {start(InterstitialAdActivity.class, interstitialExtras()), R.id.Ay31syfc8, R.string.acxdaiqq5aej},
                {start(SelectionActivity.class, selectionExtras(code)), R.id.vss9hkvjn6aqf, R.string.Paqqijihrfj4},
                {start(LoadingActivity.class, selectionExtras(code)), R.id.vss9hkvjn6aqf, R.string.Paqqijihrfj4},
        };
        for (Object[] link : links) {
            Activity screen = (Activity) link[0];
            // The ids are stored as boxed Integers, so the casts unbox them.
            selectMenuItem(screen, (int) link[1]);
            assertViews(nextScreen(screen), app.getString((int) link[2]));
        }
    }

    @Test
    public void watchAdAndContinueGoThroughTheInterstitialToMain() {
        ModLaunchActivity launch = start(ModLaunchActivity.class, introExtras(code));
        // The watch-ad button must show one interstitial and then open MainActivity.
        tapThroughInterstitial(launch, R.id.watchAdButton);
        assertOpens(nextScreen(launch), MainActivity.class);
        InterstitialAdActivity interstitial = start(InterstitialAdActivity.class, interstitialExtras());
        // InterstitialAdActivity's button does the same, and that screen stays open afterwards.
        tapThroughInterstitial(interstitial, R.id.Yugjqizy);
        assertOpens(nextScreen(interstitial), MainActivity.class);
        assertFalse(interstitial.isFinishing());
    }

    /** The screens whose back shows an InterstitialAd before closing. */
    private Activity[] screensWithAnInterstitialOnBack() {
        // Each call starts fresh screens, so a test always gets screens that have not yet shown
        // their ad.
        return new Activity[] {
                start(PackageLoaderActivity.class, introExtras(code)),
                start(ModDownloadActivity.class, introExtras(code)),
                start(ModLaunchActivity.class, introExtras(code)),
                start(InterstitialAdActivity.class, interstitialExtras()),
        };
    }

    @Test
    public void backWithAnAdLoadedShowsItOnceThenCloses() {
        // LoadingActivity is checked only here, not in the failing-ad test below.
        assertBackShowsOneInterstitialThenCloses(start(LoadingActivity.class, selectionExtras(code)));
        for (Activity screen : screensWithAnInterstitialOnBack()) {
            assertBackShowsOneInterstitialThenCloses(screen);
        }
    }

    @Test
    public void backClosesTheScreenWhenTheAdFailsToShow() {
        Activity[] screens = screensWithAnInterstitialOnBack();
        // The hook is turned on after the screens are built, so their ads load as usual and only
        // showing fails; back must still close each screen.
        InterstitialAd.setShowFails(true);
        try {
            for (Activity screen : screens) {
                assertBackCloses(screen);
            }
        } finally {
            // The flag is static, so it is turned off even when an assertion fails, or later tests
            // would also fail to show ads.
            InterstitialAd.setShowFails(false);
        }
    }
}
