package games;

import app.board.GameBoard;

import app.scene.Sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import game.touch.GameContext;

import java.util.concurrent.atomic.AtomicBoolean;

import media.effects.BoardBitmapCache;

import rc4812.android.mastermind.R;

import drawable.TextDrawable;

/**
 * Games panel over the settings: a frame with a title. It slides in from the left edge and back
 * out; offset is the horizontal offset added to every part when drawn.
 */
public final class GamesPanel extends Sprite {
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
	public final TextDrawable title;
	public final float titleX;

	/**
	 * @param bounds left, top, right, bottom of the settings panel
	 */
	public GamesPanel(final float[] bounds, final GameBoard board) {
		// Bounds are edges, not sizes: width is right minus left, height is bottom minus top.
		super(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
		this.board = board;
		setSortKey(110);
		setSortIndex(110);
		game = GameContext.getInstance();
		cache = game.bitmapCache;
		opening = new AtomicBoolean(false);
		closing = new AtomicBoolean(false);
		speed = 19f * game.scale;

		final float spare = board.getPlantilla().unit * 2f;
		// The frame is 80% of the panel width. spare, two layout units, is the inset kept inside
		// it.
		frame = cache.createFrameBitmap(getWidth2() * .8f, getHeight2(), spare);
		frameBitmap = frame.bitmap;
		if (frameBitmap == null) {
			framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			framePaint.setStyle(Paint.Style.FILL);
			framePaint.setDither(true);
			// The theme is applied before its scheme is read, here and again for the title colour.
			game.applyTheme();
			framePaint.setColor(game.theme.currentScheme.get().base);
		}
		// Starts one full frame width off screen to the left.
		offset = 0 - frame.width;

		// The title takes the top sixth of the space inside the frame, centred.
		final float contentLeft = frame.vertices[0] + spare;
		final float contentTop = frame.vertices[1] + spare;
		// For example, vertices 0,0,400,600 with spare 20 give content at 20,20 sized 360 by 560,
		// so the title band is about 93 high.
		final float contentWidth = frame.vertices[2] - spare - contentLeft;
		final float contentHeight = frame.vertices[3] - spare - contentTop;
		final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setStyle(Paint.Style.FILL);
		titlePaint.setDither(true);
		// Size 0 lets the title take the height of its band, then shrink to fit the width.
		titlePaint.setTextSize(0);
		titlePaint.setTypeface(game.loadTypeface("shadow.otf", true));
		game.applyTheme();
		titlePaint.setColor(game.theme.currentScheme.get().glow);
		titleX = contentLeft;
		title = new TextDrawable(contentLeft, contentTop, contentWidth, contentHeight / 6f, titlePaint, 1);
		// The title copies the panel's key and index so it draws in the same layer as the frame.
		title.setSortKey(getSortKey());
		title.setSortIndex(getSortIndex());
		title.setText(TextDrawable.getStringOrDefault(R.string.games, "Games", game.activity));

		render();
		this.board.addListener(this);
	}

	public final void show() {
		synchronized (this) {
			// Ignored while a slide runs or while the panel is already shown.
			if (closing.get() || opening.get())
				return;
			velocity = speed;
			opening.set(true);
			progress = 0;
			// Hidden during the slide, so it takes no touches until it is fully in.
			setVisible(false);
		}
	}

	/**
	 * Returns false when a slide out is already under way; otherwise it forces closing and starts
	 * one, even halfway through a slide in.
	 */
	public final synchronized boolean slideOut() {
		if (opening.get() && closing.get())
			return false;
		closing.set(true);
		// A negative velocity moves the frame to the left.
		velocity = speed * -1;
		opening.set(true);
		progress = 0;
		setVisible(false);
		return true;
	}

	@Override
	public final void tick(long elapsed) {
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
					if (offset + velocity >= 0) {
						offset = 0;
						opening.set(false);
						closing.set(true);
						setVisible(true);
					} else
						offset += velocity;
				} else {
					// Done once the right edge has left the screen.
					if (offset + frame.width + velocity <= 0) {
						opening.set(false);
						closing.set(false);
						gone = true;
					} else
						offset += velocity;
				}
				// Nothing is drawn once gone, because the panel is about to be removed.
				if (!gone)
					render();
			}
		}
		// The board removes the panel outside its lock, since the board takes its own lock first.
		if (gone)
			board.removeGames();
	}

	@Override
	public final void release() {
		synchronized (this) {
			super.release();
			board.removeListener(this);
			if (title != null) {
				title.release();
			}
			if (frameBitmap != null) {
				cache.recycleBitmap(frameBitmap);
				// Nulled so that a second release does not recycle the bitmap again.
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
		if (title != null) {
			// The title keeps its base x; the slide offset is added on every draw.
			title.setX(offset + titleX);
			title.draw(canvas);
		}
	}
}
