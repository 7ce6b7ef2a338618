/*
 * Builds and runs a control bar on the game board: a left button, a hidden peg slot, a right
 * button, two small stacked buttons, and a header strip (SlidingPiece) that can slide up out of
 * view. The constructor lays out these children from the border rectangle and the board's
 * geometry. Each child gets its own sort key but shares the panel's sort index. startSlide and
 * resetSlide set the header's atomic flags and add or remove it as a board listener, so its tick
 * only runs while it slides. The refresh methods rebuild button bitmaps from the shared bitmap
 * cache, and release frees every child.
 */
package app.ui.panel;

import app.shape.PegData;
import board.BoardItem;
import app.board.GameBoard;
import app.scene.Sprite;
import drawable.BitmapSwitcherDrawable;
import game.touch.GameContext;
import media.effects.BoardBitmapCache;
import media.effects.FlagPaint;
import media.effects.PathTrack;
import media.effects.TrackColors;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.media.Centering;

public final class PanelBoard extends Sprite {
    public final GameContext app = GameContext.getInstance();
    public final BoardBitmapCache loader = this.app.bitmapCache;
    /** The panel's starting position, read once the Sprite constructor has placed it. */
    public final float homeX = this.getX();
    public final float homeY = this.getY();
    public final BitmapSwitcherDrawable rightButton;
    public final BitmapSwitcherDrawable leftButton;
    public final BitmapSwitcherDrawable topButton;
    public final BitmapSwitcherDrawable bottomButton;
    public final PegData infoButton;
    public final SlidingPiece slidingPiece;
    public Bitmap[] rightFrames;
    public final float buttonSize;
    public Bitmap[] leftFrames;
    
    /**
     * The border array is read as left, top, right, bottom, so width and height are differences
     * and at least four entries are needed. The board's cells and hint rectangle must already be
     * laid out, because the peg slot and the header positions are read from them.
     */
    public PanelBoard(float[] border, GameBoard board) {
        super(border[0], border[1], border[2] - border[0], border[3] - border[1]);
        this.setSortKey(40);
        this.setSortIndex(40);
        this.leftFrames = this.loader.createSheet(this.getHeight2());
        // The left button is two and a half times as wide as one generated frame and as tall as
        // the bar.
        float leftW = (float)this.leftFrames[0].getWidth() * 2.5F;
        this.leftButton = new BitmapSwitcherDrawable(this.getX(), this.getY(), leftW, this.getHeight2(), this.leftFrames);
        this.leftButton.setSortKey(90);
        this.leftButton.setSortIndex(this.getSortIndex());
        this.addChild(this.leftButton);
        PathTrack itemFocus = this.loader.focusSlot;
        float coordX = board.getPanelTablero().cells[0].origin[0];
        // A factor of 0.5 centers the focus slot vertically in the bar, measured from the panel's
        // top.
        float pegY = Centering.byFactor(this.getHeight2(), itemFocus.height, 0.5F, this.getY());
        this.infoButton = new PegData(coordX, pegY, itemFocus, 0, this.getSortIndex());
        this.infoButton.setSortKey(41);
        // It starts hidden. The slide methods only change its deleted state, never this
        // visibility.
        this.infoButton.setVisible(false);
        this.addChild(this.infoButton);
        // The right button fills the space from the end of the peg slot to the panel's right edge.
        float rightX = coordX + itemFocus.width;
        float rightW = this.getX() + this.getWidth2() - rightX;
        // Icons are 90% of the smaller of the area's width and height, so they fit either way: a
        // 120 by 80 area gives 72. The value is kept so refreshRightFrames rebuilds at the same
        // size.
        this.buttonSize = Math.min(rightW, this.getHeight2()) * 0.9F;
        this.rightFrames = this.loader.createPairIcons(2131230938, 2131230939, this.buttonSize);
        this.rightButton = new BitmapSwitcherDrawable(rightX, this.getY(), rightW, this.getHeight2(), this.rightFrames);
        this.rightButton.setSortKey(91);
        this.rightButton.setSortIndex(this.getSortIndex());
        this.addChild(this.rightButton);
        // The header starts at the right edge of the hints column and covers the rest of the bar,
        // the code peg and the right button included.
        float headX = board.getPlantilla().getRectPistas()[2];
        float headW = this.getWidth2() - (headX - this.getX());
        float headH = this.getHeight2();
        // The cache holds one header preview at a time. The old preview's bitmap is recycled under
        // the old sprite's lock, the same lock SlidingPiece.release takes before it recycles, and
        // only then is the preview replaced.
        media.effects.Sprite old = this.loader.preview;
        if (old != null) {
            synchronized (old) {
                this.loader.recycleBitmap(this.loader.preview.bitmap);
            }
        }

        media.effects.Sprite draft = this.loader.createShape(this.loader.headerShape, headW, headH);
        this.loader.preview = draft;
        // The header draws the new preview sprite's bitmap and recycles it on release.
        this.slidingPiece = new SlidingPiece(headX, this.getY(), headW, this.getHeight2(), board, draft);
        this.addChild(this.slidingPiece);
        // Both small buttons use one square side: the smaller of half the gap between the left
        // button and the header, and half the bar height. A 200-pixel gap and an 80-pixel bar give
        // min(100, 40) = 40. They then sit at headX - 50, and their art is 38 wide.
        float localX = (headX - this.getX() - leftW) * 0.5F;
        float localY = this.getHeight2() * 0.5F;
        float artSize = Math.min(localX, localY);
        float coordB = headX - artSize * 1.25F;
        float imgSize = artSize * 0.95F;
        Bitmap normalArt = this.loader.loadResourceBitmap(imgSize, imgSize, 2131230891);
        GameContext context = this.loader.host;
        context.applyTheme();
        // Arte com filtro de cor
        Paint grayPaint = new FlagPaint(1);
        grayPaint.setDither(true);
        // The base image is drawn through a dithered paint with a tint filter, then combined with
        // the button's own pair of icons to make its frames.
        grayPaint.setColorFilter(TrackColors.tintFilter(174.0F, 0.0F, 0.0F));
        Bitmap grayArt = this.loader.drawWithPaint(normalArt, grayPaint);
        Bitmap[] itemIcons = this.loader.composePair(2131230942, 2131230943, imgSize, grayArt);
        this.topButton = new BitmapSwitcherDrawable(coordB, this.getY(), artSize, artSize, itemIcons);
        this.topButton.setSortKey(97);
        this.topButton.setSortIndex(this.getSortIndex());
        this.addChild(this.topButton);
        // A second tinted copy is built the same way, so the bottom button has its own bitmap.
        Bitmap backArt = this.loader.loadResourceBitmap(imgSize, imgSize, 2131230891);
        GameContext backContext = this.loader.host;
        backContext.applyTheme();
        Paint backPaint = new FlagPaint(1);
        backPaint.setDither(true);
        backPaint.setColorFilter(TrackColors.tintFilter(174.0F, 0.0F, 0.0F));
        Bitmap unmarkedArt = this.loader.drawWithPaint(backArt, backPaint);
        Bitmap[] actionIcons = this.loader.composePair(2131230929, 2131230930, imgSize, unmarkedArt);
        // Half the bar height below the top button, so the two buttons stack in the bar's upper
        // and lower halves.
        this.bottomButton = new BitmapSwitcherDrawable(coordB, this.getY() + localY, artSize, artSize, actionIcons);
        this.bottomButton.setSortKey(98);
        this.bottomButton.setSortIndex(this.getSortIndex());
        this.addChild(this.bottomButton);
    }
    
    public final void refreshLeftFrames() {
        // Locking the panel runs both rebuilds as one step against release, which takes the same
        // lock.
        synchronized (this) {
            this.refreshLeftButton();
            this.refreshRightFrames();
        }
    }
    
    public final void resetSlide() {
        // Only a header that has slid out or is sliding is reset. An idle header, and its right
        // button, are left as they are.
        if (this.slidingPiece != null && (this.slidingPiece.finished.get() || this.slidingPiece.moving.get())) {
            BitmapSwitcherDrawable rBtn = this.rightButton;
            if (rBtn != null) {
                rBtn.setVisible(false);
            }
            
            if (this.slidingPiece.finished.get() || this.slidingPiece.moving.get()) {
                SlidingPiece self = this.slidingPiece;
                // Puts the header back at rest at once, with no animation: offset zero and every
                // flag cleared. It is then removed from board ticks, so tick stops stepping it.
                synchronized (self) {
                    self.offset = 0.0F;
                    self.animating.set(false);
                    self.finished.set(false);
                    self.returning.set(false);
                    self.moving.set(false);

                    GameBoard board = self.board;
                    board.removeListener(self);
                    // The buttons marked deleted belong to whatever panel the board returns as its
                    // code panel, reached through the header's board.
                    PanelBoard panel = self.board.getPanelCodigo();
                    Sprite infoBtn = panel.infoButton;
                    if (infoBtn != null) {
                        infoBtn.setDeleted(true);
                    }

                    Sprite rBtnItem = panel.rightButton;
                    if (rBtnItem != null) {
                        rBtnItem.setDeleted(true);
                    }

                    // Re-renders the cached image so the reset position shows at once.
                    self.render();
                }
            }
        }
    }

    /**
     * Restores the peg and the right button, then starts the upward slide if the header is idle or
     * returning.
     */
    public final void startSlide() {
        Sprite infoBtn = this.infoButton;
        if (infoBtn != null) {
            infoBtn.setDeleted(false);
        }

        Sprite rBtn = this.rightButton;
        if (rBtn != null) {
            rBtn.setDeleted(false);
        }

        rBtn = this.rightButton;
        if (rBtn != null) {
            rBtn.setVisible(true);
        }

        if (this.slidingPiece != null && (!this.slidingPiece.finished.get() && !this.slidingPiece.moving.get() || this.slidingPiece.returning.get())) {
            SlidingPiece piece = this.slidingPiece;
            synchronized (piece) {
                piece.elapsedTime = 0L;
                // A negative speed moves the header up by maxOffset each step in tick. Adding it
                // as a board listener is what makes tick run.
                piece.speed = piece.maxOffset * -1.0F;
                piece.finished.set(false);
                piece.moving.set(true);
                piece.returning.set(false);
                piece.animating.set(true);
                piece.board.addListener(piece);
            }
        }

        // Sound 9 plays in every case except one: a header that has finished and is neither moving
        // nor returning.
        if (this.slidingPiece != null) {
            if (this.slidingPiece.returning.get() || this.slidingPiece.moving.get()) {
                this.app.playSound(9);
            } else if (!this.slidingPiece.finished.get() && !this.slidingPiece.moving.get()) {
                this.app.playSound(9);
            }
        }

    }

    /**
     * Swaps in new frames from the cache at buttonSize. Nothing happens if either the frames or
     * the button is null.
     */
    public final void refreshRightFrames() {
        if (this.rightFrames != null && this.rightButton != null) {
            // The lock is the button, not the array that is replaced here, so two refreshes
            // hold the same monitor.
            synchronized (this.rightButton) {
                Bitmap[] nFrames = this.loader.createPairIcons(2131230938, 2131230939, this.buttonSize);
                this.rightFrames = nFrames;
                this.rightButton.setBitmaps(nFrames);
            }
        }
    }

    /**
     * Rebuilds the left button's frames at the current bar height, under the button's lock, as
     * refreshRightFrames does.
     */
    public final void refreshLeftButton() {
        if (this.leftFrames != null && this.leftButton != null) {
            synchronized (this.leftButton) {
                this.leftFrames = this.loader.createSheet(this.getHeight2());
                this.leftButton.setBitmaps(this.leftFrames);
            }
        }

    }

    /**
     * Takes the header's lock, then the title's lock, before changing the text and re-rendering
     * the cached image. Any other code that holds both locks must take them in this same order.
     */
    public final void setLabel(String label) {
        if (this.slidingPiece != null) {
            SlidingPiece piece = this.slidingPiece;
            synchronized (piece) {
                if (piece.titleText != null) {
                    synchronized (piece.titleText) {
                        piece.titleText.setText(label);
                        piece.render();
                    }
                }

            }
        }
    }

    /**
     * The header calls this from inside its own lock when a slide finishes.
     */
    public final void showRightButton() {
        if (this.rightButton != null) {
            BitmapSwitcherDrawable button = this.rightButton;
            synchronized (button) {
                this.rightButton.setVisible(true);
            }
        }
    }

    @Override
    public final void release() {
        // Releases the panel first, then each child in turn, skipping any that is null.
        synchronized (this) {
            super.release();
            BoardItem info = this.infoButton;
            if (info != null) {
                info.release();
            }
            SlidingPiece piece = this.slidingPiece;
            if (piece != null) {
                piece.release();
            }
            BitmapSwitcherDrawable rBtn = this.rightButton;
            if (rBtn != null) {
                rBtn.release();
            }
            BitmapSwitcherDrawable lBtn = this.leftButton;
            if (lBtn != null) {
                lBtn.release();
            }
            BitmapSwitcherDrawable tBtn = this.topButton;
            if (tBtn != null) {
                tBtn.release();
            }
            BitmapSwitcherDrawable bBtn = this.bottomButton;
            if (bBtn != null) {
                bBtn.release();
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Only returns early on a null canvas or a finishing activity. Nothing is drawn here.
        if (canvas == null) {
            return;
        }
        if (this.app.activity.isFinishing()) {
            return;
        }
    }
}
