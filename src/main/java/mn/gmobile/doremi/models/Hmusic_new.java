/*
 * Caches the widgets of one RecyclerView row: an image, three text labels, a play image, a button
 * and a bg_play view. Each is found by id once when the holder is created, so every later bind
 * reuses them.
 */
package mn.gmobile.doremi.models;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mn.gmobile.doremi.R;

public class Hmusic_new extends RecyclerView.ViewHolder {
    public ImageView imageview;
    public TextView title;
    public TextView txt;
    public TextView price;
    public ImageView play;
    public View bg_play;
    public Button btn;

    public Hmusic_new(View v) {
        super(v);
        title = (TextView) v.findViewById(R.id.txtTitle);
        txt = (TextView) v.findViewById(R.id.txtName);
        price = (TextView) v.findViewById(R.id.txtPrice);
        imageview = (ImageView) v.findViewById(R.id.img);
        play = (ImageView) v.findViewById(R.id.play);
        btn = (Button) v.findViewById(R.id.btn);
        // bg_play is kept as a plain View, so any widget type under that id fits, but only View
        // methods can be used on it.
        bg_play = (View) v.findViewById(R.id.bg_play);
    }
}
