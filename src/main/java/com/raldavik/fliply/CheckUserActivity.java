/*
 * Lets the signed-in owner book a lock for a client. onCreate takes id_user and pseudo from the
 * opening intent, and each click of btnAjout posts the owner id, the client's pseudo, the lock
 * number and the end date through PostForm. PostForm then toasts the server's answer and closes
 * this screen only when the reply's success is 1.
 */
package com.raldavik.fliply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

// Adds a reservation of one of the owner's locks for a client
public class CheckUserActivity extends AppCompatActivity {

    TextView textPseudo;
    EditText editClient, editSerrure, editDateFin;
    Button btnAjout;
    /**
     * Replaced in onCreate by the id_user extra and sent unchanged with every submission.
     */
    String id_user = "";
    /**
     * When the server.url property is set, JSONParser.serverUrl replaces this URL's scheme and
     * host.
     */
    String URL = "https://203.0.113.10/ajout_resa.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_user);
        Intent intent = getIntent();
        id_user = intent.getStringExtra("id_user");
        textPseudo = findViewById(R.id.textPseudo);
        textPseudo.setText(intent.getStringExtra("pseudo"));
        editClient = findViewById(R.id.editClient);
        editSerrure = findViewById(R.id.editSerrure);
        editDateFin = findViewById(R.id.editDateFin);
        btnAjout = findViewById(R.id.btnAjout);

        btnAjout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read at click time, so each click posts their current text in a
                // new task. Nothing is checked here: refusals such as an unknown client come back
                // as the server's message.
                new PostForm(CheckUserActivity.this, URL).execute(
                        new BasicNameValuePair("Id_User", id_user),
                        new BasicNameValuePair("Pseudo", editClient.getText().toString()),
                        new BasicNameValuePair("Id_Serrure", editSerrure.getText().toString()),
                        new BasicNameValuePair("Date_Fin", editDateFin.getText().toString()));
            }
        });
    }
}
