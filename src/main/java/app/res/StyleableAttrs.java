package app.res;

/**
 * Attribute sets read by app.text.TextAppearance. Each array is sorted by attribute id, as
 * obtainStyledAttributes requires; callers read the values by position.
 */
public final class StyleableAttrs {

    // Text appearance style: positions 0..15
    public static final int[] TEXT_APPEARANCE = {
        android.R.attr.textSize,        // 0
        android.R.attr.typeface,        // 1
        android.R.attr.textStyle,       // 2
        android.R.attr.textColor,       // 3
        android.R.attr.textColorHint,   // 4
        android.R.attr.textColorLink,   // 5
        android.R.attr.shadowColor,     // 6
        android.R.attr.shadowDx,        // 7
        android.R.attr.shadowDy,        // 8
        android.R.attr.shadowRadius,    // 9
        android.R.attr.fontFamily,      // 10
        android.R.attr.textFontWeight,  // 11
        2130969067,                     // 12 app:fontFamily (0x7f0401eb)
        2130969076,                     // 13 app:fontVariationSettings (0x7f0401f4)
        2130969589,                     // 14 app:textAllCaps (0x7f0403f5)
        2130969639                      // 15 app:textLocale (0x7f040427)
    };

    // Letter spacing and line height of a text appearance style
    public static final int[] MATERIAL_TEXT_APPEARANCE = {
        android.R.attr.letterSpacing,   // 0
        android.R.attr.lineHeight,      // 1
        2130969240                      // 2 app:lineHeight (0x7f040298)
    };
}
