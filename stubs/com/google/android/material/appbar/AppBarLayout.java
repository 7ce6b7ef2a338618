// Stand-in for Material's AppBarLayout (com.google.android.material, not a dependency here):
// only the members the project calls, under their obfuscated names.
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import androidx.core.view.WindowInsetsCompat;

public class AppBarLayout extends LinearLayout {

    // Last window insets kept by the insets listener
    public WindowInsetsCompat p;
    // Status bar foreground; drawing is needed only while it is set and there is a top inset
    public Drawable D;

    public AppBarLayout(Context context) {
        super(context);
    }

    public int getTopInset() {
        return p != null ? p.getSystemWindowInsetTop() : 0;
    }
}
