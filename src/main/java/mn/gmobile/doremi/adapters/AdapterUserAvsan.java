/*
 * Binds a user's song list into rows showing cover art, title, artist, price, a play toggle and
 * one indicator per setting time type, and turns row taps into actions on the hosting Amain
 * activity. The play toggle flips the item's own playing flag, which every later bind reads to
 * pick the icon, and either hands playback to main.play or stops it through main.mp. Tapping the
 * row button or any indicator opens a Fuser_settings_list screen for that song. Deleting goes
 * through a confirmation dialog and then an encrypted GET request; on success the item leaves the
 * list and every row is rebound.
 */
package mn.gmobile.doremi.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.List;

import mn.gmobile.doremi.APP;
import mn.gmobile.doremi.Amain;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.fragments.Fuser_main;
import mn.gmobile.doremi.fragments.Fuser_settings_list;
import mn.gmobile.doremi.models.Huser_avsan;
import mn.gmobile.doremi.models.Muser_avsan;
import mn.gmobile.doremi.models.Muser_settings;
import mn.gmobile.doremi.utils.Encryption;
import mn.gmobile.doremi.utils.PicassoTrustAll;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterUserAvsan extends RecyclerView.Adapter<Huser_avsan> {
    Amain main;
    Fuser_main fragment;
    List<Muser_avsan> songs;
    Context context;

    /**
     * The context must be an Amain that is also an AppCompatActivity, or a cast throws
     * ClassCastException. The tag lookup gives null when no fragment carries the tag "FRAG", and
     * the cast throws if the tagged fragment is not a Fuser_main.
     */
    public AdapterUserAvsan(Context context, List<Muser_avsan> songs) {
        this.context = context;
        // The list is kept by reference, so a successful delete in deleteRequest removes the song
        // from the caller's own list object.
        this.songs = songs;
        main = (Amain) context;
        AppCompatActivity activity = (AppCompatActivity) context;
        fragment = (Fuser_main) activity.getSupportFragmentManager().findFragmentByTag("FRAG");

    }

    @Override
    public Huser_avsan onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.m_user_avsan, parent, false);

        Huser_avsan vh = new Huser_avsan(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final Huser_avsan h, final int position) {
        final Muser_avsan a = songs.get(position);

        // Reset to the default image first so a recycled row does not keep showing the previous
        // song's cover while Picasso loads this one.
        h.img.setImageResource(R.drawable._img_default);
        h.txtName.setText(a.getTitle());
        h.txtArtist.setText(a.getName());
        h.txtName.setSelected(true);
        h.txtArtist.setSelected(true);
        // A price string of exactly "0" gets a fixed label in place of an amount; any other value,
        // such as "500", is shown with the currency sign as "500₮". A null price throws here.
        if (a.getPrice().equals("0")) {
            h.txtPrice.setText("гүй");
        } else {
            h.txtPrice.setText(a.getPrice() + "₮");
        }

        // The image path is appended straight after the host, while the mp3 path below is joined
        // with an added slash.
        PicassoTrustAll.getInstance(h.img.getContext()).
                load("https://music.example" + a.getImg()).
                placeholder(R.drawable._img_default)
                .into(h.img);


        // The icon and background come from the model's playing flag rather than from the holder,
        // so a recycled row shows the right state after any rebind.
        if (a.isPlaying())
        {
            h.imgPlay.setImageResource(R.drawable.ic_pause);
            h.imgPlay.setBackgroundResource(R.drawable.bg_play);
        }
        else
        {
            h.imgPlay.setImageResource(R.drawable.ic_play);
            // #00ffffff has zero alpha, so the play button's background is fully transparent while
            // not playing.
            h.imgPlay.setBackgroundColor(Color.parseColor("#00ffffff"));
        }

        h.imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stopping: the shared player is reset, and an IllegalStateException or
                // IllegalArgumentException is only printed, so the flag below is still cleared
                // when reset fails.
                if (a.isPlaying()) {
                h.imgPlay.setImageResource(R.drawable.ic_play);
                h.imgPlay.setBackgroundColor(Color.parseColor("#00ffffff"));
                    try {
                        main.mp.reset();

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    a.setPlaying(false);

                } else {

                    h.imgPlay.setImageResource(R.drawable.ic_pause);
                    h.imgPlay.setBackgroundResource(R.drawable.bg_play);

                    a.setPlaying(true);
                    // buyID receives the id as a string before playback starts. play receives the
                    // full mp3 and image URLs; the last argument is 1 here, where
                    // AdapterUserBeleglesen passes 2 and AdapterUserHadgalsan 3.
                    main.buyID(a.getId()+"");

                    main.play(a.getId(), "https://music.example/" + a.getMp3(), a.getTitle(), a.getName(), "https://music.example" + a.getImg(), a.getPrice(), 1);
                }

            }
        });




        // position is the index captured when this row was bound. It stays current because every
        // removal calls notifyDataSetChanged, which rebinds all rows and replaces these listeners.
        h.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fuser_settings_list f = new Fuser_settings_list(
                        a.getId(),
                        a.getSettings(),
                        "https://music.example/" + a.getMp3(),
                        a.getTitle(),
                        a.getName(),
                        "https://music.example" + a.getImg(),
                        position
                );
                // setFragment is called with 3, the same value each indicator tap below uses.
                main.setFragment(f, 3);
            }
        });

        List<Muser_settings> s = a.getSettings();

        // Show an indicator for every time type that has a setting, and only those: a reused row
        // may still show another song's.
        h.type1.setVisibility(View.GONE);
        h.type2.setVisibility(View.GONE);
        h.type3.setVisibility(View.GONE);
        h.type4.setVisibility(View.GONE);
        h.type5.setVisibility(View.GONE);
        if (s != null) {
            if (s.size() > 0) {
                // Each setting's time type 0 to 4 reveals type1 to type5; any other value reveals
                // nothing, and a repeated type just reveals the same view again. For time types
                // [1, 4], type2 and type5 show and the other three stay hidden. A null or empty
                // list leaves all five hidden.
                for (int i = 0; i < s.size(); i++) {
                    int timeType = s.get(i).getTimeType();
                    if (timeType == 0) {
                        h.type1.setVisibility(View.VISIBLE);
                    }
                    if (timeType == 1) {
                        h.type2.setVisibility(View.VISIBLE);
                    }
                    if (timeType == 2) {
                        h.type3.setVisibility(View.VISIBLE);
                    }
                    if (timeType == 3) {
                        h.type4.setVisibility(View.VISIBLE);
                    }
                    if (timeType == 4) {
                        h.type5.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // All five indicators open the same settings screen as the row button, whichever one is
        // tapped. An exception while attaching these listeners is only logged under "adavsan".
        try {
            h.type1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fuser_settings_list f = new Fuser_settings_list(
                            a.getId(),
                            a.getSettings(),
                            "https://music.example/" + a.getMp3(),
                            a.getTitle(),
                            a.getName(),
                            "https://music.example" + a.getImg(),
                            position
                    );
                    main.setFragment(f, 3);
                }
            });
            h.type2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fuser_settings_list f = new Fuser_settings_list(
                            a.getId(),
                            a.getSettings(),
                            "https://music.example/" + a.getMp3(),
                            a.getTitle(),
                            a.getName(),
                            "https://music.example" + a.getImg(),
                            position
                    );
                    main.setFragment(f, 3);
                }
            });
            h.type3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fuser_settings_list f = new Fuser_settings_list(
                            a.getId(),
                            a.getSettings(),
                            "https://music.example/" + a.getMp3(),
                            a.getTitle(),
                            a.getName(),
                            "https://music.example" + a.getImg(),
                            position
                    );
                    main.setFragment(f, 3);
                }
            });
            h.type4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fuser_settings_list f = new Fuser_settings_list(
                            a.getId(),
                            a.getSettings(),
                            "https://music.example/" + a.getMp3(),
                            a.getTitle(),
                            a.getName(),
                            "https://music.example" + a.getImg(),
                            position
                    );
                    main.setFragment(f, 3);
                }
            });
            h.type5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fuser_settings_list f = new Fuser_settings_list(
                            a.getId(),
                            a.getSettings(),
                            "https://music.example/" + a.getMp3(),
                            a.getTitle(),
                            a.getName(),
                            "https://music.example" + a.getImg(),
                            position
                    );
                    main.setFragment(f, 3);
                }
            });
            h.typeDel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting always asks first; the song title is quoted in the message,
                            // and the bound position is passed through to the delete request.
                            requestDialog("Та '" + a.getTitle() + "' дууг устгах гэж байна.", position);
                        }
                    }
            );
        }catch (Exception e)
        {
            Log.d("adavsan",e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return (songs != null) ? songs.size() : 0;
    }


    /**
     * Builds an untitled dialog from the shared d_notification layout. Cancel only closes it,
     * while OK closes it and then starts the server delete for the given position.
     */
    private void requestDialog(String message, final int position) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_notification);
        TextView txt = (TextView) dialog.findViewById(R.id.txt);
        txt.setText(message);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                deleteRequest(position);
            }
        });

        dialog.show();

    }

    private void deleteRequest(final int position) {
        // One Encryption instance both encrypts the request and decrypts the reply, each time with
        // the key from main.app.getKey().
        final Encryption encryption = new Encryption();

        try {
            // The loading dialog shown here is dismissed on every exit: success, server error, an
            // unreadable reply, a network failure, or an exception while the request is being
            // built.
            main.dialogLoad.show();
            String url = context.getString(R.string.url) + "music/removesongs/response?";
            // The payload is JSON text encrypted into the req query parameter. music_id and
            // phonenumber are written without quotes and date and device_id with quotes, so song
            // id 42 gives "music_id":42 in the plaintext.
            url += "req=" + encryption.Encrypt(main.app.getKey(),
                    "{\"date\":\"" + main.app.date() + "\"," +
                            "\"music_id\":" + songs.get(position).getId() + "," +
                            "\"device_id\":\"" + main.app.imei() + "\"," +
                            "\"phonenumber\":" + main.app.getNumber() + "} ");

            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    try {
                        main.dialogLoad.dismiss();

                        // The reply is decrypted and then parsed as JSON; a failure in either
                        // step, or a missing status field, falls to the catch below with a generic
                        // message.
                        String decrypt = encryption.Decrypt(main.app.getKey(), s);
                        JSONObject res = new JSONObject(decrypt);
                        Log.d("musicOntsloh", decrypt);
                        String status = res.getString("status");

                        // Only the exact status "successfull" counts as success. The title is read
                        // before remove() because removing shifts every later item down one index;
                        // notifyDataSetChanged then rebinds all rows so their captured positions
                        // match the shorter list.
                        if (status.equals("successfull")) {
                            okDialog(songs.get(position).getTitle() + " нэртэй дуу амжилттай хасагдлаа.");
                            songs.remove(position);
                            notifyDataSetChanged();
                        } else {
                            // Any other status shows the server's errors array, one entry per
                            // line, so ["a","b"] becomes "a\nb\n" in the toast. A missing errors
                            // array throws and ends in the generic message.
                            JSONArray errors = res.getJSONArray("errors");
                            String er = "";
                            for (int i = 0; i < errors.length(); i++) {
                                er += errors.getString(i) + "\n";
                            }
                            Toast.makeText(context, er, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        main.dialogLoad.dismiss();
                        Toast.makeText(context, "Алдаа гарлаа дахин оролдоно уу", Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network or HTTP failures only close the loader and show the generic message;
                    // the list stays unchanged.
                    main.dialogLoad.dismiss();
                    Toast.makeText(context, "Алдаа гарлаа дахин оролдоно уу", Toast.LENGTH_LONG).show();
                }
            });

            // The request goes through the app-wide Volley queue, so the callbacks above run
            // later, after this method has returned.
            APP.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            main.dialogLoad.dismiss();
            e.printStackTrace();
        }

    }

    /**
     * Information-only form of the dialog: the Cancel button and the separator are hidden, leaving
     * OK, which just closes it.
     */
    public void okDialog(String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_notification);
        TextView txt = (TextView) dialog.findViewById(R.id.txt);
        txt.setText(message);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);
        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        dialog.findViewById(R.id.sep).setVisibility(View.GONE);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


}
