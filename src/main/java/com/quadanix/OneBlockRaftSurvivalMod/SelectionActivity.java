/*
 * Shows an image and a title chosen by intent extras, with a next button that starts
 * LoadingActivity and passes on the same three extras. Its options menu works like
 * PreLoadingActivity's: it offers the privacy-options form and a link opened from a string
 * resource, and hides the privacy item when the shared-preferences flag saved by ConsentActivity
 * is true.
 */
package com.quadanix.OneBlockRaftSurvivalMod;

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

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.UserMessagingPlatform;

public class SelectionActivity extends AppCompatActivity {
    private Button nextButton;

    String titleText;
    String outputFileName;
    String imageSuffix;
    public static final String SHARED_PREFS_NAME = "Qp8ruwrxzfqvefc";
    private static final String PREFS_DISABLED_KEY = "disabled_Qp8ruwrxzfqvefc";

    /**
     * Any form error reaches the empty callback and is dropped without logging or a message to the
     * user.
     */
    private void showPrivacyOptions() {
        UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {
            });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cfhko2a, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exceptions from either action are swallowed, such as no app being able to open the link,
        // and true is returned for every item.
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

        // Reads the flag ConsentActivity wrote; a missing key counts as false and leaves the item
        // visible.
        boolean privacyOptionsButtonDisabled = shared_prefs.getBoolean(PREFS_DISABLED_KEY, false);
        if (privacyOptionsButtonDisabled) {
            item.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phiuyo2ce);

        Intent intent = getIntent();
        // Kept in fields so the click listener can forward them; extras that are absent stay null.
        outputFileName = intent.getStringExtra("ksprpqyye");
        titleText = intent.getStringExtra("Jdbj261xlmlih");
        imageSuffix = intent.getStringExtra("jiwdxrozcy8oug");

        nextButton = findViewById(R.id.Udgvx5pflas);

        ImageView imageView = findViewById(R.id.dmyhhrdf0y1oclj);
        // The drawable is looked up by a name built at runtime from the prefix, the suffix and
        // "one". A null suffix gives the text "null", and an unknown name yields id 0.
        String imageName = "lyyaimkzx" + imageSuffix + "one";
        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageView.setImageResource(resId);

        TextView titleTextView = findViewById(R.id.T1yfszfyzbm);
        titleTextView.setText(titleText);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras are passed on unchanged. This screen is not finished, so Back from
                // LoadingActivity returns to it.
                Intent intent = new Intent(SelectionActivity.this, LoadingActivity.class);
                intent.putExtra("ksprpqyye", outputFileName);
                intent.putExtra("Jdbj261xlmlih", titleText);
                intent.putExtra("jiwdxrozcy8oug", imageSuffix);
                startActivity(intent);
            }
        });
    }
}
