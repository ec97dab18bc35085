/*
 * Starts the app as the launcher does and checks what ConsentActivity leaves behind. The
 * Robolectric application must be AnalyticsApplication, with AppMetrica activated by the key in a
 * string resource. ConsentActivity must open MainActivity, finish itself and store a boolean that
 * hides the privacy options. The consent library's static test hooks are reset after each test, so
 * a failing update or a NOT_REQUIRED status does not carry into the next one.
 */
package com.quadanix.OneBlockRaftSurvivalMod;

import static com.quadanix.OneBlockRaftSurvivalMod.Screens.assertOpens;
import static com.quadanix.OneBlockRaftSurvivalMod.Screens.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus;

import io.appmetrica.analytics.AppMetrica;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start: the app as Android starts it, from its application class and launcher to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void resetConsent() {
        ConsentInformation.setUpdateFails(false);
        ConsentInformation.setPrivacyOptionsRequirementStatus(PrivacyOptionsRequirementStatus.REQUIRED);
    }

    /**
     * Asserts that the key was written before reading it, so getBoolean's default of false can
     * never stand in for a missing write.
     */
    private boolean launchAndReadPrivacyHiddenFlag() {
        ConsentActivity launcher = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        assertOpens(nextScreen(launcher), MainActivity.class);
        assertTrue(launcher.isFinishing());
        SharedPreferences prefs = launcher.getSharedPreferences("Qp8ruwrxzfqvefc", Context.MODE_PRIVATE);
        assertTrue(prefs.contains("disabled_Qp8ruwrxzfqvefc"));
        return prefs.getBoolean("disabled_Qp8ruwrxzfqvefc", false);
    }

    @Test
    public void startActivatesAnalyticsAndOpensMainActivityWithPrivacyOptionsShown() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AnalyticsApplication);
        // The activated AppMetrica config must carry the API key from the string resource.
        assertEquals(app.getString(R.string.t68pzdkpuvtpnsg0), AppMetrica.getActivatedConfig().apiKey);
        // With the default REQUIRED status, the stored flag is false and the options are shown.
        assertFalse(launchAndReadPrivacyHiddenFlag());
    }

    @Test
    public void failedConsentUpdateStillOpensMainActivityAndHidesUnrequiredPrivacyOptions() {
        // Even when the consent update fails, MainActivity opens; with NOT_REQUIRED the stored
        // flag is true.
        ConsentInformation.setUpdateFails(true);
        ConsentInformation.setPrivacyOptionsRequirementStatus(PrivacyOptionsRequirementStatus.NOT_REQUIRED);
        assertTrue(launchAndReadPrivacyHiddenFlag());
    }
}
