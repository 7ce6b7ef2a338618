/*
 * Holds the drawing settings shared by drawables created from it: shape appearance, colors, tint,
 * scale, offsets, insets, alpha, shadow radius and paint style. The copy constructor carries every
 * field across. newDrawable builds a MaterialShapeDrawable around this state and marks it mutated.
 */
package app.shape;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import elevation.ElevationOverlay;

/** Constant state shared by {@link MaterialShapeDrawable} drawables. */
public class MaterialShapeDrawableState extends Drawable.ConstantState {

    @Nullable public ElevationOverlay elevationOverlay;
    @NonNull public ShapeAppearanceModel shapeAppearance;
    @Nullable public ColorStateList primaryColors;
    @Nullable public ColorStateList secondaryColors;
    @Nullable public ColorStateList tintColors;
    /**
     * Defaults: SRC_IN tint mode, unit scale, full opacity at 255, zero offsets and insets, no
     * padding and FILL_AND_STROKE painting; shadowRadius starts at 0.
     */
    @Nullable public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    @Nullable public Rect padding = null;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public int alpha =  255;
    public float offsetX = 0f;
    public float offsetY = 0f;
	public int insetLeft = 0;
	public int insetTop = 0;
	public int insetRight = 0;
	public int insetBottom = 0;
	public float shadowRadius;
    @NonNull public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;

    public MaterialShapeDrawableState(
        @NonNull MaterialShapeDrawableState orig
	) {
      // References such as shapeAppearance, elevationOverlay and the color lists are shared with
      // orig rather than copied, so changes to those objects show in both states.
      shapeAppearance = orig.shapeAppearance;
      elevationOverlay = orig.elevationOverlay;
      shadowRadius = orig.shadowRadius;
      primaryColors = orig.primaryColors;
      secondaryColors = orig.secondaryColors;
      tintMode = orig.tintMode;
      tintColors = orig.tintColors;
      alpha = orig.alpha;
      scaleX = orig.scaleX;
	  insetRight = orig.insetRight;
	  insetLeft = orig.insetLeft;
	  scaleY = orig.scaleY;
	  offsetX = orig.offsetX;
	  offsetY = orig.offsetY;
	  insetTop = orig.insetTop;
	  insetBottom = orig.insetBottom;
      paintStyle = orig.paintStyle;
      // Only padding gets its own Rect, so editing one state's padding leaves the other's alone; a
      // null padding stays null.
      if (orig.padding != null) {
        padding = new Rect(orig.padding);
      }
    }

    /**
     * Starts with the default values declared above and no elevation overlay.
     */
    public MaterialShapeDrawableState(@NonNull ShapeAppearanceModel newShapeAppearance) {
      shapeAppearance = newShapeAppearance;
      elevationOverlay = null;
    }

    @Override
	public final int getChangingConfigurations() {
      // Reports that no configuration changes affect this state.
      return 0;
    }

      @Override
      @NonNull
	  public Drawable newDrawable() {
        // The new drawable is built on this same state object and has mutated set to true before
        // it is returned.
        final MaterialShapeDrawable drawable = new MaterialShapeDrawable(this);
        drawable.mutated = true;
        return drawable;
      }
  
}
