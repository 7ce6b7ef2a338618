/*
 * Draws a single string inside the sprite's bounds, shrinking the font until it fits and placing
 * the text by a gravity code. setText stores the string and calls layoutText, which computes
 * textPosition relative to the sprite. onDraw adds the sprite's position, while onDrawCache draws
 * in local coordinates. The two static helpers read app string resources with a fallback.
 */
package drawable;

import app.scene.Sprite;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicReference;

public final class TextDrawable extends Sprite {
	private final static String textDefault = "";

	public final AtomicReference text;
	public final Paint textPaint;
	public float[] textPosition;
	public int viewWidth, viewHeight;
	public float textSize;
	public Paint backgroundPaint = null;
	public final int gravity;

	public final int textAlpha, textColor;

	public TextDrawable(float x, float y, float width, float height, Paint paint, final int gravity) {
		super(x, y, width, height);
		this.setVisible(false);
		this.text = new AtomicReference<>(textDefault);
		backgroundPaint = null;

		this.gravity = gravity;

		// The background paint is a transparent fill, so by default no visible background is
		// painted.
		if((backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG)) != null) {
			backgroundPaint.setColor(Color.TRANSPARENT);
			backgroundPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setDither(true);
		}

		// A null paint is replaced by a black sans-serif paint of size 0. A caller's paint is used
		// as is and is changed by the lines below, so the caller and this drawable share it.
		if((textPaint = (paint == null ? new Paint() : paint)) != paint) {
			textPaint.setColor(Color.BLACK);
			textPaint.setTypeface(Typeface.SANS_SERIF);
			textPaint.setTextSize(0.0f);
			textPaint.setStyle(Paint.Style.FILL);
		}

		// Alpha and color are captured once, so setEnabledAlpha and setHighlighted can go back to
		// them.
		this.textAlpha = this.textPaint.getAlpha();

		this.textPaint.setAntiAlias(true);
		this.textPaint.setDither(true);
		this.textPaint.setTextAlign(Paint.Align.LEFT);
		if((this.viewWidth = (int) (this.getWidth2() - 0.0F)) <= 1.0f) {
			this.viewWidth = (int) (this.getWidth2());
		}
		if((this.viewHeight = (int) (this.getHeight2() - 0.0f)) <= 1.0f) {
			this.viewHeight = (int) (this.getHeight2());
		}
		float ts;
		// A size that is zero, negative or larger than either view dimension falls back to the
		// smaller dimension; for example, a 200x40 view gives 40.
		if((ts = this.textPaint.getTextSize()) <= 0.0f || ts > this.viewWidth || ts > this.viewHeight) {
			this.textSize = Math.min(this.viewWidth, this.viewHeight);
		} else {
			this.textSize = ts;
		}
		textPaint.setTextSize(this.textSize);

		this.textColor = this.textPaint.getColor();
	}

	public static synchronized String getString(final int id, final AppCompatActivity activity) {
		return TextDrawable.getStringOrDefault(id, " ", activity);
	}

	/**
	 * Returns the resource string when it exists and is non-empty, and otherwise the given
	 * default, with a null default turned into "".
	 */
	public static synchronized String getStringOrDefault(final int id, String string, final AppCompatActivity activity) {
		if (string == null) {
			string = "";
		}
		try {
			final String string2 = activity.getString(id);
			if (!string2.isEmpty()) {
				string = string2;
			}
		}
		catch (Resources.NotFoundException ex) {}
		return string;
	}

	public final void layoutText() {
		final Paint paint = this.textPaint;
		String string = (String) this.text.get();
		// Reset first, so empty text or a failure later in the layout leaves the position at the
		// origin.
		this.textPosition = new float[] { 0.0f, 0.0f };
		if (string == null) {
			string = "";
		}
		if (string.isEmpty()) {
			return;
		}
		try {
			Rect bounds = new Rect();
			boolean isSuitable;

			// textSize is a field, so shrinking persists: a later, shorter string keeps the
			// reduced size rather than growing back.
			while (true) {
				paint.getTextBounds(string, 0, string.length(), bounds);
				isSuitable = true;
				if (bounds.width() > this.viewWidth || bounds.height() > this.viewHeight) {
					isSuitable = false;
				}
				if (!isSuitable) {
					final float textSize = this.textSize - 1.0f;
					this.textSize = textSize;
					paint.setTextSize(textSize);
				}
				if (isSuitable) {
					break;
				}
			}
 			// Centres the text bounds vertically: a view height of 40, bounds height 20 and bounds
 			// bottom 4 give a baseline of 26.
 			float baseline = (this.getHeight2() + bounds.height()) * 0.5f - bounds.bottom;

			final float width = this.getWidth2();
			float left = 0;
			final float widthOfString = paint.measureText(string);
			// 0: left, 2: right, 3: centered at the bottom, anything else: centered
			switch (this.gravity) {
				case 0: {
					left = 0.0F;
					break;
				}
				case 2: {
					left = width - widthOfString - 0.0F;
					break;
				}
				case 3: {
					left = (width - widthOfString) * 0.5f;
					// Bottom gravity puts the lowest part of the glyphs on the bottom edge.
					baseline = this.getHeight2() - bounds.bottom - 0.0f;
					break;
				}
				default: {
					left = (width - widthOfString) * 0.5f;
					break;
				}
			}

			this.textPosition = new float[]{ left, baseline };
		}
		catch (Exception ex) {}
	}

	public final void setEnabledAlpha(final boolean b) {
		if (this.textPaint != null) {
			synchronized (this.textPaint) {
				// Disabled text uses half the captured alpha, so 255 becomes 127.
				this.textPaint.setAlpha(b ? this.textAlpha : (this.textAlpha / 2));
			}
		}
	}

  	public final void setHighlighted(final boolean b) {
		if (this.textPaint != null) {
			synchronized (this.textPaint) {
				// setColor also sets alpha, so highlighting replaces any halved alpha with opaque
				// light gray. Unhighlighting restores the captured color together with its alpha.
				this.textPaint.setColor(b ? Color.LTGRAY : this.textColor);
			}
		}
	}

	public final synchronized void setText(String string) {
		if (string == null) {
			string = "";
		}
		this.text.set(string);
		this.layoutText();
	}

	@Override public final void onDrawCache(final Canvas canvas) {
		if (canvas == null) {
			return;
		}
		if (this.backgroundPaint != null) {
			canvas.drawPaint(this.backgroundPaint);
		}
		else {
			canvas.drawColor(Color.TRANSPARENT);
		}
		if (this.text == null || this.textPosition == null || this.text.get() == null) {
			return;
		}
		canvas.drawText((String) this.text.get(), this.textPosition[0], this.textPosition[1], this.textPaint);
	}

	@Override public final void onDraw(final Canvas canvas) {
		if (canvas == null) {
			return;
		}
		if (this.backgroundPaint != null) {
			canvas.drawRect(this.getX(), this.getY(), this.getX() + this.getWidth2(), this.getY() + this.getHeight2(), this.backgroundPaint);
		}
		if (this.text == null || this.textPosition == null || this.text.get() == null) {
			return;
		}
		// Unlike onDrawCache, this offsets the text by the sprite position and fills only the
		// sprite's rectangle with the background.
		canvas.drawText((String) this.text.get(), this.getX() + this.textPosition[0], this.getY() + this.textPosition[1], this.textPaint);
	}
}
