/*
 * Login screen: posts the entered pseudo and password to the server in a background task and, on a
 * JSON reply, shows its message and opens Home with the user's id, pseudo and "prop" flag. A
 * separate link opens Register. Nothing checks the reply for a failed login beyond the presence of
 * the expected keys.
 */
package com.raldavik.fliply;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    EditText editName, editPassword;
    Button btnSignIn;
    TextView register;
    /**
     * Endpoint that receives the Pseudo and Password fields.
     */
    String URL = "https://203.0.113.10/index_appli.php";

    JSONParser jsonParser = new JSONParser();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        editName = findViewById(R.id.editName);
        editPassword = findViewById(R.id.editPassword);
        btnSignIn = findViewById(R.id.btnSignIn);
        register = findViewById(R.id.register);


        btnSignIn.setOnClickListener(new View.OnClickListener() {

                                         @Override
                                         public void onClick(final View view) {

                                             // Field values are read on the UI thread when the
                                             // button is tapped and passed in as args[0] and
                                             // args[1].
                                             new AttemptLogin().execute(editName.getText().toString(), editPassword.getText().toString());

                                         }
                                     }
        );
        //Go to enregistrement
        register.setOnClickListener(new View.OnClickListener() {

            @Override
                                        public void onClick(final View view) {

                                            Intent intent = new Intent(Login.this, Register.class);
                                            startActivity(intent);
                                        }

                                    }
        );
    }


    /**
     * Performs the login request and reacts to the reply.
     */
    private class AttemptLogin extends AsyncTask<String, String, JSONObject> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            String pwd = args[1];
            String log = args[0];

            List param = new ArrayList();
            param.add(new BasicNameValuePair("Pseudo", log));
            param.add(new BasicNameValuePair("Password", pwd));

            // Runs off the UI thread; the returned object, possibly null, is delivered to
            // onPostExecute.
            return jsonParser.makeHttpRequest(URL, "POST", param);
        }

        protected void onPostExecute(JSONObject json) {
            // update UI using results from doInBackground()
            try {
                if (json != null) {
                    // The message toast is shown before the user keys are read, so it still
                    // appears if a later getString throws.
                    Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Login.this, Home.class);
                    // intent donner à prochaine activité
                    ArrayList<String> list = new ArrayList<String>();
                    // Home receives id then pseudo in "user_tab", plus "prop" as "bool_prop"; a
                    // missing key throws JSONException, which is only printed, and no screen
                    // change follows.
                    list.add(json.getString("id_user"));
                    list.add(json.getString("pseudo"));
                    intent.putExtra("user_tab", list);
                    intent.putExtra("bool_prop", json.getString("prop"));
                    startActivity(intent);

                } else {
                    // A null reply is shown as a server connection error and the user stays on the
                    // login screen.
                    Toast.makeText(getApplicationContext(), "Erreur connexion serveur", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
