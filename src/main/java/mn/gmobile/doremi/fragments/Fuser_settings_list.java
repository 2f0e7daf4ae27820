/*
 * Shows the settings stored for one purchased song and lets the user add another through a chain
 * of dialogs. Tapping the price label opens a menu. Two of its choices send a request straight
 * away; the others lead through a weekday or month range picker, or directly, into two time
 * pickers and then requestSettings. The pickers pass their choices to each other through the
 * fields firstDay, secondDay, start and end, so one chain must finish before the next one begins.
 * Every payload is JSON text encrypted with the app key and sent as a GET query parameter, and
 * every reply is decrypted and checked for the status "successfull". After a setting is saved,
 * refresh reloads the purchased songs and replaces the contents of the list the adapter draws
 * from.
 */
package mn.gmobile.doremi.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import mn.gmobile.doremi.APP;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.adapters.AdapterUserSettingsList;
import mn.gmobile.doremi.models.Muser_settings;
import mn.gmobile.doremi.utils.PicassoTrustAll;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment filled by the seven-argument constructor. The empty constructor sets none of the song
 * fields, so title, name, img and datas stay null until something assigns them.
 */
public class Fuser_settings_list extends Fmodel {
    /**
     * Settings list handed in by the caller and given to the adapter. refresh clears and refills
     * this same object, so the adapter keeps a valid reference and never has to be rebuilt.
     */
    List<Muser_settings> datas;
    LinearLayout rootLayout;
    AdapterUserSettingsList adapter;
    /**
     * Song id that refresh matches against each purchased song, and that every addsetting payload
     * sends as music_id.
     */
    int musicId;
    /**
     * Stays 0 in the shown code, and it is what every requestSettings call receives as its first
     * argument.
     */
    int id = 0;
    String mp3, title, name, img, price;
    /**
     * firstDay and secondDay hold the bounds of a picked range: 1 to 7 in the week dialog and 1 to
     * 12 in the month dialog. 0 means not picked yet, and both dialogs reset them to 0 before they
     * show.
     */
    int position, firstDay, secondDay;
    public Fuser_settings_list() {}
    /**
     * Stores every argument by plain assignment, so datas is the caller's own list object rather
     * than a copy.
     */
    public Fuser_settings_list(int musicId,List<Muser_settings> datas,String mp3,String title,String name,String img,int position) {
        this.musicId = musicId;
        this.datas = datas;
        this.mp3 = mp3;
        this.title = title;
        this.name = name;
        this.img = img;
        this.position = position;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with no parent, so the container's layout params are not applied. The view
        // field is not declared in this class, and init reads it, so it has to be set before init
        // runs.
        view = inflater.inflate(R.layout.f_user_settings_list, null);
        // Records this page's name on the app object before any views are wired.
        app.setPage("settings_list");
        init();
        return view;
    }
    /**
     * Wires the header text, the image, the list and the price menu. Every lookup goes through
     * rootLayout, so each id used here must sit inside the view with id dood.
     */
    public void init(){
        rootLayout = (LinearLayout) view.findViewById(R.id.dood);
        TextView txtTitle = (TextView)rootLayout.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        TextView txtName = (TextView)rootLayout.findViewById(R.id.txtName);
        txtName.setText(name);

        rootLayout.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow hands control to the activity's back handling, the same as the
                // hardware back key.
                getActivity().onBackPressed();
            }
        });
        CircleImageView imgImg = (CircleImageView)rootLayout.findViewById(R.id.img);
        // Loads the URL in img into the round image view. The default drawable shows until the
        // load completes.
        PicassoTrustAll.getInstance(getActivity())
                .load(img)
                .placeholder(R.drawable._img_default)
                .into(imgImg);
        ListView list = (ListView)rootLayout.findViewById(R.id.list);
        // When the list is null, no adapter is created and the list view stays empty. The adapter
        // field then also stays null.
        if(datas != null) {
            adapter = new AdapterUserSettingsList(getActivity(), datas);
            list.setAdapter(adapter);
        }

        // The price label is the entry point for adding a setting. Each menu option dismisses the
        // menu before it starts its own step, so only one dialog is on screen at a time.
        rootLayout.findViewById(R.id.txtPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses a translucent theme with no title bar. The MATCH_PARENT layout set below
                // makes the menu cover the whole screen area of the window.
                final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.d_settings);
                dialog.setCancelable(true);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation1;
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                dialog.findViewById(R.id.setUndsen).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Sends time type 0 with fixed values: weekdays 1 to 1, months "01" to
                        // "01", times "0000" to "0000" and a fixed call number. No picker runs for
                        // this option.
                        requestSettings(id,0,1,1,"01","01","0000","0000","98989898");
                    }
                });
                // The week option runs dialogWeek, then timeDialog(2), and ends in a request with
                // time type 1.
                dialog.findViewById(R.id.setWeek).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialogWeek();
                    }
                });
                // The month option runs dialogMonth, then timeDialog(3), and ends in a request
                // with time type 2.
                dialog.findViewById(R.id.setMonth).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialogMonth();
                    }
                });
                // The time-only option skips the range pickers and opens the two time pickers
                // directly. The result is sent as time type 3.
                dialog.findViewById(R.id.setHour).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        timeDialog(1);
                    }
                });
                // The number option asks for a phone number in a small dialog and sends it as
                // call_number with time type 4. All the other fields use the same fixed values as
                // the first option.
                dialog.findViewById(R.id.setContact).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        final Dialog dialog1 = new Dialog(getActivity());
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog1.setContentView(R.layout.d_gift);
                        // The typed number is read only when OK is pressed. Cancel just closes the
                        // dialog and sends nothing.
                        final EditText txt = (EditText)dialog1.findViewById(R.id.txt);
                        Button btnCancel = (Button)dialog1.findViewById(R.id.btnCancel);
                        Button btnOK = (Button)dialog1.findViewById(R.id.btnOK);
                        TextView ttt = (TextView)dialog1.findViewById(R.id.ttt);
                        ttt.setText("Дуудлага тохируулах дугаараа оруулна уу.");
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideKeyboard();
                                // Only the length is checked. Exactly 8 characters passes, so
                                // "12345678" is sent. 7 or 9 characters keep the dialog open and
                                // show a snackbar on the main layout.
                                if(txt.getText().length() == 8){
                                    dialog1.dismiss();
                                    // The dialog is dismissed before the request, and the loader
                                    // that requestSettings shows takes its place.
                                    requestSettings(id,4,1,1,"01","01","0000","0000",txt.getText().toString());
                                }else{
                                    Snackbar.make(main.layoutMain,"Та дугаараа зөв оруулна уу", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        });
                        dialog1.show();
                    }
                });
                dialog.findViewById(R.id.setCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // show dialog on screen
                dialog.show();

            }
        });
    }
    /**
     * Reloads all purchased songs and keeps only the settings that belong to musicId. The shared
     * loader is shown first; the success path and the network-error path both dismiss it.
     */
    public void refresh(){
        try {
            main.dialogLoad.show();

            // phonenumber is inserted without quotes, so it reaches the server as a bare JSON
            // value. requestSettings puts the same value in quotes.
            String data = "{" +
                    "\"date\":\"" + app.date()  + "\"," +
                    "\"device_id\":\"" + app.imei() + "\"," +
                    "\"phonenumber\":" + app.getNumber() +
                    "} ";
            // The whole JSON text is encrypted with app.getKey() and appended as the req
            // parameter. The reply is decrypted with the same key before it is parsed.
            String url = getString(R.string.url) + "music/purchasedsongs/response?req=" + encryption.Encrypt(app.getKey(), data);
            StringRequest req = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            main.dialogLoad.dismiss();

                            try {
                                // A reply that fails to decrypt or parse throws here and ends in
                                // the generic snackbar in the catch below.
                                response = encryption.Decrypt(app.getKey(), response);
                                JSONObject result = new JSONObject(response);
                                // Any status other than the exact string "successfull" goes to the
                                // error branch, and that branch expects an errors array.
                                if (result.getString("status").equals("successfull")) {

                                    JSONArray purchasedsong = result.getJSONArray("purchasedsong");
                                    // Results are built in a new list, so datas changes only after
                                    // every entry has parsed. A JSON exception partway through
                                    // leaves the settings on screen unchanged.
                                    List<Muser_settings> list = new ArrayList<>();
                                    for(int i=0; i < purchasedsong.length();i++) {
                                        JSONObject object = purchasedsong.getJSONObject(i);
                                        JSONObject music = object.getJSONObject("music");

                                        // Only the entry whose music id equals musicId is
                                        // expanded. The settings value is compared as text with
                                        // "null" before getJSONArray runs, so an entry whose
                                        // settings read as null is skipped instead of throwing.
                                        if(music.getInt("id") == musicId && !object.getString("settings").equals("null")) {
                                            JSONArray settings = object.getJSONArray("settings");
                                            for(int j = 0;j < settings.length();j++){

                                                JSONObject data1 = settings.getJSONObject(j);
                                                // Keys are read in this order: tone_id,
                                                // setting_obj_type, setting_id, time_type,
                                                // start_time, end_time, calling. A missing key
                                                // throws, and the whole reload falls into the catch
                                                // below.
                                                Muser_settings data = new Muser_settings(data1.getInt("tone_id"),data1.getInt("setting_obj_type"),data1.getInt("setting_id"),data1.getInt("time_type"),data1.getString("start_time"),data1.getString("end_time"),data1.getString("calling"));

                                                list.add(data);
                                                Log.d("usersettingslist1", "" + data.getTimeType() + ": " + data.getStart() +" - "+data.getEnd());
                                            }

                                        }

                                    }
                                    // Clearing and then refilling the same list keeps the
                                    // adapter's reference valid. notifyDataSetChanged then redraws
                                    // the rows from the new contents.
                                    datas.clear();
                                    datas.addAll(list);
                                    adapter.notifyDataSetChanged();
                                    // The success message shows after every successful reload,
                                    // including the reload that follows a saved setting.
                                    main.okDialog("Амжилттай.");


                                } else {
                                    // Joins the error texts, each followed by a newline. For
                                    // example, ["a","b"] becomes "a\nb\n", shown in one long
                                    // snackbar.
                                    JSONArray errors = result.getJSONArray("errors");
                                    String error = "";
                                    for (int i = 0; i < errors.length(); i++) {
                                        error += errors.getString(i) + "\n";
                                    }
                                    Log.d("usersettingslist", "aldaa end bn");
                                    Snackbar.make(main.layoutMain, error, Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Snackbar.make(main.layoutMain, "Алдаа гарлаа дахин оролдоно уу", Snackbar.LENGTH_LONG).show();
                            }
                        }

                    }, new Response.ErrorListener() {
                // A network failure here only hides the loader and logs the error. No message
                // reaches the user, unlike in requestSettings.
                @Override
                public void onErrorResponse(VolleyError error) {
                    main.dialogLoad.dismiss();
                    if (error != null) {
                        error.printStackTrace();
                    }
                }
            }
            );
            // Adds the request to the app-wide Volley queue. The listeners above run when the
            // reply arrives, after refresh has already returned.
            APP.getInstance().addToRequestQueue(req);
        }catch (Exception e){
            // Exceptions thrown while building the URL or the request are only logged.
            e.printStackTrace();
        }
    }
    // First tap picks the start weekday, a different second tap picks the end weekday
    private void dialogWeek() {
        // Both bounds are cleared each time the dialog opens, so values from an earlier week or
        // month pick can't carry into this one.
        secondDay = 0;
        firstDay = 0;
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_week);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation1;
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each of the seven day views follows the same two-tap rule with its own number, 1 to 7.
        // The first tap stores that number as firstDay, gives the view the bg_set1 background and
        // swaps the start hint for the end hint. A tap on a different day stores secondDay with
        // bg_set2. Example: tap 3, tap 3 again, then tap 6 gives firstDay 3 and secondDay 6, and
        // opens timeDialog(2).
        dialog.findViewById(R.id.txt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the day already stored as firstDay matches neither branch, so
                // nothing changes.
                if(firstDay == 0) {
                    firstDay = 1;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt1));
                    dialog.findViewById(R.id.txt1).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 1) {
                    secondDay = 1;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt1));
                    dialog.findViewById(R.id.txt1).setBackgroundResource(R.drawable.bg_set2);
                }
                // Runs after every tap, but passes only once both bounds are nonzero, which means
                // after a tap on a second, different day.
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(2);
                }
            }
        });
        // Same rule for day 2. Once firstDay is set, any later distinct tap overwrites secondDay,
        // and the check below then closes the dialog at once.
        dialog.findViewById(R.id.txt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 2;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt2));
                    dialog.findViewById(R.id.txt2).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 2) {
                    secondDay = 2;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt2));
                    dialog.findViewById(R.id.txt2).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(2);
                }
            }
        });
        dialog.findViewById(R.id.txt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 3;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt3));
                    dialog.findViewById(R.id.txt3).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 3) {
                    secondDay = 3;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt3));
                    dialog.findViewById(R.id.txt3).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(2);
                }
            }
        });
        dialog.findViewById(R.id.txt4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 4;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt4));
                    dialog.findViewById(R.id.txt4).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 4) {
                    secondDay = 4;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt4));
                    dialog.findViewById(R.id.txt4).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(2);
                }
            }
        });
        dialog.findViewById(R.id.txt5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 5;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt5));
                    dialog.findViewById(R.id.txt5).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 5) {
                    secondDay = 5;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt5));
                    dialog.findViewById(R.id.txt5).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(2);
                }
            }
        });
        dialog.findViewById(R.id.txt6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 6;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt6));
                    dialog.findViewById(R.id.txt6).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 6) {
                    secondDay = 6;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt6));
                    dialog.findViewById(R.id.txt6).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(2);
                }
            }
        });
        dialog.findViewById(R.id.txt7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 7;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt7));
                    dialog.findViewById(R.id.txt7).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 7) {
                    secondDay = 7;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt7));
                    dialog.findViewById(R.id.txt7).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(2);
                }
            }
        });
        // The dialog can be cancelled, which may leave firstDay set. The reset at the top of the
        // next dialogWeek or dialogMonth call clears it.
        dialog.show();
    }

    // type: 1 = time range only, 2 = weekday range, 3 = month range
    private void timeDialog(final int type){
        // Chains two pickers. The end-time picker is created only inside the start picker's
        // callback, so closing the first picker sends nothing. Both pickers open at 23:59 in
        // 24-hour mode. type chooses which request the second callback sends.
        TimePickerDialog dpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                        // Hour and minute are padded to two digits each and joined. For example,
                        // 7:05 becomes "0705" and 23:59 becomes "2359".
                        String hour1 = String.format("%02d", hourOfDay);
                        String min1 = String.format("%02d", minute);
                        // Kept in a field so that the nested end-time callback can read it when it
                        // fires later.
                        start = hour1 + min1;
                        TimePickerDialog dpd = TimePickerDialog.newInstance(
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                                        String hour2 = String.format("%02d", hourOfDay);
                                        String min2 = String.format("%02d", minute);
                                        end = hour2 + min2;
                                        // Maps picker type to the sent time type: 1 sends 3 with
                                        // fixed range values, 2 sends 1 with the picked weekdays,
                                        // and 3 sends 2 with the picked months. Any other type
                                        // sends nothing.
                                        if(type == 1) {
                                            Log.d("setLog","tsag1: "+ start + " tsag2: " + end);
                                            requestSettings(id,3,1,1,"01","01",start,end,"");
                                        }else if(type == 2){
                                            Log.d("setLog","tsag1: "+ start + " tsag2: " + end +" honog1: "+ firstDay + " honog2: "+secondDay);
                                            // Weekdays go out as plain integers taken from
                                            // firstDay and secondDay. The month fields get the
                                            // fixed "01".
                                            requestSettings(id,1,firstDay,secondDay,"01","01",start,end,"");
                                        }else if(type == 3){
                                            Log.d("setLog","tsag1: "+ start + " tsag2: " + end +" sar1: "+ String.format("%02d", firstDay) + " sar2: "+String.format("%02d", secondDay));
                                            // Months are padded to two digits, so 3 becomes "03"
                                            // and 11 stays "11". The weekday fields get the fixed
                                            // value 1.
                                            requestSettings(id,2,1,1,String.format("%02d", firstDay),String.format("%02d", secondDay),start,end,"");
                                        }

                                    }
                                },
                                23,
                                59,
                                true
                        );
                        // Title and accent colour are set before show. The tag "TimepickerDialog"
                        // is the same one the start picker uses, on the activity's platform
                        // fragment manager.
                        dpd.setTitle("Дуусах цагаа сонгоно уу");
                        dpd.setAccentColor(Color.parseColor("#ffc107"));
                        dpd.show(getActivity().getFragmentManager(), "TimepickerDialog");
                    }
                },
                23,
                59,
                true
        );
        // The start-time picker is shown first, and its callback opens the end-time picker.
        dpd.setTitle("Эхлэх цагаа сонгоно уу");
        dpd.setAccentColor(Color.parseColor("#ffc107"));
        dpd.show(getActivity().getFragmentManager(), "TimepickerDialog");
    }
    // First tap picks the start month, a different second tap picks the end month
    private void dialogMonth() {
        // Same reset as in dialogWeek. Here firstDay and secondDay hold month numbers from 1 to
        // 12.
        secondDay = 0;
        firstDay = 0;

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_month);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation1;
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Same two-tap rule as dialogWeek, but it ends in timeDialog(3). For example, tapping
        // month 11 and then month 2 sends "11" as the start month and "02" as the end month.
        dialog.findViewById(R.id.txt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 1;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt1));
                    dialog.findViewById(R.id.txt1).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 1) {
                    secondDay = 1;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt1));
                    dialog.findViewById(R.id.txt1).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(3);
                }
            }
        });
        dialog.findViewById(R.id.txt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 2;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt2));
                    dialog.findViewById(R.id.txt2).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 2) {
                    secondDay = 2;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt2));
                    dialog.findViewById(R.id.txt2).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(3);
                }
            }
        });
        dialog.findViewById(R.id.txt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 3;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt3));
                    dialog.findViewById(R.id.txt3).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 3) {
                    secondDay = 3;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt3));
                    dialog.findViewById(R.id.txt3).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(3);
                }
            }
        });
        dialog.findViewById(R.id.txt4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 4;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt4));
                    dialog.findViewById(R.id.txt4).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 4) {
                    secondDay = 4;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt4));
                    dialog.findViewById(R.id.txt4).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(3);
                }
            }
        });
        dialog.findViewById(R.id.txt5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 5;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt5));
                    dialog.findViewById(R.id.txt5).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 5) {
                    secondDay = 5;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt5));
                    dialog.findViewById(R.id.txt5).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(3);
                }
            }
        });
        dialog.findViewById(R.id.txt6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 6;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt6));
                    dialog.findViewById(R.id.txt6).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 6) {
                    secondDay = 6;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt6));
                    dialog.findViewById(R.id.txt6).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(3);
                }
            }
        });
        dialog.findViewById(R.id.txt7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 7;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt7));
                    dialog.findViewById(R.id.txt7).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 7) {
                    secondDay = 7;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt7));
                    dialog.findViewById(R.id.txt7).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(3);
                }
            }
        });
        // Months 8 to 12 continue the same pattern beyond the seven views that dialogWeek wires.
        dialog.findViewById(R.id.txt8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 8;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt8));
                    dialog.findViewById(R.id.txt8).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 8) {
                    secondDay = 8;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt8));
                    dialog.findViewById(R.id.txt8).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(3);
                }
            }
        });
        dialog.findViewById(R.id.txt9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 9;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt9));
                    dialog.findViewById(R.id.txt9).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 9) {
                    secondDay = 9;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt9));
                    dialog.findViewById(R.id.txt9).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(3);
                }
            }
        });
        dialog.findViewById(R.id.txt10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 10;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt10));
                    dialog.findViewById(R.id.txt10).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 10) {
                    secondDay = 10;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt10));
                    dialog.findViewById(R.id.txt10).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(3);
                }
            }
        });
        dialog.findViewById(R.id.txt11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 11;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt11));
                    dialog.findViewById(R.id.txt11).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 11) {
                    secondDay = 11;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt11));
                    dialog.findViewById(R.id.txt11).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(3);
                }
            }
        });
        dialog.findViewById(R.id.txt12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firstDay == 0) {
                    firstDay = 12;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt12));
                    dialog.findViewById(R.id.txt12).setBackgroundResource(R.drawable.bg_set1);
                    dialog.findViewById(R.id.start).setVisibility(View.GONE);
                    dialog.findViewById(R.id.end).setVisibility(View.VISIBLE);
                }else if(firstDay != 0 && firstDay != 12) {
                    secondDay = 12;
                    YoYo.with(Techniques.Pulse).duration(500).playOn(dialog.findViewById(R.id.txt12));
                    dialog.findViewById(R.id.txt12).setBackgroundResource(R.drawable.bg_set2);
                }
                if(firstDay != 0 && secondDay != 0) {
                    dialog.dismiss();
                    timeDialog(3);
                }
            }
        });

        // Nothing is sent until two distinct months are tapped and both time pickers are
        // confirmed.
        dialog.show();
    }
    /**
     * Start and end times as "HHmm" text. The time pickers write them, and the request reads them
     * once the end time is picked.
     */
    String start = "",end = "";
    int posmaa = 0;
    /**
     * Sends one new setting and, if the server accepts it, reloads the list through refresh. The
     * music_id in the payload is read from the field this.musicId.
     */
    private void requestSettings(final int musicId,final int timeType,final int startWeek,final int endWeek,final String startMonth,final String endMonth,final String startTime,final String endTime,final String callNumber){
        // setting_id is always an empty string. time_type and the weekdays are unquoted numbers,
        // while months, times and the call number are quoted. Example: days 2 to 5 from 08:00 to
        // 18:30 give time_type 1, start_week_day 2, end_week_day 5, start_month "01", end_month
        // "01", start_time "0800", end_time "1830", call_number "".
        final String sets = "{" +
                "\"device_id\":\"" + app.imei() + "\"," +
                "\"phonenumber\":\"" + app.getNumber() + "\"," +
                "\"music_id\":" + this.musicId+ "," +
                "\"setting_id\":\"" + "" + "\"," +
                "\"time_type\":" + timeType+ "," +
                "\"start_week_day\":" + startWeek+ "," +
                "\"end_week_day\":" + endWeek+ "," +
                "\"start_month\":\"" + startMonth + "\"," +
                "\"end_month\":\"" + endMonth+ "\"," +
                "\"start_time\":\"" + startTime + "\"," +
                "\"end_time\":\"" + endTime + "\"," +

                "\"call_number\":\"" + callNumber+ "\"" +
                "}";
        Log.d("usermain request",sets);
        try {
            // The loader is shown before the request is built, and each reply path below dismisses
            // it.
            main.dialogLoad.show();
            // Built the same way as in refresh: the payload is encrypted with app.getKey() and
            // passed as req on the addsetting path.
            final String url = getString(R.string.url) + "usermusic/addsetting/response?req=" + encryption.Encrypt(app.getKey(), sets);
            StringRequest req = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                Log.d("usermain request", url);
                                // Dismissed before decryption, so the loader is gone even if
                                // parsing fails. The catch dismisses it again.
                                main.dialogLoad.dismiss();
                                response = encryption.Decrypt(app.getKey(), response);
                                JSONObject result = new JSONObject(response);
                                if (result.getString("status").equals("successfull")) {

                                    // refresh shows the loader again, reloads, and confirms
                                    // success. The new setting appears only after that second
                                    // round trip.
                                    refresh();
                                }else {
                                    // Errors are joined the same way as in refresh: each message
                                    // followed by a newline, all in one snackbar.
                                    JSONArray errors = result.getJSONArray("errors");
                                    String error = "";
                                    for (int i = 0; i < errors.length(); i++) {
                                        error += errors.getString(i) + "\n";
                                    }
                                    Snackbar.make(main.layoutMain,error, Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                main.dialogLoad.dismiss();
                                Snackbar.make(main.layoutMain,"Алдаа гарлаа дахин оролдоно уу", Snackbar.LENGTH_LONG).show();
                            }
                        }

                    }, new Response.ErrorListener() {
                // A network failure here hides the loader and also shows the retry snackbar.
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    main.dialogLoad.dismiss();
                    Snackbar.make(main.layoutMain,"Алдаа гарлаа дахин оролдоно уу", Snackbar.LENGTH_LONG).show();
                }
            }
            );
            // Queued on the shared Volley queue. An exception thrown while encrypting or building
            // the URL is only logged.
            APP.getInstance().addToRequestQueue(req);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
