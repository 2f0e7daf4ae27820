/*
 * Shows the songs or artists of one chosen search category on a two-tab screen, grouped under
 * first-letter headers. init wires the tabs and picks the starting one from the stored "srchGenre"
 * preference. Each tab either renders its list already held in memory or fetches it with an
 * encrypted Volley GET. Song results are sorted, then sortDuu inserts header rows into listDuu
 * itself; artist results are sorted and split by sortDuuchid into one section per letter on
 * sectionAdapter. Both lists live as long as the fragment, so switching tabs does not request data
 * again once a list is filled.
 */
package mn.gmobile.doremi.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mn.gmobile.doremi.APP;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.adapters.AdapterSearchGenre;
import mn.gmobile.doremi.adapters.SectionDuuchid;
import mn.gmobile.doremi.models.Mduu_duu;
import mn.gmobile.doremi.models.Mduu_duuchid;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fsearch_genre extends Fmodel {
    RecyclerView list;
    TextView txt1, txt2, txtGenre;
    LinearLayout g1, g2;
    public AdapterSearchGenre adapterDuu;
    /**
     * Artists filled by getDuuchid and handed to main when the search icon is tapped.
     */
    List<Mduu_duuchid> listDuuchid = new ArrayList<>();
    /**
     * Replaced on every listDuuchid() call; the span lookups and getDuuchid's callback read this
     * field, so they always use the newest adapter.
     */
    SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Songs from getDuu; once sortDuu has run it also holds the letter header rows, which stay in
     * the list for later reuse.
     */
    public List<Mduu_duu> listDuu = new ArrayList<>();
    View v1, v2;
    /**
     * page mirrors the selected tab (1 songs, 2 artists) and is also stored under "srchGenre" so
     * the same tab reopens next time.
     */
    int index = 0, page = 1;
    ImageView imgBack, imgSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_search_genre, null);
        app.setPage("search_genre");
        init();
        return view;
    }

    private void init() {
        // Restores the last chosen tab, defaulting to songs when nothing has been stored.
        page = pref.getInt("srchGenre", 1);

        list = (RecyclerView) view.findViewById(R.id.listDuu);
        g1 = (LinearLayout) view.findViewById(R.id.g1);
        g2 = (LinearLayout) view.findViewById(R.id.g2);
        v1 = view.findViewById(R.id.viewDuu);
        v2 = view.findViewById(R.id.viewDuuchid);
        txt1 = (TextView) view.findViewById(R.id.txtDuu);
        txt2 = (TextView) view.findViewById(R.id.txtDuuchid);
        txtGenre = (TextView) view.findViewById(R.id.txtGenre);
        txtGenre.setText(pref.getString("searchTitle", ""));
        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.onBackPressed();
            }
        });
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both lists, including any header rows already inserted into listDuu, to
                // main before opening the search screen.
                main.listDuu = listDuu;
                main.listDuuchid = listDuuchid;
                setFragment(new Fsearch_search());
            }
        });
        g1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.GONE);
                txt1.setTextColor(Color.parseColor("#ffc107"));
                txt2.setTextColor(Color.parseColor("#ffffff"));
                page = 1;
                // commit() writes the choice synchronously, so init reads the new tab even if the
                // fragment is rebuilt right away.
                edit.putInt("srchGenre", 1).commit();
                listDuu();
            }
        });
        g2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.VISIBLE);
                page = 2;
                edit.putInt("srchGenre", 2).commit();
                txt1.setTextColor(Color.parseColor("#ffffff"));
                txt2.setTextColor(Color.parseColor("#ffc107"));
                listDuuchid();
            }
        });
        // Same setup as the tab click handlers, chosen from the stored value; any value other than
        // 1 opens the artist tab.
        if(pref.getInt("srchGenre", 1)==1){
            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.GONE);
            txt1.setTextColor(Color.parseColor("#ffc107"));
            txt2.setTextColor(Color.parseColor("#ffffff"));
            listDuu();
        }else {
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.VISIBLE);
            txt1.setTextColor(Color.parseColor("#ffffff"));
            txt2.setTextColor(Color.parseColor("#ffc107"));
            listDuuchid();
        }
    }
    private void listDuu() {
        // Detaches the previous tab's adapter so the artist grid is not shown while songs are
        // fetched.
        list.setAdapter(null);
        // Fetches only when nothing is loaded; a filled list already carries headers from an
        // earlier sortDuu, so it is shown without sorting again.
        if (listDuu.size() < 1 || listDuu == null)
            getDuu();
        else {
            Log.d("search genre", listDuu.size()+"");
            adapterDuu = new AdapterSearchGenre(getActivity(), listDuu);
            list.setHasFixedSize(true);
            list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            list.setAdapter(adapterDuu);
            adapterDuu.notifyDataSetChanged();
        }
    }

    private void listDuuchid() {
        list.setHasFixedSize(true);
        // A fresh adapter per call keeps sections from being added twice when the cached artist
        // list is regrouped.
        sectionAdapter = new SectionedRecyclerViewAdapter();
        if (listDuuchid == null || listDuuchid.size() <= 0) {
            getDuuchid();
        } else {
            // Sorting first is required because sortDuuchid finds distinct letters by comparing
            // each title only with the last letter it recorded.
            Collections.sort(listDuuchid, new ArtistTitleComparator());
            sortDuuchid();
        }
        // The grid and the still-empty adapter are attached even while a fetch is pending;
        // getDuuchid attaches them again once sections exist.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers fill both columns and artists take one, so a letter with three artists
                // renders as a header row, then two tiles, then one.
                return sectionAdapter.getSectionItemViewType(position) == sectionAdapter.VIEW_TYPE_HEADER ? 2 : 1;
            }
        });
        list.setLayoutManager(gridLayoutManager);
        list.setAdapter(sectionAdapter);
    }

    private void getDuu() {
        try {
            main.dialogLoad.show();
            String str = getString(R.string.url) + "category/categorydetail/response?req=";
            // Request payload built by string concatenation; every value is sent as a quoted
            // string, with category and country read from preferences.
            String data = "{" +
                    "\"date\":" + "\"" + app.date() + "\"," +
                    "\"category_id\":" + "\"" + pref.getInt("searchID", 1) + "\"," +
                    "\"country_type\":" + "\"" + pref.getInt("searchCountry", 1) + "\"," +
                    "\"device_id\":" + "\"" + app.imei() + "\"," +
                    "\"usernumber\":" + "\"" + app.getNumber() + "\"" +
                    "} ";
            // The encrypted payload becomes the req query value, and the response is decrypted
            // with the same key before parsing.
            str = str + encryption.Encrypt(app.getKey(), data);
            Log.d("genreURL", str);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, str, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Dismissing first means the loading dialog closes even when parsing below
                        // throws.
                        main.dialogLoad.dismiss();
                        String objectStr = encryption.Decrypt(app.getKey(), response);
                        Log.d("genreduu", objectStr);
                        JSONObject object = new JSONObject(objectStr);
                        // Only the exact status "successfull" counts as success; anything else is
                        // reported from the "errors" array.
                        if (object.getString("status").equals("successfull")) {
                            JSONArray array = object.getJSONArray("category_detail");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objectDuu = array.getJSONObject(i).getJSONObject("music");
                                JSONObject objectArtist = objectDuu.getJSONObject("artist");
                                // Price gets a ₮ suffix, and the section is the upper-cased first
                                // character of the song name; an empty name throws and lands in
                                // the catch below.
                                Mduu_duu m = new Mduu_duu(objectDuu.getInt("id"), objectArtist.getString("artist_artwork"), objectDuu.getString("name"), objectArtist.getString("artist_name"),
                                        objectDuu.getString("price")+"₮", objectDuu.getString("url"), (objectDuu.getString("name").charAt(0)+"").toUpperCase(), false);
                                // Songs are appended and listDuu is never cleared here, so a
                                // repeat fetch adds to whatever it already holds.
                                listDuu.add(m);
                            }
                            // Title order puts same-letter songs next to each other, which
                            // sortDuu's letter scan depends on.
                            Collections.sort(listDuu, new SongTitleComparator());
                            adapterDuu = new AdapterSearchGenre(getActivity(), listDuu);
                            list.setHasFixedSize(true);
                            list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            list.setAdapter(adapterDuu);
                            adapterDuu.notifyDataSetChanged();
                            // Inserts header rows into listDuu, then refreshes the adapter so they
                            // appear.
                            sortDuu();
                            adapterDuu.notifyDataSetChanged();
                        } else {
                            view.findViewById(R.id.shine).setVisibility(View.GONE);
                            JSONArray ar = object.getJSONArray("errors");
                            String err = "";
                            for (int i = 0; i < ar.length(); i++) {
                                // Each error message ends with a newline, so the snackbar shows
                                // one message per line.
                                err = err + ar.getString(i) + "\n";
                            }
                            Log.e("error splash", err);
                            Snackbar.make(main.layoutMain, err, Snackbar.LENGTH_LONG).show();
                            list.setAdapter(null);
                        }
                    } catch (Exception e) {
                        // Reached on any decrypt, parse or sort failure; songs added before the
                        // failure are still sorted and displayed.
                        Log.d("pog", "pog");
                        list.setAdapter(null);
                        main.dialogLoad.dismiss();
                        e.printStackTrace();
                        if (listDuu.size() > 0) {
                            Collections.sort(listDuu, new SongTitleComparator());
                            adapterDuu = new AdapterSearchGenre(getActivity(), listDuu);
                            list.setHasFixedSize(true);
                            list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            list.setAdapter(adapterDuu);
                            adapterDuu.notifyDataSetChanged();
                            sortDuu();
                            adapterDuu.notifyDataSetChanged();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure only previously loaded songs are shown; an empty list
                    // leaves the view blank.
                    Log.d("pog", String.valueOf(error));
                    list.setAdapter(null);
                    if (listDuu.size() > 0) {
                        Collections.sort(listDuu, new SongTitleComparator());
                        adapterDuu = new AdapterSearchGenre(getActivity(), listDuu);
                        list.setHasFixedSize(true);
                        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        list.setAdapter(adapterDuu);
                        adapterDuu.notifyDataSetChanged();
                        sortDuu();
                        adapterDuu.notifyDataSetChanged();
                    }
                    main.dialogLoad.dismiss();
                }
            });
            // A 60-second timeout with zero retries, so the request is sent once and a slow reply
            // is awaited instead of resent.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            APP.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            Log.d("pog", "pug");
            e.printStackTrace();
        }
    }
    private void getDuuchid() {
        try {
            main.dialogLoad.show();
            String str = getString(R.string.url) + "category/artistcategory/response?req=";
            // Unlike the song request, the category id goes out as a bare number, and the country
            // is sent under the key "type".
            String data = "{" +
                    "\"artistcategory_id\":" + pref.getInt("searchID", 1) + "," +
                    "\"device_id\":" + "\"" + app.imei() + "\"," +
                    "\"usernumber\":" + "\"" + app.getNumber() + "\"," +
                    "\"type\":" + "\"" + pref.getInt("searchCountry", 1) + "\"" +
                    "} ";
            str = str + encryption.Encrypt(app.getKey(), data);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, str, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        main.dialogLoad.dismiss();
                        String objectStr = encryption.Decrypt(app.getKey(), response);
                        JSONObject object = new JSONObject(objectStr);
                        Log.d("search", objectStr);
                        if (object.getString("status").equals("successfull")) {
                            JSONArray array = object.getJSONArray("artists");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject ej = array.getJSONObject(i);
                                String ger_name = ej.getString("artist_name");
                                // Each artist also receives the stored search title and two empty
                                // strings alongside its id, artwork and name.
                                Mduu_duuchid m = new Mduu_duuchid(ej.getInt("artist_id"), pref.getString("searchTitle", ""), "", "", ej.getString("artist_artwork"), ger_name);
                                listDuuchid.add(m);
                            }
                            // Sorting before grouping keeps letters in order and avoids repeated
                            // letters in sortDuuchid's scan.
                            Collections.sort(listDuuchid, new ArtistTitleComparator());
                            sortDuuchid();
                            // Repeats the grid setup from listDuuchid() so the list shows the
                            // sections that were just added.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    return sectionAdapter.getSectionItemViewType(position) == sectionAdapter.VIEW_TYPE_HEADER ? 2 : 1;
                                }
                            });
                            list.setLayoutManager(gridLayoutManager);
                            list.setAdapter(sectionAdapter);
                        } else {
                            view.findViewById(R.id.shine).setVisibility(View.GONE);
                            JSONArray ar = object.getJSONArray("errors");
                            String err = "";
                            for (int i = 0; i < ar.length(); i++) {
                                err = err + ar.getString(i) + "\n";
                            }
                            list.setAdapter(null);
                            Snackbar.make(main.layoutMain, err, Snackbar.LENGTH_LONG).show();
                            Log.e("error genre", err);
                        }
                    } catch (Exception e) {
                        // Any failure here, or in the error listener below, clears the list and
                        // shows the same fixed retry message.
                        main.dialogLoad.dismiss();
                        list.setAdapter(null);
                        Snackbar.make(main.layoutMain, "Алдаа гарлаа дахин оролдоно уу", Snackbar.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    main.dialogLoad.dismiss();
                    list.setAdapter(null);
                    Snackbar.make(main.layoutMain, "Алдаа гарлаа дахин оролдоно уу", Snackbar.LENGTH_LONG).show();
                }
            });
            APP.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Orders artists by title ignoring case, as the letter sections group them, so one letter's
     * artists stay together; a null title throws.
     */
    public class ArtistTitleComparator implements Comparator<Mduu_duuchid> {
        @Override
        public int compare(Mduu_duuchid o1, Mduu_duuchid o2) {
            return (o1.getTitle()).compareToIgnoreCase(o2.getTitle());
        }
    }
    /**
     * Orders songs by title with the same comparison, ignoring case.
     */
    public class SongTitleComparator implements Comparator<Mduu_duu> {
        @Override
        public int compare(Mduu_duu o1, Mduu_duu o2) {
            return (o1.getTitle()).compareToIgnoreCase(o2.getTitle());
        }
    }
    /**
     * Orders items by section string with case-sensitive compareTo; sortDuu relies on it to put
     * each header before its songs.
     */
    public class SectionComparator implements Comparator<Mduu_duu> {
        @Override
        public int compare(Mduu_duu o1, Mduu_duu o2) {
            return (o1.getSection()).compareTo(o2.getSection());
        }
    }
    /**
     * Expects listDuu to be non-empty and already sorted by title; get(0) throws on an empty list.
     * Letters are collected by comparing with the previous one only, so titles "apple", "Avocado",
     * "banana" give [A, B].
     */
    private void sortDuu() {
        List<String> array = new ArrayList<String>();
        array.add(listDuu.get(0).getTitle().toUpperCase().charAt(0) + "");
        int index = 0;
        for (int i = 0; i < listDuu.size(); i++) {
            String s = listDuu.get(i).getTitle().toUpperCase().charAt(0) + "";
            if (!array.get(index).equals(s)) {
                array.add(s);
                index++;
            }
        }
        // insert a header item for each first letter, then sort headers into place
        for (int i = 0; i < array.size(); i++) {
            // Each header has id 0, empty strings, the letter as its section and true as the final
            // flag. Inserting at index 0 places all headers ahead of every song, in reverse letter
            // order: B, A, then the songs.
            listDuu.add(0, new Mduu_duu(0, "", "", "", "", "", array.get(i), true));
            adapterDuu.notifyDataSetChanged();
        }
        // Collections.sort is stable, so within each section the header, sitting earlier, stays
        // ahead of its songs: [B, A, apple, Avocado, banana] becomes [A, apple, Avocado, B,
        // banana].
        Collections.sort(listDuu, new SectionComparator());
        adapterDuu.notifyDataSetChanged();
    }
    /**
     * Same letter scan as sortDuu, with the same non-empty, sorted precondition, but each letter
     * becomes a SectionDuuchid on sectionAdapter instead of a row in the list.
     */
    private void sortDuuchid() {
        List<String> array = new ArrayList<String>();
        array.add(listDuuchid.get(0).getTitle().toUpperCase().charAt(0) + "");
        int index = 0;
        for (int i = 0; i < listDuuchid.size(); i++) {
            String s = listDuuchid.get(i).getTitle().toUpperCase().charAt(0) + "";
            if (!array.get(index).equals(s)) {
                array.add(s);
                index++;
            }
        }
        for (int i = 0; i < array.size(); i++) {
            List<Mduu_duuchid> newListDuu = new ArrayList<>();
            for (int ii = 0; ii < listDuuchid.size(); ii++) {
                // Scans the whole list once per letter, so artists "Anu", "Bold", "Bat" give
                // section A with one artist and section B with two.
                if ((listDuuchid.get(ii).getTitle().toUpperCase().charAt(0) + "").equals(array.get(i)))
                    newListDuu.add(listDuuchid.get(ii));
            }
            sectionAdapter.addSection(new SectionDuuchid(getActivity(), newListDuu, array.get(i)));
            sectionAdapter.notifyDataSetChanged();
        }
    }
}
