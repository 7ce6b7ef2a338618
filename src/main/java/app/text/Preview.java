package app.text;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

// Applies the system font weight adjustment (Android 12 and later) to a typeface
public final class Preview {

    /**
     * Returns a copy of tf with its weight shifted by the configuration's adjustment, kept within
     * 1..1000; null when there is no adjustment to apply.
     */
    public static Typeface resolve(Configuration cfg, Typeface tf) {
        // fontWeightAdjustment exists only from API 31. A null typeface or no adjustment gives
        // null.
        if (Build.VERSION.SDK_INT >= 31
                && cfg.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED
                && cfg.fontWeightAdjustment != 0
                && tf != null) {
            // For example, 400 + 300 gives 700, 900 + 300 is clamped to 1000, and 400 - 500 is
            // clamped to 1.
            int weight = Math.min(Math.max(tf.getWeight() + cfg.fontWeightAdjustment, 1), 1000);
            return Typeface.create(tf, weight, tf.isItalic());
        }
        return null;
    }
}
