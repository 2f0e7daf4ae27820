/*
 * Adds no behaviour to ScrollView; the two-argument constructor is the one layout inflation calls
 * for an XML tag.
 */
package mn.gmobile.doremi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The home screen's vertical scroll container. */
public class StickyScrollView extends ScrollView {

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
