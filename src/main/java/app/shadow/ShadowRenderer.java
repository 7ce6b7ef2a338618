/*
 * Holds shadow paints and three shadow colors derived from one base color at fading alphas. The
 * constructor applies black and sets up dithered fill paints for corners and edges.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {

  public static final int[] TMP_COLORS_3 = new int[3];
  public static final float[] COLOR_STOPS_3 = new float[] {0f, .5f, 1f};

  public static final int[] TMP_COLORS_4 = new int[4];
  public static final float[] COLOR_STOPS_4 = new float[] {0f, 0f, .5f, 1f};

  public int shadowEndColor;
  public int shadowMidColor;
  public int shadowStartColor;

  public final Path path = new Path();
  public final Paint cornerPaint = new Paint();
  public final Paint edgePaint = new Paint();
  public final Paint cornerShadowPaint;
  public final Paint edgeShadowPaint;
  
  public ShadowRenderer() {
    // setBaseColor touches only edgePaint, which its field initializer has already built, so it
    // can run before the shadow paints exist.
    setBaseColor(Color.BLACK);
    cornerPaint.setColor(Color.TRANSPARENT);
    cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
    cornerShadowPaint.setStyle(Paint.Style.FILL);
    // Takes over the corner shadow paint's dither flag and fill style.
    edgeShadowPaint = new Paint(cornerShadowPaint);
  }

  public final void setBaseColor(int color) {
    // The RGB stays and only alpha changes: black yields 0x44000000, 0x14000000 and 0x00000000,
    // and edgePaint takes the strongest.
    shadowStartColor = ColorUtils.setAlphaComponent(color, 68);
    shadowMidColor = ColorUtils.setAlphaComponent(color, 20);
    shadowEndColor = ColorUtils.setAlphaComponent(color, 0);

    edgePaint.setColor(shadowStartColor);
  }
}
