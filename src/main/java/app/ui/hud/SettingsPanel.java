package app.ui.hud;

import app.board.GameBoard;

import app.scene.Sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import game.touch.GameContext;

import java.util.concurrent.atomic.AtomicBoolean;

import media.effects.ColorScheme;

/**
 * The settings panel that lies under the template: a background in the theme colour holding the
 * ModePanel with the option buttons. It slides in from the left edge, children included, and is
 * removed by the board when the settings close.
 */
public final class SettingsPanel extends Sprite {
	public final GameContext game;
	public final GameBoard board;
	public final ModePanel content;

	/**
	 * Bounds given at construction, left, top, right, bottom; the sprite's own position differs
	 * while it slides.
	 */
	public final float[] bounds;

	/**
	 * opening is true during the slide; closing is true once fully shown.
	 */
	public final AtomicBoolean opening;
	public final AtomicBoolean closing;
	public float velocity;
	public final float speed;
	public float progress;

	/**
	 * Recoloured by GameBoard.refreshColors when the theme changes.
	 */
	public final Paint backgroundPaint;
	public final Paint accentPaint;
	public final Paint secondaryPaint;
	public final Paint accentTextPaint;
	public final Paint secondaryTextPaint;

	public SettingsPanel(final float[] bounds, final GameBoard board) {
		// bounds is left, top, right, bottom, so the width is right - left.
		super(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
		this.board = board;
		// The array is copied, so later changes to the caller's array do not move the panel.
		// getBounds also hands out a copy.
		this.bounds = new float[] { bounds[0], bounds[1], bounds[2], bounds[3] };
		// Touches on the background end the gesture, as on ModePanel's own background.
		setSortKey(61);
		setSortIndex(60);
		game = GameContext.getInstance();
		opening = new AtomicBoolean(false);
		closing = new AtomicBoolean(false);
		// Each step moves 19 px times the screen scale, so at scale 2 it moves 38 px.
		speed = 19f * game.scale;

		// The theme may still be null, and applyTheme creates it before currentScheme is read.
		game.applyTheme();
		final ColorScheme scheme = game.theme.currentScheme.get();
		backgroundPaint = newPaint(game.theme.getPrimaryColor());
		accentPaint = newPaint(scheme.accent);
		secondaryPaint = newPaint(scheme.bright);
		accentTextPaint = newPaint(scheme.accent);
		secondaryTextPaint = newPaint(scheme.bright);

		// The content takes 80% of the width, as the frame of the sibling rate prompt does; the
		// template's header strip covers the rest once the board has slid away.
		content = new ModePanel(getX(), getY(), getWidth2() * .8f, getHeight2(),
				board.getPlantilla().unit);
		addChild(content);
		// The hint labels and the Autocomplete button start out matching the live game.
		setSymbolType(game.mastermind.symbolType);
		content.setActive(game.mastermind.showPins.get());

		// Starts one full width off screen to the left; show() brings it in.
		setPosition(getX() - getWidth2(), getY());
		// The panel is hidden and one full width to the left from here on, until show and tick
		// bring it in.
		this.board.addListener(this);
	}

	private static Paint newPaint(final int color) {
		// Anti-aliased, dithered solid fill. All five paints are built this way.
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setDither(true);
		paint.setColor(color);
		return paint;
	}

	@Override
	public final float[] getBounds() {
		return new float[] { bounds[0], bounds[1], bounds[2], bounds[3] };
	}

	/**
	 * Labels the hint buttons for symbol type n: 0 colours, 1 numbers, 2 emoticons, 3 animals,
	 * 4 letters, 5 shapes.
	 */
	public final void setSymbolType(final int n) {
		switch (n) {
			case 0: content.setColorHints(); break;
			case 1: content.setNumberHints(); break;
			case 2: content.setEmoticonHints(); break;
			case 3: content.setAnimalHints(); break;
			case 4: content.setLetterHints(); break;
			case 5: content.setShapeHints(); break;
			default: break;
		}
	}

	public final void show() {
		synchronized (this) {
			// A call during the slide or once the panel is shown is ignored. Nothing in this class
			// clears closing, so an instance slides in once.
			if (closing.get() || opening.get())
				return;
			velocity = speed;
			opening.set(true);
			progress = 0;
			// The panel stays invisible while sliding, and tick shows it when it reaches
			// bounds[0].
			setVisible(false);
		}
	}

	@Override
	public final void tick(long elapsed) {
		synchronized (this) {
			if (!opening.get())
				return;
			// One step every time more than 9 has built up; the remainder is dropped.
			if ((progress += elapsed) > 9f) {
				// A long frame still moves only one step: elapsed 30 gives one step, not three.
				progress = 0;
				// Snaps to its place instead of going past, then marks the panel shown and lets
				// it take touches.
				if (getX() + velocity >= bounds[0]) {
					setPosition(bounds[0], bounds[1]);
					opening.set(false);
					closing.set(true);
					setVisible(true);
				} else
					translateX(velocity);
			}
		}
	}

	@Override
	public final void release() {
		synchronized (this) {
			super.release();
			if (content != null) {
				content.release();
			}
		}
	}

	@Override
	public final void onDraw(final Canvas canvas) {
		// Nothing is drawn once the activity is finishing.
		if (canvas == null || game.activity.isFinishing())
			return;
		// The background is drawn at the current position, so it slides with the panel and covers
		// the full width, not just the content's 80%.
		canvas.drawRect(getX(), getY(), getX() + getWidth2(), getY() + getHeight2(), backgroundPaint);
	}
}
