/*
 * Radio button that wraps its context in a theme overlay, reads an optional button tint and a flag
 * from styled attributes, and can tint itself from the theme's color palette. When the flag is set
 * and no tint was given, the palette tint is applied once the view is attached to a window. That
 * palette tint is built on first use and cached in tintList, so setUseMaterialThemeColors can
 * switch between it and no tint.
 */
package ui.radio;

import app.text.ColorStateListResolver;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import styleable.StyleableAttrs;

import theme.ThemeOverlays;

import ui.color.ThemeColors;

public class ThemedRadioButton extends AppCompatRadioButton {
  /**
   * Each row pairs by index with the colors array in getMaterialThemeColorsTintList, and a negated
   * attribute means that state is absent; ColorStateList uses the first matching row, so the order
   * matters.
   */
  public static final int[][] STATE_COLORS =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  public ColorStateList tintList;
  public boolean useMaterialThemeColors;

  public ThemedRadioButton(@NonNull Context context) {
    this(context, null, 0);
  }

  // defStyleAttr is not used; the fixed default style attribute is always applied
  public ThemedRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
    // The overlay must be applied inside the super call, so getContext below returns the themed
    // context used to read the attributes.
    super(
        ThemeOverlays.wrapWithOverlay(
            context,
            attrs,
            2130969443,
            2131887139),
        attrs,
        2130969443);

    Context themedContext = getContext();

    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(
            themedContext,
            attrs,
            StyleableAttrs.RADIO_BUTTON_ATTRS,
            2130969443,
            2131887139);

    // Attribute index 0 is an explicit tint and is applied only when present.
    if (a.hasValue(0)) {
      CompoundButtonCompat.setButtonTintList(
          this,
          ColorStateListResolver.resolve(
              themedContext,
              a,
              0));
    }

    useMaterialThemeColors = a.getBoolean(1, false);

    a.recycle();
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A tint set in the constructor or elsewhere takes precedence; the palette tint fills in only
    // when no tint is set.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Use the theme color palette as the button tint.
   *
   * @param useMaterialThemeColors whether to use the theme color palette for button tint
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
    } else {
      // Null clears the tint but keeps the cached tintList for a later switch back.
      CompoundButtonCompat.setButtonTintList(this, null);
    }
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Colors are resolved only on the first call, and later calls return that same list.
    if (tintList == null) {
      int colorControlActivated =
          ThemeColors.resolveViewColor(this, 2130968805);
      int colorOnSurface = ThemeColors.resolveViewColor(this, 2130968824);
      int colorSurface = ThemeColors.resolveViewColor(this, 2130968847);

      // Each entry blends a fraction of a theme color over colorSurface; a fraction of 1 yields
      // the activated color itself.
      int[] colors =
          new int[] {
            ThemeColors.blendColor(
                colorSurface,
                colorControlActivated,
                1f), // enabled and checked: 100% activated color

            ThemeColors.blendColor(
                colorSurface,
                colorOnSurface,
                0.54f), // enabled and unchecked: 54% onSurface

            ThemeColors.blendColor(
                colorSurface,
                colorOnSurface,
                0.38f), // disabled and checked: 38% onSurface

            ThemeColors.blendColor(
                colorSurface,
                colorOnSurface,
                0.38f) // disabled and unchecked: 38% onSurface
          };

      tintList = new ColorStateList(STATE_COLORS, colors);
    }

    return tintList;
  }
}
