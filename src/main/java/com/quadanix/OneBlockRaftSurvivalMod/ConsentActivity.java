/*
 * Runs the startup consent step. On creation it asks the User Messaging Platform for updated
 * consent information and shows the consent form if one is required. It then either initializes
 * the Mobile Ads SDK or goes straight to MainActivity. The success and error callbacks make the
 * same decision, so the next screen opens however the request ends. Before leaving, it saves in
 * shared preferences whether the privacy-options menu item should be hidden; PreLoadingActivity
 * and SelectionActivity read that flag when preparing their menus.
 */
package com.quadanix.OneBlockRaftSurvivalMod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConsentActivity extends AppCompatActivity {

    /**
     * Set by the first initializeMobileAds call, so any later call returns at once and the
     * init-complete listener cannot open MainActivity a second time.
     */
    private final AtomicBoolean adsInitStarted = new AtomicBoolean(false);
    private ConsentInformation consentInfo;

    /**
     * Starts true and becomes false only when the SDK reports privacy options as REQUIRED;
     * openMainActivity saves it under PREFS_DISABLED_KEY.
     */
    boolean privacyOptionsHidden = true;

    public static final String SHARED_PREFS_NAME = "Qp8ruwrxzfqvefc";
    private static final String PREFS_DISABLED_KEY = "disabled_Qp8ruwrxzfqvefc";

    private void initializeMobileAds() {
        if (adsInitStarted.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                openMainActivity();
            }
        });
    }

    private void requestConsent() {
        ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build();

        consentInfo = UserMessagingPlatform.getConsentInformation(this);

        // Consent info must be refreshed before a form can load, so the form call runs inside the
        // update's success callback; its listener gets a null error when nothing failed or no form
        // was needed.
        consentInfo.requestConsentInfoUpdate(this, consentRequestParameters, () -> UserMessagingPlatform
                    .loadAndShowConsentFormIfRequired(this, loadAndShowError -> {
                        if (loadAndShowError != null) {
                            Log.w("FadeMove", String.format("%s: %s", loadAndShowError.getErrorCode(),
                                    loadAndShowError.getMessage()));
                        }

                        // Checked after the form step, so the saved flag uses the status as it
                        // stands then; any other status leaves the menu item hidden.
                        if (consentInfo.getPrivacyOptionsRequirementStatus() ==
                                 ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                             privacyOptionsHidden = false;
                        }

                        // When ads cannot be requested, SDK init is skipped and MainActivity opens
                        // at once; otherwise it opens from the init-complete listener.
                        if (consentInfo.canRequestAds()) {
                            initializeMobileAds();
                        } else {
                            openMainActivity();
                        }
                    }),
                requestConsentError -> {
                    // After logging, the error path applies the same checks, because canRequestAds
                    // can still be true from consent gathered in an earlier session.
                    Log.w("FadeMove", String.format("%s: %s", requestConsentError.getErrorCode(),
                           requestConsentError.getMessage()));

                    if (consentInfo.getPrivacyOptionsRequirementStatus() ==
                             ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                         privacyOptionsHidden = false;
                    }

                    if (consentInfo.canRequestAds()) {
                        initializeMobileAds();
                    } else {
                        openMainActivity();
                    }
                });
    }

    private void openMainActivity() {

        SharedPreferences shared_prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);

        // commit writes synchronously, so the flag is stored before the next screen starts.
        shared_prefs.edit().putBoolean(PREFS_DISABLED_KEY, privacyOptionsHidden).commit();

        startActivity(new Intent(this, MainActivity.class));
        // Removes this screen from the back stack, so Back from MainActivity does not return to
        // the consent flow.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vleiscbx);
        requestConsent();
    }
}
