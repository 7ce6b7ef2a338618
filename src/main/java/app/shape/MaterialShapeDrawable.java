package app.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Drawable over a MaterialShapeDrawableState: fills its bounds with the state's primary color.
 * mutated marks that the drawable must rebuild what it draws from the state.
 */
public class MaterialShapeDrawable extends Drawable {

    public final MaterialShapeDrawableState state;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean mutated;

    public MaterialShapeDrawable(MaterialShapeDrawableState state) {
        this.state = state;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Without primary colours nothing is drawn at all, and mutated stays as it was.
        if (state.primaryColors == null) {
            return;
        }
        // The colour for the drawable's current state, or the default colour when no entry matches
        // it.
        int color = state.primaryColors.getColorForState(getState(), state.primaryColors.getDefaultColor());
        // setColor also resets the paint alpha to the colour's own alpha, so each draw scales
        // afresh: 128 * 128 / 255 = 64.
        fillPaint.setColor(color);
        fillPaint.setStyle(state.paintStyle);
        // The state's alpha scales the color's own alpha.
        fillPaint.setAlpha(fillPaint.getAlpha() * state.alpha / 255);
        mutated = false;
        canvas.drawRect(getBounds(), fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Invalidates only on a real change.
        if (state.alpha != alpha) {
            state.alpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, whatever the alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
