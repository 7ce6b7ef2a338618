/*
 * Static helpers that look up an attribute in the context's theme, following references, and that
 * return null, fall back to a default, or throw when the attribute is unset.
 */
package app.text;

import android.content.Context;
import android.util.TypedValue;

public abstract class ThemeAttributes {

    public static TypedValue resolveTypedValue(Context ctx, int attr) {
        TypedValue typedvalue = new TypedValue();
        // Passing true follows references, so an attribute that points to another resource yields
        // the final value.
        if (ctx.getTheme().resolveAttribute(attr, typedvalue, true)) {
            return typedvalue;
        } else {
            return null;
        }
    }

    public static boolean getBooleanFromTheme(Context ctx, int attr, boolean defval) {
        TypedValue typedvalue = resolveTypedValue(ctx, attr);
        // Only a value of boolean type counts; a value of any other type returns defval, just like
        // an unresolved attribute.
        if (typedvalue != null && typedvalue.type == TypedValue.TYPE_INT_BOOLEAN) {
            return typedvalue.data != 0;
        } else {
            return defval;
        }
    }

    /**
     * Never returns null. A missing attribute throws IllegalArgumentException naming ownerName and the
     * attribute's resource name.
     */
    public static TypedValue getRequiredThemeValue(Context ctx, int theme_attr, String ownerName) {
        TypedValue typedvalue = resolveTypedValue(ctx, theme_attr);
        if (typedvalue != null) {
            return typedvalue;
        } else {
            String const_part1 = "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).";
            // The format string's placeholders 1 and 2 are filled with ownerName and the
            // attribute's resource name.
            String message = String.format(const_part1, ownerName, ctx.getResources().getResourceName(theme_attr));

            throw new IllegalArgumentException(message);
        }
    }

} // end class
