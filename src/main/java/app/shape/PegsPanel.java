/*
 * Builds one cell per entry in the game's pool and sizes each cell to an equal share of the panel
 * height. Before making any cell, it recycles the cache's hover slot, lays out a new one and
 * rebuilds the medium caches from that slot's icon size. The new slot's size depends on the focus
 * slot and the code length. The slot is then kept as baseBounds, and every peg uses it as its
 * track. Release frees the panel first and then each cell.
 */
package app.shape;

import app.scene.Sprite;

import android.graphics.Canvas;
import android.support.v4.media.Centering;

import game.touch.GameContext;

import media.effects.BoardBitmapCache;
import media.effects.PathTrack;

// A column of peg cells, stacked from the bottom up
public final class PegsPanel extends Sprite {
	/**
	 * Field initialisers run after the super constructor, so these fields hold the position taken
	 * from r.
	 */
	public final float startX = getX();
	public final float startY = getY();

	public final GameContext game;

	public final float itemSize;

	public final PathTrack baseBounds;

	public PegCell[] cells;

	public float nextY;

	/**
	 * r is read as left, top, right, bottom, so width is r[2]-r[0] and height is r[3]-r[1].
	 */
	public PegsPanel(float[] r) { super(r[0], r[1], r[2] - r[0], r[3] - r[1]);
		setSortKey(50);

		setSortIndex(50);
		game = GameContext.getInstance();

		BoardBitmapCache bitmapCache = game.bitmapCache;

		int count = game.mastermind.pool.size();
		// Example: a height of 600 with 6 pool entries gives an itemSize of 100.
		itemSize = getHeight2() / count;

		float width = getWidth2();

		PathTrack oldSlot = bitmapCache.hoverSlot;
		if (oldSlot != null) {
			synchronized (oldSlot) {
				bitmapCache.recycleSlot(bitmapCache.hoverSlot);
			}
		}

		PathTrack shapeSlot = bitmapCache.focusSlot;
		int mode;
		// mode is read only when focusSlot exists, because the && stops early otherwise. Code
		// lengths 7, 8 and 9 fall through to the square layout below.
		if (shapeSlot != null && (mode = bitmapCache.host.mastermind.codeLength) != 7 && mode != 8 && mode != 9) {
			PathTrack slot = bitmapCache.layoutSlot(width, shapeSlot.height, bitmapCache.layoutOne);
			bitmapCache.hoverSlot = slot;

			slot.iconSize = bitmapCache.focusSlot.iconSize;
			slot.spacing = bitmapCache.focusSlot.spacing;
		} else {
			// Example: width 100 and itemSize 100 give a slot of 85 by 85.
			float diameter = Math.min(width, itemSize) * 0.85f;

			bitmapCache.hoverSlot = bitmapCache.layoutSlot(diameter, diameter,
					bitmapCache.layoutOne);
		}

		// Runs only after hoverSlot has been replaced, using the new slot's icon size.
		bitmapCache.rebuildMediumCaches(bitmapCache.hoverSlot.iconSize);

		baseBounds = bitmapCache.hoverSlot;

		cells = new PegCell[count];

		// Continuing the 600-high example at top 0: the cells sit at y 500, 400 and so on down to
		// 0. After the loop, nextY ends at -100.
		nextY = getY() + getHeight2() - itemSize;
		int index;

		for (index = 0; index < count; index++) {
			PegCell cell = new PegCell(getX(), nextY, getWidth2(), itemSize);
			cell.setSortKey(51);
			cell.setSortIndex(50);

			// the peg is centered inside the cell
			float pegX = Centering.byDivisor(cell.getWidth2(), baseBounds.width, 2.0F, cell.getX());
			float pegY = Centering.byDivisor(cell.getHeight2(), baseBounds.height, 2.0F, cell.getY());
			// Every peg shares the same baseBounds track. index is passed as the peg's frame index.
			cell.addChild(cell.fillShape = new PegData(pegX, pegY, baseBounds, index, cell.getSortIndex()));

			cells[index] = cell;

			addChild(cells[index]);
			nextY -= itemSize;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (canvas == null) return;
		if (game.activity.isFinishing()) return;
	}

	@Override
	public void release() {
		synchronized (this) {
			super.release();

			if (cells != null) {
				// One cell throwing does not stop the others from being released. cells is then
				// set to null, so a repeated release skips this loop.
				for (PegCell rptView : cells) {
					try {
						rptView.release();
					} catch (Exception ignored) {
					}
				}

				cells = null;
			}
		}
	}
}
