package ayuda;

import app.board.GameBoard;

import app.scene.Sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import game.touch.GameContext;

import java.util.concurrent.atomic.AtomicBoolean;

import media.effects.BoardBitmapCache;

/**
 * Help panel over the settings: the help text bitmap the board renders, drawn in a frame. It
 * slides in from the right edge and back out; offset is the horizontal offset added to every part
 * when drawn. The board starts the slide in (GameBoard.showHelpText).
 */
public final class AyudaPanel extends Sprite {
	public final GameContext game;
	public final GameBoard board;
	public final BoardBitmapCache cache;

	/**
	 * opening is true during a slide; closing is true once fully shown, so the next slide goes out.
	 */
	public final AtomicBoolean opening;
	public final AtomicBoolean closing;
	public float velocity;
	public final float speed;
	public float progress;
	public float offset;
	public final media.effects.Sprite frame;
	public Bitmap frameBitmap;
	public Paint framePaint;
	public Bitmap textBitmap;
	public float[] textPos;

	/**
	 * @param bounds left, top, right, bottom of the settings panel
	 * @param text   help text rendered at the width of bounds; may be null
	 */
	public AyudaPanel(final float[] bounds, final GameBoard board, final Bitmap text) {
		super(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
		this.board = board;
		setSortKey(100);
		setSortIndex(100);
		game = GameContext.getInstance();
		cache = game.bitmapCache;
		opening = new AtomicBoolean(false);
		closing = new AtomicBoolean(false);
		speed = 19f * game.scale;

		// spare is two layout units of margin kept inside the frame on every side.
		final float spare = board.getPlantilla().unit * 2f;
		frame = cache.createFrameBitmap(getWidth2() * .8f, getHeight2(), spare);
		frameBitmap = frame.bitmap;
		// framePaint is made only when there is no frame bitmap. The rect fallback in onDrawCache
		// uses it.
		if (frameBitmap == null) {
			framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			framePaint.setStyle(Paint.Style.FILL);
			framePaint.setDither(true);
			game.applyTheme();
			framePaint.setColor(game.theme.currentScheme.get().base);
		}
		// Starts one full width off to the right; a negative velocity brings it in.
		offset = getWidth2();

		// vertices are read as left, top, right, bottom. For vertices 0, 0, 400, 600 and spare 20,
		// the content is 360 x 560 at (20, 20).
		final float contentLeft = frame.vertices[0] + spare;
		final float contentTop = frame.vertices[1] + spare;
		final float contentWidth = frame.vertices[2] - spare - contentLeft;
		final float contentHeight = frame.vertices[3] - spare - contentTop;
		textBitmap = text;
		if (textBitmap != null) {
			// The text is shrunk, keeping its proportions, until it fits inside the frame.
			final float fit = Math.min(1f, Math.min(contentWidth / textBitmap.getWidth(),
					contentHeight / textBitmap.getHeight()));
			// For a 720 x 280 text bitmap in 360 x 560 of content, fit is 0.5 and the text becomes
			// 360 x 140. Smaller text is never enlarged.
			if (fit < 1f)
				textBitmap = game.rotator.scaleBitmap(textBitmap, textBitmap.getWidth() * fit,
						textBitmap.getHeight() * fit);
			// If scaling gives no bitmap, textPos stays null and no text is drawn.
			if (textBitmap != null)
				textPos = new float[] { contentLeft, contentTop };
		}

		// One render before the first tick, so the panel has content while still off to the right.
		render();
		this.board.addListener(this);
	}

	/**
	 * Returns false when a slide out is already under way; otherwise it forces closing and starts
	 * one, even halfway through a slide in.
	 */
	public final synchronized boolean slideOut() {
		// Both flags are true only during a slide out.
		if (opening.get() && closing.get())
			return false;
		// Setting closing turns the next tick into the slide-out branch. The slide starts from the
		// current offset, even partway through a slide in.
		closing.set(true);
		velocity = speed;
		opening.set(true);
		progress = 0;
		// The panel is invisible while sliding out, so it takes no touches.
		setVisible(false);
		return true;
	}

	@Override
	public final void tick(long elapsed) {
		// gone is decided under the lock but acted on after the lock is released.
		boolean gone = false;
		synchronized (this) {
			if (!opening.get())
				return;
			// One step every time more than 9 has built up; the remainder is dropped.
			if ((progress += elapsed) > 9f) {
				progress = 0;
				if (!closing.get()) {
					// Snaps to 0 instead of going past, then marks the panel shown and lets it
					// take touches.
					if (offset + velocity <= 0) {
						offset = 0;
						opening.set(false);
						closing.set(true);
						setVisible(true);
					} else
						offset += velocity;
				} else {
					// Done once it has left through the right edge.
					if (offset + velocity >= getWidth2()) {
						opening.set(false);
						// With both flags cleared, later ticks return at once.
						closing.set(false);
						gone = true;
					} else
						offset += velocity;
				}
				// No render after the last step, since the board is about to remove the panel.
				if (!gone)
					render();
			}
		}
		// The board removes the panel outside its lock, since the board takes its own lock first.
		if (gone)
			board.removeAyuda();
	}

	@Override
	public final void release() {
		synchronized (this) {
			super.release();
			board.removeListener(this);
			if (textBitmap != null) {
				// Each bitmap is recycled through the cache and its field nulled, so a second
				// release recycles nothing twice.
				cache.recycleBitmap(textBitmap);
				textBitmap = null;
			}
			if (frameBitmap != null) {
				cache.recycleBitmap(frameBitmap);
				frameBitmap = null;
			}
		}
	}

	@Override
	public final void onDrawCache(final Canvas canvas) {
		if (canvas == null || game.activity.isFinishing())
			return;
		// Falls back to a filled rect in the theme colour when no frame bitmap was made.
		if (frameBitmap != null && !frameBitmap.isRecycled())
			canvas.drawBitmap(frameBitmap, offset, 0, null);
		else
			canvas.drawRect(offset, 0, offset + frame.width, frame.height, framePaint);
		if (textBitmap != null && !textBitmap.isRecycled() && textPos != null) {
			synchronized (textBitmap) {
				canvas.drawBitmap(textBitmap, offset + textPos[0], textPos[1], null);
			}
		}
	}
}
