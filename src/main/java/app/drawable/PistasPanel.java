/*
 * Builds a hidden column of peg cells inside a rectangle and prepares the shared drawing resources
 * they use. The constructor sizes the rows from the panel height and replaces the cache's dragSlot
 * with a freshly laid-out track. It then swaps the cache's two bitmaps for new ones sized to that
 * track's icon, and creates one PegCell per row, stacked from the bottom up, all sharing that
 * track. release tears the cells down after the base sprite.
 */
package app.drawable;

import app.shape.PegCell;

import app.scene.Sprite;

import android.graphics.Canvas;

import game.touch.GameContext;
import media.effects.BoardBitmapCache;
import media.effects.PathTrack;

public final class PistasPanel extends Sprite {

  	public final GameContext mg;
	public PegCell[] cells;
	public final float startX;
	public final float startY;
	public final int count;
	public final float itemSize;
	public final PathTrack slot;
	public float nextY;

	/**
	 * bounds holds left, top, right and bottom, so the sprite's width and height are their
	 * differences.
	 */
	public PistasPanel(final float aPadding, final float[] bounds) {
		super(
			bounds[0],
			bounds[1],
			bounds[2] - bounds[0],
			bounds[3] - bounds[1]
		);
    	startX = bounds[0];
    	startY = bounds[1];
        this.setVisible(false);
		this.setSortKey(30);
		this.setSortIndex(30);

        this.mg = GameContext.getInstance();
		final BoardBitmapCache cache3 = mg.bitmapCache;

		count = mg.mastermind.maxRows();

		// Splits the height into count rows with count + 1 gaps; e.g. height 500, padding 10 and
		// 10 rows give (500 - 110) / 10 = 39 per row.
		itemSize =  (getHeight2() - ((count + 1) * aPadding)) / count;

		final float w = getWidth2();
		final float h = itemSize;
        final int layout = mg.mastermind.codeLength;

		// The old track is recycled under its own lock before a new one takes its place in the
		// cache.
		if (cache3.dragSlot != null) {
            synchronized (cache3.dragSlot) {
				cache3.recycleSlot(cache3.dragSlot);
			}
		}

        final PathTrack baseSlot = cache3.layoutSlot(w, h, cache3.getLayout(layout));

        // The slot's icon size serves as both the width and the height of the two bitmaps
        // below.
        final float baseDim = baseSlot.iconSize;

		cache3.dragSlot = baseSlot;

		// The old bitmaps are recycled before the fields are overwritten, so they must not be
		// drawn again by anything still holding them.
		cache3.recycleBitmap(cache3.primaryBitmap);
		cache3.recycleBitmap(cache3.secondaryBitmap);

		cache3.primaryBitmap = cache3.loadResourceBitmap(baseDim, baseDim, 2131231030);
		cache3.secondaryBitmap = cache3.loadResourceBitmap(baseDim, baseDim, 2131231058);

		slot = cache3.dragSlot;

        {
            cells = new PegCell[count];
            final float py = getY();
			final float ph = getHeight2();

            // Cells are laid out bottom-up. The first cell sits one padding above the bottom edge,
            // and each next one is aPadding + itemSize higher.
            nextY = py + ph - h - aPadding;

            final float x1 = getX();
            final float width1 = getWidth2();
            final float height1 = itemSize;
            final PathTrack frame10 = slot;

            // With py 100, ph 500, row 39 and padding 10, the rows land at y = 551, 502, 453 and
            // so on.
            for (int i = 0; i < count; i++) {
                cells[i] = new PegCell(x1, nextY, width1, height1, frame10, i, 1);
                this.addChild(cells[i]);
                nextY -= (aPadding + h);
            }
        }
	}

	@Override
	public final void release() {
        // The lock keeps two releases from walking the cells at once; a failing cell does not stop
        // the others, and nulling the array makes a repeated call skip the loop.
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

	/**
	 * The panel draws nothing of its own.
	 */
	@Override
    public final void onDraw(final Canvas canvas) {
    }
}
