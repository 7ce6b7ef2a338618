package app.insets;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a view's own margins and adds the window insets written into bottomInset, leftInset and
 * rightInset on top of them.
 */
public class InsetsHolder {

    public final View view;
    public final int baseLeftMargin;
    public final int baseRightMargin;
    public final int baseBottomMargin;

    public int bottomInset;
    public int leftInset;
    public int rightInset;

    // The view's margins at this point are the base that the insets are added to
    public InsetsHolder(View view) {
        this.view = view;
        // Margins are captured only here; later margin changes made elsewhere are not reflected in
        // the base.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) lp;
            baseLeftMargin = margins.leftMargin;
            baseRightMargin = margins.rightMargin;
            baseBottomMargin = margins.bottomMargin;
        } else {
            baseLeftMargin = 0;
            baseRightMargin = 0;
            baseBottomMargin = 0;
        }
    }

    // Re-applies base margins plus the current insets; a view without margin params is left alone
    public void applyInsets() {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) lp;
        // Always recomputed from the base, so repeated calls never stack insets. Example: base 16
        // and inset 48 give 64 each time.
        margins.leftMargin = baseLeftMargin + leftInset;
        margins.rightMargin = baseRightMargin + rightInset;
        margins.bottomMargin = baseBottomMargin + bottomInset;
        // Editing the params in place does not trigger a layout pass on its own.
        view.requestLayout();
    }
}
