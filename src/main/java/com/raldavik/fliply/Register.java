/*
 * Creates an account. Each click of btnRegister posts the pseudo, email and password fields
 * through PostForm, which toasts the server's message and finishes this screen only on success.
 */
package com.raldavik.fliply;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.apache.http.message.BasicNameValuePair;

public class Register extends AppCompatActivity {

    EditText editName, editEmail, editPassword;
    Button btnRegister;
    /**
     * JSONParser.serverUrl replaces this URL's scheme and host when server.url is set.
     */
    String URL = "https://203.0.113.10/register.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        editName = findViewById(R.id.editName);
        editEmail = findViewById(R.id.editEmail);
        editPassword = findViewById(R.id.editPassword);
        btnRegister = findViewById(R.id.btnRegister);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No field is checked here. An empty field or a taken pseudo is refused by the
                // server, and the screen stays open with the typed text.
                new PostForm(Register.this, URL).execute(
                        new BasicNameValuePair("Pseudo", editName.getText().toString()),
                        new BasicNameValuePair("Email", editEmail.getText().toString()),
                        new BasicNameValuePair("Password", editPassword.getText().toString()));
            }
        });
    }
}
