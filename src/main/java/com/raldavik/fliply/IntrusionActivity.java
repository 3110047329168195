/*
 * Lists intrusion attempts as a table of lock number, date and a photo icon, built from records in
 * the launching Intent. onCreate parses the flat "tab_resa" list, three strings per attempt, into
 * parallel arrays that give each attempt a data row followed by a blank spacer row. Tapping a data
 * row opens AffichephotoActivity with that attempt's photo URL. The toolbar's back arrow runs
 * AttemptRetourHome, which posts the pseudo and opens Home from the JSON reply.
 */
package com.raldavik.fliply;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IntrusionActivity extends AppCompatActivity {



    /**
     * Stays empty when the Intent has no "pseudo" extra; it is the value posted by the back arrow.
     */
    public String pseudo = "";

    /**
     * Endpoint queried by AttemptRetourHome to rebuild the user data Home needs.
     */
    String URL = "https://203.0.113.10/retour_val_pseudo.php";

    JSONParser jsonParser = new JSONParser();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intrusion);
        ImageView logo = findViewById(R.id.logo);
        Intent user_data = getIntent(); // récuperation donner de l'intent



        if (user_data.hasExtra("pseudo")) {
            pseudo = user_data.getStringExtra("pseudo");
        }


        TableLayout maTableau = findViewById(R.id.idTable);
        // Two rows before the attempts, two rows an attempt, and at least 100 rows
        int nb_lignes = Math.max(100, getIntent().hasExtra("nb_resa") ? Integer.valueOf(getIntent().getStringExtra("nb_resa")) * 2 + 2 : 0);
        // Example: nb_resa "2" gives max(100, 6) = 100 slots; nb_resa "60" gives 122.
        String[] ref_serrure = new String[nb_lignes];
        String[] date_serrure = new String[nb_lignes];
        // Only data rows get a drawable and a URL; every other slot stays null, giving an empty
        // image and a row that ignores taps.
        Drawable[] photo = new Drawable[nb_lignes];
        String[] url_photo = new String[nb_lignes];

        // Index 1 is the header row; index 0 is never set and shows as a blank row.
        ref_serrure[1] = "N° SERRURE";
        date_serrure[1] = "DATE";


        Intent intent = getIntent();
        ArrayList<String> listResa = new ArrayList<String>();

        //Toolbar back home
        Toolbar myToolbar = findViewById(R.id.toolbarint);
        myToolbar.setTitle("Tentatives intrusion");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AttemptRetourHome().execute(pseudo);

            }
        });


        if (intent.hasExtra("nb_resa")) {
            // Each attempt takes three consecutive strings: lock number, date, photo URL, each
            // shaped like "key":"value".
            listResa = intent.getStringArrayListExtra("tab_resa");

            // Only columns 0 to 2 of each six-slot row are filled.
            String[][] temp = new String[Integer.valueOf(intent.getStringExtra("nb_resa"))][6];

            int position_tab = 0;

            for (int i = 0; i < Integer.valueOf(intent.getStringExtra("nb_resa")); i++) {

                for (int j = 0; j < 3; j++) {
                    if (j < 1) {
                        // Keeps the text after the first colon with quotes removed, e.g.
                        // "\"k\":\"abc\"" gives "abc".
                        String chaine = listResa.get(position_tab).split(":")[1].replaceAll("\"", "");
                        temp[i][j] = chaine;
                    } else if (j == 1) {

                        // The date value contains colons, so pieces 1 to 3 are rejoined:
                        // "\"k\":\"a:b:c\"}" becomes "a:b:c".
                        String chaine = listResa.get(position_tab).split(":")[1];
                        String chaine1 = listResa.get(position_tab).split(":")[2];
                        String chaine2 = listResa.get(position_tab).split(":")[3];
                        chaine = chaine.replaceAll("\"", "");
                        chaine2 = chaine2.replaceAll("\"", "");
                        chaine2 = chaine2.replaceAll("\\}", "");
                        System.out.println(chaine);
                        chaine = chaine.replaceAll("\\}", "");
                        chaine = chaine + ":" + chaine1 + ":" + chaine2;
                        temp[i][j] = chaine;
                    } else if(j==2){
                        String chaine = listResa.get(position_tab).split(":")[1];
                        String chaine2 = listResa.get(position_tab).split(":")[2];
                        chaine = chaine.replaceAll("\"", "");
                        // Backslashes are stripped before quotes so escaped slashes like "\/" turn
                        // into plain "/".
                        chaine2 = chaine2.replaceAll("\\\\", "");
                        chaine2 = chaine2.replaceAll("\"", "");
                        System.out.println(chaine2);
                        chaine2 = chaine2.replaceAll("\\}", "");
                        chaine = chaine + ":" + chaine2;
                        temp[i][j] = chaine;
                    }
                    // Advances once per item, so attempt i reads list items 3i to 3i+2.
                    position_tab += 1;
                }
            }

            int n = 0;
            // Even i takes the next attempt and odd i a blank spacer: for nb_resa "2", slots 2 and
            // 4 hold attempts 0 and 1, and slots 3 and 5 are blank.
            for (int i = 0; i < (Integer.valueOf(intent.getStringExtra("nb_resa"))) * 2; i++) {
                if (i % 2 == 0) {
                    ref_serrure[i + 2] = temp[n][0];
                    date_serrure[i + 2] = temp[n][1];
                    photo[i + 2] = getDrawable(R.drawable.photo);
                    url_photo[i + 2] = temp[n][2];
                    System.out.println(url_photo[n]);
                    System.out.println(n);
                    n += 1;
                } else {
                    ref_serrure[i + 2] = "";
                    date_serrure[i + 2] = "";
                }
            }

            // Rows are built only when "nb_resa" was passed; without it the table gets no rows at
            // all.
            for (int i = 0; i < ref_serrure.length; i++) {
                // Les lignes
                TableRow ligne = new TableRow(this);
                // The anonymous listener needs an effectively final copy of the loop index to find
                // its URL.
                final int m = i;
                ligne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Header, spacer and padding rows have no URL, so tapping them does
                        // nothing.
                        if (url_photo[m] == null) {
                            return;
                        }
                        Intent intent = new Intent(IntrusionActivity.this, AffichephotoActivity.class);
                        intent.putExtra("URL", url_photo[m]);
                        startActivity(intent);
                        Log.d("mydebug", "i=" + m);

                    }
                });
                // Les cellules
                TextView cellule = new TextView(this);
                cellule.setText(ref_serrure[i]);
                cellule.setTextColor(Color.parseColor("#000000"));
                cellule.setGravity(Gravity.CENTER);
                TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                cellule.setLayoutParams(params);

                ImageView photo1 = new ImageView(this);
                photo1.setImageDrawable(photo[i]);
                TableRow.LayoutParams params3 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                photo1.setLayoutParams(params3);

                TextView cellule2 = new TextView(this);
                cellule2.setText(date_serrure[i]);
                cellule2.setTextColor(Color.parseColor("#000000"));
                cellule2.setGravity(Gravity.CENTER);
                TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                cellule2.setLayoutParams(params1);

                // Cells are added as lock number, date, photo, whatever order they were created
                // in.
                ligne.addView(cellule);
                ligne.addView(cellule2);
                ligne.addView(photo1);


                // Enfin on ajoute la ligne à la table
                maTableau.addView(ligne);

            }

        }


    }

    /**
     * Posts the pseudo to the server and reopens Home from the reply.
     */
    public class AttemptRetourHome extends AsyncTask<String, String, JSONObject> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            String log = args[0];

            List param = new ArrayList();
            param.add(new BasicNameValuePair("Pseudo", log));

            // Runs on a background thread; its result, possibly null, goes to onPostExecute on the
            // UI thread.
            return jsonParser.makeHttpRequest(URL, "POST", param);
        }

        protected void onPostExecute(JSONObject json) {
            // update UI using results from doInBackground()
            try {
                // A null reply shows a connection error toast and the user stays here.
                if (json != null) {

                    Intent intent = new Intent(IntrusionActivity.this, Home.class);
                    // intent donner à prochaine activité
                    ArrayList<String> list = new ArrayList<String>();
                    // A missing key throws JSONException, which is only printed, so Home is not
                    // opened.
                    list.add(json.getString("id_user"));
                    list.add(json.getString("pseudo"));
                    intent.putExtra("bool_prop", json.getString("prop"));
                    intent.putExtra("user_tab", list);
                    startActivity(intent);

                } else {
                    Toast.makeText(getApplicationContext(), "Erreur connexion serveur", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
