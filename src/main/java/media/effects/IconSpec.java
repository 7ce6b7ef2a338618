package media.effects;

/**
 * One palette icon: its colour id, the drawn-circle colours, the art for each symbol style and
 * the number and letter labels.
 */
public final class IconSpec {
    public int id;
    public int[] colors;
    /**
     * res0, res2, res3 and res5 match symbol types 0, 2, 3 and 5. Numbers and letters use the
     * labels.
     */
    public int res0;
    public int res2;
    public int res3;
    public int res5;
    public String numberText;
    public int numberRes;
    public String letterText;
    public int letterRes;
}
