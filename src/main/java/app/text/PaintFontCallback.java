/*
 * Wraps another TypefaceCallback for applyFontToPaint. When a font arrives, it applies the font to
 * the stored paint together with the appearance's style, size and spacing, then forwards the same
 * typeface and flag. Failures are passed straight through and leave the paint as it was.
 */
package app.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

// Applies a loaded typeface to the paint before passing the result on
public final class PaintFontCallback extends TypefaceCallback {

    public final TextAppearance textAppearance;
    public final Context context;
    public final TextPaint paint;
    public final TypefaceCallback callback;

    public PaintFontCallback(TextAppearance textAppearance, Context context, TextPaint paint, TypefaceCallback callback) {
        this.textAppearance = textAppearance;
        this.context = context;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void onFontLoadFailed(int errnum) {
        callback.onFontLoadFailed(errnum);
    }

    @Override
    public void onFontLoaded(Typeface typeface, boolean synchronous) {
        // The paint is updated before the wrapped callback runs, so that callback already sees the
        // new typeface.
        textAppearance.applyTypefaceToPaint(context, paint, typeface);

        callback.onFontLoaded(typeface, synchronous);
    }
}
