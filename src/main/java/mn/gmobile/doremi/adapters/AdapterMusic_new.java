/*
 * Fills a RecyclerView with Mmusic_new items, each row showing title, name, raw price, cover, a
 * play icon and a download button. The context must be Amain. Taps land on the bg_play view, not
 * on the play icon itself. Each tap first stops playback through MusicPlayStop(1), then flips only
 * this model's flag, sets the icon, and either resets main.mp or records the id and starts
 * playback.
 */
package mn.gmobile.doremi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import mn.gmobile.doremi.Amain;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.models.Hmusic_new;
import mn.gmobile.doremi.models.Mmusic_new;
import mn.gmobile.doremi.utils.PicassoTrustAll;

public class AdapterMusic_new extends RecyclerView.Adapter<Hmusic_new> {
    private Context context;

    Amain main;
    private List<Mmusic_new> arrayList;

    public AdapterMusic_new(Context context, List<Mmusic_new> apps) {
        this.context = context;
        this.arrayList = apps;
        main= (Amain) context;
    }

    @Override
    public int getItemCount() {
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final Hmusic_new mainHolder, final int i) {

        final Mmusic_new model = arrayList.get(i);
        // The icon is restored from the model's flag on every bind, since a recycled row would
        // otherwise keep the previous item's icon.
        if(model.isPlaying()){
            mainHolder.play.setImageResource(R.drawable.ic_pause);
        }else{
            mainHolder.play.setImageResource(R.drawable.ic_play);

        }
        mainHolder.title.setText(model.getTitle());
        mainHolder.txt.setText(model.getName());
        mainHolder.title.setSelected(true);
        mainHolder.txt.setSelected(true);
        PicassoTrustAll.getInstance(context).load("https://gtone.mn" + model.getImg()).placeholder(R.drawable._img_default).into(mainHolder.imageview);

        mainHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Download records the id before opening the dialog. The mp3 and image URLs use
                // the same host joining as the play path.
                main.buyID(model.getId()+"");
                main.showDownloadDialog(model.getId(), "https://gtone.mn/"+model.getMp3(), model.getTitle(), model.getName(), "https://gtone.mn"+model.getImg(), model.getPrice(),0);


            }
        });

        mainHolder.bg_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model.isPlaying()) {
                    main.MusicPlayStop(1);
                    // The flag is cleared before main.mp is reset, so a reset error, which is only
                    // printed, still leaves the row shown as stopped.
                    model.setPlaying(false);
                    try {
                        main.mp.reset();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    mainHolder.play.setImageResource(R.drawable.ic_play);
                } else {
                    main.MusicPlayStop(1);
                    model.setPlaying(true);

                    mainHolder.play.setImageResource(R.drawable.ic_pause);
                    main.buyID(model.getId()+"");
                    main.play(model.getId(), "https://gtone.mn/"+model.getMp3(), model.getTitle(), model.getName(), "https://gtone.mn"+model.getImg(), model.getPrice(),0);

                }
            }
        });



        // The price is set as the model gives it, with no currency suffix.
        mainHolder.price.setText(model.getPrice());
    }

    @Override
    public Hmusic_new onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_music_new, viewGroup, false);
        Hmusic_new viewHolder = new Hmusic_new(itemView);
        return viewHolder;
    }
}
