/*
 * Wraps one BoardCell in a sprite that starts hidden. The caller gives the group's size. The cell
 * is placed at an origin worked out from the group's size and position and the slot's width and
 * height, then added as a child. Releasing the group, under its own lock, also releases that cell.
 */
package app.board;

import app.scene.Sprite;

import android.support.v4.media.Centering;

import media.effects.PathTrack;

/**
 * Cell container
 */
public final class CellGroup extends Sprite {
    
    public final BoardCell cell;
    public final float[] origin;
    
    public CellGroup(float x, float y, float w, float h,
                      PathTrack slot, int layoutIdx, int zIndex) {
        super(x, y, w, h);
        // The group starts hidden; CellStrip.enableCell or FlipCard's constructor makes it
        // visible.
        this.setVisible(false);
        this.setSortKey(23);
        this.setSortIndex(zIndex);
        
        // Origin places the inner cell relative to this group's size and position using the slot's
        // width and height.
        this.origin = new float[] {
            Centering.byFactor(this.getWidth2(), slot.width, 0.5f, this.getX()),
            Centering.byFactor(this.getHeight2(), slot.height, 0.5f, this.getY())
        };
        
        this.cell = new BoardCell(
            this.origin[0], this.origin[1], slot,
            layoutIdx, this.getSortIndex());
        this.addChild(this.cell);
    }
    
    @Override
    public final void release() {
        synchronized(this) {
            super.release();
            // The cell field is final and set in the constructor, so this guard only matters if
            // release runs while construction is still under way.
            if (this.cell != null) {
                this.cell.release();
            }
        }
    }
}
