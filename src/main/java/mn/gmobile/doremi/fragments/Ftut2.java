/*
 * Shows the last tutorial screen. Its button opens `Amain` and then closes the hosting activity.
 */
package mn.gmobile.doremi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.gmobile.doremi.Amain;
import mn.gmobile.doremi.R;

public class Ftut2 extends Fragment {


    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_tut2, null);
        view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Amain.class));
                // Finishing after the start means pressing Back in `Amain` does not come back to
                // the tutorial.
                getActivity().finish();
            }
        });
        return view;
    }


}
