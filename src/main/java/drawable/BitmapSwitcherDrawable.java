/*
 * Draws one of up to three bitmaps at an offset inside the sprite's bounds. It switches the shown
 * bitmap by pointing currentBitmap at one of the three holders. The constructor centres the first
 * bitmap. onInit switches to the second bitmap or, if there is none, nudges the first one, and
 * onRecycle goes back to the first bitmap and the base offset. Bitmaps replaced by setBitmaps or
 * held at release are recycled.
 */
package drawable;

import app.scene.Sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.concurrent.atomic.AtomicReference;

public final class BitmapSwitcherDrawable extends Sprite {
	public float baseX, baseY;
	public float offsetX, offsetY;
	public float bitmapWidth, bitmapHeight;
	public final float x, y;
	/**
	 * Aliases one of the three holders rather than holding a bitmap, so a later setBitmaps swap
	 * shows up in onDraw without reassigning this field.
	 */
	public AtomicReference currentBitmap;
	public final AtomicReference firstBitmap,
								  secondBitmap,
								  thirdBitmap;

	public final boolean enabled;

	public BitmapSwitcherDrawable(float x, float y, float width, float height, Bitmap[] entity) {
		super(x, y, width, height);
		this.x = x;
		this.y = y;

		enabled = true;
		currentBitmap = new AtomicReference(null);
		firstBitmap = new AtomicReference(null);
		secondBitmap = new AtomicReference(null);
		thirdBitmap = new AtomicReference(null);

		if(entity != null) setBitmaps(entity);

		{
			if(currentBitmap  .get() != null) {
				bitmapWidth = ((Bitmap) currentBitmap.get()).getWidth();
				bitmapHeight = ((Bitmap) currentBitmap.get()).getHeight();
			}
		}

		// Centres the bitmap: with getWidth2() at 120 and a 100-wide bitmap, baseX and offsetX
		// become 10; a bitmap wider than that gives a negative value, which is clamped to 0 below.
		this.baseX =     this.offsetX = (getWidth2()     - bitmapWidth    ) * 0.5f;
		this.baseY =     this.offsetY = (getHeight2() - bitmapHeight) * 0.5f;
		if(baseX < 0) this.baseX       = this.offsetX    = 0;
		if(baseY < 0) this.baseY       = this.offsetY = 0;
	}

	@Override public final void onRecycle() {
		if(enabled) {
			if(firstBitmap != null) currentBitmap = firstBitmap;
			offsetX = baseX;
			offsetY = baseY;
		}
	}

	/**
	 * Locks on the bitmap itself, skips one that is already recycled and swallows any failure from
	 * recycle.
	 */
	public final synchronized void recycleBitmap(Bitmap previous) {
		if(previous != null) {
			synchronized(previous) {
				if(!previous.isRecycled())
					try { previous.recycle(); } catch (Exception ignored) {};
			}
		}
	}

	/**
	 * entity must have at least three elements; a slot may be null, and a null first slot falls
	 * back to the second bitmap.
	 */
	public final void setBitmaps(Bitmap[] entity) {
		if(entity == null)  return;

		final Bitmap prev = (Bitmap) firstBitmap.getAndSet(entity[0]),
					 prev2 = (Bitmap) secondBitmap.getAndSet(entity[1]),
				     prev3 = (Bitmap) thirdBitmap.getAndSet(entity[2]);

		if(firstBitmap.get() == null && secondBitmap.get() != null) firstBitmap.set(secondBitmap.get());
		currentBitmap = firstBitmap;
		if(!enabled && thirdBitmap.get() != null)
			currentBitmap = thirdBitmap;

 		recycleBitmap(prev);
		recycleBitmap(prev2);
		recycleBitmap(prev3);
	}

	/**
	 * The holders keep their references after recycling; onDraw's isRecycled check then draws
	 * nothing.
	 */
	@Override public final void release() {
		 synchronized(this) {
			super.release();
			recycleBitmap((Bitmap) firstBitmap.get());
			recycleBitmap((Bitmap) secondBitmap.get());
			recycleBitmap((Bitmap) thirdBitmap.get());
		}
	}

	@Override public final void onDraw(final Canvas c) {
		if(c == null) return;
		final Bitmap bitmap = (Bitmap) this.currentBitmap.get();
		if(bitmap != null && !bitmap.isRecycled())
			c.drawBitmap(bitmap, getX() + offsetX, getY() + offsetY, null);
	}
	@Override public final void onInit() {
		if(enabled) {
			if(secondBitmap.get() != null) currentBitmap = secondBitmap;
			if(secondBitmap.get() == null && firstBitmap.get() != null) {
				// With a 100x60 first bitmap the nudge is 3. If baseX plus 3 plus the bitmap width
				// would pass getWidth2(), or the same check fails vertically, the nudge drops to
				// 1.
				float additionalOffset = Math.min(((Bitmap) firstBitmap.get()).getWidth(), ((Bitmap) firstBitmap.get()).getHeight()) * 0.05f;
				if(!(getX() + baseX + additionalOffset + ((Bitmap) firstBitmap.get()).getWidth() > getX() + getWidth2()))
					if(!(getY() + baseY + additionalOffset + ((Bitmap) firstBitmap.get()).getHeight() > getY() + getHeight2())) ;
					else additionalOffset = 1f;
				else additionalOffset = 1f;

				offsetX += additionalOffset;
				offsetY += additionalOffset;
			}
		}
	}
}
