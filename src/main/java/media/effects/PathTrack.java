package media.effects;

import android.graphics.Bitmap;

/**
 * Sequence of points with the transform applied when drawing it.
 */
public final class PathTrack {
    public int pointCount;
    public FloatPoint[] points;
    public TrackInfo info;
    public Bitmap bitmap;
    public float rotation;
    public float alpha;
    public float scale;
    public float offsetX;
    public float offsetY;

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
