package mn.gmobile.doremi.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** Horizontal layout for the header pager. */
public class ScrollLayout extends LinearLayoutManager {

    public ScrollLayout(Context context) {
        super(context, HORIZONTAL, false);
    }
}
