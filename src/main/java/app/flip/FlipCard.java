/*
 * Draws a card: a background bitmap, a rounded filled rectangle, a numeric label and a CellGroup
 * showing a value slot, and slides it vertically toward a target row. startFlip sets a speed and a
 * stop limit. tick then moves the vertical offset by that speed whenever more than 9 ms have built
 * up, clamping at the limit. On arrival it points the label and the cell's frame at the current
 * row. The constructor replaces the bitmap cache's selected slot and large icon cache and
 * registers the card as a listener on the game view. release removes that listener and frees the
 * bitmap and child sprites.
 */
package app.flip;

import app.board.CellGroup;

import app.scene.Sprite;

import app.board.GameBoard;

import game.touch.GameContext;
import game.touch.TouchHandler;

import media.effects.BoardBitmapCache;
import media.effects.PathTrack;
import media.effects.TrackColors;

import drawable.TextDrawable;

import app.iconoverlay.OkPanel;

import board.BoardPiece;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Card that slides vertically to a cell group.
 */
public final class FlipCard extends Sprite {
    public final CellGroup valueCell;
    
    public final GameBoard panel;
    
    public final GameContext game;
    
    public final float radius;
    
    public final TextDrawable label;
    
    /**
     * Half of how much larger the loaded bitmap is than the card in each dimension; onDraw
     * subtracts it so the bitmap is centred on the card.
     */
    public final float[] bitmapOffset;
    /**
     * speed is added to offset on each step, with negative values moving up. limit is the y where
     * the slide stops, and offset is the current y during a slide.
     */
    public float speed, limit, offset;
    /**
     * Milliseconds built up since the last slide step.
     */
    public long elapsed;
    
    public float originX, posY;
    
    public final Paint paint;
    public final float padding;
    /**
     * Set by startFlip and cleared by tick once offset reaches limit.
     */
    public final AtomicBoolean animating;
    
    public Bitmap bitmap;
    
    public OkPanel overlay;
    
    public FlipCard(int idx, int layoutIndex, float x, float y, float width, float height) {
        super(x, y, width, height);
        
        originX = x;
        posY = y;
        
        this.setSortKey(59);
        this.setSortIndex(59);
        this.game = GameContext.getInstance();
        this.panel = this.game.gameView;
        this.padding = this.panel.getPlantilla().unit;
        this.radius = height * 0.2f;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setDither(true);
        
        this.paint.setColor(TrackColors.darkRed);
        // The label takes 14% of the width left after three paddings, and the slot area takes the
        // rest. For example, width 200 and padding 10 leave 170, giving fontWidth 23.8 and
        // imgWidth 146.2.
        float fontHeight = height - padding * 2;
        float fontWidth = 0.14f * (width - (padding * 3));
        float imgHeight = 0.6f * height;
        float imgWidth = (width - (padding * 3)) - fontWidth;
        
        BoardBitmapCache bitmapCache = this.game.bitmapCache;
        
        // The background bitmap is requested larger than the card by imgHeight in both width and
        // height.
        this.bitmap = bitmapCache.loadResourceBitmap(
            width + imgHeight,
            height + imgHeight,
            2131231091);
        this.bitmapOffset = new float[] {
            (this.bitmap.getWidth() - width) / 2,
            (this.bitmap.getHeight() - height) / 2
        };
        
        // The old selected slot is recycled before a new one is computed and the large cache
        // rebuilt for its icon size.
        bitmapCache.recycleSelected();
        bitmapCache.selectedSlot = bitmapCache.computeSlot(
            imgWidth, fontHeight,
            bitmapCache.getLayout(layoutIndex),
            true);
        float r = bitmapCache.selectedSlot.iconSize;
        bitmapCache.rebuildLargeCache(r);
        PathTrack slot = bitmapCache.selectedSlot;
        
        Paint fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fontPaint.setColor(Color.LTGRAY);
        fontPaint.setTypeface(this.game.loadTypeface(
            "Royalacid_o.ttf", false));
        // The label text is sized to 80% of the slot height, so text and icon scale together.
        fontPaint.setTextSize(slot.height * 0.8f);
        fontPaint.setStyle(Paint.Style.FILL);
        fontPaint.setDither(true);
        
        this.label = new TextDrawable(
            x + padding, y + padding, fontWidth, fontHeight,
            fontPaint, 1);
        this.label.setText(GameContext.formatLabel(idx + 1));
        this.label.setSortKey(56);
        // The label's sort index is the card's sort key, 59.
        this.label.setSortIndex(this.getSortKey());
        this.label.setVisible(true);
        // The label is inserted at position 0 and the value cell at position 1. A failed insertion
        // is swallowed, which leaves the card without that child.
        if (this.children == null) {
            this.children = new CopyOnWriteArrayList<>();
        }
        try {
            this.children.add(0, label);
        }  catch (Exception e) {

        }
        
        // The value cell's x skips two paddings and the label column, then centres the slot within
        // imgWidth. Its y centres the slot within fontHeight below the top padding. Its sort index
        // is 59, the value BoardCell.onDraw tests when it picks the highlight paint.
        this.valueCell = new CellGroup(
            padding * 2 + x + fontWidth +
                ((imgWidth - slot.width) / 2),
            y + padding + ((fontHeight -
                            slot.height) / 2),
            slot.width,
            slot.height,
            slot,
            idx,
            this.getSortIndex());
        this.valueCell.setVisible(true);
        if (this.children == null) {
            this.children = new CopyOnWriteArrayList<>();
        }
        try {
            this.children.add(1, this.valueCell);
        }  catch (Exception e) {

        }
        
        this.animating = new AtomicBoolean(false);
        this.overlay = null;
        // The card stays registered with the game view until release removes it.
        this.game.gameView.addListener(this);
    }
    
    /**
     * Start card flip animation.
     */
    public final void startFlip(CellGroup group) {
        GameContext game = this.game;
        
        // The slide starts from the card's current y; offset is the value tick moves.
        this.elapsed = 0L;
        this.offset = this.getY();
        if (TouchHandler.getInstance().dragging.get()) {
            int selIdx = game.mastermind.currentRow;
            // wraps back to the first group after index 2
            int nextIdx = selIdx < 2
                ? selIdx + 1 : 0;
            
            group = this.panel.getPanelTablero().cells[nextIdx];
            
            // Moves down fast while the card is above its target (its bottom on the group's
            // bottom minus padding, the limit set below), otherwise up slowly.
            if (this.getY() < group.getY() + group.getHeight2() - this.getHeight2() - this.padding) {
                this.speed = 9f;
            } else {
                this.speed = -4f;
            }
        } else {
            // With no drag, the card aims to sit just above the group. It moves down fast (9)
            // while more than two group heights of gap remain. It moves up fast (-9) when its top
            // is over 1.5 group heights below the group's top. It moves down slowly (4) while
            // still above the group, and otherwise up slowly (-4).
            if ((group.getY() - this.padding) -
                    (this.getY() + this.getHeight2()) >
                (group.getHeight2() * 2f)) {
                this.speed = 9f;
            } else if ((this.getY() -
                            group.getY()) >
                           group.getHeight2() * 1.5f) {
                this.speed = -9f;
            } else if ((this.getY() + this.getHeight2()) <
                           (group.getY() - this.padding)) {
                this.speed = 4f;
            } else {
                this.speed = -4f;
            }
        }
        // All speeds are multiplied by the game's scale; for example, 9 at scale 2 moves 18 units
        // per step.
        this.speed *= game.scale;
        
        if (TouchHandler.getInstance().dragging.get()) {
            this.limit = group.getY() +
                group.getHeight2() -
                this.getHeight2() -
                this.padding;
        } else {
            // limit puts the card's bottom one padding above the group's top. It is clamped at 0
            // so the target never lies above the top edge.
            this.limit = group.getY() -
                this.getHeight2() -
                this.padding;
            if (this.limit < 0) {
                this.limit = 0;
            }
        }
        
        this.animating.set(true);
        game.playSound(9);
    }
    
    /**
     * Points the value cell at row idx and shows idx + 1 as the label, so labels count from 1.
     */
    public final void setIndex(int idx) {
        this.valueCell.cell.frame = idx;
        String idxStr = GameContext.formatLabel(idx + 1);
        this.label.setText(idxStr);
    }
    
    /**
     * Add overlay over the card.
     */
    public final void attachOverlay(OkPanel olay) {
        if (olay == null) {
            return;
        }
        // Only an overlay attached while none is set is added as a child, at index 1. Later calls
        // store and reposition the new overlay onto the value cell but leave the children list as
        // it was.
        boolean isNew = this.overlay == null;
        this.overlay = olay;
        this.overlay.setPosition(
            this.valueCell.cell.getX(),
            this.valueCell.cell.getY());
        this.overlay.resetPosition();
        if (isNew && (this.overlay != null)) {
            OkPanel layer = this.overlay;
            if (layer != null) {
                if (this.children == null) {
                    this.children = new CopyOnWriteArrayList<>();
                }
                try {
                    if (!this.children.contains(layer)) {
                        this.children.add(1, layer);
                    }
                }  catch (Exception e) {
                    
                }
            }
        }
    }
    
    /**
     * Set card position
     */
    public final synchronized void relocate(float x, float y) {
        // Moves the card at once without animating. It then re-caches each piece's left and top
        // from its current position; BoardCell.findCellAt reads left for hit distances.
        this.setPosition(x, y);
        this.posY = y;
        for (BoardPiece col: this.valueCell.cell.cells) {
            col.left = col.getX();
            col.top = col.getY();
        }
    }
    
    @Override
    public final void tick(long elapsedMs) {
        synchronized(this) {
            if (this.animating.get()) {
                this.elapsed += elapsedMs;
                // A step happens only once more than 9 ms have built up, and the counter then
                // resets to zero, dropping the leftover time. With 16 ms ticks, for example, the
                // card steps once per tick.
                if (this.elapsed > 9L) {
                    this.elapsed = 0L;
                    // In both directions a step that would reach or pass limit lands exactly on
                    // limit instead, so the equality test below ends the slide.
                    if (this.speed < 0) {
                        if ((this.offset + this.speed) >
                            this.limit) {
                            this.offset += this.speed;
                        } else {
                            this.offset = this.limit;
                        }
                    } else if ((this.offset + this.speed) <
                               this.limit) {
                        this.offset += this.speed;
                    } else {
                        this.offset = this.limit;
                    }
                    this.setPosition(this.getX(), this.offset);
                    this.posY = this.offset;
                    if (this.offset == this.limit) {
                        this.animating.set(false);
                        // On arrival the label and the cell's frame follow the current row, and
                        // piece positions are re-cached as in relocate.
                        this.setIndex(this.game.mastermind.currentRow);
                        for (BoardPiece col: this.valueCell.cell.cells) {
                            col.left = col.getX();
                            col.top = col.getY();
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public final void release() {
        synchronized(this) {
            // The listener is removed before the bitmap and children are freed, all under the
            // card's lock.
            super.release();
            if (this.panel != null) {
                this.panel.removeListener(this);
            }
            if (this.bitmap != null) {
                this.game.bitmapCache.recycleBitmap(this.bitmap);
                this.bitmap = null;
            }
            if (this.valueCell != null) {
                synchronized(this.valueCell) {
                    this.valueCell.release();
                }
            }
            if (this.label != null) {
                synchronized(this.label) {
                    this.label.release();
                }
            }
            if (this.panel != null) {
                this.panel.removeOk();
            }
        }
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        GameContext game = this.game;
        if ((canvas == null) ||
            game.activity.isFinishing()) {
            return;
        }
        // The background bitmap is drawn first, shifted by bitmapOffset, and the filled rounded
        // rectangle is then painted over the card's own bounds.
        if ((this.bitmap != null) && !this.bitmap.isRecycled()) {
            canvas.drawBitmap(this.bitmap,
                 this.getX() - this.bitmapOffset[0],
                 this.getY() - this.bitmapOffset[1],
                 null);
        }
        
        RectF r = new RectF(
            this.getX(),
            this.getY(),
            this.getX() + this.getWidth2(),
            this.getY() + this.getHeight2());
        canvas.drawRoundRect(r, this.radius, this.radius, this.paint);
    }
}
