// Stand-in for an obfuscated library class (the wrap-content size of an extended floating action
// button): only the members the project calls.
package w;

import android.view.View;

public class d {

    // The button whose measured size is used
    public final View b;

    public d(View b) {
        this.b = b;
    }

    public int getWidth() {
        return b.getMeasuredWidth();
    }
}
