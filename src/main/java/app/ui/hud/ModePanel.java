/*
 * Builds a settings panel as a Sprite with three parts: a left column of icon toggles, a top row
 * of four board-style preview buttons, and stacked groups of ModeButton check rows for code
 * length, game mode, assists, symbol type, hints, and sound and flash. The constructor computes
 * every position once from width, height and padding. It moves rowY down the panel and records a
 * rowOffset after each group; onDraw later paints the shadow bitmap at those offsets. Each
 * ModeButton picks its check mark from its sort key and the current GameSettings, so the panel
 * keeps no selection state. refresh reloads bitmaps from the BoardBitmapCache, the hint setters
 * relabel two buttons for the chosen symbol type, and release recycles the bitmaps held by the
 * panel and its preview buttons.
 */
package app.ui.hud;

import app.scene.Sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.media.Centering;

import app.shape.BitmapRotator;
import drawable.BitmapSwitcherDrawable;
import drawable.TextDrawable;
import game.touch.GameContext;
import media.effects.BoardBitmapCache;
import media.effects.PathTrack;

public final class ModePanel extends Sprite
{
	public final GameContext game;
	public final BoardBitmapCache 	assets;
	/**
	 * Pair of {PathTrack, check Bitmap} passed to every check-row ModeButton as the same array.
	 * ModeButton.onDraw reads data[0] on each draw, so when rebuildSprite replaces element 0,
	 * every row picks up the new sprite.
	 */
	public       Object[] spriteCache;          // Sprite used in buttons, view "Mode" on the right in the panel mode
	public       Bitmap   backgroundIcon;
	public       Bitmap   shadowIcon;    
	/**
	 * Icon toggles of the left column, given sort keys 91 to 95 in the constructor; iconButton4 is
	 * null in the four-row layout.
	 */
	public final BitmapSwitcherDrawable iconButton1;
	public final BitmapSwitcherDrawable iconButton2;
	public final BitmapSwitcherDrawable iconButton3;
	public final BitmapSwitcherDrawable iconButton4;
	public final BitmapSwitcherDrawable iconButton5;
	/**
	 * Bitmap pairs returned by createPairIcons; the reloadFrames methods replace each array and
	 * hand the new one to its button.
	 */
	public       Bitmap[] frames1;
	public       Bitmap[] frames2;
	public       Bitmap[] frames3;
	public       Bitmap[] frames4;
	public       Bitmap[] frames5;
	/**
	 * Board-style previews with sort keys 81 to 84, which ModeButton checks against boardStyle 0
	 * to 3.
	 */
	public final ModeButton slotButton1;
	public final ModeButton slotButton2;
	public final ModeButton slotButton3;
	public final ModeButton slotButton4;
	/**
	 * Draw offset of backgroundIcon relative to the panel's x and y.
	 */
	public final float[] iconOffset;		// Offset of the icon for the left rec of this panel
	public final float shadowSize;
	public final float backgroundSize;
	public final float margin;
	/**
	 * Vertical cursor relative to the panel top. The constructor advances it row by row, so after
	 * construction it holds the bottom of the last row.
	 */
	public       float rowY;       
	public final float iconSize;
	/**
	 * Positions at which onDraw paints shadowIcon, each recorded just below a group of rows.
	 */
	public final float[] rowOffset1;
	public final float[] rowOffset2;
	public final float[] rowOffset3;
	public final float[] rowOffset4;
	public final float[] rowOffset5;
	public final float[] rowOffset6;
	/**
	 * Kept in fields so setActive and the hint setters can reach these buttons after construction.
	 */
	public final ModeButton autocompleteButton;
	public final ModeButton repeatedHintButton;
	public final ModeButton extraHintButton   ;
	
	
	/**
	 * Instantiate a new ModePanel object
	 * @param posX Position on the x axis
	 * @param posY Position on the y axis
	 * @param width Width of the view
	 * @param height Height of the view
	 * @param padding Space between buttons
	 */
	public ModePanel(final float posX,final float posY,final float width,final float height,final float padding)
	{
		super(posX, posY, width, height);
		
		setSortKey(61);
		setSortIndex(60);
		
		this.game = GameContext.getInstance();	
			assets = game.bitmapCache;
			
			// Four icon rows by default; a fifth is added when maxTries is above 2, resetOnLose is
			// set and maxTries divides by 3. For example, maxTries 9 gives 5 rows and maxTries 10
			// keeps 4.
			float rows = 4;
			margin      = padding * 2;
			
			// margin is twice the padding. Example: width 1000, height 800, padding 10 give margin
			// 20, defaultHeight 780, defaultWidth0 1000 - 40 - 20 = 940 and an icon column w of
			// 141.
			final float defaultHeight = height -      margin;
			final float defaultWidth0 = width  - 4 * padding - margin;
			final float w = defaultWidth0 * 0.15f; 
			float h = defaultHeight;
				rowY  = padding;
				if (  game.mastermind.maxTries > 2
				   && game.mastermind.resetOnLose 
				   && (game.mastermind.maxTries % 3 == 0)	
				   )
					rows++;
						
			// Splits the column height evenly between rows; iconSize takes the smaller of row
			// height and column width so the square icon fits both. With 4 rows, h = 195 and
			// iconSize = min(195, 141) = 141.
			h /= rows;
			iconSize = Math.min(h, w);
	
			// Centers each icon vertically in its row: (195 - 141) / 2 = 27.
			float dY = (h - iconSize) / 2;
			
			frames1     = assets.createPairIcons(2131230938, 2131230939, iconSize);
			// Host context whose theme supplies the paints that recolor preview buttons two to
			// four.
			final GameContext owner = assets.host;
			// The first row sits at padding, the value rowY holds at this point.
			iconButton1 = new BitmapSwitcherDrawable(getX() + padding, getY() + padding + dY, w, iconSize, frames1);
			iconButton1.setSortKey(91);
			iconButton1.setSortIndex(getSortIndex());
			addChild(iconButton1);
			
			rowY += h;
			frames2     = assets.createPairIcons(2131230934, 2131230935, iconSize);
			iconButton2 = new BitmapSwitcherDrawable(getX() + padding, getY() + rowY + dY, w, iconSize, frames2);
			iconButton2.setSortKey(94);
			iconButton2.setSortIndex(getSortIndex());
			addChild(iconButton2);
					
			rowY += h;
			frames3     = assets.createPairIcons(2131230936, 2131230937, iconSize);
			iconButton3 = new BitmapSwitcherDrawable(getX() + padding, getY() + rowY + dY, w, iconSize, frames3);
			iconButton3.setSortKey(93);
			iconButton3.setSortIndex(getSortIndex());
			addChild(iconButton3);
			
			// The final field can be assigned only once, so the optional button goes through a
			// local. In the four-row layout it stays null, and frames4 stays null with it;
			// reloadFrames4 and release then skip it through their null checks.
			BitmapSwitcherDrawable tentativeIconButton4 = null;
			if (rows == 5)
			{
				rowY += h;
				frames4     = assets.createPairIcons(2131230944, 2131230945, iconSize);
				tentativeIconButton4 = new BitmapSwitcherDrawable(getX() + padding, getY() + rowY + dY, w, iconSize, frames4);
				tentativeIconButton4.setSortKey(95);
				tentativeIconButton4.setSortIndex(getSortIndex());
				addChild(tentativeIconButton4);
			}
			iconButton4 = tentativeIconButton4;

			// The last icon row always comes after the optional one, so it stays at the bottom in
			// both layouts.
			rowY += h;
			frames5     = assets.createPairIcons(2131230932, 2131230933, iconSize);
			iconButton5 = new BitmapSwitcherDrawable(getX() + padding, getY() + rowY + dY, w, iconSize, frames5);
			iconButton5.setSortKey(92);
			iconButton5.setSortIndex(getSortIndex());
			addChild(iconButton5);
			
			// Width to the right of the icon column: 940 - 141 = 799. shadowSize takes 90% of it,
			// 719.1, with margin as the shadow's height.
			final float tentativeWidth = (defaultWidth0 - w);
			
			shadowSize = tentativeWidth * 0.9f; 
			shadowIcon = assets.applyEffect(assets.loadResourceBitmap(shadowSize, margin, 2131231090));
		
		// Preview slots are square, each 0.8w minus margin wide: 112.8 - 20 = 92.8 in the running
		// example.
		final float buttonGap  = w * 0.80f;
		final float slotWidth  = w * 0.8f - margin;
		final float slotHeight = slotWidth;
				
			// Left x of the right-hand area: 30 + 141 + 20 = 191.
			float dX = padding * 3 + w + margin;
			// Shared x of every rowOffset, derived from the free width, the shadow width and dX.
			float previewDX    = Centering.byDivisor(tentativeWidth, shadowSize, 2.0f, dX);
				// The right-hand area starts again at the top of the panel.
				rowY = padding;
			float  previewSize = slotWidth * 0.9f;
			// Each slot gets its own preview pair, because release on every slot button recycles
			// the sprite and bitmap it holds.
			Object[] previewData  =  assets.createPreviewPair(previewSize);	
			
			// Null text and paint mean ModeButton creates no label, so only the icon and check
			// mark are drawn.
			slotButton1 = new ModeButton(getX() + dX, getY() + padding, slotWidth, slotHeight, previewData, null, null, 81);
			addChild(slotButton1);
			
			previewData = assets.createPreviewPair(previewSize);
			PathTrack sprite = (PathTrack) previewData[0];
			Bitmap    icon   = sprite.bitmap;
			
			// applyTheme runs before the theme's paint is read. The recolored bitmap then replaces
			// sprite.bitmap before the button is built, so the button draws the tinted preview.
			owner.applyTheme();
			sprite.bitmap = assets.drawWithPaint(icon, owner.theme.neutralScheme.shadowPaint);
			// Slots are laid side by side, each offset by one slotWidth from the last.
			slotButton2 = new ModeButton(getX() + dX + slotWidth, getY() + padding, slotWidth, slotHeight, previewData, null, null, 82);
			addChild(slotButton2);
			
			previewData = assets.createPreviewPair(previewSize) ;
			sprite = (PathTrack) previewData[0];
			icon   = sprite.bitmap;
			owner.applyTheme();
			sprite.bitmap = assets.drawWithPaint(icon, owner.theme.oceanScheme.shadowPaint);		
			slotButton3 = new ModeButton(getX() + dX + 2 * slotWidth, getY() + padding, slotWidth, slotHeight, previewData, null, null, 83);
			addChild(slotButton3);
			
			previewData = assets.createPreviewPair(previewSize);
			sprite = (PathTrack) previewData[0];
			icon   = sprite.bitmap;
			owner.applyTheme();
			sprite.bitmap = assets.drawWithPaint(icon, owner.theme.forestScheme.shadowPaint);
			slotButton4 = new ModeButton(getX() + dX + 3 * slotWidth, getY() + padding, slotWidth, slotHeight, previewData, null, null, 84);
			addChild(slotButton4);

			// rowOffset1 lies just under the slot row, and margin leaves room before the next
			// group.
			rowY      += slotHeight; 
		rowOffset1 = new float[] { previewDX, rowY};
			rowY      += margin;
		
			// Height left for check rows after the slot gap and five margins, split into 14 parts,
			// one per check row built below. Example: (780 - 112.8 - 100) / 14 ≈ 40.5.
			final float h1 = ((defaultHeight - buttonGap) - 5 * margin) / 14  ;

			/* Rows of panel "Mode" when visible */			
				previewSize = h1 * 0.8f;
				// Keeps the left x of the right-hand area, because dX is later moved by width1 for
				// the second column.
				final float rec = dX;
				// The row sprite is 80% of a row. The check bitmap is sized to its iconSize, which
				// matches how ModeButton centers the check mark using half of iconSize.
				sprite      = assets.layoutSlot(previewSize, previewSize, assets.layoutOne);
				final float dS1 = sprite.iconSize;				
				spriteCache = new Object[]{sprite, assets.loadResourceBitmap(dS1, dS1, 2131231058)};
				
			// Define the paint used by the drawings
			final Paint  paintCache = new Paint(Paint.ANTI_ALIAS_FLAG);
					paintCache.setColor(Color.BLACK); // Default color
					// Label text scales with the sprite bitmap height, so the text follows the row
					// height.
					paintCache.setTextSize(((PathTrack) spriteCache[0]).bitmap.getHeight() * 0.9f);
					paintCache.setDither(true);
					paintCache.setStyle ( Paint.Style.FILL );
					paintCache.setAlpha ( 200 );
					
					Typeface font = game.loadTypeface("shadow.otf", true);
					// When the loaded typeface equals GameContext.defaultTypeface, an italic
					// version of the default is used instead; otherwise the loaded one is used as
					// is.
					if (font.equals(GameContext.defaultTypeface))
					{
						font = Typeface.create(
								 GameContext.defaultTypeface, 
								 Typeface.ITALIC
							);
						
						paintCache.setTypeface(font);
					}
					else
						paintCache.setTypeface(font);
			
			
			// The area is split into two columns of half width; diff takes the rest, so both
			// columns stay within tentativeWidth.
			final float width1 = tentativeWidth / 2;
			final float diff   =  tentativeWidth - width1;
			// Each code-length label is the localized name followed by the length digit. Keys 62
			// to 67 mark the row checked when codeLength is 4 to 9.
			final String codeXML_4 = TextDrawable.getStringOrDefault(
					2131820657, 
					"Mini", game.activity
			);
			
			// The first and second row heights are remembered so the second column (lengths 7, 8,
			// 9) lines up with 4, 5 and 6.
			final float firstRowY = rowY;
			addChild(
					new ModeButton(
							getX() + dX, 
							getY() + rowY, 
							width1, 
							h1, 
							spriteCache, 
							codeXML_4.concat("4"), 
							paintCache,
							62
					)
			);
				rowY += h1;
			final float secondRowY = rowY;
			
			final String codeXML_5 = TextDrawable.getStringOrDefault(
					2131820658, 
					"Super", game.activity
			);
			
			addChild(
					new ModeButton(
							getX() + dX, 
							getY() + rowY, 
							width1, 
							h1, 
							spriteCache, 
							codeXML_5.concat("5"), 
							paintCache,
							63
					)
			);
			
				rowY += h1;
			
			final String codeXML_6 = TextDrawable.getStringOrDefault(
					2131820656, 
					"Mega", game.activity
			);
			
			addChild(
					new ModeButton(getX() + dX, 
								   getY() + rowY, 
								   width1, 
								   h1, 
								   spriteCache, 
								   codeXML_6.concat("6"), 
								   paintCache,
								   64
					)
			);			
			final String codeXML_7 = TextDrawable.getStringOrDefault(
					2131820655, 
					"Giant", game.activity
			);			
				// Moves dX to the second column. It stays moved, so the later right-column buttons
				// (Shapes, Letters, Animals, Flash) reuse it.
				dX += width1;
			addChild(
				new ModeButton(
					getX() + dX, 
					getY() + firstRowY, 
					diff, 
					h1, 
					spriteCache, 
					codeXML_7.concat("7"), 
					paintCache,
					65
				)
			);
		
			final String codeXML_8 = TextDrawable.getStringOrDefault(
					2131820654, 
					"Colossus", game.activity
			);			
		
			addChild(
				new ModeButton(
					getX() + dX, 
					getY() + secondRowY, 
					diff, 
					h1, 
					spriteCache, 
					codeXML_8.concat("8"), 
					paintCache,
					66
				)
			);
			
			final String codeXML_9 = TextDrawable.getStringOrDefault(
					2131820659, 
					"Titan", game.activity
			);				
			addChild(
				new ModeButton(
					getX() + dX, 
					getY() + rowY, 
					diff, 
					h1, 
					spriteCache, 
					codeXML_9.concat("9"), 
					paintCache,
					67
				)
			);
			
		// rowY still points at the third code-length row, so it is advanced once before the offset
		// is recorded.
		rowY += h1;
		rowOffset2 = new float[] { previewDX, rowY};
		rowY += margin;	
		
		/* Panel with the game modes */
		final String codeXML_1798 = TextDrawable.getStringOrDefault(
				2131820724, 
				"Initiation Mode", game.activity
		);		
		
		// Full-width rows use rec. Keys 68 and 69 test initiationMode true and false, so with
		// settings present exactly one of them is checked.
		addChild(
				new ModeButton(
					getX() + rec, 
					getY() + rowY, 
					tentativeWidth, 
					h1, 
					spriteCache, 
					codeXML_1798, 
					paintCache,
					68
				)
		);
		final String codeXML_1797 = TextDrawable.getStringOrDefault(
				2131820723, 
				"Classic Mode", game.activity
		);
		
		rowY += h1;
		addChild(
				new ModeButton(
					getX() + rec, 
					getY() + rowY, 
					tentativeWidth, 
					h1, 
					spriteCache, 
					codeXML_1797, 
					paintCache,
					69
				)
		);
		
		rowY += h1;
		rowOffset3 = new float[] { previewDX, rowY};
		rowY += margin;
		
		final String codeXML_424 = TextDrawable.getStringOrDefault(
				2131820590, 
				"Autocomplete", game.activity
		);
		
		// Key 70 is checked only when initiationMode and autocomplete are both set; this button
		// gets its own copy of the paint.
		autocompleteButton = new ModeButton(
					getX() + rec, 
					getY() + rowY, 
					tentativeWidth, 
					h1, 
					spriteCache, 
					codeXML_424, 
					new Paint(paintCache),
					70
				);
		addChild(autocompleteButton);
		
		rowY += h1;
		final String codeXML_1560 = TextDrawable.getStringOrDefault(
				2131820873, 
				"Zoom", game.activity
		);
		
		// Zoom (key 79) takes only the left half of its row.
		addChild(
				new ModeButton(
					getX() + rec, 
					getY() + rowY, 
					width1, 
					h1, 
					spriteCache, 
					codeXML_1560, 
					new Paint(paintCache),
					79
				)
		);
		
		final String codeXML_1791 = TextDrawable.getStringOrDefault(
				2131820589, 
				"AutoCheck", game.activity
		);
		
		rowY += h1;
		// Key 85 reflects settings.autoCheck.
		addChild(
				new ModeButton(
					getX() + rec, 
					getY() + rowY, 
					tentativeWidth, 
					h1, 
					spriteCache, 
					codeXML_1791, 
					new Paint(paintCache),
					85
				)
		);
		
		rowY += h1;
		rowOffset4 = new float[] { previewDX, rowY};
		rowY += margin;
		
		/* Panel with the symbol types */
		final String     codexml_81 = TextDrawable.getStringOrDefault(
				2131820616, 
				"Colors", game.activity
		);
		
			// In the symbol-type grid the left column is keys 71, 72, 73 for symbolType 0, 1, 2.
			// The right column is Shapes 75 for 5, Letters 76 for 4 and Animals 74 for 3, so keys
			// do not follow screen order.
			addChild(
					new ModeButton(
							getX() + rec, 
							getY() + rowY, 
							width1, 
							h1, 
							spriteCache, 
							codexml_81, 
							paintCache,
							71
					)
			);
					
		final String     codexml_214 = TextDrawable.getStringOrDefault(
				2131820651, 
				"Shapes", game.activity
		);
		
			addChild(
					new ModeButton(getX() + dX, 
								   getY() + rowY, 
								   diff, 
								   h1, 
								   spriteCache, 
								   codexml_214, 
								   paintCache,
								   75
					)
			);
		
		rowY += h1;
		final String codexml_1711 = TextDrawable.getStringOrDefault(
				2131820824, 
				"Numbers", game.activity
		);
		
			addChild(
					new ModeButton(
							getX() + rec, 
							getY() + rowY, 
							width1, 
							h1, 
							spriteCache, 
							codexml_1711, 
							paintCache,
							72
					)
			);
					
		final String codexml_1061 = TextDrawable.getStringOrDefault(
				2131820682, 
				"Letters", game.activity
		);
		
			addChild(
					new ModeButton(
							getX() + dX, 
							getY() + rowY, 
							diff, 
							h1, 
							spriteCache, 
							codexml_1061, 
							paintCache,
							76
					)
			);
		
		rowY += h1;
		final String codexml_565 = TextDrawable.getStringOrDefault(
				2131820639, 
				"Emoticons", game.activity
		);
		
			addChild(
					new ModeButton(
								getX() + rec, 
								getY() + rowY, 
								width1, 
								h1, 
								spriteCache, 
								codexml_565, 
								paintCache,
								73
					)
			);
		
		final String codexml_434 = TextDrawable.getStringOrDefault(
				2131820585, 
				"Animals", game.activity
		);
		
			addChild(
					new ModeButton(getX() + dX, 
								   getY() + rowY, 
								   diff, 
								   h1, 
								   spriteCache, 
								   codexml_434, 
								   paintCache,
								   74
					)
			);
		
		rowY += h1;
		rowOffset5 = new float[] { previewDX, rowY};
		rowY += margin;
		
		// Hints view
		final String codeXML_1789 = TextDrawable.getStringOrDefault(
				2131820617, 
				"Repeated colors", game.activity
		);
		
		// Keys 77 and 78 test repeatedSymbols and extraColor; their labels are replaced later by
		// the hint setters.
		repeatedHintButton = new ModeButton(getX() + rec, 
									   getY() + rowY, 
									   tentativeWidth, 
									   h1, 
									   spriteCache, 
									   codeXML_1789, 
									   paintCache,
									   77
				             );
		
		addChild(repeatedHintButton);				
			rowY += h1;
			
		
		final String codeXML_425 = TextDrawable.getStringOrDefault(
				2131820615, 
				"Extra color", game.activity
		);
		
		extraHintButton  = new ModeButton(
					getX() + rec, 
					getY() + rowY, 
					tentativeWidth, 
					h1, 
					spriteCache, 
					codeXML_425, 
					paintCache,
					78
				);
		
		addChild(extraHintButton);
		rowY += h1;
		
		// The last group, sound and flash, gets no offset after it, so six shadows are drawn in
		// all.
		rowOffset6 = new float[] { previewDX, rowY};
		rowY += margin;
		
		
		// Sound and flash settings
		final String codeXML_1379 = TextDrawable.getStringOrDefault(
				2131820859, 
				"Sound", game.activity
		);
			// Sound (key 80) on the left and Flash (key 86) on the right share the final row.
			addChild(
					new ModeButton(
							getX() + rec, 
							getY() + rowY, 
							width1, 
							h1, 
							spriteCache, 
							codeXML_1379, 
							new Paint(paintCache),
							80
					)
			);
			
			final String codeXML_1651 = TextDrawable.getStringOrDefault(
					2131820653, 
					"Flash", game.activity
			);
			
			addChild(
					new ModeButton(
							getX() + dX, 
							getY() + rowY, 
							diff, 
							h1, 
							spriteCache, 
							codeXML_1651, 
							new Paint(paintCache),
							86
					)
			);
			
		 // The background is 90% of the panel height and is rotated 90 degrees before the effect
		 // is applied.
		 backgroundSize = height * 0.9f;	
		 final Bitmap backgroundIcon = assets.loadResourceBitmap(backgroundSize, margin, 2131231090);
			assets.drawer.getClass();
			this.backgroundIcon = assets.applyEffect(BitmapRotator.rotateBitmap(backgroundIcon, 90.0f));
		// The background sits just right of the icon column and is centered vertically: (800 -
		// 720) / 2 = 40.
		iconOffset          = new float[]{margin + w, (height - backgroundSize) / 2};

	}

	/**
	 * Reload the bitmaps of the panel and of its icon buttons
	 */
	public final void refresh()
	{
		// Runs under the panel lock. It reloads the shadow and background the same way the
		// constructor does, rebuilds the shared row sprite, then recreates each icon pair;
		// reloadFrames4 does nothing in the four-row layout.
		synchronized (this)
		{
				shadowIcon = assets.applyEffect(assets.loadResourceBitmap(shadowSize, margin, 2131231090));
				final Bitmap bitmap = assets.loadResourceBitmap(backgroundSize, margin, 2131231090);

				assets.drawer.getClass();
				backgroundIcon = assets.applyEffect(BitmapRotator.rotateBitmap(bitmap, 90.0f));
			
			rebuildSprite();
			reloadFrames1();
			reloadFrames5();
			reloadFrames2();
			reloadFrames3();
			reloadFrames4();
		}
	}
	

	/**
	 * Enable or disable the autocomplete button
	 */
	public final void setActive(boolean active)
	{
		// An inactive autocomplete row is hidden, its label is dimmed, and its icon alpha drops
		// from 255 to 100. The button itself is the lock.
		if (autocompleteButton != null)
		{
			synchronized (autocompleteButton)
			{
				autocompleteButton.setVisible(active);
				
				final TextDrawable text = autocompleteButton.label;
				if (text != null)
					text.setEnabledAlpha(active);
				
				autocompleteButton.bitmapPaint.setAlpha(active ? 255 : 100);
			}
		}
	}
	
	/**
	 * Reload the icons of the buttons
	 */
	public final void reloadFrames5()
	{
		// Skips the work when the frames or button were never created. It locks the current array,
		// then replaces the field and passes the new pair to the button through setBitmaps.
		if (frames5 != null && iconButton5 != null)
			synchronized (frames5)
			{	
					frames5 = assets.createPairIcons(2131230932, 2131230933, iconSize);					
					iconButton5.setBitmaps(frames5);
			}
	}
	
	public final void reloadFrames2()
	{
		if (frames2 != null && iconButton2 != null)
			synchronized (frames2)
			{	
					frames2 = assets.createPairIcons(2131230934, 2131230935, iconSize);					
					iconButton2.setBitmaps(frames2);
			}
	}
	
	public final void reloadFrames3()
	{
		if (frames3 != null && iconButton3 != null)
			synchronized (frames3)
			{						
					frames3 = assets.createPairIcons(2131230936, 2131230937, iconSize);					
					iconButton3.setBitmaps(frames3);
			}
	}
	
	public final void reloadFrames1()
	{
		if (frames1 != null && iconButton1 != null)
			synchronized (frames1)
			{			
					frames1 = assets.createPairIcons(2131230938, 2131230939, iconSize);					
					iconButton1.setBitmaps(frames1);
			}
	}
	
	public final void reloadFrames4()
	{
		if (frames4 != null && iconButton4 != null)
			synchronized (frames4)
			{
					frames4     = assets.createPairIcons(2131230944, 2131230945, iconSize);					
					iconButton4.setBitmaps(frames4);
			}
	}
	
	/**
	 * Rebuild the mode code sprite
	 */
	public final void rebuildSprite()
	{
		// Replaces element 0 in place rather than the array, so every row sharing spriteCache sees
		// the new sprite. The new sprite reuses the old height, and the old bitmap is recycled
		// only after the swap. Element 1, the check bitmap, is kept.
		final BoardBitmapCache cache = assets;
		final Object[] cacheData = spriteCache;
		if (cacheData != null)
		{
			final Object current = cacheData[0];
			if (current != null)
				synchronized (current)
				{
					final PathTrack sprite = (PathTrack) cacheData[0];
					final Bitmap bitmap = sprite.bitmap;
					final float size = sprite.height;
					cacheData[0] = cache.layoutSlot(size, size, cache.layoutOne);
					cache.recycleBitmap(bitmap);
				}
		}
	}
	
	/**
	 * Label the hint buttons for animals
	 */
	public final void setAnimalHints()
	{
		// Each hint setter loads two localized strings and relabels the hint buttons;
		// ModeButton.setLabel does nothing when a button has no label.
		synchronized (this)
		{
			if (repeatedHintButton != null)
			{
				final String codeXML_430 = TextDrawable.getStringOrDefault(
						2131820586, 
						"Repeated animals", game.activity
				);
				
				repeatedHintButton.setLabel(codeXML_430);
			}
			
			if (extraHintButton != null)
			{
				final String codeXML_428 = TextDrawable.getStringOrDefault(
						2131820584, 
						"Extra animal", game.activity
				);
				
				extraHintButton.setLabel(codeXML_428);
			}
		}
	}
	
	/**
	 * Label the hint buttons for colors
	 */
	public final void setColorHints()
	{
		// Restores the color labels used at construction.
		synchronized (this)
		{
			if (repeatedHintButton != null)
			{
				final String codeXML_1789 = TextDrawable.getStringOrDefault(
						2131820617, 
						"Repeated colors", game.activity
				);
	
				repeatedHintButton.setLabel(codeXML_1789);	
			}
			
			if (extraHintButton != null)
			{
				final String codeXML_425 = TextDrawable.getStringOrDefault(
						2131820615, 
						"Extra color", game.activity
				);
				
				extraHintButton.setLabel(codeXML_425);
			}
		}
	}
	

	/**
	 * Label the hint buttons for emoticons
	 */
	public final void setEmoticonHints()
	{
		// Same pattern for emoticon symbols.
		synchronized (this)
		{
			if (repeatedHintButton != null)
			{
				final String codeXML_568 = TextDrawable.getStringOrDefault(
						2131820640, 
						"Repeated emoticons", game.activity
				);
				repeatedHintButton.setLabel(codeXML_568);
			}
			
			if (extraHintButton != null)
			{
				final String codeXML_563 = TextDrawable.getStringOrDefault(
						2131820638, 
						"Extra emoticon", game.activity
				);
				
				extraHintButton.setLabel(codeXML_563);
			}
		}
	}
	
	/**
	 * Label the hint buttons for letters
	 */
	public final void setLetterHints()
	{
		// Same pattern for letter symbols.
		synchronized (this)
		{
			if (repeatedHintButton != null)
			{
				final String codeXML_1068 = TextDrawable.getStringOrDefault(
						2131820683, 
						"Repeated letters", game.activity
				);
				repeatedHintButton.setLabel(codeXML_1068);
			}
			
			if (extraHintButton != null)
			{
				final String codeXML_1062 = TextDrawable.getStringOrDefault(
						2131820681, 
						"Extra letter", game.activity
				);
				extraHintButton.setLabel(codeXML_1062);
			}
		}
	}
	
		
	/**
	 * Label the hint buttons for numbers
	 */
	public final void setNumberHints()
	{
		// Same pattern for number symbols.
		synchronized (this)
		{
			if (repeatedHintButton != null)
			{	
				final String codeXML_1718 = TextDrawable.getStringOrDefault(
						2131820825, 
						"Repeated numbers", game.activity
				);
				repeatedHintButton.setLabel(codeXML_1718);
			}
			
			if (extraHintButton != null)
			{
				final String codeXML_1712 = TextDrawable.getStringOrDefault(
						2131820823, 
						"Extra number", game.activity
				);
				extraHintButton.setLabel(codeXML_1712);
			}
		}
	}
	
	/**
	 * Label the hint buttons for shapes
	 */
	public final void setShapeHints()
	{
		// Same pattern for shape symbols.
		synchronized (this)
		{
			if (repeatedHintButton != null)
			{
				final String codeXML_807 = TextDrawable.getStringOrDefault(
						2131820652, 
						"Repeated shapes", game.activity
				);
				repeatedHintButton.setLabel(codeXML_807);
			}
			
			if (extraHintButton != null)
			{
				final String codeXML_804 = TextDrawable.getStringOrDefault(
						2131820650, 
						"Extra shape", game.activity
				);
				extraHintButton.setLabel(codeXML_804);
			}
		}
	}
	
	/**
	 * Free resource and memory of the scene
	 */
	@Override
	public final void release()
	{	
		// Runs under the panel lock after the base release. spriteCache is set to null after its
		// sprite and check bitmap are recycled, which makes rebuildSprite a no-op from then on.
		// The check-row buttons share that array and are not released one by one.
		synchronized (this)
		{
			super.release();
			
			if (backgroundIcon != null)
			{
				assets.recycleBitmap(backgroundIcon);
					backgroundIcon = null;
			}
			
			if (shadowIcon != null)
				assets.recycleBitmap(shadowIcon);
			
			if (spriteCache != null)
			{
				synchronized (spriteCache)
				{
					if (spriteCache[0] != null)
						assets.recycleSlot((PathTrack) spriteCache[0]);
					
					if (spriteCache[1] != null)
						assets.recycleBitmap((Bitmap) spriteCache[1]);
				}
				spriteCache = null;
			}
			
			// The null checks let the four-row layout skip iconButton4.
			if (iconButton1 != null)iconButton1.release();
			if (iconButton2 != null)iconButton2.release();
			if (iconButton3 != null)iconButton3.release();
			if (iconButton5 != null)iconButton5.release();
			if (iconButton4 != null)iconButton4.release();
			
			// Each slot button recycles its own preview sprite and check mark through
			// ModeButton.release.
			if (slotButton2 != null)slotButton2.release();
			if (slotButton1 != null)slotButton1.release();
			if (slotButton3 != null)slotButton3.release();
			if (slotButton4 != null)slotButton4.release();
		}
	}
	
	@Override
	public final void onDraw(final Canvas canvas)
	{		
		// Nothing is drawn without a canvas or once the activity is finishing.
		if (canvas == null || game.activity.isFinishing())
			return;
			
			// The background is painted first and the shadows on top. Each bitmap is checked for
			// recycling and locked while it is drawn.
			if (backgroundIcon != null && !backgroundIcon.isRecycled() && iconOffset != null)
				synchronized (backgroundIcon)
				{
					canvas.drawBitmap(backgroundIcon, getX() + iconOffset[0], getY() + iconOffset[1], null);
				}
			
			if (shadowIcon != null && !shadowIcon.isRecycled())
				synchronized (shadowIcon)
				{
					if (rowOffset1 != null)
						canvas.drawBitmap(shadowIcon, getX() + rowOffset1[0], getY() + rowOffset1[1], null);
					
					if (rowOffset2 != null)
						canvas.drawBitmap(shadowIcon, getX() + rowOffset2[0], getY() + rowOffset2[1], null);
					
					if (rowOffset3 != null)					
						canvas.drawBitmap(shadowIcon, getX() + rowOffset3[0], getY() + rowOffset3[1], null);
					
					if (rowOffset4 != null)					
						canvas.drawBitmap(shadowIcon, getX() + rowOffset4[0], getY() + rowOffset4[1], null);
					
					if (rowOffset5 != null)					
						canvas.drawBitmap(shadowIcon, getX() + rowOffset5[0], getY() + rowOffset5[1], null);
					
					if (rowOffset6 != null)					
						canvas.drawBitmap(shadowIcon, getX() + rowOffset6[0], getY() + rowOffset6[1], null);
				}
	}

}
