package styleable;

/**
 * Attribute set read by ui.radio.ThemedRadioButton, sorted by attribute id as
 * obtainStyledAttributes requires; the caller reads the values by position.
 */
public final class StyleableAttrs {

    /**
     * Keep the ids ascending; reordering them also shifts the positions the caller reads.
     */
    public static final int[] RADIO_BUTTON_ATTRS = {
        2130968723,                     // 0 app:buttonTint (0x7f040093)
        2130969718                      // 1 app:useMaterialThemeColors (0x7f040476)
    };
}
