/*
 * Builds a cached tile with a square icon in the top three quarters of the bounds and up to two
 * centred text rows, a title and a subtitle, in the bottom quarter. The constructor loads the
 * icon, splits the text and shrinks the font until each row fits. It stores every position twice,
 * as a live value and a base. onInit shifts icon and text by half the padding, onRecycle restores
 * the bases, and onDrawCache paints the live positions.
 */
package drawable;

import game.touch.GameContext;
import app.scene.Sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class IconTextDrawable extends Sprite {
	public Bitmap icon;
	public final float left,
				iconLeft,
				iconTop,
				padding;

	public final Paint titlePaint;
	public String title = "", subtitle = "";
	public float iconX, iconY, textTop;
	public float[] titleBase;
	public float[] titlePosition;
	public Paint subtitlePaint;
	public float[] subtitleBase;
	public float[] subtitlePosition;

	public IconTextDrawable(float x, float y, float width, float height, int sortKey, int iconID, String text, int color) {
		super(x, y, width, height);

		setSortKey(sortKey);
		left = x;

		final GameContext instance = GameContext.getInstance();
		// Worked example for width 100 and height 80: dimCommon is 60 and the icon is a 48 square
		// at (26, 6). Padding is 2, each text row is 96 wide and 9 tall, and the starting font
		// size is 8.55.
		final float dimCommon    = Math.min(width, height * 3f / 4f);
		final float iconWidth    = dimCommon * 0.8f;

		icon    	= instance.bitmapCache.loadResourceBitmap(iconWidth, iconWidth, iconID);
		iconX       = iconLeft  = (width -  iconWidth) * 0.5f;
		iconY       = iconTop   = (height * 3f / 4f -  iconWidth) * 0.5f;

		padding             = width * 0.02f;
		final float wText   = width - 2f * padding, hText = (height - height * 3f / 4f - padding) * 0.5f;
		// text must not be null; runs of spaces yield empty words, and a leading space leaves the
		// title empty, so no title row is laid out.
		String[] words      = text.split(" ");

		// The first word is the title, the remaining words form the subtitle
		title = subtitle = "";
		if(words.length > 0) {
			title = words[0];
			for(int i = 1; i < words.length; i++) {
				subtitle += words[i];
				if(i+1 < words.length) subtitle += " ";
			}
		}

		float textSize = Math.min(wText, hText) * 0.95f;

		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setStyle(Paint.Style.FILL);
		titlePaint.setDither(true);
		titlePaint.setTextAlign(Paint.Align.LEFT);
		titlePaint.setColor(color);

		titlePaint.setTypeface(GameContext.defaultTypeface);
		titlePaint.setTextSize(textSize);

		Rect bounds = new Rect();

		if(!title.isEmpty())
			try {
				this.textTop = height * 3f / 4f;
				// Lowers the size one unit at a time until the title's measured bounds fit both
				// the row width and the row height.
				while(true) {
					boolean isSuitable = true;
					titlePaint.getTextBounds(title, 0, title.length(), bounds);
					if(bounds.width() > wText || bounds.height() > hText) isSuitable = false;

					if(!isSuitable) {
						textSize = textSize - 1f;
						titlePaint.setTextSize(textSize);
					} else {
						break;
					}
				}

				float wString = titlePaint.measureText(title);
				// Centres the glyph bounds horizontally, and vertically within the row whose top
				// is textTop; subtracting bounds.bottom turns the box into a baseline.
				this.titlePosition = new float[] {(width - wString) * 0.5f, (hText + bounds.height()) * 0.5f - bounds.bottom + textTop};
				this.titleBase = titlePosition.clone();
			} catch(Exception ignored) {};

		if(!subtitle.isEmpty())
			try {
				// The subtitle row sits half a padding below the title row. It starts from the
				// size the title ended with, so it is never larger than the title.
				this.textTop += hText + padding * 0.5f;
				this.subtitlePaint = new Paint(titlePaint);
				while(true) {
					boolean isSuitable = true;
					subtitlePaint.getTextBounds(subtitle, 0, subtitle.length(), bounds);
					if(bounds.width() > wText || bounds.height() > hText) isSuitable = false;

					if(!isSuitable) {
						textSize = textSize - 1;
						subtitlePaint.setTextSize(textSize);
					} else {
						break;
					}
				}

				float wString = subtitlePaint.measureText(subtitle);
				this.subtitlePosition = new float[] {(width - wString) * 0.5f, (hText + bounds.height()) * 0.5f - bounds.bottom + textTop};
				this.subtitleBase = subtitlePosition.clone();
			} catch(Exception ignored) {};

		render();
	}

	/**
	 * Undoes every onInit shift at once, since onInit adds to the live positions and repeated
	 * calls accumulate.
	 */
	@Override public final void onRecycle() {
		iconX = iconLeft;
		iconY = iconTop;
		if(titlePosition != null) {
			titlePosition[0] = titleBase[0];
			titlePosition[1] = titleBase[1];
		}

		if(subtitlePosition != null) {
			subtitlePosition[0] = subtitleBase[0];
			subtitlePosition[1] = subtitleBase[1];
		}

		render();
	}

	@Override public final void release() {
		super.release();
		synchronized(this) {
			if(icon != null) {
				synchronized(icon) {
					if(!icon.isRecycled())
						try { icon.recycle(); } catch(Exception ignored) {}
				}

				icon = null;
			}
		}
	}

	@Override public final void onDrawCache(Canvas c) {
		// Once the icon is missing or recycled nothing is painted, text included.
		if(icon != null && !icon.isRecycled())
			synchronized(icon) {
				c.drawColor(Color.TRANSPARENT);
				c.drawBitmap(icon, iconX, iconY, null);

				if(!title.isEmpty() && titlePosition != null)
					c.drawText(title, titlePosition[0], titlePosition[1], titlePaint);

				if(!subtitle.isEmpty() && subtitlePosition != null)
					c.drawText(subtitle, subtitlePosition[0], subtitlePosition[1], subtitlePaint);
			}
	}

	@Override public final void onInit() {
		iconX += padding / 2f;
		iconY += padding / 2f;
		if(titlePosition != null) {
			titlePosition[0] = padding / 2f + titlePosition[0];
			titlePosition[1] = padding / 2f + titlePosition[1];
		}

		if(subtitlePosition != null) {
			subtitlePosition[0] = padding / 2f + subtitlePosition[0];
			subtitlePosition[1] = padding / 2f + subtitlePosition[1];
		}

		render();
	}
}
