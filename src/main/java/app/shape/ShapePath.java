package app.shape;

import android.graphics.Path;

/**
 * Outline of one corner or edge, built by the edge and corner treatments. endX and endY follow the
 * last point added.
 */
public class ShapePath {

    public final Path path = new Path();
    public float endX;
    public float endY;
    public float startShadowAngle;
    public float shadowSweepAngle;

    /**
     * Clears the outline and starts it again at (0, startY); the two angles describe the shadow
     * that belongs to the new outline.
     */
    public void addArc(float startY, float startAngle, float sweepAngle) {
        path.reset();
        path.moveTo(0f, startY);
        // endX and endY are set with the move, so a caller that reads them before any lineTo gets
        // (0, startY).
        endX = 0f;
        endY = startY;
        startShadowAngle = startAngle;
        shadowSweepAngle = sweepAngle;
    }

    /**
     * Lines must go through here and not straight to path, or endX and endY stop matching the
     * outline.
     */
    public void lineTo(float x, float y) {
        path.lineTo(x, y);
        endX = x;
        endY = y;
    }
}
