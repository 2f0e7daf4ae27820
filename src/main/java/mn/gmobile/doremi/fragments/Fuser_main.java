/*
 * Shows a user's profile screen with three tabbed song lists and a full-screen settings dialog
 * that reads and switches a CRBT service on the server. onResume selects tab 1 and calls init.
 * init rebuilds the dialog, wires every listener and loads the purchased list. The tab buttons set
 * page and load the gifted list from a server request or the saved list from the local db. The
 * dialog's switches call check, which sends a service_type to the crbt endpoint and stores the
 * returned state code in serviceState, which both switch handlers read on the next tap.
 */
package mn.gmobile.doremi.fragments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import mn.gmobile.doremi.APP;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.adapters.AdapterUserAvsan;
import mn.gmobile.doremi.adapters.AdapterUserBeleglesen;
import mn.gmobile.doremi.adapters.AdapterUserHadgalsan;
import mn.gmobile.doremi.models.Mmusic_new;
import mn.gmobile.doremi.models.Muser_avsan;
import mn.gmobile.doremi.models.Muser_beleglesen;
import mn.gmobile.doremi.models.Muser_beleglesenContacts;
import mn.gmobile.doremi.models.Muser_settings;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses view, app, main, edit, pref, db and encryption, which are inherited rather than declared
 * here. view must be set by onCreateView before onResume runs init, because every lookup goes
 * through it.
 */
public class Fuser_main extends Fmodel {

    ImageView imgSettings;
    RecyclerView list;
    LinearLayout btn1;
    LinearLayout btn2;
    LinearLayout btn3;
    /**
     * Selected tab: 1 purchased, 2 gifted, 3 saved. The tab click handlers compare against it, so
     * tapping the tab that is already selected neither restyles nor reloads anything.
     */
    int page= 1;
    int id = 0;
    /**
     * Last numeric socket_response stored by check. It stays -1 until the first successful reply,
     * and both dialog switch handlers choose their service_type from it.
     */
    int serviceState = -1;
    /**
     * Built once per init over the datasAvsan list instance itself. Because the adapter wraps that
     * same list, items appended by the request show after notifyDataSetChanged.
     */
    public AdapterUserAvsan adapterAvsan;
    public AdapterUserBeleglesen adapterBeleglesen;
    public AdapterUserHadgalsan adapterHadgalsan;
    /**
     * Kept across tab switches and resumes. initAvsan sends a request only while this list is
     * empty, so once filled, the cached rows are shown again without a new request.
     */
    public List<Muser_avsan> datasAvsan = new ArrayList<>();
    /**
     * Cached the same way as datasAvsan, but initBeleglesen wraps it in a new adapter every time
     * it is shown.
     */
    public List<Muser_beleglesen> datasBeleglesen = new ArrayList<>();
    /**
     * Replaced, not appended, by each initHadgalsan call with a fresh db result, so the saved tab
     * always reflects the current database.
     */
    public List<Mmusic_new> datasHadgalsan = new ArrayList<>();

    /**
     * Recreated by every init call. check writes into its views, so check must not run before init
     * has built it.
     */
    Dialog dialog;


    /**
     * Inflating with a null parent ignores the root element's layout_ attributes from the XML. The
     * result goes into the inherited view field that every other method reads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.f_user_main, null);
        return view;
    }

    @Override
    public void onResume() {
        // Fragment.onResume requires the super call, or the framework throws
        // SuperNotCalledException.
        super.onResume();
        // Each resume selects and highlights the purchased tab, shows its list and rebuilds the
        // settings dialog and all listeners in init.
        page = 1;
        btn((TextView)view.findViewById(R.id.txtAvsan),view.findViewById(R.id.viewAvsan));
        init();
    }

    private void init() {
        app.setPage("3_1");
        // A new dialog is built on each resume. The previous one was dismissed in onPause, and
        // this new instance replaces the field, including any switch that check had disabled.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);

        // requestWindowFeature has to come before setContentView, or Android throws an
        // AndroidRuntimeException saying the feature must be requested before adding content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_user_settings);
        dialog.setCancelable(true);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation1;
        // Combined with the no-title-bar theme, MATCH_PARENT on both axes makes the dialog cover
        // the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Back only closes the dialog. No request is sent and serviceState is unchanged.
        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Logout closes the dialog first, clears the login flag in app and in stored preferences,
        // then replaces this fragment with the login screen.
        dialog.findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                app.setLogin(false);
                edit.putBoolean("logged", false).commit();
                // Stores 0, not a removed key, so initHadgalsan's default of 1 no longer applies
                // after logout; a later selectSaved call would receive 0.
                edit.putInt("currentUserID", 0).commit();
                main.setFragment(new Fuser_login(), 1);
            }
        });

        dialog.findViewById(R.id.doremi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // serviceState 1 sends CRBT_OFF and 0 sends CRBT_ON. Any other value, including 2 and the
                // initial -1, only sends CRBT_CHECK to refresh the state.
                if (serviceState == 1) {
                   check("CRBT_OFF");
                } else if (serviceState == 0) {
                    check("CRBT_ON");
                } else {
                    check("CRBT_CHECK");
                }
            }
        });

        // Second switch: state 1 sends CRBT_DEACTIVE, and state 2 sends CRBT_ACTIVE. State 0 only
        // shows a snackbar message and sends nothing, so this row does nothing until the first
        // switch turns the service on. Any other state, including -1, sends CRBT_CHECK.
        dialog.findViewById(R.id.doremi2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceState == 1) {
                    check("CRBT_DEACTIVE");
                } else if (serviceState == 0) {
                    Snackbar.make(v, "Та эхлээд үйлчилгээг асаана уу", Snackbar.LENGTH_LONG).show();
                } else if (serviceState == 2) {
                   check("CRBT_ACTIVE");
                } else {
                    check("CRBT_CHECK");
                }

            }
        });


        // Each init attaches a listener to the same settings icon in the fragment view, pointing
        // at the dialog just built.
        imgSettings = (ImageView) view.findViewById(R.id.imgSettings);
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                // The dialog first shows whatever state the last reply left. The check updates
                // serviceState and the switches when its reply arrives.
                check("CRBT_CHECK");
            }
        });


        list = (RecyclerView) view.findViewById(R.id.listUser);
        // Tells the RecyclerView that adapter content changes do not alter its own size, so it can
        // skip relaying itself out when items change.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Shows the number split after the fourth character, for example "12345678" becomes
        // "1234-5678". The number needs at least four characters, or substring throws.
        if (app.getNumber() != null)
            ((TextView) view.findViewById(R.id.txtNumber)).setText(app.getNumber().substring(0, 4) + "-" + app.getNumber().substring(4));

        btn1 = (LinearLayout) view.findViewById(R.id.btn1);
        btn2 = (LinearLayout) view.findViewById(R.id.btn2);
        btn3 = (LinearLayout) view.findViewById(R.id.btn3);
        // A new adapter over the existing datasAvsan list, so cached purchased rows carry over
        // into the rebuilt adapter.
        adapterAvsan = new AdapterUserAvsan(getActivity(), datasAvsan);
        // Loads tab 1 straight away, matching the selection onResume has just highlighted.
        initAvsan();

        // v is the tab layout itself, so txtAvsan and viewAvsan are looked up inside btn1 before
        // btn restyles them. The page check makes repeated taps on the selected tab a no-op.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page != 1) {
                    page = 1;
                    btn((TextView) v.findViewById(R.id.txtAvsan), v.findViewById(R.id.viewAvsan));
                    initAvsan();
                }
            }
        });
        // Same pattern for the gifted tab, which loads from its cache or from the server.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page != 2) {
                    page = 2;
                    btn((TextView) v.findViewById(R.id.txtBeleglesen), v.findViewById(R.id.viewBeleglesen));
                    initBeleglesen();
                }
            }
        });
        // Same pattern for the saved tab, which always rereads the local db.
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page != 3) {
                    page = 3;
                    btn((TextView) v.findViewById(R.id.txtHadgalsan), v.findViewById(R.id.viewHadgalsan));
                    initHadgalsan();
                }
            }
        });

    }

    /**
     * Resets all three labels to normal weight and hides all three indicator views before bolding
     * t and showing v. This leaves only the passed pair marked, whichever tab was selected before.
     */
    private void btn(TextView t, View v) {
        ((TextView) view.findViewById(R.id.txtAvsan)).setTypeface(null, Typeface.NORMAL);
        ((TextView) view.findViewById(R.id.txtBeleglesen)).setTypeface(null, Typeface.NORMAL);
        ((TextView) view.findViewById(R.id.txtHadgalsan)).setTypeface(null, Typeface.NORMAL);
        t.setTypeface(null, Typeface.BOLD);

        view.findViewById(R.id.viewAvsan).setVisibility(View.GONE);
        view.findViewById(R.id.viewHadgalsan).setVisibility(View.GONE);
        view.findViewById(R.id.viewBeleglesen).setVisibility(View.GONE);

        v.setVisibility(View.VISIBLE);
    }

    /**
     * The empty-state text is set first on every call, even when cached data will hide it, because
     * the three tabs share one txtNotFound view.
     */
    private void initAvsan() {
        ((TextView) view.findViewById(R.id.txtNotFound)).setText("Таны дууны санд дуу байхгүй байна.");
        // Cached path: reattaches the adapter built in init and sends no request.
        if (datasAvsan.size() > 0) {
            list.setAdapter(adapterAvsan);
            view.findViewById(R.id.txtNotFound).setVisibility(View.GONE);
        } else {
            try {
                // Every path inside the response and error listeners dismisses this loader again.
                main.dialogLoad.show();

                // Calls cancelPendingRequests with the "user" tag, the same tag this request and
                // the gifted-songs request are queued under below.
                APP.getInstance().cancelPendingRequests("user");
                // The JSON payload carries date, device_id and phonenumber. phonenumber is
                // inserted without quotes, as a JSON number, unlike in check. The encrypted text
                // is appended as the req query value.
                String url = getString(R.string.url) + "music/purchasedsongs/response?req=" + encryption.Encrypt(app.getKey(), "{\"date\":\"" + app.date() + "\",\"device_id\":\"" + app.imei() + "\",\"phonenumber\":" + app.getNumber() + "} ");
                // Volley delivers both listeners on the main thread, so they can touch views
                // directly.
                StringRequest jsonRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                main.dialogLoad.dismiss();
                                try {
                                    // The reply is decrypted with the same app key. A failure here
                                    // or in any JSON lookup below jumps to the catch, which shows
                                    // the empty state.
                                    String result = encryption.Decrypt(app.getKey(), response);
                                    Log.d("usermain1", result);
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Only the exact text "successfull" counts as success. Any
                                    // other status goes to the errors branch.
                                    if (jsonObject.getString("status").equals("successfull")) {

                                        JSONArray purchasedsong = jsonObject.getJSONArray("purchasedsong");
                                        if (purchasedsong.length() > 0) {
                                            // Each element wraps a "music" object with a nested
                                            // "artist" object. A missing key throws a
                                            // JSONException and abandons the loop.
                                            for (int x = 0; x < purchasedsong.length(); x++) {
                                                JSONObject jItem = purchasedsong.getJSONObject(x);
                                                JSONObject jsonItem = jItem.getJSONObject("music");
                                                Log.d("loguser", jsonItem.toString());
                                                JSONObject jsonArtist = jsonItem.getJSONObject("artist");

                                                List<Muser_settings> listSetting = new ArrayList<>();
                                                // With org.json, getString on a JSON null returns
                                                // the text "null". This test therefore skips a null
                                                // settings value and leaves listSetting empty
                                                // instead of failing in getJSONArray.
                                                if (!jItem.getString("settings").equals("null")) {
                                                    JSONArray settings = jItem.getJSONArray("settings");
                                                    for (int s = 0; s < settings.length(); s++) {
                                                        JSONObject jSetting = settings.getJSONObject(s);
                                                        // Constructor argument order is tone_id,
                                                        // setting_obj_type, setting_id, time_type,
                                                        // start_time, end_time, calling; the three time and
                                                        // calling fields are kept as strings.
                                                        listSetting.add(new Muser_settings(jSetting.getInt("tone_id"),
                                                                jSetting.getInt("setting_obj_type"),
                                                                jSetting.getInt("setting_id"),
                                                                jSetting.getInt("time_type"),
                                                                jSetting.getString("start_time"),
                                                                jSetting.getString("end_time"),
                                                                jSetting.getString("calling")
                                                        ));
                                                    }
                                                }
                                                Muser_avsan item = new Muser_avsan(jsonItem.getInt("id"),
                                                        jsonItem.getString("name"),
                                                        jsonArtist.getString("artist_name"),
                                                        jsonItem.getString("price"),
                                                        jsonItem.getString("url"),
                                                        jsonArtist.getString("artist_artwork"),
                                                        listSetting
                                                );
                                                // Appends to the list the adapter wraps and notifies
                                                // after every item. The adapter is attached to the
                                                // list view only after the loop.
                                                datasAvsan.add(item);
                                                adapterAvsan.notifyDataSetChanged();

                                            }
                                            list.setAdapter(adapterAvsan);
                                            view.findViewById(R.id.txtNotFound).setVisibility(View.GONE);

                                        } else {
                                            // An empty purchasedsong array clears the list view
                                            // and shows the no-songs text.
                                            list.setAdapter(null);
                                            view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        // Joins every error with a trailing newline, for example
                                        // ["a","b"] becomes "a\nb\n", and shows it on
                                        // main.layoutMain because the list view is then emptied.
                                        JSONArray errors = jsonObject.getJSONArray("errors");
                                        String sErros = "";
                                        for (int r = 0; r < errors.length(); r++) {
                                            sErros += errors.getString(r) + "\n";
                                        }
                                        Snackbar.make(main.layoutMain, sErros, Snackbar.LENGTH_LONG).show();
                                        Log.e("error user1", sErros);

                                        list.setAdapter(null);
                                        view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    // Parse or decrypt failures show the same empty state as an
                                    // empty reply, with only a stack trace logged.
                                    list.setAdapter(null);
                                    view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure gives the same empty state as an empty reply.
                        main.dialogLoad.dismiss();
                        if (error != null) error.printStackTrace();
                        list.setAdapter(null);
                        view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                    }
                });
                // Queued under the "user" tag passed to cancelPendingRequests above.
                APP.getInstance().addToRequestQueue(jsonRequest, "user");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like initAvsan, but the cached path also builds a new adapter each time, and the
     * request asks with relation_type 2 and no date field.
     */
    private void initBeleglesen() {
        ((TextView) view.findViewById(R.id.txtNotFound)).setText("Найздаа дуртай дууг нь бэлэглээрэй.");
        if (datasBeleglesen.size() > 0) {
            adapterBeleglesen = new AdapterUserBeleglesen(getActivity(), datasBeleglesen);
            list.setAdapter(adapterBeleglesen);
            view.findViewById(R.id.txtNotFound).setVisibility(View.GONE);
        } else {
            try {
                main.dialogLoad.show();
                APP.getInstance().cancelPendingRequests("user");
                // Payload fields are device_id, phonenumber (again unquoted) and relation_type 2.
                String url = getString(R.string.url) + "usermusic/index/response?req=" + encryption.Encrypt(app.getKey(), "{\"device_id\":\"" + app.imei() + "\",\"phonenumber\":" + app.getNumber() + ",\"relation_type\":2} ");
                StringRequest jsonRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                main.dialogLoad.dismiss();
                                try {
                                    String result = encryption.Decrypt(app.getKey(), response);
                                    Log.d("usermain1", result);
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getString("status").equals("successfull")) {
                                        // The songs sit one level deeper here, under
                                        // user_musics.musics.
                                        JSONArray purchasedsong = jsonObject.getJSONObject("user_musics").getJSONArray("musics");
                                        if (purchasedsong.length() > 0) {
                                            for (int x = 0; x < purchasedsong.length(); x++) {
                                                JSONObject jsonItem = purchasedsong.getJSONObject(x);
                                                JSONObject jsonMusic = jsonItem.getJSONObject("music");
                                                JSONObject jsonArtist = jsonMusic.getJSONObject("artist");
                                                // user_music must be an array. Each of its entries
                                                // becomes one contact pair of related_mobile and
                                                // created_at attached to the song.
                                                JSONArray jsonUserMusics = jsonItem.getJSONArray("user_music");

                                                List<Muser_beleglesenContacts> listUserMusic = new ArrayList<>();

                                                for (int m = 0; m < jsonUserMusics.length(); m++) {
                                                    JSONObject itemUserMusics = jsonUserMusics.getJSONObject(m);
                                                    listUserMusic.add(new Muser_beleglesenContacts(itemUserMusics.getString("related_mobile"),
                                                            itemUserMusics.getString("created_at")));
                                                }
                                                // Artwork and song url are joined onto a fixed base
                                                // prefix here, while the purchased tab passes the
                                                // raw values to its model.
                                                Muser_beleglesen item = new Muser_beleglesen(jsonMusic.getInt("id"),
                                                        "https://media.example/" + jsonArtist.getString("artist_artwork"),
                                                        jsonMusic.getString("name"),
                                                        jsonArtist.getString("artist_name"),
                                                        jsonMusic.getString("price"),
                                                        "https://media.example/" + jsonMusic.getString("url"),
                                                        listUserMusic
                                                );
                                                datasBeleglesen.add(item);
                                            }
                                            // The adapter is built once after the loop, so rows
                                            // appear only after the whole array has been parsed.
                                            adapterBeleglesen = new AdapterUserBeleglesen(getActivity(), datasBeleglesen);
                                            adapterBeleglesen.notifyDataSetChanged();
                                            list.setAdapter(adapterBeleglesen);
                                            view.findViewById(R.id.txtNotFound).setVisibility(View.GONE);
                                        } else {
                                            list.setAdapter(null);
                                            view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        JSONArray errors = jsonObject.getJSONArray("errors");
                                        String sErros = "";
                                        for (int r = 0; r < errors.length(); r++) {
                                            sErros += errors.getString(r) + "\n";
                                        }
                                        Snackbar.make(main.layoutMain, sErros, Snackbar.LENGTH_LONG).show();
                                        Log.e("error user1", sErros);

                                        list.setAdapter(null);
                                        view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    list.setAdapter(null);
                                    view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the purchased tab, the error is not logged; only the loader and
                        // the empty state change.
                        main.dialogLoad.dismiss();
                        list.setAdapter(null);
                        view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
                    }
                });
                APP.getInstance().addToRequestQueue(jsonRequest, "user");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends no request. The saved list comes from db.selectSaved for the stored currentUserID,
     * which defaults to 1 only if that key was never written.
     */
    private void initHadgalsan() {
        ((TextView) view.findViewById(R.id.txtNotFound)).setText("Та дууны сангаас таалагдсан дуунуудаараа жагсаалт үүсгэж, худалдан авах сонголтоо хийгээрэй.");

        datasHadgalsan= db.selectSaved(pref.getInt("currentUserID",1));
        if (datasHadgalsan.size() > 0) {
            // A new adapter wraps the freshly returned list on every call, since the list itself
            // is replaced.
            adapterHadgalsan= new AdapterUserHadgalsan(getActivity(), datasHadgalsan);
            list.setAdapter(adapterHadgalsan);

            adapterHadgalsan.notifyDataSetChanged();

            view.findViewById(R.id.txtNotFound).setVisibility(View.GONE);
        } else {
            // An empty result clears the list view so rows from the previous tab do not stay
            // visible.
            list.setAdapter(null);
            view.findViewById(R.id.txtNotFound).setVisibility(View.VISIBLE);
        }

    }

    //========== БУСАД =======//
    private void check(String method) {

        // Sends method as service_type to the crbt endpoint, then updates serviceState and the
        // dialog from the numeric socket_response. The loader is dismissed in both listeners, and
        // a successful reply also disables the switch that sent a toggle.
        main.dialogLoad.show();
        // The url ends at req= so the encrypted payload can be appended directly when the request
        // is built.
        String url = getString(R.string.url) + "user/crbt/response?req=";
        try {
            // Here phonenumber is quoted as a JSON string, and date is included, unlike in the
            // gifted-list payload.
            String data = "{ " +
                    "\"device_id\": \"" + app.imei() + "\", " +
                    "\"service_type\": \"" + method + "\", " +
                    "\"phonenumber\": \"" + app.getNumber() + "\", " +
                    "\"date\": \"" + app.date() + "\" " +
                    "}";
            String encryptedData = encryption.Encrypt(app.getKey(), data);

            Log.d("mainmaa",data);
            // Despite the variable name, this is a GET with the whole encrypted payload in the
            // query string.
            StringRequest postRequest = new StringRequest(Request.Method.GET, url + encryptedData,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            main.dialogLoad.dismiss();
                            try {
                                String result = encryption.Decrypt(app.getKey(), response);
                                JSONObject jObject = new JSONObject(result);
                                // method is read inside the anonymous listener. Java 8 allows this
                                // because the parameter is effectively final.
                                Log.d("usermain12", method+"  "+jObject.toString());

                                if (jObject.getString("status").equals("successfull")) {
                                    JSONObject jParam = jObject.getJSONObject("result");
                                    try {
                                        // socket_response is either the text "Error" or a numeric
                                        // state code. getString returns the code as text too, so
                                        // this comparison works for both forms, and getInt then
                                        // parses the code. Any other value makes getInt throw into
                                        // the inner catch, which shows the retry toast and leaves
                                        // serviceState unchanged.
                                        if(jParam.getString("socket_response").equals("Error")){

                                            Snackbar.make(view, "Та үйлчилгээг хэсэг хугацааны дараа тохируулна уу.", Snackbar.LENGTH_LONG).show();

                                        }else{
                                            // The state code drives both switches and both click
                                            // handlers. 1 shows both switches on. 0 shows both off
                                            // and hides the second row, which 1 and 2 show again.
                                            // 2 shows the first switch on and the second off. Any
                                            // other number is stored in serviceState but changes
                                            // nothing on screen.
                                            serviceState = jParam.getInt("socket_response");
                                            // States 1 and 2 set the same first-row title and text
                                            // and differ only in the second switch image and the
                                            // second row's texts.
                                            if (serviceState == 1) {
                                                ((ImageView) dialog.findViewById(R.id.doremi)).setImageResource(R.drawable.ic_switch_on);
                                                ((ImageView) dialog.findViewById(R.id.doremi2)).setImageResource(R.drawable.ic_switch_on);
                                                dialog.findViewById(R.id.lActive).setVisibility(View.VISIBLE);

                                                ((TextView) dialog.findViewById(R.id.txtOnTitle)).setText("\"Житоне\"-г цуцлах");
                                                ((TextView) dialog.findViewById(R.id.txtOnTxt)).setText("Үйлчилгээг хаасан үед дуудлагын ая хэвийн горимд шилжих ба таны дууны санд байгаа дуунууд устахыг анхаарна уу.");
                                                ((TextView) dialog.findViewById(R.id.txtActiveTitle)).setText("\"Житоне\"-г унтраах");
                                                ((TextView) dialog.findViewById(R.id.txtActiveTxt)).setText("Энэ үед дуудлагын ая хэвийн горимд шилжиж, таны дууны сан дахь дуунууд устахгүй.");

                                                // Only state 1 sets the app flag to true. States 0
                                                // and 2 both set it to false.
                                                app.setDoremi(true);

                                            } else if (serviceState == 0) {
                                                ((ImageView) dialog.findViewById(R.id.doremi)).setImageResource(R.drawable.ic_switch_off);
                                                ((ImageView) dialog.findViewById(R.id.doremi2)).setImageResource(R.drawable.ic_switch_off);
                                                // Hiding lActive removes the second switch row while
                                                // the service is off. States 1 and 2 make it visible
                                                // again.
                                                dialog.findViewById(R.id.lActive).setVisibility(View.GONE);

                                                ((TextView) dialog.findViewById(R.id.txtOnTitle)).setText("\"Житоне\"-г асаах");
                                                ((TextView) dialog.findViewById(R.id.txtOnTxt)).setText("Житоне үйлчилгээ нь таны дугаар луу гаднаас залгах үед энгийн дуудлагын дохионы оронд ямар нэг дуу, шүлэг, аялгуу тохируулах үйлчилгээ юм.\n" +
                                                        "Житоне үйлчилгээний үнэ тариф: \n" +
                                                        "• Сарын суурь хураамж - 1200₮ /Дараа төлбөрт хэрэглэгч/ \n" +
                                                        "• Өдрийн суурь хураамж - 40₮ /Урьдчилсан төлбөрт хэрэглэгч/");

                                                app.setDoremi(false);

                                            } else if (serviceState == 2) {
                                                ((ImageView) dialog.findViewById(R.id.doremi)).setImageResource(R.drawable.ic_switch_on);
                                                ((ImageView) dialog.findViewById(R.id.doremi2)).setImageResource(R.drawable.ic_switch_off);
                                                dialog.findViewById(R.id.lActive).setVisibility(View.VISIBLE);

                                                ((TextView) dialog.findViewById(R.id.txtOnTitle)).setText("\"Житоне\"-г цуцлах");
                                                ((TextView) dialog.findViewById(R.id.txtOnTxt)).setText("Үйлчилгээг хаасан үед дуудлагын ая хэвийн горимд шилжих ба таны дууны санд байгаа дуунууд устахыг анхаарна уу.");
                                                ((TextView) dialog.findViewById(R.id.txtActiveTitle)).setText("\"Житоне\"-г идэвхжүүлэх");
                                                ((TextView) dialog.findViewById(R.id.txtActiveTxt)).setText("Энэ үед таны Житоне үйлчилгээ идэвхжиж, дууны сан дахь дуунууд дуудлагын аянд эгшиглэх болно.");

                                                app.setDoremi(false);
                                            }
                                        }
                                        // Runs after any successful reply, including one whose
                                        // socket_response was "Error". It disables the first
                                        // switch after CRBT_ON or CRBT_OFF, and the second after
                                        // CRBT_ACTIVE or CRBT_DEACTIVE. A CRBT_CHECK leaves both
                                        // switches as they are. A disabled view no longer fires
                                        // its click listener, and only the new dialog built by the
                                        // next init brings the switch back.
                                        if (method.equals("CRBT_ON")||method.equals("CRBT_OFF")) {
                                            dialog.findViewById(R.id.doremi).setEnabled(false);
                                        }else if (method.equals("CRBT_ACTIVE")||method.equals("CRBT_DEACTIVE")){
                                            dialog.findViewById(R.id.doremi2).setEnabled(false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), "Алдаа гарлаа дахин оролдоно уу.", Toast.LENGTH_LONG).show();
                                    }


                                } else {
                                    // Server errors are joined the same way as in the list loaders
                                    // but shown through main.dialogMSG instead of a snackbar.
                                    JSONArray errors = jObject.getJSONArray("errors");
                                    String sErros = "";
                                    for (int r = 0; r < errors.length(); r++) {
                                        sErros += errors.getString(r) + "\n";
                                    }
                                    main.dialogMSG(sErros);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error only the loader closes. serviceState and both switches
                            // keep their previous state.
                            main.dialogLoad.dismiss();
                        }

                    }
            );
            // Queued without a tag, so it is not among the "user"-tagged requests that the list
            // loaders pass to cancelPendingRequests.
            APP.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onResume always runs init, and with it the dialog assignment, before onPause can run, so
     * dialog is set here.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog so it does not stay on screen over a paused fragment. The next resume
        // builds a fresh one.
        dialog.dismiss();
    }
}
