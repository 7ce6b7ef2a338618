package app.board;

import board.BoardItem;
import board.BoardPiece;

import game.touch.GameContext;

import media.effects.ColorScheme;
import media.effects.PathTrack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Cell for visual selector game
 */
public final class BoardCell extends BoardItem {
    
    public final GameContext game;
    
    public BoardCell(float x, float y, PathTrack slot, int layoutIdx, int zIdx) {
        super(x, y, slot, layoutIdx, zIdx);
        game = GameContext.getInstance();
    }
    
    /**
     * Find column in cell at coordinates.
     */
    public final BoardPiece findCellAt(float x, float y) {
        GameContext game = GameContext.getInstance();
        BoardPiece piece = this.cellAt(x);
        BoardPiece[] cols = this.cells;
        int count = cols.length;
        // Returns a neighbouring column of the piece under x, not the piece itself, when that
        // piece is occupied; a free piece or a null hit is returned as is.
        if ((piece != null) &&
            !game.mastermind.isEmptyCell(piece.board.frame, piece.index)) {
            // The first column always hands over to the second, so the cell needs at least two
            // pieces or cols[1] throws.
            if (piece.index == 0) {
                return cols[1];
            } else if (piece.index < count - 1) {
                // Gap from the end of the previous column to x, compared below with the gap from x
                // to the start of the next column.
                float distPrev = x - (cols[piece.index - 1].left +
                                      cols[piece.index - 1].getWidth2());
                float distNext = cols[piece.index + 1].left - x;
                boolean nextFree = game.mastermind.isEmptyCell(
                    cols[piece.index + 1].board.frame,
                    cols[piece.index + 1].index);
                boolean prevFree = game.mastermind.isEmptyCell(
                    cols[piece.index - 1].board.frame,
                    cols[piece.index - 1].index);
                // A free neighbour wins over an occupied one; distance only decides when both or
                // neither are free, and a tie goes to the previous column.
                if (prevFree && !nextFree) {
                    return cols[piece.index - 1];
                } else if (nextFree && !prevFree) {
                    return cols[piece.index + 1];
                } else if (distNext < distPrev) {
                    return cols[piece.index + 1];
                } else {
                    return cols[piece.index - 1];
                }
            } else {
                // The last column always hands over to the one before it.
                return cols[count - 2];
            }
        } else {
            return piece;
        }
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        GameContext game = this.game;
        final Paint hPaint;
        // Highlight applies to every cell drawn at sort index 59, and at 22 only to the selected
        // cell.
        if ((this.getSortIndex() == 59) ||
            ((this.frame == game.mastermind.currentRow) &&
             (this.getSortIndex() == 22))) {
            ColorScheme scheme = (ColorScheme) game.theme.currentScheme.get();
            hPaint = scheme.linePaint;
        } else {
            hPaint = null;
        }
        
        Bitmap bmp = layout.bitmap;
        if ((bmp != null) && !bmp.isRecycled()) {
            // Locking on the bitmap keeps the draw from overlapping other code that locks the same
            // bitmap.
            synchronized (bmp) {
                canvas.drawBitmap(bmp, getX(), getY(), hPaint);
            }
        }
    }
}
