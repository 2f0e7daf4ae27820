/*
 * Caches one RecyclerView row's circular image, three text labels, a play image and a nested
 * RecyclerView, each found by id once in the constructor so the adapter can bind them directly.
 */
package mn.gmobile.doremi.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import mn.gmobile.doremi.R;

public class Huser_beleglesen extends RecyclerView.ViewHolder {
    public CircleImageView imageview;
    public TextView title;
    public TextView txt;
    public TextView price;
    public ImageView play;
    public RecyclerView list;

    public Huser_beleglesen(View v) {
        super(v);
        title = (TextView) v.findViewById(R.id.txtTitle);
        txt = (TextView) v.findViewById(R.id.txtName);
        price = (TextView) v.findViewById(R.id.txtPrice);
        imageview = (CircleImageView) v.findViewById(R.id.img);
        play = (ImageView) v.findViewById(R.id.imgPlay);
        // itemView is the view that super(v) stored, so this searches the same row; the nested
        // list shows nothing until it is given its own adapter and layout manager.
        list = (RecyclerView)itemView.findViewById(R.id.listBeleglesen);

    }
}
