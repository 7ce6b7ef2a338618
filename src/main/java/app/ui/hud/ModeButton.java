package app.ui.hud;

import app.scene.Sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import game.touch.GameContext;
import game.touch.GameSettings;
import media.effects.BoardBitmapCache;
import media.effects.PathTrack;
import drawable.TextDrawable;

/**
 * Checkable option button: draws a preview sprite, then a check mark when the game setting
 * selected by its sort key is on. Its optional text label sits to its right.
 */
public final class ModeButton extends Sprite
{
	public final Object[] data         ;
	public final PathTrack sprite       ;
	public final Bitmap    checkMark    ;
	public final float[]   iconOffset   ;
	public final float[]   checkOffset  ;
	public final GameContext   game         ;
	public final Paint     backgroundPaint;
	public final Paint     bitmapPaint   ;
	
	
	public TextDrawable label;

	/**
	 * Set the text of the label on the button
	 * @param text
	 */
	public final void setLabel(String text)
	{
		synchronized (this)
		{
			if (label != null)
				label.setText(text);
		}
	}
	
	/**
	 * Instantiate a new ModeButton object
	 * @param x Position on the x axis
	 * @param y Position on the y axis
	 * @param width Width of the view
	 * @param height Height of the view
	 * @param data Data to populate this button, the content depend of the type of button
	 */
	public ModeButton(final float x,final float y,final float width,final float height,final Object[] data,final String text,final Paint paint,int sortKey)
	{
		super(x, y, width, height);
		
		setSortKey(sortKey);
		setSortIndex(60);
		setVisible(true);
		this.game = GameContext.getInstance();
		
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(Color.TRANSPARENT);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setDither(true);
		
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bitmapPaint.setColor(Color.TRANSPARENT);
		bitmapPaint.setDither(true);
		bitmapPaint.setAlpha(255);
		
		this.data = data;
			// data must hold a PathTrack at index 0 and a Bitmap (the check mark) at index 1, or
			// these casts fail.
			sprite  = (PathTrack) data[0];
			checkMark = (Bitmap) data[1];
			
			// Centers the sprite in the square area of side height on the left of the button.
			final float dX = (height - sprite.width  ) / 2; 
			final float dY = (height - sprite.height) / 2;
		
			iconOffset   = new float[]{dX, dY};
			// The check mark is centered on the sprite's first point, using half of
			// sprite.iconSize as its half size.
			checkOffset  = new float[]{dX + sprite.getPoint(0)[0] - sprite.iconSize / 2.0f, dY +  sprite.getPoint(0)[1] - sprite.iconSize / 2.0f};
			
			if (text != null)
			{
				// The label takes the rest of the width, starting right after the square area. It
				// is created hidden and added as a child, so it shares this button's sort key and
				// index.
				label = new TextDrawable(x + height, getY(), width - height, height, paint, 0);
				label.setSortKey  ( getSortKey()   );
				label.setSortIndex( getSortIndex() );
				label.setText(text);
				label.setVisible(false);
				addChild(label);
			}
	}

	/**
	 * Recycle bitmaps used by this object
	 */
	@Override
	public final void release()
	{
		// Recycles the sprite slot and the check bitmap through the shared cache. Buttons that
		// share one data array would recycle the same objects.
		final BoardBitmapCache cache = game.bitmapCache;
		
			cache.recycleSlot(sprite);
			cache.recycleBitmap(checkMark);
	}
	
	/**
	 * Draw the view on a canvas
	 * @param canvas The canvas of the view
	 */
	@Override
	public final void onDraw(final Canvas canvas)
	{
		if (canvas == null || game.activity.isFinishing())
			return;
		
			canvas.drawRect(getX(), getY(), getX() + getWidth2(), getY() + getHeight2(), backgroundPaint);
			
			// The sprite is read again from data[0], not from the field, so a sprite swapped into
			// the shared array is drawn.
			final PathTrack sprite = (PathTrack) data[0];
			final Bitmap icon = sprite.bitmap;
			if (icon != null && !icon.isRecycled())
				synchronized (icon)
				{
					canvas.drawBitmap(icon, getX() + iconOffset[0], getY() + iconOffset[1], bitmapPaint);
				}
			
			if (this.checkMark != null && !this.checkMark.isRecycled())
			{
				// The sort key of the button tells which setting it shows
				final GameSettings settings = game.settings.get();
				boolean checked;
				if (settings != null)
				{
					// Sort keys 62 to 86 each stand for one setting value; any other key never
					// shows a check. Keys 75 and 76 map to symbol types 5 and 4, not in order.
					switch (getSortKey())
					{
						case 62: checked = settings.codeLength == 4; break;
						case 63: checked = settings.codeLength == 5; break;
						case 64: checked = settings.codeLength == 6; break;
						case 65: checked = settings.codeLength == 7; break;
						case 66: checked = settings.codeLength == 8; break;
						case 67: checked = settings.codeLength == 9; break;
						case 68: checked = settings.initiationMode; break;
						case 69: checked = !settings.initiationMode; break;
						// Autocomplete only shows checked while initiation mode is on.
						case 70: checked = settings.initiationMode && settings.autocomplete; break;
						case 71: checked = settings.symbolType == 0; break;
						case 72: checked = settings.symbolType == 1; break;
						case 73: checked = settings.symbolType == 2; break;
						case 74: checked = settings.symbolType == 3; break;
						case 75: checked = settings.symbolType == 5; break;
						case 76: checked = settings.symbolType == 4; break;
						case 77: checked = settings.repeatedSymbols; break;
						case 78: checked = settings.extraColor; break;
						case 79: checked = settings.zoom; break;
						case 80: checked = settings.sound; break;
						case 81: checked = settings.boardStyle == 0; break;
						case 82: checked = settings.boardStyle == 1; break;
						case 83: checked = settings.boardStyle == 2; break;
						case 84: checked = settings.boardStyle == 3; break;
						case 85: checked = settings.autoCheck; break;
						case 86: checked = settings.flash; break;
						default: checked = false; break;
					}
				}
				else
					checked = false;
				
				// The check mark is drawn with a null paint, so bitmapPaint's alpha does not dim
				// it.
				if (checked)
					canvas.drawBitmap(this.checkMark, getX() + checkOffset[0], getY() + checkOffset[1], null);
			}
	}

}
