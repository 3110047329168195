/*
 * Shows the user's ongoing reservations as a table and starts two server round trips. onCreate
 * reads the pseudo, the user id and a numeric role flag from the launching intent. It then unpacks
 * a flat list of "key":"value" strings, six per reservation, into table rows. The role flag picks
 * the name header, decides whether the lock column appears and whether the reservations button is
 * shown. The toolbar's up arrow and that button each start an AsyncTask that posts through the
 * shared jsonParser and, on a non-null reply, opens another activity with the results as extras.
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
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationenCoursActivity extends AppCompatActivity {

    Button btnmesresa;
    /**
     * Must parse as an integer by the time onCreate compares it: 1 gives the client-name header
     * and the lock column, and 2 hides the reservations button. If prop_bool is absent it stays
     * empty, and Integer.valueOf rejects that with NumberFormatException.
     */
    public String prop="";
    public String pseudo = "";
    public String id_user = "";

    String URL = "https://203.0.113.10/retour_val_pseudo.php";
    String URL_RESA_PROP = "https://203.0.113.10/afficheresaencoursprop.php";

    /**
     * Shared by both AsyncTasks below to send their POST requests.
     */
    JSONParser jsonParser = new JSONParser();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservationen_cours);



        Intent intent = getIntent();
        if (intent.hasExtra("pseudo")) {
            pseudo = intent.getStringExtra("pseudo");
        }

        if (intent.hasExtra("id_user")) {
            id_user = intent.getStringExtra("id_user");
        }

        if (intent.hasExtra("prop_bool")) {
            prop = intent.getStringExtra("prop_bool");

        }

        btnmesresa = findViewById(R.id.btnmesresa);

        // Role 2 gets no button; any other value wires it to fetch reservations for id_user.
        if(Integer.valueOf(prop)==2)
        {
            btnmesresa.setVisibility(View.GONE);
        }

        else {
            btnmesresa.setVisibility(View.VISIBLE);
            btnmesresa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new AttemptResaProp().execute(id_user);

                }
            });
        }

        TableLayout tableau_affichage = findViewById(R.id.idTable);

        // Fixed 100-slot columns: index 0 stays null and renders as an empty row, index 1 holds
        // the headers, and reservations fill from index 2, so at most 98 fit.
        String[] tab_name = new String[100];
        String[] tab_serrure = new String[100];
        String[] tab_offre = new String[100];

        if(Integer.valueOf(prop) == 1)
        {
            tab_name[1] = "NOM CLIENT";
        }
        else
        {
            tab_name[1] = "NOM PROPRIETAIRE";
        }


        tab_serrure[1] = "N° SERRURE";
        tab_offre[1] = "DATE FIN";


        Intent it = getIntent();
        ArrayList<String> tab_resa = new ArrayList<>();


        Toolbar toolbar = findViewById(R.id.toolbarhe);
        toolbar.setTitle("Réservation en cours");
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AttemptRetourHome().execute(pseudo);

            }
        });

        if(it.hasExtra("nb_resa")) {

            tab_resa = it.getStringArrayListExtra("tab_resa");


            // nb_resa arrives as a string and is parsed again for each loop bound; tab_resa must
            // hold at least six entries per reservation.
            String[][] tab_resacour = new String[Integer.valueOf(it.getStringExtra("nb_resa"))][6];

            String[] resultatresacour=null;

            // Each entry is a "key":"value" pair; keep only the value without quotes and braces
            int s=0;
            // s walks the flat list, so field f of reservation i is entry 6*i+f.
            for (int i=0;i<Integer.valueOf(it.getStringExtra("nb_resa"));i++)
            {
                for(int f=0;f<6;f++)
                {
                    // Limit 2 keeps any colons inside the value; "num":"12"} yields "12"} and then
                    // 12 once the quotes and brace are removed. An entry with no colon has no
                    // index 1 and throws.
                    resultatresacour = tab_resa.get(s).split(":", 2);

                    String resultat2 = resultatresacour[1].replaceAll("\"", "");

                    tab_resacour[i][f] = resultat2.replaceAll("\\}","");

                    s++;
                }
            }

            int ligne = 2;

            // Only fields 2, 3 and 5 of each reservation are shown, lined up under the headers
            // stored at index 1.
            for (int ii=0;ii<Integer.valueOf(it.getStringExtra("nb_resa"));ii++)
            {
                tab_name[ligne] = tab_resacour[ii][2];
                tab_serrure[ligne] = tab_resacour[ii][3];
                tab_offre[ligne] = tab_resacour[ii][5];
                ligne++;
            }
        }


        // One row per slot, all 100 even when empty; width 0 with weight 1 splits each row equally
        // among its columns.
        for(int indice=0; indice< tab_name.length; indice++){
            TableRow row= new TableRow(this);

            TextView text1 = new TextView(this);
            text1.setText(tab_name[indice]);
            text1.setGravity(Gravity.CENTER);
            text1.setTextColor(Color.parseColor("#000000"));
            text1.setLayoutParams(new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT ,1.0f));

            TextView text2= new TextView(this);
            text2.setText(tab_serrure[indice]);
            text2.setGravity(Gravity.CENTER);
            text2.setTextColor(Color.parseColor("#000000"));
            text2.setLayoutParams(new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            TextView text3= new TextView(this);
            text3.setText(tab_offre[indice]);
            text3.setGravity(Gravity.CENTER);
            text3.setTextColor(Color.parseColor("#000000"));
            text3.setLayoutParams(new TableRow.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT ,1.0f));

            row.addView(text1);
            // The lock column is added only for role 1, so other roles see two columns.
            if(Integer.valueOf(prop)==1) {
                row.addView(text2);
            }
            row.addView(text3);

            tableau_affichage.addView(row);

        }
    }

    /**
     * Posts the pseudo as Pseudo and, on a reply, opens Home with the reply's id_user then pseudo
     * in user_tab and its prop field as bool_prop.
     */
    public class AttemptRetourHome extends AsyncTask<String, String, JSONObject> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            String pseudo = args[0];

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("Pseudo", pseudo));

            // getting JSON Object
            return jsonParser.makeHttpRequest(URL,
                    "POST", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // A reply missing any of the three keys throws JSONException, which is only logged, so
            // nothing opens; a null reply shows an error toast.
            try {
                if (json != null) {

                    Intent it = new Intent(ReservationenCoursActivity.this, Home.class);

                    ArrayList<String> tab_user = new ArrayList<>();

                    tab_user.add(json.getString("id_user"));
                    tab_user.add(json.getString("pseudo"));

                    it.putExtra("bool_prop", json.getString("prop"));

                    it.putExtra("user_tab", tab_user);

                    startActivity(it);

                } else {
                    Toast.makeText(getApplicationContext(),
                            "Error", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts the user id as Id_User and forwards the reply to ReservationPropActivity as tab_resa
     * and nb_resa extras, the same shape onCreate here reads.
     */
    public class AttemptResaProp extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            String ID_User = args[0];

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("Id_User", ID_User));

            // getting JSON Object
            return jsonParser.makeHttpRequest(URL_RESA_PROP,
                    "POST", params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);


            try {

                if (json != null) {
                    int nb = json.getInt("nb_resa");

                    ArrayList<String> tab_resa = new ArrayList<>();
                    String[] tab_temp;

                    // Reply keys run from "1" to nb_resa; each value is split on commas and every
                    // piece appended, so the list holds one entry per piece, and nb of zero gives
                    // an empty list.
                    for (int i = 1; i <= nb; i++) {
                        tab_temp = json.getString(String.valueOf(i)).split(",");
                        for (int ii = 0; ii < tab_temp.length; ii++) {
                            tab_resa.add(tab_temp[ii]);
                        }
                    }

                    Intent it = new Intent(ReservationenCoursActivity.this, ReservationPropActivity.class);
                    it.putExtra("tab_resa", tab_resa);

                    // Stored as a string, matching how onCreate reads nb_resa with getStringExtra
                    // and Integer.valueOf.
                    it.putExtra("nb_resa", String.valueOf(nb));

                    it.putExtra("pseudo", pseudo);
                    it.putExtra("id_user", id_user);



                    startActivity(it);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Erreur connexion serveur", Toast.LENGTH_LONG).show();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

}
