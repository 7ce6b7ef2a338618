/*
 * Builds a sliding "rate the game" panel and moves it horizontally across the board. The
 * constructor sizes a frame from the sprite bounds and insets a content area by twice the board
 * template's unit. It then stacks the parts downward by advancing contentTop: a star icon row and
 * a centered panel shape at the top, then a message, a strip of five stars and a titled logo, each
 * one third of the remaining height. slideIn, slideOut and toggleVisibility only set a signed
 * speed and the moving and exiting flags; tick applies the speed to mHideX step by step and
 * re-renders. onDrawCache draws every part shifted by mHideX, and the board's removeStars is
 * called when a slide-out finishes.
 */
package app.render;

import app.shape.BitmapRotator;

import app.board.GameBoard;

import app.scene.Sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;

import game.touch.GameContext;

import java.util.concurrent.atomic.AtomicBoolean;

import media.effects.BoardBitmapCache;

import rc4812.android.mastermind.R;

import drawable.BitmapSwitcherDrawable;
import drawable.IconTextDrawable;
import drawable.TextDrawable;

public final class RatePromptDrawable extends Sprite {
	public final IconTextDrawable titleView;

	public android.graphics.Paint mPaint;

	public float contentTop;

	/**
	 * moving is true while a slide runs; exiting is false while hidden or sliding in and true once
	 * shown or sliding out, so the pair selects which move tick performs and which of slideIn and
	 * slideOut may start.
	 */
	public final AtomicBoolean moving;
	public final AtomicBoolean exiting;
	public final GameBoard listener;
	public float mSpeed;
	public final float baseSpeed;
	/**
	 * Horizontal offset added to each part when drawing: minus the frame width keeps the whole
	 * panel left of x = 0, and 0 is the fully shown position.
	 */
	public float mHideX;
	/**
	 * Accumulates elapsed time in tick; a move step happens only after it passes 9, and then it
	 * resets, so at most one step runs per call.
	 */
	public float frameTimer;
	public final media.effects.Sprite mBackground;
	public Bitmap backgroundBitmap;
	public Bitmap quadAcross;

	public float contentLeft;

	public final BoardBitmapCache mC;

	public final BitmapSwitcherDrawable topStarRow;
	public Bitmap messageBitmap;
	public float[] messagePos;
	public media.effects.Sprite mStarPanel;
	public final float[] mStarPanelPos;
	public final BitmapSwitcherDrawable bottomStarRow;
	public final float starSize;

	public final GameContext game;

	{
		game = GameContext.getInstance();
	}

	public RatePromptDrawable(final float[] coords, final GameBoard board) {
		super(coords[0], coords[1], coords[2] - coords[0],
				coords[3] - coords[1]);
		this.listener = board;
		setSortKey(102);
		setSortIndex(102);
		mC = game.bitmapCache;
		exiting = new AtomicBoolean(false);
		moving = new AtomicBoolean(false);
		// Distance mHideX moves per step, scaled with the display; used positive to enter and
		// negated to leave.
		baseSpeed = 19f * game.scale;

		float middleWidth2 = getWidth2() * .8f;
		// Inset between the frame edge and the content area on each side; half of it also
		// separates the top star row from the message.
		final float spare = this.listener.getPlantilla().unit*2f;
		mBackground = mC.createFrameBitmap(middleWidth2, getHeight2(), spare);
		backgroundBitmap = mBackground.bitmap;

		// Strip 5% of the frame width and the frame's full height, turned 180 degrees and drawn
		// just past the frame's right edge.
		Bitmap t = mC.loadResourceBitmap(middleWidth2 * .05f, getHeight2(),
				R.drawable.quads);
		quadAcross = BitmapRotator.rotateBitmap(t, 180);
		// With no frame bitmap, onDrawCache fills a rectangle of the frame's size instead, so only
		// then is mPaint created, in the theme's base color.
		if (backgroundBitmap == null) {
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setDither(true);
			game.applyTheme();
			mPaint.setColor(game.theme.currentScheme.get().base);
		}
		mHideX = 0 - mBackground.width;
		BitmapRotator r = game.rotator;

		// Content is the frame's vertices inset by spare; vertices 0, 0, 400, 600 with spare 20
		// give 20..380 by 20..580, so mWidth 360 and mHeight 560.
		contentLeft = mBackground.vertices[0] + (spare);
		contentTop = mBackground.vertices[1] + (spare);
		float contentRight = mBackground.vertices[2] - (spare);
		float contentBottom = mBackground.vertices[3] - (spare);
		float mWidth = contentRight - contentLeft;
		float mHeight = contentBottom - contentTop;
		starSize = getWidth2()*0.08f;

		topStarRow = new BitmapSwitcherDrawable(
				contentLeft, contentTop, starSize, starSize, mC.createPairIcons(
						R.drawable.full_star, R.drawable.empty_star, starSize));
		topStarRow.setSortKey(96);
		float amount = mWidth / 2;
		float mStarPanelHeight = mHeight / 6f;
		float testHeight;
		// shrink the panel until it fits into half of the content width
		do {
			// The do-while runs at least once, starting from a sixth of the content height and
			// lowering the trial height one unit per pass.
			testHeight = mC.scaleBy(mC.panelShape.refWidth,
					mC.panelShape.refHeight, mStarPanelHeight);
			mStarPanelHeight--;
		} while (testHeight > amount);
		// The loop has already stepped past the height that testHeight was computed for.
		mStarPanel = mC.createShape(mC.panelShape, testHeight,
				mStarPanelHeight + 1);
		// Centers the panel across the content width at the content top; with mWidth 360 and a
		// panel 160 wide its left is contentLeft + 100.
		mStarPanelPos = new float[] {
				contentLeft + (mWidth - (mStarPanel.width)) / 2, contentTop };

		contentTop = spare / 2 + starSize + contentTop;
		// The height left below the top star row is split into three equal bands for the message,
		// the five-star strip and the title; mHeight 560 and starSize 32 give bands 176 high.
		float mMessageHeight = (mHeight - starSize) / 3f;
		String text = TextDrawable.getStringOrDefault(R.string.rate_content,
				"Did you like the game?\nRate it with 5 stars, thanks.",
				game.activity);
		float textSize = game.scale * 15;

		Bitmap middle = null;
		// If loading the typeface or rendering throws, messageBitmap stays null, messagePos is
		// never set and onDrawCache skips the message.
		try {
			Typeface tf = game.loadTypeface("shadow.otf", true);
			game.applyTheme();
			middle = r.renderTextToBitmap(
					text, mWidth, mMessageHeight, Gravity.CENTER,

					textSize,

					tf, game.theme.currentScheme.get().glow);
			messageBitmap = middle;
		} catch (Exception e) {
			messageBitmap = null;
		} finally {
			// fit the message into its area and center it horizontally
			if (messageBitmap != null) {
				// Scaled only when it overflows the band in either direction; a smaller bitmap
				// keeps its rendered size.
				if (middle.getHeight() > mMessageHeight|| messageBitmap.getWidth() > mWidth)

					messageBitmap = r.scaleBitmap(
							messageBitmap,
							mWidth,
							mMessageHeight);

				// x centers the bitmap in the content width; y aligns its bottom with the band's
				// bottom, so a 100-high bitmap in a 176 band sits 76 below the band top.
				messagePos = new float[] {
						contentLeft + ((mWidth - (messageBitmap.getWidth())) / 2),

						mMessageHeight - messageBitmap.getHeight() + contentTop };
			}
		}
		contentTop = contentTop + mMessageHeight;

		float starPanelWidth = mWidth * 0.95f;
		Bitmap icon;

		// lay the five stars out in a row when there is room, else in a column
		boolean inRow = starPanelWidth > mMessageHeight;
		if (inRow) {
			// Each star is a square small enough that five fit along the strip: width 360 gives
			// 342, and with a 176 band the side is min(176, 68.4) = 68.4, so the strip is 342 by
			// 68.
			mStarPanelHeight = Math.min(mMessageHeight, starPanelWidth / 5f);
			icon = mC.createBitmap((int) starPanelWidth, (int) mStarPanelHeight);
		} else {
			mStarPanelHeight = Math.min(starPanelWidth, mMessageHeight / 5f);
			icon = mC.createBitmap((int) mStarPanelHeight, (int) mMessageHeight);
		}
		Canvas canvas = new Canvas(icon);
		float x = 0;
		float y = 0;
		Bitmap star = mC.loadResourceBitmap(mStarPanelHeight,
				mStarPanelHeight, R.drawable.star_art);
		
		// Draws the same star five times, stepping by its side along x for a row or along y for a
		// column.
		for (int i = 0; i < 5; i++) {
			canvas.drawBitmap(star, x+0, y+0, null);
			if (inRow)
				x += mStarPanelHeight;
			else
				y += mStarPanelHeight;

		}
		mC.recycleBitmap(star);
		bottomStarRow = new BitmapSwitcherDrawable(
				contentLeft, contentTop, mWidth, mMessageHeight,
				new Bitmap[] { icon, null, null });
		bottomStarRow.setSortKey(118);

		// title
		float left = contentLeft = contentLeft + ((mWidth - (mMessageHeight)) / 2);
		float top = contentTop = contentTop + mMessageHeight;

		text = TextDrawable.getStringOrDefault(R.string.mastermind, "Mastermind", game.activity);

		game.applyTheme();
		titleView = new IconTextDrawable(left, top,
				mMessageHeight,
				mMessageHeight, 118, R.drawable.code_logo, text,
				game.theme.currentScheme.get().glow);

		// render() must follow the setup of every part, because onDrawCache reads all of them.
		render();
		this.listener.addListener(this);
	}

	/**
	 * Starts only from the shown, idle state (exiting set, not moving); the negated speed makes
	 * tick move the panel left, and it is hidden while it moves.
	 */
	public final void slideOut() {

		synchronized (this) {
			if (!exiting.get() || moving.get())
				return;

			if (game.soundManager != null)
				game.playSound(3);
			mSpeed = baseSpeed * -1;

			moving.set(true);
			frameTimer = 0;
			setVisible(false);
		}

	}

	/**
	 * Returns false only while a slide-out runs; otherwise it drops any slide-in in progress and
	 * sets exiting so slideOut's guard passes, sliding out from the current mHideX.
	 */
	public final synchronized boolean toggleVisibility() {

		if (moving.get() && exiting.get())
			return false;

		moving.set(false);
		exiting.set(true);
		slideOut();
		return true;
	}

	/**
	 * Starts only from the hidden, idle state with both flags clear; the positive speed moves the
	 * panel right until tick snaps it to 0.
	 */
	public final void slideIn() {
		synchronized (this) {
			if (exiting.get() || moving.get())
				return;
			mSpeed = baseSpeed;
			moving.set(true);
			frameTimer = 0;

			setVisible(false);
		}
	}

	@Override
	public final void tick(long elapsed) {
		synchronized (this) {
			if (!moving.get())
				return;
			if ((frameTimer += elapsed) > 9f) {
				frameTimer = 0;
				if(!exiting.get()) {
					// Entering ends when the next step would reach 0: mHideX snaps to exactly 0,
					// the panel turns visible and exiting is set. With mHideX -20 and speed 28.5
					// the step would give 8.5, so it snaps to 0.
					if (mHideX + mSpeed >= 0) {
						mHideX = 0;
						moving.set(false);
						exiting.set(true);
						setVisible(true);
					} else
						mHideX += mSpeed;
				} else {
					// Done once the right edge has left the screen; mHideX goes back to the hidden
					// start and the board is told the prompt has closed.
					if (mHideX+mBackground.width + mSpeed <= 0) { 
						moving.set(false);
						exiting.set(false);
						mHideX = 0 - mBackground.width;
						listener.removeStars();
					} else
						mHideX += mSpeed;
				}
				render();
			}

		}
	}
	/**
	 * Releases the child drawables and hands each owned bitmap back to the cache, nulling the
	 * fields so onDrawCache's null checks skip them afterwards.
	 */
	@Override
	public final void release() {
		synchronized (this) {
			super.release();
			if (topStarRow != null) {
				topStarRow.release();
			}
			if (messageBitmap != null) {
				mC.recycleBitmap(messageBitmap);
				messageBitmap = null;
			}
			if (bottomStarRow != null) {
				bottomStarRow.release();
			}
			if (titleView != null) {
				titleView.release();
			}
			if (backgroundBitmap != null) {
				mC.recycleBitmap(backgroundBitmap);
				backgroundBitmap = null;
			}
			if (quadAcross != null) {
				mC.recycleBitmap(quadAcross);
				quadAcross = null;
			}
			if (mStarPanel != null) {
				// Locks the panel shape as onDrawCache does while drawing it, so its bitmap is not
				// recycled mid-draw.
				synchronized (mStarPanel) {
					if (mStarPanel.bitmap != null)
						mC.recycleBitmap(mStarPanel.bitmap);
				}
				mStarPanel = null;

			}

		}
	}

	@Override
	public final void onDrawCache(Canvas canvas) {
		// Nothing is drawn without a canvas or once the activity is finishing.
		if (canvas == null
				|| game.activity.isFinishing())
			return;


		if ( backgroundBitmap!=null && !backgroundBitmap.isRecycled())
			
			canvas.drawBitmap(backgroundBitmap, mHideX, 0, null);
		else
			canvas.drawRect(mHideX, 0, mHideX + mBackground.width,
					mBackground.height, mPaint);

		if (quadAcross!=null && !quadAcross.isRecycled())
			canvas.drawBitmap(quadAcross, mHideX + mBackground.width, 0,
					null);

		if (topStarRow != null) {
			topStarRow.setX(mHideX + topStarRow.x);
			topStarRow.draw(canvas);
		}
		if (mStarPanel != null
				&& !mStarPanel.bitmap.isRecycled() && mStarPanelPos != null) {
			
			synchronized (mStarPanel) {
				
				canvas.drawBitmap(mStarPanel.bitmap, mHideX + mStarPanelPos[0],
						 mStarPanelPos[1],
						null);
			}
		}
		if (messageBitmap != null&& !messageBitmap.isRecycled()&& messagePos!=null) {

			synchronized (messageBitmap) {
				canvas.drawBitmap(messageBitmap, mHideX + messagePos[0], messagePos[1], null);
			}


		}

		if (bottomStarRow != null) {
			
			bottomStarRow.setX(mHideX + bottomStarRow.x);
			bottomStarRow.draw(canvas);

		}

		if (titleView != null) {
			titleView.setX(mHideX + titleView.left);

			titleView.draw(canvas);

		}

	}

}
