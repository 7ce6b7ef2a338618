package media.effects;

import android.graphics.Paint;

/**
 * One board colour theme: seven colours and three paints whose colour filters recolour the art.
 * shadowPaint is null when the art keeps its own colours.
 */
public final class ColorScheme {
    public int base;
    public int light;
    public int dark;
    public int accent;
    public int bright;
    public int shadow;
    public int glow;
    public Paint tint;
    /**
     * May be null, so check it before drawing with it.
     */
    public Paint shadowPaint;
    public Paint linePaint;
}
