/*
 * Shows the signed-in user's entry history as a three-column table of client name, lock number and
 * date, built from records passed in the launching Intent. onCreate reads the user fields, turns
 * the flat "tab_resa" string list into a fixed-size grid, and adds one TableRow per array slot.
 * The toolbar's back arrow does not just finish: it runs AttemptRetourHome, which posts the pseudo
 * to the server and, from the JSON reply, opens Home with the user data Home expects.
 */
package com.raldavik.fliply;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoriqueEntreeActivity extends AppCompatActivity {



    /**
     * Both stay empty strings when the launching Intent lacks the extra; pseudo is the value later
     * posted by the back arrow.
     */
    public String id_user = "";
    public String pseudo = "";


    /**
     * Endpoint queried by AttemptRetourHome to rebuild the user data needed to reopen Home.
     */
    String URL = "https://203.0.113.10/retour_val_pseudo.php";

    JSONParser jsonParser = new JSONParser();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historique_entree);

        Intent user_data = getIntent();
        if (user_data.hasExtra("id_user")) {
            id_user = user_data.getStringExtra("id_user");
        }

        if (user_data.hasExtra("pseudo")) {
            pseudo = user_data.getStringExtra("pseudo");
        }




        TableLayout maTableau = findViewById(R.id.idTable);
        // Two rows before the entries, and at least 100 rows
        int nb_lignes = Math.max(100, getIntent().hasExtra("nb_resa") ? Integer.valueOf(getIntent().getStringExtra("nb_resa")) + 2 : 0);
        // Example: nb_resa "3" gives max(100, 5) = 100 slots, so entries fill indices 2 to 4 and
        // slots 5 to 99 stay null and show as blank rows; nb_resa "150" gives 152.
        String[] nom_client = new String[nb_lignes];
        String[] ref_serrure = new String[nb_lignes];
        String[] date_serrure = new String[nb_lignes];

        // Index 1 is the header row; index 0 is never set, so the first table row is blank.
        nom_client[1] = "NOM CLIENT";
        ref_serrure[1] = "N° SERRURE";
        date_serrure[1] = "DATE";


        Intent intent = getIntent();
        ArrayList<String> listResa = new ArrayList<String>();


        //Toolbar back home
        Toolbar myToolbar = findViewById(R.id.toolbarhe);
        myToolbar.setTitle("Historique des Entrées");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs the request off the UI thread; Home is opened only once the server replies.
                new AttemptRetourHome().execute(pseudo);

            }
        });


        if (intent.hasExtra("nb_resa")) {
            // "tab_resa" is flat: every entry takes four consecutive strings, each shaped like
            // "key":"value", so the list must hold at least 4 × nb_resa items.
            listResa = intent.getStringArrayListExtra("tab_resa");

            // Only columns 0 to 3 of each six-slot row are filled.
            String[][] temp = new String[Integer.valueOf(intent.getStringExtra("nb_resa"))][6];

            int position_tab = 0;

            for (int i = 0; i < Integer.valueOf(intent.getStringExtra("nb_resa")); i++) {

                for (int j = 0; j < 4; j++) {
                    if (j < 3) {

                        // Keeps the text after the first colon and drops quotes, e.g.
                        // "\"k\":\"abc\"" gives "abc"; a value containing a colon would be cut
                        // here.
                        String chaine = listResa.get(position_tab).split(":")[1].replaceAll("\"", "");
                        temp[i][j] = chaine;
                    } else if(j==3) {

                        // The fourth item's value contains colons, so pieces 1 to 3 are rejoined:
                        // "\"k\":\"a:b:c\"}" splits into "\"k\"", "\"a", "b", "c\"}" and becomes
                        // "a:b:c" once quotes and the closing brace are removed.
                        String chaine = listResa.get(position_tab).split(":")[1];
                        String chaine1 = listResa.get(position_tab).split(":")[2];
                        String chaine2 = listResa.get(position_tab).split(":")[3];
                        chaine = chaine.replaceAll("\"", "");
                        chaine2 = chaine2.replaceAll("\"", "");
                        chaine2 = chaine2.replaceAll("\\}", "");
                        System.out.println(chaine);
                        chaine = chaine.replaceAll("\\}", "");
                        chaine = chaine+":"+chaine1+":"+chaine2;
                        temp[i][j] = chaine;

                    }
                    // Advances once per item, so entry i reads list items 4i to 4i+3.
                    position_tab += 1;
                }
            }

            for (int i = 0; i < Integer.valueOf(intent.getStringExtra("nb_resa")); i++) {
                // The offset of 2 skips the blank row and the header row; column 0 of each entry
                // is parsed but not shown.
                nom_client[i + 2] = temp[i][1];
                ref_serrure[i + 2] = temp[i][2];
                date_serrure[i + 2] = temp[i][3];
            }

        }

        // Runs whether or not entries were passed; null slots produce empty cells.
        for (int i = 0; i < nom_client.length; i++) {
            // Les lignes
            TableRow ligne = new TableRow(this);
            // Les cellules
            TextView cellule = new TextView(this);
            cellule.setText(nom_client[i]);
            cellule.setGravity(Gravity.CENTER);
            cellule.setTextColor(Color.parseColor("#000000"));
            // Width 0 with weight 1 gives the three cells equal shares of the row width.
            TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            cellule.setLayoutParams(params);

            TextView cellule1 = new TextView(this);
            cellule1.setText(ref_serrure[i]);
            cellule1.setGravity(Gravity.CENTER);
            cellule1.setTextColor(Color.parseColor("#000000"));
            TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            cellule1.setLayoutParams(params1);

            TextView cellule2 = new TextView(this);
            cellule2.setText(date_serrure[i]);
            cellule2.setGravity(Gravity.CENTER);
            cellule2.setTextColor(Color.parseColor("#000000"));
            TableRow.LayoutParams params2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            cellule2.setLayoutParams(params2);


            ligne.addView(cellule);
            ligne.addView(cellule1);
            ligne.addView(cellule2);


            // Enfin on ajoute la ligne à la table
            maTableau.addView(ligne);


        }




    }


    /**
     * Sends the pseudo to the server and reopens Home from the reply.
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

            // Runs on a background thread; the returned object, possibly null, is handed to
            // onPostExecute on the UI thread.
            return jsonParser.makeHttpRequest(URL, "POST", param);
        }

        protected void onPostExecute(JSONObject json) {
            // update UI using results from doInBackground()
            try {
                // A null reply is reported as a server connection error and the user stays on this
                // screen.
                if (json != null) {

                    Intent intent = new Intent(HistoriqueEntreeActivity.this, Home.class);
                    // intent donner à prochaine activité
                    ArrayList<String> list = new ArrayList<String>();
                    // Any missing key throws JSONException, which is only printed, so Home is not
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
