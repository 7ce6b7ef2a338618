/*
 * Adds a fixed offset to another corner size and clamps the sum at zero.
 */
package app.shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Arrays;

/** A {@link CornerSize} that modifies another size by some absolute amount. */
public final class AddedCornerSize implements CornerSize {

  @NonNull public final CornerSize wrapped;
  public final float addition;

  public AddedCornerSize(float addition, @NonNull CornerSize other) {
    // Nested chains collapse into one: new AddedCornerSize(2, new AddedCornerSize(3, x)) stores x
    // with addition 5.
    while (other instanceof AddedCornerSize) {
      addition += ((AddedCornerSize) other).addition;
      other = ((AddedCornerSize) other).wrapped;
    }
    this.wrapped = other;
    this.addition = addition;
  }

  /**
   * e.g. a wrapped size of 4 with addition -6 gives 0, not -2.
   */
  @Override
  public float getCornerSize(@NonNull RectF bounds) {
    // Ensuring that the total does not drop below 0.
    return Math.max(0f, wrapped.getCornerSize(bounds) + addition);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AddedCornerSize)) {
      return false;
    }
    final AddedCornerSize other = (AddedCornerSize) o;
    // Because of the flattening, this compares the innermost size and the summed addition.
    return wrapped.equals(other.wrapped) && addition == other.addition;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {wrapped, addition});
  }
}
