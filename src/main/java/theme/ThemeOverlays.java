/*
 * Returns a context wrapped in the theme overlay named by overlayAttrs, layering the view's own
 * theme on top. If no overlay is set, or the context is already a ContextThemeWrapper with that
 * same theme resource, the original context is returned unchanged.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlays {

  public static Context wrapWithOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    TypedArray defaultOverlayAtts = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);

    @StyleRes
    int themeOverlayResourceId = defaultOverlayAtts.getResourceId(0, 0);
    defaultOverlayAtts.recycle();

    // true when the context is already wrapped with this overlay
    boolean alreadyWrapped = context instanceof ContextThemeWrapper;
    if (alreadyWrapped) {
        alreadyWrapped =
            (((ContextThemeWrapper) context).getThemeResId() == themeOverlayResourceId);
    }

    // A resource id of 0 means no overlay was resolved from the attributes or styles.
    if (themeOverlayResourceId != 0 && !alreadyWrapped) {
      ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, themeOverlayResourceId);

      // re-apply the view's own theme attribute on top of the overlay
      final TypedArray attrTheme = context.obtainStyledAttributes(attrs, themeAttrs);
      int viewTheme = attrTheme.getResourceId(0, 0);
      int fallbackTheme = attrTheme.getResourceId(1, 0);
      attrTheme.recycle();

      // android:theme takes precedence, and the second attribute is used only when android:theme
      // resolves to 0.
      if (viewTheme == 0) {
        viewTheme = fallbackTheme;
      }
      if (viewTheme != 0) {
        // Applying with force true lets the view's theme values override the ones the overlay set.
        themeWrapper.getTheme().applyStyle(viewTheme, true);
      }
      return themeWrapper;
    }
    return context;
  }

  public static final int[] overlayAttrs = {2130969312};
  public static final int[] themeAttrs = {android.R.attr.theme, 2130969641};

}
