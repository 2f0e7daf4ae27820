/*
 * Shows a grid of music genres and a full-screen dialog that searches artists and songs as the
 * user types. The genre list is reused from the shared app object when its isSongGenre flag is
 * set. Otherwise it is fetched with an encrypted GET request, and the decrypted JSON fills two
 * genre lists on the app object and then the grid. Tapping a genre with a positive count stores
 * its title, id and page in preferences and opens Fsearch_genre. In the dialog, each text change
 * of two or more characters sends an artist request and a song request; their results refill
 * dDuuchid and dDuu, and initDuuchid and initDuu set section visibility from both lists.
 */
package mn.gmobile.doremi.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import mn.gmobile.doremi.APP;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.adapters.AdapterMusic_ontsloh;
import mn.gmobile.doremi.adapters.AdapterSearchDuu;
import mn.gmobile.doremi.adapters.AdapterSearchGrid;
import mn.gmobile.doremi.models.Mmusic_angilal;
import mn.gmobile.doremi.models.Mmusic_ontsloh;
import mn.gmobile.doremi.models.Mmusic_top;
import mn.gmobile.doremi.utils.RecyclerItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fsearch extends Fmodel{
    /**
     * Backs the grid and the grid's click handler; it is reassigned to the app object's list, so
     * positions clicked in the grid index into the same list the adapter shows.
     */
    List<Mmusic_angilal> genres;
    GridView grid;
    /**
     * Never changed in this class; its value 1 is what gets saved as searchCountry when a genre is
     * opened.
     */
    int page = 1;
    /**
     * The search dialog built by searchDialog; getDuuchid, getDuu and their callbacks find their
     * views through it, so they depend on searchDialog having run first.
     */
    Dialog dialog;
    ListView listDuu;
    LinearLayout duuchid,duu;
    RecyclerView listDuuchid;
    /**
     * Artist results shared with adapterDuuchid; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps pointing at the same list object.
     */
    List<Mmusic_ontsloh> dDuuchid= new ArrayList<>();
    /**
     * Song results shared with adapterDuu, filled the same way as dDuuchid.
     */
    public List<Mmusic_top> dDuu= new ArrayList<>();
    AdapterMusic_ontsloh adapterDuuchid;
    public AdapterSearchDuu adapterDuu;
    LinearLayout searchmaa;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout goes into the inherited view field before init runs, because init
        // finds every widget through that field.
        view = inflater.inflate(R.layout.f_search, container, false);
        init();
        return view;
    }
    private void init() {
        app.setPage("2_1");
        searchmaa = (LinearLayout) view.findViewById(R.id.searchmaa);
        searchmaa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchDialog();
            }
        });
        grid = (GridView) view.findViewById(R.id.gridSearch);
        genres = new ArrayList<>();
        // When the app object reports genres as loaded, its list is reused and refetched only if
        // it is empty; a null list skips the refetch and is passed to the adapter as is.
        if (app.isSongGenre()) {
            genres = app.getListAngilal();
            if (genres != null) {
                if (genres.size()<1){
                    getMusicAngilal();
                }
            }
            // The adapter is set at once from the cached list; if getMusicAngilal was started
            // above, its success path later replaces this adapter with a new one.
            AdapterSearchGrid adapter = new AdapterSearchGrid(genres, getActivity());
            grid.setAdapter(adapter);
            view.findViewById(R.id.txtNotFound).setVisibility(View.GONE);
        } else {
            getMusicAngilal();
        }
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The genre's getToo string is parsed as an integer: a value above 0 opens the
                // genre, 0 or less shows a snackbar with a fixed message, and a non-numeric value
                // throws NumberFormatException from the click handler.
                if (Integer.parseInt(genres.get(i).getToo())>0) {
                    // Each put is committed on its own, so searchTitle, searchID, searchCountry
                    // and genremaa are all written before the fragment switch on the last line.
                    edit.putString("searchTitle", genres.get(i).getName()).commit();
                    edit.putInt("searchID", genres.get(i).getId()).commit();
                    edit.putInt("searchCountry", page).commit();
                    app.setPage("search_genre");
                    edit.putInt("genremaa", 1).commit();
                    main.setFragment(new Fsearch_genre(), 0);
                } else {
                    Snackbar.make(main.layoutMain, "Одоогоор уг ангилал хоосон байна.", Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });
    }
    /**
     * Shows the shared loading dialog and fetches the genre list; every path after that, success,
     * error status, parse failure, network error or a failure while building the request,
     * dismisses the dialog again.
     */
    public void getMusicAngilal() {
        try {
            main.dialogLoad.show();
            // The request JSON is built by string concatenation from date, type and device_id,
            // then encrypted with the app key and appended to the url as the req parameter.
            String params = "category/categorymain/response?req=" + encryption.Encrypt(app.getKey(), "{" +
                    "\"date\":\"" + app.date() +
                    "\",\"type\":\"" + "mgl" +
                    "\",\"device_id\":\"" + app.imei() + "\"} ");
            StringRequest strRequest = new StringRequest(Request.Method.GET, getString(R.string.url) + params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                main.dialogLoad.dismiss();
                                JSONArray jsonArray;
                                JSONObject jsonObject;
                                Mmusic_angilal item,item2;
                                List<Mmusic_angilal> angilal = new ArrayList<>();
                                List<Mmusic_angilal> angilal2 = new ArrayList<>();
                                // The response body is decrypted with the same app key before it
                                // is parsed, so a body that does not decrypt to JSON ends in the
                                // catch block below.
                                String decrypted = encryption.Decrypt(app.getKey(), response);
                                Log.d("fsearch1", decrypted);
                                JSONObject jObject = new JSONObject(decrypted);
                                // The genre endpoint is matched against "successfull"; any other
                                // status goes to the error branch.
                                if (jObject.getString("status").equals("successfull")) {
                                    jsonArray = jObject.getJSONArray("category_main");
                                    if (jsonArray.length() > 0) {
                                        for (int loop = 0; loop < jsonArray.length(); loop++) {
                                            jsonObject = jsonArray.getJSONObject(loop);
                                            // Each category must carry a counts array whose first
                                            // object supplies music_count; a category without it
                                            // throws and the whole list is dropped through the
                                            // catch block.
                                            JSONArray jsonArrayTmp = jsonObject.getJSONArray("counts");
                                            JSONObject jsonObjectMusic = jsonArrayTmp.getJSONObject(0);
                                            item = new Mmusic_angilal(jsonObject.getInt("id"),
                                                    jsonObject.getString("name"),
                                                    jsonObjectMusic.getString("music_count"),
                                                    jsonObject.getString("icon_image"));
                                            // A second, separate object is built from the same
                                            // fields, so the two lists stored on the app object do
                                            // not share item instances and a change to an item in
                                            // one list does not appear in the other.
                                            item2 = new Mmusic_angilal(jsonObject.getInt("id"),
                                                    jsonObject.getString("name"),
                                                    jsonObjectMusic.getString("music_count"),
                                                    jsonObject.getString("icon_image"));
                                            angilal.add(item);
                                            angilal2.add(item2);
                                        }
                                        // The lists and the loaded flag are stored first and
                                        // genres is then read back from the app object, so the
                                        // grid and the click handler both use the app's copy.
                                        app.setListAngilal(angilal);
                                        app.setListAngilalOther(angilal2);
                                        app.setSongGenre(true);
                                        genres = app.getListAngilal();
                                        AdapterSearchGrid adapter = new AdapterSearchGrid(genres, getActivity());
                                        grid.setAdapter(adapter);
                                    } else {
                                        // An empty category array shows the not-found text and
                                        // clears the grid; the loaded flag is not set, so the next
                                        // init fetches again.
                                        view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                                        grid.setAdapter(null);
                                    }
                                } else {
                                    // For any status other than "successfull" the angilal view is
                                    // hidden and the errors are joined one per line, e.g.
                                    // ["a","b"] becomes "a\nb\n" for the snackbar and the log.
                                    view.findViewById(R.id.angilal).setVisibility(View.GONE);
                                    view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                                    JSONArray error = jObject.getJSONArray("errors");
                                    String errors = "";
                                    for (int i = 0; i < error.length(); i++) {
                                        errors += error.getString(i) + "\n";
                                    }
                                    Snackbar.make(main.layoutMain, errors, Snackbar.LENGTH_LONG).show();
                                    Log.e("error splash", errors);
                                }
                            } catch (Exception e) {
                                // Reached on a decrypt or JSON failure, including a missing
                                // status, errors or counts key.
                                Snackbar.make(main.layoutMain, "Алдаа гарлаа дахин оролдоно уу", Snackbar.LENGTH_LONG).show();
                                main.dialogLoad.dismiss();
                                view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snackbar.make(main.layoutMain, "Алдаа гарлаа дахин оролдоно уу", Snackbar.LENGTH_LONG).show();
                    main.dialogLoad.dismiss();
                    view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                }
            });
            // Queued without a tag, unlike the two search requests, which pass their tags to
            // cancelPendingRequests and addToRequestQueue.
            APP.getInstance().addToRequestQueue(strRequest);
        } catch (Exception e) {
            // Catches failures while encrypting or building the request, so the loading dialog
            // shown above is not left open.
            main.dialogLoad.dismiss();
            e.printStackTrace();
        }
    }
    private void searchDialog() {
        // A new dialog and new adapters are made each time, but they wrap the same dDuuchid and
        // dDuu field lists, so results from an earlier opening are still in the adapters while
        // both sections start hidden.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_search);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        duuchid = (LinearLayout) dialog.findViewById(R.id.duuchid);
        duu = (LinearLayout) dialog.findViewById(R.id.duu);
        duuchid.setVisibility(View.GONE);
        duu.setVisibility(View.GONE);
        EditText search = (EditText) dialog.findViewById(R.id.txtSearch);
        listDuu = (ListView) dialog.findViewById(R.id.listDuu);
        listDuuchid = (RecyclerView) dialog.findViewById(R.id.listDuuchid);
        listDuuchid.setHasFixedSize(true);
        // Artists scroll horizontally in a RecyclerView; songs use the vertical ListView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        listDuuchid.setLayoutManager(layoutManager);
        adapterDuuchid = new AdapterMusic_ontsloh(getActivity(), dDuuchid);
        listDuuchid.setAdapter(adapterDuuchid);
        adapterDuu = new AdapterSearchDuu(getActivity(), dDuu);
        listDuu.setAdapter(adapterDuu);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.d("search text", charSequence + " start-" + start + " before-" + before + " count-" + count);
            String newText = charSequence + "";
                // Searching starts at two characters: typing "a" sends nothing, "ab" sends both
                // requests, and deleting back to one character leaves the previous results on
                // screen.
                if (newText.length() > 1) {
                    getDuuchid(newText);
                    getDuu(newText);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ImageView backmaa = (ImageView) dialog.findViewById(R.id.backmaa);
        backmaa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only dismisses the dialog; the result lists keep their contents for the next
                // opening.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the artist search for the typed text and refreshes the artist section through
     * initDuuchid on every outcome, including error status, parse failure and network error.
     */
    private void getDuuchid(String song) {
        try {
            dialog.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            // JSONObject.quote escapes the typed text and adds its quotes, so ab"c is sent as
            // "ab\"c" and cannot break the request JSON.
            String url = getString(R.string.url) + "search/searchartist/response?req=" + encryption.Encrypt(app.getKey(), "{" +
                    "\"mobile\":\"" + app.getNumber() + "\"," +
                    "\"device_id\":\"" + app.imei() +
                    "\",\"artist_name\":" + JSONObject.quote(song) +
                    "} ");
            // Pending requests tagged searchDuuchid are cancelled through the app before the new
            // request is queued under that same tag.
            APP.getInstance().cancelPendingRequests("searchDuuchid");
            StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The loading view is shared with getDuu, so whichever response
                                // arrives first hides it while the other request may still be
                                // running.
                                dialog.findViewById(R.id.loading).setVisibility(View.GONE);
                                JSONArray jsonArray;
                                JSONObject jsonObject;
                                Mmusic_ontsloh item;
                                String decrypted = encryption.Decrypt(app.getKey(), response);
                                JSONObject jObject = new JSONObject(decrypted);
                                if (jObject.getString("status").equals("successfull")) {
                                    // The list is cleared only on a successful status, so an error
                                    // status or failure keeps the previous artists visible.
                                    dDuuchid.clear();
                                    jsonArray = jObject.getJSONArray("artist_search");
                                    for (int loop = 0; loop < jsonArray.length(); loop++) {
                                        jsonObject = jsonArray.getJSONObject(loop);
                                        // The third constructor argument is the fixed string
                                        // "genre", not a value from the response.
                                        item = new Mmusic_ontsloh(jsonObject.getInt("artist_id"),
                                                jsonObject.getString("artist_name"),
                                                "genre",
                                                jsonObject.getString("artist_artwork"));
                                        dDuuchid.add(item);
                                        adapterDuuchid.notifyDataSetChanged();
                                    }
                                    initDuuchid();
                                } else {
                                    // initDuuchid runs before the errors are read, so the section
                                    // visibility is updated even if reading the errors array
                                    // throws.
                                    initDuuchid();
                                    JSONArray error = jObject.getJSONArray("errors");
                                    String errors = "";
                                    for (int i = 0; i < error.length(); i++) {
                                        errors += error.getString(i) + "\n";
                                    }
                                    Snackbar.make(main.layoutMain, errors, Snackbar.LENGTH_LONG).show();

                                }
                            } catch (Exception e) {
                                dialog.findViewById(R.id.loading).setVisibility(View.GONE);
                                initDuuchid();
                                Log.e("error splash1", e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.findViewById(R.id.loading).setVisibility(View.GONE);
                    initDuuchid();
                    Snackbar.make(main.layoutMain, "Алдаа: " + error.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            });
            APP.getInstance().addToRequestQueue(strRequest, "searchDuuchid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same request, cancellation and refresh pattern as getDuuchid, but for songs, under the
     * searchDuu tag and refreshing through initDuu.
     */
    private void getDuu(String song) {
        try {
            dialog.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            String url = getString(R.string.url) + "search/search/response?req=" + encryption.Encrypt(app.getKey(), "{" +
                    "\"mobile\":\"" + app.getNumber() + "\"," +
                    "\"device_id\":\"" + app.imei() +
                    "\",\"search\":" + JSONObject.quote(song) +
                    "} ");
            // Uses its own tag, so a new song request cancels only the pending song request and
            // leaves the artist request running.
            APP.getInstance().cancelPendingRequests("searchDuu");
            StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                dialog.findViewById(R.id.loading).setVisibility(View.GONE);
                                JSONArray jsonArray;
                                JSONObject jsonObject,jsonArtist;
                                Mmusic_top item;
                                String decrypted = encryption.Decrypt(app.getKey(), response);
                                JSONObject jObject = new JSONObject(decrypted);
                                // As with artists, dDuu is cleared only when the status is
                                // "successfull".
                                if (jObject.getString("status").equals("successfull")) {
                                    dDuu.clear();
                                    jsonArray = jObject.getJSONArray("music_search");
                                    for (int loop = 0; loop < jsonArray.length(); loop++) {
                                        jsonObject = jsonArray.getJSONObject(loop);
                                        // Each song needs a nested artist object for artwork and
                                        // name; the price gets the tugrik sign appended, e.g.
                                        // "500" becomes "500₮".
                                        jsonArtist=jsonObject.getJSONObject("artist");
                                        item = new Mmusic_top(jsonObject.getInt("id"),
                                                jsonArtist.getString("artist_artwork"),
                                                jsonArtist.getString("artist_name"),
                                                jsonObject.getString("name"),
                                                jsonObject.getString("price") + "₮",
                                                jsonObject.getString("url"),
                                                false,"");
                                        dDuu.add(item);
                                        adapterDuu.notifyDataSetChanged();
                                    }
                                    initDuu();
                                } else {
                                    // Called first so the song section reflects the current list
                                    // before the error messages are built.
                                    initDuu();
                                    JSONArray error = jObject.getJSONArray("errors");
                                    String errors = "";
                                    for (int i = 0; i < error.length(); i++) {
                                        errors += error.getString(i) + "\n";
                                    }
                                    Snackbar.make(main.layoutMain, errors, Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                dialog.findViewById(R.id.loading).setVisibility(View.GONE);
                                initDuu();
                                Log.e("error splash1", e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.findViewById(R.id.loading).setVisibility(View.GONE);
                    initDuu();
                    Snackbar.make(main.layoutMain, "Алдаа: " + error.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            });
            APP.getInstance().addToRequestQueue(strRequest, "searchDuu");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the artist row when dDuuchid has entries and hides it otherwise; the dialog's
     * not-found text is shown when both result lists are empty.
     */
    private void initDuuchid() {
        if (dDuuchid.size() > 0) {
            // Each call with a non-empty list adds a RecyclerItemClickListener; a tap reads
            // dDuuchid at the tapped position when it happens, stores artistID through main.edit
            // and artistmaa through edit, opens Fartist and closes the dialog.
            duuchid.setVisibility(View.VISIBLE);listDuuchid.addOnItemTouchListener(
                    new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            main.edit.putInt("artistID", dDuuchid.get(position).getId()).commit();
                            edit.putInt("artistmaa", 0).commit();
                            main.setFragment(new Fartist(), 0);
                            dialog.dismiss();
                        }
                    }));
            adapterDuuchid.notifyDataSetChanged();
            // A non-empty artist list hides the not-found text, as initDuu does for songs.
            dialog.findViewById(R.id.txtNotFound).setVisibility(View.GONE);
        } else {
            duuchid.setVisibility(View.GONE);
        }
        // The check uses both lists, so an empty artist result does not show not-found while songs
        // are listed, and not-found is shown only when both lists are empty.
        if (dDuu.size()<1 && dDuuchid.size()<1){
            dialog.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Song counterpart of initDuuchid: shows the song section and hides not-found when dDuu has
     * entries, and sets no click handling on listDuu.
     */
    private void initDuu() {
        if (dDuu.size() > 0) {
            duu.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.txtNotFound).setVisibility(View.GONE);
        } else {
            duu.setVisibility(View.GONE);
        }
        // Shows not-found when both lists are empty, using the same rule as initDuuchid, so the
        // text is visible only when neither lists any results.
        if (dDuu.size()<1 && dDuuchid.size()<1){
            dialog.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
        }
    }


}
