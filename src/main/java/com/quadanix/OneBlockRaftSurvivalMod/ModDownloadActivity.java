/*
 * Shows a fake-free progress screen for the item named by three incoming extras, then moves on to
 * ModLaunchActivity through an interstitial ad. onCreate reads the stored ad choice, the extras
 * and the views. The start button runs a background thread that counts progressValue to 100 and
 * posts each step to the main thread. The continue button sets proceedAfterAd and calls
 * showInterstitial. proceed() then runs either at once, when no ad is loaded, or from the ad's
 * dismiss or failure callbacks. onResume keeps an interstitial loading, and the banner is
 * requested only after that interstitial load succeeds or fails.
 */
package com.quadanix.OneBlockRaftSurvivalMod;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Runs a timed progress display, then shows an interstitial before opening ModLaunchActivity
 * with the three extras this screen was started with.
 *
 * @noinspection all
 */
public class ModDownloadActivity extends AppCompatActivity {

    /**
     * Hidden whenever a full-screen ad or finish begins; made visible only from the banner's own
     * load callback.
     */
    private AdView bannerAd;
    /**
     * Non-null only from a successful load until the ad shows or fails to show; showInterstitial
     * and finish use it to choose between showing the ad and acting at once.
     */
    private InterstitialAd interstitialAd;
    private boolean personalizedAds;
    /**
     * Read by proceed(): true only after the continue button is tapped, and reset to false by
     * every call to finish.
     */
    private boolean proceedAfterAd;
    private Button startButton;
    private Button continueButton;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView statusText;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here from
     * the progress thread touch views on that thread.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Written by the progress thread and read by the posted runnables; reset to 0 when progress
     * completes and again when continue is tapped.
     */
    private int progressValue = 0;
    /**
     * These three are read from the starting intent in onCreate and passed on unchanged, under the
     * same keys, by proceed().
     */
    String outputFileName;
    String titleText;
    String imageKey;
    private ConsentForm consentForm;
    /**
     * ModLaunchActivity uses the same key and preference file name, so both screens read and write
     * one shared ad choice.
     */
    private static final String CONSENT_KEY = "fs9d8op4";
    public static final String PREFS_NAME = "Bfmvgwrgwwiwj";

    // The stored flag is true when the user chose non-personalized ads.
    private void saveAdsConsent(boolean consent){
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        // Trace: choosing PERSONALIZED calls this with true and stores false, so the next onCreate
        // sets personalizedAds to true.
        editor.putBoolean(CONSENT_KEY, !consent).commit();
    }

    private void showConsentForm() {
        // Stays null if the resource string is not a valid URL, and the builder then receives
        // null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        }
        catch (MalformedURLException ignored){}
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only from this load callback, which load() at the end
                        // of this method triggers.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including an unknown one, is saved
                        // as the non-personalized choice.
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)){
                            saveAdsConsent(true);
                        } else {
                            saveAdsConsent(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    private void loadBannerAd(){
        AdRequest adRequest;
        if(personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // The "npa" extra set to "1" is the AdMob adapter's request for non-personalized ads,
            // matching the stored choice.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAd.loadAd(adRequest);
        // The listener only reveals the banner; a failed banner load leaves it hidden.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(){
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    private void showInterstitial() {
        bannerAd.setVisibility(View.GONE);
        // A null ad means it is still loading, was already shown, or failed to load; the user then
        // moves on without waiting.
        if(interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceed();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Showing an ad clears the field, so coming back to this screen, for example from
        // ModLaunchActivity, starts a fresh load.
        if(interstitialAd == null){
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest interstitialRequest;
        if(personalizedAds) {
            interstitialRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            interstitialRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        InterstitialAd.load(this, getString(R.string.download_interstitial_ad_unit_id), interstitialRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback(){
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared as soon as the ad appears, so finish and
                                        // showInterstitial cannot show the same ad twice.
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // proceedAfterAd decides whether this opens
                                        // ModLaunchActivity or closes the screen.
                                        proceed();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        interstitialAd = null;
                                        proceed();
                                    }
                                });
                        // The banner request waits for the interstitial attempt, and is made
                        // whether it succeeds here or fails below.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    @Override
    public void finish(){
        // Trace: finish with a loaded ad shows it and returns; on dismiss, proceed sees false and
        // calls finish again, and because the show callback cleared the ad, super.finish runs.
        proceedAfterAd = false;
        bannerAd.setVisibility(View.GONE);
        if(interstitialAd != null){
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void proceed(){
        if(proceedAfterAd){
            // This activity is not finished, so it stays on the back stack under
            // ModLaunchActivity.
            Intent otherActivityIntent = new Intent(this, ModLaunchActivity.class);
            otherActivityIntent.putExtra("wwitq3qb", outputFileName);
            otherActivityIntent.putExtra("vugockwoyjpvqe", titleText);
            otherActivityIntent.putExtra("tsjyrtmhbjaqnrqlb", imageKey);
            startActivity(otherActivityIntent);
        } else {
            // Reached with proceedAfterAd false, which re-enters the overridden finish.
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any exception from building or loading the consent form is swallowed, so the menu tap
        // does nothing visible.
        if ( id == R.id.action_consent ) {
            try {
                showConsentForm();
            }
            catch ( Exception ignored ) {}
        }
        else if( id == R.id.action_privacy_policy ) {
            String privacyUrl = getString(R.string.privacy_policy_url);
            Uri uri = Uri.parse(privacyUrl);
            try {
                // If no app can open the link, the exception is swallowed and nothing happens.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ignored) {}
        }

        // Returns true for every item, including ones not matched above.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_download);
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The flag defaults to true, so ads are non-personalized until the user picks
        // personalized. It is read only here, so a later choice in the form applies from the
        // next creation of this screen.
        if(sp.getBoolean(CONSENT_KEY, true)){
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }
        bannerAd = findViewById(R.id.bannerAdView);

        Intent intent = getIntent();
        outputFileName = intent.getStringExtra("wwitq3qb");
        titleText = intent.getStringExtra("vugockwoyjpvqe");
        imageKey = intent.getStringExtra("tsjyrtmhbjaqnrqlb");
        ImageView imageView = findViewById(R.id.modImageView);
        // The drawable is found by a name built around imageKey; getIdentifier returns 0 when no
        // drawable has that name.
        String imageName = "rzibfdcva0n6" + imageKey + "two";
        imageView.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));

        TextView textTitle = findViewById(R.id.modTitleText);
        textTitle.setText(titleText);

        progressBar = findViewById(R.id.downloadProgressBar);
        percentText = findViewById(R.id.percentTextView);
        statusText = findViewById(R.id.statusTextView);
        continueButton = findViewById(R.id.continueButton);
        // Kept hidden until the progress runnable's final post reveals it.
        continueButton.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.startButton);
        // Advances the shown percentage in random steps until it reaches 100 or the screen is
        // destroyed.
        Runnable progressRunnable = new Runnable() {

            @SuppressLint("SetTextI18n")
            public void run() {
                // Runs on the background thread, so these sleeps never block the UI.
                SystemClock.sleep(1631);
                while (progressValue < 100 && !isDestroyed()) {
                    Random rnum = new Random();
                    progressValue += 1;
                    // Each step waits 9 to 529 ms, since nextInt(521) yields 0 to 520; the 100
                    // steps take about 0.9 to 52.9 seconds after the first 1.631 second pause.
                    SystemClock.sleep(rnum.nextInt(521) + 9);
                    // Views may only be changed on the main thread, so each new value is posted
                    // through mainHandler.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(progressValue + "%");
                        }
                    });
                }
                // Posted even when the loop stopped because the activity was destroyed.
                mainHandler.post(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        progressValue = 0;
                        statusText.setText(getString(R.string.download_complete));
                        progressBar.setVisibility(View.INVISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                // Start is enabled again here, so another progress run can follow after returning
                // to this screen.
                startButton.setEnabled(true);
                progressValue = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                // This must be true before showInterstitial, so proceed() opens ModLaunchActivity
                // instead of finishing.
                proceedAfterAd = true;
                showInterstitial();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled until continue is tapped, so only one progress thread runs at a time.
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.download_in_progress));
                // Each tap starts a new thread running the same runnable object.
                new Thread(progressRunnable).start();
            }
        });
    }
}
