package mastermind.game;

/** Clave compuesta para el registro de récords por configuración. */
public final class RecordKey {
    public int pegs;
    public boolean showPins;
    public boolean repeatedSymbols;
    public boolean extraColor;
    /**
     * loadRecord never sets moves, so it keeps its default of 0 there.
     */
    public int moves;
}
