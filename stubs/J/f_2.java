// Stand-in for an obfuscated library class (the match-parent size of an extended floating action
// button): only the members the project calls.
package J;

import android.view.View;

public class f_2 {

    // The button; match-parent takes its parent's size
    public final View view;

    public f_2(View view) {
        this.view = view;
    }

    public int getWidth() {
        View parent = (View) view.getParent();
        return parent != null ? parent.getWidth() : 0;
    }

    public int getHeight() {
        View parent = (View) view.getParent();
        return parent != null ? parent.getHeight() : 0;
    }
}
