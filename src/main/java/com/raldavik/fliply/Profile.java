/*
 * Shows the user's profile entirely from the opening intent's extras: four labelled texts, plus
 * the picture at image_path, which LoadPhoto fetches into imageProfile.
 */
package com.raldavik.fliply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Profile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // A missing extra shows as the word null after its label, since string concatenation turns
        // null into "null".
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.textPseudo)).setText("Pseudo : " + intent.getStringExtra("pseudo"));
        ((TextView) findViewById(R.id.textEmail)).setText("Email : " + intent.getStringExtra("email"));
        ((TextView) findViewById(R.id.textSerrure)).setText("N° serrure : " + intent.getStringExtra("id_serrure"));
        ((TextView) findViewById(R.id.textNbSerrure)).setText("Nombre de serrures : " + intent.getStringExtra("nb_serrure"));
        new LoadPhoto(findViewById(R.id.imageProfile)).execute(intent.getStringExtra("image_path"));
    }
}
