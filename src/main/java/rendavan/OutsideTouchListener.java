/*
 * Decides whether a touch on a dialog's window lands inside its content area and, if not, passes
 * an adjusted copy of the event to the dialog's own touch handling. The constructor fixes the
 * content's window offset and the scaled window touch slop, and onTouch combines them with the
 * live position and size of the content view on every event.
 */
package rendavan;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Listener que detecta toques fuera del área del diálogo
 * y los reenvía al diálogo como toques exteriores.
 */
public final class OutsideTouchListener implements View.OnTouchListener {

    public final Dialog dialog;
    public final int contentLeft;
    public final int contentTop;
    /**
     * Scaled window touch slop, used in onTouch to push rewritten events just beyond the window
     * edge.
     */
    public final int touchSlop;

    /** Constructor con referencia al diálogo a controlar. */
    public OutsideTouchListener(Dialog dialog, Rect bounds)
    {
        this.dialog = dialog;
        this.contentLeft = bounds.left;
        this.contentTop = bounds.top;

        ViewConfiguration config      = ViewConfiguration.get(dialog.getContext());
        this.touchSlop                = config.getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        int extTouchRange =  this.touchSlop + 1;

        View bodyDialog = view.findViewById(android.R.id.content);

        int contentLeft = this.contentLeft + bodyDialog.getLeft();
        // The content rectangle is the stored offset plus the content view's own position; for
        // example, an offset of 10 with a view left of 20 and a width of 100 gives x from 30 to
        // 130.
        int contentRight = this.contentLeft + bodyDialog.getLeft() + bodyDialog.getWidth();

        int contentTop = this.contentTop + bodyDialog.getTop();
        int contentBottom = this.contentTop + bodyDialog.getTop() + bodyDialog.getHeight();

        boolean contains = new RectF(contentLeft, contentTop, contentRight, contentBottom).contains(event.getX(), event.getY());

        if (contains)
        {
            // Touches inside the content return false, so the normal view handling still receives
            // them.
            return false;
        }
        else
        {
            // A copy is changed instead of the incoming event, and it is recycled once the dialog
            // has read it.
            MotionEvent auxMotionEvent = MotionEvent.obtain(event);

            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                auxMotionEvent.setAction(MotionEvent.ACTION_OUTSIDE);
            }

            if (Build.VERSION.SDK_INT < 28)
            {
                // Below API 28 the action becomes ACTION_DOWN even after the ACTION_OUTSIDE change
                // above, and the location moves to minus (slop + 1) on both axes, which is just
                // outside the window.
                auxMotionEvent.setAction(MotionEvent.ACTION_DOWN);
                auxMotionEvent.setLocation(-extTouchRange, -extTouchRange);
            }

            view.performClick();
            boolean cancelDialog = this.dialog.onTouchEvent(auxMotionEvent);
            auxMotionEvent.recycle();

            // Returns whatever the dialog's onTouchEvent reports for the rewritten event.
            return cancelDialog;
        }
    }
}
