package app.shape;

import androidx.annotation.NonNull;

import app.corner.KeyBuilder;

/**
 * Draws a corner as a straight cut from one side to the other, scaled by the interpolation.
 */
public final class TriangleEdgeTreatment extends KeyBuilder {

    @Override
    public void getEdgePath(
        @NonNull ShapePath shapePath,
        float length,
        float interpolation) {
        shapePath.addArc(
			interpolation * length,
			180f,
			90f);

        float x;
		float y;

		// sin 90 is 1 and sin 0 is 0, so the line ends at (interpolation * length, 0).
		x = (float) (Math.sin(Math.toRadians(90f)) * interpolation * length);
		y = (float) (Math.sin(Math.toRadians(   0f)) * interpolation * length);

        shapePath.lineTo(x, y);
    }
}
