/*
 * Fills one section of a sectioned RecyclerView with artists: a header showing the given title,
 * then one card per Mduu_duuchid with its name, title, round image and a blurred copy of that
 * image as background. Each bind loads the image through Picasso into a new Target stored as the
 * image view's tag. Tapping the card, the background or the image stores the artist ID through
 * main's editor, sets "artistmaa" to 1 through this section's SPSecure editor, and opens Fartist
 * through main.setFragment; only the background tap also sets the app page to "artist". The
 * context must be an Amain.
 */
package mn.gmobile.doremi.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;

import mn.gmobile.doremi.Amain;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.db.SPSecure;
import mn.gmobile.doremi.fragments.Fartist;
import mn.gmobile.doremi.models.Mduu_duuchid;

import mn.gmobile.doremi.views.BlurBuilder;

public class SectionDuuchid extends StatelessSection {
    Context context; Amain main;
    /**
     * pref and its editor edit are created once in the constructor and reused by every click in
     * this section.
     */
    List<Mduu_duuchid> items;  SPSecure pref;
    String header; SPSecure.Editor edit;
    public SectionDuuchid(Context context, List<Mduu_duuchid> items, String header) {
        // call constructor with layout resources for this Section header and items
        super(R.layout.m_duuchid_section, R.layout.m_search_duuchid);

        this.context = context;
        main = (Amain)context;
        this.items = items;
        this.header = header;
        pref = new SPSecure(context);edit = pref.edit();
    }

    @Override
    public int getContentItemsTotal() {
        // Counts artist rows only; the header is handled by the section library separately.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new Hduu_duuchid(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Item holders come from getItemViewHolder, which always creates Hduu_duuchid, so the cast
        // matches.
        final Hduu_duuchid h = (Hduu_duuchid)holder;
        h.genre.setText(items.get(position).getName());
        h.txt.setText(items.get(position).getTitle());

        // On load, the round image and a blurred copy used as the card background both come from
        // the same bitmap. Failure and prepare leave the views untouched.
        // Picasso holds targets weakly; the row's image view keeps this one while the row shows it.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A reused row shows another artist by now, and its own load sets it.
                if (h.imageview.getTag() != this) return;
                h.imageview.setImageBitmap(bitmap);

                // The background gets a blurred copy of the same bitmap, wrapped with the app
                // resources so it is sized for the screen density.
                Bitmap b = BlurBuilder.blur(context, bitmap);
                h.bgbg.setBackgroundDrawable(new BitmapDrawable(context.getResources(), b));
            }
            @Override
            public void onBitmapFailed(Drawable errorDrawable) { }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };
        // The tag is set before loading so that an image delivered right away from Picasso's cache
        // still passes the check in onBitmapLoaded.
        h.imageview.setTag(target);
        Picasso.with(context).load("https://media.example/" + items.get(position).getImg()).placeholder(R.drawable._img_default).into(target);
        // position is captured at bind time, so each click handler uses the index this row had
        // when it was bound.
        h.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The artist ID goes through main's editor, while "artistmaa" goes through this
                // section's SPSecure editor, so the two values are stored by different editors.
                main.edit.putInt("artistID", items.get(position).getId()).commit();
                edit.putInt("artistmaa", 1).commit();
                main.setFragment(new Fartist(), 0);
            }
        });
        h.bgbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.edit.putInt("artistID", items.get(position).getId()).commit();
                // Only the background tap sets the app page to "artist" before opening Fartist.
                main.app.setPage("artist");
                edit.putInt("artistmaa", 1).commit();
                main.setFragment(new Fartist(), 0);
            }
        });
        h.imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.edit.putInt("artistID", items.get(position).getId()).commit();
                edit.putInt("artistmaa", 1).commit();
                main.setFragment(new Fartist(), 0);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.txtTitle.setText(header);
    }
    /**
     * Binds the section title into the view with ID b2.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtTitle;

        public HeaderViewHolder(View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.b2);

        }
    }
    /**
     * Holds the views of one artist row: the two text fields, the round image, the background
     * layout and the card that takes taps.
     */
    public class Hduu_duuchid extends RecyclerView.ViewHolder {
        public TextView txt, genre;
        public CircleImageView imageview;
        public RelativeLayout bgbg;
        public CardView cardView;

        public Hduu_duuchid(View v) {
            super(v);
            txt = (TextView) v.findViewById(R.id.txtName);
            genre = (TextView) v.findViewById(R.id.txtGenre);
            imageview = (CircleImageView) v.findViewById(R.id.img);
            bgbg = (RelativeLayout) v.findViewById(R.id.bgbg);
            cardView = (CardView) v.findViewById(R.id.card_view);
        }
    }
}
