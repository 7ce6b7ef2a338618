package app.shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * Interface definition of how the actual size of a corner is computed.
 */
public interface CornerSize {
  /** The absolute size in pixels of the corner described by the given rectangle's bounds. */
  public float getCornerSize(@NonNull RectF bounds);
}
