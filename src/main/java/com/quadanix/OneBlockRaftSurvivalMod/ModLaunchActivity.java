/*
 * Lets the user open a target app, or watch an interstitial and then go on to MainActivity. It
 * shows the same item image and title as ModDownloadActivity, built from the same three extras. It
 * shares that screen's stored ad choice and its ad flow: onResume loads an interstitial, and the
 * banner loads after that attempt. showInterstitial runs proceed() either at once or from the ad
 * callbacks. proceedAfterAd, set by the watch-ad button and cleared by finish, decides whether
 * proceed opens MainActivity or closes the screen.
 */
package com.quadanix.OneBlockRaftSurvivalMod;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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

/**
 * Offers launching the target app, and a route through an interstitial to MainActivity.
 *
 * @noinspection all
 */
public class ModLaunchActivity extends AppCompatActivity {

    /**
     * Hidden before any full-screen ad or finish; shown only once a banner actually loads.
     */
    private AdView bannerAd;
    /**
     * Set by a successful load and cleared when the ad shows or fails to show, so a single ad is
     * shown at most once.
     */
    private InterstitialAd interstitialAd;
    private boolean personalizedAds;
    /**
     * True only after the watch-ad button is tapped; every finish call sets it back to false.
     */
    private boolean proceedAfterAd;
    /**
     * Filled from the intent in onCreate; only titleText and imageKey are used on this screen.
     */
    String outputFileName;
    String titleText;
    String imageKey;
    private ConsentForm consentForm;

    /**
     * Same key and file as ModDownloadActivity, so a choice made on either screen applies to both.
     */
    private static final String CONSENT_KEY = "fs9d8op4";
    public static final String PREFS_NAME = "Bfmvgwrgwwiwj";

    // The stored flag is true when the user chose non-personalized ads.
    private void saveAdsConsent(boolean consent){
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        // The argument is stored inverted: true for PERSONALIZED is written as false.
        editor.putBoolean(CONSENT_KEY, !consent).commit();
    }

    private void showConsentForm() {
        // Remains null when the privacy policy string cannot be parsed as a URL.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        }
        catch (MalformedURLException ignored){}
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Showing waits for the load that the last line of this method starts.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Anything but PERSONALIZED is saved as the non-personalized choice.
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
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAd.loadAd(adRequest);
        // The banner stays hidden unless this load callback fires.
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
        // With no loaded ad, the user moves on immediately instead of waiting for one.
        if(interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceed();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // The show callback nulls the field, so returning here from MainActivity loads a new
        // interstitial.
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

        InterstitialAd.load(this, getString(R.string.launch_interstitial_ad_unit_id), interstitialRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback(){
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared at show time so that finish and showInterstitial
                                        // will not reuse this ad.
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // proceedAfterAd decides whether this opens MainActivity
                                        // or closes this screen.
                                        proceed();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        interstitialAd = null;
                                        proceed();
                                    }
                                });
                        // The banner is requested only after the interstitial attempt ends,
                        // whether it succeeds or fails.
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
        // Trace: with an ad loaded, finish shows it; its dismiss calls proceed with false, which
        // calls finish again, and the ad is now null, so super.finish runs.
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
            // No extras are passed, and this activity is not finished, so it stays under
            // MainActivity.
            Intent otherActivityIntent = new Intent(this, MainActivity.class);
            startActivity(otherActivityIntent);
        } else {
            // This re-enters the overridden finish with proceedAfterAd already false.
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
        // Exceptions from the consent form are swallowed.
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
                // Failure to open the link, such as no browser, is swallowed silently.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ignored) {}
        }
        // Every item, matched or not, is reported as handled.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_launch);
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // With no stored choice, ads default to non-personalized. The flag is read once per
        // creation of this screen.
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
        String imageName = "rzibfdcva0n6" + imageKey + "two";
        // getIdentifier returns 0 when no drawable matches the built name.
        imageView.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));
        TextView textTitle = findViewById(R.id.modTitleText);
        textTitle.setText(titleText);

        Button watchAdButton = findViewById(R.id.watchAdButton);
        Button openAppButton = findViewById(R.id.openAppButton);
        Button consentButton = findViewById(R.id.consentButton);

        watchAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before showInterstitial, so proceed opens MainActivity instead of finishing.
                proceedAfterAd = true;
                showInterstitial();
            }
        });
        openAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, which selects the dialog branch.
                    Intent openApp = ModLaunchActivity.this.getPackageManager()
                            .getLaunchIntentForPackage(getString(R.string.target_app_package));
                    if (null != openApp) {
                        // Starts the target app in its own task rather than on this app's back
                        // stack.
                        openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ModLaunchActivity.this.startActivity(openApp);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ModLaunchActivity.this);
                        String message = getString(R.string.app_not_installed_message);
                        builder.setTitle(getString(R.string.app_not_installed_title))
                                .setMessage(message)
                                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Cancelling only closes the dialog; the user stays on
                                        // this screen.
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
                catch ( Exception ignored ) {}
            }
        });
        consentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same consent flow as the menu item; failures are ignored.
                    showConsentForm();
                } catch (Exception ignored) {
                }
            }
        });
    }
}
