/*
 * Groups bitmap and window-inset helpers behind one class whose type field picks the role and
 * whose target field holds the object that role works on. Static helpers draw a small triangular
 * outline and rotate a bitmap. Instance helpers scale a bitmap and render text into a bitmap
 * through a TextView built on the target activity. As an insets listener, type 1 copies system
 * insets into an InsetsHolder and every other type treats target as an AppBarLayout; toString
 * wraps target in angle brackets for type 8. Each branch casts target, so type must be paired with
 * a target of the matching class.
 */
package app.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Objects;

import app.insets.InsetsHolder;
import media.effects.SafePath;

public final class BitmapRotator implements OnApplyWindowInsetsListener,
		com.google.android.material.button.a_2, com.google.android.material.internal.i_2 {

	public final int type;

	public Object target;

	public BitmapRotator(int type) {
		this.type = type;
    }

	public BitmapRotator(Object target, int type) {
        this.type = type;
		this.target = target;
    }

	public static void drawTriangleOutline(
	   final float offX,
	   final float offY,
	   final float length,
	   @NonNull final Paint paint,
	   @NonNull final Canvas canvas,
	   final int align,
	   final int corner
	) {
		// The paint's stroke width serves as the triangle's thickness; the stroke is set to 1
		// while the path is drawn and put back at the end.
		float strokeWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(1f);

		float px1 = 0f;
		float px2 = 0f;
		float px3 = 0f;

		float py1 = 0f;
		float py2 = 0f;
		float py3 = 0f;

		// Align 0 gives a horizontal sliver along offY, extending right for corner 2 and left for
		// corner 4; any other align gives a vertical one, length tall, offset right for corner 6
		// and left for corner 7. Example: offX 10, offY 20, length 30, width 4 and corner 2 give
		// (40,20), (36,24), (10,24).
		if (align == 0) {
			if (corner == 2) {
				px1 = offX + length;
				py1 = offY;

				px2 = px1 - strokeWidth;
				py2 = py1 + strokeWidth;

				px3 = offX;
				py3 = py1 + strokeWidth;
			} else
			if (corner == 4) {
				px1 = offX - length;
				py1 = offY;

				px2 = px1 + strokeWidth;
				py2 = py1 + strokeWidth;

				px3 = offX;
				py3 = py1 + strokeWidth;
			} else {
				// No outline points for other corners.
				throw new ArrayIndexOutOfBoundsException(0);
			}
		} else {
			if (corner == 6) {
				px1 = offX + (strokeWidth);
				py1 = offY;

				px2 = px1;
				py2 = py1 + length - strokeWidth;

				px3 = offX;
				py3 = py1 + length;
			} else
			if (corner == 7) {
				px1 = offX - (strokeWidth);
				py1 = offY;

				px2 = px1;
				py2 = py1 + length - strokeWidth;

				px3 = offX;
				py3 = py1 + length;
			} else {
				// No outline points for other corners.
				throw new ArrayIndexOutOfBoundsException(0);
			}
		}

		Path path = new SafePath();
		// The path starts and ends at (offX, offY) and passes through the three computed points,
		// filled even-odd.
		path.setFillType(Path.FillType.EVEN_ODD);

		path.moveTo(offX, offY);

		path.lineTo(px1, py1);
		path.lineTo(px2, py2);
		path.lineTo(px3, py3);
		path.lineTo(offX, offY);
		path.close();

		canvas.drawPath(path, paint);

		paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Returns null only for null input. On success the input is recycled, unless createBitmap
     * handed back the input itself, so callers must keep only the returned bitmap. If rotation
     * fails or the result is recycled, the input is returned as is.
     */
    public static Bitmap rotateBitmap(@Nullable final Bitmap bitmap, final float angle) {
        Bitmap output = null;
        if (bitmap != null) {
			final Bitmap input = bitmap;
            try {
				final int w = input.getWidth();
				final int h = input.getHeight();
				final Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				output = Bitmap.createBitmap(input, 0, 0, w, h, matrix, true);
				// createBitmap can hand back the input itself, so recycling is skipped then; if an
				// error is thrown, the input is never recycled and is returned below.
				if (output != null && output != input && !output.isRecycled()) {
					//ensure memory is clearly released at this point
					input.recycle();
				}
            } catch (Exception | OutOfMemoryError e) {
                //Ignore rotate errors
            }
            if (output == null || output.isRecycled()) {
                output = input;
            }
        }
        return output;
    }
	
	/**
	 * Sizes are truncated to int, so 99.7 becomes 99, and a size below 1 returns the input
	 * untouched. Otherwise the input is recycled, so callers keep only the result; a matching size
	 * yields a copy rather than the input itself.
	 */
	public synchronized Bitmap scaleBitmap(@Nullable final Bitmap bitmap, final float w, final float h) {
        Bitmap output = null;
        if (bitmap != null) {
			final Bitmap input = bitmap;
			//checking item dimension
			if (((int) w) > 0 && ((int) h) > 0) {
				if (((int) w) == input.getWidth() && ((int) h) == input.getHeight()) {
					output = Bitmap.createBitmap(input);
					// When createBitmap gives back the input itself, an explicit copy with the
					// same config and mutability is made; a null config throws from
					// requireNonNull.
					if (output == null || output.equals(input)) {
						@Nullable final Bitmap.Config config = input.getConfig();
						Objects.requireNonNull(config);
						output = input.copy(config, input.isMutable());
					}
				} else {
					output = Bitmap.createScaledBitmap(input, ((int) w), ((int) h), true);
				}
				//ensure memory is clearly released at this point
				synchronized (input) {
					if (!input.isRecycled()) {
						input.recycle();
					}
				}
			} else {
				output = input;
			}
        }
        return output;
    }

	/**
	 * target must be an AppCompatActivity, and textSize is in pixels. The width is fixed exactly,
	 * while the height is measured from the text rather than taken from the height argument.
	 * Returns null if the bitmap cannot be created or drawn, for example when the measured size is
	 * zero.
	 */
	public Bitmap renderTextToBitmap(final String text, final float width, final float height, final int gravity, final float textSize, final Typeface font, final int color) {

		AppCompatTextView tv = new AppCompatTextView((AppCompatActivity) target);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.setTypeface(font);
		tv.setTextColor(color);
		tv.setGravity(gravity);
		tv.setText(text);

		// Manually layout the view, as we need it laid out with width and height.
		final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) width,   View.MeasureSpec.EXACTLY);
		final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) height, View.MeasureSpec.UNSPECIFIED);
		tv.measure(widthMeasureSpec, heightMeasureSpec);
		// Drawing needs a laid-out view, so the view is laid out at its measured size at the
		// origin.
		tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());

		final int measuredWidth  = tv.getMeasuredWidth();
		final int measuredHeight = tv.getMeasuredHeight();

        Bitmap output = null;
        try {
			output = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
			tv.draw(new Canvas(output));
        } catch (Exception | OutOfMemoryError e) {
            //Ignore render errors
        }

		return output;
	}

	@Override
	@NonNull
	public WindowInsetsCompat onApplyWindowInsets(
      @NonNull final View v,
      @NonNull final WindowInsetsCompat insets
    ) {
		// The default branch keeps the insets only when the app bar fits system windows, and
		// updates the bar and requests layout only when the stored value changes. Every path
		// returns the insets unconsumed.
		switch (type) {
			default: {
			  AppBarLayout appBarLayout = (AppBarLayout) target;

			  WindowInsetsCompat newInsets =
				  ViewCompat.getFitsSystemWindows(appBarLayout) ? insets : null;

			  if (!ObjectsCompat.equals(appBarLayout.p, newInsets)) {
				appBarLayout.p = newInsets;
				appBarLayout.setWillNotDraw(!(appBarLayout.D != null && appBarLayout.getTopInset() > 0));
				appBarLayout.requestLayout();
			  }
			} break;

			case 1: {
			  // The top inset is not copied; only bottom, left and right are stored before
			  // applyInsets runs.
			  InsetsHolder insetsLocalHolder = (InsetsHolder) target;
			  insetsLocalHolder.bottomInset = insets.getSystemWindowInsetBottom();
			  insetsLocalHolder.leftInset = insets.getSystemWindowInsetLeft();
			  insetsLocalHolder.rightInset = insets.getSystemWindowInsetRight();
			  insetsLocalHolder.applyInsets();

        	  return insets;
			}
	    }

        return insets;
    }

	@Override
	public String toString() {
		switch (type) {
			case 8: {
				// target must be a String for this type.
				return "<" + ((String) target) + ">";
			}

			default: {
		      return super.toString();
		    }
		}
	}

}
