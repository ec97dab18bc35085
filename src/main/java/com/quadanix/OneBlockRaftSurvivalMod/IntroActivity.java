/*
 * Shows an item screen built from three intent extras (an output file name, a label and an image
 * code), lets the user reveal a second button with the first, and forwards the same three extras
 * to PackageLoaderActivity. The options menu either loads a consent form that records the ad
 * choice in shared preferences or opens the privacy policy string with ACTION_VIEW. The buttons
 * and the consent form are fields so that listeners created later can reach them.
 */
package com.quadanix.OneBlockRaftSurvivalMod;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class IntroActivity extends AppCompatActivity {

    /**
     * Key under which savePersonalizedConsent writes its flag; PREFS_NAME is public, so code
     * outside this class may open the same file.
     */
    private static final String CONSENT_KEY = "fs9d8op4";
    public static final String PREFS_NAME = "Bfmvgwrgwwiwj";

    private Button startButton;
    private Button launchButton;

    /**
     * Read from intent extras in onCreate and passed unchanged to PackageLoaderActivity; each is
     * null if its extra is absent.
     */
    String outputFileName;
    String label;
    String imageCode;

    private ConsentForm consentForm;

    /* This method stores a boolean flag in the shared preferences file derived from whether
    the user has consented to see personalized ads; the stored value is the inverse. */
    private void savePersonalizedConsent(boolean personalized) {
        // Get the app's shared preferences file.
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Create an editor for the shared preferences file.
        SharedPreferences.Editor editor = preferences.edit();

        // Store the inverted personalized preference as a boolean flag.
        editor.putBoolean(CONSENT_KEY, !personalized);

        // Save the changes.
        editor.commit();
    }

    /**
     * If the privacy policy string is not a valid URL, privacyUrl stays null and is passed to the
     * builder as is. Calling load() at the end starts the sequence, and the form shows itself only
     * when onConsentFormLoaded fires.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.k6cbuvrs2));
        } catch (MalformedURLException e) {

        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() {
                        // Consent form is visible
                    }
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED leads to false being stored under CONSENT_KEY;
                        // NON_PERSONALIZED and UNKNOWN both store true.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // User consented to seeing personalized ads
                            savePersonalizedConsent(true);
                        } else {
                            // User did not consent to seeing personalized ads
                            savePersonalizedConsent(false);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.xadw085sauc7tssxn, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection.
        switch (item.getItemId()) {
            // Any exception from building or loading the form is caught, and the item is still
            // reported as handled.
            case R.id.Ic09k3rvab8mhfu7:
                try {
                    loadConsentForm();
                } catch (Exception e) {
                }
                return true;
            case R.id.Mtaqcz4ywa:
                // If no activity can handle the ACTION_VIEW intent, the exception is caught and
                // nothing opens.
                String privacyPolicyUrl = getString(R.string.k6cbuvrs2);
                Uri uri = Uri.parse(privacyPolicyUrl);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
                return true;
            // Unrecognised items also return true, so they are reported as consumed.
            default:
                return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myogbfd);

        outputFileName = getIntent().getStringExtra("wwitq3qb");
        label = getIntent().getStringExtra("vugockwoyjpvqe");
        imageCode = getIntent().getStringExtra("tsjyrtmhbjaqnrqlb");

        startButton = findViewById(R.id.Tcvbzloxb69ez1xq);
        launchButton = findViewById(R.id.a4i7ei6fn2);
        ImageView imageView = findViewById(R.id.Rvge7j4hqkov);

        // The drawable name is a fixed prefix, then the image code, then "one"; for code "5" that
        // is "rzibfdcva0n6" + "5one", and a null code gives "null" in the middle. getIdentifier
        // returns 0 when no drawable has that name.
        String resName = "rzibfdcva0n6" + imageCode + "one";
        imageView.setImageResource(getResources().getIdentifier(resName, "drawable", getPackageName()));

        TextView itemName = findViewById(R.id.bsnngtsks2ysed);
        itemName.setText(label);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first means it takes no further clicks while the listener
                // pauses for 77 + 77 + 277 = 431 ms in total.
                startButton.setEnabled(false);

                SystemClock.sleep(77);
                startButton.setVisibility(View.INVISIBLE);
                SystemClock.sleep(77);

                SystemClock.sleep(277);
                startButton.setVisibility(View.GONE);
                launchButton.setVisibility(View.VISIBLE);
            }
        });

        launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both buttons go back to their starting state before the next activity starts, so
                // returning here shows the start button enabled again.
                launchButton.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setEnabled(true);

                Intent intent = new Intent(IntroActivity.this, PackageLoaderActivity.class);
                intent.putExtra("wwitq3qb", outputFileName);
                intent.putExtra("vugockwoyjpvqe", label);
                intent.putExtra("tsjyrtmhbjaqnrqlb", imageCode);
                startActivity(intent);
            }
        });


    }

}
