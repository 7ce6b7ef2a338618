package media.effects;

/**
 * Per-frame animation values.
 */
public final class AnimationState {
    public int frame;
    public float[] coords;
    public float scale;
    public float progress;
}
