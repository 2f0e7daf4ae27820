package mn.gmobile.doremi.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A RecyclerView that settles on one page at a time and tells which page is shown. */
public class RecyclerViewPager extends RecyclerView {

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    /** Adapter position of the first fully shown page (else the first shown one), or NO_POSITION. */
    public int getCurrentPosition() {
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        int position = llm.findFirstCompletelyVisibleItemPosition();
        return position != NO_POSITION ? position : llm.findFirstVisibleItemPosition();
    }
}
