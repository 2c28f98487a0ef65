/*
 * A minimal AdapterView that places every adapter item side by side, with no fling and no reuse
 * beyond handing back the previous child at the same index. onLayout rebuilds all children shifted
 * left by scrollOffset and records the full row width; onTouchEvent moves the existing children
 * during a drag, clamping the offset so the row cannot pass either end, and treats a release near
 * the starting point as a tap. A data change on the adapter triggers a new layout through the
 * observer.
 */
package oblevo.photoscanner.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows its adapter's views in one row. Dragging scrolls the row sideways, and a tap calls the
 * OnItemClickListener with the position of the item under it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the row is scrolled left; onTouchEvent keeps it between 0 and contentWidth minus the
     * view width.
     */
    private int scrollOffset;
    /**
     * Sum of all children's measured widths, set by onLayout; 0 until the first layout, which pins
     * every drag to offset 0.
     */
    private int contentWidth;
    /**
     * Where the gesture started, used only for the tap test; lastX is the previous event's x, used
     * for drag steps.
     */
    private float downX;
    private float lastX;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its changes no longer relayout this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Lays every item out from left to right, shifted left by scrollOffset. The old children are
     * handed back to the adapter for reuse.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // The current children are captured before removal so getView can get back the one at the
        // same index as convertView.
        View[] oldChildren = new View[getChildCount()];
        for (int i = 0; i < oldChildren.length; i++) {
            oldChildren[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int x = -scrollOffset;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, i < oldChildren.length ? oldChildren[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // Width is left unconstrained so each child takes its own width; height is capped at
            // this view's height.
            measureChild(child, MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Adding scrollOffset back cancels the starting shift, so contentWidth is the whole row
        // whatever the scroll; three 144 px items give 432.
        contentWidth = x + scrollOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the offset. Example: offset 0, lastX 300, x 250,
                // contentWidth 432, width 300 gives min(50, 132) = 50. If the row is narrower than
                // the view the upper bound is negative and max pins the offset at 0.
                int newOffset = Math.max(0, Math.min(scrollOffset + (int) (lastX - event.getX()), contentWidth - getWidth()));
                for (int i = 0; i < getChildCount(); i++) {
                    // Children are shifted in place by the change in offset, so no layout pass is
                    // needed during a drag.
                    getChildAt(i).offsetLeftAndRight(scrollOffset - newOffset);
                }
                scrollOffset = newOffset;
                lastX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Measures total travel since the down event against the touch slop, so a drag
                // that ends near its start also counts as a tap.
                if (Math.abs(event.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // Children were added in adapter order, so index i is also the adapter
                        // position.
                        if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                break;
        }
        // Every event is consumed, so this view keeps receiving the moves and the release after a
        // down.
        return true;
    }
}
