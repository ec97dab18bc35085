/*
 * Reads the same three extras as LoadingActivity and shows the title and a variant drawable, then
 * offers three buttons: one launches another installed app whose package name is a string
 * resource, or shows a dialog when it cannot be launched; one opens the privacy options form; one
 * goes on to MainActivity. Next sets navigateOnAdClose and shows a held interstitial, whose
 * dismissal or show failure then calls navigateNext, or calls navigateNext directly when no ad is
 * held. Ad loading, banner visibility, the options menu and the finish override work as in
 * LoadingActivity, so finish also shows a held ad before the screen closes.
 */
package com.quadanix.OneBlockRaftSurvivalMod;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class MenuActivity extends AppCompatActivity {

    private int progress = 0;
    /**
     * Filled from the intent extras in onCreate; title and variant decide what is displayed.
     */
    String title;
    String variant;
    String outputFileName;
    private AdManagerAdView bannerAdView;
    /**
     * Non-null only while a loaded interstitial has not been shown; its full-screen callbacks
     * clear it.
     */
    private AdManagerInterstitialAd interstitialAd;
    /**
     * True after Next is tapped, so navigateNext starts MainActivity; finish sets it false so an
     * ad shown on exit ends in closing.
     */
    private boolean navigateOnAdClose;

    /**
     * Same name and key as LoadingActivity, so the one stored flag controls the privacy item in
     * both menus.
     */
    public static final String PREFS_NAME = "Qp8ruwrxzfqvefc";
    private static final String PREFS_DISABLED_KEY =  "disabled_Qp8ruwrxzfqvefc";

    /**
     * Opens the privacy options form; nothing happens when it closes.
     */
    private void showPrivacyOptions(){
        UserMessagingPlatform.showPrivacyOptionsForm(this, new ConsentForm.OnConsentFormDismissedListener() {
            @Override public void onConsentFormDismissed(@Nullable FormError formError) {

            }
        });
    }

    /**
     * The banner keeps its layout space but is hidden while another window has focus.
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
     * Runs after every interstitial load attempt, whether it succeeded or failed; only a
     * successful banner load makes the banner visible.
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
     * Without a held ad, navigateNext runs at once; with one, the ad's callbacks call it.
     */
    private void showInterstitialOrNext() {
        if (interstitialAd != null) {
            interstitialAd.show(MenuActivity.this);
        } else {
            navigateNext();
        }
    }

    /**
     * Requests an interstitial only when none is held, so one loaded but unshown is kept across
     * pauses.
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
        AdManagerInterstitialAd.load(MenuActivity.this, getString(R.string.hzf1l4rk7), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cleared before navigateNext so a finish call from there finds no
                                // ad and closes instead of showing it again.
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
                        // With no ad held, Next and finish proceed without one.
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * Also reached from navigateNext when the flag is false. Clearing the flag makes a shown ad's
     * dismissal come back here, and by then the ad is cleared so super.finish runs.
     */
    @Override
    public void finish() {
        navigateOnAdClose = false;
        if (interstitialAd != null) {
            interstitialAd.show(MenuActivity.this);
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
     * The flag defaults to false, so the privacy item stays visible until true is stored.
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
        setContentView(R.layout.pi5hocyatofyyzj);

        bannerAdView = findViewById(R.id.bannerAdView);


        outputFileName = getIntent().getStringExtra("ksprpqyye");
        title = getIntent().getStringExtra("Jdbj261xlmlih");
        variant = getIntent().getStringExtra("jiwdxrozcy8oug");

        ImageView imageViewInfo = findViewById(R.id.dmyhhrdf0y1oclj);
        // Same naming as LoadingActivity but with suffix "two": variant "abc" gives
        // "lyyaimkzxabctwo".
        String imageName = "lyyaimkzx"+variant+"two";
        int resourceId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageViewInfo.setImageResource(resourceId);

        TextView title_info = findViewById(R.id.T1yfszfyzbm);
        title_info.setText(title);
        Button startButton = findViewById(R.id.xqr1uplnxct);
        Button nextButton = findViewById(R.id.A5e9ikfw);
        Button gdprButton = findViewById(R.id.wqbxnytmm8dimid);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before any ad is shown, so both the ad's dismissal and the no-ad path reach
                // MainActivity.
                navigateOnAdClose = true;
                showInterstitialOrNext();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while resolving or starting the other app is ignored, so the tap
                // then does nothing visible.
                try {
                    // getLaunchIntentForPackage returns null when no launchable app with that
                    // package is found, which sends the flow to the dialog.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.Xj2cf1w484bj69d));
                    if (launchIntent != null) {
                        // Starts the other app in its own task rather than on top of this one.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
                        // Title, message and button text come from string resources; the single
                        // button only cancels the dialog.
                        builder.setTitle(getString(R.string.L63bxw2qsvxqn))
                                .setMessage(getString(R.string.Pmtkxfr))
                                .setPositiveButton(getString(R.string.Ty9cxl8lrxtxly), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.create();
                        builder.show();
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }
        });
        // Opens the same privacy form as the menu item, with exceptions ignored.
        gdprButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    showPrivacyOptions();
                }catch (Exception e) {
                    //none
                }
            }
        });

    }

    /**
     * Starts MainActivity with no extras and leaves this activity in the back stack; with the flag
     * false it calls the overridden finish.
     */
    private void navigateNext() {
        if (navigateOnAdClose) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }
}
