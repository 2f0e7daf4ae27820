/*
 * Runs the app's main screen. It is one activity that swaps fragments into one container, drives
 * three bottom tabs, and plays one song at a time through a shared MediaPlayer shown in an
 * expandable bottom sheet. Fragments reach back into it: play fills and expands the sheet, and
 * showDownloadDialog offers buy, gift and save. The buyRequest, giftRequest and check paths send
 * encrypted JSON as a GET query through the APP request queue and decrypt the reply. The page
 * string kept in APP is the shared state that decides where Back goes and which fragment's song
 * lists MusicPlayStop resets. That fragment is found by the tag "FRAG" that setFragment assigns.
 */
package mn.gmobile.doremi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import mn.gmobile.doremi.db.DBHelper;
import mn.gmobile.doremi.db.SPSecure;
import mn.gmobile.doremi.fragments.Fartist;
import mn.gmobile.doremi.fragments.Fdelgerenq;
import mn.gmobile.doremi.fragments.Fmusic;
import mn.gmobile.doremi.fragments.Fsearch;
import mn.gmobile.doremi.fragments.Fsearch_genre;
import mn.gmobile.doremi.fragments.Fuser_login;
import mn.gmobile.doremi.fragments.Fuser_main;
import mn.gmobile.doremi.models.Mduu_duu;
import mn.gmobile.doremi.models.Mduu_duuchid;
import mn.gmobile.doremi.utils.Encryption;
import mn.gmobile.doremi.utils.PicassoTrustAll;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The MediaPlayer lives from init until onDestroy releases it. onPause stops and resets it each
 * time the activity leaves the foreground, so a song has to be started again through play.
 */
public class Amain extends AppCompatActivity {

    /**
     * Encrypted preference wrapper. The keys read in this class are logged, genremaa, artistmaa,
     * currentUserID and currentBuy, and buyID takes a fresh editor before it writes.
     */
    public SPSecure pref;
    public SPSecure.Editor edit;

    CoordinatorLayout coordinatorLayout;
    public FrameLayout layoutMain;
    LinearLayout tabMusic, tabSearch, tabUser, m_search;
    /**
     * Application object, cast from getApplicationContext in init. It carries the current page
     * string, the login and playing flags, the isDoremi flag, the crypto key and the request
     * helpers used below. It is null until init assigns it, so nothing that reads it may run
     * earlier.
     */
    public
    APP app;
    /**
     * Translucent progress overlay shown while buy and gift requests are in flight. Each response,
     * error and exception path in those requests dismisses it.
     */
    public Dialog dialogLoad;
    Encryption encryption;
    /**
     * One player is reused for every song. The play method, backmaaSheet, the sheet callback and
     * onPause use stop and reset to move it back to the Idle state, so the next setDataSource is
     * accepted.
     */
    public MediaPlayer mp;
    public List<Mduu_duu> listDuu = new ArrayList<>();
    public List<Mduu_duuchid> listDuuchid = new ArrayList<>();
    View bottomSheet;
    DBHelper db;
    ImageView imgDownload;
    /**
     * page is the selected tab (1 music, 2 search, 3 user), used to skip reloading the tab already
     * shown. sheetState mirrors the last expanded or collapsed state the sheet reported. It starts
     * at 0, which matches neither state, so a fresh activity counts as not expanded.
     */
    int page, sheetState;
    FragmentManager fm;

    SeekBar indicator;

    BottomSheetBehavior behavior;

    TextView sheetText, sheetTitle;

    //first open

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main);
        // The translucent no-title theme gives a full-screen overlay. The overlay can be cancelled
        // with Back but not by touching outside it.
        dialogLoad = new Dialog(Amain.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialogLoad.setContentView(R.layout.d_loading);
        dialogLoad.setCanceledOnTouchOutside(false);
        dialogLoad.setCancelable(true);
        // init must run after setContentView, because every view lookup in it reads the inflated
        // a_main layout.
        init();
    }

    /**
     * Replaces whatever is in the main container and tags the new fragment "FRAG", the tag
     * MusicPlayStop later looks up. A null fragment or a finishing activity makes the call a
     * no-op, so no transaction is committed on an activity that is going away.
     */
    public void setFragment(Fragment f, int anim) {
        if (f != null && !isFinishing()) {
            fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.main, f, "FRAG");
            // Anim codes: 1 slide left, 2 slide right, 3 slide up, 4 slide down. The value 0, and
            // any other value, sets no custom animation.
            switch (anim) {
                case 0:
                    break;
                case 1:
                    ft.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
                    break;
                case 2:
                    ft.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
                    break;
                case 3:
                    ft.setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_up_exit);
                    break;
                case 4:
                    ft.setCustomAnimations(R.anim.slide_down_enter, R.anim.slide_down_exit);
                    break;
                default:
                    break;
            }
            // commit only schedules the transaction, so the new fragment cannot yet be found by
            // tag when this method returns.
            ft.commit();
        }
    }

    // back function

    @Override
    public void onBackPressed() {
        // Back never reaches the default handler. All navigation, and the exit prompt, go through
        // backmaa.
        backmaa();
    }

    /**
     * Used on the three top-level pages. With the player sheet open, Back only closes the sheet
     * and stops playback. With the sheet closed, Back asks whether to leave. Collapsing the sheet
     * also fires the callback registered in init.
     */
    private void backmaaSheet() {
        if (sheetState == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            app.setPlaying(false);
            // stop throws IllegalStateException on a player that was never prepared. Wrapping stop
            // and reset lets the collapse and the playing flag change happen regardless.
            try {
                mp.stop();
                mp.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dialogmaa();
        }
    }

    /**
     * Maps the page string in APP to the screen Back returns to. Unlisted pages make Back do
     * nothing. Example: on "artist" with artistmaa stored as 2, Back loads Fmusic. With 0 it loads
     * Fsearch, and with a value such as 5 no branch matches and the screen stays.
     */
    private void backmaa() {
        switch (app.getPage()) {
            case "1_1":
                backmaaSheet();
                break;
            case "2_1":
                backmaaSheet();
                break;
            case "3_1":
                backmaaSheet();
                break;
            case "search_search":
                setFragment(new Fsearch_genre(), 0);
                break;
            case "search_genre":
                // genremaa defaults to 1 when unset, which sends Back to Fsearch. Any other stored
                // value sends it to Fmusic.
                if (pref.getInt("genremaa", 1) == 1) {
                    setFragment(new Fsearch(), 0);
                } else {
                    setFragment(new Fmusic(), 0);
                }
                break;
            case "artist":
                // artistmaa is read as 1 when unset, so a missing key returns to Fsearch_genre.
                if (pref.getInt("artistmaa", 1) == 1) {
                    setFragment(new Fsearch_genre(), 0);
                } else if (pref.getInt("artistmaa", 1) == 2) {
                    setFragment(new Fmusic(), 0);
                } else if (pref.getInt("artistmaa", 1) == 0) {
                    setFragment(new Fsearch(), 0);
                }
                break;
            case "settings_list":
                setFragment(new Fuser_main(), 4);
                break;
            case "delgerenq":
                setFragment(new Fmusic(), 3);
                break;
            default:
                break;
        }
    }

    /**
     * Leave prompt for the top-level pages. Only the OK button finishes the activity; Cancel just
     * closes the prompt.
     */
    private void dialogmaa() {
        final Dialog dialog = new Dialog(Amain.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_notification);
        TextView txt = (TextView) dialog.findViewById(R.id.txt);
        txt.setText("Та апп-аас гарах уу?");
        Button btn1 = (Button) dialog.findViewById(R.id.btnCancel);
        Button btn2 = (Button) dialog.findViewById(R.id.btnOK);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    // bottom sheet and tab view init

    private void init() {
        Log.d("uzii", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        tabMusic = (LinearLayout) findViewById(R.id.tabMusic);
        tabSearch = (LinearLayout) findViewById(R.id.tabSearch);
        tabUser = (LinearLayout) findViewById(R.id.tabUser);
        // Music is the starting tab, matching the Fmusic fragment loaded further down. The tab
        // listeners compare against this value to skip reloading the tab already shown.
        page = 1;
        encryption = new Encryption();
        // Preferences and the editor are set up early because the login state and the
        // back-navigation keys are read from them later.
        pref = new SPSecure(getApplicationContext());
        edit = pref.edit();
        mp = new MediaPlayer();
        //bottom sheet
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.layoutMain);
        // bottom_sheet is looked up inside the coordinator because BottomSheetBehavior.from needs
        // the child whose layout params carry the behavior.
        bottomSheet = coordinatorLayout.findViewById(R.id.bottom_sheet);
        layoutMain = (FrameLayout) findViewById(R.id.main);
        indicator = (SeekBar) bottomSheet.findViewById(R.id.musicIndicator);
        imgDownload = (ImageView) findViewById(R.id.imgDownload);
        // play writes the song title into txtName and the artist into txtArtist.
        sheetText = (TextView) findViewById(R.id.txtName);
        sheetTitle = (TextView) findViewById(R.id.txtArtist);
        // A TextView has to be selected for marquee scrolling, so long names can scroll if the
        // layout ellipsizes them that way.
        sheetText.setSelected(true);
        sheetTitle.setSelected(true);
        db = new DBHelper(getApplicationContext());
        // The callback keeps sheetState in step with the sheet. It treats any collapse, whether
        // from a drag, Back or onPause, as the end of playback.
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                try {
                    // Only the expanded and collapsed states are recorded. Dragging, settling and
                    // hidden leave sheetState at its previous value.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        sheetState = BottomSheetBehavior.STATE_EXPANDED;
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        Log.d("mainbehavior", "collapsed");
                        sheetState = BottomSheetBehavior.STATE_COLLAPSED;
                        // Collapsing stops the song, then the page string picks which list reset
                        // to run. "1_1" gives code 1, "3_1" gives 3 (only while logged in),
                        // "search_genre" 2, "artist" 4, "2_1" 5 and "delgerenq" 6. Other pages get
                        // no reset. play's completion listener uses the same table.
                        mp.stop();

                        mp.reset();
                        if (app.getPage().equals("1_1")) {
                            MusicPlayStop(1);
                        } else if (app.getPage().equals("3_1") && app.isLogin()) {
                            MusicPlayStop(3);
                        } else if (app.getPage().equals("search_genre")) {
                            MusicPlayStop(2);
                        } else if (app.getPage().equals("artist")) {
                            MusicPlayStop(4);
                        } else if (app.getPage().equals("2_1")) {
                            MusicPlayStop(5);
                        } else if (app.getPage().equals("delgerenq")) {
                            MusicPlayStop(6);
                        }
                    }
                } catch (Exception e) {
                    // A player in the wrong state, or a "FRAG" fragment of a class other than the
                    // one the code expects, throws inside the try. The exception is only logged
                    // here.
                    Log.d("main behavior", e.toString());
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // app check and CRBT_check & doremi check
        app = (APP) getApplicationContext();
        // isDoremi starts true. It changes only if check gets a successful reply, so without
        // login, or with a number that isn't 8 characters long, buying is not blocked by this
        // flag.
        app.setDoremi(true);
        // check reads app.isLogin before setLogin below, so it sees whatever login state APP held
        // when this activity started.
        check("CRBT_CHECK");
        // fragment change
        app.setPage("1_1");
        // Login state persists in the "logged" preference (default false). It is copied into APP
        // for the fragments and for the buy, gift and save paths.
        app.setLogin(pref.getBoolean("logged", false));
        Log.d("splashMain", "" + app.isLogin());
        // The page "1_1" and Fmusic are set together, so Back and MusicPlayStop treat the first
        // screen as the music page.
        setFragment(new Fmusic(), 0);
        tabMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already shown does nothing, so its fragment is not rebuilt.
                if (page != 1) {
                    page = 1;
                    setFragment(new Fmusic(), 0);
                    tabManager((TextView) findViewById(R.id.txt1), (ImageView) findViewById(R.id.img1), R.drawable.ic_music);
                }
            }
        });
        tabSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page != 2) {
                    page = 2;
                    tabManager((TextView) findViewById(R.id.txt2), (ImageView) findViewById(R.id.img2), R.drawable.ic_search);
                    setFragment(new Fsearch(), 0);
                }
            }
        });
        tabUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page != 3) {
                    page = 3;
                    tabManager((TextView) findViewById(R.id.txt3), (ImageView) findViewById(R.id.img3), R.drawable.ic_user);
                    // The user tab picks its screen by login state: Fuser_main when logged in,
                    // Fuser_login otherwise. The logged-out branches of save, buy, gift and
                    // requestDialog copy this by setting page to 3 and calling tabManager
                    // themselves.
                    if (app.isLogin()) {
                        setFragment(new Fuser_main(), 0);
                    } else {
                        setFragment(new Fuser_login(), 0);
                    }
                }
            }
        });

    }

    /**
     * Resets all three tabs to small #f5f5f5 text and their unselected icons, then highlights the
     * given tab with medium #ffc107 text and the given icon. Callers pass one tab's text view,
     * image view and icon together; mixing tabs would pair one tab's text with another tab's icon.
     */
    private void tabManager(TextView txt, ImageView img, int id) {
        ((TextView) findViewById(R.id.txt1)).setTextAppearance(Amain.this, android.R.style.TextAppearance_Small);
        ((TextView) findViewById(R.id.txt2)).setTextAppearance(Amain.this, android.R.style.TextAppearance_Small);
        ((TextView) findViewById(R.id.txt3)).setTextAppearance(Amain.this, android.R.style.TextAppearance_Small);
        ((TextView) findViewById(R.id.txt1)).setTextColor(Color.parseColor("#f5f5f5"));
        ((TextView) findViewById(R.id.txt3)).setTextColor(Color.parseColor("#f5f5f5"));
        ((TextView) findViewById(R.id.txt2)).setTextColor(Color.parseColor("#f5f5f5"));
        ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.ic_music1);
        ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.ic_search1);
        ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.ic_user1);
        txt.setTextAppearance(Amain.this, android.R.style.TextAppearance_Medium);
        txt.setTextColor(Color.parseColor("#ffc107"));
        img.setImageResource(id);
    }

    /**
     * Nothing is resumed here. onPause left the player reset and the sheet collapsed, so a song
     * only restarts when play is called again.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Bottom-anchored action sheet for one song. w chooses the buttons: 1 leaves only Gift, 2
     * shows Buy and Save, 3 shows Buy and Gift, and any other value shows all three. id is only
     * logged. Buying and gifting act on the currentBuy preference that buyID stores, not on these
     * arguments.
     */
    public void showDownloadDialog(final int id, final String url, final String artist, final String title, final String img, final String price, final int w) {
        final Dialog dialog = new Dialog(Amain.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.p_download);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Bottom gravity, the DialogAnimation style, a transparent background and full width with
        // wrap height together make the dialog sit along the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        Log.d("main_d_dialog", "" + id);
        CircleImageView sheetImg = (CircleImageView) dialog.findViewById(R.id.img);
        PicassoTrustAll.getInstance(getApplicationContext()).load(img).placeholder(R.drawable._img_default).into(sheetImg);
        TextView txtArtist = (TextView) dialog.findViewById(R.id.txtName);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtPrice = (TextView) dialog.findViewById(R.id.txtPrice);
        txtArtist.setText(artist);
        txtTitle.setText(title);
        txtPrice.setText(price);

        final LinearLayout btnBuy = (LinearLayout) dialog.findViewById(R.id.btnBuy);
        final LinearLayout btnGift = (LinearLayout) dialog.findViewById(R.id.btnGift);
        final LinearLayout btnSave = (LinearLayout) dialog.findViewById(R.id.btnSave);

        switch (w) {
            case 1:
                btnBuy.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                break;
            case 2:
                btnGift.setVisibility(View.GONE);
                break;
            case 3:
                btnSave.setVisibility(View.GONE);
                break;
        }

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Buy goes through requestDialog with code 1, which asks for confirmation and only
                // then calls buyRequest. A logged-out user is sent to the login tab instead.
                requestDialog("Та " + title + " дууг худалдаж авах гэж байна.\nҮнэ: " + price, 1);
                dialog.dismiss();
            }
        });
        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                giftRequest();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (app.isLogin()) {
                    // insertSaved takes the user id and song id from preferences, each read as an
                    // int with default 1. A false return gets the second message rather than an
                    // error.
                    if (db.insertSaved(pref.getInt("currentUserID", 1), pref.getInt("currentBuy", 1), title, artist, price, img, url)) {
                        Log.d("mainSave", "" + pref.getInt("currentUserID", 1));
                        okDialog("Амжилттай хадгаллаа");
                    } else {
                        okDialog("Дууг хадгалсан байна.");
                    }
                } else {
                    // Logged-out users are moved to the user tab's login screen, matching what
                    // tapping the user tab would show.
                    page = 3;
                    tabManager((TextView) findViewById(R.id.txt3), (ImageView) findViewById(R.id.img3), R.drawable.ic_user);
                    setFragment(new Fuser_login(), 2);
                }
            }
        });
        View btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fills the sheet with the song, expands it, points the download icon at this song, then
     * prepares the stream from url in the background. Playback starts in onPrepared, which also
     * sets APP's playing flag.
     */
    public void play(final int id, final String url, final String artist, final String title, final String img, final String price, final int w) {
        try {
            Log.d("main play func", url + " | " + img + " | " + id);
            CircleImageView sheetImg = (CircleImageView) bottomSheet.findViewById(R.id.img);
            PicassoTrustAll.getInstance(getApplicationContext()).load(img).placeholder(R.drawable._img_default).into(sheetImg);
            TextView txtArtist = (TextView) bottomSheet.findViewById(R.id.txtName);
            TextView txtTitle = (TextView) bottomSheet.findViewById(R.id.txtArtist);
            TextView txtPrice = (TextView) bottomSheet.findViewById(R.id.txtPrice);
            txtArtist.setText(title);
            txtTitle.setText(artist);
            txtPrice.setText(price);
            // A peek height of 0 hides the collapsed sheet completely, so the sheet shows only
            // while a song is open.
            behavior.setPeekHeight(0);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            // The listener is replaced on every call, so the download icon acts on the latest song
            // passed in.
            imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDownloadDialog(id, url, artist, title, img, price, w);
                }
            });
            // setDataSource is accepted only in the Idle state. A song still playing is stopped
            // and reset first. A prepared player that is not playing, for example after a song
            // completed, skips this step. setDataSource then throws IllegalStateException, and the
            // catch resets the player and calls play again, which now finds it Idle.
            if (mp.isPlaying()) {
                mp.stop();
                mp.reset();
            }

            mp.setDataSource(url);
            // prepareAsync returns at once, and onPrepared fires later on the main thread.
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // The completion listener is attached once the song is ready. When the song
                    // finishes, it clears the current page's list flags with the same page-to-code
                    // table as the sheet callback. It leaves the sheet open and does not change
                    // APP's playing flag.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            if (app.getPage().equals("1_1")) {
                                MusicPlayStop(1);
                            } else if (app.getPage().equals("3_1") && app.isLogin()) {
                                MusicPlayStop(3);
                            } else if (app.getPage().equals("search_genre")) {
                                MusicPlayStop(2);
                            } else if (app.getPage().equals("artist")) {
                                MusicPlayStop(4);
                            } else if (app.getPage().equals("2_1")) {
                                MusicPlayStop(5);
                            } else if (app.getPage().equals("delgerenq")) {
                                MusicPlayStop(6);
                            }
                        }
                    });
                    Log.i("asd", "saaad");
                    mp.start();
                    // Within this class, only backmaaSheet sets the playing flag back to false.
                    app.setPlaying(true);
                }
            });
        } catch (Exception e) {
            Log.d("main play", e.toString());
            mp.reset();
            // Only a player left in another state is cured by the reset; an address that can't be
            // opened would fail again.
            if (e instanceof IllegalStateException) {
                play(id, url, artist, title, img, price, w);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground ends playback. Collapsing the sheet afterwards also reaches the
        // collapse callback in init if the sheet was expanded.
        mp.stop();
        mp.reset();
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the player cannot be reused. It is released once, when the activity is
        // destroyed.
        mp.release();
    }

    /**
     * One-button notice whose OK button also finishes the activity.
     */
    public void dialogNoNetwork() {
        final Dialog dialog = new Dialog(Amain.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_notification);
        TextView txt = (TextView) dialog.findViewById(R.id.txt);
        txt.setText("Та апп-ыг ашиглахын тулд интернэтэд холбогдоно уу.");
        Button btn1 = (Button) dialog.findViewById(R.id.btnCancel);
        btn1.setVisibility(View.GONE);
        // Hiding the Cancel button and the separator leaves only OK in the shared d_notification
        // layout. dialogMSG and okDialog do the same.
        dialog.findViewById(R.id.sep).setVisibility(View.GONE);
        Button btn2 = (Button) dialog.findViewById(R.id.btnOK);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Same one-button notice as okDialog but without the log line. OK only closes it.
     */
    public void dialogMSG(String msg) {
        final Dialog dialog = new Dialog(Amain.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_notification);
        TextView txt = (TextView) dialog.findViewById(R.id.txt);
        txt.setText(msg);
        Button btn1 = (Button) dialog.findViewById(R.id.btnCancel);
        btn1.setVisibility(View.GONE);
        dialog.findViewById(R.id.sep).setVisibility(View.GONE);
        Button btn2 = (Button) dialog.findViewById(R.id.btnOK);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Clears the playing flag on every song in the visible fragment's lists and redraws them. w
     * names the class expected under the tag "FRAG": 1 Fmusic, 2 Fsearch_genre, 3 Fuser_main, 4
     * Fartist, 5 Fsearch, 6 Fdelgerenq. Other values do nothing. The fragment under that tag must
     * exist and be of that class, or the cast fails.
     */
    public void MusicPlayStop(int w) {
        if (w == 1) {
            // Fmusic is reset through four lists, each redrawn by its own adapter; headers pairs
            // with adapter. A null list is skipped.
            Fmusic f = (Fmusic) getSupportFragmentManager().findFragmentByTag("FRAG");
            if (f.datasNew != null) {
                for (int i = 0; i < f.datasNew.size(); i++) {
                    f.datasNew.get(i).setPlaying(false);
                    f.adapterNew.notifyItemChanged(i);
                    f.adapterNew.notifyDataSetChanged();
                }
            }

            if (f.headers != null) {
                for (int i = 0; i < f.headers.size(); i++) {
                    f.headers.get(i).setPlaying(false);
                    f.adapter.notifyItemChanged(i);
                    f.adapter.notifyDataSetChanged();
                }
            }


            if (f.datasTop != null) {
                for (int i = 0; i < f.datasTop.size(); i++) {
                    f.datasTop.get(i).setPlaying(false);
                    f.adapterTop.notifyItemChanged(i);
                    f.adapterTop.notifyDataSetChanged();
                }
            }

            if (f.datasUnegui != null) {
                for (int i = 0; i < f.datasUnegui.size(); i++) {
                    f.datasUnegui.get(i).setPlaying(false);
                    f.adapterFree.notifyItemChanged(i);
                    f.adapterFree.notifyDataSetChanged();
                }
            }

        } else if (w == 2) {
            Fsearch_genre f = (Fsearch_genre) getSupportFragmentManager().findFragmentByTag("FRAG");

            if (f.listDuu != null) {
                for (int i = 0; i < f.listDuu.size(); i++) {
                    f.listDuu.get(i).setPlaying(false);
                    f.adapterDuu.notifyItemChanged(i);
                    f.adapterDuu.notifyDataSetChanged();
                }
            }

        } else if (w == 3) {
            // Fuser_main is reset through three lists, each paired with its own adapter and
            // skipped when null.
            Fuser_main f = (Fuser_main) getSupportFragmentManager().findFragmentByTag("FRAG");

            if (f.datasHadgalsan != null) {
                for (int i = 0; i < f.datasHadgalsan.size(); i++) {
                    f.datasHadgalsan.get(i).setPlaying(false);
                    f.adapterHadgalsan.notifyItemChanged(i);
                    f.adapterHadgalsan.notifyDataSetChanged();
                }
            }

            if (f.datasBeleglesen != null) {
                for (int i = 0; i < f.datasBeleglesen.size(); i++) {
                    f.datasBeleglesen.get(i).setPlaying(false);
                    f.adapterBeleglesen.notifyItemChanged(i);
                    f.adapterBeleglesen.notifyDataSetChanged();
                }
            }

            if (f.datasAvsan != null) {
                for (int i = 0; i < f.datasAvsan.size(); i++) {
                    f.datasAvsan.get(i).setPlaying(false);
                    f.adapterAvsan.notifyItemChanged(i);
                    f.adapterAvsan.notifyDataSetChanged();
                }
            }


        } else if (w == 4) {
            // Codes 4 to 6 reset a single list and redraw it with notifyDataSetChanged only.
            Fartist f = (Fartist) getSupportFragmentManager().findFragmentByTag("FRAG");

            if (f.d != null) {
                for (int i = 0; i < f.d.size(); i++) {
                    f.d.get(i).setPlaying(false);
                    f.adapter.notifyDataSetChanged();
                }
            }
        } else if (w == 5) {
            Fsearch f = (Fsearch) getSupportFragmentManager().findFragmentByTag("FRAG");

            if (f.dDuu != null) {
                for (int i = 0; i < f.dDuu.size(); i++) {
                    f.dDuu.get(i).setPlaying(false);
                    f.adapterDuu.notifyDataSetChanged();
                }
            }
        } else if (w == 6) {
            Fdelgerenq f = (Fdelgerenq) getSupportFragmentManager().findFragmentByTag("FRAG");

            if (f.datasUnegui != null) {
                for (int i = 0; i < f.datasUnegui.size(); i++) {
                    f.datasUnegui.get(i).setPlaying(false);
                    f.adapterFree.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Buying needs login and, after that, the isDoremi flag from check. Otherwise the user goes to
     * the login tab or sees a toast. The purchase is a GET whose req parameter is the encrypted
     * JSON payload.
     */
    private void buyRequest() {
        if (app.isLogin()) {
            if (app.isDoremi()) {

                try {
                    dialogLoad.show();
                    Log.d("main_buy", pref.getString("currentBuy", "1"));
                    // music_id comes from the currentBuy string preference that buyID writes
                    // (default "1"). It and phonenumber are spliced in unquoted, so both must be
                    // numeric text for the payload to stay valid JSON. For example, currentBuy
                    // "42" yields "music_id":42.
                    String url = ((getString(R.string.url)) + "music/buysongs/response?req=" + encryption.Encrypt(app.getKey(), "{\"date\":\"" + app.date() + "\",\"music_id\":" + pref.getString("currentBuy", "1") + ",\"device_id\":\"" + app.imei() + "\",\"phonenumber\":" + app.getNumber() + "} "));
                    Log.d("amain", url + "\n | " + "{\"date\":\"" + app.date() + "\",\"music_id\":" + pref.getString("currentBuy", "1") + ",\"device_id\":\"" + app.imei() + "\",\"phonenumber\":" + app.getNumber() + "} ");

                    APP.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        dialogLoad.dismiss();
                                        // The reply is decrypted with the same key before parsing.
                                        // Any status other than "successfull" counts as a failure,
                                        // and its errors array is joined one entry per line, so
                                        // ["a","b"] shows as "a\nb\n".
                                        String str = encryption.Decrypt(app.getKey(), response);
                                        JSONObject jsonObject = new JSONObject(str);
                                        Log.d("main buy", str);
                                        if (jsonObject.getString("status").equals("successfull")) {
                                            okDialog("Хүсэлт амжилттай боллоо!");
                                        } else {
                                            JSONArray array = jsonObject.getJSONArray("errors");
                                            String s = "";
                                            for (int i = 0; i < array.length(); i++) {
                                                s += array.getString(i) + "\n";
                                            }
                                            okDialog(s);
                                        }
                                    } catch (Exception e) {
                                        // A decryption or JSON failure, including a missing status
                                        // or errors key, ends in a retry snackbar anchored to the
                                        // bottom sheet.
                                        dialogLoad.dismiss();
                                        Snackbar snackbar = Snackbar.make(bottomSheet, "Алдаа гарлаа дахин оролдоно уу", Snackbar.LENGTH_LONG);
                                        snackbar.show();
                                        Log.e("error splash", e.toString());
                                    }
                                }
                            },
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    dialogLoad.dismiss();
                                    Snackbar snackbar = Snackbar.make(bottomSheet, "Алдаа: " + error.getMessage(), Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                }
                            }
                    ));

                } catch (Exception e) {
                    // Exceptions while building the request, such as from Encrypt, land here. The
                    // loading overlay is closed so it does not stay on screen.
                    dialogLoad.dismiss();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Та ЖиТоне үйлчилгээгээ идэвхжүүлнэ үү.", Toast.LENGTH_LONG).show();
            }
        } else {
            page = 3;
            tabManager((TextView) findViewById(R.id.txt3), (ImageView) findViewById(R.id.img3), R.drawable.ic_user);
            setFragment(new Fuser_login(), 2);
        }
    }

    /**
     * Asks for the receiver's number first. The entry must be exactly 8 characters long; otherwise
     * a snackbar appears and the dialog stays open. The login check comes only after that, and
     * unlike buyRequest there is no isDoremi check.
     */
    private void giftRequest() {
        final Dialog dialog = new Dialog(Amain.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_gift);
        final EditText txtNum = (EditText) dialog.findViewById(R.id.txt);
        Button btn1 = (Button) dialog.findViewById(R.id.btnCancel);
        Button btn2 = (Button) dialog.findViewById(R.id.btnOK);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Only the length is checked here. The text goes into receiver_mobile unquoted,
                // exactly as typed.
                if (txtNum.getText().length() == 8) {
                    dialog.dismiss();
                    if (app.isLogin()) {
                        try {
                            dialogLoad.show();
                            // Same payload as buyRequest, plus receiver_mobile.
                            String url = ((getString(R.string.url)) + "music/giftsongs/response?req=" + encryption.Encrypt(app.getKey(), "{\"date\":\"" + app.date() + "\",\"music_id\":" + pref.getString("currentBuy", "1") + ",\"device_id\":\"" + app.imei() + "\",\"phonenumber\":" + app.getNumber() + ",\"receiver_mobile\":" + txtNum.getText().toString() + "} "));
                            Log.d("main gift", "{\"date\":\"" + app.date() + "\",\"music_id\":" + pref.getString("currentBuy", "1") + ",\"device_id\":\"" + app.imei() + "\",\"phonenumber\":" + app.getNumber() + ",\"receiver_mobile\":" + txtNum.getText().toString() + "} ");

                            APP.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url,
                                    new Response.Listener<String>() {

                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                dialogLoad.dismiss();
                                                String str = encryption.Decrypt(app.getKey(), response);
                                                JSONObject jsonObject = new JSONObject(str);
                                                Log.d("main gift", str);
                                                if (jsonObject.getString("status").equals("successfull")) {
                                                    okDialog("Хүсэлт амжилттай боллоо!");
                                                } else {
                                                    JSONArray array = jsonObject.getJSONArray("errors");
                                                    String s = "";
                                                    for (int i = 0; i < array.length(); i++) {
                                                        s += array.getString(i) + "\n";
                                                    }
                                                    okDialog(s);
                                                }
                                            } catch (Exception e) {
                                                dialogLoad.dismiss();
                                                Snackbar snackbar = Snackbar.make(bottomSheet, "Алдаа гарлаа дахин оролдоно уу", Snackbar.LENGTH_LONG);
                                                snackbar.show();
                                                Log.e("error splash", e.toString());
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Network errors show in a dialog here, while
                                            // buyRequest shows them in a snackbar.
                                            dialogLoad.dismiss();
                                            okDialog("Алдаа: " + error);
                                        }
                                    }
                            ));
                        } catch (Exception e) {
                            dialogLoad.dismiss();
                            e.printStackTrace();
                        }
                    } else {
                        page = 3;
                        tabManager((TextView) findViewById(R.id.txt3), (ImageView) findViewById(R.id.img3), R.drawable.ic_user);
                        setFragment(new Fuser_login(), 2);
                    }
                } else {
                    Snackbar.make(txtNum, "Та дугаараа зөв оруулна уу", Snackbar.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Stores the song id that buyRequest and giftRequest send as music_id. It must be called
     * before those run, or they send the previously stored id or the default "1".
     */
    public void buyID(String id) {
        edit = pref.edit();
        edit.putString("currentBuy", id).commit();

    }

    /**
     * Confirmation step for an action chosen by w. Only w 1 does anything, by calling buyRequest;
     * any other value just closes the dialog. Logged-out users skip the prompt and land on the
     * login tab.
     */
    public void requestDialog(String txt, final int w) {
        if (app.isLogin()) {
            final Dialog dialog = new Dialog(Amain.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.d_notification);
            TextView textView = (TextView) dialog.findViewById(R.id.txt);
            textView.setText(txt);
            Button btn1 = (Button) dialog.findViewById(R.id.btnCancel);
            btn1.setText("Болих");
            Button btn2 = (Button) dialog.findViewById(R.id.btnOK);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (w == 1) {
                        //buy request
                        buyRequest();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            page = 3;
            tabManager((TextView) findViewById(R.id.txt3), (ImageView) findViewById(R.id.img3), R.drawable.ic_user);
            setFragment(new Fuser_login(), 2);
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus. With no focused view it does nothing.
     */
    public void hideKeyboard() {
        View view = Amain.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) Amain.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * One-button message dialog used for request results and save outcomes. The text is also
     * logged, and an empty errors array gives an empty message.
     */
    public void okDialog(String str) {
        final Dialog dialog = new Dialog(Amain.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_notification);
        TextView textView = (TextView) dialog.findViewById(R.id.txt);
        Log.i("str", str);
        textView.setText(str);
        Button btn1 = (Button) dialog.findViewById(R.id.btnCancel);
        btn1.setVisibility(View.GONE);
        dialog.findViewById(R.id.sep).setVisibility(View.GONE);
        Button btn2 = (Button) dialog.findViewById(R.id.btnOK);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks the server for the service status named by type and stores the answer in APP's isDoremi
     * flag. It runs only when logged in with an 8-character number. A socket_response of 1 sets
     * the flag true, and any other integer sets it false. A failed request, a non-success status
     * or a parse error leaves the flag unchanged.
     */
    private void check(final String type) {
        if (app.isLogin() && app.getNumber().length() == 8) {
            String url = (getString(R.string.url)) + "user/crbt/response?req=";
            try {
                // Unlike the buy and gift payloads, every field here is a quoted JSON string.
                url += encryption.Encrypt(app.getKey(), "{ \"device_id\": \"" + app.imei() + "\", \"service_type\": \"" + type + "\", \"phonenumber\": \"" + app.getNumber() + "\", \"date\": \"" + app.date() + "\" }");
                StringRequest arrReq = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject1 = new JSONObject(encryption.Decrypt(app.getKey(), response));
                                    if (jsonObject1.getString("status").equals("successfull")) {
                                        JSONObject jsonObject = jsonObject1.getJSONObject("result");
                                        try {
                                            if (jsonObject.getInt("socket_response") == 1) {
                                                app.setDoremi(true);
                                            } else {
                                                app.setDoremi(false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }
                );
                // Nothing waits for this reply, so a buy started before it arrives sees the flag
                // that init set.
                APP.getInstance().addToRequestQueue(arrReq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
