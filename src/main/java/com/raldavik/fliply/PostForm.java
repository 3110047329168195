/*
 * The activity is held for the task's whole life but used only in onPostExecute, on the main
 * thread, as the toast's context and for finish. doInBackground turns the varargs into a list and
 * posts it with JSONParser.makeHttpRequest.
 */
package com.raldavik.fliply;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// Posts a screen's form, shows the server's message and closes the screen when the server accepts it (Register, CheckUserActivity)
public class PostForm extends AsyncTask<NameValuePair, String, JSONObject> {

    private final Activity activity;
    private final String url;

    JSONParser jsonParser = new JSONParser();

    public PostForm(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(NameValuePair... params) {
        return jsonParser.makeHttpRequest(url, "POST", Arrays.asList(params));
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        // A reply without message throws before any toast and leaves the screen open; a reply with
        // message but no success shows the message and the screen stays.
        try {
            if (json != null) {
                Toast.makeText(activity.getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
                if (json.getInt("success") == 1) {
                    activity.finish();
                }
            } else {
                // A null here comes from JSONParser when no server answered or the reply was not a
                // JSON object.
                Toast.makeText(activity.getApplicationContext(), "Erreur connexion serveur", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
