/*
 * Holds the widgets of one RecyclerView row so an adapter can fill them without searching the row
 * layout on every bind. The constructor finds all eight views once, by id, from the inflated row
 * and keeps them in public fields for the adapter to set text, images and click handlers.
 */
package mn.gmobile.doremi.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import mn.gmobile.doremi.R;

public class Hduu_duu extends RecyclerView.ViewHolder {
    public CircleImageView imageview;
    public TextView title;
    public TextView txt;
    public TextView price;
    public ImageView play;
    public LinearLayout b1;
    public Button btn;
    public TextView b2;

    public Hduu_duu(View v) {
        super(v);
        // Each lookup gives null if the inflated layout lacks that id, so the layout passed in
        // must define all eight ids.
        title = (TextView) v.findViewById(R.id.txtTitle);
        txt = (TextView) v.findViewById(R.id.txtName);
        price = (TextView) v.findViewById(R.id.txtPrice);
        imageview = (CircleImageView) v.findViewById(R.id.img);
        btn = (Button)v.findViewById(R.id.btn);
        b2 = (TextView)v.findViewById(R.id.b2);
        b1 = (LinearLayout)v.findViewById(R.id.b1);
        play = (ImageView) v.findViewById(R.id.play);


    }
}
