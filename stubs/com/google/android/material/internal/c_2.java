// Stand-in for Material's obfuscated collapsing-text helper (com.google.android.material, not a
// dependency here): only the two members the project calls.
package com.google.android.material.internal;

import android.graphics.Typeface;

public class c_2 {

    public Typeface typeface;
    // Set by h: the text has to be measured again with the new typeface
    public boolean recalculatePending;

    // Takes the typeface; true when it differs from the one held
    public boolean j(Typeface typeface) {
        if (this.typeface == typeface) {
            return false;
        }
        this.typeface = typeface;
        return true;
    }

    public void h(boolean forceRecalculate) {
        recalculatePending = true;
    }
}
