/*
 * Fills a grid of Mmusic_angilal categories, one m_search_grid cell per item, showing its name,
 * its getToo value after a music-note prefix and a square cover image. getView reuses convertView
 * when given and inflates a new cell otherwise. Covers load through PicassoTrustAll with the
 * default drawable as both placeholder and error image.
 */
package mn.gmobile.doremi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mn.gmobile.doremi.R;
import mn.gmobile.doremi.models.Mmusic_angilal;
import mn.gmobile.doremi.utils.PicassoTrustAll;
import mn.gmobile.doremi.views.SquareImageView;

public class AdapterSearchGrid extends BaseAdapter {

    Context context;

    List<Mmusic_angilal> items;



    /**
     * The list comes first and the context second, the reverse of the other adapters'
     * constructors.
     */
    public AdapterSearchGrid(List<Mmusic_angilal> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid, so getItem and getView are never asked for an item.
        if(items != null)
            return items.size();
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.m_search_grid, null);
        }

        TextView txtToo = (TextView)view.findViewById(R.id.txtToo);
        // For example a getToo value of 12 is shown as "♪ 12".
        txtToo.setText("♪ " + items.get(i).getToo());

        SquareImageView imgview = (SquareImageView) view.findViewById(R.id.img);

        TextView textView = (TextView)view.findViewById(R.id.txtName);
        textView.setText( items.get(i).getName());

        // The error drawable means a failed download leaves the default image in place rather than
        // an empty cell.
        PicassoTrustAll.getInstance(context)
                .load("https://media.example/"+items.get(i).getImg())
                .error(R.drawable._img_default)
                .placeholder(R.drawable._img_default)
                .into(imgview);

        return view;
    }

}
