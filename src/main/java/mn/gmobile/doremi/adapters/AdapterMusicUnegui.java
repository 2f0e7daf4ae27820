/*
 * Fills a RecyclerView with Mmusic_top items in the m_music_shildeg row layout, hiding the rating
 * and showing title, name, raw price text, cover and a play toggle. The context must be Amain. A
 * play click first checks the page: when main.app.getPage() is "1_1" it stops through
 * MusicPlayStop(1), otherwise it clears every other item's playing flag and refreshes the list.
 * Then the clicked model's flag is flipped, its icon and background are switched, and main.mp is
 * reset or main.play is started.
 */
package mn.gmobile.doremi.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import mn.gmobile.doremi.Amain;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.models.Hmusic_top;
import mn.gmobile.doremi.models.Mmusic_top;
import mn.gmobile.doremi.utils.PicassoTrustAll;

public class AdapterMusicUnegui extends RecyclerView.Adapter<Hmusic_top> {

    private List<Mmusic_top> arrayList;
    Amain main;
    private Context context;


    public AdapterMusicUnegui(Context context, List<Mmusic_top> apps) {
        this.context = context;
        this.arrayList = apps;
        main = (Amain) context;

    }

    @Override
    public int getItemCount() {
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final Hmusic_top mainHolder, final int position) {

        final Mmusic_top model = arrayList.get(position);
        mainHolder.title.setText(model.getTitle());
        mainHolder.txt.setText(model.getName());
        mainHolder.title.setSelected(true);
        mainHolder.txt.setSelected(true);

        // The rating is hidden here, and the price is set without the ₮ suffix that some other
        // adapters add.
        mainHolder.rating.setVisibility(View.GONE);
        mainHolder.price.setText(model.getPrice());
        mainHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main.buyID(model.getId() + "");

                main.showDownloadDialog(model.getId(), "https://gtone.mn/" + model.getMp3(), model.getTitle(), model.getName(), "https://gtone.mn" + model.getImg(), model.getPrice(), 0);
            }
        });
        // Rows are redrawn from the model's flag on each bind, so a refresh after clearing other
        // flags turns their icons back to play.
        if (model.isPlaying()) {


            mainHolder.play.setImageResource(R.drawable.ic_pause);
            mainHolder.play.setBackgroundResource(R.drawable.bg_play);
        } else {
            mainHolder.play.setBackgroundColor(Color.parseColor("#00ffffff"));
            mainHolder.play.setImageResource(R.drawable.ic_play);
        }
        try {


            mainHolder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (model.isPlaying()) {
                        // On page "1_1" playback is stopped through the activity. Any other page
                        // instead clears every other item's flag in the list.
                        if (main.app.getPage().equals("1_1")) {
                            main.MusicPlayStop(1);
                        }else {
                            for(int i=0;i<arrayList.size();i++){
                                if(i!=position){
                                    arrayList.get(i).setPlaying(false);
                                }
                                notifyDataSetChanged();
                            }
                        }

                        mainHolder.play.setImageResource(R.drawable.ic_play);
                        // Errors from resetting main.mp are only printed, so the model and icon
                        // still switch to stopped.
                        try {
                            main.mp.reset();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        model.setPlaying(false);

                        mainHolder.play.setBackgroundColor(Color.parseColor("#00ffffff"));
                    } else {

                        // This is the same page check as in the stop branch, so starting a track
                        // on a page other than "1_1" leaves only this item flagged as playing.
                        if (main.app.getPage().equals("1_1")) {
                            main.MusicPlayStop(1);
                        }else {
                            for(int i=0;i<arrayList.size();i++){
                                if(i!=position){
                                    arrayList.get(i).setPlaying(false);
                                }
                                notifyDataSetChanged();
                            }
                        }

                        mainHolder.play.setImageResource(R.drawable.ic_pause);
                        mainHolder.play.setBackgroundResource(R.drawable.bg_play);
                        model.setPlaying(true);
                        main.buyID(model.getId() + "");
                        main.play(model.getId(), "https://gtone.mn/" + model.getMp3(), model.getTitle(), model.getName(), "https://gtone.mn" + model.getImg(), model.getPrice(), 0);

                    }
                }
            });

        } catch (Exception ex) {
            Log.d("adapter unegui", ex.toString());
        }

        PicassoTrustAll.getInstance(context).load("https://gtone.mn" + model.getImg()).placeholder(R.drawable._img_default).into(mainHolder.imageview);


    }

    @Override
    public Hmusic_top onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_music_shildeg, viewGroup, false);
        Hmusic_top viewHolder = new Hmusic_top(itemView);
        return viewHolder;
    }
}
