package media.effects;

import android.graphics.Bitmap;

/**
 * Bitmap with a position and vertex array.
 */
public final class Sprite {
    public Bitmap bitmap;
    public float x;
    public float y;
    public float[] vertices;
}
