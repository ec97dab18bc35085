/*
 * Runs a loading screen: the load button starts a background thread that counts a percentage from
 * 0 to 100 with random pauses, then reveals a start button. Pressing start shows a full-screen
 * interstitial ad if one is ready, and MenuActivity opens once the ad closes or fails, or at once
 * if no ad is ready. The three intent extras received at creation are passed on to MenuActivity
 * unchanged. The banner ad loads only after the interstitial load succeeds or fails. Creation may
 * also show a one-time rating prompt once a time read from resources has passed, and the options
 * menu offers a privacy form and a link.
 */
package com.quadanix.OneBlockRaftSurvivalMod;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class LoadingAdActivity extends AppCompatActivity {
    private Button loadButton;
    private Button startButton;
    private TextView percentText;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Created on the main thread during field initialisation, so the worker thread's posts run on
     * the UI thread, where the views may be touched.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Written by the worker thread and read by its UI posts; it runs from 0 to 100 and is set back
     * to 0 when a run finishes and when start is pressed.
     */
    private int progress = 0;
    /**
     * Null means no ad is ready. It is set when a load succeeds and cleared after the ad is
     * dismissed or fails to show, so that onResume loads a new one.
     */
    private AdManagerInterstitialAd interstitialAd;
    private boolean isLoaded;
    public static final String ADS_PREFS_NAME = "Qp8ruwrxzfqvefc";
    /**
     * Stored under ADS_PREFS_NAME; when the value is true, onPrepareOptionsMenu hides the privacy
     * menu item. It defaults to false when absent.
     */
    private static final String PREFS_DISABLED_KEY = "disabled_Qp8ruwrxzfqvefc";
    /**
     * Taken from the launching intent in onCreate and forwarded as-is by openNextScreen; any of
     * them may be null if the extra was missing.
     */
    String outputFileName, titleText, imageSuffix;
    public static final String PREFS_NAME = "afhdguujtcvp";
    private static final String RATING_SHOWN_KEY = "Qionfiajlaangx";
    private AdManagerAdView bannerAd;

    private void showPrivacyOptions() {
        // The form's error result is ignored.
        UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {

        });
    }

    /**
     * Keeps the banner hidden whenever the window lacks focus, for example while the rating dialog
     * is open. It relies on bannerAd having been found in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus)
            bannerAd.setVisibility(View.VISIBLE);
        else
            bannerAd.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends a default request into the banner view; the listener only shows the view on success
     * and does nothing on failure.
     */
    private void loadBannerAd() {
        AdManagerAdRequest adRequest =
                new AdManagerAdRequest
                        .Builder()
                        .build();

        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Falls back to navigating directly, so the start button always leads on. When an ad is shown,
     * navigation happens later, in its full-screen callback.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(LoadingAdActivity.this);
        } else {
            openNextScreen();
        }
    }

    /**
     * Loads only when no ad is held; because a used ad nulls the field, returning from
     * MenuActivity triggers a fresh load.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        // The ad unit id comes from a string resource. Both callbacks end in loadBannerAd, so the
        // banner request waits for the interstitial result.
        AdManagerInterstitialAd.load(this, getString(R.string.hzf1l4rk7), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(AdManagerInterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dropping the used ad before navigating keeps it from being shown twice
                        // and lets onResume request another.
                        interstitialAd = null;
                        openNextScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        openNextScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cfhko2a, menu);
        return true;
    }

    /**
     * Privacy-form exceptions are swallowed. The link item opens a URL read from a string
     * resource, and a failed launch is also ignored. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.Ltr3stm4ir) {
            try {
                showPrivacyOptions();
            } catch (Exception e) {
            }
        } else if (id == R.id.vss9hkvjn6aqf) {
            Uri uri = Uri.parse(getString(R.string.Paqqijihrfj4));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the privacy item only when the stored flag is true; otherwise visibility is left
        // as the menu resource defines it.
        MenuItem item = menu.findItem(R.id.Ltr3stm4ir);
        SharedPreferences adsPrefs = getSharedPreferences(ADS_PREFS_NAME, MODE_PRIVATE);
        boolean isDisabled = adsPrefs.getBoolean(PREFS_DISABLED_KEY, false);
        if (isDisabled) {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd5pylazu11asvt3);

        bannerAd = findViewById(R.id.bannerAdView);

        outputFileName = getIntent().getStringExtra("ksprpqyye");
        titleText = getIntent().getStringExtra("Jdbj261xlmlih");
        imageSuffix = getIntent().getStringExtra("jiwdxrozcy8oug");

        ImageView stageImage = findViewById(R.id.dmyhhrdf0y1oclj);
        // Builds the drawable name by concatenation, so a suffix of "3" gives "lyyaimkzx3one". A
        // missing extra becomes the text "null", and getIdentifier returns 0 when no drawable has
        // that name.
        String imageName = "lyyaimkzx" + imageSuffix + "one";
        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        stageImage.setImageResource(resId);

        TextView headerTitle = findViewById(R.id.T1yfszfyzbm);
        headerTitle.setText(titleText);

        // Seconds since the epoch, matching the unit of the release time parsed below.
        long currentTimeSeconds = System.currentTimeMillis() / 1000L;

        // UI refs
        progressBar = findViewById(R.id.yb8p7lmn);
        percentText = findViewById(R.id.Ggf9wmmxdcjw);
        statusText = findViewById(R.id.opkpiaaw5mz);
        startButton = findViewById(R.id.za8gngywzk);
        startButton.setVisibility(View.INVISIBLE);
        loadButton = findViewById(R.id.Hwh0j1xcbkfy);

        // Long.parseLong throws NumberFormatException if this resource is not a plain integer.
        long releaseTimeSeconds = Long.parseLong(getString(R.string.bqt6mw1dbw7kr1cnd));
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Ask for a rating once, after the configured time has passed
        if (currentTimeSeconds > releaseTimeSeconds && !prefs.getBoolean(RATING_SHOWN_KEY, false)) {
            try {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.pfowmq3b4s, null);
                RatingBar ratingBar = layout.findViewById(R.id.fmiai4exfabdv2);

                builder1.setCancelable(false);
                builder1.setTitle(getString(R.string.bkpsh4lh7jnb));
                builder1.setMessage(getString(R.string.Wxenrjbwop7egwjm));
                builder1.setPositiveButton(getString(R.string.eifqqpou), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        float rate = ratingBar.getRating();
                        // Ratings under 4 only show a toast; 4.0 or more opens the store page, so
                        // 3.5 gives the toast and 4.0 the store.
                        if (rate < 4) {
                            Toast toast = Toast.makeText(LoadingAdActivity.this, getString(R.string.Ehvrlrnj), Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            try {
                                // Tries the market scheme first and falls back to the web URL when
                                // no app can handle it.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                                        getApplicationContext().getPackageName())));
                            } catch (ActivityNotFoundException error) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" +
                                        getApplicationContext().getPackageName())));
                            }
                        }
                    }
                });
                builder1.setView(layout);
                builder1.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is saved whether the dialog showed or threw, so the prompt is attempted at
            // most once; commit writes it synchronously.
            prefs.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
        }

        // Waits 1524 ms, then takes up to 100 steps, each sleeping 10 to 479 ms because
        // nextInt(470) yields 0 to 469. At the average of about 245 ms per step, a full run lasts
        // roughly 26 seconds. The loop stops early if the activity is destroyed.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1524);
                while (progress < 100 && !isDestroyed()) {
                    Random rand = new Random();
                    progress++;
                    SystemClock.sleep(rand.nextInt(470) + 10);

                    // The posted task reads progress when it runs rather than when it is posted,
                    // so the shown percentage can skip values if the worker moves ahead.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        // Resets the counter so the next worker started by the load button counts
                        // from 0 again.
                        progress = 0;
                        statusText.setText(getString(R.string.mqrueioffpz));
                        progressBar.setVisibility(View.INVISIBLE);
                        startButton.setVisibility(View.VISIBLE);
                    }
                });


            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the whole loading UI and re-enables load before the ad, so returning to
                // this screen shows a fresh state.
                startButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                loadButton.setEnabled(true);
                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                showInterstitialAd();
            }
        });

        loadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Disabling the button keeps a second worker from starting until start re-enables
                // it; a new Thread is made on each press because a Thread can only be started
                // once.
                loadButton.setEnabled(false);
                startButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.b8x16ehbdtd));
                new Thread(task).start();
            }
        });
    }

    private void openNextScreen() {
        // Forwards the same three extras under the same keys this activity read them from.
        Intent intent = new Intent(LoadingAdActivity.this, MenuActivity.class);
        intent.putExtra("ksprpqyye", outputFileName);
        intent.putExtra("Jdbj261xlmlih", titleText);
        intent.putExtra("jiwdxrozcy8oug", imageSuffix);
        startActivity(intent);
    }
}
