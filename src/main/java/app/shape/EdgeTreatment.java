package app.shape;

import androidx.annotation.NonNull;

/**
 * Draws an edge of a shape; by default a straight line.
 */
public class EdgeTreatment {

  /**
   * Adds a straight line of the given length to the shape path.
   */
  public void getEdgePath(
      float length,
	  float center,
      float interpolation,
      @NonNull ShapePath shapePath) {
	// center and interpolation are not used. The line always ends at (length, 0).
	shapePath.lineTo(
      length,
      0);
  }
}
