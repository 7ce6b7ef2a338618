package media.effects;

/**
 * Segment count, length, points and kind of a track.
 */
public final class TrackInfo {
    public int segmentCount;
    public float length;
    public FloatPoint[] points;
    public int kind;
}
