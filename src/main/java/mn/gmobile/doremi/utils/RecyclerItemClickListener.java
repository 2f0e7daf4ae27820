/*
 * Feeds every touch event the RecyclerView offers for interception to a GestureDetector; when the
 * detector reports a completed single tap, the row under the touch point is looked up and its view
 * and adapter position go to the listener. It never claims the gesture, so scrolling and the rows'
 * own click handlers keep working.
 */
package mn.gmobile.doremi.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Reports a single tap on a RecyclerView row with the row's view and adapter position. */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report true for the up event
                // of a tap, the only case the interceptor acts on; scrolls, flings and long
                // presses report false.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector.onTouchEvent(e) && listener != null) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                int position = rv.getChildAdapterPosition(child);
                // A row can lack an adapter position, for example while it is being removed or
                // before a pending adapter change is laid out; such taps are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(child, position);
                }
            }
        }
        // Returning false leaves the gesture with the RecyclerView and its children, which is why
        // onTouchEvent below is never called and stays empty.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
