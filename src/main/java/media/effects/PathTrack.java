package media.effects;

import android.graphics.Bitmap;

/**
 * A laid-out slot: its points, size, point spacing and icon size, and its bitmap at that size.
 */
public final class PathTrack {
    public int pointCount;
    public FloatPoint[] points;
    public TrackInfo info;
    public Bitmap bitmap;
    public float iconSize;
    public float spacing;
    public float width;
    public float height;
    public float anchorX;

    /**
     * Out-of-range indices are clamped to the first or last point, e.g. index 9 with pointCount 4
     * returns point 3; pointCount must be at least 1.
     */
    public final float[] getPoint(int index) {
        final int maxIndex = pointCount - 1;
        if (index > maxIndex) {
            index = maxIndex;
        }
        if (index < 0) {
            index = 0;
        }
        return new float[] { points[index].x, points[index].y };
    }
}
