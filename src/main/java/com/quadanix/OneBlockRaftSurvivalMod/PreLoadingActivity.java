/*
 * Shows an image and a title taken from intent extras, plus a start button that drives a simulated
 * percentage counter on a background thread. A continue button then plays an interstitial ad
 * before moving on. The interstitial is loaded in onResume whenever none is held, and each load
 * attempt is followed by a banner load. navigateOnAdClose decides what openNextScreen does once
 * the ad closes or fails. It is true when set by the continue button, which starts
 * LoadingAdActivity with the same extras, and false when set by finish, which ends the screen. The
 * options menu offers the privacy-options form and a link from a string resource, and hides the
 * privacy item when ConsentActivity saved the disabled flag.
 */
package com.quadanix.OneBlockRaftSurvivalMod;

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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Random;

public class PreLoadingActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView statusText;
    private Button continueButton;
    private Button startButton;
    /**
     * Incremented by the worker thread and read by the UI posts; reset to 0 when a run completes
     * and by the continue button.
     */
    private int progress = 0;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; the worker thread uses it for every UI update.
     */
    private final Handler mainHandler = new Handler();
    private AdManagerInterstitialAd interstitialAd;
    private AdManagerAdView bannerAd;
    private boolean navigateOnAdClose;
    public static final String SHARED_PREFS_NAME = "Qp8ruwrxzfqvefc";
    private static final String PREFS_DISABLED_KEY = "disabled_Qp8ruwrxzfqvefc";
    String titleText;
    String outputFileName;
    String imageSuffix;

    private void showPrivacyOptions() {
        UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {
            });
    }

    /**
     * Hides the banner whenever the window loses focus, for example while the interstitial or the
     * options menu covers it, and shows it again once focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            bannerAd.setVisibility(View.VISIBLE);
        } else {
            bannerAd.setVisibility(View.INVISIBLE);
        }
    }

    private void loadBannerAd() {
        AdManagerAdRequest bannerAdRequest = new AdManagerAdRequest.Builder().build();
        bannerAd.loadAd(bannerAdRequest);

        // A loaded banner is made visible; a failed load leaves its visibility unchanged.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    /**
     * Without a loaded ad it goes straight to openNextScreen, so the flow still advances when
     * loading failed or has not finished.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when no ad is held, so an ad that was loaded but not shown is kept, and a new
        // one is fetched after the last one was dismissed.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        // The ad unit ID comes from a string resource.
        AdManagerInterstitialAd.load(this, getString(R.string.hzf1l4rk7), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared before navigating, so a later onResume loads a fresh ad
                                // and finish does not try to show the dismissed one again.
                                interstitialAd = null;
                                openNextScreen();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitialAd = null;
                                openNextScreen();
                            }
                        });
                        // The banner request waits until the interstitial load settles, on success
                        // or on failure, so each interstitial load attempt triggers exactly one
                        // banner load.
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
        // Any finish, including Back, first shows a held interstitial. With the flag false, the
        // ad's dismissal calls openNextScreen, which calls finish again. By then interstitialAd is
        // null, so super.finish runs.
        navigateOnAdClose = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cfhko2a, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exceptions from both actions are swallowed, such as ActivityNotFoundException when no
        // app handles the link, and the item is reported as handled in every case.
        int itid = item.getItemId();
        if (itid == R.id.Ltr3stm4ir) {
            try {
                showPrivacyOptions();
            } catch (Exception ignored) {
            }
        } else if (itid == R.id.vss9hkvjn6aqf) {
            Uri uri = Uri.parse(getString(R.string.Paqqijihrfj4));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.Ltr3stm4ir);

        SharedPreferences shared_prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);

        // Defaults to false, so the item stays visible if no flag was ever saved.
        boolean privacyOptionsButtonDisabled = shared_prefs.getBoolean(PREFS_DISABLED_KEY, false);
        if (privacyOptionsButtonDisabled) {
            item.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yckazjnocqznkfr6);

        bannerAd = findViewById(R.id.bannerAdView);

        // All three extras are forwarded unchanged by openNextScreen; any of them may be null.
        Intent intent = getIntent();
        outputFileName = intent.getStringExtra("ksprpqyye");
        titleText = intent.getStringExtra("Jdbj261xlmlih");
        imageSuffix = intent.getStringExtra("jiwdxrozcy8oug");

        ImageView imageView = findViewById(R.id.dmyhhrdf0y1oclj);
        // For example, suffix "5" gives "lyyaimkzx5two". A null suffix becomes the text "null",
        // and getIdentifier returns 0 when no drawable has that name.
        String imageName = "lyyaimkzx" + imageSuffix + "two";
        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageView.setImageResource(resId);

        TextView titleTextView = findViewById(R.id.T1yfszfyzbm);
        titleTextView.setText(titleText);

        progressBar = findViewById(R.id.yb8p7lmn);
        percentText = findViewById(R.id.Ggf9wmmxdcjw);
        statusText = findViewById(R.id.opkpiaaw5mz);
        continueButton = findViewById(R.id.za8gngywzk);
        // Stays hidden until a progress run completes.
        continueButton.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.dokcfo9ns);
        
        // Simulated progress: advances one percent at random intervals, then reveals the continue button
        Runnable startRunning = new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread, so the sleeps block only that thread. There is a 1631
                // ms pause, then 100 steps of 9 to 529 ms each (nextInt(521) gives 0 to 520),
                // which is about 28 s on average in total.
                SystemClock.sleep(1631); 
                // The loop stops early if the activity is destroyed, but the completion post below
                // is still sent.
                while (progress < 100 && !isDestroyed()) {
                    Random rnd = new Random();
                    progress++;
                    SystemClock.sleep(rnd.nextInt(521) + 9);
                    // Each post reads progress when it runs, not when it was posted, so the label
                    // can skip to a later value.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        // Reset so the next press of start counts up from 0 again.
                        progress = 0;
                        statusText.setText(getString(R.string.d0vb4b9yg));
                        progressBar.setVisibility(View.INVISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                startButton.setEnabled(true);
                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                // Marks this as forward navigation, so openNextScreen starts LoadingAdActivity
                // after the ad instead of closing the screen.
                navigateOnAdClose = true;
                showInterstitialAd();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays disabled until continue is pressed, so only one worker thread counts at a
                // time.
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.Hda2wmn));
                new Thread(startRunning).start();
            }
        });
    }

    /**
     * Reached after an interstitial is dismissed or fails to show, or directly from
     * showInterstitialAd when no ad is held.
     */
    private void openNextScreen() {
        if (navigateOnAdClose) {
            Intent intent = new Intent(this, LoadingAdActivity.class);
            intent.putExtra("ksprpqyye", outputFileName);
            intent.putExtra("Jdbj261xlmlih", titleText);
            intent.putExtra("jiwdxrozcy8oug", imageSuffix);
            startActivity(intent);
        } else {
            // Calls the overridden finish; on the ad-callback path interstitialAd is already null,
            // so it ends in super.finish.
            finish();
        }
    }
}
