/*
 * Keeps references to six views of one RecyclerView row: two images, a circular icon and three
 * text labels. Each is found once by id in the constructor and exposed as a public field for the
 * adapter to fill.
 */
package mn.gmobile.doremi.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import mn.gmobile.doremi.R;

public class Hmusic_header  extends RecyclerView.ViewHolder {
    public ImageView img;
    public ImageView play;
    public CircleImageView icon;
    public TextView title;
    public TextView txt;
    public TextView price;

    public Hmusic_header(View v) {
        super(v);
        title = (TextView) v.findViewById(R.id.txtTitle);
        // The second label is read from the id txt, not txtName as in Hduu_duu, Hmusic_new and
        // Hmusic_top, so this row's layout must define txt.
        txt = (TextView) v.findViewById(R.id.txt);
        price = (TextView) v.findViewById(R.id.txtPrice);
        img = (ImageView) v.findViewById(R.id.img);
        play = (ImageView) v.findViewById(R.id.play);
        icon = (CircleImageView) v.findViewById(R.id.icon);
    }
}
