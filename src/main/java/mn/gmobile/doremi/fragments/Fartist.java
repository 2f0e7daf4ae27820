/*
 * Shows one artist's profile page. On view creation it binds the header, the blurred backdrop and
 * the song list, then fetches the profile for the artist id stored in preferences. The request
 * body is a JSON string encrypted with the app key and sent as the req query parameter of a GET,
 * and the reply is decrypted with the same key before parsing. A success status fills the title,
 * appends one Martist per song to d (the list the adapter was built over), and loads the artwork
 * through Picasso into the circular image with a blurred copy behind it. Any other status, a
 * network error or a parse failure closes the loading dialog and shows a Snackbar.
 */
package mn.gmobile.doremi.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import mn.gmobile.doremi.APP;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.adapters.AdapterArtist;
import mn.gmobile.doremi.models.Martist;

import mn.gmobile.doremi.views.BlurBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fartist extends Fmodel {

    ListView list;
    public AdapterArtist adapter;
    CircleImageView img;
    TextView txtName, txtTitle;
    ImageView imgBG, imgBack;
    /**
     * getList appends to this same instance rather than replacing it, then notifies the adapter
     * that init built over it.
     */
    public List<Martist> d = new ArrayList<>();
    /**
     * Set to the full artwork URL once a profile loads successfully; it stays empty until then and
     * after any failure.
     */
    String imgUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        view = inflater.inflate(R.layout.f_artist, null);
        app.setPage("artist");
        init();
        return view;
    }

    private void init() {
        imgBack = view.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.onBackPressed();
            }
        });
        imgBG = view.findViewById(R.id.imgBlur);
        img = view.findViewById(R.id.img);
        txtName = view.findViewById(R.id.name);
        list = view.findViewById(R.id.listArtist);
        txtTitle = view.findViewById(R.id.title);
        // The adapter and list must be wired before getList runs, because the response handler
        // appends to d and calls notifyDataSetChanged on adapter.
        adapter = new AdapterArtist(getActivity(), d);
        list.setAdapter(adapter);
        getList();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap only invalidates the adapter so the visible rows are rebuilt; no other
                // action is taken.
                adapter.notifyDataSetInvalidated();
            }
        });
    }

    private void getList() {
        try {
            // The loading dialog is shown first so that each exit path below (success, server
            // error, parse failure, network error, build failure) can dismiss it.
            main.dialogLoad.show();
            // The body is built by concatenation: an artistID of 7 gives {"artist_id":7,...} with
            // the number unquoted and the device id and user number quoted, and a missing artistID
            // falls back to 1. The encrypted text is appended to the URL directly.
            String url = getString(R.string.url) + "category/artistprofile/response?req=" + encryption.Encrypt(app.getKey(), "{\"artist_id\":" + pref.getInt("artistID", 1) + ",\"device_id\":\"" + app.imei() + "\",\"usernumber\":\"" + app.getNumber() + "\"} ");
            StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                main.dialogLoad.dismiss();
                                // Replies are encrypted with the same key used for the request; a
                                // decrypt or parse failure drops to the catch below.
                                String re = encryption.Decrypt(app.getKey(), response);
                                JSONObject jBody = new JSONObject(re);
                                // Only the exact status string successfull counts as success;
                                // anything else is read as an error payload carrying an errors
                                // array.
                                if (jBody.getString("status").equals("successfull")) {
                                    JSONObject jArtist = jBody.getJSONObject("artist_profile");
                                    // Only the first element of the artist array is used, both for
                                    // the header and for each song's artist name and artwork.
                                    JSONObject artistProfile = jArtist.getJSONArray("artist").getJSONObject(0);
                                    txtTitle.setText(artistProfile.getString("artist_name"));
                                    // The secondary name line comes from the searchTitle
                                    // preference, not from the response, and is blank if that
                                    // preference is unset.
                                    txtName.setText(pref.getString("searchTitle", ""));
                                    JSONArray musics = jArtist.getJSONArray("musics");
                                    for (int j = 0; j < musics.length(); j++) {
                                        JSONObject m = musics.getJSONObject(j);
                                        // Each song gets the artist's name and a full artwork URL
                                        // built by prefixing the media host to the relative
                                        // artist_artwork path.
                                        Martist artist = new Martist(m.getInt("id"), m.getInt("purchase_type"), artistProfile.getString("artist_name"), m.getString("price"), m.getString("code"), m.getString("url"), m.getString("name"), "https://media.example" + artistProfile.getString("artist_artwork"), false);
                                        d.add(artist);
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Picasso holds targets weakly; the image view keeps this one.
                                    Target target = new Target() {

                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            // main stays set after Back has detached this page.
                                            img.setImageBitmap(bitmap);
                                            // The activity is passed to BlurBuilder as context,
                                            // and the blurred bitmap becomes the backdrop behind
                                            // the header.
                                            Bitmap blurred = BlurBuilder.blur(main, bitmap);
                                            imgBG.setBackgroundDrawable(new BitmapDrawable(main.getResources(), blurred));
                                        }

                                        @Override
                                        public void onBitmapFailed(Drawable errorDrawable) {

                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        }
                                    };
                                    img.setTag(target);
                                    Picasso.with(getActivity()).load("https://media.example" + artistProfile.getString("artist_artwork")).placeholder(R.drawable._img_default).into(target);
                                    // Stores the same prefix-plus-path URL that was just handed to
                                    // Picasso.
                                    imgUrl = "https://media.example" + artistProfile.getString("artist_artwork");


                                } else {
                                    String error = "";
                                    JSONArray jErr = jBody.getJSONArray("errors");
                                    // Server errors are joined with a newline after each one, so
                                    // ["a","b"] becomes "a\nb\n".
                                    for (int i = 0; i < jErr.length(); i++) {
                                        error += jErr.getString(i) + "\n";
                                    }
                                    Snackbar.make(main.layoutMain, error, Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                main.dialogLoad.dismiss();
                                // Decrypt, parse and missing-key failures show a fixed retry
                                // message instead of any server text.
                                Snackbar.make(main.layoutMain, "Алдаа гарлаа дахин оролдоно уу.", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            main.dialogLoad.dismiss();
                            Snackbar.make(main.layoutMain, "Алдаа гарлаа дахин оролдоно уу.", Snackbar.LENGTH_LONG).show();
                        }
                    });
            // The request goes on the app-wide Volley queue, whose listeners run later on the main
            // thread, after onCreateView has returned.
            APP.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            // Failures while building the request, such as encryption, close the loader and show
            // the same message as a failed request.
            main.dialogLoad.dismiss();
            Snackbar.make(main.layoutMain, "Алдаа гарлаа дахин оролдоно уу.", Snackbar.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }
}
