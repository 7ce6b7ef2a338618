/*
 * Checks ripple color lists: a null list becomes fully transparent, and on older platform levels a
 * warning is logged when the default color is invisible but the pressed one is not.
 * isEnabledAndActive reports whether a state set is enabled and also focused, pressed or hovered.
 */
package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

public abstract class RippleUtils {
  public static final int[] STATE_ENABLED_PRESSED = {
    android.R.attr.state_enabled, android.R.attr.state_pressed
  };

  public static final String TAG = RippleUtils.class.getSimpleName();

  /**
   * Apart from the null case the list is returned unchanged; the alpha check only runs on API 27
   * and below.
   */
  public static ColorStateList sanitizeRippleColor(@Nullable ColorStateList rippleColor) {
    if (rippleColor == null) {
      return ColorStateList.valueOf(Color.TRANSPARENT);
    }

    // Warn when the default color is transparent while the pressed color is not.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
        && Color.alpha(rippleColor.getDefaultColor()) == 0
        && Color.alpha(rippleColor.getColorForState(STATE_ENABLED_PRESSED, 0)) != 0) {
      Log.w(
          TAG,
          "Use a non-transparent color for the default color as it will be used to finish"
              + " ripple animations.");
    }

    return rippleColor;
  }

  /** Returns whether the given state set is enabled and active. */
  public static boolean isEnabledAndActive(int[] stateSet) {
    boolean enabled = false;
    boolean activated = false;

    // The order of states does not matter, and an empty set gives false.
    for (int state : stateSet) {
      if (state == android.R.attr.state_enabled) {
        enabled = true;
      } else if (state == android.R.attr.state_focused
          || state == android.R.attr.state_pressed
          || state == android.R.attr.state_hovered) {
        activated = true;
      }
    }
    return enabled && activated;
  }
}
