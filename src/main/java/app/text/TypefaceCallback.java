package app.text;

import android.graphics.Typeface;

// Receives the result of a font load
public abstract class TypefaceCallback {
    public abstract void onFontLoadFailed(int errnum);
    /**
     * The boolean is true when fetchFont delivers the result synchronously.
     */
    public abstract void onFontLoaded(Typeface typeface, boolean synchronous);
}
