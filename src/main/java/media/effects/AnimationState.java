package media.effects;

/**
 * Art resource, reference width and height, and inner coordinates of a board shape.
 */
public final class AnimationState {
    public int resId;
    public float[] coords;
    public float refHeight;
    public float refWidth;
}
