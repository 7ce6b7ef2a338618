/*
 * Reads a text-appearance style into fields once, then resolves a typeface for it and applies
 * font, colour and shadow to a TextPaint. loadFont resolves synchronously. fetchFont reports
 * through a TypefaceCallback and may load asynchronously via FontRetrievalCallback.
 * applyFontToPaint sets a fallback at once and swaps in the real font later through
 * PaintFontCallback. The fields typeface and fontResolved are shared by all of these, and once
 * fontResolved is true, loadFont returns the stored typeface without reloading.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import app.res.StyleableAttrs;

public final class TextAppearance {
    private static final String TAG = "TextAppearance";

    public final String fontFamily;
    public final ColorStateList textColor;

    public final ColorStateList shadowColor;

    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final int textStyle;
    public final int fontFamilyType;
    public final int fontFamilyResId;

    public boolean fontResolved = false;

    public Typeface typeface;
    public float textSize;

    public final boolean hasLetterSpacing;
    public final float letterSpacing;

    public TextAppearance(Context ctx, int styleResId) {
        // All reads from this array must come before the recycle call below, since the array is
        // not used after it is recycled.
        TypedArray a = ctx.obtainStyledAttributes(styleResId, StyleableAttrs.TEXT_APPEARANCE);
        textSize = a.getDimension(0, 0);

        textColor = ColorStateListResolver.resolve(ctx, a, 3);

        ColorStateListResolver.resolve(ctx, a, 4);
        ColorStateListResolver.resolve(ctx, a, 5);

        textStyle = a.getInt(2, 0);
        // The default of 1 maps to sans serif in resolveFallbackTypeface.
        fontFamilyType = a.getInt(1, 1);

        // Both the resource id and the family string are read from the same chosen index, which is
        // 12 when present and 10 otherwise.
        int fontFamilyAttr = a.hasValue(12)
            ? 12
            : 10;

        // A value of 0 means there is no font resource, so fetchFont and applyFontToPaint use only
        // the fallback.
        fontFamilyResId = a.getResourceId(fontFamilyAttr, 0);
        fontFamily = a.getString(fontFamilyAttr);
        a.getBoolean(14, false);

        shadowColor = ColorStateListResolver.resolve(ctx, a, 6);
        shadowDx = a.getFloat(7, 0);
        shadowDy = a.getFloat(8, 0);
        shadowRadius = a.getFloat(9, 0);
        a.recycle();

        TypedArray letterSpacingRef = ctx.obtainStyledAttributes(styleResId, StyleableAttrs.MATERIAL_TEXT_APPEARANCE);
        // Letter spacing is applied to a paint only when the style sets it; otherwise the paint's
        // own spacing is left unchanged.
        hasLetterSpacing = letterSpacingRef.hasValue(0);
        letterSpacing = letterSpacingRef.getFloat(0, 0);
        letterSpacingRef.recycle();
    }

    // Falls back to the family name, then to the generic family type
    public void resolveFallbackTypeface() {
        // A typeface that is already set, such as a loaded font, is kept, and both fallback steps
        // are skipped.
        if (typeface == null) {
            if (fontFamily != null) {
                typeface = Typeface.create(fontFamily, textStyle);
            }
        }

        if (typeface == null) {
            switch (fontFamilyType) {
                case 1: typeface = Typeface.SANS_SERIF; break;
                case 2: typeface = Typeface.SERIF; break;
                case 3: typeface = Typeface.MONOSPACE; break;
                default: typeface = Typeface.DEFAULT;
            }

            // Example: fontFamilyType 3 with a bold textStyle gives bold MONOSPACE.
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    /**
     * Loads the font synchronously, falling back to a system typeface. The result is kept.
     *
     * @param context the Android context
     * @return the typeface
     */
    public Typeface loadFont(Context context) {
        if (fontResolved) return typeface;

        // A restricted context skips the resource load and goes straight to the fallback.
        if (!context.isRestricted()) {
            try {
                typeface = ResourcesCompat.getFont(context, fontFamilyResId);

                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                // Expected if it is not a font resource.
            } catch (Exception e) {
                Log.d(TAG, "Error loading font " + fontFamily, e);
            }
        }

        // If the load failed or returned null, this fills in a fallback; if it succeeded, the
        // loaded font is kept.
        resolveFallbackTypeface();
        fontResolved = true;
        return typeface;
    }

    // Delivers the typeface to the callback, loading an uncached font resource asynchronously
    public void fetchFont(Context context, TypefaceCallback callback) {
        if (fontFamilyResId != 0) {
            Typeface cached = ResourcesCompat.getCachedFont(context, fontFamilyResId);
            // A cached font is resolved synchronously by loadFont, which sets fontResolved. An
            // uncached font gets only a fallback here, and fontResolved stays as it was.
            if (cached != null) {
                loadFont(context);
            } else {
                resolveFallbackTypeface();
            }
        } else {
            // Without a font resource only the fallback is used
            resolveFallbackTypeface();
            fontResolved = true;
        }

        // Reached when the font is cached, when there is no resource, or when an earlier call
        // already resolved it; the callback then gets the stored typeface at once.
        if (fontResolved) {
            callback.onFontLoaded(typeface, true);
            return;
        }

        try {
            ResourcesCompat.getFont(context, fontFamilyResId,
                    new FontRetrievalCallback(this, callback), null);
        } catch (Resources.NotFoundException e) {
            // Both failure paths mark the font resolved, so later calls return the fallback
            // without trying again.
            fontResolved = true;
            callback.onFontLoadFailed(1);
        } catch (Exception e) {
            Log.d(TAG, "Error loading font " + fontFamily, e);
            fontResolved = true;
            callback.onFontLoadFailed(-3);
        }
    }

    // Set the attributes of this TextAppearance to the provided TextPaint.
    public void applyDrawState(Context ctx, TextPaint tp, TypefaceCallback callback) {
        applyFontToPaint(ctx, tp, callback);
        ColorStateList colors = this.textColor;

        // The colour is picked for the paint's drawableState, falling back to the list's default
        // colour. If there is no text colour, the paint uses black.
        tp.setColor(colors != null
                ? colors.getColorForState(tp.drawableState, colors.getDefaultColor())
                : Color.BLACK);

        colors = this.shadowColor;
        // If there is no shadow colour, the shadow is transparent, so setShadowLayer still runs
        // with the stored radius and offsets.
        int shadow_col = colors != null
                ? colors.getColorForState(tp.drawableState, colors.getDefaultColor())
                : Color.TRANSPARENT;

        tp.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadow_col);
    }


    // Applies the font and styling attributes to the provided TextPaint.
    public void applyFontToPaint(Context context, TextPaint tp, TypefaceCallback callback) {
        Typeface typeface;

        if (fontFamilyResId != 0) {
            typeface = ResourcesCompat.getCachedFont(context, fontFamilyResId);
        } else {
            typeface = null;
        }

        if (typeface != null) {
            // The font was found in the cache
            applyTypefaceToPaint(context, tp, loadFont(context));
            return;
        }

        // Apply the fallback now, then the actual font once it is loaded.
        resolveFallbackTypeface();
        applyTypefaceToPaint(context, tp, this.typeface);

        // When there is no font resource, fetchFont calls back synchronously, and the paint gets
        // the same fallback a second time.
        fetchFont(context, new PaintFontCallback(this, context, tp, callback));
    }

  /* Applies the font to the given text paint. */
    public void applyTypefaceToPaint(Context ctx, TextPaint tp, Typeface value) {
        // A non-null result from Preview.resolve for the current configuration replaces the given
        // typeface.
        Typeface typeface = Preview.resolve(ctx.getResources().getConfiguration(), value);
        if (typeface != null) value = typeface;

        tp.setTypeface(value);

        // Harmonize the typeface's intrinsic style with the target textStyle
        int fake_style = textStyle & ~value.getStyle();
        tp.setFakeBoldText((fake_style & Typeface.BOLD) != 0);
        tp.setTextSkewX((fake_style & Typeface.ITALIC) != 0 ? -0.25f : 0);

        tp.setTextSize(textSize);

        if (hasLetterSpacing) {
            tp.setLetterSpacing(letterSpacing);
        }
    }
}
