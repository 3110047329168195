/*
 * Downloads one picture off the main thread and shows it. doInBackground reads only urls[0],
 * passed through JSONParser.serverUrl, and decodes the bytes; onPostExecute then sets the result
 * on the view given to the constructor.
 */
package com.raldavik.fliply;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.net.URL;

// Fetches the picture at a URL and shows it (Profile, AffichephotoActivity)
public class LoadPhoto extends AsyncTask<String, String, Bitmap> {

    private final ImageView image;

    public LoadPhoto(ImageView image) {
        this.image = image;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            byte[] bytes = JSONParser.read(new URL(JSONParser.serverUrl(urls[0])).openStream());
            // decodeByteArray returns null for bytes that are not an image, and that null, like
            // the one from a failed download, still reaches setImageBitmap.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }
}
