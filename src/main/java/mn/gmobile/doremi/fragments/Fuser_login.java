/*
 * Runs a two-step phone login. On the first press it sends the number with the code "-1"; a
 * successful reply reveals the code field and sets `codeEnter`. On the next press it sends the
 * number with the typed code. A successful reply then records the user id and mobile in `db`,
 * `app` and the preferences, and switches to `Fuser_main`. Each request is JSON encrypted with the
 * app key and sent as a GET parameter through the shared Volley queue, and each reply is decrypted
 * before it is parsed.
 */
package mn.gmobile.doremi.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;


import mn.gmobile.doremi.APP;
import mn.gmobile.doremi.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fuser_login extends Fmodel {
    Button btn;
    EditText txtNumber, txtCode;
    /**
     * This flag stays false until the first successful reply and decides which step the button
     * runs; nothing in this class resets it.
     */
    boolean codeEnter = false;
    String receivedCode = "";
    ImageView imgLogo;
    int height;
    int i;
    View viewmaa;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_user_login, container, false);
        init();
        return view;
    }


    private void init() {
        app.setPage("3_1");
        btn = (Button) view.findViewById(R.id.btnLogin);
        imgLogo=(ImageView)view.findViewById(R.id.imgLogo);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exactly 8 characters are required, so a 7 or 9 character number gets the
                // snackbar instead.
                if (txtNumber.getText().length() == 8) {
                    if (!codeEnter) {
                        // "-1" is sent in place of a code to request one.
                        login(txtNumber.getText().toString(), "-1");
                    } else {
                        login(txtNumber.getText().toString(), txtCode.getText().toString());
                    }
                } else {
                    Snackbar.make(main.layoutMain, "Та дугаараа зөв оруулна уу", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // These are assigned after the listener is set, which is fine because they are only read
        // when the button is clicked.
        txtCode = (EditText) view.findViewById(R.id.txtPassword);
        txtNumber = (EditText) view.findViewById(R.id.txtNumber);
        viewmaa=view.findViewById(R.id.viewmaa);
        height=imgLogo.getHeight();

    }


    private void login(final String number, final String code) {
        try {
            // The dialog is dismissed in the success, parse-failure and network-error callbacks.
            main.dialogLoad.show();
            JSONObject req = new JSONObject();
            req.put("mobile", number);
            req.put("device_id", app.imei());
            req.put("confirm_code", code);
            // The JSON text plus a trailing space is encrypted with the app key and appended as
            // the `req` query parameter.
            String url = getString(R.string.url) + "user/login/response?req=" + encryption.Encrypt(
                    app.getKey(),
                    req.toString() + " "
            );
            StringRequest sendreq = new StringRequest(Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                main.dialogLoad.dismiss();
                                main.hideKeyboard();
                                // The reply body is encrypted with the same key, and any decrypt
                                // or parse failure falls to the catch below.
                                String decrypt = encryption.Decrypt(app.getKey(), response);
                                JSONObject json = new JSONObject(decrypt);
                                // The status must equal the exact string "successfull".
                                if (json.getString("status").equals("successfull")) {
                                    if (!codeEnter) {
                                        txtCode.setVisibility(View.VISIBLE);
                                        viewmaa.setVisibility(View.VISIBLE);

                                        codeEnter = true;
                                        // The code is read from the first element of the
                                        // `confirm_code` array.
                                        JSONArray confirmCode = json.getJSONArray("confirm_code");
                                        JSONObject obj = confirmCode.getJSONObject(0);
                                        receivedCode = obj.getString("confirm_code");
                                        Snackbar.make(main.layoutMain, "Танд мессежээр ирсэн кодыг оруулна уу", Snackbar.LENGTH_LONG).show();

                                    } else {
                                        // This is the second step: the server accepted the typed
                                        // code and returned `user_info`.
                                        JSONObject user_info = json.getJSONObject("user_info");
                                        db.insert(user_info.getInt("id"), user_info.getString("mobile"));
                                        app.setLogin(true);
                                        app.setNumber(txtNumber.getText().toString());
                                        // Each preference write is committed on its own, logged
                                        // flag first and then the user id.
                                        edit.putBoolean("logged", true).commit();
                                        edit.putInt("currentUserID", user_info.getInt("id")).commit();
                                        setFragment(new Fuser_main());
                                    }
                                } else {
                                    // The error strings are concatenated, each followed by a
                                    // newline; ["a","b"] gives "a\nb\n".
                                    JSONArray errors = json.getJSONArray("errors");
                                    String aldaa = "";
                                    for (int i = 0; i < errors.length(); i++) {
                                        aldaa = aldaa + errors.getString(i) + "\n";
                                    }
                                    Snackbar.make(main.layoutMain, aldaa, Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                main.dialogLoad.dismiss();
                                Snackbar.make(main.layoutMain, "Алдаа гарлаа дахин оролдоно уу", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures come here, and the snackbar shows Volley's
                            // message.
                            main.dialogLoad.dismiss();
                            Snackbar.make(main.layoutMain, "Алдаа: " + error.getMessage(), Snackbar.LENGTH_LONG).show();

                        }
                    });

            // Volley delivers both callbacks on the main thread, so they can touch views directly.
            APP.getInstance().addToRequestQueue(sendreq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
