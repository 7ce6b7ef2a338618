package app.iconoverlay;

import app.scene.Sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.media.Centering;

import game.touch.GameContext;

import media.effects.BoardBitmapCache;
import media.effects.ColorScheme;
import media.effects.PathTrack;

import drawable.BitmapSwitcherDrawable;

/**
 * Panel that draws the bitmap of {@link #frame} and holds one {@link BitmapSwitcherDrawable}
 * icon placed inside the panel bounds. The panel starts hidden and is shown and moved into place
 * by {@link #resetPosition()}.
 */
public final class OkPanel extends Sprite {
  // -- members --
  public final GameContext appState;
  public final BoardBitmapCache bitmapLoader;
  public final float originX;
  public float iconX;
  public PathTrack frame;
  public float centerOffset;
  public BitmapSwitcherDrawable iconGroup;

  public OkPanel(
      final float x_rel, final float y_rel, final float width, final float height, final PathTrack frame, final float sidePadding) {
    super(x_rel, y_rel, width, height);
    this.appState = GameContext.getInstance();
    this.bitmapLoader = appState.bitmapCache;
    // initialize fields...
    this.originX = x_rel;
    float reel_w = 0, reel_h = 0;
    float x, y;
    setSortKey(103);
    setSortIndex(103);
    // The panel stays deleted and hidden until resetPosition() shows it.
    setDeleted(true);
    setVisible(false);
    if (frame != null) {
      this.frame = frame;
      // vertical offset that centers the frame bitmap, never negative
      centerOffset = (this.getHeight2() - this.frame.height) * 0.5f;
      // Height 120 and frame height 80 give 20; a frame height above the height would go negative and is
      // clamped to 0.
      if (centerOffset < 0) centerOffset = 0;
      x = this.frame.getPoint(0)[0];
      this.iconX = x + this.frame.iconSize * 0.5f;
      // Steps iconX left one unit at a time until getX() - iconX exceeds sidePadding: getX() 0,
      // iconX 10 and padding 5 end at -6.
      while (getX() - this.iconX <= sidePadding) {
        iconX = iconX - 1;
      }
      // position the icon ...
      reel_w = reel_h = Centering.byFactor(this.frame.spacing, this.frame.iconSize, 0.5f, this.frame.iconSize);
      x = this.getX() + this.frame.getPoint(0)[0];
      y = this.getY() + this.frame.getPoint(0)[1] - 0.5f * reel_w + centerOffset;
      final Bitmap imgIcon = bitmapLoader.loadResourceBitmap(reel_w, reel_h, 2131230855);
      bitmapLoader.host.applyTheme();
      final Bitmap[] reel = bitmapLoader
          .composePair(2131230940, 2131230941, reel_w,
              bitmapLoader.drawWithPaint(imgIcon, ((ColorScheme) bitmapLoader.host.theme.currentScheme.get()).tint));
      // Shifting left by half the width centers the icon on x.
      final float adjx = x - 0.5f * reel_w;
      iconGroup = new BitmapSwitcherDrawable(adjx, y, reel_w, reel_h, reel);
      iconGroup.setSortKey(103);
      iconGroup.setSortIndex(this.getSortIndex());
      addChild(iconGroup);
    }
  }

  @Override
  public final void onRecycle() {
    // The icon exists only when a frame was given, hence the null checks here and in onInit().
    if (iconGroup != null) iconGroup.onRecycle();
  }
  /** Moves the panel into its on-screen position and shows it. */
  public final void resetPosition() {
    // reset in-place first, then set visibility...
    if (!active.get()) appState.playSound(9);
    // Each call shifts the panel left by iconX again, so repeated calls keep moving it.
    this.setX(this.getX() - this.iconX);
    setDeleted(false);
    setVisible(true);
  }

  @Override
  public final void release() {
    synchronized (this) {
      super.release();
      bitmapLoader.recycleSlot(this.frame);
      if (iconGroup != null) {
        iconGroup.release();
      }
    }
  }

  @Override
  public final void onDraw(final Canvas canvas) {
    if (canvas == null || appState.activity.isFinishing()) return;
    final Bitmap image = frame != null ? frame.bitmap : null;
    // A recycled bitmap cannot be drawn, so it is skipped.
    if (image != null && !image.isRecycled()) synchronized (image) {
      canvas.drawBitmap(image, getX(), getY() + centerOffset, null);
    }
  }

  @Override
  public final void onInit() {
    if (iconGroup != null) iconGroup.onInit();
  }
}
