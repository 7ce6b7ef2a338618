package media.effects;

import android.graphics.Bitmap;

/**
 * Bitmap with its size and vertex array.
 */
public final class Sprite {
    public Bitmap bitmap;
    public float width;
    public float height;
    public float[] vertices;
}
