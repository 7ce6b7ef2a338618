/*
 * Adapts ResourcesCompat's asynchronous font callback to a TypefaceCallback. On success it stores
 * the typeface restyled with the appearance's textStyle, marks the font resolved, and forwards it
 * with synchronous set to false. On failure it only marks the font resolved and forwards the error
 * code.
 */
package app.text;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public final class FontRetrievalCallback extends ResourcesCompat.FontCallback {

    public final TextAppearance textAppearance;
    public final TypefaceCallback callback;

    public FontRetrievalCallback(TextAppearance textAppearance, TypefaceCallback callback) {
        this.textAppearance = textAppearance;
        this.callback = callback;
    }

    @Override
    public void onFontRetrievalFailed(int errnum) {
        textAppearance.fontResolved = true;
        callback.onFontLoadFailed(errnum);
    }

    @Override
    public void onFontRetrieved(Typeface typeface) {
        textAppearance.typeface = Typeface.create(typeface, textAppearance.textStyle);
        textAppearance.fontResolved = true;
        callback.onFontLoaded(textAppearance.typeface, false);
    }
}
