/*
 * Hosts every board panel as a sprite in a numbered scene layer and keeps them in step with the
 * template's layout. `layoutPanels` reads the current panel positions, asks `Plantilla` for fresh
 * rectangles and rebuilds the panels where they were. The overlay panels (settings, help, games,
 * stars, feedback, zoom card) are built on demand by the show methods and torn down by the remove
 * and close methods, which release them and clear their fields. `zoom` shifts every panel sideways
 * and sets `changed`, and `resetPanels` moves them back and clears it. Layout and show methods
 * hold the monitor on `this`; the zoom card, feedback and close paths hold `lock`.
 */
package app.board;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;

import com.google.android.material.textfield.DeferredAction;

import java.util.concurrent.atomic.AtomicBoolean;

import ayuda.AyudaPanel;
import app.shape.PegCell;
import app.shape.PegData;
import app.shape.PegsPanel;
import app.ui.panel.PanelBoard;
import app.ui.panel.SlidingPiece;
import app.shape.BitmapRotator;
import media.effects.BoardBitmapCache;
import media.effects.ColorScheme;
import media.effects.PathTrack;
import media.effects.TrackColors;
import app.flip.FlipCard;
import games.GamesPanel;
import app.ui.hud.SettingsPanel;
import app.scoreboard.NumerosPanel;
import app.iconoverlay.OkPanel;
import board.BoardPiece;
import app.drawable.PistasPanel;
import app.indicator.PanelRecords;
import app.render.RatePromptDrawable;
import app.scene.SceneView;
import app.scene.Sprite;
import game.touch.GameContext;

/**
 * Root {@link SceneView} that owns all board sub-panels (codes, pegs, hints,
 * help, zoom, settings) and lays them out on board state transitions.
 */
public final class GameBoard extends SceneView {

	public static final int DEFAULT_STATE = 0;
	/**
	 * Index 0 is the width and index 1 the height; both size the drawing surface and the
	 * `Plantilla` built in `createPlantilla`.
	 */
	public final int[] boardSize;
	public final GameContext game;
	/**
	 * Separate from the monitor on `this`; `layoutPanels` calls `removeZoom` while holding `this`,
	 * so the nesting order there is `this` then `lock`.
	 */
	public final Object lock = new Object();
	
	/** Major board panels, instantiated on first layout and recycled on reset. */
	public Plantilla plantilla;
	/**
	 * Layers used here are 0 for settings, help and games, 1 for the template, 2 for code, 3 for
	 * records, 4 for numbers, 5 for hints, 6 for feedback, 7 for the board cells, 8 for pegs and 9
	 * for the zoom card.
	 */
	public CellStrip panelTablero = null;
	public PistasPanel panelPistas = null;
	public PegsPanel panelPegs = null;
	public PanelBoard panelCodigo = null;
	public NumerosPanel panelNumeros = null;
	public PanelRecords panelRecords = null;
	public FlipCard panelZoom = null;	
	public SettingsPanel panelSettings = null;
	public GamesPanel panelGames = null;
    public RatePromptDrawable panelStars = null;
    public AyudaPanel panelAyuda = null;
    public OkPanel panelOk = null;    
    /**
     * Set by every `zoom` call and cleared by `resetPanels`; `isBoardVisible` needs it set.
     */
    public boolean changed;
    
    /**
     * Creates the board and applies the requested design-space size.
     */
    public GameBoard(GameContext game, int[] size) {
    	super(game.activity);  	
    	this.game = game;
    	this.boardSize = size;
    	this.changed = false;
    	setBackgroundColor(Color.TRANSPARENT);
    	int width = size[0];
    	int height = size[1];
    	// Fixes the surface buffer to the design-space size, so panel coordinates are in these
    	// units rather than screen pixels.
    	synchronized (holder) {
    		holder.setFixedSize(width, height);
    	}
    }
       
    
    /** Removes the stars panel and shows the settings panel again. */
    public final void removeStars () {
    	// The field is cleared outside the monitor, after the sprite is removed and released.
    	if (panelStars != null) {
    		synchronized (panelStars) {
				removeSprite(panelStars);
				panelStars.release();
    		}
			panelStars = null;
    	}
    	// The settings panel is hidden while an overlay sits on it, so it is shown again here.
    	if (panelSettings != null) panelSettings.setVisible(true);
    }
    
    /** Remove zoom card. */
  	public final void removeZoom() {
  		synchronized (lock) {
  			// Also drops the cache's large bitmaps, and only when a card existed.
  			if (panelZoom != null) {	  				
  				removeSprite(panelZoom);
  				panelZoom.release();
  				panelZoom = null;
  				game.bitmapCache.recycleLargeCache();
  			}
  		} 
  	}

	/** Hides the verification feedback panel. */
    public final void removeOkPanel() {
    	// Unlike `removeOk`, this keeps the panel object and its field, so a later `showOkPanel`
    	// reuses it instead of building a new one.
    	if (panelOk !=null) { 
    		// The sound plays only while the panel is marked active.
    		if (panelOk.active.get()) panelOk.appState.playSound(9);
    		panelOk.setDeleted(true);
    		panelOk.setVisible(false);
    		// Puts the panel back at its creation x, undoing any sideways shift from `zoom`.
    		panelOk.setX(panelOk.originX);
    		panelOk.setVisible(false);    		
    		// In zoomed mode the panel lives as an overlay inside the zoom card, not in a scene
    		// layer, so it is unlinked from the card's children. A failure from that removal is
    		// ignored and the card's overlay reference is still cleared.
    		if (game.isZoomed()) {
    			FlipCard zoomCard = this.panelZoom;
    			OkPanel overlay = zoomCard.overlay;
    			if (overlay != null) {
    				if (zoomCard.children != null) {
    					try {
    						zoomCard.children.remove(overlay);
    					} catch (Exception e) {}
    				}
    				zoomCard.overlay = null;
    			}
    		}
    		else removeSprite(panelOk);
    	}
    }
  	
    /**
     * Rebuilds the panel set for a new game. Every current position is captured before any panel
     * is replaced, so the new panels open where the old ones were scrolled to. All five main
     * panels and the pegs panel are built together, so on the first call none exists yet: the
     * layout is then a full one and each new panel stays where the template's rectangles put it.
     */
    public final void layoutPanels(boolean reset) {
		// Only the board panel is checked, since all five main panels are always created together.
		final boolean first = this.panelTablero == null;
		// Positions are read before taking the monitor and before any panel is replaced.
		float tablerox = first ? 0.0f : this.panelTablero.getX();
		float tableroy = first ? 0.0f : this.panelTablero.getY();
		float pistasx = first ? 0.0f : this.panelPistas.getX();
		float pistasy = first ? 0.0f : this.panelPistas.getY();
		float pegsx = first ? 0.0f : this.panelPegs.getX();
		float pegsy = first ? 0.0f : this.panelPegs.getY();
		float codigox = first ? 0.0f : this.panelCodigo.getX();
		float codigoy = first ? 0.0f : this.panelCodigo.getY();
		float numerosx = first ? 0.0f : this.panelNumeros.getX();
		float numerosy = first ? 0.0f : this.panelNumeros.getY();
		float estrellax = first ? 0.0f : this.panelRecords.getX();
		float estrellay = first ? 0.0f : this.panelRecords.getY();
		synchronized (this) {
			// Without a reset, after the first build, the main panels are kept and only the code
			// panel's slide is reset. The zoom card and the pegs panel below are dropped in both
			// cases.
			if (reset || first) {
				createPlantilla();
				// Each old panel is removed from the scene and released before its replacement is
				// added, so no layer holds two copies.
				if (this.panelTablero!=null) { removeSprite(this.panelTablero); this.panelTablero.release(); }
				this.panelTablero = new CellStrip(this.plantilla.unit, this.plantilla.getRectTablero()); 
				if (!first) this.panelTablero.setPosition(tablerox,tableroy);
				addToLayer(7, this.panelTablero);
	
				if (this.panelPistas!=null) { removeSprite(this.panelPistas); this.panelPistas.release(); }
				this.panelPistas = new PistasPanel(this.plantilla.unit, this.plantilla.getRectPistas()); 
				if (!first) this.panelPistas.setPosition(pistasx,pistasy);
				addToLayer(5, this.panelPistas);
				
				if (this.panelCodigo!=null) { removeSprite(this.panelCodigo); this.panelCodigo.release(); }
				this.panelCodigo = new PanelBoard(this.plantilla.getRectCodigo(),this);
				if (!first) this.panelCodigo.setPosition(codigox,codigoy);
				addToLayer(2, this.panelCodigo);
				
				if (this.panelNumeros!=null) { removeSprite(this.panelNumeros); this.panelNumeros.release(); }
				this.panelNumeros = new NumerosPanel(this.plantilla.unit, this.plantilla.getRectNumeros()); 
				if (!first) this.panelNumeros.setPosition(numerosx, numerosy);
				addToLayer(4, this.panelNumeros);
	
				if (this.panelRecords!=null) { removeSprite(this.panelRecords); this.panelRecords.release(); }
				this.panelRecords = new PanelRecords(this.plantilla.unit, this.plantilla.getRectStars());
				if (!first) this.panelRecords.setPosition(estrellax, estrellay);
				addToLayer(3, this.panelRecords);
			}
			else this.panelCodigo.resetSlide();
			removeZoom();
			if (this.panelPegs!=null) { removeSprite(this.panelPegs); this.panelPegs.release(); }
			// The pegs panel is rebuilt on every call, reset or not, so its pieces start fresh
			// each game.
			this.panelPegs = new PegsPanel(this.plantilla.getRectPegs()); 
			if (!first) this.panelPegs.setPosition(pegsx,pegsy);
			addToLayer(8, this.panelPegs);
		}
    }   

	public final void createPlantilla() {
		// An existing template is re-laid out in place, for example after the code length changes,
		// and is not added to the scene again.
		if (this.plantilla!=null) { 
			synchronized (this.plantilla) { this.plantilla.layout(); return; }		
		}
        this.plantilla = new Plantilla(boardSize[0], boardSize[1]);            
        this.plantilla.layout();            
        addToLayer(1, this.plantilla);		
	}
	
	public final boolean isBoardVisible() {
		// True only after `zoom` has moved the template off x = 0 and `resetPanels` has not yet
		// run. It assumes the template has been created.
		return this.plantilla.getX()!=0.0f && this.changed;
	}
	
    /** Resets panels to the current layout. */
    public final void resetPanels () {
    	synchronized (this) {
    		// Moving the template back to x = 0 also makes `isBoardVisible` false, together with
    		// clearing `changed` below.
    		if (this.plantilla!=null) this.plantilla.setPosition(0.0f, 0.0f);
    		if (this.panelCodigo!=null) this.panelCodigo.setPosition(panelCodigo.homeX, panelCodigo.homeY);
    		if (panelPegs!=null) {
    			panelPegs.setPosition(panelPegs.startX,panelPegs.startY);
    				// Each peg's inner pieces are reset as well, so pieces dragged inside a cell
    				// return to their slots.
    				for (PegCell sprite: panelPegs.cells) {
    					for (BoardPiece piece:((PegData)sprite.fillShape).cells) piece.resetPosition();
    				}
    		}
    		if (panelTablero!=null)	panelTablero.setPosition(this.panelTablero.startX,this.panelTablero.startY);
    		if (panelPistas!=null) this.panelPistas.setPosition(this.panelPistas.startX,this.panelPistas.startY);
    		if (this.panelNumeros!=null)this.panelNumeros.setPosition(this.panelNumeros.originX,this.panelNumeros.originY);
    		if (panelRecords!=null) {
    			panelRecords.setPosition(panelRecords.startX,panelRecords.startY);
    			for (PegCell sprite: panelRecords.cells) {
    				for (BoardPiece piece:((PegData)sprite.fillShape).cells) piece.resetPosition();
    			}
    		}
    		// Returns the card to its original x while keeping the y it was given when it was
    		// created.
    		if (panelZoom!=null) panelZoom.relocate(panelZoom.originX, panelZoom.posY);   
    		this.changed = false;
    	} 
    }   

    /** Displays embedded help text for the active level. */
    public final synchronized boolean showHelpText(String help) {
    	// Builds the help panel only when none exists and settings is open, and it takes the
    	// settings bounds so it covers that panel exactly. It returns false otherwise.
    	if (this.panelAyuda==null && this.panelSettings!=null) {
			float[] bounds = this.panelSettings.getBounds();
			float w = bounds[2]-bounds[0];
			float h = bounds[3]-bounds[1];
			// Text size scales with the game scale; for example a scale of 2 gives 29 units.
			float textSize = game.scale*14.5f;
			Typeface typeface = GameContext.defaultTypeface;
			Bitmap bitmap = null; 
			// If rendering throws, the bitmap stays null and the panel is still created with it.
			try {
				BitmapRotator renderer = game.rotator;
				game.applyTheme();
				bitmap = renderer.renderTextToBitmap(help, w, h, Gravity.START, textSize, typeface, ((ColorScheme) game.theme.currentScheme.get()).glow);
			} catch (Exception e) {}
			addToLayer(0, this.panelAyuda = new AyudaPanel(bounds, this, bitmap));
			if (this.panelSettings!=null) this.panelSettings.setVisible(false);
			// Start the opening slide unless the panel is already moving.
			AyudaPanel panel = this.panelAyuda;
			AtomicBoolean opening = panel.opening;
			if (!panel.closing.get() && !opening.get()) {
				panel.game.playSound(9);
				// A negative velocity starting from progress 0 drives the slide. The panel is left
				// invisible here, and the slide itself starts it moving.
				panel.velocity = panel.speed * -1.0f;
				opening.set(true);
				panel.progress = 0.0f;
				panel.setVisible(false);
			}
			return true;
    	}
    	return false;
    }
    
	/** Opens the games menu over the settings panel. */
	public final synchronized boolean showGamesPanel() {
    	// Returns true only when it opened a new menu; a second call while the menu exists does
    	// nothing.
    	if (this.panelGames==null && this.panelSettings!=null) {
			float[] bounds = this.panelSettings.getBounds();
			this.panelGames = new GamesPanel(bounds, this);
			addToLayer(0,this.panelGames);
			if (this.panelSettings!=null) this.panelSettings.setVisible(false);
			game.playSound(9);
			this.panelGames.show();
			return true;
    	}
    	return false;
	}
	    
	/** Shows correct/ok feedback at the focused row or tablet card. */
	public final synchronized void showOkPanel(int row) {
		boolean tablet = game.isZoomed();
		// An existing panel is reused, for example one kept by `removeOkPanel`, so its pivot was
		// fixed when it was first created.
		if (this.panelOk==null) {
			createOkPanel(row);
		}
		// In zoomed mode the feedback is attached to the zoom card. Otherwise it is moved onto the
		// given row's cell and added to layer 6.
		if (tablet) { 
			panelZoom.attachOverlay(this.panelOk);
		} else {
			final Sprite cell = this.panelTablero.cells[row].cell;
			this.panelOk.setPosition(cell.getX(), cell.getY());
			this.panelOk.resetPosition();
			addToLayer(6, this.panelOk);
		}
		this.panelOk.setVisible(true);
	}
	
	/** Lazily creates and opens the settings panel. */
    public final synchronized SettingsPanel ensureSettingsPanel() {
    	if (this.panelSettings==null) {
    		// Settings covers the whole template area starting at the origin.
    		float[] bounds = {0.0f, 0.0f, plantilla.getWidth2()+0, plantilla.getHeight2()+0};
    		this.panelSettings = new SettingsPanel(bounds, this);
    		addToLayer(0,this.panelSettings);
    		Plantilla template = this.plantilla;
    		// The header bitmap is 17% of the template width and its full height, and the template
    		// draws it just left of its own left edge. `closeSettings` recycles it.
    		template.bitmapHeader = template.game.bitmapCache.loadResourceBitmap(template.getWidth2()*0.17f, template.getHeight2(), 2131231092);
    		game.playSound(9);
    		// Records stay hidden while settings is open, and `closeSettings` shows them again.
    		this.panelRecords.setVisible(false);
    		this.panelSettings.show();
    	}
    	return this.panelSettings;    	
    }
         
	/** Creates the tablet zoom card or moves it to a new selected row. */
	public final synchronized void showZoomPanel(int previous, int row) {
		// If a card already exists it only switches to the new row, and `previous` is ignored.
		if (panelZoom!=null) {
			this.panelZoom.setIndex(row);
			return;
		} 
		float originX = this.panelRecords.startX;
		// The card spans from the records column's left edge to the board column's right edge and
		// is 1.25 times as tall as the code panel.
		float width = plantilla.getRectTablero()[2]-plantilla.getRectStars()[0];
		float height = this.panelCodigo.getHeight2()*1.25f;
		final Sprite vCell = this.panelTablero.cells[row];
		// The row's cell is hidden while the card shows its contents.
		vCell.setVisible(false);
		// Keep the card below the top edge.
		float y = vCell.getY()-height-plantilla.unit;
		if (y<0.0f) y=0.0f;
		this.panelZoom = new FlipCard(row, previous, originX, y, width, height);
		// Every value cell on the card is marked not deleted so all of them draw.
		for (int j =0; j < this.panelZoom.valueCell.cell.cells.length; j++) {
			this.panelZoom.valueCell.cell.cells[j].setDeleted(false);
		}
		this.panelZoom.valueCell.setVisible(true);
		FlipCard zoomCard = this.panelZoom;
		// Uses the records panel's current x, which differs from `originX` after a `zoom` shift.
		// The stored `posY` is what `resetPanels` later relocates to.
		float zoomX = this.panelRecords.getX();
		float zoomY = this.panelZoom.getY();
		zoomCard.setPosition(zoomX, zoomY);
		zoomCard.posY = zoomY;
		addToLayer(9, this.panelZoom);
	}
	
	@Override
	public final void reset() {
		try {
			synchronized (this) {
				super.reset();
				if (this.plantilla!=null) this.plantilla.release();   
				if (this.panelTablero!=null) this.panelTablero.release();
				if (this.panelPistas!=null) this.panelPistas.release();
				if (this.panelPegs!=null) this.panelPegs.release();
				if (this.panelCodigo!=null) this.panelCodigo.release();
				if (this.panelNumeros!=null) this.panelNumeros.release();
				if (this.panelRecords!=null) this.panelRecords.release();
				if (this.panelZoom!=null) this.panelZoom.release();
				if (this.panelGames!=null) this.panelGames.release();
				if (this.panelStars!=null) this.panelStars.release();
				if (this.panelSettings!=null) this.panelSettings.release();
				if (this.panelOk!=null) this.panelOk.release();  
			}
		} catch (Exception e) {} 
	}
	
	public AyudaPanel getPanelAyuda() {
		return panelAyuda;
	}

	public PanelBoard getPanelCodigo() {
		return panelCodigo;
	}

	public GamesPanel getPanelGames() {
		return panelGames;
	}	
	
	public NumerosPanel getPanelNumeros() {
		return panelNumeros;
	}
	
	public OkPanel getPanelOK () {
		return panelOk;
	}

	public PegsPanel getPanelPegs() {
		return panelPegs;
	}

	public PistasPanel getPanelPistas() {
		return panelPistas;
	}

	public PanelRecords getPanelRecords() {
		return panelRecords;
	}

	public SettingsPanel getPanelSettings() {
		return panelSettings;
	}

	public RatePromptDrawable getPanelStars() {
		return panelStars;
	}
	
	public CellStrip getPanelTablero() {
		return panelTablero;
	}
	
	public FlipCard getPanelZoom() {
		return panelZoom;
	}

	public Plantilla getPlantilla() {
		return plantilla;
	}
	  	  
	/**
	 * Builds the feedback panel over the pivot cell, with an optional copy of a cached path track
	 * in the cache's reusable spare slot.
	 */
	public final void createOkPanel(int row) {
		boolean tablet = game.isZoomed();
		BoardBitmapCache cache = game.bitmapCache;
		PathTrack track = cache.focusSlot;
		float originX = 0.0f;
		PathTrack copy = null;
		Bitmap copybitmap = null;
		// A copy is made only when a focus track exists and, in zoomed mode, a selected track
		// exists too. Otherwise the panel gets null.
		if (track != null && (!tablet||cache.selectedSlot != null)) {
			// The spare slot is recycled and reused when present, and created on first use.
			if (cache.spareSlot != null) {
				synchronized (cache.spareSlot) {  
					cache.recycleSlot(cache.spareSlot);
				}					
			} else {
				cache.spareSlot = new PathTrack();
			}
			// Zoomed mode copies the selected track; otherwise the focus track is copied. The copy
			// is half the source width.
			PathTrack temp = tablet?cache.selectedSlot:cache.focusSlot;
			PathTrack target = cache.spareSlot;
			target.height = temp.height;
			target.width = temp.width/2.0f;
			target.points = temp.points;
			target.anchorX = temp.anchorX;
			target.iconSize = temp.iconSize;
			target.spacing = temp.spacing;
			target.pointCount = temp.pointCount;
			target.info = temp.info;	
			Bitmap bitmap = temp.bitmap;
			// The source bitmap is drawn through the theme's tint paint into a new cache bitmap of
			// the same size. A recycled source, a null result or an exception leaves the copy's
			// bitmap null.
			if (bitmap != null && !bitmap.isRecycled()) {
				try {
					copybitmap = cache.createBitmap(bitmap.getWidth(),bitmap.getHeight());
					if (copybitmap != null) {
						GameContext owner = cache.host;
						owner.applyTheme();
						Paint paint = ((ColorScheme) owner.theme.currentScheme.get()).tint;
						new Canvas(copybitmap).drawBitmap(bitmap, 0.0f, 0.0f, paint);
					}
				} catch(Exception e) {}
			}			
			target.bitmap = copybitmap;
			copy = cache.spareSlot;
		}
		Sprite pivot;
		// The zoomed pivot is the card's value cell and the panel's origin x is the card's x.
		// Otherwise the pivot is the board row's cell and the origin x stays 0, which
		// `removeOkPanel` restores.
		if (tablet) {
			FlipCard zoomCard = this.panelZoom;
			pivot = zoomCard.valueCell.cell;
			originX = zoomCard.getX();
		} else {
			pivot = this.panelTablero.cells[row].cell;
		}
		panelOk = new OkPanel(pivot.getX(), pivot.getY(), pivot.getWidth2(), pivot.getHeight2(), copy, originX);
	}
  
    /**
     * Pushes the current theme into the open settings panel's paints under its monitor. It then
     * updates the template color, which also reloads the board bitmap, refreshes the code panel
     * frames, reloads five cached slots and rebuilds the background.
     */
    public final void refreshColors() {
    	SettingsPanel settings = this.panelSettings;
    	if (settings != null) {
    		GameContext owner = settings.game;
    		// `applyTheme` runs before each read of the theme so the current scheme is up to date.
    		owner.applyTheme();
    		TrackColors theme = owner.theme;
    		synchronized (settings) {
    			int secondary = ((ColorScheme) theme.currentScheme.get()).bright;
    			int accent = ((ColorScheme) theme.currentScheme.get()).accent;
    			settings.backgroundPaint.setColor(theme.getPrimaryColor());
    			settings.accentPaint.setColor(accent);
    			settings.secondaryPaint.setColor(secondary);
    			settings.accentTextPaint.setColor(accent);
    			settings.secondaryTextPaint.setColor(secondary);
    			settings.content.refresh();
    		}
    	}
    	game.applyTheme();
    	this.plantilla.updateColor(game.theme.getPrimaryColor());
    	if (this.panelCodigo!=null) this.panelCodigo.refreshLeftFrames();
    	BoardBitmapCache cache = game.bitmapCache;
  		cache.loadSlot(cache.focusSlot,true);
  		cache.loadSlot(cache.dragSlot,true);
  		cache.loadSlot(cache.pressedSlot,true);
  		cache.loadSlot(cache.selectedSlot,true);
  		cache.loadSlot(cache.hoverSlot,true);
  		cache.rebuildBackground();
    }
     
    /**
	 * Hides the code panel's button, starts its sliding piece's return when it is
	 * moving or finished, and plays the click sound while the piece is active.
	 */  
	public final void tickPanelAnimations() {
		PanelBoard panel = this.panelCodigo;
		if (panel != null) { 
			if (panel.rightButton != null) panel.rightButton.setVisible(false);
			SlidingPiece piece = panel.slidingPiece;
            // Sends the piece back when it is moving, or when it has finished and is not already
            // returning: a positive speed, marked returning and animating, and registered for ticks
            // until the return ends at offset 0.
            if (piece != null && 
                    ((piece.finished.get() && !piece.returning.get()) ||
                            piece.moving.get())) {
            	synchronized (piece) {
            		piece.elapsedTime = 0L;
            		piece.speed = piece.maxOffset;
            		piece.moving.set(false);
            		piece.returning.set(true);
            		piece.animating.set(true);
            		piece.board.addListener(piece);
            	}
            }
            // The slider is read again after the block above. Any piece sent back there is now
            // returning, so the sound plays for it too.
            SlidingPiece current = panel.slidingPiece;
            if (current != null && 
                    (current.returning.get() || 
                            panel.slidingPiece.moving.get() ||
                            panel.slidingPiece.finished.get())) {
                panel.app.playSound(9);
            }
        }
	}
	
    public final boolean closeHelpPanel() {
        synchronized (lock) {
            // Returns the result of `slideOut`, or false when no help panel exists.
            return (this.panelAyuda!=null && this.panelAyuda.slideOut());
        }
    }
    
	public final boolean closeGamesPanel() {
    	synchronized (lock) { 
    		if (panelGames != null) {
    			// The sound plays before `slideOut`, whatever its result.
    			game.playSound(9);
    			return panelGames.slideOut();
    		}
    	}
    	return false;
	}
	
    public final boolean toggleRatePrompt() {
        synchronized (lock) {
            if (this.panelStars!=null) {
            	// Returns the toggle's result; false when no rate prompt exists.
            	game.playSound(9);
            	return this.panelStars.toggleVisibility();
            }
        }
        return false;
    }
    
    /**
     * Shifts every panel by `zoom` along x and returns the template's new x. For example,
     * `zoom(-30)` from x = 0 returns -30. It assumes all main panels and the template exist.
     */
    public final float zoom (float zoom) {
    	synchronized (this) {
       		// A positive shift moves the panels from the rightmost column (pegs) leftward to the
       		// template. A negative shift moves them in the reverse order.
       		if (zoom > 0.0f){ 
       			panelPegs.translateX(zoom);
       			panelTablero.translateX(zoom);
       			panelPistas.translateX(zoom);
       			panelNumeros.translateX(zoom);
       			panelRecords.translateX(zoom);
       			panelCodigo.translateX(zoom);
       			plantilla.translateX(zoom);
       		} else {
       			plantilla.translateX(zoom);
       			panelCodigo.translateX(zoom);
       			panelRecords.translateX(zoom);
       			panelNumeros.translateX(zoom);
       			panelPistas.translateX(zoom);
       			panelTablero.translateX(zoom);
       			panelPegs.translateX(zoom);
       		}
       		// The feedback panel is shifted only when there is no zoom card; with a card it rides
       		// on the card as an overlay.
       		if(panelZoom != null) { 
       			panelZoom.translateX(zoom); 
       		} else if (panelOk != null) {
       			panelOk.translateX(zoom);
       		}
    		changed = true;
    		return plantilla.getX();
    	}
    }

    	/** Removes help text. */
        public final void removeAyuda() {
        	// Releases and clears the help panel, then shows settings again.
        	if (this.panelAyuda!=null) {
				synchronized (this.panelAyuda) {
					removeSprite(this.panelAyuda);
					this.panelAyuda.release();
				}
				this.panelAyuda = null;
        	}
        	if (this.panelSettings!=null) this.panelSettings.setVisible(true);
        }    	
        
      	/** Removes the games menu. */
        public final void removeGames() {
			// Releases and clears the games menu, then shows settings again.
			if (this.panelGames!=null) {
				synchronized (this.panelGames) {
					removeSprite(this.panelGames);
					this.panelGames.release();
				}
				this.panelGames = null;
			}
			if (this.panelSettings!=null) this.panelSettings.setVisible(true);
        }   
      	/** Removes the verification feedback panel. */
        public final void removeOk() {
        	// Unlike `removeOkPanel`, this releases the panel and clears the field, so the next
        	// `showOkPanel` creates a new one.
        	synchronized (lock) {
	        	if (this.panelOk !=null) { 
	        		if (game.isZoomed()) {
	        			FlipCard zoomCard = this.panelZoom;
	        			OkPanel overlay = zoomCard.overlay;
	        			if (overlay != null) {
	        				if (zoomCard.children != null) {
	        					try {
	        						zoomCard.children.remove(overlay);
	        					} catch (Exception e) {}
	        				}
	        				zoomCard.overlay = null;
	        			}
	        		}
	        		else removeSprite(this.panelOk);
	        		this.panelOk.release();
	        		this.panelOk = null;
	        	}
        	}
        }  
    /** Closes the settings panel and its sub-panels, then re-enables input. */
    public final void closeSettings() {
		synchronized (this) { 
			if (this.panelSettings!=null) {
				// Each of these sub-panel removals makes settings visible again, but settings is
				// removed right after, so the order has no visible effect.
				removeGames();
		    	removeAyuda();
		    	removeStars();
		    	removeSprite(this.panelSettings);  
		    	this.panelSettings.release();
		    	this.panelSettings = null;
		    	Plantilla template = this.plantilla;
		    	Bitmap header = template.bitmapHeader;
		    	if (header != null) {
    		    	// Recycles the header bitmap loaded in `ensureSettingsPanel` and clears its
    		    	// field so the template stops drawing it.
    		    	template.game.bitmapCache.recycleBitmap(header);
    		    	template.bitmapHeader = null;
		    	}
		    }	  
			// Unpauses the scene, restores clicks and shows the records hidden when settings
			// opened. This runs even when no settings panel existed.
			paused.set(false);
			setClickable(true);
			this.panelRecords.setVisible(true);
		}
	   	// Posted with no delay after the monitor is released.
	   	postTask(new DeferredAction(this, 4), 0L);	    	
	}
    
 
}
