/*
 * Hands a typeface to owner.target once a font load ends, unless cancelled has been set first.
 * Both outcomes take the same path: target is cast to c_2, j is called with the typeface, and
 * h(false) runs only when j returns true. On failure, the typeface given to the constructor is
 * passed in place of a loaded one.
 */
package app.text;

import android.graphics.Typeface;

import app.shape.BitmapRotator;

public final class TypefaceApplier extends TypefaceCallback {

    public final BitmapRotator owner;
    public final Typeface typeface;
    /**
     * Setting this flag before a result arrives makes both callbacks do nothing.
     */
    public boolean cancelled;

    public TypefaceApplier(BitmapRotator owner, Typeface typeface) {
        this.typeface = typeface;
        this.owner = owner;
    }

    // On failure the fallback typeface is applied instead
    @Override
    public void onFontLoadFailed(int errnum) {
        if (!cancelled) {
            com.google.android.material.internal.c_2 textHelper = (com.google.android.material.internal.c_2) owner.target;
            if (textHelper.j(typeface)) {
                textHelper.h(false);
            }
        }
    }

    @Override
    public void onFontLoaded(Typeface typeface, boolean synchronous) {
        if (!cancelled) {
            com.google.android.material.internal.c_2 textHelper = (com.google.android.material.internal.c_2) owner.target;
            if (textHelper.j(typeface)) {
                textHelper.h(false);
            }
        }
    }
}
