package com.quadanix.OneBlockRaftSurvivalMod;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen: the list of bundled mods. A tap opens PreLoadingActivity with that mod's file name,
 * title and image code.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The three arrays list the mods in the same order.
        String[] titles = getResources().getStringArray(R.array.mod_titles);
        String[] fileNames = getResources().getStringArray(R.array.mod_file_names);
        String[] imageCodes = getResources().getStringArray(R.array.mod_image_codes);

        ListView modList = findViewById(R.id.modList);
        modList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        modList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(MainActivity.this, PreLoadingActivity.class);
            intent.putExtra("ksprpqyye", fileNames[position]);
            intent.putExtra("Jdbj261xlmlih", titles[position]);
            intent.putExtra("jiwdxrozcy8oug", imageCodes[position]);
            startActivity(intent);
        });
    }
}
