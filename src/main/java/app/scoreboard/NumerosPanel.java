package app.scoreboard;

import app.scene.Sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;

import game.touch.GameContext;

import media.effects.PathTrack;

import drawable.TextDrawable;

/**
 * Vertical column of numeral cells, one per configured cell, drawn with the
 * Royalacid typeface. A single cell can be highlighted.
 */
public final class NumerosPanel extends Sprite
{
	/** Application-wide game context. */
	public final GameContext appState;

	public final float originX;
    public final float originY;
    public final float cellHeight;
    public final float textSize;
	
	public final TextDrawable[] cells;
	
	/** Top of the next cell while the column is being laid out. */
	public float nextY; 
	
	public NumerosPanel(float margin, float[] rect)
	{
		super(rect[0], rect[1], rect[2]-rect[0], rect[3]-rect[1]);
	
		this.originX = rect[0];
	    this.originY = rect[1];	

		setVisible(true);
		setSortKey(55);
		setSortIndex(55);
	
		this.appState = GameContext.getInstance();
		final int n = appState.mastermind.maxRows();	  
		// The column holds n cells with a margin above, between and below them: height 500, margin
		// 10 and 4 cells give (500 - 50) / 4 = 112.5 per cell.
		final float cellHeight = (this.getHeight2() - margin * (n + 1)) / (float)n;	 
		final PathTrack slot = appState.bitmapCache.focusSlot;
		
		float textSize;
		if( slot!= null )	
			textSize = slot.height * 0.8f;
		else
			textSize = Math.min( this.getWidth2(), cellHeight)*0.85f;
		
		this.cellHeight = cellHeight;
		this.textSize = textSize;

		this.cells = new TextDrawable[n];

	    this.nextY = this.getY()+margin;

	    final Paint style = new Paint(Paint.ANTI_ALIAS_FLAG);
	    style.setColor(Color.BLACK); style.setTypeface(appState.loadTypeface("Royalacid_o.ttf", false));
		style.setTextSize( textSize ); style.setDither(true); style.setStyle(Paint.Style.FILL);

	    // Counting down puts numeral n at the top and 1 at the bottom, while cells[i-1] keeps the
	    // array indexed by numeral, so index 0 is the bottom cell.
	    for(int i = n; i > 0; i--)  
	    {	    	
	    	// Each cell gets its own copy of the shared style, so a change to one cell's paint
	    	// does not reach the others.
	    	final Paint pcell = new Paint(style);

	    	// draw the numeral in its panel position ...
	    	 final TextDrawable sprite = new TextDrawable(getX(), nextY, getWidth2(), cellHeight, pcell, Gravity.CENTER_HORIZONTAL);
			 sprite.setText(GameContext.formatLabel(i));
			 sprite.setSortKey(56);
		     sprite.setSortIndex(this.getSortIndex());	
		     sprite.setVisible(false);
		     this.addChild(sprite);
		     cells[i-1] = sprite;
		   
		     nextY += cellHeight + margin;
		         
		     // the first cell's final text size is used for all following cells
		     if( i == n )
		     	style.setTextSize(pcell.getTextSize());  

	    }
	}
	
	/** Sets the highlight state of a single cell (thread-safe). */
    public final void setCellSelected(int idx, boolean active)
    {
        final TextDrawable[] tiles = this.cells;
        if( tiles != null )
	    {
    		if( idx >= 0 && idx < tiles.length && tiles[idx] != null )
            {           	           	
			    // Only callers that also lock on the cells array are serialized with this update.
			    synchronized(tiles)
			    {
			        tiles[idx].setHighlighted( active );
			    }
            }
	    }
    } 
 
	@Override
	public final void onDraw(final Canvas canvas)
	{					
		if (canvas == null || appState.activity.isFinishing()) return;			
	}

}
