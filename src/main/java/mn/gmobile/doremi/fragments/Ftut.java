/*
 * Shows one tutorial page with an image, a title and a text. The factory stores these in the
 * fragment's arguments, `onCreate` reads them back, and `onCreateView` binds them to the views.
 * Because the values live in the arguments bundle, the framework restores them when it recreates
 * the fragment.
 */
package mn.gmobile.doremi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mn.gmobile.doremi.R;

public class Ftut extends Fragment {

    private int img;
    private String title, txt;

    /**
     * Use this factory instead of the constructor so the values survive the fragment being
     * recreated.
     */
    public static Ftut newInstance(int img, String title, String txt) {

        Ftut ftut = new Ftut();
        Bundle args = new Bundle();
        args.putInt("img", img);
        args.putString("title", title);
        args.putString("txt", txt);
        ftut.setArguments(args);
        return ftut;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `img` is a drawable resource id for `setImageResource`; it falls back to 0 if it is
        // absent.
        img = getArguments().getInt("img", 0);
        title = getArguments().getString("title");
        txt= getArguments().getString("txt");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The container is used only for layout params; the host attaches the view itself.
        View v = inflater.inflate(R.layout.f_tut1, container, false);
        TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        // A TextView must be selected for marquee scrolling to run, if its layout enables marquee.
        txtTitle.setSelected(true);
        TextView txt2 = (TextView) v.findViewById(R.id.txt);
        ImageView img2 = (ImageView) v.findViewById(R.id.img);

        txtTitle.setText(title);
        txt2.setText(txt);
        img2.setImageResource(img);
        return v;

    }
}
