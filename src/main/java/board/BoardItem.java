/*
 * Builds a board sprite from a PathTrack layout, creating one square BoardPiece child for each
 * layout point and drawing the layout's bitmap at the item's position. The frame index is read by
 * every piece when it draws, so changing it changes what the cells show. cellAt maps an x
 * coordinate to a cell, and release frees the item and then each piece while holding locks on
 * both.
 */
package board;

import app.scene.Sprite;
import media.effects.PathTrack;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public abstract class BoardItem extends Sprite {

    public final PathTrack layout;
    /**
     * Frame index read by each piece in onDraw; a value of -1 makes the pieces draw nothing.
     */
    public int frame;
    public final BoardPiece[] cells;

    public BoardItem(float centerX, float centerY, PathTrack board, int frameIndex, final int frameSortIndex) {
        super(centerX, centerY, board.width, board.height);

        setSortKey(35);
        setSortIndex(frameSortIndex);

        layout = board;
        frame = frameIndex;

        cells = new BoardPiece[board.pointCount];

        // Each cell is a square of side spacing centred on its point and offset by this item's
        // position. For example, spacing 40, point (100, 60) and item at (10, 20) give left 90 and
        // top 60.
        float cellDimensions = board.spacing;
        for (int idx = 0; idx < cells.length; ++idx) {
            float x = cellDimensions / 2f;
            float y = cellDimensions / 2f;
            float left = getX() + board.getPoint(idx)[0] - x;
            float top = getY() + board.getPoint(idx)[1] - y;
            cells[idx] = new BoardPiece(left, top, cellDimensions, cellDimensions, idx, this);
            addChild(cells[idx]);
        }
    }

    /**
     * Returns the first non-last cell whose right edge is at or past x, otherwise the last cell if
     * its left is at or before x, otherwise null. For example, with cells left 0, 40 and 80, width
     * 40: x 50 gives the middle cell (40 < 50, 80 >= 50), and x 130 gives the last cell. With no
     * cells, the result is null.
     */
    public final BoardPiece cellAt(float x) {
        BoardPiece cellAt = null;
        for (int i = 0, length = cells.length; i < length; ++i) {
            if (i < length - 1) {
                if (cells[i].left + cells[i].getWidth2() >= x) {
                    cellAt = cells[i];
                }
            } else {
                if (cells[i].left <= x) {
                    cellAt = cells[i];
                }
            }
            if (cellAt != null) {
                break;
            }
        }
        return cellAt;
    }


    @Override
    public final void release() {

        // The pieces are released only after the item itself, with the item and the cell array
        // both locked.
        synchronized (this) {
            super.release();

            if (cells != null) {
                final BoardPiece[] cells = this.cells;
                synchronized (cells) {
                    for (BoardPiece piece : cells) {
                        piece.release();
                    }
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null) {
            final Bitmap bitmap = layout.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                // The lock on the bitmap is held for the whole draw of the board image, which is
                // placed with its top-left at the item's position.
                synchronized (bitmap) {
                    canvas.drawBitmap(bitmap, getX(), getY(), null);
                }
            }
        }
    }
}
