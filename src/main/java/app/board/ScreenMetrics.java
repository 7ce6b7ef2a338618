/*
 * Computes an activity's screen geometry. It derives window, real and usable pixel sizes, then a
 * design size on a 320x480 grid (portrait) or 480x320 grid (landscape), and from those the scale
 * factors, centring offsets and cutout or status-bar insets, which it copies into a ScreenLayout.
 * Each size is computed lazily on first request and kept in a public cache field, and the getters
 * hand out copies. buildLayout is the main entry: it reads the usable and design sizes, fits the
 * design to the usable area, subtracts insets chosen by API level, then derives offsets and
 * scales. Orientation is also read once and cached, so every result reflects the state at the
 * first call.
 */
package app.board;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 画面サイズ・スケール・ノッチ領域を算出する.
 * (RP): real size
 * (WS): window size
 * (US): usable size
 * (DS): design size
 */
public final class ScreenMetrics {
    /**
     * 親activity.
     */
    public final AppCompatActivity activity;

    /**
     * 縦向きか否か (未判定の場合はnull).
     */
    public Boolean portrait = null;

    /**
     * ウィンドウサイズ.
     */
    public int[] windowSizeCache = null;

    /**
     * 実画面サイズ.
     */
    public  int[] realSizeCache = null;

    /**
     * 使用可能なサイズ.
     */
    public int[] usableSizeCache = null;

    /**
     * デザインサイズ.
     */
    public int[] designSizeCache = null;

    /**
     * offset X,Y.
     */
    public final int[] offset = new int[] {0, 0};

    /**
     * スケール.
     */
    public float scaleX, scaleY;

    /**
     * ノッチ.
     */
    public int insetTop, insetBottom, insetLeft, insetRight;

    /**
     * Set the activity.
     * @param activity your activity
     */
    public ScreenMetrics(final AppCompatActivity activity) {
        // isPortrait and the window-size fallback dereference the activity without a null check,
        // so in practice a non-null activity is required even though getDisplay and buildLayout
        // test for it.
        this.activity = activity;
    }

    /**
     * ウィンドウの画面インスタンスを取得する.
     */
    public Display getDisplay() {
        // Returns null when there is no activity or when both lookups fail. Callers either check
        // for null or catch the resulting exception.
        Display result = null;
        if (this.activity != null) {
            if (Build.VERSION.SDK_INT >= 30) {
                try {
                    result = this.activity.getDisplay();
                } catch (final Exception unused) {
                    // ignored
                }
            }
            // Also covers API levels below 30 and the case where Activity.getDisplay threw,
            // falling back to the WindowManager's default display.
            if (result == null) {
                try {
                    final WindowManager wm = this.activity.getWindowManager();
                    if (wm != null) {
                        result = wm.getDefaultDisplay();
                    }
                } catch (final Exception unused) {
                    // ignored
                }
            }
        }
        return result;
    }

    /**
     * [width, height].
     */
    public int[] getDesignSize() {
        // The design size is derived once from the usable size. buildLayout may later replace or
        // shrink this cache in place.
        if (this.designSizeCache == null) {
            final int[] baseSize = this.getUsableSize();
            // 320x480 の比率でデザインサイズを算出
            this.designSizeCache = new int[2];
            if (this.isPortrait()) {
                this.designSizeCache[0] = baseSize[0];
                // Portrait keeps the usable width and sets the height at 480:320, e.g. usable
                // 1080x2340 gives design 1080x1620.
                this.designSizeCache[1] = baseSize[0] * 480 / 320;
            } else {
                // Landscape keeps the usable height, e.g. usable 2340x1080 gives design 1620x1080.
                this.designSizeCache[0] = baseSize[1] * 480 / 320;
                this.designSizeCache[1] = baseSize[1];
            }
        }

        // A fresh array is returned so buildLayout can edit its copy before deciding whether to
        // store it back.
        final int[] result = new int[2];
        result[0] = this.designSizeCache[0];
        result[1] = this.designSizeCache[1];
        return result;
    }

    /**
     * ウィンドウサイズの取得.
     */
    public int[] getWindowSize() {
        if (this.windowSizeCache == null) {
            final int[] result = new int[2];
            final Point point = new Point();
            try {
                this.getDisplay().getSize(point);
                result[0] = point.x;
                result[1] = point.y;
                this.windowSizeCache = result;
            } catch (final NullPointerException unused) {
                final DisplayMetrics dm = this.activity.getResources().getDisplayMetrics();
                this.windowSizeCache = new int[] {dm.widthPixels, dm.heightPixels};
            }
        }
        // Returns a copy so callers cannot alter the cache. If no display is available the
        // resources' display metrics are used, since the design size is itself derived from this.
        return this.windowSizeCache.clone();
    }

    /**
     * レイアウト情報を算出する.
     * @return ScreenLayout
     */
    public ScreenLayout buildLayout() {
        final ScreenLayout layout = new ScreenLayout();
        layout.portrait = null;

        // These calls also fill the orientation and real/window caches that the rest of the method
        // relies on.
        final int[] baseSize = this.getUsableSize();
        final int[] desSize = this.getDesignSize();
        boolean isApplied = false;
        if (this.isPortrait()) {
            // Design taller than the usable area: fit the height and derive the width, e.g. usable
            // 1080x1400 gives 1400*320/480 = 933 wide, 1400 high.
            if (desSize[1] > baseSize[1]) {
                // 高さに合わせて幅を縮める
                desSize[0] = (baseSize[1] * 320) / 480;
                desSize[1] = baseSize[1];
                // Caps the derived width at the usable width so the design never overflows
                // horizontally.
                if (desSize[0] > baseSize[0]) {
                    desSize[0] = baseSize[0];
                }
                isApplied = true;
            } else if (desSize[1] < baseSize[1]) {
                // Design shorter than the usable area: stretch it to the full height and keep the
                // width, e.g. 1080x1620 becomes 1080x2340.
                desSize[1] = baseSize[1];
                isApplied = true;
            }
        } else {
            // Landscape always derives the width from the height at 480:320, as getDesignSize
            // does. Example: height 720 gives width 1080.
            desSize[0] = (baseSize[1] * 480) / 320;
            desSize[1] = baseSize[1];
            isApplied = true;
        }
        // Only an adjusted copy replaces the cache. When the portrait heights already match, the
        // cache is left untouched, and the inset subtraction below edits it in place.
        if (isApplied) {
            this.designSizeCache = desSize;
        }

        // Below API 28 there is no cutout API, so a status-bar inset is estimated from the gap
        // between window and real size instead.
        if (Build.VERSION.SDK_INT < 28) {
            this.insetTop = 0;
            this.insetBottom = 0;
            this.insetLeft = 0;
            this.insetRight = 0;

            final int[] winSize = this.getWindowSize();
            final int[] rSize = this.getRealSize();

            final int statusBarHeight = this.getStatusBarHeight();
            int actionBarHeight = 0;
            if (this.activity != null) {
                final TypedValue tv = new TypedValue();
                if (this.activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, this.activity.getResources().getDisplayMetrics());
                }
            }
            // Index 1 compares heights in portrait and index 0 compares widths in landscape.
            final int idw = this.isPortrait() ? 1 : 0;
            // ウィンドウが実画面よりステータスバー分以上小さい場合はステータスバー分を差し引く
            if ((winSize[idw] + actionBarHeight) <= rSize[idw] - (statusBarHeight / 2)) {
                // Example: real height 1920, window height 1776, no action bar, status bar 72.
                // Since 1776 <= 1920 - 36, 72 px are removed from the design height.
                int stBarH = this.getStatusBarHeight();
                int scRotation = this.getRotation();
                if (this.isPortrait()) {
                    this.designSizeCache[1] -= stBarH;
                    // Rotation 0 puts the status bar on top and rotation 2 on the bottom. Any
                    // other rotation, and landscape, leave all insets at 0.
                    if (scRotation == 0) {
                        insetTop = stBarH;
                    } else if (scRotation == 2) {
                        insetBottom = stBarH;
                    }
                }
            }


        } else {
            this.insetTop = 0;
            this.insetBottom = 0;
            this.insetLeft = 0;
            this.insetRight = 0;

            if (Build.VERSION.SDK_INT >= 28) {
                DisplayCutout cutout = null;
                try {
                    // API 30+ reads the cutout from the current window metrics. Older levels use
                    // the decor view's root insets, which are null until the view is attached.
                    if (Build.VERSION.SDK_INT >= 30) {
                    final WindowManager wm = this.activity.getWindowManager();
                    if (wm != null) {
                            final WindowMetrics metrics = wm.getCurrentWindowMetrics();
                            final WindowInsets insets = metrics.getWindowInsets();
                        if (insets != null) {
                                cutout = insets.getDisplayCutout();
                            }
                        }
                    } else {
                        final Window mw = this.activity.getWindow();
                        if (mw != null) {
                            final View v = mw.getDecorView();
                            final WindowInsets svWin = v.getRootWindowInsets();
                            if (svWin != null) {
                                cutout = svWin.getDisplayCutout();
                            }
                        }
                    }
                } catch (final Exception unused) {
                    // ignored
                }

                // 取得できなかった場合はDisplayから取得する
                if (cutout == null) {
                    // Display.getCutout exists only from API 29, so on API 28 a missing cutout
                    // stays null and the insets remain 0.
                    final Display dspl = this.getDisplay();
                    if (dspl != null) {
                        try {
                            if (Build.VERSION.SDK_INT >= 29) {
                                cutout = dspl.getCutout();
                            }
                        } catch (final Exception unused) {
                            // ignored
                        }
                    }
                }

                if (cutout != null) {
                    this.insetTop = cutout.getSafeInsetTop();
                    this.insetBottom = cutout.getSafeInsetBottom();
                    this.insetLeft = cutout.getSafeInsetLeft();
                    this.insetRight = cutout.getSafeInsetRight();
                    // The safe insets shrink the design area, e.g. a top inset of 80 turns a
                    // height of 2340 into 2260.
                    this.designSizeCache[0] -= this.insetLeft + this.insetRight;
                    this.designSizeCache[1] -= this.insetTop + this.insetBottom;
                }
            }
        }

        // offset for screen.size
        this.offset[0] = (baseSize[0] - this.designSizeCache[0]) / 2;
        // Centres the design area, e.g. base height 2340 and design height 2260 give a vertical
        // offset of 40.
        this.offset[1] = (baseSize[1] - this.designSizeCache[1]) / 2;
        // The design can be wider than the usable area, e.g. landscape base 1440x1080 gives design
        // width 1620 and offset -90, so offsets are clamped to 0.
        if (this.offset[0] < 0) {
            this.offset[0] = 0;
        }
        if (this.offset[1] < 0) {
            this.offset[1] = 0;
        }

        // 整数除算によるスケール
        this.scaleX = this.designSizeCache[0] / (this.portrait ? 320 : 480);
        // portrait is non-null here because isPortrait has already run. With integer division,
        // height 2260 / 480 gives 4, which overwrites the fractional scale set in getUsableSize.
        this.scaleY = this.designSizeCache[1] / (this.portrait ? 480 : 320);

        this.getRealSize();
        this.getWindowSize();
        this.getUsableSize();

        layout.size = this.getDesignSize();
        layout.portrait = this.isPortrait();
        // A design side below its grid size divides to 0, e.g. width 300 / 320 = 0, so the layout
        // reports 1 instead.
        layout.scaleX = this.scaleX != 0f ? this.scaleX : 1f;
        layout.scaleY = this.scaleY != 0f ? this.scaleY : 1f;
        layout.insetTop = this.insetTop;
        layout.insetBottom = this.insetBottom;
        layout.insetLeft = this.insetLeft;
        layout.insetRight = this.insetRight;
        this.getRotation();
        return layout;
    }

    /**
     * 回転角度の取得.
     * @return 角度 (取得できない場合は縦向きで0, 横向きで1)
     */
    public int getRotation() {
        // The fallback value is used when the display is null or throws: 0 for portrait and 1 for
        // landscape.
        final boolean pt = this.isPortrait();
        int r = !pt ? 1 : 0;
        try {
            final Display dplay = this.getDisplay();
            // Maps the Surface rotation constants to quarter turns 0 to 3. An unknown value keeps
            // the fallback.
            switch (dplay.getRotation()) {
                case Surface.ROTATION_90:
                    r = 1;
                    break;
                case Surface.ROTATION_180:
                    r = 2;
                    break;
                case Surface.ROTATION_270:
                    r = 3;
                    break;
                case Surface.ROTATION_0:
                    r = 0;
                    break;
                default:
                    break;
            }
        } catch (final Exception unused) {
            // ignored
        }
        return r;
    }

    /**
     * Get usable window size.
     */
    public int[] getUsableSize() {
        // On API 30+ the real size already comes from the current window bounds, so it is used
        // directly as the usable size.
        if (this.usableSizeCache == null) {
            final int[] winSize = this.getWindowSize();
            final int[] rSize = this.getRealSize();

            if (Build.VERSION.SDK_INT >= 30) {
                this.usableSizeCache = rSize;
            } else if (Build.VERSION.SDK_INT >= 24) {
                // Between API 24 and 29, multi-window and picture-in-picture modes use the smaller
                // window size instead of the full display.
                final Activity aActivity = this.activity;
                // マルチウィンドウ/ピクチャーインピクチャー時はウィンドウサイズを使う
                if (aActivity.isInMultiWindowMode() || aActivity.isInPictureInPictureMode()) {
                    this.usableSizeCache = winSize;
                } else {
                    this.usableSizeCache = rSize;
                }
            } else {
                this.usableSizeCache = rSize;
            }


            // Fractional scales against the 320x480 grid, e.g. a width of 1080 in portrait gives
            // 3.375. They are set only when the cache is first filled.
            final boolean p = this.isPortrait();
            this.scaleX = (float) this.usableSizeCache[0] / (p ? 320f : 480f);
            this.scaleY = (float) this.usableSizeCache[1] / (!p ? 320f : 480f);
        }
        return this.usableSizeCache.clone();
    }

    /**
     * 物理画面寸法の取得.
     */
    public  int[] getRealSize() {
        // Exceptions, including a null display on older levels, are swallowed so that the
        // window-size fallback below applies.
        if (this.realSizeCache == null) {
            try {
                final WindowManager wm = this.activity.getWindowManager();
                // API 30+ uses the current window metrics' bounds. Older levels read the display's
                // real metrics, which include system-bar areas.
                if (Build.VERSION.SDK_INT >= 30) {
                    final int[] result = new int[2];
                    final WindowMetrics metrics = wm.getCurrentWindowMetrics();
                    final Rect bounds = metrics.getBounds();
                    result[0] = bounds.width();
                    result[1] = bounds.height();
                    this.realSizeCache = result;
                } else {
                    final Display display = this.getDisplay();
                    if (display != null) {
                        final int[] result = new int[2];
                        final DisplayMetrics dm = new DisplayMetrics();
                        display.getRealMetrics(dm);
                        result[0] = dm.widthPixels;
                        result[1] = dm.heightPixels;
                        this.realSizeCache = result;
                    }
                }
            } catch (final Exception unused) {
                // ignored
            }
            // Falls back to the window size, so the cache is never left null.
            if (this.realSizeCache == null) {
                this.realSizeCache = this.getWindowSize();
            }
        }
        return this.realSizeCache.clone();
    }

    /**
     * ステータスバーの高さ(px)を取得する.
     */
    public int getStatusBarHeight() {
        int result = 0;
        // API 30+ reads the status-bar top inset from the root insets. This yields 0 when the
        // decor view is not yet attached.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                final Window mw = this.activity.getWindow();
                final View v = mw.getDecorView();
                WindowInsets insets = v.getRootWindowInsets();
                if (insets != null) {
                    final Insets ssb = insets.getInsets(WindowInsets.Type.statusBars());
                    result = ssb.top;
                }
            } catch (final Exception unused) {
                // ignored
            }
        } else {
            try {
                final Resources local = this.activity.getResources();
                // Older levels look up the platform's status_bar_height dimension by name. A
                // resource id of 0 means it was not found and the result stays 0.
                final int resourceId = local.getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    result = local.getDimensionPixelSize(resourceId);
                }
            } catch (final Exception unused) {
                // ignored
            }
        }
        return result;
    }

    /**
     * 縦向きか否か判定する.
     * @return true: 縦向き
     */
    public boolean isPortrait() {
        // Read once from the configuration and cached, so later rotations are not seen. Any
        // orientation other than ORIENTATION_PORTRAIT counts as landscape.
        if (this.portrait == null) {
            this.portrait = this.activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
        }
        return this.portrait;
    }
}
