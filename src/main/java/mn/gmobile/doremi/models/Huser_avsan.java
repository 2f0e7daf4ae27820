/*
 * Caches the views of one RecyclerView row: a circular image, name, artist and price labels, a
 * play image, a button, a settings LinearLayout and six further images, type1 to type5 and
 * typeDel. Every view is looked up once by id in the constructor. The adapter then reads these
 * public fields to bind data and attach click handlers without searching the layout again.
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

public class Huser_avsan extends RecyclerView.ViewHolder {
    public CircleImageView img;
    public TextView txtName;
    public TextView txtArtist;
    public TextView txtPrice;
    public ImageView imgPlay;
    public Button btn;
    public LinearLayout settings;
    /**
     * These six images are declared together, but each needs its own findViewById line below, so
     * adding another means adding both a field here and a lookup there.
     */
    public ImageView type1,type2,type3,type4,type5,typeDel;

    public Huser_avsan(View v) {
        super(v);
        img = (CircleImageView) v.findViewById(R.id.img);
        txtName = (TextView) v.findViewById(R.id.txtName);
        txtArtist = (TextView) v.findViewById(R.id.txtArtist);
        txtPrice = (TextView) v.findViewById(R.id.txtPrice);
        imgPlay = (ImageView) v.findViewById(R.id.imgPlay);
        btn = (Button) v.findViewById(R.id.btn);
        settings = (LinearLayout) v.findViewById(R.id.settings);
        type1 = (ImageView) v.findViewById(R.id.type1);
        type2 = (ImageView) v.findViewById(R.id.type2);
        type3 = (ImageView) v.findViewById(R.id.type3);
        type4 = (ImageView) v.findViewById(R.id.type4);
        type5 = (ImageView) v.findViewById(R.id.type5);
        typeDel = (ImageView) v.findViewById(R.id.typeDel);
    }
}
