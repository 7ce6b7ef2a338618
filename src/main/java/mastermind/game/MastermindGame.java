package mastermind.game;

import android.content.Context;
import android.content.SharedPreferences;

import codec.CodeCodec;
import game.touch.GameContext;
import game.touch.GameSettings;
import java.util.concurrent.ThreadLocalRandom;
import records.KeyBuilder;
import save.IODat;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MastermindGame {

    private static final int MAX_FILAS_DEF  = 12;
    private static final int BLANCO         = 0;

    /** Tamaño base de secuencia; el valor por defecto es uno más. */
    private static final int SIZE_BASE = 4;

    /** Pilas de colores por nivel (números codificados para el tablero). */
    public static final int[] pool4 = { 1, 3, 2, 4, 5, 6 };
    public static final int[] pool5 = { 1, 3, 2, 4, 5, 6, 9, 10 };
    public static final int[] pool6 = { 1, 3, 2, 4, 5, 6, 9, 10, 8, 7 };
    public static final int[] pool7 = { 1, 3, 2, 4, 5, 6, 9, 10, 8, 7, 14, 15 };
    public static final int[] pool8 = { 1, 3, 2, 4, 5, 6, 9, 10, 8, 7, 14, 15, 16, 17 };
    public static final int[] pool9 = { 1, 3, 2, 4, 5, 6, 9, 10, 8, 7, 14, 15, 16, 17, 18, 19 };

    /** Estado del tablero. */
    public int[][] board;

    /** Código secreto. */
    public int[] secret;

    /** Número de filas ya jugadas. */
    public int currentRow;

    /** Distinto de -1 cuando la partida no debe conservarse al guardar. */
    public int finalRow;

    /** Paleta de colores disponibles según el nivel. */
    public ArrayList pool;

    /** Se pone a false al empezar una partida nueva. */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    /** Partida terminada (ganada o perdida); se limpia con una partida nueva o restaurada. */
    public final AtomicBoolean finished = new AtomicBoolean(false);

    /** Se guarda y restaura junto con la partida (ESCOPN). */
    public boolean allowDuplicates = false;  // ESCOPN

    /** Nivel actual (4-9). */
    public int codeLength = SIZE_BASE + 1;   // SZC

    /** Si está activo, el código secreto puede repetir colores. */
    public final AtomicBoolean repeatedSymbols  = new AtomicBoolean(false);

    /** Autocompletar: solo en modo Iniciación (ATC). */
    public final AtomicBoolean autocomplete = new AtomicBoolean(false);

    /** Modo Iniciación: cada marcador en la posición de su color (PSI); si no, modo Clásico. */
    public final AtomicBoolean showPins   = new AtomicBoolean(true);

    /** Modo impresión ampliada del tablero. */
    public final AtomicBoolean zoom       = new AtomicBoolean(false);

    /** Evita que start() guarde más de una vez. */
    public boolean started = false;
    public final AtomicBoolean sound    = new AtomicBoolean(true);
    public final AtomicBoolean flash = new AtomicBoolean(false);

    /** Aumenta la pila con el color 11. */
    public final AtomicBoolean extraColorEnabled = new AtomicBoolean(false);
    public final int maxTries;
    public boolean resetOnLose;
    public int symbolType;
    public int bestScore;
    public int grupoColores;
    public final AtomicBoolean autoCheck = new AtomicBoolean(false);


    /** Pistas por posición de cada fila (13 negra, 12 blanca, 0 ninguna). */
    public int[][] pins;

    /** Pistas de cada fila barajadas y compactadas al principio. */
    public int[][] hintShuffled;

    /** Lee configuración y partida persistidas al construir la instancia. */
    public MastermindGame() {

        Context ctx = GameContext.getInstance().activity;
        SetDat cfg = null;
        IODat sav = null;

        {
            SharedPreferences prefs = null;
            try {
                prefs = ctx.getSharedPreferences("settingsMaster", Context.MODE_PRIVATE);
                // An empty preferences file counts as no configuration, so the defaults below are
                // used.
                if (prefs != null && !prefs.getAll().isEmpty()) {
                    cfg = new SetDat();
                    cfg.codeLength  = prefs.getInt("SZC",  5);
                    cfg.repeatedSymbols    = prefs.getBoolean("CLR", false);
                    cfg.showPins    = prefs.getBoolean("PSI", true);  // muestra los marcadores por defecto
                    cfg.autocomplete = prefs.getBoolean("ATC", true);
                    cfg.zoom        = prefs.getBoolean("ZOM", false);
                    cfg.extraColor  = prefs.getBoolean("CEX", false);
                    cfg.sound       = prefs.getBoolean("SND", true);
                    cfg.flash       = prefs.getBoolean("FLSH", false);
                    cfg.maxTries    = prefs.getInt("NMP", 0);
                    cfg.resetOnLose = prefs.getBoolean("RST", true);
                    cfg.symbolType  = prefs.getInt("TPP", 0);
                    cfg.grupoColores = prefs.getInt("COLG", 0);
                    cfg.autoCheck   = prefs.getBoolean("AUTCH", false);
                }
            } catch (Exception e) {
                // A configuration that fails to load is wiped, so the next launch starts from
                // defaults instead of failing on the same data again.
                if (prefs != null) try { SharedPreferences.Editor _e = prefs.edit(); _e.clear(); _e.apply(); } catch (Exception ig) {}
                cfg = null;
            }
        }
        if (cfg != null) {
            codeLength  = cfg.codeLength;
            repeatedSymbols.set(cfg.repeatedSymbols);
            showPins.set(cfg.showPins);
            // Autocomplete is kept only in initiation mode; in classic mode it is forced off
            // whatever was stored.
            autocomplete.set(showPins.get() ? cfg.autocomplete : false);
            zoom.set(cfg.zoom);
            extraColorEnabled.set(cfg.extraColor);
            sound.set(cfg.sound);
            flash.set(cfg.flash);
            maxTries    = cfg.maxTries;
            resetOnLose = cfg.resetOnLose;
            symbolType  = cfg.symbolType;
            grupoColores = cfg.grupoColores;
            autoCheck.set(cfg.autoCheck);
        } else {
            // Valores por defecto cuando no hay configuración guardada o no se pudo leer
            codeLength  = SIZE_BASE + 1;
            repeatedSymbols.set(false);
            showPins.set(true);
            autocomplete.set(showPins.get());
            zoom.set(false);
            extraColorEnabled.set(false);
            sound.set(true);
            flash.set(false);
            maxTries    = 0;
            resetOnLose = true;
            symbolType  = 0;
            // bestScore is reset here only; loadRecord at the end of the constructor overwrites it
            // in both branches.
            bestScore   = -1;
            grupoColores = 0;
            autoCheck.set(false);
        }
        {
            SharedPreferences prefs = null;
            try {
                prefs = ctx.getSharedPreferences("partidaMaster", Context.MODE_PRIVATE);
                if (prefs != null && !prefs.getAll().isEmpty()) {
                    sav = new IODat();
                    sav.currentRow = prefs.getInt("FJG",    -1);
                    sav.allowDuplicates = prefs.getBoolean("ESCOPN", false);
                    int savCode = prefs.getInt("SZC", 0);
                    int savRows = prefs.getInt("FIL", 0);
                    // The saved game is accepted only if both sizes are non-zero and the
                    // played-row count lies in 0..FIL inclusive. A count equal to FIL means every
                    // row was used.
                    if (savCode == 0 || savRows == 0 || sav.currentRow < 0 || sav.currentRow > savRows)
                        throw new Exception();
                    String secretHex = prefs.getString("COD", "");
                    // The stored secret takes two characters per peg, so 5 pegs need exactly 10
                    // characters. Any other length rejects the whole save.
                    if (secretHex.isEmpty() || secretHex.length() != savCode * 2)
                        throw new Exception();
                    sav.secret = CodeCodec.decode(savCode, secretHex);
                    if (sav.secret == null)
                        throw new Exception();
                    // A blank (0) peg in the secret could never be matched, so such a save is
                    // rejected.
                    for (int col = 0; col < savCode; col++) {
                        if (sav.secret[col] == BLANCO)
                            throw new Exception();
                    }
                    String[] hexRows = new String[savRows];
                    for (int r = 0; r < savRows; r++) {
                        hexRows[r] = prefs.getString("FILTAB" + String.valueOf(r), null);
                        if (hexRows[r] == null)
                            throw new Exception();
                    }
                    int[][] rows = new int[savRows][savCode];
                    for (int r = 0; r < savRows; r++) {
                        rows[r] = CodeCodec.decode(savCode, hexRows[r]);
                        if (rows[r] == null)
                            throw new Exception();
                    }
                    sav.board = rows;
                    // Rows already played must be completely filled. Rows from currentRow onward
                    // may still hold blanks.
                    for (int r = 0; r < savRows; r++) {
                        for (int c = 0; c < savCode; c++) {
                            if (r < sav.currentRow && sav.board[r][c] == BLANCO)
                                throw new Exception();
                        }
                    }
                }
            } catch (Exception e) {
                // Any inconsistency clears the stored game so it is not retried. The constructor
                // then falls back to newGame().
                if (prefs != null) try { SharedPreferences.Editor _e = prefs.edit(); _e.clear(); _e.apply(); } catch (Exception ig) {}
                sav = null;
            }
        }
        if (sav != null) {
            try {
                // restoreGame throws when the saved board size does not match the current level,
                // for example after the level changed. In that case a fresh game replaces it.
                restoreGame(sav);
            } catch (Exception e) {
                // Partida guardada incompatible: se empieza una nueva
                newGame();
            }
        } else {
            newGame();
        }
        // Runs last because the record key depends on codeLength and the options set above.
        loadRecord();
    }

    /**
     * Devuelve la instancia única.
     */
    public static MastermindGame getInstance() {
        // Lazily builds the shared instance on first use. Construction reads preferences through
        // GameContext, so a context must be available by then.
        if (GameHolder.instance == null) {
            synchronized (MastermindGame.class) {
                if (GameHolder.instance == null)
                    GameHolder.instance = new MastermindGame();
            }
        }
        return GameHolder.instance;
    }

    /**
     * Libera la instancia única para que la próxima llamada a
     * {@link #getInstance()} construya una nueva.
     */
    public static void reset() {
        synchronized (GameHolder.class) { GameHolder.instance = null; }
    }

    /** Persiste configuración y estado de partida en {@code SharedPreferences}. */
    public final void saveGame() {
        Context ctx = GameContext.getInstance().activity;

        {
            int     _codeLength  = codeLength;
            boolean _repeatedSymbols    = repeatedSymbols.get();
            boolean _autocomplete = autocomplete.get();
            boolean _showPins = showPins.get();
            boolean _zoom        = zoom.get();
            boolean _extraColor  = extraColorEnabled.get();
            boolean _sound       = sound.get();
            boolean _flash       = flash.get();
            boolean _resetOnLose = resetOnLose;
            int     _maxTries    = maxTries;
            int     _symbolType  = symbolType;
            int     _grupoColores = grupoColores;
            boolean _autoCheck    = autoCheck.get();
            SharedPreferences.Editor ed = null;
            try {
                ed = ctx.getSharedPreferences("settingsMaster", Context.MODE_PRIVATE).edit();
                if (ed != null) {
                    ed.clear();
                    ed.putInt("SZC", _codeLength);
                    ed.putBoolean("CLR", _repeatedSymbols);
                    ed.putBoolean("ATC", _autocomplete);
                    ed.putBoolean("PSI", _showPins);
                    ed.putBoolean("ZOM", _zoom);
                    ed.putBoolean("CEX", _extraColor);
                    ed.putBoolean("SND", _sound);
                    ed.putBoolean("FLSH", _flash);
                    ed.putInt("NMP", _maxTries);
                    ed.putBoolean("RST", _resetOnLose);
                    ed.putInt("TPP", _symbolType);
                    ed.putInt("COLG", _grupoColores);
                    ed.putBoolean("AUTCH", _autoCheck);
                }
            } catch (Exception e) {
                if (ed != null) ed.clear();
            } finally {
                if (ed != null) try { ed.apply(); } catch (Exception e) {  }
            }
        }

        // finalRow == -1 means the current game is written out. Any other value erases the stored
        // game instead.
        if (!isGameOver()) {
            int[]    _secret  = secret;
            int      _currentRow = currentRow;
            int[][]  _board   = board;
            boolean  _dup     = allowDuplicates;
            SharedPreferences.Editor ed = null;
            try {
                ed = ctx.getSharedPreferences("partidaMaster", Context.MODE_PRIVATE).edit();
                if (ed != null) {
                    // The file is cleared before writing so FILTAB entries from a larger earlier
                    // board do not linger beyond FIL.
                    ed.clear();
                    ed.putBoolean("ESCOPN", _dup);
                    ed.putInt("FJG", _currentRow);
                    // SZC and FIL are read back as the sizes used to validate and decode COD and
                    // each FILTAB row.
                    ed.putInt("SZC", _secret.length);
                    ed.putInt("FIL", _board.length);
                    ed.putString("COD", CodeCodec.encode(_secret));
                    String[] _hex = new String[_board.length];
                    for (int fi = 0; fi < _board.length; fi++)
                        _hex[fi] = CodeCodec.encode(_board[fi]);
                    for (int fi = 0; fi < _board.length; fi++)
                        ed.putString("FILTAB" + String.valueOf(fi), _hex[fi]);
                }
            } catch (Exception e) {
                if (ed != null) ed.clear();
            } finally {
                if (ed != null) try { ed.apply(); } catch (Exception e) {}
            }
        } else {
            SharedPreferences.Editor ed = null;
            try {
                ed = ctx.getSharedPreferences("partidaMaster", Context.MODE_PRIVATE).edit();
                if (ed != null) {
                    ed.clear();
                    if (!ed.commit())
                        ed.apply();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Restaura el estado persistido verificando compatibilidad con el nivel actual.
     * Lanza {@link Exception} si los datos son incompatibles.
     */
    public final void restoreGame(IODat iod) throws Exception {
        int[][] savedBoard = iod.board;
        int[] savedSecret = iod.secret;
        // The saved secret and rows must match the current level's code length and row count.
        // Otherwise the caller starts a new game.
        if (savedBoard[0].length != savedSecret.length || savedBoard.length != maxRows() || savedSecret.length != codeLength)
            throw new Exception();
        board   = savedBoard;
        secret  = savedSecret;
        currentRow = iod.currentRow;
        finalRow = -1;
        finished.set(false);
        allowDuplicates   = iod.allowDuplicates;
        // Hints are not persisted, so the arrays are allocated here before the played rows are
        // rescored.
        allocateHints();

        // Rebuilds the pins of every played row from the board and the secret. This must run after
        // allocateHints, or scoreRow has nowhere to write.
        for (int i = 0; i < currentRow; i++)
            scoreRow(i);
        // The pool is not saved, so it is rebuilt from the current level and the extra-color
        // option.
        fillPool();
    }

    public final boolean inBounds(int row, int col) {
        if (col >= codeLength || row >= maxRows()) return false;
        return true;
    }

    /** Indica si la fila de intento ya está completa, sin escribir en el tablero. */
    public final synchronized boolean isRowFull() {
        // True when every peg of the current row is set. Nothing is scored or written here.
        for (int col = 0; col < codeLength; col++) {
            if (isEmptyCell(currentRow, col))
                return false;
        }
        return true;
    }

    /** Genera el código secreto eligiendo colores de la pila, respetando el filtro de repetidos. */
    public final void generateSecret() {
        int n = pool.size();
        secret = new int[codeLength];
        boolean unique  = repeatedSymbols.get();
        for (int i = 0; i < codeLength; i++) {
            int idx;
            do {
                idx = ThreadLocalRandom.current().nextInt(0, n);
                if (!repeatedSymbols.get()) {
                    boolean seen = false;
                    for (int j = 0; j < codeLength; j++) {
                        if ((int) pool.get(idx) == secret[j])
                            seen = true;
                    }
                    unique = !seen;
                }
            } while (!unique);
            secret[i] = (int) pool.get(idx);
        }
    }

    /**
     * Calcula las pistas negras y blancas para la fila dada.
     */
    public final void scoreRow(int row) {
        int[] tmp;
        try {
            tmp = Arrays.copyOf(secret, secret.length);
        } catch (Exception e) {
            tmp = secret.clone();
        }
        // Black pins go in the position they match, white pins in the guess position that found a
        // color elsewhere.
        if (pins != null) synchronized (pins) {
            // Pase 1 — negros (posición y color correctos); se procesa toda la fila
            // antes del pase de blancos.
            for (int p = 0; p < codeLength; p++) {
                // All blacks must be taken before any white. For example, with secret 1 2 3 3 and
                // guess 3 3 3 1, the third peg is black first, and then only one 3 and the 1
                // remain for whites. The result is 1 black and 2 whites.
                if (getCell(row, p) == tmp[p]) {
                    pins[row][p] = 13;
                    // Consuming the matched secret peg stops the same peg from also counting as a
                    // white.
                    tmp[p]  = BLANCO; // consume el secreto para Pase 2
                }
            }
            // Pase 2 — blancos (color presente pero en otra posición)
            for (int p = 0; p < codeLength; p++) {
                if (pins[row][p] == BLANCO) {
                    for (int j = 0; j < codeLength; j++) {
                        if (getCell(row, p) == tmp[j]) {
                            pins[row][p] = 12;
                            // Each secret peg can give at most one white, even when the guess
                            // repeats that color.
                            tmp[j]  = BLANCO;
                            break;
                        }
                    }
                }
            }
        }
        // The shuffled copy is rebuilt after every scoring so the drawing always matches
        // hints.
        shuffleHints(row);
    }

    /**
     * Versión barajada de hints para dibujar; ocultando posición evita adivinar negro/blanco observando solo los marcadores.
     */
    public final void shuffleHints(int row) {
        if (hintShuffled != null) synchronized (hintShuffled) {
            ArrayList<Integer> hints = new ArrayList<>(codeLength);
            int i, j, v;
            for (i = 0; i < codeLength; i++) {
                v = pins[row][i];
                hints.add(i, v);
            }
            Collections.shuffle(hints);
            // Non-blank pins are packed at the start of the row in random order, so their position
            // says nothing about which guess peg earned them.
            for (j = 0, i = 0; i < codeLength; i++) {
                v = hints.get(i);
                if (v != (BLANCO)) {
                    hintShuffled[row][j] = v;
                    j++;
                }
            }
        }
    }

    /** Número de filas del tablero según el nivel. */
    public final int maxRows() {
        switch (codeLength) {
            case 4:  return 10;
            case 5:  return MAX_FILAS_DEF;
            case 6:  return 15;
            // 15 * 1.2f truncates to 18 rows.
            case 7:  return (int)(15 * 1.2f);
            case 8:  return 22;
            case 9:  return 27;
            default: return MAX_FILAS_DEF;
        }
    }

    public final synchronized int getCell(int row, int col) {
        // Out-of-range cells read as blank instead of throwing.
        if (!inBounds(row, col)) return BLANCO;
        return board[row][col];
    }

    /** Limpia el tablero, reinicia el estado y genera un nuevo secreto. */
    public final void newGame() {
        synchronized (this) {
            // The board and hint arrays are sized from codeLength and maxRows(). Any change to
            // codeLength needs a new game or a restore to resize them.
            board = new int[maxRows()][codeLength];
            for (int r = 0; r < maxRows(); r++)
                for (int c = 0; c < codeLength; c++)
                    board[r][c] = BLANCO;
            allocateHints();
            currentRow = 0;
            finalRow = -1;
            finished.set(false);
            allowDuplicates = false;
            initialized.set(false);
            // The same rule as at load time: autocomplete cannot stay on in classic mode.
            if (!showPins.get()) autocomplete.set(false);
            // The pool must be filled before generateSecret, which draws from it.
            fillPool();
            generateSecret();
        }
    }

    /**
     * Llena la pila de colores según el nivel.
     */
    public final void fillPool() {
        // The existing list is reused, so any reference held elsewhere sees the new contents.
        if (pool != null) synchronized (pool) { pool.clear(); }
        else pool = new ArrayList<>();
        int[] src;
        switch (codeLength) {
            // Each level uses a longer prefix of the same color order: 6 colors for 4 pegs up to
            // 16 for 9 pegs. Any other length uses the 5-peg list.
            case 4: src = pool4; 
                break;
            case 6: src = pool6; 
                break;
            case 7: src = pool7; 
                break;
            case 8: src = pool8; 
                break;
            case 9: src = pool9; 
                break;
            default: src = pool5; 
                break;
        }
        for (Integer n : src)
            pool.add(n);
        pool.trimToSize();
        // The extra color 11 is always appended last, after the level's colors.
        if (extraColorEnabled.get() == true)
            pool.add(11);
    }

    /** Reserva matrices de hints por fila; sin esto scoreRow no tiene dónde escribir. */
    public final void allocateHints() {
        // Both arrays are sized from maxRows() and codeLength, and must be reallocated whenever
        // codeLength changes.
        pins = new int[maxRows()][codeLength];
        hintShuffled   = new int[maxRows()][codeLength];
        for (int r = 0; r < maxRows(); r++)
            for (int c = 0; c < codeLength; c++) {
                pins[r][c] = 0;
                hintShuffled[r][c]   = 0;
            }
    }

    /** Una ficha se puede quitar solo de la fila actual de una partida en curso. */
    public final boolean canRemove(int row, int col) {
        return inBounds(row, col) && row == currentRow && !isGameOver();
    }

    public final synchronized boolean isEmptyCell(int row, int col) {
        // Out-of-range cells report not empty, so isRowFull never fails because of them.
        if (!inBounds(row, col)) return false;
        return board[row][col] == BLANCO;
    }

    /** Si es true, saveGame() borra la partida guardada en vez de escribirla. */
    public final boolean isGameOver() {
        return finalRow != -1;
    }

    /** Carga el mejor puntaje histórico para la configuración actual de nivel y opciones. */
    public final void loadRecord() {
        Context ctx = GameContext.getInstance().activity;
        // Records are kept per level and option set, so changing any key field reads a different
        // record.
        SharedPreferences prefs = ctx.getSharedPreferences("recordsMastermind", Context.MODE_PRIVATE);
        RecordKey key = new RecordKey();
        key.pegs = codeLength;
        key.showPins = showPins.get();
        key.repeatedSymbols   = repeatedSymbols.get();
        key.extraColor   = extraColorEnabled.get();

        int raw = -1;
        try {
            // A missing record reads as -1.
            raw = prefs.getInt(KeyBuilder.build(key), -1);
        } catch (Exception e) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed == null) { bestScore = -1; return; }
            // A stored value that cannot be read as an int is removed, and the record counts as
            // absent (-1).
            try { ed.remove(KeyBuilder.build(key)); ed.apply(); } catch (Exception ig) {}
            raw = -1;
        }
        bestScore = raw;
    }

    /** Guarda {@link #bestScore} como récord de la configuración actual, con la clave de loadRecord. */
    public final void saveRecord() {
        Context ctx = GameContext.getInstance().activity;
        RecordKey key = new RecordKey();
        key.pegs = codeLength;
        key.showPins = showPins.get();
        key.repeatedSymbols   = repeatedSymbols.get();
        key.extraColor   = extraColorEnabled.get();
        try {
            SharedPreferences.Editor ed = ctx.getSharedPreferences("recordsMastermind", Context.MODE_PRIVATE).edit();
            ed.putInt(KeyBuilder.build(key), bestScore);
            ed.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Aplica configuración (pegs, orden, auto-check, etc.) y resetea el tablero para un nuevo intento.
     * Solo se aceptan longitudes de código de 4 a 9; cualquier otro valor se ignora.
     */
    public final void applySettings(GameSettings gs) {
        synchronized (this) {
            if (gs != null && gs.modified) {
                int cl = gs.codeLength;
                // Lengths outside 4..9 leave every setting unchanged, yet a new game is still
                // started below.
                if (cl == 4 || cl == 5
                        || cl == 6  || cl == 7
                        || cl == 8 || cl == 9) {
                    codeLength = cl;
                    repeatedSymbols.set(gs.repeatedSymbols);
                    autocomplete.set(gs.autocomplete);
                    showPins.set(gs.initiationMode);
                    zoom.set(gs.zoom);
                    extraColorEnabled.set(gs.extraColor);
                    sound.set(gs.sound);
                    flash.set(gs.flash);
                    symbolType  = gs.symbolType;
                    autoCheck.set(gs.autoCheck);

                    // The record is reloaded inside the lock because its key depends on the
                    // settings just applied.
                    loadRecord();
                }
            }
        }
        // Always restarts the board so the arrays and pool match the possibly new code length.
        newGame();
    }

    /** Persiste el estado una sola vez. */
    public final synchronized void start() {
        // Only the first call saves. Later calls return without writing.
        if (started) return;
        started = true;
        saveGame();
    }

    /** Escribe el valor en la celda; si la celda está fuera de límites escribe 0. */
    public final synchronized void setCell(int row, int col, int value) {
        if (!inBounds(row, col)) value = BLANCO;
        board[row][col] = value;
    }

}
