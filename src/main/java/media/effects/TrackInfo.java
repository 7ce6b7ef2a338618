package media.effects;

/**
 * Segment count, length, points and drawable resource of a track.
 */
public final class TrackInfo {
    public int segmentCount;
    public float length;
    public FloatPoint[] points;
    public int resId;
}
