/*
 * Shows a screen for one item described by intent extras, with a banner and an interstitial ad,
 * and buttons to continue, launch another app or change ad consent. onResume loads an interstitial
 * whenever none is held. That load's result, success or failure, then starts the banner load. Both
 * the continue button and finish() hide the banner and show the held interstitial if there is one,
 * and proceedAfterAd uses openMainAfterAd to decide whether to open MainActivity or close. The
 * consent choice is saved to shared preferences and read once in onCreate to pick personalized or
 * non-personalized requests.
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

public class InterstitialAdActivity extends AppCompatActivity {

	String categoryKey;
	private AdView bannerAdView;
	private InterstitialAd interstitialAd;
	String title;
	String iconKey;
	/**
	 * Set to true only by the continue button and cleared by finish(), so a dismissed ad leads to
	 * MainActivity only when continue started it.
	 */
	private boolean openMainAfterAd;
	/**
	 * Fixed in onCreate, so a consent choice saved later applies only to requests made after the
	 * activity is next created.
	 */
	private boolean personalizedAds;
	private ConsentForm consentForm;
	private static final String CONSENT_KEY = "xncs6hd2pb";
	public static final String PREFERENCES_NAME = "jyc5gjzbn2jvs";

	// Enregistre le choix de l'utilisateur pour les annonces personnalisées
	private void savePersonalizedChoice(boolean personalized) {
		SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// The stored flag is inverted: true means non-personalized, which matches the read in
		// onCreate where true turns personalized ads off.
		prefs.edit().putBoolean(CONSENT_KEY, !personalized).commit();
	}

	// Charge le formulaire de consentement
	private void loadConsentForm() {
		URL privacyUrl = null;
		try {
			// If the string is not a valid URL the exception is swallowed and the builder receives
			// null.
			privacyUrl = new URL(getString(R.string.acxdaiqq5aej));
		} catch (MalformedURLException e) {}

		consentForm = new ConsentForm.Builder(this, privacyUrl)
		.withListener(new ConsentFormListener() {
			@Override
			public void onConsentFormLoaded() {
				// The form is shown only after its asynchronous load finishes, and the listener
				// reads the consentForm field, so that field must already hold the built form.
				consentForm.show();
			}
			@Override
			public void onConsentFormError(String errorDescription) {}
			@Override
			public void onConsentFormOpened() {}
			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				// Any status other than PERSONALIZED, including an unknown one, is saved as a
				// non-personalized choice.
				if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
					savePersonalizedChoice(true);
				} else {
					savePersonalizedChoice(false);
				}
			}
		})
		.withPersonalizedAdsOption()
		.withNonPersonalizedAdsOption()
		.build();
		consentForm.load();
	}

	// Charge la bannière
	private void loadBannerAd() {
		AdRequest adRequest;
		// Non-personalized requests pass the AdMob "npa" extra set to "1"; personalized requests
		// carry no extras.
		if (personalizedAds) {
			adRequest = new AdRequest.Builder().build();
		} else {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			adRequest = new AdRequest.Builder()
			.addNetworkExtrasBundle(AdMobAdapter.class, extras)
			.build();
		}

		bannerAdView.loadAd(adRequest);
		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The banner stays hidden until an ad actually loads, and a failed load leaves it
				// hidden.
				bannerAdView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {}
		});
	}

	// Affiche la publicité interstitielle
	private void showInterstitial() {
		// The banner is hidden before the interstitial covers the screen and is not made visible
		// again by this path.
		bannerAdView.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(InterstitialAdActivity.this);
		} else {
			// With no loaded ad the user goes straight on, so continue never waits for an ad.
			proceedAfterAd();
		}
	}

	// Recharge la publicité interstitielle à la reprise de l'activité
	@Override
	public void onResume() {
		super.onResume();
		// The field is cleared once an ad is shown, so returning to this activity after an ad
		// triggers a fresh load.
		if (interstitialAd == null) {
			loadInterstitial();
		}
	}

	// Charge la publicité interstitielle
	private void loadInterstitial() {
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
		InterstitialAd.load(this, getString(R.string.eqqpleh0j5j6vmds), adRequest,
		new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd ad) {
				// The loaded ad is kept until it shows or fails to show; until then every continue
				// or finish() call uses it.
				interstitialAd = ad;
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						proceedAfterAd();
					}
					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						interstitialAd = null;
						proceedAfterAd();
					}
					@Override
					public void onAdShowedFullScreenContent() {
						// Clearing here means the finish() call made by proceedAfterAd after
						// dismissal finds no ad and really closes the activity.
						interstitialAd = null;
					}
				});
				// The banner load is deferred until the interstitial request settles, whichever
				// way it ends.
				loadBannerAd();
			}
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				interstitialAd = null;
				loadBannerAd();
			}
		});
	}

	// Termine l'activité avec la publicité
	@Override
	public void finish() {
		// Clearing the flag first makes the post-ad step close the activity instead of opening
		// MainActivity, even if continue set it earlier.
		openMainAfterAd = false;
		bannerAdView.setVisibility(View.GONE);
		if (interstitialAd != null) {
			// Example: an ad is held, so it shows and clears the field; on dismissal
			// proceedAfterAd calls finish() again, which now reaches super.finish().
			interstitialAd.show(InterstitialAdActivity.this);
		} else {
			super.finish();
		}
	}

	// Ouvre l'écran principal ou termine l'activité après la publicité
	private void proceedAfterAd() {
		if (openMainAfterAd) {
			Intent intent = new Intent(InterstitialAdActivity.this, MainActivity.class);
			// This activity is not closed here, so it stays on the back stack beneath
			// MainActivity.
			startActivity(intent);
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sdrpluud, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// One item opens the URL string in a browser and the other reopens the consent form;
		// failures in either are ignored.
		switch (item.getItemId()) {
			case R.id.Ay31syfc8:
				Uri website = Uri.parse(getString(R.string.acxdaiqq5aej));
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, website);
					startActivity(intent);
				} catch (Exception e) {}
				return true;
			case R.id.Jtssnregxfakeu:
				try {
					loadConsentForm();
				} catch (Exception e) {}
				return true;
		}
		// Unmatched items are also reported as handled.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yklqtmlnm);

		SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// Defaults to true when no choice has been saved yet, so ads are non-personalized until the
		// user picks personalized.
		if (prefs.getBoolean(CONSENT_KEY, true)) {
			// Reads the inverted flag written by savePersonalizedChoice.
			personalizedAds = false;
		} else {
			personalizedAds = true;
		}

		bannerAdView = findViewById(R.id.bannerAdView);

		categoryKey = getIntent().getStringExtra("shosl75mw2dab6xy");
		title = getIntent().getStringExtra("s3w985kx3");
		iconKey = getIntent().getStringExtra("swavotrvf0b");

		ImageView iconImage = findViewById(R.id.tirbq4mgr1);
		// The drawable name is built from the icon extra between a fixed prefix and suffix, and
		// the resource is looked up by that name at run time.
		String imageName = "jcbhqxg" + iconKey + "two";
		iconImage.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));

		TextView titleText = findViewById(R.id.E6scgbxt33);
		titleText.setText(title);

		Button editorButton = findViewById(R.id.zuyml91nnnz9wgov);
		Button continueButton = findViewById(R.id.Yugjqizy);
		Button consentButton = findViewById(R.id.el31vonxigvfc9b);

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMainAfterAd = true;
				showInterstitial();
			}
		});

		editorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.kxcdd01i5yc));
					// A null launch intent means the package named in the string resource cannot
					// be launched, so a dialog is shown instead.
					if (launchIntent != null) {
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(launchIntent);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(InterstitialAdActivity.this);
						builder.setTitle(getString(R.string.Tjmm2dwtquuomb))
						.setMessage(getString(R.string.xkf7sgaior9lkv))
						.setPositiveButton(getString(R.string.h27bqbwdtplbkgfl), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The dialog's single button only dismisses it.
								dialog.cancel();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				} catch (Exception e) {}
			}
		});

		consentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					loadConsentForm();
				} catch (Exception e) {}
			}
		});
	}
}
