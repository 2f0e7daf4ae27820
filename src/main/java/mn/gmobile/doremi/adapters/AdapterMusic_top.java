/*
 * Binds a list of Mmusic_top songs into RecyclerView rows inflated from m_music_shildeg and wires
 * each row's buttons to the hosting Amain activity. onCreateViewHolder wraps a new row in
 * Hmusic_top, and onBindViewHolder fills its text, price and cover image and sets the play icon
 * from the model's isPlaying flag. The play button flips that flag and then either resets the
 * activity's shared player or asks the activity to play the track, while the other button opens
 * the activity's download dialog. The flags on the models are the only play state kept across
 * recycling, so every bind redraws the icon from them.
 */
package mn.gmobile.doremi.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import mn.gmobile.doremi.Amain;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.models.Hmusic_top;
import mn.gmobile.doremi.models.Mmusic_top;
import mn.gmobile.doremi.utils.PicassoTrustAll;

public class AdapterMusic_top extends RecyclerView.Adapter<Hmusic_top>{

    private List<Mmusic_top> arrayList;
    private Context context;
    Amain main;
    public AdapterMusic_top(Context context, List<Mmusic_top> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        // The cast throws ClassCastException unless the context is an Amain, so the adapter can
        // only be built from that activity.
        main = (Amain)context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never calls get on a null list.
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final Hmusic_top mainHolder, int i) {
        final Mmusic_top model = arrayList.get(i);

        mainHolder.title.setText( model.getTitle());
        mainHolder.txt.setText( model.getName() );

        // setSelected(true) is what lets a TextView with marquee ellipsizing scroll long text.
        mainHolder.title.setSelected(true);
        mainHolder.txt.setSelected(true);

        mainHolder.rating.setVisibility(View.GONE);

        mainHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // buyID receives the id as a string before the dialog opens, and the track and
                    // cover URLs are built by prefixing the stored paths with the media host.
                    main.buyID(""+model.getId());
                    main.showDownloadDialog(model.getId(), "https://media.example/"+model.getMp3(), model.getTitle(), model.getName(), "https://media.example"+model.getImg(), model.getPrice(), 0);
            }
        });

        mainHolder.play.setBackgroundColor(Color.parseColor("#00ffffff"));

        // Both branches set the image and the background because holders are reused, so a recycled
        // row would otherwise keep another song's pause look.
        boolean isPlaying = model.isPlaying();
        if(isPlaying){
            mainHolder.play.setImageResource(R.drawable.ic_pause);
            mainHolder.play.setBackgroundResource(R.drawable.bg_play);

        }else{
            mainHolder.play.setImageResource(R.drawable.ic_play);
            mainHolder.play.setBackgroundColor(Color.parseColor("#00ffffff"));
        }


        mainHolder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean pos = model.isPlaying();
                if(pos){
                    main.MusicPlayStop(1);

                    mainHolder.play.setImageResource(R.drawable.ic_play);
                    mainHolder.play.setBackgroundColor(Color.parseColor("#00ffffff"));

                    // Errors from reset are only logged, so the flag below is still cleared even
                    // if the player rejects the call.
                    try {
                        main.mp.reset();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    model.setPlaying(false);
                }else{

                    // MusicPlayStop(1) runs on both branches before the icon and flag change; here
                    // the row then marks itself playing and hands the track to main.play.
                    main.MusicPlayStop(1);

                    mainHolder.play.setImageResource(R.drawable.ic_pause);
                    mainHolder.play.setBackgroundResource(R.drawable.bg_play);

                    model.setPlaying(true);
                    main.buyID(""+model.getId());
                    main.play(model.getId(), "https://media.example/"+model.getMp3(), model.getTitle(), model.getName(), "https://media.example"+model.getImg(), model.getPrice(), 0);
                }
            }
        });

        // The price is shown as the raw model value with the U+20AE character appended.
        mainHolder.price.setText(model.getPrice()+ "\u20ae");

        // The default drawable stays visible until the cover at the host prefix plus getImg
        // finishes loading.
        PicassoTrustAll.getInstance(context).load("https://media.example" + model.getImg()).placeholder(R.drawable._img_default).into(mainHolder.imageview);
    }

    @Override
    public Hmusic_top onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.m_music_shildeg, parent, false);
        Hmusic_top holder = new Hmusic_top(layout);
        return holder;
    }




}
