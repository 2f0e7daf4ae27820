/*
 * Shows a detail list of songs whose kind is picked by the delgerenq preference: 1 loads new
 * songs, 3 loads free songs, and any other value sets no title and sends no request. Both loaders
 * follow the same path. They show the loading dialog, send a GET whose req parameter carries a
 * JSON body encrypted with the app key, and decrypt the reply with the same key. On the status
 * successfull they rebuild datasUnegui and attach a fresh vertical AdapterMusicUnegui to the
 * RecyclerView. A non-success status shows the joined server errors in a Snackbar, and every
 * failure path reveals the not-found text.
 */
package mn.gmobile.doremi.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import mn.gmobile.doremi.APP;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.adapters.AdapterMusicUnegui;
import mn.gmobile.doremi.models.Mmusic_top;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fdelgerenq extends Fmodel {

    private RecyclerView list;
    /**
     * Reset to a new list at the start of every response handler, so rows do not accumulate across
     * responses; an adapter is built over the new instance only on success.
     */
    public List<Mmusic_top> datasUnegui;
    /**
     * Created anew on each successful response, so it wraps the datasUnegui list filled by that
     * response.
     */
    public AdapterMusicUnegui adapterFree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        view = inflater.inflate(R.layout.f_delgerenq, null);
        app.setPage("delgerenq");
        datasUnegui = new ArrayList<>();
        list = view.findViewById(R.id.list);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // A missing preference reads as 0, which matches no case, so the list stays empty and no
        // loading dialog is shown.
        switch (pref.getInt("delgerenq", 0)) {
            case 1: {
                ((TextView)view.findViewById(R.id.txtTitle)).setText("Шинэ дуунууд");
                getMusicNew();
                break;
            }
            case 3: {
                ((TextView)view.findViewById(R.id.txtTitle)).setText("Үнэгүй дуунууд");
                getUnegui();
                break;
            }
        }
        return view;
    }

    private void getUnegui() {
        // The dialog is shown before the body is built; every outcome of the try below, including
        // a failure while building the request, dismisses it.
        main.dialogLoad.show();
        // Asks for 50 songs for the value of app.date() and this device, with counts sent as a
        // quoted string and the JSON followed by a trailing space before encryption.
        String body = "{\"date\":\"" + app.date() + "\",\"device_id\":\"" + app.imei() + "\",\"counts\":\"50\"} ";
        try {
            StringRequest postRequest = new StringRequest(Request.Method.GET, getString(R.string.url) + "music/freesongs/response?req=" + encryption.Encrypt(app.getKey(), body),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                main.dialogLoad.dismiss();
                                datasUnegui = new ArrayList<>();
                                String re = encryption.Decrypt(app.getKey(), response);
                                JSONObject jBody = new JSONObject(re);
                                Log.d("delgerenq", jBody.toString());
                                if (jBody.getString("status").equals("successfull")) {
                                    JSONArray jMusics = jBody.getJSONArray("freesongs");
                                    for (int i = 0; i < jMusics.length(); i++) {
                                        JSONObject m = jMusics.getJSONObject(i);
                                        JSONObject jArtist = m.getJSONObject("artist");
                                        // Free songs carry a fixed price label instead of a server
                                        // price, and the artwork is stored as the relative path,
                                        // not as a full URL.
                                        Mmusic_top musicFree = new Mmusic_top(m.getInt("id"), jArtist.getString("artist_artwork"), m.getString("name"), jArtist.getString("artist_name"), "Үнэгүй", m.getString("url"), false, "");
                                        // Each artwork is prefetched into Picasso's cache under
                                        // the media host plus the relative path, so a later load
                                        // of that same URL can be served from cache.
                                        Picasso.with(getActivity()).load("https://media.example" + musicFree.getImg()).fetch();
                                        datasUnegui.add(musicFree);
                                    }

                                    // The RecyclerView is configured here rather than at creation,
                                    // so it has no layout manager until the first successful
                                    // response.
                                    list.setHasFixedSize(true);
                                    list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                    adapterFree = new AdapterMusicUnegui(getActivity(), datasUnegui);
                                    list.setAdapter(adapterFree);
                                    // Server errors are joined with a newline after each one, so
                                    // ["a","b"] becomes "a\nb\n".
                                    adapterFree.notifyDataSetChanged();
                                } else {
                                    String error = "";
                                    JSONArray jErr = jBody.getJSONArray("errors");
                                    for (int i = 0; i < jErr.length(); i++) {
                                        error += jErr.getString(i) + "\n";
                                    }
                                    Log.e("error unegui", error);
                                    Snackbar.make(main.layoutMain, error, Snackbar.LENGTH_LONG).show();
                                    // The not-found marker is only ever made visible; nothing in
                                    // this class hides it again.
                                    view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                main.dialogLoad.dismiss();
                                // Decrypt and parse failures are logged only; unlike the
                                // server-error branch, no Snackbar is shown.
                                Log.e("error unegui", e.toString());
                                view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            main.dialogLoad.dismiss();
                            Log.d("unegui", error.toString());
                            view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                        }
                    });
            APP.getInstance().addToRequestQueue(postRequest);
        } catch (Exception ee) {
            main.dialogLoad.dismiss();
            view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
            ee.printStackTrace();
        }

    }

    private void getMusicNew() {
        try {
            main.dialogLoad.show();
            // The new-songs request asks for 45 items and sends only the count and the device id,
            // with no date.
            String body = "{\"counts\":\"45\",\"device_id\":\"" + app.imei() + "\"} ";
            StringRequest postRequest = new StringRequest(Request.Method.GET, getString(R.string.url) + "featured/newsongs/response?req=" + encryption.Encrypt(app.getKey(), body),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                main.dialogLoad.dismiss();
                                datasUnegui = new ArrayList<>();
                                String re = encryption.Decrypt(app.getKey(), response);
                                JSONObject jBody = new JSONObject(re);
                                Log.d("delgerenq", jBody.toString());
                                if (jBody.getString("status").equals("successfull")) {
                                    JSONArray jMusics = jBody.getJSONArray("newsongs");
                                    for (int i = 0; i < jMusics.length(); i++) {
                                        JSONObject m = jMusics.getJSONObject(i);
                                        JSONObject jArtist = m.getJSONObject("artist");
                                        // The price label is the server price with the ₮ sign
                                        // appended, so a price of "500" shows as 500₮; unlike the
                                        // free songs, artwork here is not prefetched.
                                        Mmusic_top musicFree = new Mmusic_top(m.getInt("id"), jArtist.getString("artist_artwork"), m.getString("name"), jArtist.getString("artist_name"), m.getString("price") + "₮", m.getString("url"), false, "");
                                        datasUnegui.add(musicFree);
                                    }

                                    list.setHasFixedSize(true);
                                    list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                    adapterFree = new AdapterMusicUnegui(getActivity(), datasUnegui);
                                    list.setAdapter(adapterFree);
                                    adapterFree.notifyDataSetChanged();
                                } else {
                                    // Server errors are joined with a newline after each one, as
                                    // in the free-songs loader.
                                    String error = "";
                                    JSONArray jErr = jBody.getJSONArray("errors");
                                    for (int i = 0; i < jErr.length(); i++) {
                                        error += jErr.getString(i) + "\n";
                                    }
                                    Snackbar.make(main.layoutMain, error, Snackbar.LENGTH_LONG).show();
                                    Log.e("error splash", error);
                                    view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                // Decrypt and parse failures here produce neither a Snackbar nor a
                                // log entry, only the not-found marker.
                                view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                                main.dialogLoad.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            main.dialogLoad.dismiss();
                            // Network failures also reveal the not-found marker without any
                            // message to the user.
                            view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                        }
                    }
            );
            // The request goes on the app-wide Volley queue, whose listeners run on the main
            // thread, so the view updates above can be made directly.
            APP.getInstance().addToRequestQueue(postRequest);
        } catch (Exception eee) {
            // Request-building failures close the loader and surface as the not-found marker; the
            // trace is printed.
            main.dialogLoad.dismiss();
            view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
            eee.printStackTrace();
        }
    }


}
