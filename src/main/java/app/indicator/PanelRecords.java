/*
 * Builds a visible column of peg cells like PistasPanel, but around a square track whose side is
 * the smaller of the panel width and the row height. The constructor recycles and replaces the
 * cache's pressedSlot and highlightBitmap. It then stacks one PegCell per row from the bottom up,
 * all sharing that track. release frees the cells after the base sprite.
 */
package app.indicator;

import app.shape.PegCell;

import app.scene.Sprite;

import android.graphics.Canvas;

import game.touch.GameContext;
import media.effects.BoardBitmapCache;
import media.effects.PathTrack;

public final class PanelRecords extends Sprite {

  	public final GameContext mg;
  	public final PathTrack slot;
	public final float startX;
	public final float startY;
	public final float itemSize;
  	public PegCell[] cells;
  	public float nextY;
    
    public PanelRecords(final float aPadding, final float[] bounds) {
        super(
				bounds[0],
				bounds[1],
				bounds[2] - bounds[0],
				bounds[3] - bounds[1]
		);
		startX = getX();
		startY = getY();
        this.setVisible(true);
        this.setSortKey(57);
        this.setSortIndex(57);

	    this.mg = GameContext.getInstance();
		final BoardBitmapCache cache4 = mg.bitmapCache;

		final int count = mg.mastermind.maxRows();

		// Rows share the height left after count + 1 paddings, divided by count.
		itemSize =  (getHeight2() - ((count + 1) * aPadding)) / count;

		// e.g. width 80 and itemSize 39 give a 39 by 39 track.
		final float s = Math.min(getWidth2(), itemSize);

		// The old track is recycled under its own lock before it is replaced.
		if (cache4.pressedSlot != null) {
            synchronized (cache4.pressedSlot) {
				cache4.recycleSlot(cache4.pressedSlot);
			}
		}

        final PathTrack baseSlot = cache4.layoutSlot(s, s, cache4.layoutOne);

        final float baseDim = baseSlot.iconSize;

		cache4.pressedSlot = baseSlot;

		cache4.recycleBitmap(cache4.highlightBitmap);

		cache4.highlightBitmap = cache4.loadResourceBitmap(baseDim, baseDim, 2131231058);
		
		slot = cache4.pressedSlot;

        {
            cells = new PegCell[count];
            final float py = getY();
			final float ph = getHeight2();

            // The first row sits one padding above the bottom edge, and each loop step moves up by
            // aPadding + itemSize.
            nextY = py + ph - aPadding - itemSize;

            final float x1 = getX();
            final float width1 = getWidth2();
            final float height1 = itemSize;
            final PathTrack frame10 = slot;

            for (int i = 0; i < count; i++) {
                cells[i] = new PegCell(x1, nextY, width1, height1, frame10, i, 2);
                this.addChild(cells[i]);
                nextY -= (aPadding + itemSize);
            }
        }
    }

	@Override
	public final void release() {
        // Errors from a single cell are ignored, and cells is set to null so a second call skips
        // the loop.
        synchronized (this) {
            super.release();
            if (cells != null) {
                for (PegCell pegCell : cells) {
                    try {
                        pegCell.release();
                    } catch (Exception e) {
                        //Ignore release errors
                    }
                }
                cells = null;
            }
        }
	}
    
    @Override
    public final void onDraw(final Canvas canvas) {
    }
}
