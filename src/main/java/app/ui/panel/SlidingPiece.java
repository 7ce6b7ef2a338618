/*
 * A header strip that draws a cached card bitmap with a title, a price line and up to two state
 * icons, and slides vertically by a pixel offset. PanelBoard sets its atomic flags and adds it as
 * a board listener. tick then moves the offset by speed until the strip has moved its own height
 * up (moving) or back to zero (returning), and removes itself as a listener. onDrawCache shifts
 * every element by the same offset, so the whole card moves together. The bitmap it draws belongs
 * to the cache's preview sprite, which release recycles.
 */
package app.ui.panel;

import app.scene.SceneView;
import app.scene.Sprite;
import app.board.GameBoard;
import drawable.TextDrawable;
import game.touch.GameContext;
import media.effects.BoardBitmapCache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.media.Centering;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class SlidingPiece extends Sprite {
    /**
     * Paint used for the card bitmap. It starts holding null, so the bitmap is drawn with no
     * paint.
     */
    public final AtomicReference paintRef;
    public final GameBoard board;
    /**
     * Pixels added to offset on each step. A negative value moves the strip up.
     */
    public float speed;
    /**
     * Collects tick deltas until the next step is due.
     */
    public long elapsedTime;
    public final GameContext app = GameContext.getInstance();
    /**
     * moving means sliding up, returning means sliding back, animating lets steps happen, and
     * finished means fully slid out.
     */
    public final AtomicBoolean moving;
    public final AtomicBoolean returning;
    /**
     * Vertical shift applied to everything drawn. Zero is the rest position and minus the height
     * is fully out.
     */
    public float offset;
    public final float maxOffset;
    public Bitmap bitmap;
    public final AtomicBoolean animating;
    public final AtomicBoolean finished;
    public final media.effects.Sprite sprite;
    public final TextDrawable titleText;
    public final TextDrawable priceText;
    public final float titleY;
    public final float priceY;
    public final Bitmap iconOn;
    public final Bitmap iconOff;
    public final float cardHeight;          // altura da faixa do título
    public final float iconY;   // posição vertical dos ícones
    public final float rightX;  // right edge of sprite
    
    /**
     * s must already hold its bitmap and its vertices, read as the card's left, top, right and
     * bottom.
     */
    public SlidingPiece(float x, float y, float w, float h, GameBoard b, media.effects.Sprite s) {
        super(x, y, w, h);
        BoardBitmapCache loader = this.app.bitmapCache;
        this.board = b;
        this.sprite = s;
        this.bitmap = s.bitmap;
        
        setVisible(false);
        
        this.moving = new AtomicBoolean(false);
        this.returning = new AtomicBoolean(false);
        this.animating = new AtomicBoolean(false);
        this.finished = new AtomicBoolean(false);
        
        // One and a half scale units per step. At scale 2 that is 3 pixels, so a 60-pixel strip
        // slides out in 20 steps.
        this.maxOffset = this.app.scale * 1.5F;
        this.offset = 0;
        this.paintRef = new AtomicReference<>(null);
        
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(0);
        p.setDither(true);
        Typeface typeface = this.app.loadTypeface("CabbagetownStoneStd.ttf", true);
        p.setTypeface(typeface);
        // A typeface equal to the default means the named font did not load. The price text is
        // then drawn as an outline at least one pixel wide at alpha 200, instead of filled.
        boolean isFallback = typeface.equals(GameContext.defaultTypeface);
        if (isFallback) {
            p.setStyle(Paint.Style.STROKE);
            float d = this.app.scale;
            float strokeWidth = d < (float)1 ? (float)1 : d;
            p.setStrokeWidth(strokeWidth);
            p.setAlpha(200);
        } else {
            p.setStyle(Paint.Style.FILL);
        }
        
        Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p2.setColor(Color.BLACK);
        p2.setTextSize(0);
        p2.setDither(true);
        p2.setStyle(Paint.Style.FILL);
        p2.setAlpha(200);
        Typeface shadowTypeface = this.app.loadTypeface("shadow.otf", true);
        if (shadowTypeface.equals(GameContext.defaultTypeface)) {
            // Without the shadow font, the fallback typeface in italic is used instead.
            p2.setTypeface(Typeface.create(GameContext.defaultTypeface, Typeface.ITALIC));
        } else {
            p2.setTypeface(shadowTypeface);
        }
        
        // Altura da faixa de texto (55%) e da faixa do título (45%)
        float[] v = s.vertices;
        // For a 100-high card, the title band is the top 45 and the price band the 55 below it.
        float cardH = v[3] - v[1];
        float textH = cardH * 0.55F;
        
        this.cardHeight = cardH - textH;
        
        this.titleY = v[1];
        // The title is narrowed by two band heights to leave room for two square icons at the
        // right end.
        this.titleText = new TextDrawable(v[0], this.titleY, v[2] - v[0] - 2.0F * this.cardHeight, this.cardHeight, p2, 0);
        this.titleText.setSortIndex(this.getSortKey());
        this.titleText.setVisible(false);
        
        this.priceY = this.titleY + this.cardHeight;
        this.priceText = new TextDrawable(v[0], this.priceY, v[2] - v[0], textH, p, 1);
        this.priceText.setSortIndex(this.getSortKey());
        this.priceText.setVisible(false);
        this.priceText.setText(TextDrawable.getString(2131820663, this.app.activity));
        
        // Ícones com 95% da altura do título
        float iconSize = cardHeight * 0.95F;
        this.iconOn = loader.loadResourceBitmap(iconSize, iconSize, 2131230919);
        this.iconOff = loader.loadResourceBitmap(iconSize, iconSize, 2131230920);
        // Posição vertical dos ícones
        this.iconY = Centering.byFactor(cardHeight, iconSize, 0.5F, v[1]);
        this.rightX = v[2];
        
        // Renderiza no estado inicial
        this.render();
    }
    
    @Override
    public final void tick(long delta) {
        // A step runs only when the collected time passes 9. The counter then resets, so the strip
        // moves at most once per tick.
        synchronized (this) {
            if (this.animating.get()) {
                elapsedTime += delta;
                if (elapsedTime > 9L) {
                    elapsedTime = 0L;
                    if (this.moving.get()) {
                        // Steps continue while the strip's bottom edge is below zero. With height
                        // 60 and speed -3, offset goes 0, -3, …, -60; at -60 the sum is 0, so the
                        // slide stops.
                        float newY = this.offset + this.getHeight2();
                        if (newY > (float)0) {
                            offset += speed;
                        } else {
                            animating.set(false);
                            finished.set(true);
                            moving.set(false);
                            this.board.removeListener(this);
                            // Shows the panel's right button once the strip is fully out.
                            this.board.getPanelCodigo().showRightButton();
                        }
                    } else if (this.returning.get()) {
                        // Steps toward zero and clamps there. On arrival every flag clears and the
                        // peg and right button are marked deleted, as resetSlide does.
                        float newY = this.offset + speed;
                        if (newY < (float)0) {
                            offset = newY;
                        } else {
                            offset = 0.0F;
                            animating.set(false);
                            finished.set(false);
                            returning.set(false);
                            this.board.removeListener(this);
                            
                            PanelBoard panel = this.board.getPanelCodigo();
                            Sprite infoBtn = panel.infoButton;
                            if (infoBtn != null) {
                                infoBtn.setDeleted(true);
                            }
                            Sprite rightBtn = panel.rightButton;
                            if (rightBtn != null) {
                                rightBtn.setDeleted(true);
                            }
                        }
                    }
                    // Re-renders the cache after each step, whichever branch ran.
                    render();
                }
            }
        }
    }
    
    @Override
    public final void release() {
        // Removes the strip from board ticks, then recycles the preview bitmap under the sprite's
        // lock, the same lock PanelBoard takes before recycling a replaced preview. A bitmap
        // already recycled is skipped.
        synchronized (this) {
            SceneView b = this.board;
            if (b != null) {
                b.removeListener(this);
            }
            
            media.effects.Sprite s = this.sprite;
            if (s != null) {
                synchronized (s) {
                    Bitmap bm = this.sprite.bitmap;
                    if (bm != null && !bm.isRecycled() && this.app != null) {
                        BoardBitmapCache loader = this.app.bitmapCache;
                        if (loader != null) {
                            loader.recycleBitmap(bm);
                        }
                    }
                    
                }
            }
        }
    }
    
    @Override
    public final void onDrawCache(Canvas canvas) {
        if (canvas != null && !this.app.activity.isFinishing()) {
            // Uses the sprite's bitmap when none is held.
            if (this.bitmap == null) {
                this.bitmap = this.sprite.bitmap;
            }
            
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                AtomicReference ref = this.paintRef;
                // Drawn in local coordinates, so only the vertical offset moves it.
                canvas.drawBitmap(this.bitmap, 0.0F, this.offset, ref == null ? null : (Paint) ref.get());
            }
            
            TextDrawable priceDraw = this.priceText;
            if (priceDraw != null) {
                // Each text is repositioned on every draw from its fixed base position, which
                // keeps it in line with the bitmap at any offset.
                priceDraw.setPosition(priceDraw.getX(), this.priceY + this.offset);
                priceDraw.draw(canvas);
            }
            
            TextDrawable titleDraw = this.titleText;
            if (titleDraw != null) {
                titleDraw.setPosition(titleDraw.getX(), this.titleY + this.offset);
                titleDraw.draw(canvas);
            }
            
            // Ícones de estado, alinhados da direita para a esquerda
            float iconX = this.rightX;
            // Each icon takes one band width to the left of the last. With both flags on, iconOn
            // is at rightX - cardHeight and iconOff at rightX - 2 × cardHeight. With only the
            // second flag on, iconOff takes the rightmost slot.
            if (this.app.mastermind.repeatedSymbols.get() && this.iconOn != null && !this.iconOn.isRecycled()) {
                iconX -= this.cardHeight;
                canvas.drawBitmap(this.iconOn, iconX, this.iconY + this.offset, null);
            }
            
            if (this.app.mastermind.extraColorEnabled.get() && this.iconOff != null && !this.iconOff.isRecycled()) {
                float offX = iconX - this.cardHeight;
                canvas.drawBitmap(this.iconOff, offX, this.iconY + this.offset, null);
            }
        }
    }
}
