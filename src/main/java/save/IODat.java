package save;

/** A saved game read from the "partidaMaster" preferences. */
public final class IODat {
    public int currentRow;          // FJG
    public boolean allowDuplicates; // ESCOPN
    public int[] secret;            // COD
    /**
     * Each row is kept under its own key, FILTAB followed by r.
     */
    public int[][] board;           // FILTAB<r>
}
