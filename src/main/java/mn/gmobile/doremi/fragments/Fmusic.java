/*
 * Builds the music home screen from six sections: a banner pager, new songs, top songs, featured
 * artists, free songs and featured categories. Each section is either rebuilt from lists cached on
 * app or fetched from the server. The fetch methods form one chain in a fixed order (header, new,
 * top, featured artists, free, categories), and each step fills or hides its own section and then
 * calls the next, so a server error or unparseable reply in one step does not block the rest. Each
 * request sends a small JSON string, encrypted with the app key, as the req query parameter of a
 * GET. Each reply is decrypted and counts as success only when its status is "successfull", and
 * the loading dialog on main is shown before each request and dismissed on every response path.
 */
package mn.gmobile.doremi.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import mn.gmobile.doremi.APP;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.adapters.AdapterMelodyHeader;
import mn.gmobile.doremi.adapters.AdapterMusicUnegui;
import mn.gmobile.doremi.adapters.AdapterMusic_angilal;
import mn.gmobile.doremi.adapters.AdapterMusic_new;
import mn.gmobile.doremi.adapters.AdapterMusic_ontsloh;
import mn.gmobile.doremi.adapters.AdapterMusic_top;
import mn.gmobile.doremi.models.Mmelody_header;
import mn.gmobile.doremi.models.Mmusic_angilal;
import mn.gmobile.doremi.models.Mmusic_new;
import mn.gmobile.doremi.models.Mmusic_ontsloh;
import mn.gmobile.doremi.models.Mmusic_top;
import mn.gmobile.doremi.utils.RecyclerItemClickListener;
import mn.gmobile.doremi.views.RecyclerViewPager;
import mn.gmobile.doremi.views.ScrollLayout;
import mn.gmobile.doremi.views.StickyScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses view, app, main, edit and encryption without declaring them, so they come from Fmodel. The
 * app object carries both the cached lists and the loaded flags that decide whether a step fetches
 * or reuses data.
 */
public class Fmusic extends Fmodel {
    private RecyclerView listNew;
    /**
     * Set to the top-songs list by initTop, but initOntsloh assigns the featured-artist list to
     * this same field, so after both run it refers to whichever init ran last.
     */
    private RecyclerView listShildeg;
    private RecyclerView listUnegui;
    private RecyclerView listAngilal;

    /**
     * The banner pager. Its adapter is attached either in init from cached banners or in
     * getMusicHeader after a fetch, and slider scrolls it.
     */
    public RecyclerViewPager header;
    /**
     * Each data list is assigned from the matching app getter inside its init method, so it is
     * null until that section has been bound.
     */
    public List<Mmusic_new> datasNew;
    public List<Mmusic_top> datasTop;
    public List<Mmusic_ontsloh> datasOntsloh;
    public List<Mmusic_angilal> datasAngilal;
    /**
     * Replaced by an empty list at the start of init. It holds banners only once the cached or
     * fetched list is bound, and slider reads its size on every tick.
     */
    public List<Mmelody_header> headers;
    /**
     * Free songs reuse the top-song model, filled with a fixed price label and an empty rank
     * string.
     */
    public List<Mmusic_top> datasUnegui;
    public AdapterMusic_new adapterNew;
    public AdapterMelodyHeader adapter;
    public AdapterMusicUnegui adapterFree;
    public AdapterMusic_top adapterTop;
    /**
     * Counts slider ticks since the last wrap. It is not the pager's real position, which slider
     * reads from the pager itself.
     */
    int headerPage = 0;

    /**
     * When offline, only the bare layout is returned: no section is filled, no click listeners are
     * set and the chain never starts, while main shows its no-network dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.f_melody, container, false);

        if (app.isOnline()) {
            // Starts the load chain. The two click listeners below are set right after it, whether
            // or not the requests have finished.
            init();
            view.findViewById(R.id.txtMoreShine).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both more links open the same fragment, and the stored delgerenq value is
                    // the only difference between them: 1 here and 3 for the free-songs link.
                    main.setFragment(new Fdelgerenq(), 4);
                    edit.putInt("delgerenq", 1).commit();
                }
            });
            view.findViewById(R.id.txtMoreUnegui).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    main.setFragment(new Fdelgerenq(), 4);
                    edit.putInt("delgerenq", 3).commit();
                }
            });
        } else {
            main.dialogNoNetwork();
        }

        return view;
    }

    LinearLayout layout;
    int layoutHeight;
    StickyScrollView scroll;

    /**
     * Chooses the chain's entry point. With cached banners it binds them at once and jumps to the
     * new-songs step; otherwise the header fetch runs first and then continues the chain itself.
     */
    private void init() {
        app.setPage("1_1");
        headers = new ArrayList<>();
        layout = (LinearLayout) view.findViewById(R.id.layout);
        header = (RecyclerViewPager) view.findViewById(R.id.header);
        // Read while the view is still being created in onCreateView.
        layoutHeight = layout.getTop();
        slide = false;
        main.MusicPlayStop(1);

        // This branch repeats the success branch of getMusicHeader, so a change to how the pager
        // is built has to be made in both places.
        if (app.isSongHeader()){
            header.setHasFixedSize(true);
            header.setLayoutManager(new ScrollLayout(getActivity()));
            headers = app.getListHeader();
            adapter = new AdapterMelodyHeader(headers, getActivity());
            header.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The slide timer starts only once banners are bound, so when the header step fails
            // the pager stays hidden and no timer runs.
            slider();
            getMusicNew();
        }else {
            getMusicHeader();
        }
    }

    /**
     * Binds the cached new songs to a horizontal list and shows the shine section. There is no
     * size check here, so an empty cached list still shows an empty section.
     */
    private void initNew(){
        datasNew = app.getListNew();
        listNew = (RecyclerView) view.findViewById(R.id.listNew);
        listNew.setHasFixedSize(true);
        listNew.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapterNew = new AdapterMusic_new(getActivity(), datasNew);
        listNew.setAdapter(adapterNew);
        adapterNew.notifyDataSetChanged();
        view.findViewById(R.id.shine).setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as initNew, with a vertical list for the cached top songs and the shildeg
     * section made visible.
     */
    private void initTop(){
        datasTop = app.getListShildeg();
        listShildeg = (RecyclerView) view.findViewById(R.id.listShildeg);
        listShildeg.setHasFixedSize(true);
        listShildeg.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapterTop = new AdapterMusic_top(getActivity(), datasTop);
        listShildeg.setAdapter(adapterTop);
        adapterTop.notifyDataSetChanged();
        view.findViewById(R.id.shildeg).setVisibility(View.VISIBLE);
    }

    /**
     * Binds featured artists to a horizontal list but shows the section only when the list is
     * non-empty. A successful reply with zero artists therefore hides the section just as a
     * failure does.
     */
    private void initOntsloh(){
        datasOntsloh = app.getListFeatured();
        listShildeg = (RecyclerView) view.findViewById(R.id.listOntsloh);
        listShildeg.setHasFixedSize(true);
        listShildeg.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        if (datasOntsloh.size()>0){
            view.findViewById(R.id.ontsloh).setVisibility(View.VISIBLE);
            AdapterMusic_ontsloh adapter = new AdapterMusic_ontsloh(getActivity(), datasOntsloh);
            listShildeg.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The touch listener is added only in the non-empty branch, so an empty list gets no
            // click handling.
            listShildeg.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override public void onItemClick(View view, int position) {
                    // The position indexes datasOntsloh, the same list the adapter was built from,
                    // so the stored artistID matches the tapped row. The artist id goes through
                    // main's editor and the artistmaa marker through this fragment's editor before
                    // Fartist is opened.
                    main.edit.putInt("artistID", datasOntsloh.get(position).getId()).commit();
                    edit.putInt("artistmaa", 2).commit();

                    main.setFragment(new Fartist(), 0);
                }
            }));
        }else {
            view.findViewById(R.id.ontsloh).setVisibility(View.GONE);
        }
    }

    /**
     * Binds the cached free songs to a vertical list. Unlike the other init methods, it never
     * changes the unegui container's visibility, so it stays as the layout sets it and only the
     * failure paths hide it.
     */
    private void initUnegui(){
        datasUnegui = app.getListUnegui();
        listUnegui = (RecyclerView) view.findViewById(R.id.listUnegui);
        listUnegui.setHasFixedSize(true);
        listUnegui.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapterFree = new AdapterMusicUnegui(getActivity(), datasUnegui);
        listUnegui.setAdapter(adapterFree);
        adapterFree.notifyDataSetChanged();
    }

    /**
     * Binds the cached categories to a horizontal list and opens a genre search when one is
     * tapped. It always makes the angilal section visible once bound.
     */
    private void initAngilal(){
        datasAngilal = app.getListAngilalFeatured();
        listAngilal = (RecyclerView) view.findViewById(R.id.listAngilal);
        listAngilal.setHasFixedSize(true);
        listAngilal.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        AdapterMusic_angilal adapter = new AdapterMusic_angilal(getActivity(), datasAngilal);
        listAngilal.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listAngilal.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // getToo holds the music_count string taken from the first counts entry, for
                // example "12" opens the search while "0" only shows the fixed empty-category
                // snackbar. A non-numeric count makes parseInt throw a NumberFormatException
                // inside the click handler.
                if (Integer.parseInt(datasAngilal.get(position).getToo())>0){
                    // Writes the search title, id, a country marker and a genre marker one commit
                    // at a time, and only then switches to Fsearch_genre.
                    edit.putString("searchTitle", datasAngilal.get(position).getName()).commit();
                    edit.putInt("searchID", datasAngilal.get(position).getId()).commit();
                    edit.putInt("searchCountry", 1).commit();
                    edit.putInt("genremaa", 2).commit();
                    setFragment(new Fsearch_genre());
                }else {
                    Snackbar.make(main.layoutMain, "Одоогоор уг ангилал хоосон байна.",Snackbar.LENGTH_LONG).show();
                }
            }
        }));
        view.findViewById(R.id.angilal).setVisibility(View.VISIBLE);
    }

    /**
     * Fifth step of the chain. Whether the free songs come from cache, a fetch, a server error or
     * a failure, it always finishes by calling getMusicAngilal, except when building the request
     * itself throws.
     */
    public void getMusicUnegui() {

        if(app.isSongFree()){
            initUnegui();
            getMusicAngilal();
        } else {
            main.dialogLoad.show();
            // Asks for 5 free songs and sends the app's date and device id along with the count.
            String data = "{\"date\":\"" + app.date() + "\",\"device_id\":\"" + app.imei() + "\",\"counts\":\"5\"} ";

            try {
                StringRequest postRequest = new StringRequest(Request.Method.GET, getString(R.string.url) + "music/freesongs/response?req=" + encryption.Encrypt(app.getKey(), data),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {

                                    main.dialogLoad.dismiss();

                                    List<Mmusic_top> songs = new ArrayList<>();
                                    response = encryption.Decrypt(app.getKey(), response);

                                    JSONObject mainObject = new JSONObject(response);
                                    Log.i("getMusicUnegui", mainObject.toString());
                                    if (mainObject.getString("status").equals("successfull")) {

                                        JSONArray freesongs = mainObject.getJSONArray("freesongs");
                                        for (int i = 0; i < freesongs.length(); i++) {
                                            JSONObject song = freesongs.getJSONObject(i);
                                            JSONObject artist = song.getJSONObject("artist");
                                            // Uses the artist artwork as the row image, a fixed
                                            // label in the price slot and an empty rank, since
                                            // free songs have no chart position.
                                            Mmusic_top item = new Mmusic_top(song.getInt("id"), artist.getString("artist_artwork"), song.getString("name"), artist.getString("artist_name"), "Үнэгүй", song.getString("url"), false, "");
                                            // Picasso's fetch only warms its image cache for the
                                            // artwork URL and binds nothing, so the list can show
                                            // the images without waiting later.
                                            Picasso.with(getActivity()).load("https://media.example" + item.getImg()).fetch();
                                            songs.add(item);
                                        }
                                        // The list and its loaded flag are stored before binding,
                                        // so a re-created view takes the cached branch at the top
                                        // of this method and skips the request.
                                        app.setListUnegui(songs);
                                        app.setSongFree(true);
                                        initUnegui();
                                        getMusicAngilal();
                                    }else {
                                        view.findViewById(R.id.unegui).setVisibility(View.GONE);

                                        // Joins the server's error strings with a newline after
                                        // each, for example ["a","b"] becomes "a\nb\n", then logs
                                        // it and shows it in a snackbar.
                                        JSONArray errors = mainObject.getJSONArray("errors");
                                        String alert = "";
                                        for (int i = 0; i < errors.length(); i++) {
                                            alert = alert + errors.getString(i) + "\n";
                                        }
                                        Log.e("error unegui", alert);
                                        Snackbar.make(main.layoutMain, alert, Snackbar.LENGTH_LONG).show();
                                        getMusicAngilal();
                                    }
                                } catch (Exception s) {
                                    main.dialogLoad.dismiss();
                                    getMusicAngilal();
                                    view.findViewById(R.id.unegui).setVisibility(View.GONE);

                                    Log.e("error unegui", s.toString());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        main.dialogLoad.dismiss();
                        getMusicAngilal();
                        view.findViewById(R.id.unegui).setVisibility(View.GONE);

                        Log.d("unegui", error.toString());
                    }
                });
                // Volley delivers both listeners on the main thread, which is why they can touch
                // views and dialogs directly.
                APP.getInstance().addToRequestQueue(postRequest);
            } catch (Exception e) {
                main.dialogLoad.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * First step of the chain, with no cache check of its own because init checks it before
     * calling. It uses type_id 1 on the same featured/index endpoint that getMusicTop calls with
     * type_id 2.
     */
    public void getMusicHeader() {

        String data = "{\"type_id\":\"1\",\"device_id\":\"" + app.imei() + "\"} ";
        try {
            main.dialogLoad.show();
            Log.d("splash", getString(R.string.url) + "featured/index/response?req=" + encryption.Encrypt(app.getKey(), data));
            StringRequest postRequest = new StringRequest(Request.Method.GET, getString(R.string.url) + "featured/index/response?req=" + encryption.Encrypt(app.getKey(), data),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                main.dialogLoad.dismiss();
                                List<Mmelody_header> banners = new ArrayList<Mmelody_header>();
                                response = encryption.Decrypt(app.getKey(), response);

                                JSONObject mainObject = new JSONObject(response);
                                Log.i("getMusicHeader", mainObject.toString());
                                if (mainObject.getString("status").equals("successfull")) {

                                    JSONArray featureds = mainObject.getJSONArray("featureds");
                                    for (int i = 0; i < featureds.length(); i++) {
                                        JSONObject featured = featureds.getJSONObject(i);
                                        // Each featured entry nests a music object, which in turn
                                        // nests an artist object. A missing level throws, and the
                                        // whole reply falls to the catch below.
                                        JSONObject music = featured.getJSONObject("music");
                                        JSONObject artist = music.getJSONObject("artist");
                                        Mmelody_header item = new Mmelody_header(music.getInt("id"), music.getString("url"), featured.getString("added_image"), artist.getString("artist_artwork")
                                                , artist.getString("artist_name"), music.getString("name"), music.getString("price"), false);
                                        // Prefetches both the artist icon and the banner image
                                        // into Picasso's cache. The banner image uses a longer
                                        // path prefix than the icon.
                                        Picasso.with(getActivity()).load("https://media.example" + item.getIcon()).fetch();
                                        Picasso.with(getActivity()).load("https://media.example/content/images/" + item.getImg()).fetch();
                                        banners.add(item);
                                    }

                                    // Stores the banners and sets the loaded flag first, then
                                    // reads the list back from app, so headers holds what app
                                    // returns.
                                    app.setListHeader(banners);
                                    app.setSongHeader(true);

                                    header.setHasFixedSize(true);
                                    header.setLayoutManager(new ScrollLayout(getActivity()));
                                    headers = app.getListHeader();
                                    adapter = new AdapterMelodyHeader(headers, getActivity());
                                    header.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    slider();
                                    getMusicNew();
                                }else {
                                    // On a server error the pager is hidden and slider is never
                                    // started, but the chain still goes on to new songs.
                                    header.setVisibility(View.GONE);

                                    JSONArray errors = mainObject.getJSONArray("errors");
                                    String alert = "";
                                    for (int i = 0; i < errors.length(); i++) {
                                        alert = alert + errors.getString(i) + "\n";
                                    }
                                    Snackbar.make(main.layoutMain, alert, Snackbar.LENGTH_LONG).show();
                                    getMusicNew();
                                }
                            } catch (Exception s) {
                                main.dialogLoad.dismiss();
                                header.setVisibility(View.GONE);
                                getMusicNew();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    main.dialogLoad.dismiss();
                    header.setVisibility(View.GONE);
                    getMusicNew();
                }
            });

            APP.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            main.dialogLoad.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Last step of the chain, so none of its paths call another fetch. Its failure paths also
     * decide whether the whole screen shows txtNotFound.
     */
    public void getMusicAngilal() {
        if(app.isSongGenre()){
            initAngilal();
        } else {
            try {
                main.dialogLoad.show();

                // The request carries the date, a fixed type value and the device id, and the
                // whole payload is encrypted before it goes into the URL.
                String coded = encryption.Encrypt(app.getKey(), "{\"date\":\"" + app.date() + "\",\"type\":\"mgl\",\"device_id\":\"" + app.imei() + "\"} ");
                String url = "category/Categoryfeatured/response?req=" + coded;

                StringRequest postRequest = new StringRequest(Request.Method.GET, getString(R.string.url) + url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    main.dialogLoad.dismiss();

                                    List<Mmusic_angilal> categories = new ArrayList<Mmusic_angilal>();
                                    response = encryption.Decrypt(app.getKey(), response);
                                    Log.d("splash1", response);

                                    JSONObject mainObject = new JSONObject(response);
                                    if (mainObject.getString("status").equals("successfull")) {

                                        JSONArray categoryMain = mainObject.getJSONArray("category_main");
                                        for (int i = 0; i < categoryMain.length(); i++) {
                                            JSONObject parentCategory = categoryMain.getJSONObject(i);
                                            // Only the first element of each category's counts
                                            // array is read. An empty array throws a
                                            // JSONException, and the whole reply falls to the
                                            // catch, hiding the categories.
                                            JSONArray musicCounts = parentCategory.getJSONArray("counts");
                                            JSONObject counts = musicCounts.getJSONObject(0);

                                            Mmusic_angilal item = new Mmusic_angilal(parentCategory.getInt("id"), parentCategory.getString("name"), counts.getString("music_count"),
                                                    parentCategory.getString("icon_image"));
                                            categories.add(item);
                                        }
                                        app.setListAngilalFeatured(categories);
                                        // Sets the loaded flag so the next view binds the
                                        // categories from app without asking the server again.
                                        app.setSongGenre(true);
                                        initAngilal();
                                    } else {
                                        view.findViewById(R.id.angilal).setVisibility(View.GONE);

                                        JSONArray errors = mainObject.getJSONArray("errors");
                                        String alert = "";
                                        for (int i = 0; i < errors.length(); i++) {
                                            alert = alert + errors.getString(i) + "\n";
                                        }
                                        Log.e("error splash", alert);
                                        Snackbar.make(main.layoutMain, alert, Snackbar.LENGTH_LONG).show();

                                        // Shows txtNotFound only when none of the six loaded flags
                                        // is set, meaning no section has ever loaded in this app
                                        // session. If even one earlier section loaded, the message
                                        // stays hidden.
                                        if (!app.isSongGenre() && !app.isSongFree() && !app.isSongTop() && !app.isSongHeader() && !app.isSongFeatured() && !app.isSongNew())
                                            view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception s) {
                                    // Same handling as the server-error branch, except that no
                                    // snackbar is shown and the stack trace is printed.
                                    main.dialogLoad.dismiss();
                                    view.findViewById(R.id.angilal).setVisibility(View.GONE);

                                    if (!app.isSongGenre() && !app.isSongFree() && !app.isSongTop() && !app.isSongHeader() && !app.isSongFeatured() && !app.isSongNew())
                                        view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);

                                    s.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error hides categories and applies the same all-flags check
                        // for txtNotFound.
                        main.dialogLoad.dismiss();
                        view.findViewById(R.id.angilal).setVisibility(View.GONE);

                        if (!app.isSongGenre() && !app.isSongFree() && !app.isSongTop() && !app.isSongHeader() && !app.isSongFeatured() && !app.isSongNew())
                            view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                    }
                });

                APP.getInstance().addToRequestQueue(postRequest);
            } catch (Exception s) {
                main.dialogLoad.dismiss();
                s.printStackTrace();
            }
        }
    }

    /**
     * Second step of the chain. Both the cached and the fetched paths bind new songs and then call
     * getMusicTop, and every failure path still calls getMusicTop.
     */
    public void getMusicNew() {

        if(app.isSongNew()){
            initNew();
            getMusicTop();
        } else {
            try {
                main.dialogLoad.show();
                // Asks for 8 new songs, with the device id.
                String data = "{\"counts\":\"8\",\"device_id\":\"" + app.imei() + "\"} ";
                StringRequest postRequest = new StringRequest(Request.Method.GET, getString(R.string.url) + "featured/newsongs/response?req=" + encryption.Encrypt(app.getKey(), data),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    main.dialogLoad.dismiss();
                                    List<Mmusic_new> songs = new ArrayList<Mmusic_new>();

                                    response = encryption.Decrypt(app.getKey(), response);
                                    JSONObject mainObject = new JSONObject(response);
                                    Log.i("getMusicNew", response);
                                    if (mainObject.getString("status").equals("successfull")) {

                                        JSONArray newsongs = mainObject.getJSONArray("newsongs");
                                        for (int i = 0; i < newsongs.length(); i++) {
                                            JSONObject song = newsongs.getJSONObject(i);
                                            JSONObject artist = song.getJSONObject("artist");
                                            // The price string gets the currency sign appended for
                                            // display, for example "1000" becomes "1000₮".
                                            Mmusic_new item = new Mmusic_new(song.getInt("id"), artist.getString("artist_artwork"), song.getString("name"),
                                                    artist.getString("artist_name"), song.getString("price") + "₮", song.getString("url"), false);
                                            songs.add(item);
                                        }
                                        app.setListNew(songs);
                                        app.setSongNew(true);
                                        initNew();
                                        getMusicTop();
                                    }else {
                                        // Hides the new-songs section before showing the server's
                                        // errors.
                                        view.findViewById(R.id.shine).setVisibility(View.GONE);

                                        JSONArray errors = mainObject.getJSONArray("errors");
                                        String alert = "";
                                        for (int i = 0; i < errors.length(); i++) {
                                            alert = alert + errors.getString(i) + "\n";
                                        }
                                        Snackbar.make(main.layoutMain, alert, Snackbar.LENGTH_LONG).show();
                                        Log.e("error splash", alert);
                                        getMusicTop();
                                    }
                                } catch (Exception s) {
                                    // Parse or decryption failures continue the chain before
                                    // hiding the section. The order does not matter because both
                                    // run on the main thread.
                                    main.dialogLoad.dismiss();
                                    getMusicTop();
                                    view.findViewById(R.id.shine).setVisibility(View.GONE);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        main.dialogLoad.dismiss();
                        getMusicTop();
                        view.findViewById(R.id.shine).setVisibility(View.GONE);
                    }
                });
                APP.getInstance().addToRequestQueue(postRequest);
            } catch (Exception e) {
                main.dialogLoad.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Third step. It fetches the type_id 2 list from featured/index and always continues with
     * getMusicOntsloh, except when building the request throws.
     */
    public void getMusicTop() {

        if(app.isSongTop()){
            initTop();
            getMusicOntsloh();
        } else {
            try {
                main.dialogLoad.show();
                String data = "{\"type_id\":\"2\",\"device_id\":\"" + app.imei() + "\"} ";
                StringRequest postRequest = new StringRequest(Request.Method.GET, getString(R.string.url) + "featured/index/response?req=" + encryption.Encrypt(app.getKey(), data),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    main.dialogLoad.dismiss();
                                    List<Mmusic_top> songs = new ArrayList<Mmusic_top>();
                                    response = encryption.Decrypt(app.getKey(), response);
                                    JSONObject mainObject = new JSONObject(response);
                                    Log.i("getMusicTop", response);
                                    if (mainObject.getString("status").equals("successfull")) {

                                        JSONArray featureds = mainObject.getJSONArray("featureds");
                                        for (int i = 0; i < featureds.length(); i++) {
                                            JSONObject featured = featureds.getJSONObject(i);
                                            JSONObject music = featured.getJSONObject("music");
                                            JSONObject artist = music.getJSONObject("artist");
                                            // The rank is built from the array index, so the first
                                            // entry gets "1" and the fifth gets "5". The chart
                                            // order therefore follows the server's array order.
                                            Mmusic_top item = new Mmusic_top(music.getInt("id"), artist.getString("artist_artwork"), music.getString("name"), artist.getString("artist_name"),
                                                    music.getString("price"), music.getString("url"), false, "" + (i + 1));
                                            songs.add(item);
                                        }

                                        // Stored under the shildeg list name, and bound by initTop
                                        // to listShildeg.
                                        app.setListShildeg(songs);
                                        app.setSongTop(true);
                                        initTop();
                                        getMusicOntsloh();
                                    }else {
                                        // Hides the top-songs section before showing the server's
                                        // errors.
                                        view.findViewById(R.id.shildeg).setVisibility(View.GONE);

                                        JSONArray errors = mainObject.getJSONArray("errors");
                                        String alert = "";
                                        for (int i = 0; i < errors.length(); i++) {
                                            alert = alert + errors.getString(i) + "\n";
                                        }
                                        Log.e("error splash", alert);
                                        Snackbar.make(main.layoutMain, alert, Snackbar.LENGTH_LONG).show();
                                        getMusicOntsloh();
                                    }
                                } catch (Exception s) {
                                    // The section is hidden and the chain continues, so a bad
                                    // top-songs reply does not stop the featured artists from
                                    // loading.
                                    main.dialogLoad.dismiss();
                                    view.findViewById(R.id.shildeg).setVisibility(View.GONE);
                                    getMusicOntsloh();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        main.dialogLoad.dismiss();
                        view.findViewById(R.id.shildeg).setVisibility(View.GONE);
                        getMusicOntsloh();
                        Log.d("downloadTop", error.toString());
                    }
                });
                APP.getInstance().addToRequestQueue(postRequest);
            } catch (Exception e) {
                main.dialogLoad.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Fourth step. It loads featured artists and then always hands off to getMusicUnegui, except
     * when building the request throws.
     */
    public void getMusicOntsloh() {

        if(app.isSongFeatured()){
            Log.d("musicOntsloh", "bsan");
            initOntsloh();
            getMusicUnegui();
        } else {
            Log.d("musicOntsloh", "bgaq");
            try {
                main.dialogLoad.show();
                // Sends only the device id; the server decides how many artists to return.
                String data = "{\"device_id\":\"" + app.imei() + "\"} ";
                StringRequest postRequest = new StringRequest(Request.Method.GET, getString(R.string.url) + "featured/OntslohArtist/response?req=" + encryption.Encrypt(app.getKey(), data),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The dialog is dismissed before the try block, so the catch below
                                // does not need to dismiss it again.
                                main.dialogLoad.dismiss();
                                try {
                                    List<Mmusic_ontsloh> artists = new ArrayList<Mmusic_ontsloh>();
                                    response = encryption.Decrypt(app.getKey(), response);
                                    JSONObject mainObject = new JSONObject(response);

                                    Log.d("musicOntsloh", response);
                                    if (mainObject.getString("status").equals("successfull")) {

                                        JSONArray featuredArtists = mainObject.getJSONArray("featuredartist");
                                        for (int i = 0; i < featuredArtists.length(); i++) {
                                            JSONObject featured = featuredArtists.getJSONObject(i);
                                            JSONObject artist = featured.getJSONObject("artist");
                                            // The artist id comes from artist_id rather than an id
                                            // field. The third argument is an empty string because
                                            // this endpoint supplies no value for it.
                                            Mmusic_ontsloh item = new Mmusic_ontsloh(artist.getInt("artist_id"), artist.getString("artist_name"),
                                                    "", artist.getString("artist_artwork"));
                                            artists.add(item);
                                        }

                                        // Stores the artists and the loaded flag before
                                        // initOntsloh runs, so initOntsloh reads the list back
                                        // from app.
                                        app.setListFeatured(artists);
                                        app.setSongFeatured(true);
                                        initOntsloh();
                                        getMusicUnegui();
                                    }else {
                                        view.findViewById(R.id.ontsloh).setVisibility(View.GONE);

                                        JSONArray errors = mainObject.getJSONArray("errors");
                                        String alert = "";
                                        for (int i = 0; i < errors.length(); i++) {
                                            alert = alert + errors.getString(i) + "\n";
                                        }
                                        Snackbar.make(main.layoutMain, alert, Snackbar.LENGTH_LONG).show();
                                        getMusicUnegui();
                                    }
                                } catch (Exception s) {
                                    // Continues the chain first and then hides the featured
                                    // section.
                                    getMusicUnegui();
                                    view.findViewById(R.id.ontsloh).setVisibility(View.GONE);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error hides the featured section and still lets the free songs
                        // load.
                        main.dialogLoad.dismiss();
                        getMusicUnegui();
                        view.findViewById(R.id.ontsloh).setVisibility(View.GONE);

                        Log.d("downloadOntsloh", error.toString());
                    }
                });

                APP.getInstance().addToRequestQueue(postRequest);
            } catch (Exception s) {
                main.dialogLoad.dismiss();
                s.printStackTrace();
            }
        }
    }

    boolean slide;
    /**
     * Runs slider()'s ticks. It is made with the fragment, on the main thread, so the scrolls run
     * on the UI thread.
     */
    Handler slideHandler = new Handler();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending tick goes with the header; init starts slider() again with the next view.
        slideHandler.removeCallbacksAndMessages(null);
    }

    // Advances the header pager every 5 seconds, wrapping back to the first page
    private void slider() {
        // The first scroll happens 5 seconds after the banners are bound.
        slideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With 3 banners, once a wrap has reset the counter to 1, two more ticks scroll
                // forward and the third jumps back to the first banner. With no banners the size
                // is 0, so every tick scrolls to position 0.
                if (headerPage >= headers.size()) {
                    headerPage = 0;
                    header.smoothScrollToPosition(0);
                } else {
                    // Moves one page past wherever the pager currently is, so a user's manual
                    // swipe is taken into account, while the wrap point still follows the tick
                    // counter.
                    header.smoothScrollToPosition(header.getCurrentPosition() + 1);
                }
                headerPage++;
                // Each run reschedules itself until the view is destroyed. Calling slider() a
                // second time starts a second, independent timer.
                slider();
            }
        }, 5000);
    }

}
