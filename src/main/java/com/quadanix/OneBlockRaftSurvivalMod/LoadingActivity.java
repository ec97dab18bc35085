/*
 * Reads an output file name, a title and a variant from the starting intent, and shows the title
 * with a drawable chosen by the variant. Start copies a packaged asset into private storage while
 * a background thread counts to 100 with random pauses, and a Continue button then appears.
 * Continue sets navigateOnAdClose and either shows a held interstitial or calls navigateNext at
 * once; the ad's dismissal or show failure also ends in navigateNext. navigateNext starts
 * MenuActivity with the same extras, or finishes when the flag is false, which lets the overridden
 * finish show an ad before closing.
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Shows a simulated progress run while copying a packaged asset into app storage, then offers an
 * interstitial before moving on to MenuActivity.
 */
public class LoadingActivity extends AppCompatActivity {

    /**
     * Counted from 0 to 100 by the worker thread and read by the runnables it posts; set back to 0
     * when a run ends and when Continue is pressed.
     */
    private int progress = 0;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so posted runnables may touch views.
     */
    private final Handler uiHandler = new Handler();
    private ProgressBar progressBar;
    private Button continueButton;
    private Button startButton;
    private TextView percentText;
    private TextView statusText;
    private AdManagerAdView bannerAdView;
    /**
     * Non-null only while a loaded ad has not yet been shown; the full-screen callbacks clear it,
     * and Continue and finish check it to decide whether an ad comes first.
     */
    private AdManagerInterstitialAd interstitialAd;

    /**
     * Picks what navigateNext does: true starts MenuActivity, false finishes. Continue sets it
     * true, finish sets it false.
     */
    private boolean navigateOnAdClose;

    /**
     * These three values come from the intent in onCreate and are passed on unchanged to
     * MenuActivity.
     */
    String title;
    String variant;
    String outputFileName;

    /**
     * MenuActivity uses the same name and key, so one stored boolean hides the privacy menu item
     * on both screens.
     */
    public static final String PREFS_NAME = "Qp8ruwrxzfqvefc";
    private static final String PREFS_DISABLED_KEY =  "disabled_Qp8ruwrxzfqvefc";

    /**
     * Opens the consent library's privacy options form over this activity; nothing is done when it
     * closes, with or without a FormError.
     */
    private void showPrivacyOptions(){
        UserMessagingPlatform.showPrivacyOptionsForm(this, new ConsentForm.OnConsentFormDismissedListener() {
            @Override public void onConsentFormDismissed(@Nullable FormError formError) {

            }
        });
    }

    /**
     * INVISIBLE keeps the banner's layout space while hiding it whenever another window holds
     * focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus){
            bannerAdView.setVisibility(View.VISIBLE);
        }else{
            bannerAdView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called from both interstitial load callbacks, so a banner request follows every interstitial
     * load attempt; only a successful banner load makes it visible.
     */
    private void loadBannerAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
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
     * With an ad held, navigation waits for the ad's callbacks; without one, navigateNext runs at
     * once.
     */
    private void showInterstitialOrNext() {
        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity.this);
        } else {
            navigateNext();
        }
    }

    /**
     * Requests an ad only when none is held, so a loaded but unshown ad survives pauses while a
     * shown one, already cleared, is replaced.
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
        AdManagerInterstitialAd.load(LoadingActivity.this, getString(R.string.hzf1l4rk7), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared before navigateNext so that a finish call from there
                                // finds no ad and closes instead of showing the same ad again.
                                interstitialAd = null;
                                navigateNext();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                navigateNext();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        loadBannerAd();
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // With no ad held, Continue and finish go straight to navigating or
                        // closing.
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * Also reached from navigateNext. Clearing the flag means a shown ad's dismissal leads back
     * here rather than to MenuActivity, and by then the ad is cleared so super.finish runs.
     */
    @Override
    public void finish() {
        navigateOnAdClose = false;
        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity.this);
        } else {
            super.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cfhko2a, menu);
        return true;
    }

    /**
     * Exceptions from the privacy form or from starting the URL intent, such as no app able to
     * open the link, are swallowed; true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.Ltr3stm4ir) {
           try{
               showPrivacyOptions();
           }catch (Exception e) {
               //none
           }
        }
        else if (itemId == R.id.vss9hkvjn6aqf) {
            try{
                String urlString = getString(R.string.Paqqijihrfj4);
                Uri uriUrl = Uri.parse( urlString );
                Intent launchBrowser = new Intent( Intent.ACTION_VIEW, uriUrl );
                startActivity( launchBrowser );
            }catch (Exception e) {
                //none
            }
        }
        return true;
    }

    /**
     * Runs before each menu display; the flag defaults to false, so the privacy item shows until
     * true is stored under the key.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem gdpr = menu.findItem(R.id.Ltr3stm4ir);
        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean isDisabled = prefs.getBoolean(PREFS_DISABLED_KEY, false);
        if(isDisabled){
            gdpr.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.os0f2u9g);

        bannerAdView = findViewById(R.id.bannerAdView);

        // These keys must match the ones navigateNext passes on to MenuActivity.
        outputFileName = getIntent().getStringExtra("ksprpqyye");
        title = getIntent().getStringExtra("Jdbj261xlmlih");
        variant = getIntent().getStringExtra("jiwdxrozcy8oug");

        ImageView imageViewInfo = findViewById(R.id.dmyhhrdf0y1oclj);
        // The drawable is found by name at run time: variant "abc" gives "lyyaimkzxabcone", so
        // each variant needs a drawable named this way.
        String imageName = "lyyaimkzx"+variant+"one";
        int resourceId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageViewInfo.setImageResource(resourceId);

        TextView title_info = findViewById(R.id.T1yfszfyzbm);
        title_info.setText(title);
        progressBar = findViewById(R.id.yb8p7lmn);
        percentText = findViewById(R.id.Ggf9wmmxdcjw);
        statusText = findViewById(R.id.opkpiaaw5mz);
        continueButton = findViewById(R.id.za8gngywzk);
        // Stays hidden until the worker thread's final post reveals it.
        continueButton.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.Irecwbd);
        // After a 1725 ms pause, each of the 100 steps sleeps 9 to 571 ms (nextInt(563) gives 0 to
        // 562, plus 9), so a run takes between about 2.6 s and 58.8 s. The count is timed and does
        // not follow the asset copy.
        Runnable runnable = new Runnable() {
            public void run() {
                SystemClock.sleep(1725);
                while (progress < 100) {
                    Random random = new Random();
                    progress += 1;
                    SystemClock.sleep(random.nextInt(563) + 9);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // progress is read when this runs on the UI thread, so the text may
                            // show a later value than the step that posted it.
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                // Queued after every per-step update, so "100%" is the last text shown.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        progress = 0; 
                        statusText.setText(getString(R.string.zeyggmpzetaxn));
                        progressBar.setVisibility(View.INVISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before showing the ad, so either dismissal or a missing ad leads to
                // MenuActivity.
                navigateOnAdClose = true;
                // Restores the before-Start state and re-enables Start; MenuActivity is started
                // without finishing this activity, so the user can come back and run again.
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                startButton.setEnabled(true);
                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                showInterstitialOrNext();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled during a run so a second worker thread cannot start.
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.Fppmetqe2v));
                new Thread(runnable).start();
                try {
                    // The asset path is "packages/" plus the variant plus a suffix from a string
                    // resource; MODE_PRIVATE replaces any existing output file, and
                    // try-with-resources closes both streams.
                    try (InputStream in = getAssets().open("packages/" + variant + getString(R.string.F6fqpcm3dhlngw));
                         FileOutputStream out = openFileOutput( outputFileName, MODE_PRIVATE)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        // Copies 1024-byte chunks until read returns -1 at end of stream.
                        while ((length = in.read(buffer)) > 0) {
                            out.write(buffer, 0, length);
                        }
                    }
                } catch (IOException e) {
                    // Only logged, so a missing asset still lets the counter finish and Continue
                    // appear.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With the flag set, starts MenuActivity with the same three extras under the keys onCreate
     * reads, leaving this activity in the back stack.
     */
    private void navigateNext() {
        if (navigateOnAdClose) {
            Intent intent = new Intent(LoadingActivity.this, MenuActivity.class);
            intent.putExtra("ksprpqyye", outputFileName);
            intent.putExtra("Jdbj261xlmlih", title);
            intent.putExtra("jiwdxrozcy8oug", variant);
            startActivity(intent);
        } else {
            finish();
        }
    }
}
