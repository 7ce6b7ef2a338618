package res;

/**
 * Attribute sets read by widget.LineHeightTextView. Each array is sorted by attribute id, as
 * obtainStyledAttributes requires; callers read the values by position.
 */
public final class StyleableAttrs {

    // The text view's own attributes
    public static final int[] TEXT_VIEW = {
        android.R.attr.textAppearance,  // 0
        android.R.attr.lineHeight,      // 1
        2130969240                      // 2 app:lineHeight (0x7f040298)
    };

    // Letter spacing and line height of a text appearance style
    public static final int[] TEXT_APPEARANCE = {
        android.R.attr.letterSpacing,   // 0
        android.R.attr.lineHeight,      // 1
        2130969240                      // 2 app:lineHeight (0x7f040298)
    };
}
