/*
 * A single board cell sprite that belongs to a BoardItem and remembers its home position for hit
 * testing and resetting. Selecting it registers the piece with the game view's listeners, and
 * deselecting removes it. While it is selected, tick toggles blinkOn each time more than 169 units
 * have built up. onDraw asks GameContext for a bitmap keyed by the board's frame, the cell index,
 * the sort index and the current blink highlight, and then centres it on the cell.
 */
package board;

import app.scene.SceneView;
import app.scene.Sprite;
import game.touch.GameContext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.media.Centering;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BoardPiece extends Sprite {

    public final BoardItem board;
    public final int index;

    /**
     * This starts above 169, so the first tick after selection toggles blinkOn at once. For
     * example, 170 + 16 = 186 > 169, which resets the counter to 0.
     */
    public long blinkElapsed = 170;

    public final AtomicBoolean selected, blinkOn;

    /** cell position used for hit testing and for resetting the piece */
    public float top, left;

    public final GameContext manager;

    public BoardPiece(float left, float top, float width, float height,
               int index, BoardItem board) {
        super(left, top, width, height);

        setSortKey(36);
        setSortIndex(board.getSortIndex());

        this.manager = GameContext.getInstance();
        this.board = board;
        this.index = index;

        this.left = left;
        this.top = top;

        this.selected = new AtomicBoolean(false);
        this.blinkOn = new AtomicBoolean(false);
        this.isClone = false;
    }

    public final void setSelected(boolean selection) {
        final SceneView scene = manager.gameView;
        // Acting only on a change keeps the piece from being added to or removed from the
        // listeners twice.
        if (selected.get() != selection) {
            selected.set(selection);
            if (selected.get()) {
                blinkElapsed = 170;
                scene.addListener(this);
            } else {
                scene.removeListener(this);
            }
        }
    }

    public boolean isClone;
    /**
     * Tests against the stored home rectangle, not the current sprite position, so moving the
     * piece does not move its hit area. All edges are inclusive.
     */
    public final boolean hitTestHome(float x, float y) {
        return x >= left && x <= left + getWidth2() && y >= top && y <= top + getHeight2();
    }

    public final void resetPosition() {
        setPosition(left, top);
    }

    @Override
    public final void tick(long elapsed) {
        if (selected.get()) {
            // The counter is reset to 0 rather than reduced by 170, so any leftover time is
            // dropped.
            if ((blinkElapsed += elapsed) > 169) {
                blinkElapsed = 0;
                blinkOn.set(!blinkOn.get());
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas != null && active.get()) {

            final int frame = board.frame;
            if (frame != -1) {
                // The highlighted bitmap is requested only while the piece is selected and in the
                // on phase, so a blinkOn value left over after deselection has no effect.
                final Bitmap bitmap = manager.getPieceBitmap(frame, index, getSortIndex(),
                    selected.get() && blinkOn.get());

                if (bitmap != null && !bitmap.isRecycled()) {
                    synchronized (bitmap) {
                        // draw the bitmap centered on the cell
                        canvas.drawBitmap(bitmap,
                            Centering.byDivisor(getWidth2(), bitmap.getWidth(), 2f, getX()),
                            Centering.byDivisor(getHeight2(), bitmap.getHeight(), 2f, getY()), null);
                    }
                }
            }
        }
    }
}
