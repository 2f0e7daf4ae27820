/*
 * Fills a RecyclerView with Mmusic_angilal categories, each row showing a name and an image with
 * the too view hidden. Rows get no click handling here, and the context is not cast to Amain.
 */
package mn.gmobile.doremi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import mn.gmobile.doremi.R;
import mn.gmobile.doremi.models.Hmusic_angilal;
import mn.gmobile.doremi.models.Mmusic_angilal;
import mn.gmobile.doremi.utils.PicassoTrustAll;

public class AdapterMusic_angilal extends RecyclerView.Adapter<Hmusic_angilal> {

    private List<Mmusic_angilal> data;
    Context context;

    public AdapterMusic_angilal(Context context, List<Mmusic_angilal> arr) {
        this.data = arr;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != data ? data.size() : 0);
    }


    @Override
    public void onBindViewHolder(final Hmusic_angilal mainHolder, int i) {
        final Mmusic_angilal model = data.get(i);
        // The too view is hidden on every bind, so a recycled row never shows it.
        mainHolder.too.setVisibility(View.GONE);
        mainHolder.txt.setText(model.getName());
        mainHolder.txt.setSelected(true);
        PicassoTrustAll.getInstance(context).load("https://gtone.mn/" + model.getImg()).error(R.drawable._img_default).placeholder(R.drawable._img_default).into(mainHolder.imageview);
    }

    @Override
    public Hmusic_angilal onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_music_angilal, viewGroup, false);
        Hmusic_angilal viewHolder = new Hmusic_angilal(itemView);
        return viewHolder;
    }
}
