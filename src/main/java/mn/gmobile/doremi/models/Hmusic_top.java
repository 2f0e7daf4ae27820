/*
 * Caches the views of one RecyclerView row: a circular image, rating, title, name and price
 * labels, a play image and a button. The constructor finds each one by id once, and the adapter
 * then binds data through these public fields.
 */
package mn.gmobile.doremi.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import mn.gmobile.doremi.R;

public class Hmusic_top extends RecyclerView.ViewHolder {
    public CircleImageView imageview;
    public TextView rating;
    public TextView title;
    public TextView txt;
    public TextView price;
    public ImageView play;
    public Button btn;

    public Hmusic_top(View v) {
        super(v);
        rating = (TextView) v.findViewById(R.id.txtRating);
        title = (TextView) v.findViewById(R.id.txtTitle);
        txt = (TextView) v.findViewById(R.id.txtName);
        price = (TextView) v.findViewById(R.id.txtPrice);
        imageview = (CircleImageView) v.findViewById(R.id.img);
        // The play image is looked up under imgPLay, with that exact capitalisation, so the layout
        // id must be spelled the same way.
        play = (ImageView) v.findViewById(R.id.imgPLay);
        btn = (Button) v.findViewById(R.id.btn);;
    }
}
