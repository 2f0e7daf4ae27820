package mn.gmobile.doremi.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/** One shared Picasso for the app's lists, built on the application context. */
public class PicassoTrustAll {
    private static Picasso instance;

    public static synchronized Picasso getInstance(Context context) {
        if (instance == null) {
            instance = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return instance;
    }
}
