/*
 * Base fragment for Amain's screens: onAttach fills the package-visible fields that subclasses
 * use, and setFragment and hideKeyboard pass straight to the hosting Amain.
 */
package mn.gmobile.doremi.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import mn.gmobile.doremi.APP;
import mn.gmobile.doremi.Amain;
import mn.gmobile.doremi.db.DBHelper;
import mn.gmobile.doremi.db.SPSecure;
import mn.gmobile.doremi.utils.Encryption;

/** Base of the screens shown in Amain: the shared objects are ready before onCreateView. */
public class Fmodel extends Fragment {
    View view;
    APP app;
    Amain main;
    SPSecure pref;
    SPSecure.Editor edit;
    Encryption encryption;
    DBHelper db;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Amain, or this cast throws ClassCastException; each attach also
        // builds a new preferences wrapper, editor and database helper.
        main = (Amain) context;
        app = (APP) context.getApplicationContext();
        pref = new SPSecure(context);
        edit = pref.edit();
        encryption = new Encryption();
        db = new DBHelper(context);
    }

    public void setFragment(Fragment fragment) {
        main.setFragment(fragment, 0);
    }

    public void hideKeyboard() {
        main.hideKeyboard();
    }
}
