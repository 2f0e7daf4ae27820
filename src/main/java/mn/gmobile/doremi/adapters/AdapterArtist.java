/*
 * Binds a list of Martist items into rows of a BaseAdapter, each showing title, artist, a price
 * with a ₮ suffix, a round cover and a play toggle. The context must be Amain, since playback, id
 * recording and the download dialog go through its buyID, play, showDownloadDialog and mp members.
 * The items' playing flags are the shared state: a play click clears every other item's flag and
 * refreshes the list, so each row redraws its icon from its own flag.
 */
package mn.gmobile.doremi.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import mn.gmobile.doremi.Amain;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.models.Martist;
import mn.gmobile.doremi.utils.PicassoTrustAll;

public class AdapterArtist extends BaseAdapter {

    Context context;
    List<Martist> artists;
    Amain main;

    public AdapterArtist(Context context, List<Martist> avtor) {
        this.context = context;
        this.artists = avtor;
        // This cast throws ClassCastException if the context is not an Amain.
        main = (Amain) context;
    }

    @Override
    public int getCount() {
        return artists.size();
    }

    @Override
    public Object getItem(int i) {
        return artists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled row is given; the lines below overwrite every text, icon
        // and listener of a reused row.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.m_music_shildeg, null);

        }
        view.findViewById(R.id.txtRating).setVisibility(View.INVISIBLE);
        final int position = i;
        final Martist artist = artists.get(position);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setText(artist.getName());
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        txtName.setText(artist.getArtist());
        TextView txtPrice = (TextView) view.findViewById(R.id.txtPrice);
        txtPrice.setText(artist.getPrice() + "₮");

        // The selected state lets a marquee-ellipsized TextView scroll its text.
        txtName.setSelected(true);
        txtTitle.setSelected(true);

        final CircleImageView img = (CircleImageView) view.findViewById(R.id.img);
        final ImageView imgPlay = (ImageView) view.findViewById(R.id.imgPLay);
        if (artist.isPlaying()) {
            imgPlay.setImageResource(R.drawable.ic_pause);
            imgPlay.setBackgroundResource(R.drawable.bg_play);
        }else {
            imgPlay.setImageResource(R.drawable.ic_play);

            imgPlay.setBackgroundColor(Color.parseColor("#00ffffff"));
        }

        // The image string is loaded as is, without the host prefix that the mp3 path gets below.
        PicassoTrustAll.getInstance(context).load(artist.getImg()).placeholder(R.drawable._img_default).into(img);


        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the flag of every other item before the toggle. The clicked item's own
                // flag still holds its old value and decides the branch below.
                for(int i=0;i<artists.size();i++){
                    if(i!=position){
                        artists.get(i).setPlaying(false);
                    }
                    notifyDataSetChanged();
                }

                boolean playing = artists.get(position).isPlaying();
                Log.d("artist click", position + "-" + playing);
                artists.get(position).setPlaying(playing);
                if (playing) {
                    // Stopping sets the play icon with a transparent background, clears the flag
                    // and resets main.mp, printing state or argument errors instead of propagating
                    // them.
                    imgPlay.setImageResource(R.drawable.ic_play);
                    imgPlay.setBackgroundColor(Color.parseColor("#00ffffff"));
                    try {
                        artists.get(position).setPlaying(false);
                        main.mp.reset();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                } else {
                    imgPlay.setImageResource(R.drawable.ic_pause);
                    imgPlay.setBackgroundResource(R.drawable.bg_play);
                    artists.get(position).setPlaying(true);
                    Martist m_buy = artists.get(position);
                    main.buyID("" + m_buy.getId());
                    main.play(m_buy.getId(), "https://gtone.mn/" + m_buy.getMp3(), m_buy.getArtist(), m_buy.getName(), m_buy.getImg(), m_buy.getPrice(),0);
                }
            }
        });

        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the id and URL the same way as the play path, but opens the download
                // dialog instead of playing.
                Martist m_buy = artists.get(position);
                main.buyID("" + m_buy.getId());
                main.showDownloadDialog(m_buy.getId(), "https://gtone.mn/" + m_buy.getMp3(), m_buy.getArtist(), m_buy.getName(), m_buy.getImg(), m_buy.getPrice(), 0);
            }
        });
        return view;
    }
}
