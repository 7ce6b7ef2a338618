/*
 * Tints a color to suggest elevation, using theme values read once at construction: an on/off
 * flag, a surface color, an overlay color, the background color and the display density. Only a
 * color that matches the background once made opaque is changed; its alpha is kept.
 */
package elevation;

import ui.color.ThemeColors;
import app.text.ThemeAttributes;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

public class ElevationOverlay {
    public final boolean enabled;
    public final int backgroundColor;
    public final float density;
    public final int overlayColor;
    public final int surfaceColor;
    /**
     * round(255 * 0.02) gives 5.
     */
    public final static int overlayAlpha = (int) Math.round(255 * 0.02);


    public ElevationOverlay(@NonNull Context context) {
        boolean enabled = ThemeAttributes.getBooleanFromTheme(context, 2130968971, false);
        int surfaceColor = ThemeColors.resolveColorAttr(context, 2130968970, Color.TRANSPARENT);
        int overlayColor = ThemeColors.resolveColorAttr(context, 2130968969, Color.TRANSPARENT);
        int backgroundColor = ThemeColors.resolveColorAttr(context, 2130968847, Color.TRANSPARENT);
        float density = context.getResources().getDisplayMetrics().density;
        this.enabled = enabled;
        this.surfaceColor = surfaceColor;
        this.overlayColor = overlayColor;
        this.backgroundColor = backgroundColor;
        this.density = density;
    }


    public final int applyElevation(int color, float elevation) {
        if( !enabled || (ColorUtils.setAlphaComponent(color, 255) != backgroundColor) ) {
            return color;
        }

        // With elevation 8 and density 2, ln(1 + 4) ≈ 1.61 gives (7.24 + 2) / 100 ≈ 0.092. Zero or
        // negative elevation or density gives 0, and the result is capped at 1.
        float fraction  = !(density <= 0) && !(elevation <= 0) ? Math.min((4.5f * (float) Math.log1p(elevation / density) + 2f) / 100f, 1f) : 0f;
        int alpha       = Color.alpha(color);
        color           = ColorUtils.setAlphaComponent(color, 255);
        color           = ThemeColors.blendColor(color, surfaceColor, fraction);

        // The overlay is laid over the blended color at alpha 5, and only when some elevation
        // applies.
        if(fraction > 0 && overlayColor != Color.TRANSPARENT) color = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(
                overlayColor,
                overlayAlpha),
                color
        );

        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
