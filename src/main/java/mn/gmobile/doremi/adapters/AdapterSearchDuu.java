/*
 * Feeds Mmusic_top search results to a list widget using the m_music_shildeg row layout, reusing
 * convertView when one is offered. Each getView call fills name, title, price and cover from the
 * song at that position and sets the play icon from its isPlaying flag. Tapping play leaves at
 * most one song flagged as playing: it clears every other song's flag, asks the list to redraw,
 * then toggles the tapped song between resetting the activity's shared player and starting
 * playback through Amain. The download button first records the id with buyID, then opens a
 * request dialog through the activity.
 */
package mn.gmobile.doremi.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import mn.gmobile.doremi.Amain;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.models.Mmusic_top;
import mn.gmobile.doremi.utils.PicassoTrustAll;

public class AdapterSearchDuu extends BaseAdapter{
    Context context;

    List<Mmusic_top> songs;
    Amain main;

    public AdapterSearchDuu(Context context,
                                  List<Mmusic_top> itemslist) {
        this.context = context;
        this.songs = itemslist;
        // The cast throws ClassCastException unless the context is an Amain.
        main = (Amain)context;
    }
    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View child = convertView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);

            // A row is inflated only when no recycled view is offered; inflating with a null
            // parent drops the root's layout params from the XML.
            child = inflater.inflate(R.layout.m_music_shildeg, null);
        }

        // This runs on every call, not only after inflation, because recycled rows are reused as
        // they are.
        child.findViewById(R.id.txtRating).setVisibility(View.INVISIBLE);

        final Mmusic_top ms = songs.get(position);

        // In this adapter txtTitle shows the song's name and txtName shows its title.
        TextView txt1 = (TextView)child.findViewById(R.id.txtTitle);
        txt1.setText(ms.getName());

        TextView txt2 = (TextView)child.findViewById(R.id.txtName);
        txt2.setText(ms.getTitle());

        TextView txt4 = (TextView)child.findViewById(R.id.txtPrice);
        txt4.setText(ms.getPrice());

        Button btn = (Button)child.findViewById(R.id.btn);
        btn.setBackgroundResource(R.drawable.ic_s_download1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main.buyID(""+ms.getId());
                // The dialog text is built from the song name and price and passed with the value
                // 1.
                main.requestDialog("Та "+ms.getName()+" дууг худалдаж авах гэж байна.\nҮнэ: "+ms.getPrice(), 1);
            }
        });

        ((TextView) child.findViewById(R.id.txtName)).setSelected(true);
        ((TextView) child.findViewById(R.id.txtTitle)).setSelected(true);

        CircleImageView imageView = (CircleImageView)child.findViewById(R.id.img);
        final ImageView imgPlay = (ImageView)child.findViewById(R.id.imgPLay);
        PicassoTrustAll.getInstance(context).load("https://media.example" + ms.getImg()).placeholder(R.drawable._img_default).into(imageView);
        // Icon and background are both set on every call so a recycled row does not keep a
        // previous song's state.
        if(ms.isPlaying()){
            imgPlay.setImageResource(R.drawable.ic_pause);
            imgPlay.setBackgroundResource(R.drawable.bg_play);
        }else{
            imgPlay.setImageResource(R.drawable.ic_play);
            imgPlay.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with song 2 playing, tapping song 0 clears song 2's flag; song 0 reads
                // false, becomes true and starts playing, while tapping song 2 instead would read
                // true and stop it.
                for(int i = 0; i < songs.size(); i++){
                    if(i != position){
                        songs.get(i).setPlaying(false);
                    }
                }
                // The redraw this requests rebuilds rows from the flags, so the tapped row is
                // drawn from the flag set below.
                notifyDataSetChanged();
                boolean playing = songs.get(position).isPlaying();
                Log.d("artist click", ""+position+"-"+playing);
                songs.get(position).setPlaying(playing);
                if(playing){
                    imgPlay.setImageResource(R.drawable.ic_play);
                    imgPlay.setBackgroundColor(Color.parseColor("#00ffffff"));
                    playing = !playing;

                    try {
                        songs.get(position).setPlaying(playing);
                        // The flag was already cleared just above, so a reset error that is logged
                        // here still leaves the row marked stopped.
                        main.mp.reset();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                }else{
                    imgPlay.setImageResource(R.drawable.ic_pause);
                    imgPlay.setBackgroundResource(R.drawable.bg_play);
                    // The flag is set before play is called, so a redraw after this point shows
                    // the pause icon for this row.
                    songs.get(position).setPlaying(!playing);
                    Mmusic_top duu = songs.get(position);

                    main.buyID(""+duu.getId());
                    main.play(duu.getId(), "https://media.example/"+duu.getMp3(), duu.getTitle(), duu.getName(), "https://media.example"+duu.getImg(), duu.getPrice(), 0);
                }
            }
        });

        return child;
    }
}
