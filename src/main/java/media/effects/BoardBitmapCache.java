/*
 * Builds, caches and frees the bitmaps used to draw a board of slots and palette icons. The
 * constructor only fills in fixed reference data: seven slot layouts, two shapes and the list of
 * icon specs; no bitmap exists until a caller asks for one. computeSlot scales a layout to fit a
 * box and loads its image. refreshCaches takes the icon size from focusSlot, hoverSlot and
 * selectedSlot and rebuilds the small, medium/tiny and large id-keyed caches through fillIconMap,
 * putIcon and createIcon, which decodes a themed resource or draws a label or circle. The
 * get*Bitmap lookups read those caches, and the recycle methods free bitmaps; cache rebuilds,
 * recycling and lookups all lock the instance.
 */
package media.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatActivity;

import app.shape.BitmapRotator;
import drawable.TextDrawable;
import game.touch.GameContext;
import java.util.concurrent.ConcurrentHashMap;
import mastermind.game.MastermindGame;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

// bitmap 및 캐시 관리 클래스

public final class BoardBitmapCache{
	
	/**
	 * Supplies the rotator, the theme, the game state read by fillIconMap and rebuildMediumCaches,
	 * and the activity used to resolve label strings.
	 */
	public final GameContext host;
	
	/**
	 * focusSlot's iconSize sizes the small cache and the background, hoverSlot's sizes the medium
	 * and tiny caches, and selectedSlot's sizes the large cache.
	 */
	public PathTrack focusSlot;
	/**
	 * Freed by recycleAll together with pressedSlot; selectedSlot is freed only through
	 * recycleLargeCache.
	 */
	public PathTrack dragSlot;
	public PathTrack pressedSlot;
	public PathTrack hoverSlot;
	public PathTrack selectedSlot;
	public PathTrack spareSlot;

	/**
	 * Copied from host.rotator at construction; loadResourceBitmap resolves resources through its
	 * target and scales through it.
	 */
	public final BitmapRotator drawer;													// BitmapRotator 인스턴스
	
	/**
	 * Each layout holds a resource, a reference width (length) measured at reference height 189,
	 * and one point per segment, so points.length always equals segmentCount.
	 */
	public final TrackInfo layoutOne, layoutFour, layoutFive, layoutSix, layoutSeven,	// 슬롯 타입 별 형태 info
						  layoutEight, layoutNine;
	
	/**
	 * Replaced by rebuildBackground, which frees the previous image only after the new one is
	 * assigned.
	 */
	public Bitmap backgroundBitmap;										// 슬롯 배경 요소 이미지
	
	// 기본 아이콘 맵
    public ConcurrentHashMap smallIconCache = null;				// 팔레트 아이콘 이미지 캐시
    /**
     * Caches map an Integer IconSpec id to a Bitmap. They stay null until a rebuild creates them,
     * and the getters treat a null cache as a miss.
     */
    public ConcurrentHashMap mediumIconCache = null;
    /**
     * Rebuilt only when refreshCaches is called with includeSelected set; recycleLargeCache also
     * frees selectedSlot's bitmap.
     */
    public ConcurrentHashMap largeIconCache = null;
    /**
     * Filled at 84% of the hover slot's icon size, for every code length.
     */
    public ConcurrentHashMap tinyIconCache = null;
    /**
     * getMainBitmap returns these two for ids 12 and 13 instead of looking in the small cache.
     */
    public Bitmap primaryBitmap;
    public Bitmap secondaryBitmap;
    /**
     * Only touched here by recycleAll.
     */
    public Bitmap highlightBitmap;

    /**
     * Ids in this list are unique, so fillIconMap matches each requested id to at most one spec;
     * ids 12 and 13 have no spec and are served by primaryBitmap and secondaryBitmap.
     */
    public final ArrayList iconList;								// "IconSpec" 리스트, 팔레트 아이콘 정보를 담는 리스트
    /**
     * fillIconMap adds this id-11 icon to every map it fills, even when the pool does not list it.
     */
    public final IconSpec fallbackIcon;									// 백업 아이콘 (Icon 11)
    /**
     * createLabelIcon draws letter labels over this spec's res0; createSheet also loads the same
     * resource for its second strip.
     */
    public final IconSpec lightIcon;										// Icon 9 (white)
    /**
     * createLabelIcon draws number labels over this spec's res0, and createSheet and
     * createPreviewPair load the same resource as a highlight.
     */
    public final IconSpec darkIcon;										// Icon 10 (black)
    
    /**
     * Coordinates are in reference space (refWidth by refHeight); createShape scales them to the
     * requested size.
     */
    public final AnimationState headerShape;										// 슬롯 헤더 형태
    /**
     * recycleAll frees its bitmap but keeps the Sprite reference.
     */
    public Sprite preview;
    public final AnimationState panelShape;

	/**
	 * Nothing here decodes or allocates a bitmap, so construction is cheap. The caches stay null
	 * until refreshCaches or a rebuild method runs.
	 */
	public BoardBitmapCache(GameContext gameContext) {
		host = gameContext;
		drawer = host.rotator;
		// With a length of 189, equal to the reference height, this layout is square at any scale;
		// its one point sits near the centre.
		layoutOne = new TrackInfo();
		layoutOne.resId = 2131230890;
		layoutOne.length = 189F;
		layoutOne.segmentCount = 1;
		layoutOne.points = new FloatPoint[1];
		layoutOne.points[0] = new FloatPoint(98F, 92F);
		
		// In the multi-point layouts neighbouring points are about 145 to 146 units apart;
		// computeSlot turns the first gap into spacing and iconSize.
		layoutFour = new TrackInfo();
		layoutFour.resId = 2131230892;
		layoutFour.length = 633F;
		layoutFour.segmentCount = 4;
		layoutFour.points = new FloatPoint[4];
		layoutFour.points[0] = new FloatPoint(97F, 92F);
		layoutFour.points[1] = new FloatPoint(243F, 92F);
		layoutFour.points[2] = new FloatPoint(390F, 92F);
		layoutFour.points[3] = new FloatPoint(536F, 92F);
		
		layoutFive = new TrackInfo();
		layoutFive.resId = 2131230893;
		layoutFive.length = 769F;
		layoutFive.segmentCount = 5;
		layoutFive.points = new FloatPoint[5];
		layoutFive.points[0] = new FloatPoint(97F, 92F);
		layoutFive.points[1] = new FloatPoint(242F, 92F);
		layoutFive.points[2] = new FloatPoint(387F, 92F);
		layoutFive.points[3] = new FloatPoint(532F, 92F);
		layoutFive.points[4] = new FloatPoint(676F, 92F);
		
		layoutSix = new TrackInfo();
		layoutSix.resId = 2131230894;
		layoutSix.length = 921F;
		layoutSix.segmentCount = 6;
		layoutSix.points = new FloatPoint[6];
		layoutSix.points[0] = new FloatPoint(99F, 91F);
		layoutSix.points[1] = new FloatPoint(245F, 91F);
		layoutSix.points[2] = new FloatPoint(391F, 91F);
		layoutSix.points[3] = new FloatPoint(536F, 91F);
		layoutSix.points[4] = new FloatPoint(682F, 91F);
		layoutSix.points[5] = new FloatPoint(827F, 91F);
		
		layoutSeven = new TrackInfo();
		layoutSeven.resId = 2131230895;
		layoutSeven.length = 1067F;
		layoutSeven.segmentCount = 7;
		layoutSeven.points = new FloatPoint[7];
		layoutSeven.points[0] = new FloatPoint(100F, 91F);
		layoutSeven.points[1] = new FloatPoint(246F, 91F);
		layoutSeven.points[2] = new FloatPoint(391F, 91F);
		layoutSeven.points[3] = new FloatPoint(537F, 91F);
		layoutSeven.points[4] = new FloatPoint(682F, 91F);
		layoutSeven.points[5] = new FloatPoint(826F, 91F);
		layoutSeven.points[6] = new FloatPoint(972F, 91F);
		
		layoutEight = new TrackInfo();
		layoutEight.resId = 2131230896;
		layoutEight.length = 1213F;
		layoutEight.segmentCount = 8;
		layoutEight.points = new FloatPoint[8];
		layoutEight.points[0] = new FloatPoint(100F, 91F);
		layoutEight.points[1] = new FloatPoint(246F, 91F);
		layoutEight.points[2] = new FloatPoint(391F, 91F);
		layoutEight.points[3] = new FloatPoint(537F, 91F);
		layoutEight.points[4] = new FloatPoint(682F, 91F);
		layoutEight.points[5] = new FloatPoint(826F, 91F);
		layoutEight.points[6] = new FloatPoint(972F, 91F);
		layoutEight.points[7] = new FloatPoint(1119F, 91F);
		
		layoutNine = new TrackInfo();
		layoutNine.resId = 2131230897;
		layoutNine.length = 1358F;
		layoutNine.segmentCount = 9;
		layoutNine.points = new FloatPoint[9];
		layoutNine.points[0] = new FloatPoint(100F, 91F);
		layoutNine.points[1] = new FloatPoint(246F, 91F);
		layoutNine.points[2] = new FloatPoint(391F, 91F);
		layoutNine.points[3] = new FloatPoint(537F, 91F);
		layoutNine.points[4] = new FloatPoint(682F, 91F);
		layoutNine.points[5] = new FloatPoint(826F, 91F);
		layoutNine.points[6] = new FloatPoint(972F, 91F);
		layoutNine.points[7] = new FloatPoint(1117F, 91F);
		layoutNine.points[8] = new FloatPoint(1262F, 91F);

		// Coordinates come in x,y pairs; createShape divides x by refWidth and y by refHeight, so
		// the array length must stay even.
		headerShape = new AnimationState();
		headerShape.resId = 2131230886;
		headerShape.refWidth = 764F;
		headerShape.refHeight = 189F;
		headerShape.coords =  new float[] { 73, 8, 690, 132};
		
		panelShape = new AnimationState();
		panelShape.resId = 2131230887;
		panelShape.refWidth = 646F;
		panelShape.refHeight = 250F;
		panelShape.coords =  new float[] { 0, 0, 646, 250};
		
		// Java already initialises reference fields to null, so selectedSlot and spareSlot also
		// start null without being assigned here.
		focusSlot = null;
		preview = null;
		dragSlot = null;
		hoverSlot = null;
		pressedSlot = null;

        iconList = new ArrayList();
		
		// Spec layout, used by createIcon: res0, res2, res3 and res5 are the images for themes 0,
		// 2, 3 and 5; numberRes with numberText feeds theme 1 and letterRes with letterText feeds
		// theme 4; colors feeds the drawn circle fallback.
		fallbackIcon = new IconSpec();
        fallbackIcon.id = 11;
        fallbackIcon.res0 = 2131231046;
        // For createCircleIcon, colors[0] fills the outer disc, colors[1] fills a ring unless it
        // is WHITE, and colors[2] is the centre dot at alpha 200.
        fallbackIcon.colors = new int[] { TrackColors.gray, Color.WHITE, Color.BLACK };
        fallbackIcon.numberText = "0";
        fallbackIcon.numberRes = 2131820822;
        fallbackIcon.letterText = "w";
        fallbackIcon.letterRes = 2131820680;
        fallbackIcon.res2 = 2131231049;
        fallbackIcon.res3 = 2131231047;
        fallbackIcon.res5 = 2131231048;
        iconList.add(fallbackIcon);

        IconSpec iconRed = new IconSpec();
        iconRed.id = 1;
        iconRed.res0 = 2131231066;
        iconRed.colors = new int[] { TrackColors.brightRed, Color.WHITE, Color.BLACK };
        iconRed.numberText = "1";
        iconRed.numberRes = 2131820795;
        iconRed.letterText = "a";
        iconRed.letterRes = 2131820664;
        iconRed.res2 = 2131231069;
        iconRed.res3 = 2131231067;
        iconRed.res5 = 2131231068;
        iconList.add(iconRed);

        // Label text follows list order, not id: id 3 shows "2" while the orange spec, id 2, shows
        // "3".
        IconSpec iconGreen = new IconSpec();
        iconGreen.id = 3;
        iconGreen.res0 = 2131231078;
        iconGreen.colors = new int[] { TrackColors.green,  Color.WHITE, Color.BLACK };
        iconGreen.numberText = "2";
        iconGreen.numberRes = 2131820806;
        iconGreen.letterText = "b";
        iconGreen.letterRes = 2131820665;
        iconGreen.res2 = 2131231081;
        iconGreen.res3 = 2131231079;
        iconGreen.res5 = 2131231080;
        iconList.add(iconGreen);
         
        IconSpec iconOrange = new IconSpec();
        iconOrange.id = 2;
        iconOrange.res0 = 2131231054;
        iconOrange.colors = new int[] { TrackColors.orange,  Color.WHITE, Color.BLACK };
        iconOrange.numberText = "3";
        iconOrange.numberRes = 2131820815;
        iconOrange.letterText = "c";
        iconOrange.letterRes = 2131820666;
        iconOrange.res2 = 2131231057;
        iconOrange.res3 = 2131231055;
        iconOrange.res5 = 2131231056;
        iconList.add(iconOrange);
         
        IconSpec iconBlue = new IconSpec();
        iconBlue.id = 4;
        iconBlue.res0 = 2131231026;
        iconBlue.colors = new int[] { TrackColors.blue,  Color.WHITE, Color.BLACK };
        iconBlue.numberText = "4";
        iconBlue.numberRes = 2131820816;
        iconBlue.letterText = "d";
        iconBlue.letterRes = 2131820667;
        iconBlue.res2 = 2131231029;
        iconBlue.res3 = 2131231027;
        iconBlue.res5 = 2131231028;
        iconList.add(iconBlue);

        IconSpec iconYellow = new IconSpec();
        iconYellow.id = 5;
        iconYellow.res0 = 2131231022;
        iconYellow.colors = new int[] { TrackColors.yellow, Color.WHITE, Color.BLACK };
        iconYellow.numberText = "5";
        iconYellow.numberRes = 2131820817;
        iconYellow.letterText = "e";
        iconYellow.letterRes = 2131820668;
        iconYellow.res2 = 2131231025;
        iconYellow.res3 = 2131231023;
        iconYellow.res5 = 2131231024;
        iconList.add(iconYellow);

        IconSpec iconPink = new IconSpec();
        iconPink.id = 6;
        iconPink.res0 = 2131231070;
        iconPink.colors = new int[] { TrackColors.pink,  Color.WHITE, Color.BLACK };
        iconPink.numberText = "6";
        iconPink.numberRes = 2131820818;
        iconPink.letterText = "f";
        iconPink.letterRes = 2131820669;
        iconPink.res2 = 2131231073;
        iconPink.res3 = 2131231071;
        iconPink.res5 = 2131231072;
        iconList.add(iconPink);

        // Because colors[1] is WHITE, the circle fallback skips the ring and draws a white disc
        // with a black dot.
        lightIcon = new IconSpec();
        lightIcon.id = 9;
        lightIcon.res0 = 2131231030;
        lightIcon.colors = new int[] { Color.WHITE, Color.WHITE, Color.BLACK };
        lightIcon.numberText = "7";
        lightIcon.numberRes = 2131820819;
        lightIcon.letterText = "g";
        lightIcon.letterRes = 2131820670;
        lightIcon.res2 = 2131231033;
        lightIcon.res3 = 2131231031;
        lightIcon.res5 = 2131231032;
        iconList.add(lightIcon);

        // The centre dot here is white, so it shows against the black disc.
        darkIcon = new IconSpec();
        darkIcon.id = 10;
        darkIcon.res0 = 2131231058;
        darkIcon.colors = new int[] { Color.BLACK, Color.WHITE, Color.WHITE };
        darkIcon.numberText = "8";
        darkIcon.numberRes = 2131820820;
        darkIcon.letterText = "h";
        darkIcon.letterRes = 2131820671;
        darkIcon.res2 = 2131231061;
        darkIcon.res3 = 2131231059;
        darkIcon.res5 = 2131231060;
        iconList.add(darkIcon);

        IconSpec iconSky = new IconSpec();
        iconSky.id = 8;
        iconSky.res0 = 2131231038;
        iconSky.colors = new int[] { TrackColors.skyBlue,  Color.WHITE, Color.BLACK };
        iconSky.numberText = "9";
        iconSky.numberRes = 2131820821;
        iconSky.letterText = "i";
        iconSky.letterRes = 2131820672;
        iconSky.res2 = 2131231041;
        iconSky.res3 = 2131231039;
        iconSky.res5 = 2131231040;
        iconList.add(iconSky);

        IconSpec iconPurple = new IconSpec();
        iconPurple.id = 7;
        iconPurple.res0 = 2131231050;
        iconPurple.colors = new int[] { TrackColors.purple,  Color.WHITE, Color.BLACK };
        iconPurple.numberText = "10";
        iconPurple.numberRes = 2131820796;
        iconPurple.letterText = "j";
        iconPurple.letterRes = 2131820673;
        iconPurple.res2 = 2131231053;
        iconPurple.res3 = 2131231051;
        iconPurple.res5 = 2131231052;
        iconList.add(iconPurple);

        // Combined specs copy colors[0] from specs built above, so they must be created after
        // them. Green in slot 1 is not WHITE, so the fallback circle draws a ring.
        int[] singleYellow = new int[]{
                iconRed.colors[0],
                iconGreen.colors[0],
                iconYellow.colors[0]
        };
        IconSpec iconSingleYellow = new IconSpec();
        iconSingleYellow.id = 14;
        iconSingleYellow.res0 = 2131231074;
        iconSingleYellow.colors = singleYellow;
        iconSingleYellow.numberText = "11";
        iconSingleYellow.numberRes = 2131820797;
        iconSingleYellow.letterText = "k";
        iconSingleYellow.letterRes = 2131820674;
        iconSingleYellow.res2 = 2131231077;
        iconSingleYellow.res3 = 2131231075;
        iconSingleYellow.res5 = 2131231076;
        iconList.add(iconSingleYellow); 

        int[] singlePurple = new int[]{
                iconPink.colors[0],
                iconBlue.colors[0],
                iconSky.colors[0]
        };
        IconSpec iconSinglePurple = new IconSpec();
        iconSinglePurple.id = 15;
        iconSinglePurple.res0 = 2131231062;
        iconSinglePurple.colors = singlePurple;
        iconSinglePurple.numberText = "12";
        iconSinglePurple.numberRes = 2131820798;
        iconSinglePurple.letterText = "l";
        iconSinglePurple.letterRes = 2131820675;
        iconSinglePurple.res2 = 2131231065;
        iconSinglePurple.res3 = 2131231063;
        iconSinglePurple.res5 = 2131231064;
        iconList.add(iconSinglePurple); 
  
        // The centre dot of this fallback circle is black.
        int[] singleBlue = new int[]{
                iconBlue.colors[0],
                iconYellow.colors[0],
                Color.BLACK
        };
        IconSpec iconSingleBlue = new IconSpec();
        iconSingleBlue.id = 16;
        iconSingleBlue.res0 = 2131231082;
        iconSingleBlue.colors = singleBlue;
        iconSingleBlue.numberText = "13";
        iconSingleBlue.numberRes = 2131820799;
        iconSingleBlue.letterText = "m";
        iconSingleBlue.letterRes = 2131820676;
        iconSingleBlue.res2 = 2131231085;
        iconSingleBlue.res3 = 2131231083;
        iconSingleBlue.res5 = 2131231084;
        iconList.add(iconSingleBlue); 
  
        int[] singleRed = new int[]{
                iconGreen.colors[0],
                iconPink.colors[0],
                Color.BLACK
        };
        IconSpec iconSingleRed = new IconSpec();
        iconSingleRed.id = 17;
        iconSingleRed.res0 = 2131231042;
        iconSingleRed.colors = singleRed;
        iconSingleRed.numberText = "14";
        iconSingleRed.numberRes = 2131820800;
        iconSingleRed.letterText = "n";
        iconSingleRed.letterRes = 2131820677;
        iconSingleRed.res2 = 2131231045;
        iconSingleRed.res3 = 2131231043;
        iconSingleRed.res5 = 2131231044;
        iconList.add(iconSingleRed); 
  
        // colors[1] is darkIcon's BLACK, so the ring is drawn black between a white disc and a
        // white dot.
        int[] singleWhite = new int[]{
                lightIcon.colors[0],
                darkIcon.colors[0],
                Color.WHITE
        };
        IconSpec iconSingleWhite = new IconSpec();
        iconSingleWhite.id = 18;
        iconSingleWhite.res0 = 2131231034;
        iconSingleWhite.colors = singleWhite;
        iconSingleWhite.numberText = "15";
        iconSingleWhite.numberRes = 2131820801;
        iconSingleWhite.letterText = "o";
        iconSingleWhite.letterRes = 2131820678;
        iconSingleWhite.res2 = 2131231037;
        iconSingleWhite.res3 = 2131231035;
        iconSingleWhite.res5 = 2131231036;
        iconList.add(iconSingleWhite); 
  
         
        int[] allColors = new int[]{
                iconPurple.colors[0],
                iconGreen.colors[0],
                iconSky.colors[0]
        };
        IconSpec iconAll = new IconSpec();
        iconAll.id = 19;
        iconAll.res0 = 2131231086;
        iconAll.colors = allColors;
        iconAll.numberText = "16";
        iconAll.numberRes = 2131820802;
        iconAll.letterText = "p";
        iconAll.letterRes = 2131820679;
        iconAll.res2 = 2131231089;
        iconAll.res3 = 2131231087;
        iconAll.res5 = 2131231088;
        iconList.add(iconAll); 
		
	}


   
    /**
     * The key is spec.id. If createIcon returns null, ConcurrentHashMap.put rejects the null value
     * with a NullPointerException; that is caught, so the id is simply absent and the getters
     * return null for it.
     */
    public synchronized void putIcon(final ConcurrentHashMap map, final IconSpec spec, float size, int iconTheme) {

        final Integer key = spec.id;

        if (map == null)
        {
            return;
        }

        try
        {
            map.put(key, createIcon(spec, size, iconTheme));

        } catch (UnsupportedOperationException ex) {
            // Ignore type/arg/state issues during cache population.
        } catch (ClassCastException ex){
        } catch (NullPointerException ex){
        } catch (IllegalArgumentException ex){
        }
    }
    
    /**
     * Recycling happens under a lock on the bitmap itself, and the isRecycled check means freeing
     * the same bitmap twice does nothing the second time.
     */
    public synchronized void recycleBitmap(final Bitmap bitmap) {
    	
    	if (bitmap == null)
    	{
    		return;
    	}
    	
		synchronized (bitmap) {
			if (bitmap.isRecycled()){
				return;
			}
			try {
				bitmap.recycle();
			} catch (RuntimeException ex) {
			}
		}
    	
    }
	/**
	 * The slot's reference is cleared so later draws cannot reach the freed bitmap; the PathTrack
	 * itself stays usable and can be reloaded with loadSlot.
	 */
	public synchronized void recycleSlot(PathTrack slot) {
        if (slot == null) {
        	return;
        }

        final Bitmap bitmap = slot.bitmap;
     
        if (bitmap != null){
            recycleBitmap(bitmap);
            slot.bitmap = null;
        }
    }
	
	 /**
	  * Every value is freed and then the map is emptied, so the map object survives for reuse
	  * while the getters miss until the next fill.
	  */
	 public synchronized void recycleMap(final ConcurrentHashMap map) {
	       if (map == null) {
	           return;
	       }
	    	    
	       final Set set = map.entrySet();
	       for (final Map.Entry e : (Set<Map.Entry>) set) {
	           final Bitmap b = (Bitmap) e.getValue();
	           if (b != null) {
	               recycleBitmap(b);
	           }
	       }

	       map.clear();
	   }
	 
	 /**
	  * Locks the slot so this cannot overlap loadSlot, which takes the same lock while replacing
	  * the slot's bitmap.
	  */
	 public synchronized void recycleSelected(){
		 if (selectedSlot != null){

			 synchronized (selectedSlot) {
				recycleSlot(selectedSlot);
			 }

	        }
	 }
	 
	 
	 /**
	  * Freeing the large cache also frees the selected slot's bitmap, since both are sized from
	  * selectedSlot.
	  */
	 public synchronized void recycleLargeCache(){
		if (largeIconCache != null){
			recycleMap(largeIconCache);
		}	 

		 recycleSelected();
	 }
	 
	 /**
	  * Each cache is rebuilt at the icon size of its own slot. A null slot leaves its caches as
	  * they are, and the large cache is rebuilt only on request.
	  */
	 public void refreshCaches(final boolean includeSelected){
	     // The whole rebuild runs under the instance lock, so lookups never see a half-filled
	     // cache.
	     synchronized (this) {
	         if (focusSlot != null) {
	             // An existing cache is emptied and reused rather than replaced, which keeps the
	             // same map object for anyone holding it.
	             final float iconSize = focusSlot.iconSize;
	             if (smallIconCache != null) {
	            	 recycleMap(smallIconCache);
	             } else {
	            	 smallIconCache = new ConcurrentHashMap();
	             }
	             fillIconMap(smallIconCache, iconSize);
	         }

	         if (hoverSlot != null) {
	             // Rebuilds both the medium and the tiny caches from the hover slot's size.
	             rebuildMediumCaches(hoverSlot.iconSize);
	         }

	         if (includeSelected && selectedSlot != null) {
	             rebuildLargeCache(selectedSlot.iconSize);
	         }
	     }
	 }
	 
	 /**
	  * Scales by 256/438; for example 438 gives 256 and 100 gives about 58.45.
	  */
	 public synchronized float toScale(final float size){
		 return 256F * size / 438F;
	 }
	/**
	 * Returns value * ratio / base. computeSlot passes base 189, so layoutFour's length 633 at
	 * height 94.5 becomes 316.5.
	 */
	public synchronized float scaleBy(final float value, final float base, final float ratio) {
		return value * ratio / base;
	}
	/**
	 * Redraws the bitmap with the current scheme's shadowPaint. With no paint, the same bitmap
	 * comes back unchanged.
	 */
	public Bitmap applyEffect(final Bitmap bitmap){
	    	
		 // applyTheme runs first so currentScheme reflects the active theme before its paint is
		 // read. When a paint exists, drawWithPaint returns a new bitmap and frees the input, so
		 // callers must use the return value only.
		 final GameContext game = host;
		 game.applyTheme();
		 final TrackColors colors = game.theme;
	    	final ColorScheme scheme = colors.currentScheme.get();
	    	Paint paint = scheme.shadowPaint;
	    	if(paint == null){
	    		return bitmap;
	    	}
	    	
		return drawWithPaint(bitmap, paint);
	}
	
	/**
	 * The frame is drawn on a width by height bitmap from the scheme's colours. For size 10 the
	 * stroke is 2.8 and half is 1.4, so the inner rectangle runs from (11.4, 11.4) to (width -
	 * 11.4, height - 11.4), and the vertices are inset by size + stroke = 12.8.
	 */
	public Sprite createFrameBitmap(float width, float height, float size){
	    Bitmap bitmap = null;
		 final GameContext game = host;
		 game.applyTheme();
		 final TrackColors colors = game.theme;
		 final float strokeWidth = 0.28F * size;
	        final float half = strokeWidth * 0.5f;
	        final float x = size + half;
	        final float y = size + half;
	        final float w = width - size - half;
	        final float h = height - size - half;
	        float[] innerRect = new float[]{x,y,w,h};
	        
	        // Passed to BitmapRotator.drawTriangleOutline; the third arguments work out to width -
	        // 2*size and height - 2*size.
	        float[] runWidth = new float[]{(width - size), size, size, size};
	        float[] runHeight = new float[]{(width - size), size, (width - size), (height - size)};
	        
		 try {         
	         
	         final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	         paint.setStyle(Paint.Style.FILL);
	         paint.setDither(true);
	         paint.setStrokeWidth(strokeWidth);
	         paint.setColor(colors.currentScheme.get().light);

	         final Paint patinated = new Paint(Paint.ANTI_ALIAS_FLAG);
	         patinated.setStyle(Paint.Style.STROKE);
	         patinated.setDither(true);
	         patinated.setStrokeWidth(strokeWidth);
	         patinated.setColor(colors.currentScheme.get().dark);

	        // Any exception from here on leaves sprite.bitmap null, but the Sprite is still
	        // returned with its sizes and vertices.
	        bitmap = createBitmap((int)width, (int)height);
	        final Canvas canvas = new Canvas(bitmap);
	        // Order matters: the base colour fills first, then the dark stroked rectangle, then
	        // the two light fills are drawn on top.
	        canvas.drawColor(colors.currentScheme.get().base);

	        //rect
	        canvas.drawRect(innerRect[0], innerRect[1], innerRect[2], innerRect[3], patinated);
	       
	        BitmapRotator.drawTriangleOutline(runWidth[0], runWidth[1], runWidth[0] - runWidth[2], paint, canvas, 0, 4);
	        BitmapRotator.drawTriangleOutline(runHeight[0], runHeight[1], runHeight[3] - runHeight[1], paint, canvas, 1, 7);

		    } catch (Exception ex){
		    	bitmap = null;
		    }

		 final Sprite sprite = new Sprite();
		 sprite.height = height;
		 sprite.width = width;
		 sprite.bitmap = bitmap;
		 sprite.vertices = new float[]{size + strokeWidth, size + strokeWidth, width - size - strokeWidth, height - size - strokeWidth};
		 return sprite;
	}

	/**
	 * The input comes back untouched when there is no paint or the bitmap is null or already
	 * recycled. Otherwise it is copied through the paint onto a new ARGB_8888 bitmap of the same
	 * size.
	 */
	public Bitmap drawWithPaint(final Bitmap bitmap, Paint paint) {

        if (paint == null || bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
    	
        Bitmap result = null;

		try {
			
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            
            result = createBitmap(width, height);
			if (result != null) {
				final Canvas canvas = new Canvas(result);
			  
			  canvas.drawBitmap(bitmap, 0F, 0F, paint);
			}
				 
			} catch (Exception ex) {
			} finally {
		    	 // The source is freed whenever the new bitmap was allocated, even if the draw
		    	 // then threw, so the caller gets back either the new bitmap or the original,
		    	 // never a freed one.
		    	 if (result != null) {
		    		 recycleBitmap(bitmap);
		    	 }
			}
    	return result != null ? result : bitmap;
    }

    /**
     * Returns null instead of throwing for an Exception from Bitmap.createBitmap, such as
     * non-positive dimensions; callers check for null or catch what follows.
     */
    public synchronized Bitmap createBitmap(final int width, final int height) {
        try {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception ex) {
            return null;
        }
    }
	
	/**
	 * Frees every slot, cache and bitmap this object holds. Slot bitmaps are nulled and the maps
	 * are emptied, but the background, the three single bitmaps and preview keep references to
	 * recycled bitmaps until they are rebuilt.
	 */
	public void recycleAll(){
		

        synchronized (this) {
            recycleSlot(focusSlot);
            recycleSlot(dragSlot);
            recycleSlot(hoverSlot);
            recycleSlot(pressedSlot);
            recycleBitmap(backgroundBitmap);
            recycleMap(smallIconCache);
            recycleMap(tinyIconCache);
            recycleMap(mediumIconCache);
            recycleLargeCache();
            recycleBitmap(primaryBitmap);
            recycleBitmap(secondaryBitmap);
            recycleBitmap(highlightBitmap);
            if (preview != null) {
                recycleBitmap(preview.bitmap);
            }
        }

	}

    /**
     * The radii follow the canvas's integer width: for size 100 the outer disc has radius 50, the
     * ring 36 and the dot 22. colors must hold at least three entries.
     */
    public Bitmap createCircleIcon(final int[] colors, final float size) {
        final Bitmap bitmap = createBitmap((int) size, (int) size);
        final Canvas canvas = new Canvas(bitmap);
        final float s = canvas.getWidth();
        final float outer = 0.5f * s;
        final float inner = 0.36f * s;
        final float dot = 0.22f * s;

        final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setColor(colors[0]);
        border.setStyle(Paint.Style.FILL);
        border.setDither(true);

        Paint ring = null;
        if (colors[1] != Color.WHITE) {
            ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setColor(colors[1]);
            ring.setStyle(Paint.Style.FILL);
            ring.setDither(true);
        }

        final Paint center = new Paint(Paint.ANTI_ALIAS_FLAG);
        center.setColor(colors[2]);
        center.setStyle(Paint.Style.FILL);
        center.setAlpha(200);
        center.setDither(true);

        canvas.drawCircle(s / 2.0f, s / 2.0f, outer, border);
        if (ring != null) {
            canvas.drawCircle(s / 2.0f, s / 2.0f, inner, ring);
        }
        canvas.drawCircle(s / 2.0f, s / 2.0f, dot, center);
        return bitmap;
    }

	/**
	 * theme selects the image: 0, 2, 3 and 5 decode the matching resource, 4 draws the letter
	 * label and 1 the number label. Any other value, or a null result, falls back to the coloured
	 * circle; if that also fails the result is null.
	 */
	public synchronized Bitmap createIcon(final IconSpec icon, final float sheetHeight, final int theme) {
		
        if (icon == null)
        {
        	return null;
        }
		
        Bitmap bitmap = null;

        if (theme == 0) {
            bitmap = loadResourceBitmap(sheetHeight, sheetHeight, icon.res0);
        } else if (theme == 2) {
            bitmap = loadResourceBitmap(sheetHeight, sheetHeight, icon.res2);
        } else if (theme == 3) {
            bitmap = loadResourceBitmap(sheetHeight, sheetHeight, icon.res3);
        } else if (theme == 5) {
            bitmap = loadResourceBitmap(sheetHeight, sheetHeight, icon.res5);
        } else if (theme == 4) {
            final GameContext game = host;
            bitmap = createLabelIcon(4, TextDrawable.getStringOrDefault(icon.letterRes, icon.letterText, game.activity), sheetHeight);
        } else if (theme == 1) {
            final GameContext game = host;
            bitmap = createLabelIcon(1, TextDrawable.getStringOrDefault(icon.numberRes, icon.numberText, game.activity), sheetHeight);
        }

        if (bitmap == null) {
            try {
                bitmap = createCircleIcon(icon.colors, sheetHeight);
            } catch (Exception ex) {

            }
        }

		return bitmap;
	}

    /**
     * Mode 1 draws white text on black over darkIcon.res0; every other mode draws black text on
     * white over lightIcon.res0. When that resource loads, the plain circle behind the text is
     * only half the width; without it the circle fills a blank bitmap.
     */
    public Bitmap createLabelIcon(final int mode, final String text, final float sheetHeight) {
        final boolean numberTheme = mode == 1;
        final int backgroundRes = numberTheme ? darkIcon.res0 : lightIcon.res0;
        final int backgroundColor = numberTheme ? Color.BLACK : Color.WHITE;
        final int labelColor = numberTheme ? Color.WHITE : Color.BLACK;

        Bitmap bitmap = loadResourceBitmap(sheetHeight, sheetHeight, backgroundRes);
        final boolean useResource = bitmap != null;
        if (bitmap == null) {
            bitmap = createBitmap((int) sheetHeight, (int) sheetHeight);
        }

        final Canvas canvas = new Canvas(bitmap);
        final int width = canvas.getWidth();
        float backgroundSize = width;
        if (useResource) {
            backgroundSize *= 0.5f;
        }

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(labelColor);
        paint.setTypeface(Typeface.create(GameContext.defaultTypeface, Typeface.BOLD));
        // At width 100 the text starts at size 65 and shrinks by 1 until its bounds fit inside 65
        // by 65; the limit stays at the starting size, not the shrinking one.
        final float maxTextSize = 0.65f * width;
        paint.setTextSize(maxTextSize);
        final Rect bounds = new Rect();
        float resolved = maxTextSize;

        // 텍스트가 최대 크기 안에 들어갈 때까지 글자 크기를 1씩 줄인다
        try {
            boolean fits = false;
            float currentSize = maxTextSize;
            do {
                paint.getTextBounds(text, 0, text.length(), bounds);
                fits = bounds.width() <= maxTextSize && bounds.height() <= maxTextSize;
                if (!fits) {
                    resolved = currentSize - 1.0f;
                    currentSize = resolved;
                    paint.setTextSize(resolved);
                }
            } while (!fits);
        } catch (Exception ex) {

        }

        // textX centres the measured advance; textY places the baseline so the glyph bounds sit
        // centred vertically, subtracting bounds.bottom for descenders.
        final int textWidth = (int) paint.measureText(text);
        final float textX = (width - textWidth) * 0.5f;
        final float textY = ((width + bounds.height()) * 0.5f) - bounds.bottom;

        final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(backgroundColor);
        circle.setStyle(Paint.Style.FILL);
        circle.setDither(true);

        // The circle is drawn before the text so the label stays on top.
        canvas.drawCircle(width * 0.5f, width * 0.5f, backgroundSize * 0.5f, circle);
        canvas.drawText(text, textX, textY, paint);
        return bitmap;
    }

	/**
	 * Decodes the resource through the rotator's activity and lets scaleBitmap scale it to w x h.
	 * Decode failures and OutOfMemoryError leave the bitmap null before it reaches scaleBitmap.
	 */
	public synchronized Bitmap loadResourceBitmap(float width, float height, int resource) {
    	// Sizes are truncated to whole pixels; for example 119.72 becomes 119.
    	final int w = (int) width;
    	final int h = (int) height;

    	Bitmap bitmap = null;
    	
    	final BitmapRotator drawer = this.drawer;

            try {
                // drawer.target must be an AppCompatActivity, or the cast throws, is caught, and
                // leaves the bitmap null.
                bitmap = BitmapFactory.decodeResource(((AppCompatActivity) drawer.target).getResources(), resource);
            } catch (Exception ex) {
        
            } catch (OutOfMemoryError ex) {
        
            }
        

    	bitmap =  drawer.scaleBitmap(bitmap,w, h);
    	
         	
        return bitmap;
    }

    /**
     * The shadow resource passes through applyEffect first, and composePair then draws it under
     * both shapes and frees it.
     */
    public Bitmap[] createPairIcons(final int first, final int second, final float tileSize) {

        final Bitmap shadow = applyEffect(loadResourceBitmap(tileSize, tileSize, 2131230891));
        return composePair(first, second, tileSize, shadow);
    }
    
    /**
     * Each frame gets the shadow first and the shape over it. All three sources are freed
     * afterwards, so the caller owns only the returned frames; the third entry is always null, and
     * a frame is null if its allocation failed.
     */
    public synchronized Bitmap[] composePair(final int first, final int second, final float tileSize,
                                              final Bitmap shadow) {

        Bitmap leftShape =  loadResourceBitmap(tileSize, tileSize, first);
        Bitmap rightShape =  loadResourceBitmap(tileSize, tileSize, second);

        final int size = (int) tileSize;
        Bitmap leftFrame = createBitmap(size, size);
        Bitmap rightFrame = createBitmap(size, size);

        if (leftFrame != null) {
            final Canvas canvas = new Canvas(leftFrame);
            canvas.drawBitmap(shadow, 0F, 0F, null);
            canvas.drawBitmap(leftShape, 0F, 0F, null);

        }

        if (rightFrame != null) {
            final Canvas canvas = new Canvas(rightFrame);
            canvas.drawBitmap(shadow, 0F, 0F, null);
            canvas.drawBitmap(rightShape, 0F, 0F, null);

        }

        recycleBitmap(shadow);
        recycleBitmap(leftShape);
        recycleBitmap(rightShape);
        return new Bitmap[]{leftFrame, rightFrame, null};
	}
	
    /**
     * Builds two strips, each one column wide and tileSize tall, holding three stacked copies of a
     * layoutOne tile with a highlight on its single point. For tileSize 300 the column is 100; the
     * tile fits 100 by 100 with offsets 0, iconSize is about 62.2, and the highlight sits at x =
     * 51.85 - 31.1 = 20.75.
     */
    public Bitmap[] createSheet(final float tileSize) {


        final float columnWidth = tileSize / 3;
        final float rowHeight = columnWidth;
        final Bitmap[] pair = new Bitmap[3];
        pair[0] = createBitmap((int) columnWidth, (int) tileSize);
        pair[1] = createBitmap((int) columnWidth, (int) tileSize);
        
        PathTrack tile = layoutSlot(columnWidth, rowHeight, layoutOne);
        tile.bitmap = applyEffect(tile.bitmap);

        float offsetX = (columnWidth - tile.width) / 2.0F;
        float offsetY = (rowHeight - tile.height) / 2.0F;
        float highlightOffsetX = tile.getPoint(0)[0] + offsetX - tile.iconSize / 2.0F;
        float highlightOffsetY = tile.getPoint(0)[1] + offsetY - tile.iconSize / 2.0F;

        final Canvas canvas = new Canvas();
        Bitmap highlight = null;
        for(int j = 0; j < 2; j++) {

            if (j == 0) {
                // The canvas is only pointed at a strip when the tile loaded; otherwise the draws
                // below throw and are caught, leaving the strips blank.
                if (tile.bitmap != null) canvas.setBitmap(pair[0]);
                highlight = loadResourceBitmap(tile.iconSize, tile.iconSize, 2131231058);

            } else {
                if (tile.bitmap != null) canvas.setBitmap(pair[1]);
                // The first strip's highlight is freed before the second is loaded, and the second
                // is freed after the loop.
                recycleBitmap(highlight);
                highlight = loadResourceBitmap(tile.iconSize, tile.iconSize, 2131231030);
   
            }
            float highlightTop = highlightOffsetY;
            float tileTop = offsetY;
            for(int i = 0; i < 3; i++) {

                try{
                	canvas.drawBitmap(tile.bitmap, offsetX, tileTop, null);
                    canvas.drawBitmap(highlight, highlightOffsetX, highlightTop, null);
                } catch (Exception ex){

                }
                // Rows step by one column width, so the tile tops are offsetY, offsetY + 100 and
                // offsetY + 200 in the 300 example.
                highlightTop += columnWidth;
                tileTop += columnWidth;
            }
        }
        
        pair[2] = null;

        // The tile exists only to paint the strips, so its bitmap is freed before returning.
        recycleSlot(tile);
        recycleBitmap(highlight);

        return pair;
    }

    /**
     * Id 0 and unknown ids give null, and so does a small cache that has not been built yet,
     * through the caught NullPointerException.
     */
    public synchronized Bitmap getMainBitmap(final int id){
    			
    	if(id == 12){
    		return primaryBitmap;
    	} else if(id == 13){
			return secondaryBitmap;
		}
    	
    	if(id != 0){
			try {
				return (Bitmap) smallIconCache.get(id);
			} catch (NullPointerException ex){
			}

		}
    	
    	
		return null;
		
	}
    public synchronized Bitmap getTinyBitmap(final int id){

		if (id != 0)
		{
			try {
				return (Bitmap) tinyIconCache.get(id);
			} catch (NullPointerException ex) {
			}
		}
		return null;
    	
    	
	}
    /**
     * Falls back to the small cache when the medium cache lacks the id, which is every id for code
     * lengths below 7 since the medium cache is then left empty. If the medium cache itself is
     * null the method returns null without trying the small cache.
     */
    public synchronized Bitmap getMediumBitmap(final int id){
		
		Bitmap bitmap = null;
		
		
    	if(id != 0){			
    		try {
				bitmap = (Bitmap) mediumIconCache.get(id);
			} catch (NullPointerException ex){
				return bitmap;
			}
    		    		
    		if(bitmap == null){
        		try {
    				bitmap = (Bitmap) smallIconCache.get(id);
    			} catch (NullPointerException ex){
    				
    			}
        	}
    	}
    	
    	
		return bitmap;
		
	}
    
    public synchronized Bitmap getLargeBitmap(final int id){

    	if(id != 0){
			try {
				return (Bitmap) largeIconCache.get(id);
			} catch (NullPointerException ex){

			}

		}

    	
		return null;
		
	}
    /**
     * Lengths 4 and 6 to 9 map to their own layout; 5 and every other value, including 1 to 3, get
     * layoutFive, and layoutOne is never returned here.
     */
    public TrackInfo getLayout(final int layoutId) {
        switch (layoutId) {
            case 4:
                return layoutFour;
            case 6:
                return layoutSix;
            case 7:
                return layoutSeven;
            case 8:
                return layoutEight;
            case 9:
                return layoutNine;
            default:
                return layoutFive;
        }
    }

    /**
     * The slot is computed without the shadow effect, and the highlight is the dark resource used
     * by createSheet. The returned array holds the PathTrack then the Bitmap, and the caller owns
     * both.
     */
    public synchronized Object[] createPreviewPair(final float tileSize){
        final PathTrack slot = computeSlot(tileSize, tileSize, layoutOne, false);
        final Bitmap highlight = loadResourceBitmap(slot.iconSize, slot.iconSize, 2131231058);
        return new Object[]{slot, highlight};
	}

    /**
     * Fills the map with one icon per id from game.mastermind.pool, or the first 16 palette ids when
     * that list is null, rendered in the current input style.
     */
    public void fillIconMap(final ConcurrentHashMap map, float size) {
    	
    	 synchronized (this) {

        final GameContext game = host;
        final ArrayList ids = game.mastermind.pool;
        // A null pool is replaced by a fresh list, so the shared pool is never modified.
        final ArrayList icons = ids != null ? ids : new ArrayList();
        if (ids == null){
        	int[] palette = MastermindGame.pool9;
        	// Requires MastermindGame.pool9 to hold at least 16 entries.
        	for (int i = 0; i < 16; i++){
        		icons.add(palette[i]);
        	}
        }
        // symbolType becomes the theme argument of createIcon, so every icon in one map has the
        // same style.
        final int iconTheme = game.mastermind.symbolType;
        for (final int id : (ArrayList<Integer>) icons) {
            for (final IconSpec iconSpec : (ArrayList<IconSpec>) iconList) {
                if (iconSpec.id == id) {
                    putIcon(map, iconSpec, size, iconTheme);
                }
            }
        }

        // This keeps id 11 in every filled map even when the pool omits it, unless createIcon
        // fails for it.
        if (fallbackIcon != null && !map.containsKey(fallbackIcon.id)) {
            putIcon(map, fallbackIcon, size, iconTheme);
        }
		
    	 }
		
	}
    /**
     * Locking the tile keeps this from overlapping recycleSelected on the same slot. With
     * loadShadow set, applyEffect replaces the freshly loaded bitmap and frees it.
     */
    public void loadSlot(final PathTrack tile, final boolean loadShadow){

        if (tile == null) {
			return;
		}
		// Width and height are set by computeSlot.
		synchronized (tile) {

			final int res = tile.info.resId;
			final float width = tile.width;
			final float height = tile.height;
			tile.bitmap = loadResourceBitmap(width, height, res);
			if(loadShadow){
				tile.bitmap = applyEffect(tile.bitmap);
			}
			
		}
	}
    /**
     * The bitmap is decoded at tileSize by frameSize, and each coordinate pair is scaled into that
     * size. For headerShape at 382 by 94.5, the coords 73, 8, 690, 132 become 36.5, 4, 345 and 66.
     */
    public Sprite createShape(final AnimationState data, final float tileSize, final float frameSize) {

        final Sprite buffer = new Sprite();
        buffer.height = frameSize;
        buffer.width = tileSize;
        buffer.bitmap = loadResourceBitmap(tileSize, frameSize, data.resId);
        float total;
        buffer.vertices = new float[data.coords.length];
        // 좌표 쌍(x, y)을 크기에 맞춰 비례 변환
        for (int i = 0; i < buffer.vertices.length - 1;) {

            total = data.refWidth;
            total = buffer.width * data.coords[i] / total;
		
            buffer.vertices[i] = total;
            i++;

            total = data.refHeight;
            total = buffer.height * data.coords[i] / total;
			
            buffer.vertices[i] = total;
            i++;
		
        }
        return buffer;
	}

    /**
     * focusSlot must be set; if it is null the NullPointerException is caught, the background
     * becomes null and the old one is still freed. Both layers are freed after being drawn onto
     * the new bitmap.
     */
    public void rebuildBackground() {
        Bitmap oldBackground = backgroundBitmap;
		try {
            final float tileSize = focusSlot.iconSize;
            Bitmap backgroundMarble = applyEffect(loadResourceBitmap(tileSize, tileSize, 2131230891));
            Bitmap backgroundStripes = loadResourceBitmap(tileSize, tileSize, 2131230931);
            backgroundBitmap = createBitmap((int) tileSize, (int) tileSize);
            Canvas canvas = new Canvas(backgroundBitmap);
            if (backgroundMarble != null) canvas.drawBitmap(backgroundMarble, 0, 0, null);
            if (backgroundStripes != null) canvas.drawBitmap(backgroundStripes, 0, 0, null);
            recycleBitmap(backgroundMarble);
            recycleBitmap(backgroundStripes);
        } catch (Exception e) {
            backgroundBitmap = null;
        }

        recycleBitmap(oldBackground);
    }

    /**
     * The medium cache is filled only for code lengths 7 to 9 and is otherwise left empty. The
     * tiny cache is always refilled at 84% of the size.
     */
    public void rebuildMediumCaches(final float iconSize) {

        if (mediumIconCache != null) {
            recycleMap(mediumIconCache);
        } else {
            mediumIconCache = new ConcurrentHashMap();
        }

        // Code length is read from the game state at every rebuild, so a change of length takes
        // effect on the next refreshCaches.
        final int codeLength = host.mastermind.codeLength;
        if (codeLength == 7 || codeLength == 8 || codeLength == 9) {
            fillIconMap(mediumIconCache, iconSize);
        }

        if (tinyIconCache != null) {
            recycleMap(tinyIconCache);
        } else {
            tinyIconCache = new ConcurrentHashMap();
        }
        // For an icon size of 100 the tiny icons are 84 pixels.
        fillIconMap(tinyIconCache, 0.84f * iconSize);
    }

    /**
     * Like the other caches, an existing map is emptied and reused before it is filled.
     */
    public void rebuildLargeCache(final float iconSize) {
        synchronized (this) {
            if (largeIconCache != null) {
                recycleMap(largeIconCache);
            } else {
                largeIconCache = new ConcurrentHashMap();
            }
            fillIconMap(largeIconCache, iconSize);
        }
    }

    /**
     * Same as computeSlot with the shadow effect applied to the loaded bitmap.
     */
    public synchronized PathTrack layoutSlot(final float width, final float height, final TrackInfo info) {
        return computeSlot(width, height, info, true);
    }

    /**
     * Finds the tallest height, starting at maxHeight and dropping 1 at a time, whose scaled width
     * fits maxWidth. For layoutFour in 300 by 100, height 100 gives width 334.9, too wide, and
     * height 89 is the first to fit at 298.08.
     */
    public synchronized PathTrack computeSlot(final float maxWidth, final float maxHeight, final TrackInfo info,
                                               final boolean loadShadow) {

        // Shared reference height for every layout; point y values such as 91 and 92 are measured
        // against it.
        final float refHeight = 189f;
        final PathTrack slot = new PathTrack();
        slot.info = info;
        slot.pointCount = info.segmentCount;
        float height = maxHeight;
        float width;
        // 너비가 maxWidth 안에 들어갈 때까지 높이를 1씩 줄인다
        do {
            slot.height = height;
            width = scaleBy(info.length, refHeight, height);
            slot.width = width;
            height--;
        } while (width > maxWidth || slot.height > maxHeight);

        // anchorX scales 98 by width / length; for layoutOne (length 189) at width 189 it stays
        // 98, matching the x of its single point.
        slot.anchorX = 98F * slot.width / info.length;
        slot.points = new FloatPoint[slot.pointCount];
        // x scales by width / length and y by height / 189; in the layoutFour example, points at
        // 97 and 243 become about 45.68 and 114.43.
        for (int i = 0; i < slot.pointCount; i++) {
            float x = slot.width * info.points[i].x / info.length;
            float y = slot.height * info.points[i].y / refHeight;
            slot.points[i] = new FloatPoint(x, y);
        }
        // For multi-point layouts, spacing is the distance between the first two points (the anchorX
        // subtraction and addition cancel out), and iconSize is 82% of it; e.g. a spacing of 146
        // gives 119.72.
        if (slot.pointCount != 1) {
            float x = slot.points[1].x - slot.points[0].x;
            x -= slot.anchorX;
            slot.spacing = x + slot.anchorX;
            slot.iconSize = slot.spacing * 0.82F;
        } else {
            // A single-point slot has no neighbour to measure, so iconSize is 1.2 times anchorX
            // and spacing is the whole available width; layoutOne at 100 gives anchorX 51.85 and
            // iconSize about 62.2.
            slot.iconSize = slot.anchorX * 1.2F;
            slot.spacing = maxWidth;
        }
        // The bitmap is loaded only after width and height are final, because loadSlot decodes
        // the resource at exactly that size.
        loadSlot(slot, loadShadow);
        return slot;
    }


}
