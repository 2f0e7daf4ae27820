/*
 * Shows a user's saved settings as list rows, each displaying one of three blocks chosen by the
 * entry's time type, and lets the user delete an entry after confirming in a dialog. getView
 * builds each row and wires its edit icon to a confirmation whose OK button calls
 * delSettingsRequest with the row's settings ID and position. delSettingsRequest sends an
 * encrypted GET through the app-wide Volley queue. On a successful decrypted reply it removes the
 * entry from the shared list, refreshes this adapter and the fragment tagged "FRAG", and shows
 * okDialog. The context must be an Amain, because the loading dialog, app data and fragment
 * manager all come from it.
 */
package mn.gmobile.doremi.adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import mn.gmobile.doremi.fragments.Fuser_settings_list;
import mn.gmobile.doremi.models.Muser_settings;
import mn.gmobile.doremi.utils.Encryption;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterUserSettingsList extends BaseAdapter {
    /**
     * The caller's list itself is kept, not a copy, so a successful deletion removes the entry
     * from the list the caller holds too.
     */
    List<Muser_settings> datas;
    /**
     * main is the same object as context, cast once so request code can reach its loading dialog,
     * app and fragment manager.
     */
    Context context; Amain main;

    public AdapterUserSettingsList(Context context, List<Muser_settings> data) {
        this.context = context;
        this.datas = data;
        // Throws ClassCastException when the adapter is built with a context that is not an Amain.
        main = (Amain)this.context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled view is ignored, so visibility
        // changes made below never carry over from another entry.
        v = mInflater.inflate(R.layout.m_list_settings, null);


        Muser_settings data = datas.get(pos);
        LinearLayout type1 = (LinearLayout) v.findViewById(R.id.type1);
        LinearLayout type2 = (LinearLayout) v.findViewById(R.id.type2);
        LinearLayout type3 = (LinearLayout) v.findViewById(R.id.type3);
        // The icon opens a confirmation built on the shared d_notification layout; Cancel only
        // closes it, and only OK starts the deletion.
        v.findViewById(R.id.imgEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context);
                //setting layout for dialog
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.d_notification);
                //setting text
                ((TextView)dialog.findViewById(R.id.txt)).setText("Та тохиргоогоо устгах уу?");
                dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                //setting actions
                dialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The settings ID is read from the list at the captured position when OK
                        // is tapped, not when the row was built.
                        delSettingsRequest(datas.get(pos).getSettingsID(), pos);
                    }
                });
                //showing the dialog
                dialog.show();
            }
        });

        // Type 0 leaves only type1 visible, types 1 to 3 leave type3 with formatted start and end,
        // and type 4 leaves type2 with the contact number; any other value leaves all three blocks
        // visible.
        switch (data.getTimeType()) {
            case 0:
                type2.setVisibility(View.GONE);
                type3.setVisibility(View.GONE);
                break;
            case 1: //weeks
                type1.setVisibility(View.GONE);
                type2.setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.txtTime1)).setText(setWeeks(data.getStart()));
                ((TextView) v.findViewById(R.id.txtTime2)).setText(setWeeks(data.getEnd()));
                break;
            case 2: // months
                type1.setVisibility(View.GONE);
                type2.setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.txtTime1)).setText(setMonths(data.getStart()));
                ((TextView) v.findViewById(R.id.txtTime2)).setText(setMonths(data.getEnd()));
                break;
            case 3: // time
                type2.setVisibility(View.GONE);
                type1.setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.txtTime1)).setText(setTimes(data.getStart()));
                ((TextView) v.findViewById(R.id.txtTime2)).setText(setTimes(data.getEnd()));
                break;
            case 4: // Contact
                type3.setVisibility(View.GONE);
                type1.setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.txtContact)).setText(data.getNumber());
                break;
        }

        return v;
    }

    /**
     * Expects at least five characters: a weekday digit 1 to 7 that picks the label, then HHMM;
     * for example "31430" gives the label for 3 followed by "14:30". Another first digit gives no
     * label, and a shorter string throws StringIndexOutOfBoundsException.
     */
    private String setWeeks(String start) {
        String day1 = "";
        switch (start.charAt(0)+"") {
            case "1": day1 = "Даваа: "; break;
            case "2": day1 = "Мягмар: "; break;
            case "3": day1 = "Лхагва: "; break;
            case "4": day1 = "Пүрэв: "; break;
            case "5": day1 = "Баасан: "; break;
            case "6": day1 = "Бямба: "; break;
            case "7": day1 = "Ням: "; break;
        }
        start = day1 + start.charAt(1)+""+start.charAt(2)+":"+start.charAt(3)+""+start.charAt(4);
        return start;
    }

    /**
     * The first two characters, "01" to "12", pick the month prefix, and characters 2 to 5 are
     * joined as two pairs around a colon; for example "031205" gives "3 сарын 12:05". Needs at
     * least six characters.
     */
    private String setMonths(String start) {
        String m1 = "";
        switch (start.substring(0,2)) {
            case "01": m1= "1 сарын "; break;
            case "02": m1= "2 сарын "; break;
            case "03": m1= "3 сарын "; break;
            case "04": m1= "4 сарын "; break;
            case "05": m1= "5 сарын "; break;
            case "06": m1= "6 сарын "; break;
            case "07": m1= "7 сарын "; break;
            case "08": m1= "8 сарын "; break;
            case "09": m1= "9 сарын "; break;
            case "10": m1= "10 сарын "; break;
            case "11": m1= "11 сарын "; break;
            case "12": m1= "12 сарын "; break;
        }

        return m1+start.charAt(2)+""+start.charAt(3) + ":"+start.charAt(4)+""+start.charAt(5);
    }

    private String setTimes(String start) {
        // Turns four digits into a clock time, for example "0830" into "08:30".
        return start.substring(0,2) + ":"+ start.charAt(2) + "" + start.charAt(3);
    }

    private void delSettingsRequest(final int id, final int pos){
        final Encryption encryption = new Encryption();
        try{
            // The loading dialog is shown before the request and dismissed in both the success and
            // the error listener.
            main.dialogLoad.show();
            // The JSON body holds device ID, phone number and the numeric setting ID, is encrypted
            // with the app key and sent as the req query parameter.
            String url = context.getString(R.string.url) + "usermusic/removesetting/response?req=" + encryption.Encrypt(main.app.getKey(), "{\"device_id\":\"" + main.app.imei()
                    + "\",\"phonenumber\":\"" + main.app.getNumber()
                    + "\",\"setting_id\":" + id + "} ");
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    main.dialogLoad.dismiss();
                    try {
                        // The reply is encrypted with the same key and must be decrypted before it
                        // can be parsed as JSON.
                        response = encryption.Decrypt(main.app.getKey(), response);
                        Log.d("usermain", response);
                        JSONObject object = new JSONObject(response);
                        // Only the exact status "successfull" counts as success; any other status
                        // is treated as failure and its errors array is shown.
                        if (object.getString("status").equals("successfull")) {
                            // Removes the entry at the row's captured position, refreshes this
                            // adapter, then asks the fragment tagged "FRAG" to refresh too.
                            datas.remove(pos);
                            notifyDataSetChanged();
                            Fuser_settings_list frag = (Fuser_settings_list)main.getSupportFragmentManager().findFragmentByTag("FRAG");
                            frag.refresh();
                            okDialog("Амжилттай устгагдлаа.");
                        } else {
                            String a = "";
                            JSONArray arr = object.getJSONArray("errors");
                            for(int i = 0; i < arr.length(); i++){
                                // Each error message is followed by a newline, so the toast text
                                // ends with one.
                                a += arr.getString(i)+"\n";
                            }
                            Toast.makeText(context, a, Toast.LENGTH_LONG).show();
                            Log.e("error user1", a);
                        }
                    } catch (Exception e) {
                        // Decryption, JSON parsing or a missing field all land here and show the
                        // generic retry toast.
                        Toast.makeText(context, "Алдаа гарлаа дахин оролдоно уу.", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures show the same retry toast as a parse failure.
                    Toast.makeText(context, "Алдаа гарлаа дахин оролдоно уу.", Toast.LENGTH_LONG).show();
                    main.dialogLoad.dismiss();
                }
            });
            // The request goes into the app-wide Volley queue under the tag "user".
            APP.getInstance().addToRequestQueue(request, "user");
        } catch (Exception v) {
            v.printStackTrace();
        }
    }

    /**
     * Reuses the d_notification layout as a one-button message by hiding Cancel and the separator,
     * leaving OK to close it.
     */
    private void okDialog(String text){
        final Dialog dialog = new Dialog(context);
        //setting layout for dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.d_notification);
        //setting text
        ((TextView)dialog.findViewById(R.id.txt)).setText(text);
        //setting layout buttons
        dialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
        dialog.findViewById(R.id.sep).setVisibility(View.GONE);
        //setting actions
        dialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //showing the dialog
        dialog.show();
    }

}
