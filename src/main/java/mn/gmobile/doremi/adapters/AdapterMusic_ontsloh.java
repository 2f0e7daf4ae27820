/*
 * Fills a RecyclerView with Mmusic_ontsloh featured rows, each showing genre, name, a cover and a
 * blurred copy of that cover as the row background. Images arrive through a Picasso Target rather
 * than straight into the view, so one decoded bitmap can feed both the image view and
 * BlurBuilder.blur. The image view's tag links a row to its latest Target, which lets a late
 * result for an earlier item be dropped. Rows get no click handling here.
 */
package mn.gmobile.doremi.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import mn.gmobile.doremi.Amain;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.models.Hmusic_ontsloh;
import mn.gmobile.doremi.models.Mmusic_ontsloh;
import mn.gmobile.doremi.utils.PicassoTrustAll;
import mn.gmobile.doremi.views.BlurBuilder;

public class AdapterMusic_ontsloh extends RecyclerView.Adapter<Hmusic_ontsloh> {
    private Context context;
    Amain main;
    private List<Mmusic_ontsloh> arrayList;

    public AdapterMusic_ontsloh(Context context, List<Mmusic_ontsloh> apps) {
        this.context = context;
        this.arrayList = apps;
        main = (Amain) context;
    }

    @Override
    public int getItemCount() {
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final Hmusic_ontsloh mainHolder, final int i) {
        final Mmusic_ontsloh model = arrayList.get(i);
        mainHolder.genre.setText(model.getGenre());
        mainHolder.txt.setText(model.getName());

        Log.d("adapter ontsloh", model.getImg());

        // Picasso holds targets weakly; the row's image view keeps this one while the row shows it.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A reused row shows another artist by now, and its own load sets it.
                if (mainHolder.imageview.getTag() != this) return;
                mainHolder.imageview.setImageBitmap(bitmap);

                // The blurred copy becomes the background of bgbg, wrapped in a BitmapDrawable
                // with the app's resources so it is scaled for screen density.
                Bitmap b = BlurBuilder.blur(context, bitmap);
                mainHolder.bgbg.setBackgroundDrawable(new BitmapDrawable(context.getResources(), b));

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // The tag is set before the load starts because Picasso may deliver a cached bitmap
        // synchronously inside into(), and the check in onBitmapLoaded must already match.
        mainHolder.imageview.setTag(target);
        PicassoTrustAll.getInstance(context).load("https://gtone.mn" + model.getImg()).placeholder(R.drawable._img_default).into(target);
        // The selected state lets a marquee-ellipsized TextView scroll its text.
        mainHolder.genre.setSelected(true);
        mainHolder.genre.setText(model.getGenre());
        mainHolder.txt.setSelected(true);

    }

    @Override
    public Hmusic_ontsloh onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m_music_ontsloh, viewGroup, false);
        Hmusic_ontsloh viewHolder = new Hmusic_ontsloh(itemView);
        return viewHolder;
    }
}
