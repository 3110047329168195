/*
 * Shows a single photo: onCreate reads the URL extra and, when one is given, LoadPhoto downloads
 * it in the background into imagePhoto.
 */
package com.raldavik.fliply;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

// The photo of an intrusion attempt
public class AffichephotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affichephoto);
        String url = getIntent().getStringExtra("URL");
        // Without the extra no download starts and the view is left as the layout made it.
        if (url != null) {
            new LoadPhoto(findViewById(R.id.imagePhoto)).execute(url);
        }
    }
}
