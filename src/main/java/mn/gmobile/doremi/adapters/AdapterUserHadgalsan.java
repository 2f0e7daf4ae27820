/*
 * Shows songs saved on the device through DBHelper as rows with cover, title, artist, price, a
 * play toggle and a delete button. Deleting removes the song from the database and from the list,
 * then rebinds every row. A play tap clears the playing flag on all other items, then starts this
 * item through the hosting Amain activity, or stops it by resetting the activity's shared player.
 */
package mn.gmobile.doremi.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import mn.gmobile.doremi.Amain;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.db.DBHelper;
import mn.gmobile.doremi.models.Mmusic_new;
import mn.gmobile.doremi.utils.PicassoTrustAll;

public class AdapterUserHadgalsan extends RecyclerView.Adapter<AdapterUserHadgalsan.Saved> {
    Amain main;
    DBHelper db;
    private Context context;
    private List<Mmusic_new> arrayList;

    /**
     * The context must be the Amain activity; the DBHelper opened here serves the delete button.
     */
    public AdapterUserHadgalsan(Context context, List<Mmusic_new> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        main = (Amain) context;
        db = new DBHelper(context);
    }

    @Override
    public int getItemCount() {
        return (arrayList != null) ? arrayList.size() : 0;
    }

    @Override
    public void onBindViewHolder(final Saved mainHolder, final int position) {
        final Mmusic_new model = arrayList.get(position);



        // Icon and background follow the model's playing flag, so a recycled row shows the right
        // state.
        if (model.isPlaying()) {

            mainHolder.imgPlay.setImageResource(R.drawable.ic_pause);
            mainHolder.imgPlay.setBackgroundResource(R.drawable.bg_play);
        } else {
            mainHolder.imgPlay.setImageResource(R.drawable.ic_play);
            mainHolder.imgPlay.setBackgroundColor(Color.parseColor("#00ffffff"));

        }
        mainHolder.txtTitle.setText(model.getTitle());
        mainHolder.txtName.setText(model.getName());
        mainHolder.txtName.setSelected(true);
        mainHolder.txtTitle.setSelected(true);
        // INVISIBLE hides the rating but keeps its space in the row layout.
        mainHolder.txtRating.setVisibility(View.INVISIBLE);

        mainHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database entry is deleted first, then the list entry; notifyDataSetChanged
                // rebinds every row so the positions captured by listeners match the shortened
                // list.
                db.deleteSaved(model.getId());
                arrayList.remove(position);
                notifyDataSetChanged();
            }
        });


        PicassoTrustAll.getInstance(context).load(model.getImg() + "")
                .placeholder(R.drawable._img_default)
                .into(mainHolder.img);
        mainHolder.imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every other item's flag keeps at most one row in this list playing. The
                // rebinds requested here run after the handler returns, so they also see this
                // item's new flag.
                for (int i = 0; i < arrayList.size(); i++) {
                    if (i != position) {
                        arrayList.get(i).setPlaying(false);
                        notifyDataSetChanged();

                    }
                }

                if (model.isPlaying()) {
                    model.setPlaying(false);
                    // Reset failures are printed and ignored; the flag was already cleared above.
                    try {
                        main.mp.reset();

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    mainHolder.imgPlay.setImageResource(R.drawable.ic_play);
                    mainHolder.imgPlay.setBackgroundColor(Color.parseColor("#00ffffff"));

                } else {
                    model.setPlaying(true);
                    mainHolder.imgPlay.setImageResource(R.drawable.ic_pause);
                    mainHolder.imgPlay.setBackgroundResource(R.drawable.bg_play);
                    // buyID gets the id as a string before playback starts; the last argument 3 is
                    // this list's value, against 1 and 2 in the other two adapters.
                    main.buyID(model.getId() + "");
                    main.play(model.getId(), model.getMp3() + "", model.getTitle(), model.getName(), model.getImg() + "", model.getPrice(), 3);
                }
            }
        });


        // The raw price is shown with no currency sign and no special case for "0", unlike the
        // other two lists.
        mainHolder.txtPrice.setText("" + model.getPrice());

    }

    @Override
    public Saved onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.m_user_saved, parent, false);

        Saved vh = new Saved(v);
        return vh;
    }

    /**
     * Holder that looks up each row view once; imgPlay comes from the id imgPLay.
     */
    public class Saved extends RecyclerView.ViewHolder {
        public TextView txtName, txtTitle, txtRating, txtPrice;
        CircleImageView img;
        ImageView imgPlay, btn;

        public Saved(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtRating = (TextView) itemView.findViewById(R.id.txtRating);
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            img = (CircleImageView) itemView.findViewById(R.id.img);
            imgPlay = (ImageView) itemView.findViewById(R.id.imgPLay);
            btn = (ImageView) itemView.findViewById(R.id.btn);
        }
    }
}
