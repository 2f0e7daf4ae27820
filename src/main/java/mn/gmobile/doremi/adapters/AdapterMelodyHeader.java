/*
 * Fills a RecyclerView with Mmelody_header items, each row showing title, text, a price with a ₮
 * suffix, an icon, a larger image and a play toggle. The context must be Amain, whose
 * MusicPlayStop, buyID, play and mp members carry out playback. A click flips only the clicked
 * model's playing flag and leaves other models as they are. The row's icon is set directly rather
 * than through a list refresh.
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
import mn.gmobile.doremi.models.Hmusic_header;
import mn.gmobile.doremi.models.Mmelody_header;
import mn.gmobile.doremi.utils.PicassoTrustAll;

public class AdapterMelodyHeader extends RecyclerView.Adapter<Hmusic_header> {
    private List<Mmelody_header> datas;
    private Context context;
    Amain main;

    public AdapterMelodyHeader(List<Mmelody_header> apps, Context context) {
        this.datas = apps;
        this.context = context;
        main = (Amain) context;
    }

    @Override
    public Hmusic_header onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflates against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView attaches it itself. The cast needs the layout root to be a
        // ViewGroup.
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_melody_header, viewGroup, false);
        Hmusic_header viewHolder = new Hmusic_header(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Hmusic_header mainHolder, final int i) {
        final Mmelody_header model = datas.get(i);
        mainHolder.title.setText(model.getTitle());
        mainHolder.txt.setText(model.getTxt());
        mainHolder.title.setSelected(true);
        mainHolder.txt.setSelected(true);
        mainHolder.price.setText(model.getPrice() + "₮");

        if (model.isPlaying()) {
            mainHolder.play.setImageResource(R.drawable.ic_pause);
        } else {
            mainHolder.play.setImageResource(R.drawable.ic_play);
        }

        mainHolder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches call MusicPlayStop(1) first. The stop branch then resets main.mp
                // and clears the flag, while the start branch sets the flag, records the id and
                // starts playback.
                if (model.isPlaying()) {
                    main.MusicPlayStop(1);
                    mainHolder.play.setImageResource(R.drawable.ic_play);
                    try {
                        main.mp.reset();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    model.setPlaying(false);
                } else {
                    main.MusicPlayStop(1);
                    mainHolder.play.setImageResource(R.drawable.ic_pause);
                    model.setPlaying(true);
                    main.buyID(model.getId() + "");
                    main.play(model.getId(), "https://gtone.mn/" + model.getMp3(), model.getTitle(), model.getTxt(), "https://gtone.mn" + model.getIcon(), model.getPrice(),0);


                }
            }
        });

        // Image paths are joined to the host with no slash, unlike the mp3 path above, which gets
        // one.
        PicassoTrustAll.getInstance(context).load("https://gtone.mn" + datas.get(i).getIcon()).placeholder(R.drawable._img_default).into(mainHolder.icon);
        PicassoTrustAll.getInstance(context).load("https://gtone.mn" + datas.get(i).getImg()).placeholder(R.drawable._img_default).into(mainHolder.img);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != datas ? datas.size() : 0);
    }
}
