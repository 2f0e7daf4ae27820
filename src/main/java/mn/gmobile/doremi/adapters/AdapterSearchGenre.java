/*
 * Shows genre search results as RecyclerView rows from m_songs_duu, where each Mduu_duu is either
 * a section header or a song. onBindViewHolder switches between the header block b2 and the song
 * block b1 based on isSect, and only song rows get text, cover, price and click listeners. Play
 * taps keep at most one song flagged as playing across the list, stop through the activity's
 * shared MediaPlayer, and start through Amain.play after registering a completion listener that
 * clears the flag when the track ends. Download taps go through Amain.showDownloadDialog after
 * buyID records the id.
 */
package mn.gmobile.doremi.adapters;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import mn.gmobile.doremi.Amain;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.models.Hduu_duu;
import mn.gmobile.doremi.models.Mduu_duu;
import mn.gmobile.doremi.utils.PicassoTrustAll;

public class AdapterSearchGenre extends RecyclerView.Adapter<Hduu_duu> {

    Context context;

    List<Mduu_duu> songs;
    Amain main;

    public AdapterSearchGenre(Context context, List<Mduu_duu> modelList) {
        this.context = context;
        this.songs = modelList;
        // The cast throws ClassCastException unless the context is an Amain.
        main = (Amain)context;
    }
    @Override
    public Hduu_duu onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup vg = (ViewGroup)LayoutInflater.from(parent.getContext()).inflate(R.layout.m_songs_duu, parent, false);
        Hduu_duu holder = new Hduu_duu(vg);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Hduu_duu h, final int position) {
        final Mduu_duu model = songs.get(position);

        // Both visibilities are set because the holder may last have shown the other kind of row.
        if(model.isSect()) {
            h.b2.setVisibility(View.VISIBLE);
            h.b2.setText( model.getSection() );
            h.b1.setVisibility(View.GONE);

        }else{
            h.b2.setVisibility(View.GONE);
            h.b1.setVisibility(View.VISIBLE);

            h.title.setText( model.getTitle() );
            h.txt.setText( model.getName() );

            h.title.setSelected(true);
            h.txt.setSelected(true);

            h.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Log.d("genreDuuap", ""+model.getId());

                    main.buyID(""+model.getId());
                    // The dialog receives the id, the track and cover URLs built from the media
                    // host prefix, the title, name, price and 0.
                    main.showDownloadDialog(model.getId(), "https://media.example"+model.getMp3(), model.getTitle(), model.getName(), "https://media.example"+model.getImg(), model.getPrice(), 0);
                }
            });

            // The stored flag decides the icon on every bind, so rows redrawn after
            // notifyDataSetChanged reflect the current playing song.
            boolean playing = model.isPlaying();
            if(playing){
                h.play.setImageResource(R.drawable.ic_pause);
                h.play.setBackgroundResource(R.drawable.bg_play);
            }else{
                h.play.setImageResource(R.drawable.ic_play);
                h.play.setBackgroundColor(Color.parseColor("#00ffffff"));
            }


            PicassoTrustAll.getInstance(h.imageview.getContext()).load("https://media.example/" + model.getImg()).placeholder(R.drawable._img_default).into(h.imageview);

            h.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every song except the tapped position has its flag cleared, and the adapter
                    // is told to redraw so those rows show the play icon.
                    for(int i = 0; i < songs.size(); i++){
                        if(i != position){
                            songs.get(i).setPlaying(false);
                        }

                        notifyDataSetChanged();
                    }

                    // The loop never touches this position, so this still holds the tapped row's
                    // own state.
                    boolean playing = model.isPlaying();

                    if(playing){
                        h.play.setImageResource(R.drawable.ic_play);

                        try {
                            // Errors from reset are only logged, so the flag is still cleared
                            // below.
                            main.mp.reset();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                        model.setPlaying(false);
                    }else{
                        h.play.setImageResource(R.drawable.ic_pause);
                        model.setPlaying(true);

                        // MediaPlayer keeps a single completion listener, so this replaces any
                        // listener an earlier row set and only the most recently started row is
                        // reset when playback ends.
                        main.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                h.play.setImageResource(R.drawable.ic_play);

                                model.setPlaying(false);
                            }
                        });

                        // buyID runs before play, in the same order as the download path.
                        main.buyID(""+model.getId());

                        main.play(model.getId(), "https://media.example"+model.getMp3(), model.getTitle(), model.getName(), "https://media.example"+model.getImg(), model.getPrice(), 0);
                    }
                }
            });

            // Unlike the top-songs adapter, the price is shown without a currency suffix.
            h.price.setText(model.getPrice());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called on it.
        if(songs != null) {
            return songs.size();
        }
        return 0;
    }
}
