/*
 * Shows a loading screen for one bundled package chosen by three intent extras, copies that
 * package from assets into app-private storage, then passes the same extras on to
 * ModLaunchActivity. The load button starts a background thread that counts to 100 while the copy
 * runs on the UI thread, and the start button appears when the count ends. Pressing start sets
 * launchNextOnExit and shows an interstitial if one has loaded. Dismissing that ad, a failure to
 * show it, or having no ad at all leads through proceedToNext, which starts ModLaunchActivity or
 * finishes. An interstitial is requested in onResume whenever none is held, and either load
 * outcome then requests the banner; ad requests are non-personalized unless a stored consent
 * choice says otherwise.
 */
package com.quadanix.OneBlockRaftSurvivalMod;

import android.content.Context;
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

import androidx.annotation.NonNull;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class PackageLoaderActivity extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.xadw085sauc7tssxn, menu);
        return true;
    }

    /**
     * Returns true for every item, handled or not. The first id opens the consent form and the
     * second opens the URL from R.string.k6cbuvrs2 with ACTION_VIEW; any exception from either is
     * swallowed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.Ic09k3rvab8mhfu7) {
            try {
                showConsentForm();
            } catch (Exception e) {

            }
            return true;
        } else if (id == R.id.Mtaqcz4ywa) {
            Uri website = Uri.parse(getString(R.string.k6cbuvrs2));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, website);
                startActivity(intent);
            } catch (Exception e) {

            }
        }

        return true;
    }

    private TextView percentText;
    private TextView statusText;
    private ProgressBar progressBar;
    private Button startButton;
    private Button loadButton;

    /**
     * Read from the starting intent in onCreate and passed on under the same extra keys in
     * proceedToNext; outputFileName also names the private file the asset is copied into.
     */
    String outputFileName;
    String title;
    String packageId;

    ConsentForm consentForm;

    /**
     * Read only once, in onCreate; a consent choice made from the menu is saved but reaches this
     * field only on the next onCreate.
     */
    private boolean personalizedAds;
    public static final String PREFS_NAME = "Bfmvgwrgwwiwj";
    private static final String CONSENT_KEY = "fs9d8op4";

    /**
     * Chooses where proceedToNext goes: true after start is pressed, false once finish() runs.
     */
    private boolean launchNextOnExit;

    /**
     * Written by the progress thread and by UI-thread callbacks; reset to 0 both when the count
     * ends and when start is pressed.
     */
    private int progress = 0;

    /**
     * Created with the activity on the UI thread, so runnables posted from the progress thread run
     * where the views may be touched.
     */
    private final Handler uiHandler = new Handler();

    private AdView bannerAdView;
    private InterstitialAd interstitialAd;

    /**
     * Stores the inverse of the choice with a synchronous commit: personalize true writes false,
     * which onCreate reads back as personalizedAds true.
     */
    private void savePersonalizedAdsPref(boolean personalize) {
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, !personalize).commit();
    }

    private void showConsentForm() {
        URL url = null;
        try {
            url = new URL(getString(R.string.k6cbuvrs2));
        } catch (MalformedURLException e) {

        }
        consentForm = new ConsentForm.Builder(this, url)

                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Every status other than PERSONALIZED, including UNKNOWN, is saved as
                        // non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            savePersonalizedAdsPref(true);
                        } else {
                            savePersonalizedAdsPref(false);
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }


                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()

                .build();

        // The form is shown only after this load completes, in onConsentFormLoaded; a load error
        // reaches the empty onConsentFormError and nothing appears.
        consentForm.load();
    }

    private void loadBannerAd() {

        AdRequest adRequest;
        // When this flag is true the request carries no extras; when false it adds npa=1. Until a
        // consent choice is stored, the flag is false.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)

                    .build();
        }

        // Only a successful load makes the banner visible; a failure leaves its visibility
        // unchanged.
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }

        });
    }

    /**
     * Hides the banner first; with no loaded interstitial it goes straight to proceedToNext, so
     * the next step happens without an ad.
     */
    private void showInterstitialAd() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedToNext();
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // After a shown ad clears the field, returning to this activity requests a fresh one.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)

                    .build();
        }

        InterstitialAd.load(this,getString(R.string.V6eyanucltkycxceb), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Held until shown; onAdShowedFullScreenContent clears it, so
                        // showInterstitialAd and finish see that no ad is available afterwards.
                        interstitialAd = ad;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The result depends on launchNextOnExit at the moment of
                                // dismissal.
                                proceedToNext();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                proceedToNext();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });

                        // The banner is requested after the interstitial load in both outcomes, so
                        // every interstitial load started from onResume also requests the banner.
                        loadBannerAd();


                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;

                        loadBannerAd();

                    }
                });
    }

    @Override
    public void finish() {

        // With this false, dismissing the interstitial leads back into finish() instead of opening
        // ModLaunchActivity.
        launchNextOnExit = false;
        bannerAdView.setVisibility(View.GONE);


        // With an ad loaded, the ad is shown and its field cleared, and dismissal calls
        // proceedToNext, which calls finish again; the null check then reaches super.finish. With
        // no ad, the activity closes at once.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void proceedToNext() {
        if (launchNextOnExit) {

            Intent intent = new Intent(PackageLoaderActivity.this, ModLaunchActivity.class);


            // Sent under the keys onCreate reads them from, so ModLaunchActivity receives what
            // this activity was given.
            intent.putExtra("wwitq3qb", outputFileName);
            intent.putExtra("vugockwoyjpvqe", title);
            intent.putExtra("tsjyrtmhbjaqnrqlb", packageId);
            startActivity(intent);


        } else {
            finish();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jwum0yoyuzlvpspz);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // The stored flag is inverted on save, so only a stored false leaves personalizedAds
        // true; a missing key asks for non-personalized ads.
        if (prefs.getBoolean(CONSENT_KEY, true)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }


        bannerAdView = findViewById(R.id.bannerAdView);


        Intent intent = getIntent();
        // A missing extra comes back null, and a null packageId becomes the text "null" in the
        // image and asset names built below.
        outputFileName = intent.getStringExtra("wwitq3qb");
        title = intent.getStringExtra("vugockwoyjpvqe");
        packageId = intent.getStringExtra("tsjyrtmhbjaqnrqlb");

        ImageView imageView = findViewById(R.id.Rvge7j4hqkov);
        String imageName = "rzibfdcva0n6" + packageId + "one";
        // getIdentifier returns 0 when no drawable has this name; for packageId "7" it looks up
        // rzibfdcva0n67one.
        int imageId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageView.setImageResource(imageId);

        TextView nameText = findViewById(R.id.bsnngtsks2ysed);
        nameText.setText(title);

        progressBar = findViewById(R.id.Cujsls0zjqlwk1mi);
        percentText = findViewById(R.id.g3ycrma7vsde5jtpp);
        statusText = findViewById(R.id.hvvw7wk0sgun1v);
        startButton = findViewById(R.id.Nfli2rwfm1saqjdps);

        // Hidden until the progress count reaches 100.
        startButton.setVisibility(View.INVISIBLE);
        loadButton = findViewById(R.id.Aejiqer41n);

        Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {
                // Runs off the UI thread, so the sleeps do not block the views; the 1725 ms pause
                // comes before the first percentage change.
                SystemClock.sleep(1725);

                while (progress < 100) {
                    Random rand = new Random();
                    progress++;

                    // Each step waits 9 to 571 ms, since nextInt(563) yields 0 to 562; 100 steps
                    // take between 900 ms and 57.1 s after the initial pause.
                    SystemClock.sleep(rand.nextInt(563) + 9);

                    // The posted runnable reads progress when it runs, not when it was posted, so
                    // the label can show a later step's value.
                    uiHandler.post(new Runnable() {
                        public void run() {
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }

                // Posted after the last step's update on the same handler, so it runs after them
                // and the label ends at 100%.
                uiHandler.post(new Runnable() {
                    public void run() {

                        percentText.setText("100%");
                        // Cleared here so the next load click counts up from 0 again.
                        progress = 0;
                        statusText.setText(getString(R.string.qohpvpdofie9));
                        progressBar.setVisibility(View.INVISIBLE);
                        startButton.setVisibility(View.VISIBLE);

                    }

                });

            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                // Re-enables loading so the sequence can run again when the user comes back to
                // this screen.
                loadButton.setEnabled(true);

                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                // Set before showing the interstitial so that proceedToNext opens ModLaunchActivity
                // rather than finishing.
                launchNextOnExit = true;

                showInterstitialAd();

            }
        });

        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second click cannot start another counting thread before start is
                // pressed.
                loadButton.setEnabled(false);
                startButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.aa0tdnlu8hu5vvh));
                // The counting thread starts first; the copy below then runs on the UI thread
                // inside this click handler.
                new Thread(progressRunnable).start();

                // Copy the bundled package from assets into app-private storage
                try (InputStream is = getAssets().open("packages/" + packageId + getString(R.string.yuyab8xxofs3pf))) {
                    try (FileOutputStream fos = openFileOutput(outputFileName, Context.MODE_PRIVATE)) {
                        byte[] buffer = new byte[1024];

                        int read;
                        // read returns -1 at end of stream, ending the loop; a 2500-byte asset is
                        // written as 1024, 1024 and 452 bytes.
                        while ((read = is.read(buffer)) > 0)
                            fos.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    // A failed open or write is only logged; the thread, already started, still
                    // counts to 100 and start still appears.
                    e.printStackTrace();
                }


            }
        });


    }

}
