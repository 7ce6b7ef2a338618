/*
 * Draws the board background: a rectangle in the theme's primary color, a header bitmap to its
 * left and a board bitmap centred in the board band. `layout` divides the template into panel
 * rectangles using scaled design units, with the column widths chosen by the game's code length.
 * `GameBoard` reads those rectangles through the getters, which return fresh copies, so `layout`
 * must run before them.
 */
package app.board;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.media.Centering;

import media.effects.BoardBitmapCache;
import app.scene.Sprite;
import game.touch.GameContext;

/** Draws the template: the background behind all panels and the board bitmap. */
public final class Plantilla extends Sprite {
    
	public final GameContext game;
	public float unit;
	/**
	 * Both `unit` and `rowHeight` start at 60 design units. `layout` recomputes `unit` from the
	 * same value, while `rowHeight` stays fixed.
	 */
	public final float rowHeight;
	public Bitmap bitmapBoard; 
	public Bitmap bitmapHeader;
	public float[] rectCodigo;
	public float[] rectPegs;
	public float[] rectStars;
	public float[] rectNumeros;
	public float[] rectTablero;
	public float[] rectPistas;
	/**
	 * Each rect holds four floats; in `rectBoard`, indices 0 and 2 are the left and right edges
	 * and indices 1 and 3 are the top and bottom.
	 */
	public float[] rectBoard;
	/**
	 * The board bitmap's offset from the template's own position, set by `layout` and used by
	 * `onDraw`.
	 */
	public float[] textOffset;
	public final Paint fillPaint;	


	/** Creates the template sprite with the given size. */
    public Plantilla(float w, float h) {
        super(0.0f, 0.0f, w, h);
        // The template starts hidden and uses sort key and index 21.
        setVisible(false);
        setSortKey(21);
        setSortIndex(21);
        game = GameContext.getInstance();        
        rowHeight = (unit = scaleDp(60.0f));
        BoardBitmapCache bitmapCache = game.bitmapCache;
        // The board bitmap is 90% of the template width and three rows tall.
        bitmapBoard = bitmapCache.applyEffect(bitmapCache.loadResourceBitmap(this.getWidth2()*0.9f, rowHeight*3.0f, 2131231090)); 
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        game.applyTheme();
        fillPaint.setColor(game.theme.getPrimaryColor());
    }
    
    /** Scales a design value (7100 units = full width), rounded down to two decimals. */
    public final float scaleDp (float dpValue) {
        // For example, with a width of 1000, `scaleDp(423)` gives 59.577; times 100 is 5957.7,
        // which truncates to 5957, giving 59.57.
        return((int) (this.getWidth2() * (dpValue / 7100.0f) * 100)) / 100f;
    }

    public final void updateColor (int color) {
    	synchronized (this) {
        	if (fillPaint != null) {
        		synchronized (fillPaint) {
        			fillPaint.setColor(color);
        		}
        	}
			float sizeH = this.rowHeight*3.0f;
			BoardBitmapCache bitmapCache = game.bitmapCache;
			// The board bitmap is reloaded at the same size, 90% of the width by three rows.
			this.bitmapBoard = bitmapCache.applyEffect(bitmapCache.loadResourceBitmap(this.getWidth2()*0.9f, sizeH, 2131231090)); 
		}
    }
    
	public final float[] getRectCodigo() {
		// Returns a new array each time, so callers cannot change the template's stored rectangle.
		return new float[] {0.0f+rectCodigo[0],0.0f+rectCodigo[1], 0.0f+rectCodigo[2], 0.0f+rectCodigo[3]};
	}

	public final float[] getRectNumeros() {
		return new float[] {0.0f+rectNumeros[0],0.0f+rectNumeros[1], 0.0f+rectNumeros[2], 0.0f+rectNumeros[3]};
	}  

	public final float[] getRectPegs() {
		return new float[] {0.0f+rectPegs[0],0.0f+rectPegs[1], 0.0f+rectPegs[2], 0.0f+rectPegs[3]};
	}

	public final float[] getRectPistas() {
		return new float[] {0.0f+rectPistas[0],0.0f+rectPistas[1], 0.0f+rectPistas[2], 0.0f+rectPistas[3]};
	}

	public final float[] getRectStars() {
		return new float[] {0.0f+rectStars[0],0.0f+rectStars[1], 0.0f+rectStars[2], 0.0f+rectStars[3]};
	}

	public final float[] getRectTablero() {
		return new float[] {0.0f+rectTablero[0],0.0f+rectTablero[1], 0.0f+rectTablero[2], 0.0f+rectTablero[3]};
	}
    
    public final void layout () {
    	synchronized (this) {
    		float padding = scaleDp(60.0f);
    		this.unit = padding;
    		float numerosWidth = scaleDp(423.0f);
    		float starsWidth = scaleDp(320.0f);
    		int entries = game.mastermind.codeLength;
    		float pistasWidth;
    		float tableroWidth;
    		// Hint and board column widths depend on the code length: 4 has its own pair, 6 to 8
    		// share one, 9 has its own, and any other length uses the default pair.
    		if (entries == 4) {
    			pistasWidth = scaleDp(2065.0f);
    			tableroWidth = scaleDp(2969.0f);
    		} else if (entries == 6 || entries == 7 || entries == 8) {
        		pistasWidth = scaleDp(2191.0f);
        		tableroWidth = scaleDp(3123.0f);       	
    		} else if (entries == 9) {
        		pistasWidth = scaleDp(1961.0f);
        		tableroWidth = scaleDp(3353.0f);
    		} else {
    			pistasWidth = scaleDp(2128.0f);
    			tableroWidth = scaleDp(3032.0f);
    		}
    		// Top strip, header strip, then the panel columns from left to right
    		float doublePadding = padding*2.0f;
    		// Pegs get the width that remains. For example, with a width of 7100 and code length
    		// 4: 7100 - 120 - 180 - 423 - 2065 - 2969 - 320 = 1023.
    		float pegsWidth = this.getWidth2()-doublePadding-this.unit*3.0f-numerosWidth-pistasWidth-tableroWidth-starsWidth;
    		float headerHeight = 3.0f*padding;
    		float right = this.getWidth2()-padding;
    		// The code strip's height is a tenth of what is left after two paddings and the
    		// three-padding header.
    		float rowSize = (this.getHeight2()-doublePadding-headerHeight)/10.0f;
	    	rectCodigo = new float[]{padding, padding, right, rowSize};
	    	float panelTop = headerHeight+rowSize;
	    	rectBoard = new float[]{padding, rowSize, right, panelTop};
	    	float starsRight = starsWidth+padding;
	    	float bottom = this.getHeight2()-padding;
	    	// Columns run left to right: records, numbers, a gap, hints, a gap, board, a gap, then
	    	// pegs. At a width of 7100 with length 4, pegs end at 7040, one padding from the right
	    	// edge.
	    	rectStars = new float[]{padding, panelTop, starsRight, bottom};
	    	float numerosRight = numerosWidth+starsRight;
	    	rectNumeros = new float[]{starsRight, panelTop, numerosRight, bottom};
	    	float gap = this.unit;
	    	float pistasLeft = numerosRight+gap;
	    	float pistasRight = pistasWidth+pistasLeft;
	    	rectPistas = new float[]{pistasLeft, panelTop, pistasRight, bottom};
	    	float tableroLeft = pistasRight+gap;
	    	float tableroRight = tableroWidth+tableroLeft;
	    	rectTablero = new float[]{tableroLeft, panelTop, tableroRight, bottom};
	    	float pegsLeft = tableroRight+gap;
	    	rectPegs = new float[]{pegsLeft, panelTop, pegsWidth+pegsLeft, bottom};
	
	    	Bitmap board = this.bitmapBoard;
	    	if (board!=null) {
	    		float[] header = this.rectBoard;
	    		// Centres the board bitmap horizontally within the board band.
	    		float offsetX = (header[2]-header[0]-board.getWidth())/2.0f+header[0];
	    		float top = header[1];
				// The y offset comes from `Centering.byDivisor` applied to the band's height, the
				// bitmap's height, the divisor 2 and the band's top.
				this.textOffset = new float[] {offsetX, Centering.byDivisor(header[3]-top, this.bitmapBoard.getHeight(), 2.0f, top)};
    		}
    	}
    }
    
    @Override
    public final void release() {
    	// Recycles both bitmaps through the cache and clears their fields, so `onDraw` skips them.
    	super.release();
    	if (bitmapBoard != null) { 
    		game.bitmapCache.recycleBitmap(bitmapBoard);
    		bitmapBoard = null;
    	}    	
    	if (bitmapHeader != null) { 
    		game.bitmapCache.recycleBitmap(bitmapHeader);
    		bitmapHeader = null;
    	}

    }


    @Override
    public final void onDraw(Canvas canvas) {
    	if (canvas!=null) {
    		// The fill follows the template's current position, so it moves with `zoom` shifts.
    		canvas.drawRect(getX(), getY(), getWidth2()+getX(), getHeight2()+getY(), fillPaint);
    		// The header is drawn with its right edge on the template's left edge.
    		if (bitmapHeader!=null && !bitmapHeader.isRecycled()) canvas.drawBitmap(bitmapHeader, getX()-bitmapHeader.getWidth(), getY(), null);
    		// The board bitmap is skipped until `layout` has set `textOffset`, and skipped once
    		// the bitmap has been recycled.
    		if (bitmapBoard!=null && !bitmapBoard.isRecycled() && textOffset!=null) {
    			synchronized (bitmapBoard) {
    				canvas.drawBitmap(bitmapBoard, getX()+textOffset[0], getY()+textOffset[1], null);	
    			}   
    		}

    	}
    }


}
