package app.render;

import graphics.BitmapRotator;

import app.board2.GameBoard;

import app.scene.Sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;

import game.touch.GameContext;

import java.util.concurrent.atomic.AtomicBoolean;

import media.effects.BoardBitmapCache;
import media.effects.ColorScheme;
import assets.FrameBitmap;

import rc4812.android.mastermind.R;

import drawable.BitmapSwitcherDrawable;
import drawable.IconTextDrawable;
import widgets.TextUtil;

/**
 * A rate prompt panel that slides in from the left edge and back out; mHideX is the horizontal
 * offset added to every part when drawn.
 */
public final class RatePromptDrawable extends Sprite {
	public final IconTextDrawable titleView;

	public android.graphics.Paint mPaint;

	public float contentTop;

	/**
	 * moving is true during a slide; exiting is true once fully shown, so the next slide goes out.
	 */
	public final AtomicBoolean moving;
	public final AtomicBoolean exiting;
	public final GameBoard listener;
	public float mSpeed;
	public final float baseSpeed;
	public float mHideX;
	public float frameTimer;
	public final FrameBitmap mBackground;
	public Bitmap backgroundBitmap;
	public Bitmap quadAcross;

	public float contentLeft;

	public final BoardBitmapCache mC;

	public final BitmapSwitcherDrawable topStarRow;
	public Bitmap messageBitmap;
	public float[] messagePos;
	public FrameBitmap mStarPanel;
	public final float[] mStarPanelPos;
	public final BitmapSwitcherDrawable bottomStarRow;
	public final float starSize;

	public final GameContext game;

	{
		game = GameContext.getInstance();
	}

	public RatePromptDrawable(final float[] coords, final GameBoard andengine) {
		super(coords[0], coords[1], coords[2] - coords[0],
				coords[3] - coords[1]);
		this.listener = andengine;
		setSortKey(102);
		setSortIndex(102);
		mC = game.bitmapCache;
		exiting = new AtomicBoolean(false);
		moving = new AtomicBoolean(false);
		baseSpeed = 19f * game.display.getScale();

		float middleWidth2 = getWidth2() * .8f;
		final float spare = game.settings.getPlantilla().w*2f;
		mBackground = mC.createFrameBitmap(middleWidth2, getHeight2(), spare);
		backgroundBitmap = mBackground.bitmap;

		Bitmap t = mC.loadResourceBitmap(middleWidth2 * .05f, getHeight2(),
				R.drawable.quads);
		quadAcross = BitmapRotator.rotate(t, 180);
		if (backgroundBitmap == null) {
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setDither(true);
			game.loadColors();
			mPaint.setColor(((ColorScheme) game.theme.scheme.get()).panelColor);
		}
		// Starts one full background width off screen to the left.
		mHideX = 0 - mBackground.width;
		BitmapRotator r = game.bitmapTools;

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
			testHeight = mC.scaleBy(mC.panelShape.progress,
					mC.panelShape.scale, mStarPanelHeight);
			mStarPanelHeight--;
		} while (testHeight > amount);
		mStarPanel = mC.createShape(mC.panelShape, testHeight,
				mStarPanelHeight);
		mStarPanelPos = new float[] {
				contentLeft + (mWidth - (mStarPanel.width)) / 2, contentTop };

		// Moves the cursor below the top star row, plus half the frame spare as a gap.
		contentTop = spare / 2 + starSize + contentTop;
		float mMessageHeight = (mHeight - starSize) / 3f;
		String text = TextUtil.getStringOrDefault(R.string.rate_content,
				"Did you like the game?\nRate it with 5 stars, thanks.",
				game.activity);
		float textSize = game.display.getScale() * 15;

		Bitmap middle = null;
		try {
			Typeface tf = game.loadFont("shadow.otf", true);
			game.loadColors();
			middle = r.renderText(
					text, mWidth, mMessageHeight, Gravity.CENTER,

					textSize,

					tf, ((ColorScheme) game.theme.scheme.get()).textColor);
			messageBitmap = middle;
		} catch (Exception e) {
			messageBitmap = null;
		} finally {
			// fit the message into its area and center it horizontally
			if (messageBitmap != null) {
				// Scaled down only when too tall or too wide; smaller text is left at its size and
				// centered.
				if (middle.getHeight() > mMessageHeight|| messageBitmap.getWidth() > mWidth)

					messageBitmap = r.scaleToFit(
							messageBitmap,
							mWidth,
							mMessageHeight);

				messagePos = new float[] {
						contentLeft + ((mWidth - (messageBitmap.getWidth())) / 2),

						mMessageHeight - messageBitmap.getHeight() + contentTop };
			}
		}
		contentTop = contentTop + mMessageHeight;

		float starPanelWidth = mWidth * 0.95f;
		Bitmap icon;

		// lay the five stars out in a row when there is room, else in a column
		boolean b = starPanelWidth > mMessageHeight;
		if (b) {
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
		
		for (int i = 0; i < 5; i++) {
			canvas.drawBitmap(star, x+0, y+0, null);
			if (b)
				x += mStarPanelHeight;
			else
				y += mStarPanelHeight;

		}
		mC.recycle(star);
		bottomStarRow = new BitmapSwitcherDrawable(
				contentLeft, contentTop, mWidth, mMessageHeight,
				new Bitmap[] { icon, null, null });
		bottomStarRow.setSortKey(118);

		// title
		float left = contentLeft = contentLeft + ((mWidth - (mMessageHeight)) / 2);
		float top = contentTop = contentTop + mMessageHeight;

		text = TextUtil.getStringOrDefault(R.string.mastermind, "Mastermind", game.activity);

		game.loadColors();
		titleView = new IconTextDrawable(left, top,
				mMessageHeight,
				mMessageHeight, 118, R.drawable.code_logo, text,
				((ColorScheme) game.theme.scheme.get()).textColor);

		// refresh() must follow the setup of every part, because onDrawCache reads all of them.
		refresh();
		this.listener.attach(this);
	}

	public final void slideOut() {

		synchronized (this) {
			// Slides out only once fully shown and not already moving.
			if (!exiting.get() || moving.get())
				return;

			if (game.feedback != null)
				game.feedback.trigger(3);
			mSpeed = baseSpeed * -1;

			moving.set(true);
			frameTimer = 0;
			setInteractive(false);
		}

	}

	/**
	 * Returns false when a slide out is already under way; otherwise it forces exiting and starts
	 * one, even halfway through a slide in.
	 */
	public final synchronized boolean toggleVisibility() {

		if (moving.get() && exiting.get())
			return false;

		moving.set(false);
		exiting.set(true);
		slideOut();
		return true;
	}

	public final void slideIn() {
		synchronized (this) {
			if (exiting.get() || moving.get())
				return;
			mSpeed = baseSpeed;
			moving.set(true);
			frameTimer = 0;

			setInteractive(false);
		}
	}

	@Override
	public final void tick(long pSecondsElapsed) {
		synchronized (this) {
			if (!moving.get())
				return;
			// One step every time more than 9 has built up; the remainder is dropped, not carried.
			if ((frameTimer += pSecondsElapsed) > 9f) {
				frameTimer = 0;
				if(!exiting.get()) {
					// Snaps to 0 instead of going past, then marks the prompt shown and lets it
					// take touches.
					if (mHideX + mSpeed >= 0) {
						mHideX = 0;
						moving.set(false);
						exiting.set(true);
						setInteractive(true);
					} else
						mHideX += mSpeed;
				} else {
					// Done once the right edge has left the screen; mHideX goes back to 0 and the
					// board is told the prompt has closed.
					if (mHideX+mBackground.width + mSpeed <= 0) { 
						moving.set(false);
						exiting.set(false);
						mHideX = 0;
						listener.onPromptClosed();
					} else
						mHideX += mSpeed;
				}
				refresh();
			}

		}
	}
	@Override
	public final void release() {
		synchronized (this) {
			super.release();
			if (topStarRow != null) {
				topStarRow.release();
			}
			if (messageBitmap != null) {
				mC.recycle(messageBitmap);
				messageBitmap = null;
			}
			if (bottomStarRow != null) {
				bottomStarRow.release();
			}
			if (titleView != null) {
				titleView.release();
			}
			if (backgroundBitmap != null) {
				mC.recycle(backgroundBitmap);
				backgroundBitmap = null;
			}
			if (quadAcross != null) {
				mC.recycle(quadAcross);
				quadAcross = null;
			}
			if (mStarPanel != null) {
				synchronized (mStarPanel) {
					if (mStarPanel.bitmap != null)
						mC.recycle(mStarPanel.bitmap);
				}
				mStarPanel = null;

			}

		}
	}

	@Override
	public final void onDrawCache(Canvas pGLState) {
		if (pGLState == null
				|| game.activity.isFinishing())
			return;


		// Falls back to a filled rect in the theme panel color when no frame bitmap was made;
		// mPaint is created only in that case.
		if ( backgroundBitmap!=null && !backgroundBitmap.isRecycled())
			
			pGLState.drawBitmap(backgroundBitmap, mHideX, 0, null);
		else
			pGLState.drawRect(mHideX, 0, mHideX + mBackground.width,
					mBackground.height, mPaint);

		if (quadAcross!=null && !quadAcross.isRecycled())
			pGLState.drawBitmap(quadAcross, mHideX + mBackground.width, 0,
					null);

		if (topStarRow != null) {
			// setX gets the row's own x plus the slide offset on every draw, so x must keep the
			// base position and not the shifted one.
			topStarRow.setX(mHideX + topStarRow.x);
			topStarRow.draw(pGLState);
		}
		if (mStarPanel != null
				&& !mStarPanel.bitmap.isRecycled() && mStarPanelPos != null) {
			
			synchronized (mStarPanel) {
				
				pGLState.drawBitmap(mStarPanel.bitmap, mHideX + mStarPanelPos[0],
						 mStarPanelPos[1],
						null);
			}
		}
		if (messageBitmap != null&& !messageBitmap.isRecycled()&& messagePos!=null) {

			synchronized (messageBitmap) {
				pGLState.drawBitmap(messageBitmap, mHideX + messagePos[0], messagePos[1], null);
			}


		}

		if (bottomStarRow != null) {
			
			bottomStarRow.setX(mHideX + bottomStarRow.x);
			bottomStarRow.draw(pGLState);

		}

		if (titleView != null) {
			titleView.setX(mHideX + titleView.left);

			titleView.draw(pGLState);

		}

	}

}
