/*
 * Builds a vertical column of CellGroup rows, one for each row the game's mastermind reports,
 * stacked from the bottom of the bounds upward. The constructor first refreshes the shared bitmap
 * cache for the computed cell size: the focus slot, the small icon map and the background. It then
 * narrows and centres the strip to the slot's width before creating the groups, so every group
 * shares that one slot. findCellAt, enableCell and disableCell pick a row by index and ignore
 * indices outside the array.
 */
package app.board;

import board.BoardPiece;

import app.scene.Sprite;

import android.graphics.Canvas;

import game.touch.GameContext;

import java.util.concurrent.ConcurrentHashMap;

import media.effects.BoardBitmapCache;
import media.effects.PathTrack;

/**
 * Column for visual selector games
 */
public final class CellStrip extends Sprite {
    
    public final CellGroup[] cells;
    
    public final GameContext game;
    
    public float startX, startY, nextY;
    public final float cellHeight;
    
    public CellStrip(float spacing, float[] bounds) {
        // bounds is read as {left, top, right, bottom}, so width and height are differences.
        super(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
        this.setSortKey(22);
        this.setSortIndex(22);
        this.game = GameContext.getInstance();
        BoardBitmapCache bitmapCache = this.game.bitmapCache;
        
        this.startX = bounds[0];
        this.startY = bounds[1];
        
        int cellCount = this.game.mastermind.maxRows();
        
        // A gap of spacing sits above, between and below the rows, so n rows need n + 1 gaps. For
        // example, height 500, spacing 10 and 4 rows give (500 - 50) / 4 = 112.5 per row.
        this.cellHeight =
            (this.getHeight2() - (spacing * (cellCount + 1))) / cellCount;
        
        float cellWidth = this.getWidth2();
        int idx = this.game.mastermind.codeLength;
        // Any previous focus slot is handed back to the cache before a new one is laid out for
        // this row size.
        if (bitmapCache.focusSlot != null) {
            synchronized(bitmapCache.focusSlot) {
                bitmapCache.recycleSlot(bitmapCache.focusSlot);
            }
        }
        bitmapCache.focusSlot = bitmapCache.layoutSlot(cellWidth,
            this.cellHeight, bitmapCache.getLayout(idx));
        float r = bitmapCache.focusSlot.iconSize;
        // An existing icon map is recycled and then refilled in place; without one, a new
        // concurrent map is created. Either way it is filled for the new slot's icon size.
        if (bitmapCache.smallIconCache != null) {
            bitmapCache.recycleMap(bitmapCache.smallIconCache);
        } else {
            bitmapCache.smallIconCache = new ConcurrentHashMap<>();
        }
        bitmapCache.fillIconMap(bitmapCache.smallIconCache, r);
        bitmapCache.rebuildBackground();
        PathTrack slot = bitmapCache.focusSlot;
        // Centres the slot inside the original width, with the shift clamped at zero when the slot
        // is wider. For example, width 300 and slot 240 move startX right by 30.
        this.startX = this.getX() +
            ((this.getWidth2() - slot.width) / 2 > 0
            ? ((this.getWidth2() - slot.width) / 2) : 0);
        this.setX(this.startX);
        this.setSize(slot.width, this.getHeight2());
        
        this.cells = new CellGroup[cellCount];
        // Row 0 sits at the bottom. nextY starts one row and one gap above the bottom edge and
        // rises by that same step for each row.
        this.nextY = this.getY() +
            this.getHeight2() - this.cellHeight - spacing;
        
        for (int i = 0; i < cellCount; i += 1) {
            this.cells[i] = new CellGroup(
                this.getX(), this.nextY,
                this.getWidth2(), this.cellHeight, slot, i, this.getSortIndex());
            this.addChild(this.cells[i]);
            this.nextY += -(this.cellHeight + spacing);
        }
    }
    
    /**
     * Get column on the coordinates.
     */
    public final BoardPiece findCellAt(float x, float y, int idx) {
        // Only a visible row whose group contains the point is searched; any other case, including
        // a bad index, gives null.
        if ((idx >= 0) &&
            (idx < this.cells.length) &&
            this.cells[idx].visible.get() &&
            this.cells[idx].containsPoint(x, y)) {
            return this.cells[idx].cell.findCellAt(x, y);
        } else {
            return null;
        }
    }
    
    /**
     * Make cell invisible.
     */
    public final void disableCell(int idx) {
        if ((idx >= 0) && (idx < this.cells.length)) {
            this.cells[idx].setVisible(false);
        }
    }
    
    /**
     * Make cell visible.
     */
    public final void enableCell(int idx) {
        if ((idx >= 0) && (idx < this.cells.length)) {
            this.cells[idx].setVisible(true);
        }
    }
    
    @Override
    public final void release() {
        synchronized(this) {
            super.release();
            if (this.cells != null) {
                for (CellGroup group: this.cells) {
                    group.release();
                }
            }
        }
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        // The strip draws nothing itself beyond this early return for a null canvas or a finishing
        // activity.
        if ((canvas == null) ||
            this.game.activity.isFinishing()) {
            return;
        }
        
    }
}
