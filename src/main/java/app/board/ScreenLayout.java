package app.board;

/**
 * スケール調整済みの画面情報をコンポーネントに提供する.
 */
public final class ScreenLayout {
    /**
     * デザインサイズ [width, height].
     */
    public int[] size;

    /**
     * true for portrait.
     */
    public Boolean portrait;

    /**
     * X scale.
     */
    public float scaleX;

    /**
     * Y scale.
     */
    public float scaleY;

    /**
     * Notch inset (top).
     */
    public int insetTop;

    /**
     * Notch inset (bottom).
     */
    public int insetBottom;

    /**
     * Notch inset (left).
     */
    public int insetLeft;

    /**
     * Notch inset (right).
     */
    public int insetRight;

    /**
     * minScale.
     * @return float scale
     */
    public float getMinScale() {
        // Compares the raw fields, so a zero scale stays zero here even though buildLayout
        // substitutes 1 when copying scales in. Example: scaleX 2.0 and scaleY 1.5 give 1.5.
        return Math.min(
            this.scaleX,
            this.scaleY
        );
    }
}
