/*
 * A text view that first wraps its context with the theme overlay and then, when a theme boolean
 * flag is on (it defaults to true), looks for a line height. It looks in the view's attributes
 * first and then in the text appearance named there. Only a value taken from the text appearance
 * is passed to setLineHeight, so a value found in the view's own attributes stops the search
 * without being applied here. setTextAppearance repeats the appearance lookup whenever the style
 * changes. resolveDimension performs both lookups, resolving theme attribute references.
 */
package widget;

import app.text.ThemeAttributes;
import res.StyleableAttrs;
import theme.ThemeOverlays;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A {@link android.widget.TextView} that applies the line height taken from its text appearance
 * when the theme's line height flag is enabled (it is enabled by default).
 */
/** @noinspection unused*/
public class LineHeightTextView extends AppCompatTextView {

    public LineHeightTextView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The defStyleAttr argument is not used; textViewStyle is always passed.
        super(
            ThemeOverlays.wrapWithOverlay(context, attrs, android.R.attr.textViewStyle, 0),
            attrs, android.R.attr.textViewStyle);

        // getContext returns the wrapped context, so the flag and the theme lookups below see the
        // overlay.
        Context fixedContext = getContext();
        boolean enabled = ThemeAttributes.getBooleanFromTheme(fixedContext, 2130969614, true);

        if (enabled) {
            Resources.Theme theme = fixedContext.getTheme();

            TypedArray viewAttrs = theme.obtainStyledAttributes(attrs, StyleableAttrs.TEXT_VIEW,
                android.R.attr.textViewStyle, 0);
            int lineHeight = resolveDimension(fixedContext, viewAttrs, 1, 2);
            viewAttrs.recycle();
            if (lineHeight == -1) {
                int textAppearanceResId;
                TypedArray styleAttrs = theme.obtainStyledAttributes(
                    attrs, StyleableAttrs.TEXT_VIEW,
                    android.R.attr.textViewStyle, 0);
                // Index 0 of the text view attributes holds the text appearance reference, and -1
                // marks it as absent.
                textAppearanceResId = styleAttrs.getResourceId(0, -1);
                styleAttrs.recycle();
                if (textAppearanceResId != -1) {
                    // fall back to the line height declared by the text appearance style
                    TypedArray textAppearance = theme.obtainStyledAttributes(textAppearanceResId, StyleableAttrs.TEXT_APPEARANCE);
                    lineHeight = resolveDimension(getContext(), textAppearance, 1, 2);
                    textAppearance.recycle();
                    if (lineHeight >= 0) {
                         setLineHeight(lineHeight);
                    }
                }
            }
        }
    }

    /**
     * Tries each index in order until one yields a non-negative size, and returns -1 if none does.
     * A value of type attribute reference is resolved through the context's theme, and any other
     * value is read directly as a dimension. For example, if index 1 is unset (-1) and index 2 is
     * an attribute resolving to 20px, the result is 20.
     */
    public static int resolveDimension(Context context, TypedArray attrs, int... attributeIds) {
        int lineHeight = -1;
        int idx = 0;
        while (idx < attributeIds.length && lineHeight < 0) {
            int id = attributeIds[idx];

            TypedValue value = new TypedValue();
            if (attrs.getValue(id, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray resolved = context
                    .getTheme()
                    .obtainStyledAttributes(new int[]{ value.data });
                lineHeight = resolved.getDimensionPixelSize(0, -1);
                resolved.recycle();
            } else {
                // value = value from style or from style-as-attribute
                lineHeight = attrs.getDimensionPixelSize(id, -1);
            }
            ++idx;
        }
        return lineHeight;
    }

    @Override
    public final void setTextAppearance(Context context, int newStyleToSet) {
        super.setTextAppearance(context, newStyleToSet);

        if (ThemeAttributes.getBooleanFromTheme(context, 2130969614, true)) {
            // The style is read through the passed context's theme, but attribute references are
            // resolved against the view's own context.
            TypedArray textAppearance = context.getTheme().obtainStyledAttributes(newStyleToSet, StyleableAttrs.TEXT_APPEARANCE);
            int lineHeight = LineHeightTextView.resolveDimension(getContext(), textAppearance,1, 2);
            textAppearance.recycle();
            // A negative result means neither index gave a size, so the current line height is
            // left unchanged.
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }
}
