/*
 * Holds four fixed colour schemes and picks one of them as current from a game setting. The class
 * also exposes named static colours. The constructor fills each ColorScheme with plain colours and
 * dithered, anti-aliased paints whose filters come from tintFilter, then calls updateScheme.
 * Readers get colours through currentScheme or getPrimaryColor. Nothing here re-reads the setting
 * on its own, so updateScheme must be called again after the setting changes.
 */
package media.effects;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import game.touch.GameContext;

import java.util.concurrent.atomic.AtomicReference;

public final class TrackColors {

    /**
     * Also serves as the glow colour of the neutral scheme.
     */
    public static final int defaultColor = Color.rgb(202, 225, 255);

    public static final int pink = Color.rgb(230, 71, 249);
    public static final int brightRed = Color.rgb(255, 0, 8);
    public static final int darkRed = Color.rgb(174, 0, 0);
    public static final int orange = Color.rgb(255, 150, 32);
    public static final int green = Color.rgb(0, 181, 45);
    public static final int skyBlue = Color.rgb(79, 195, 247);
    public static final int purple = Color.rgb(132, 48, 180);
    public static final int yellow = Color.rgb(254, 254, 0);
    public static final int gray = Color.rgb(113, 113, 113);
    public static final int blue = Color.rgb(0, 66, 211);

    public final ColorScheme neutralScheme;
    public final ColorScheme oceanScheme;
    public final ColorScheme forestScheme;
    public final ColorScheme sandScheme;

    public final GameContext settings;
    public final AtomicReference<ColorScheme> currentScheme;

    public TrackColors(GameContext settings) {
        this.settings = settings;
        this.sandScheme = new ColorScheme();
        sandScheme.base = Color.rgb(163, 63, 32);
        sandScheme.light = Color.rgb(181, 71, 38);
        sandScheme.dark = Color.rgb(145, 44, 19);
        sandScheme.accent = Color.rgb(198, 113, 45);
        sandScheme.bright = Color.rgb(255, 163, 65);
        sandScheme.shadow = Color.rgb(157, 88, 35);
        sandScheme.glow = Color.rgb(242 ,221, 205);
        sandScheme.tint = new FlagPaint(Paint.ANTI_ALIAS_FLAG);
        sandScheme.tint.setDither(true);
        sandScheme.tint.setColorFilter(tintFilter(198, 113, 45));
        // Left null in this scheme, while the other three schemes set it. Code drawing with
        // shadowPaint must therefore allow for a missing paint.
        sandScheme.shadowPaint = null;
        sandScheme.linePaint = new FlagPaint(Paint.ANTI_ALIAS_FLAG);
        sandScheme.linePaint.setDither(true);
        sandScheme.linePaint.setColorFilter(tintFilter(0, 106, 180));
        this.neutralScheme = new ColorScheme();
        neutralScheme.base = Color.DKGRAY;
        neutralScheme.light = Color.rgb(120, 120, 120);
        neutralScheme.dark = Color.rgb(98, 98, 98);
        neutralScheme.accent = Color.rgb(0, 106, 165);
        neutralScheme.bright = Color.rgb(0, 165, 255);
        neutralScheme.shadow = Color.rgb(0, 130, 221);
        neutralScheme.glow = defaultColor;
        neutralScheme.tint = new FlagPaint(Paint.ANTI_ALIAS_FLAG);
        neutralScheme.tint.setDither(true);
        neutralScheme.tint.setColorFilter(tintFilter(88, 132, 153));
        neutralScheme.shadowPaint = new FlagPaint(Paint.ANTI_ALIAS_FLAG);
        neutralScheme.shadowPaint.setDither(true);
        neutralScheme.shadowPaint.setColorFilter(tintFilter(82, 82, 82));
        neutralScheme.linePaint = new FlagPaint(Paint.ANTI_ALIAS_FLAG);
        neutralScheme.linePaint.setDither(true);
        neutralScheme.linePaint.setColorFilter(tintFilter(198, 113, 45));

        this.oceanScheme = new ColorScheme();
        oceanScheme.base = Color.rgb(0, 106, 165);
        oceanScheme.light = Color.rgb(0, 165, 255);
        oceanScheme.dark = Color.rgb(0, 130, 221);
        oceanScheme.accent = Color.rgb(198, 113, 45);
        oceanScheme.bright = Color.rgb(255, 163, 65);
        oceanScheme.shadow = Color.rgb(157, 88, 35);
        oceanScheme.glow = Color.rgb(242 ,221, 205);
        oceanScheme.tint = new FlagPaint(Paint.ANTI_ALIAS_FLAG);
        oceanScheme.tint.setDither(true);
        oceanScheme.tint.setColorFilter(tintFilter(182, 128, 81));
        oceanScheme.shadowPaint = new FlagPaint(Paint.ANTI_ALIAS_FLAG);
        oceanScheme.shadowPaint.setDither(true);
        oceanScheme.shadowPaint.setColorFilter(tintFilter(0, 106, 180));
        oceanScheme.linePaint = new FlagPaint(Paint.ANTI_ALIAS_FLAG);
        oceanScheme.linePaint.setDither(true);
        oceanScheme.linePaint.setColorFilter(tintFilter(11, 159, 54));

        this.forestScheme = new ColorScheme();
        forestScheme.base = Color.rgb(19, 151, 57);
        forestScheme.light = Color.rgb(13, 180, 61);
        forestScheme.dark = Color.rgb(9, 127, 43);
        forestScheme.accent = Color.rgb(198, 113, 45);
        forestScheme.bright = Color.rgb(255, 163, 65);
        forestScheme.shadow = Color.rgb(157, 88, 35);
        forestScheme.glow = Color.rgb(242 ,221, 205);
        forestScheme.tint = new FlagPaint(Paint.ANTI_ALIAS_FLAG);
        forestScheme.tint.setDither(true);
        forestScheme.tint.setColorFilter(tintFilter(88, 132, 153));
        forestScheme.shadowPaint = new FlagPaint(Paint.ANTI_ALIAS_FLAG);
        forestScheme.shadowPaint.setDither(true);
        forestScheme.shadowPaint.setColorFilter(tintFilter(11, 159, 54));
        forestScheme.linePaint = new FlagPaint(Paint.ANTI_ALIAS_FLAG);
        forestScheme.linePaint.setDither(true);
        forestScheme.linePaint.setColorFilter(tintFilter(198, 113, 45));

        // Created before updateScheme so the first call has somewhere to store a scheme. After
        // construction it always holds one of the four schemes.
        this.currentScheme = new AtomicReference<ColorScheme>();
        updateScheme();
    }

    // Each output channel is the sum of the input channels, scaled by the matching tint component
    public static ColorMatrixColorFilter tintFilter(float r, float g, float b) {
        // Each tint component is scaled to the range 0 to 1. A component of 255 keeps the whole
        // channel sum, and 0 removes that channel.
        float redScale = r / 255;
        float greenScale = g / 255;
        float blueScale = b / 255;
        // Example with tint (198, 113, 45): a pixel (100, 50, 50) sums to 200, giving red about
        // 155, green about 89 and blue about 35. A white pixel sums to 765 and results above 255
        // are clamped, so it becomes (255, 255, 135). The fourth row passes alpha through
        // unchanged.
        float[] colors = new float[] {
            redScale, redScale, redScale, 0, 0, 
            greenScale, greenScale, greenScale, 0, 0, 
            blueScale, blueScale, blueScale, 0, 0, 
            0, 0, 0, 1, 0, 
            0, 0, 0, 0, 1
        };
        // ColorMatrix reads its values as rows for red, green, blue and alpha, each row holding
        // four channel weights and an offset.
        ColorMatrix cm = new ColorMatrix(colors);
        return new ColorMatrixColorFilter(cm);
    }

    /**
     * Maps the setting: 1 selects neutral, 2 ocean and 3 forest, and any other value, including 0
     * or a negative one, selects sand.
     */
    public final void updateScheme() {
        final int theme = settings.mastermind.grupoColores;
        switch (theme) {
            case 1:
                currentScheme.set(neutralScheme);
                break;
            case 2:
                currentScheme.set(oceanScheme);
                break;
            case 3:
                currentScheme.set(forestScheme);
                break;
            default:
                currentScheme.set(sandScheme);
                break;
        }
    }

    /**
     * Returns the base colour of the scheme that updateScheme last stored; for the sand scheme
     * that is rgb(163, 63, 32).
     */
    public final int getPrimaryColor() {
        return currentScheme.get().base;
    }
}
