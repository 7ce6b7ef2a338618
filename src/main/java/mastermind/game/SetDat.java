package mastermind.game;

/** Settings read from the "settingsMaster" preferences, before they are copied into the game. */
public final class SetDat {
    /**
     * The trailing codes match the option codes named in GameSettings.
     */
    public int codeLength;        // SZC
    public boolean repeatedSymbols;      // CLR
    /**
     * showPins is the Initiation mode flag of GameSettings.
     */
    public boolean showPins;      // PSI
    public boolean autocomplete;  // ATC
    public boolean zoom;          // ZOM
    public boolean extraColor;    // CEX
    public boolean sound;         // SND
    public boolean flash;         // FLSH
    public int maxTries;          // NMP
    public boolean resetOnLose;   // RST
    public int symbolType;        // TPP
    public int grupoColores;      // COLG
    public boolean autoCheck;     // AUTCH
}
