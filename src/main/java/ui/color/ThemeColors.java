/*
 * Static helpers that turn theme attributes into colour ints and blend one colour over another
 * with a scaled alpha.
 */
package ui.color;

import app.text.ThemeAttributes;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public abstract class ThemeColors {

    /**
     * An attribute that points to a resource is read from that resource. Otherwise its data field
     * is taken as the colour itself. fallback applies only when no TypedValue is returned.
     */
    public static int resolveColorAttr(Context context, int attr, int fallback) {
        TypedValue typedValue = ThemeAttributes.resolveTypedValue(context, attr);
        Integer color = null;
        if (typedValue != null) {
            if (typedValue.resourceId != 0) color = ContextCompat.getColor(context, typedValue.resourceId);
            else color = typedValue.data;
        }
        return color != null ? color : fallback;
    }

    public static int resolveViewColor(View view, int attr) {
        Context context = view.getContext();
        // Passes the view's class name along with the attribute and has no fallback. The same
        // resource-or-data rule then picks the colour.
        TypedValue typedValue = ThemeAttributes.getRequiredThemeValue(view.getContext(), attr, view.getClass().getCanonicalName());
        if (typedValue.resourceId == 0) return typedValue.data;
        return ContextCompat.getColor(context, typedValue.resourceId);
    }

    public static int blendColor(@ColorInt int backgroundColor, @ColorInt int blendColor, float alpha) {
        // Example: white blended over opaque black with alpha 0.5 gets alpha round(127.5) = 128
        // and composites to rgb(128, 128, 128).
        int modifiedBlendColor = ColorUtils.setAlphaComponent(blendColor, Math.round(Color.alpha(blendColor) * alpha));
        return ColorUtils.compositeColors(modifiedBlendColor, backgroundColor);
    }
}
