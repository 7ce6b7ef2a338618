package game.touch;

import mastermind.game.MastermindGame;

/**
 * Snapshot of the options shown by the settings panel (sort keys 62..86). It is copied from the live
 * game when the panel opens, edited by the option buttons and applied with
 * {@link MastermindGame#applySettings(GameSettings)} when {@link #modified} is set.
 */
public final class GameSettings {

    /** Set by every option touch; cleared by the panel's cancel icon (92). */
    public boolean modified;

    /** Keys 62..67: code length 4..9 (SZC). */
    public int codeLength;

    /** Keys 68/69: Initiation mode (positional pins) or Classic mode (PSI). */
    public boolean initiationMode;

    /** Key 70: Autocomplete, only available in Initiation mode (ATC). */
    public boolean autocomplete;

    /** Keys 71..76: symbol set, 0 colours, 1 numbers, 2 emoticons, 3 animals, 4 letters, 5 shapes (TPP). */
    public int symbolType;

    /** Key 77: the secret may repeat colours (CLR). */
    public boolean repeatedSymbols;

    /** Key 78: extra colour added to the pool (CEX). */
    public boolean extraColor;

    /** Key 79: zoom card (ZOM). */
    public boolean zoom;

    /** Key 80: sound (SND). */
    public boolean sound;

    /** Keys 81..84: board colours 0..3 (COLG). */
    public int boardStyle;

    /** Key 85: a full row is checked at once (AUTCH). */
    public boolean autoCheck;

    /** Key 86: flashing border (FLSH). */
    public boolean flash;

    /** Copies the options of the live game. */
    public GameSettings(MastermindGame g) {
        // Starts clear, so closing the panel without touching an option applies nothing.
        modified = false;
        codeLength = g.codeLength;
        // Initiation mode is the game's showPins flag: pins shown means Initiation, hidden means
        // Classic.
        initiationMode = g.showPins.get();
        autocomplete = g.autocomplete.get();
        symbolType = g.symbolType;
        repeatedSymbols = g.repeatedSymbols.get();
        extraColor = g.extraColorEnabled.get();
        zoom = g.zoom.get();
        sound = g.sound.get();
        // The game keeps the board colours as grupoColores, index 0..3.
        boardStyle = g.grupoColores;
        autoCheck = g.autoCheck.get();
        flash = g.flash.get();
    }
}
