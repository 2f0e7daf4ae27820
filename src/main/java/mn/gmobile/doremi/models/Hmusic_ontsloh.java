/*
 * Holds one RecyclerView row's image, its name and genre labels, a RelativeLayout and the
 * enclosing CardView, each looked up by id once at construction so the adapter can set content
 * without repeated searches.
 */
package mn.gmobile.doremi.models;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mn.gmobile.doremi.R;

public class Hmusic_ontsloh extends RecyclerView.ViewHolder {
    public ImageView imageview;
    public TextView txt;
    public TextView genre;
    public RelativeLayout bgbg;
    public CardView cardView;

    public Hmusic_ontsloh(View v) {
        super(v);
        txt = (TextView) v.findViewById(R.id.txtName);
        genre = (TextView) v.findViewById(R.id.txtGenre);
        imageview = (ImageView) v.findViewById(R.id.img);
        bgbg = (RelativeLayout) v.findViewById(R.id.bgbg);
        // Each cast throws ClassCastException if the layout uses another widget type for that id,
        // so the layout and these field types must match.
        cardView = (CardView) v.findViewById(R.id.card_view);
    }
}
