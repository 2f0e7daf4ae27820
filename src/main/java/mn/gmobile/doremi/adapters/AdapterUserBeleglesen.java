/*
 * Binds the user's songs and their contacts into rows with cover, title, artist, price and a play
 * toggle, and gives each row a horizontal nested list of contact numbers and dates. Playback is
 * exclusive within this list: a play tap clears the playing flag on every other item and rebinds
 * all rows, then starts or stops this item through the hosting Amain activity.
 */
package mn.gmobile.doremi.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import mn.gmobile.doremi.Amain;
import mn.gmobile.doremi.R;
import mn.gmobile.doremi.models.Huser_beleglesen;
import mn.gmobile.doremi.models.Muser_beleglesen;
import mn.gmobile.doremi.models.Muser_beleglesenContacts;
import mn.gmobile.doremi.utils.PicassoTrustAll;

public class AdapterUserBeleglesen extends RecyclerView.Adapter<Huser_beleglesen> {
    List<Muser_beleglesen> items;
    Context context;
    Amain main;

    public AdapterUserBeleglesen(Context context, List<Muser_beleglesen> items) {
        this.items = items;
        this.context = context;
        // The context must be the Amain activity, or this cast throws.
        main = (Amain) context;
    }

    @Override
    public Huser_beleglesen onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.m_user_beleglesen, parent, false);

        Huser_beleglesen vh = new Huser_beleglesen(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final Huser_beleglesen mainHolder, final int position) {
        final Muser_beleglesen a = items.get(position);
        mainHolder.title.setText(a.getTitle());
        mainHolder.txt.setText(a.getName());
        mainHolder.title.setSelected(true);
        mainHolder.txt.setSelected(true);
        // getImg() is used as the full image URL with no host prefix, and getMp3() is passed to
        // play the same way.
        PicassoTrustAll.getInstance(context)
                .load(a.getImg())
                .placeholder(R.drawable._img_default)
                .into(mainHolder.imageview);
        // A price of exactly "0" gets a fixed label in place of an amount; other values are shown
        // with the currency sign.
        if (a.getPrice().equals("0")) {
            mainHolder.price.setText("Үнэгүй");
        } else {
            mainHolder.price.setText(a.getPrice() + "₮");
        }

        if (a.isPlaying()) {
            mainHolder.play.setImageResource(R.drawable.ic_pause);
            mainHolder.play.setBackgroundResource(R.drawable.bg_play);
        }
        else
        {
            mainHolder.play.setBackgroundColor(Color.parseColor("#00ffffff"));
            mainHolder.play.setImageResource(R.drawable.ic_play);

        }


        try {
            mainHolder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Every other item's flag is cleared so at most one row in this list shows
                    // pause. notifyDataSetChanged only schedules the rebind, which runs after this
                    // handler returns, so it also sees the change made to this item below.
                    for (int i = 0; i < items.size(); i++) {
                        if (i != position) {
                            items.get(i).setPlaying(false);
                        }

                    }
                    notifyDataSetChanged();

                    if (a.isPlaying())
                    {
                        mainHolder.play.setImageResource(R.drawable.ic_play);


                        // Reset errors are printed and ignored so the flag is still cleared.
                        try {
                            main.mp.reset();

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        a.setPlaying(false);
                        mainHolder.play.setBackgroundColor(Color.parseColor("#00ffffff"));
                    }
                    else
                    {
                        mainHolder.play.setImageResource(R.drawable.ic_pause);
                        mainHolder.play.setBackgroundResource(R.drawable.bg_play);
                        a.setPlaying(true);

                        // This list passes 2 as the last argument, where AdapterUserAvsan passes 1
                        // and AdapterUserHadgalsan 3.
                        main.play(a.getId(),a.getMp3(),a.getTitle(),a.getName(),a.getImg(),a.getPrice(),2);
                    }

                }
            });

            // A fresh nested adapter and layout manager are set on each bind so a recycled row
            // shows only this item's contacts. If getContacts() returns null, the size() call in
            // the loop throws, the catch logs it, and the nested list keeps whatever adapter it
            // had before.
            Adaptermaa maa = new Adaptermaa(a.getContacts());

            for(int i=0;i<a.getContacts().size();i++)
            {
                Log.d("adBeleg",a.getContacts().get(i).getNumber());
            }
            mainHolder.list.setHasFixedSize(true);
            mainHolder.list.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

            mainHolder.list.setAdapter(maa);
            maa.notifyDataSetChanged();



        } catch (Exception e) {
            Log.d("adapter unegui", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    /**
     * Nested adapter over one item's contacts; a null contact list shows no rows.
     */
    private class Adaptermaa extends RecyclerView.Adapter<Contact>
    {

        List<Muser_beleglesenContacts> c;

        public Adaptermaa(List<Muser_beleglesenContacts> c)
        {
            this.c = c;
        }

        @Override
        public Contact onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.m_user_set_contacts, parent, false);

            Contact vh = new Contact(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(Contact holder, int position) {

            // Each contact row shows the number and date strings as given, with no formatting.
            Muser_beleglesenContacts b = c.get(position);
            holder.txtNumber.setText(b.getNumber());
            holder.txtDate.setText(b.getDate());
            Log.d("adBeleg",b.getNumber());
        }

        @Override
        public int getItemCount() {
            Log.d("adBeleg",items.size()+"");
            return (c != null) ? c.size() : 0;
        }
    }

    /**
     * Holder for one contact row, looking up its two text views once.
     */
    private class Contact extends RecyclerView.ViewHolder
    {
        public TextView txtNumber, txtDate;

        public Contact(View itemView) {
            super(itemView);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
        }
    }
}
