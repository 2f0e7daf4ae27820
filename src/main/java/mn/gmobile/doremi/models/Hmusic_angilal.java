/*
 * Caches the name label, the second text label and the image of one RecyclerView row, found once
 * by id when the holder is built, so the adapter can bind data to them directly.
 */
package mn.gmobile.doremi.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mn.gmobile.doremi.R;

public class Hmusic_angilal extends RecyclerView.ViewHolder {
    public TextView txt;
    public TextView too;
    public ImageView imageview;

    public Hmusic_angilal(View v) {
        super(v);
        txt = (TextView) v.findViewById(R.id.txtName);
        too = (TextView) v.findViewById(R.id.txtToo);
        imageview = (ImageView) v.findViewById(R.id.img);
    }
}
