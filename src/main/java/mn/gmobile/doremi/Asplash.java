/*
 * Loads catalog data behind a splash screen, then moves on to Amain or Atut. onCreate clears the
 * loaded flags on the APP object, stores the request key from the native code() method and
 * restores a saved login. When online it starts the request chain; when offline it shows a
 * blocking dialog. Each of the eight loaders builds a small JSON body, encrypts it with the key
 * into the req query parameter, queues a Volley GET, decrypts the reply and, when status is
 * "successfull", fills one list on the shared APP object. Every callback outcome of a loader calls
 * the next loader, so the requests run strictly one after another in a fixed order, and
 * getMusicArtist ends the chain by opening the next screen.
 */
package mn.gmobile.doremi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import mn.gmobile.doremi.db.DBHelper;
import mn.gmobile.doremi.db.SPSecure;
import mn.gmobile.doremi.models.Mmelody_header;
import mn.gmobile.doremi.models.Mmusic_angilal;
import mn.gmobile.doremi.models.Mmusic_new;
import mn.gmobile.doremi.models.Mmusic_ontsloh;
import mn.gmobile.doremi.models.Mmusic_top;
import mn.gmobile.doremi.utils.Encryption;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no loaded data itself: every parsed list and flag goes to the APP instance, so the results
 * remain available after this activity finishes.
 */
public class Asplash extends Activity {

    /**
     * Application object. The loaders store their lists and loaded flags here, and it supplies the
     * key, date() and imei() used in the request bodies.
     */
    APP app;
    DBHelper db;
    SPSecure pref;
    /**
     * Editor taken once in onCreate and used only in getMusicArtist to write the "tutmaa" flag.
     */
    SPSecure.Editor edit;
    /**
     * One Encryption instance is shared by all loaders, both to encrypt the request body and to
     * decrypt the reply, each time with the key from app.getKey().
     */
    Encryption encryption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_splash);
        // The cast succeeds only when the application class is APP; otherwise a ClassCastException
        // ends onCreate before anything loads.
        app = (APP) getApplicationContext();
        encryption = new Encryption();
        pref = new SPSecure(getApplicationContext());
        edit = pref.edit();
        db = new DBHelper(getApplicationContext());
        // The six flags are cleared first because the APP object can outlive this activity within
        // the same process. Later, the free, header, new, top and artist loaders set their flag
        // back to true after a successful parse. The category loaders set no flag, and
        // setSongGenre is only cleared here.
        app.setSongTop(false);
        app.setSongNew(false);
        app.setSongHeader(false);
        app.setSongGenre(false);
        app.setSongFeatured(false);
        app.setSongFree(false);

        // request encryption key comes from the native library
        app.setKey(code());

        // A saved login is restored before any request. The number comes from the database for the
        // stored currentUserID, and -1 is passed when that id was never stored.
        if (pref.getBoolean("logged", false)) {
            app.setLogin(true);
            app.setNumber(db.getCurrentNumber(pref.getInt("currentUserID", -1)));
        }
        // Only the first loader is called here; each later one is started from the callbacks of
        // the one before it.
        if (app.isOnline()) {
            // starts the chain of preloading requests
            getMusicUnegui();
        } else {
            // Offline, the dialog appears after an 800 ms delay posted to a Handler created on the
            // main thread, so the splash layout is displayed before the dialog covers it.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogmaa();
                }
            }, 800);
        }
    }

    /**
     * Shows the fixed offline message in a dialog with one button. setCancelable(false) ignores
     * Back and outside taps, so OK is the only way to leave it.
     */
    private void dialogmaa() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_notification);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.txt)).setText("Та апп-ыг ашиглахын тулд интернэтэд холбогдоно уу.");
        // The cancel button and the sep view are hidden, leaving OK as the only control.
        dialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
        dialog.findViewById(R.id.sep).setVisibility(View.GONE);

        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the activity here starts no other screen and no loader, so this path
                // ends the launch.
                finish();
            }
        });
        dialog.show();
    }

    /**
     * First link of the chain: asks for free songs and builds Mmusic_top items labelled "Үнэгүй"
     * with an empty rank. It stores them with setListUnegui, sets the free flag, then calls
     * getMusicHeader whatever the outcome.
     */
    public void getMusicUnegui() {
        final String url = getString(R.string.url) + "music/freesongs/response?req=" ;


        // Example body: {"date":"<app.date()>","device_id":"<app.imei()>","counts":"5"} with a
        // trailing space; counts is sent as the string "5". The whole text is encrypted and
        // appended to the URL exactly as Encrypt returns it.
        String data = "{\"date\":\"" + app.date() + "\",\"device_id\":\"" + app.imei() + "\",\"counts\":\"5\"} ";
        try {
            // Encrypt runs inside the outer try, so an exception it throws goes to the outer catch
            // rather than to either response callback.
            final StringRequest strReq = new StringRequest(Request.Method.GET, url + encryption.Encrypt(app.getKey(), data), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        List<Mmusic_top> songs = new ArrayList<Mmusic_top>();
                        // Replies come back encrypted with the same key. A failed Decrypt or
                        // malformed JSON throws into the catch below, which still moves the chain
                        // on.
                        String decrypted = encryption.Decrypt(app.getKey(), response);

                        JSONObject jObj = new JSONObject(decrypted);
                        String status = jObj.getString("status");

                        // Only the exact status text "successfull" counts as success; any other
                        // value makes the code read the "errors" array instead.
                        if (status.equals("successfull")) {

                            JSONArray freesongs = jObj.getJSONArray("freesongs");

                            for (int i = 0; i < freesongs.length(); i++) {
                                JSONObject song = freesongs.getJSONObject(i);

                                JSONObject artist = song.getJSONObject("artist");

                                // Artwork and artist name come from the nested "artist" object,
                                // and the last argument (the rank text) stays empty for this list.
                                // A missing key throws JSONException and drops the whole list,
                                // since nothing is stored until the loop ends.
                                Mmusic_top item = new Mmusic_top(song.getInt("id"), artist.getString("artist_artwork"), song.getString("name"),
                                        artist.getString("artist_name"), "Үнэгүй", song.getString("url"), false, "");

                                //add image disk cache
                                Picasso.with(getApplicationContext()).load("https://media.example" + item.getImg()).fetch();
                                songs.add(item);

                            }


                            // The list and its flag are set only after every entry has parsed, so
                            // a true flag means the list from this run parsed completely.
                            app.setListUnegui(songs);
                            app.setSongFree(true);
                            getMusicHeader();

                        } else {
                            // On an error status the messages are joined one per line, so
                            // ["a","b"] logs "a\nb\n". If "errors" is absent, getJSONArray throws
                            // and the catch continues the chain anyway.
                            JSONArray errors = jObj.getJSONArray("errors");
                            String err = "";
                            for (int i = 0; i < errors.length(); i++) {
                                err += errors.getString(i) + "\n";
                            }
                            Log.e("error splash", err);
                            getMusicHeader();
                        }
                    } catch (Exception e) {
                        // Any decrypt or parse failure still starts getMusicHeader, so one bad
                        // reply does not stop the splash from moving on.
                        getMusicHeader();
                        Log.e("error splash", e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    Log.d("splash", error.toString());
                    // Network failures, timeouts and HTTP error codes also move on. This request
                    // keeps the default retry policy of a new Volley request, unlike the loaders
                    // below that set 2000 ms with no retry.
                    getMusicHeader();
                }

            });
            // Queued on the shared queue from APP.getInstance(). The call returns at once and the
            // callbacks fire later, so onCreate returns before any data has loaded.
            APP.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second link: asks the featured endpoint with type_id "1" and fills setListHeader with
     * Mmelody_header items, each combining one featured entry with its music and artist data. Then
     * it continues to getMusicAngilal.
     */
    public void getMusicHeader() {
        String url = getString(R.string.url) + "featured/index/response?req=";
        // Body {"type_id":"1","device_id":"<imei>"}; getMusicTop sends type_id "2" to the same
        // featured/index path for its own list.
        String data = "{\"type_id\":\"1\",\"device_id\":\"" + app.imei() + "\"} ";

        try {
            final StringRequest strReq = new StringRequest(Request.Method.GET, url + encryption.Encrypt(app.getKey(), data), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        List<Mmelody_header> headers = new ArrayList<Mmelody_header>();
                        String decrypted = encryption.Decrypt(app.getKey(), response);

                        JSONObject jObj = new JSONObject(decrypted);
                        String status = jObj.getString("status");

                        if (status.equals("successfull")) {

                            JSONArray featureds = jObj.getJSONArray("featureds");
                            Log.d("uziidaa", featureds.toString());
                            for (int i = 0; i < featureds.length(); i++) {
                                JSONObject featured = featureds.getJSONObject(i);

                                JSONObject music = featured.getJSONObject("music");

                                JSONObject artist = music.getJSONObject("artist");

                                // Arguments come from three levels: id, url, name and price from
                                // "music"; mobile_image from the featured entry; artwork and
                                // artist name from "music.artist". Price is kept as the raw
                                // string, unlike getMusicNew, which appends a currency sign.
                                Mmelody_header item = new Mmelody_header(music.getInt("id"), music.getString("url"),
                                        featured.getString("mobile_image"), artist.getString("artist_artwork"),
                                        artist.getString("artist_name"), music.getString("name"), music.getString("price"), false);

                                //add image disk cache
                                Picasso.with(getApplicationContext()).load("https://media.example" + item.getIcon()).fetch();
                                // Two images are prefetched for each header: the getIcon() path
                                // goes straight after the media host, while the getImg() path goes
                                // under /content/images/.
                                Picasso.with(getApplicationContext()).load("https://media.example/content/images/" + item.getImg()).fetch();
                                headers.add(item);

                            }


                            app.setListHeader(headers);
                            app.setSongHeader(true);
                            getMusicAngilal();

                        } else {
                            JSONArray errors = jObj.getJSONArray("errors");
                            String err = "";
                            for (int i = 0; i < errors.length(); i++) {
                                err += errors.getString(i) + "\n";
                            }
                            Log.e("error splash", err);
                            getMusicAngilal();
                        }
                    } catch (Exception e) {
                        // Any failure here still continues to getMusicAngilal; header data is then
                        // simply missing from APP for this run.
                        getMusicAngilal();
                        Log.e("error splash1", e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    getMusicAngilal();
                }

            });
            // Timeout of 2000 ms and zero retries: a slow reply fails after about two seconds and
            // the chain moves on through onErrorResponse instead of waiting for repeats.
            strReq.setRetryPolicy(new DefaultRetryPolicy(2000, 0 /*no retry*/, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            APP.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third link: loads the category list for type "mgl", stores it with setListAngilal, then
     * calls getMusicAngilal1. No loaded flag is set for this list.
     */
    public void getMusicAngilal() {
        try {
            String data = "{\"date\":\"" + app.date() + "\",\"type\":\"mgl\",\"device_id\":\"" + app.imei() + "\"} ";
            String url = getString(R.string.url) + "category/categorymain/response?req=";
            String coded = encryption.Encrypt(app.getKey(), data);
            // The full request URL, including the encrypted body, is written to the debug log
            // before sending.
            Log.d("splashuzii", url + coded);

            final StringRequest strReq = new StringRequest(Request.Method.GET, url + coded, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        List<Mmusic_angilal> categories = new ArrayList<Mmusic_angilal>();
                        List<Integer> catIds = new ArrayList<Integer>();
                        String decrypted = encryption.Decrypt(app.getKey(), response);

                        JSONObject jObj = new JSONObject(decrypted);
                        Log.d("splashuzii", jObj.toString());
                        String status = jObj.getString("status");

                        if (status.equals("successfull")) {

                            // Each entry keeps its own id, name and icon_image; the count is
                            // passed on as a string.
                            JSONArray categoryMain = jObj.getJSONArray("category_main");

                            for (int i = 0; i < categoryMain.length(); i++) {

                                JSONObject parentCategory = categoryMain.getJSONObject(i);
                                JSONArray musicCounts = parentCategory.getJSONArray("counts");
                                // Only the first element of each category's "counts" array is read
                                // for music_count. An empty array throws, which drops the whole
                                // category list for this run.
                                JSONObject counts = musicCounts.getJSONObject(0);

                                categories.add(new Mmusic_angilal(parentCategory.getInt("id"),
                                        parentCategory.getString("name"),
                                        counts.getString("music_count"),
                                        parentCategory.getString("icon_image")));
                            }

                            app.setListAngilal(categories);

                            getMusicAngilal1();
                        } else {
                            JSONArray errors = jObj.getJSONArray("errors");
                            String err = "";
                            for (int i = 0; i < errors.length(); i++) {
                                err += errors.getString(i) + "\n";
                            }

                            Log.e("error splash", err);
                            getMusicAngilal1();
                        }
                    } catch (Exception e) {
                        getMusicAngilal1();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    getMusicAngilal1();
                }

            });
            APP.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fourth link: same endpoint and parsing as getMusicAngilal but for type "foreign". It stores
     * the result with setListAngilalOther, then calls getMusicNew, and it uses the 2000 ms
     * no-retry policy.
     */
    public void getMusicAngilal1() {
        try {
            // The body differs from getMusicAngilal's only in the "type" value.
            String data = "{\"date\":\"" + app.date() + "\",\"type\":\"foreign\",\"device_id\":\"" + app.imei() + "\"} ";
            String url = getString(R.string.url) + "category/categorymain/response?req=";
            String coded = encryption.Encrypt(app.getKey(), data);

            final StringRequest strReq = new StringRequest(Request.Method.GET, url + coded, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        List<Mmusic_angilal> categories = new ArrayList<Mmusic_angilal>();
                        String decrypted = encryption.Decrypt(app.getKey(), response);

                        JSONObject jObj = new JSONObject(decrypted);
                        Log.d("splashuzii foreign", jObj.toString());
                        String status = jObj.getString("status");

                        if (status.equals("successfull")) {

                            JSONArray categoryMain = jObj.getJSONArray("category_main");

                            for (int i = 0; i < categoryMain.length(); i++) {

                                JSONObject parentCategory = categoryMain.getJSONObject(i);
                                JSONArray musicCounts = parentCategory.getJSONArray("counts");
                                JSONObject counts = musicCounts.getJSONObject(0);
                                categories.add(new Mmusic_angilal(parentCategory.getInt("id"),
                                        parentCategory.getString("name"),
                                        counts.getString("music_count"),
                                        parentCategory.getString("icon_image")));
                            }

                            // This list goes to its own setter, so the "mgl" list stored by
                            // getMusicAngilal is left untouched.
                            app.setListAngilalOther(categories);

                            getMusicNew();
                        } else {
                            JSONArray errors = jObj.getJSONArray("errors");
                            String err = "";
                            for (int i = 0; i < errors.length(); i++) {
                                err += errors.getString(i) + "\n";
                            }

                            Log.e("error splash", err);
                            getMusicNew();
                        }
                    } catch (Exception e) {
                        getMusicNew();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    getMusicNew();
                }
            });
            strReq.setRetryPolicy(new DefaultRetryPolicy(2000, 0 /*no retry*/, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            APP.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fifth link: requests eight new songs and fills setListNew with Mmusic_new items, setting the
     * new flag. It goes on to getMusicTop in every outcome.
     */
    public void getMusicNew() {
        try {
            // This body has no date field, unlike the free-song and category bodies; counts is the
            // string "8".
            String data = "{\"counts\":\"8\",\"device_id\":\"" + app.imei() + "\"} ";
            String url = getString(R.string.url) + "featured/newsongs/response?req=";
            String coded = encryption.Encrypt(app.getKey(), data);

            final StringRequest strReq = new StringRequest(Request.Method.GET, url + coded, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        List<Mmusic_new> songs = new ArrayList<Mmusic_new>();
                        String decrypted = encryption.Decrypt(app.getKey(), response);

                        JSONObject jObj = new JSONObject(decrypted);
                        Log.i("music new", decrypted);
                        String status = jObj.getString("status");

                        if (status.equals("successfull")) {

                            JSONArray newsongs = jObj.getJSONArray("newsongs");

                            for (int i = 0; i < newsongs.length(); i++) {
                                JSONObject song = newsongs.getJSONObject(i);

                                JSONObject artist = song.getJSONObject("artist");

                                // The ₮ sign is appended to the price, so "1500" becomes "1500₮".
                                // If "price" is absent the entry throws and no new-song list is
                                // stored.
                                Mmusic_new item = new Mmusic_new(song.getInt("id"), artist.getString("artist_artwork"), song.getString("name"),
                                        artist.getString("artist_name"), song.getString("price") + "₮", song.getString("url"), false);

                                songs.add(item);
                            }

                            app.setListNew(songs);
                            app.setSongNew(true);

                            getMusicTop();

                        } else {
                            JSONArray errors = jObj.getJSONArray("errors");
                            String err = "";
                            for (int i = 0; i < errors.length(); i++) {
                                err += errors.getString(i) + "\n";
                            }
                            Log.e("error splash", err);
                            getMusicTop();
                        }
                    } catch (Exception e) {
                        getMusicTop();
                        Log.d("downloadNew", e.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    getMusicTop();
                    Log.d("downloadNew", error.toString());
                }
            });
            strReq.setRetryPolicy(new DefaultRetryPolicy(2000, 0 /*no retry*/, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            APP.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sixth link: featured entries with type_id "2" become the ranked Mmusic_top list stored by
     * setListShildeg together with the top flag. Then getMusicAngilalFeatured runs.
     */
    public void getMusicTop() {
        try {
            String data = "{\"type_id\":\"2\",\"device_id\":\"" + app.imei() + "\"} ";
            String url = getString(R.string.url) + "featured/index/response?req=";
            // Encrypt is called twice, once for this log line and once for the request, both with
            // the same key and body.
            Log.d("downloadTop", url + encryption.Encrypt(app.getKey(), data));
            final StringRequest strReq = new StringRequest(Request.Method.GET, url + encryption.Encrypt(app.getKey(), data), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        List<Mmusic_top> songs = new ArrayList<Mmusic_top>();
                        String decrypted = encryption.Decrypt(app.getKey(), response);

                        JSONObject jObj = new JSONObject(decrypted);
                        Log.i("getMusicTop", decrypted);
                        String status = jObj.getString("status");

                        if (status.equals("successfull")) {
                            JSONArray featureds = jObj.getJSONArray("featureds");

                            for (int i = 0; i < featureds.length(); i++) {
                                JSONObject featured = featureds.getJSONObject(i);
                                JSONObject music = featured.getJSONObject("music");

                                JSONObject artist = music.getJSONObject("artist");

                                // The last argument is a 1-based rank taken from the array
                                // position: the first entry gets "1" and the third gets "3", so
                                // the order of the reply decides the ranking.
                                Mmusic_top item = new Mmusic_top(music.getInt("id"), artist.getString("artist_artwork"), music.getString("name"),
                                        artist.getString("artist_name"), music.getString("price"), music.getString("url"), false, (i + 1) + "");
                                songs.add(item);
                            }
                            app.setListShildeg(songs);
                            app.setSongTop(true);
                            getMusicAngilalFeatured();
                        } else {
                            JSONArray errors = jObj.getJSONArray("errors");
                            String err = "";

                            for (int i = 0; i < errors.length(); i++) {
                                err += errors.getString(i) + "\n";
                            }

                            Log.e("error splash", err);
                            getMusicAngilalFeatured();
                        }
                    } catch (Exception e) {
                        Log.d("downloadTOP", e.toString());
                        getMusicAngilalFeatured();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    Log.d("downloadTOP", error.toString());
                    getMusicAngilalFeatured();
                }

            });
            APP.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Seventh link: fetches featured categories for type "mgl" from the Categoryfeatured path and
     * stores them with setListAngilalFeatured, setting no flag.
     */
    public void getMusicAngilalFeatured() {
        try {

            String data = "{\"date\":\"" + app.date() + "\",\"type\":\"mgl\",\"device_id\":\"" + app.imei() + "\"} ";
            String url = getString(R.string.url) + "category/Categoryfeatured/response?req=";
            final StringRequest strReq = new StringRequest(Request.Method.GET, url + encryption.Encrypt(app.getKey(), data), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        List<Mmusic_angilal> categories = new ArrayList<Mmusic_angilal>();
                        String decrypted = encryption.Decrypt(app.getKey(), response);

                        JSONObject jObj = new JSONObject(decrypted);
                        Log.i("getMusicAngilalFeatured", decrypted);
                        String status = jObj.getString("status");

                        if (status.equals("successfull")) {

                            JSONArray categoryMain = jObj.getJSONArray("category_main");

                            for (int i = 0; i < categoryMain.length(); i++) {

                                JSONObject parentCategory = categoryMain.getJSONObject(i);
                                JSONArray musicCounts = parentCategory.getJSONArray("counts");
                                JSONObject counts = musicCounts.getJSONObject(0);

                                categories.add(new Mmusic_angilal(parentCategory.getInt("id"),
                                        parentCategory.getString("name"),
                                        counts.getString("music_count"),
                                        parentCategory.getString("icon_image")));
                            }
                            // Parsing matches the other category loaders, first "counts" element
                            // included, but the result goes to a separate list.
                            app.setListAngilalFeatured(categories);

                        } else {
                            JSONArray errors = jObj.getJSONArray("errors");
                            String err = "";

                            for (int i = 0; i < errors.length(); i++) {
                                err += errors.getString(i) + "\n";
                            }

                            Log.e("error splash", err);
                        }
                        // Unlike the earlier loaders, the next step is called once after the
                        // if/else, so both the success path and the error-status path reach
                        // getMusicArtist from this single line.
                        getMusicArtist();
                    } catch (Exception e) {
                        getMusicArtist();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    getMusicArtist();
                }

            });
            APP.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last link: loads featured artists into setListFeatured as Mmusic_ontsloh items and sets the
     * featured flag. It then leaves the splash in every outcome, choosing the next screen by the
     * "tutmaa" preference.
     */
    public void getMusicArtist() {
        try {
            // The body carries only the device id: {"device_id":"<imei>"}.
            String data = "{\"device_id\":\"" + app.imei() + "\"} ";
            String url = getString(R.string.url) + "featured/OntslohArtist/response?req=";
            final StringRequest strReq = new StringRequest(Request.Method.GET, url + encryption.Encrypt(app.getKey(), data), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        List<Mmusic_ontsloh> artists = new ArrayList<Mmusic_ontsloh>();
                        String decrypted = encryption.Decrypt(app.getKey(), response);

                        JSONObject jObj = new JSONObject(decrypted);
                        Log.i("getMusicArtist", decrypted);
                        String status = jObj.getString("status");

                        if (status.equals("successfull")) {

                            JSONArray featuredArtists = jObj.getJSONArray("featuredartist");

                            for (int i = 0; i < featuredArtists.length(); i++) {

                                JSONObject featured = featuredArtists.getJSONObject(i);
                                JSONObject artist = featured.getJSONObject("artist");

                                // The artist id comes from "artist_id", not "id", and the third
                                // constructor argument is an empty string here.
                                Mmusic_ontsloh item = new Mmusic_ontsloh(artist.getInt("artist_id"), artist.getString("artist_name"),
                                        "", artist.getString("artist_artwork"));

                                artists.add(item);

                            }

                            // The list and flag are stored before the navigation below, so the
                            // next screen can read them.
                            app.setListFeatured(artists);

                            app.setSongFeatured(true);

                        } else {

                            JSONArray errors = jObj.getJSONArray("errors");
                            String err = "";

                            for (int i = 0; i < errors.length(); i++) {
                                err += errors.getString(i) + "\n";
                            }

                            Log.e("error splash", err);

                        }

                        // While "tutmaa" is false, Atut opens and the flag is written as true, so
                        // the next check of it goes straight to Amain. finish() removes the
                        // splash, so Back does not return to it.
                        if (pref.getBoolean("tutmaa", false)) {
                            startActivity(new Intent(getApplicationContext(), Amain.class));
                            finish();
                        } else {
                            startActivity(new Intent(getApplicationContext(), Atut.class));
                            edit.putBoolean("tutmaa", true).commit();
                            finish();
                        }
                    } catch (Exception e) {
                        // Same screen choice as the success path, so a malformed reply still leads
                        // on into the app.
                        if (pref.getBoolean("tutmaa", false)) {
                            startActivity(new Intent(getApplicationContext(), Amain.class));
                            finish();
                        } else {
                            startActivity(new Intent(getApplicationContext(), Atut.class));
                            edit.putBoolean("tutmaa", true).commit();
                            finish();
                        }
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    // Network errors end the same way. The three copies of this branch must be
                    // changed together when the navigation changes.
                    if (pref.getBoolean("tutmaa", false)) {
                        startActivity(new Intent(getApplicationContext(), Amain.class));
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), Atut.class));
                        edit.putBoolean("tutmaa", true).commit();
                        finish();
                    }
                }
            });
            APP.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Native method from the "help" library; onCreate stores its return value as the key used for
     * every request body and reply.
     */
    public static native String code();

    static {
        // Loads the library when the class is initialised, before onCreate can call code(). If the
        // library cannot be found, UnsatisfiedLinkError is thrown at that point.
        System.loadLibrary("help");}
}
