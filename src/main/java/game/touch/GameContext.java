package game.touch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.Lifecycle;

import app.board.GameBoard;
import app.shape.BitmapRotator;
import app.board.CellStrip;
import app.flip.FlipCard;
import app.shape.PegCell;
import board.BoardPiece;
import mastermind.game.MastermindGame;
import media.effects.BoardBitmapCache;
import media.effects.SoundManager;
import media.effects.TrackColors;
import rc4812.android.mastermind.MainActivity;
import rc4812.android.mastermind.admobAdsLib.AdManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Process-wide hub of the game: the activity, the live game, the settings snapshot, the board view,
 * the sound player, the bitmap cache, the colour theme and the bitmap helper. It is created with the
 * activity and published before the game is built, since {@link MastermindGame}'s constructor reads
 * {@link #activity} through {@link #getInstance()}.
 */
public final class GameContext {

    /**
     * Volatile, so other threads see the instance once it is published.
     */
    private static volatile GameContext instance;

    /** Face returned by {@link #loadTypeface} when the asset cannot be loaded; also the default text face. */
    public static Typeface defaultTypeface = Typeface.DEFAULT;

    public final MainActivity activity;

    /** The live game. */
    public MastermindGame mastermind;

    /** Snapshot edited while the settings panel is open; applied on accept. */
    public final AtomicReference<GameSettings> settings = new AtomicReference<>(null);

    /** The board view; null until the activity builds it. */
    public GameBoard gameView;

    public SoundManager soundManager;

    public BoardBitmapCache bitmapCache;

    /** Colour theme holder. */
    public TrackColors theme;

    /** Activity-bound bitmap and text helper. */
    public final BitmapRotator rotator;

    /** Screen scale factor: the board layout's scale once the activity sets it, the display density until then. */
    public float scale;

    /** Palette piece selected by tap-tap; it blinks until a cell is tapped. */
    public final AtomicReference<BoardPiece> selectedCell = new AtomicReference<>(null);

    public AdManager adManager;

    public boolean adsInitialized;

    public GameContext(MainActivity activity) {
        this.activity = activity;
        // Until the activity sets the layout scale, scale is the display density.
        this.scale = activity.getResources().getDisplayMetrics().density;
        this.rotator = new BitmapRotator(activity, 0);
        // Published before the constructor ends, so getInstance can return this object while
        // theme, bitmapCache and soundManager are still null.
        synchronized (GameContext.class) {
            instance = this;
        }
        this.mastermind = MastermindGame.getInstance();
        this.theme = new TrackColors(this);
        this.bitmapCache = new BoardBitmapCache(this);
        this.soundManager = new SoundManager(activity);
        // Loading is asynchronous. playSound ignores any exception, including a missing index.
        this.soundManager.loadAllAsync();
    }

    public static GameContext getInstance() {
        return instance;
    }

    /** Plays sound effect {@code n} while sound is on. */
    public final void playSound(int n) {
        // Fields are read once into locals, so a concurrent change cannot null them between the
        // check and the use.
        final SoundManager sm = soundManager;
        final MastermindGame g = mastermind;
        if (sm == null || g == null || !g.sound.get()) return;
        try {
            sm.playSound(sm.sounds.get(n));
        } catch (Exception ignored) {
        }
    }

    /** Makes sure the theme holder exists and shows the stored board colours. */
    public final void applyTheme() {
        // The first call creates the theme, and later calls update its scheme.
        if (theme == null) theme = new TrackColors(this);
        else theme.updateScheme();
    }

    /** Switches the board colours to scheme {@code n} (0..3) and redraws; false if {@code n} is not a scheme. */
    public final boolean applyTheme(int n) {
        // Only schemes 0..3. Without a game nothing changes.
        if (n < 0 || n > 3 || mastermind == null) return false;
        mastermind.grupoColores = n;
        applyTheme();
        final GameBoard view = gameView;
        // The colours are stored even with no board, and a board is repainted only if there is
        // one.
        if (view != null) view.refreshColors();
        return true;
    }

    /** Zoom-card mode: the current row is played on the zoom card. */
    public final boolean isZoomed() {
        final MastermindGame g = mastermind;
        return g != null && g.zoom.get();
    }

    public final void clearSelection() {
        // getAndSet ensures that only one caller deselects the piece.
        final BoardPiece piece = selectedCell.getAndSet(null);
        if (piece != null) piece.setSelected(false);
    }

    /** True while the activity is resumed. */
    public final boolean isActive() {
        // Any lifecycle exception counts as not active.
        try {
            return !activity.isFinishing() && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        } catch (Exception e) {
            return false;
        }
    }

    public final String[] getStringArray(int id) {
        try {
            return activity.getResources().getStringArray(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Loads an asset font; returns {@link #defaultTypeface} when it cannot be loaded. */
    public final Typeface loadTypeface(String asset, boolean fallback) {
        try {
            final Typeface face = Typeface.createFromAsset(activity.getAssets(), asset);
            if (face != null) return face;
        } catch (Exception ignored) {
        }
        return defaultTypeface;
    }

    /** Row number as shown on the board. */
    public static String formatLabel(int n) {
        return String.valueOf(n);
    }

    /** Adds the view to the activity's root layout, on the UI thread. */
    public final void attachView(final View v) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view that already has a parent is skipped, since addView would throw
                // IllegalStateException.
                if (v.getParent() != null) return;
                final ViewGroup content = activity.findViewById(android.R.id.content);
                if (content == null) return;
                // The view goes into the first child of content when that is a ViewGroup, else
                // into content itself.
                final View root = content.getChildAt(0);
                if (root instanceof ViewGroup) ((ViewGroup) root).addView(v);
                else content.addView(v);
            }
        });
    }

    /** Removes the view from its parent, on the UI thread. */
    public final void detachView(final View v) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ViewParent parent = v.getParent();
                // Removal happens later on the UI thread, so the view may still be attached when
                // this returns.
                if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(v);
            }
        });
    }

    /**
     * Bitmap of peg {@code col} of row {@code row} in the panel drawn at {@code sortIndex}: 22 board
     * rows, 59 zoom card, 30 pins, 50 palette (row = palette index), 57 records, 40 the code. The
     * blinking variant of a selected peg is used while flash is on.
     */
    public final Bitmap getPieceBitmap(int row, int col, int sortIndex, boolean highlight) {
        final MastermindGame g = mastermind;
        final BoardBitmapCache cache = bitmapCache;
        if (g == null || cache == null) return null;
        try {
            switch (sortIndex) {
                case 22:
                    return cache.getMainBitmap(g.getCell(row, col));
                case 59:
                    return cache.getLargeBitmap(g.getCell(row, col));
                case 30:
                    // Shows the pins in place when showPins is on, else the shuffled hint order.
                    return cache.getMainBitmap(g.showPins.get() ? g.pins[row][col] : g.hintShuffled[row][col]);
                case 50: {
                    // pool entries must be Integers. Any exception in the switch gives null.
                    final int id = (Integer) g.pool.get(row);
                    return highlight && g.flash.get() ? cache.getTinyBitmap(id) : cache.getMediumBitmap(id);
                }
                case 57:
                    // Only the record row has a bitmap, so bestScore -1 gives none.
                    return row == g.bestScore ? cache.highlightBitmap : null;
                case 40:
                    return cache.getMainBitmap(g.secret[col]);
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Puts the colour of {@code from} (a palette peg, or a peg of an earlier or the current row)
     * into cell {@code to} of the current row. A full row is checked at once with auto-check on,
     * else the OK panel is shown.
     */
    public final void movePiece(BoardPiece from, BoardPiece to) {
        final MastermindGame g = mastermind;
        // The target must be a board or zoom cell of the current row, and from.board.frame is the
        // row of the source.
        if (from == null || to == null || g.isGameOver() || to.board.frame != g.currentRow
                || (to.getSortIndex() != 22 && to.getSortIndex() != 59)) {
            playSound(8);
            return;
        }
        // A palette peg takes its colour from pool at its frame index, and a board peg from its
        // own row and index.
        final int colour = from.getSortIndex() == 50
                ? (Integer) g.pool.get(from.board.frame)
                : g.getCell(from.board.frame, from.index);
        // Colour 0 is an empty peg, and copying it is refused with the same sound.
        if (colour == 0 || !g.inBounds(g.currentRow, to.index)) {
            playSound(8);
            return;
        }
        g.setCell(g.currentRow, to.index, colour);
        playSound(6);
        if (g.isRowFull()) {
            if (g.autoCheck.get()) checkRow();
            else if (gameView != null) gameView.showOkPanel(g.currentRow);
        }
    }

    /**
     * Checks the current row (the OK panel's release): scores it and shows its pins, then ends the
     * game as won (all black), moves to the next row, or ends it as lost after the last row.
     */
    public final void checkRow() {
        final MastermindGame g = mastermind;
        final GameBoard view = gameView;
        // The OK panel is removed even when the check then does nothing.
        if (view != null) view.removeOkPanel();
        if (g.isGameOver() || !g.isRowFull()) return;
        final int row = g.currentRow;
        g.scoreRow(row);
        showPins(row);
        boolean won = true;
        // The game is won only if all codeLength pins are 13.
        for (int c = 0; c < g.codeLength; c++) {
            if (g.pins[row][c] != 13) won = false;
        }
        // With 10 rows, a miss on row 9 ends the game as lost.
        if (won || row + 1 >= g.maxRows()) {
            finishGame(won);
        } else {
            // currentRow is advanced before the copy into row + 1 and before showRow reads it.
            g.currentRow = row + 1;
            if (g.showPins.get() && g.autocomplete.get()) {
                // Autocomplete: pegs that got a black pin are copied into the next row.
                for (int c = 0; c < g.codeLength; c++) {
                    if (g.pins[row][c] == 13) g.setCell(row + 1, c, g.getCell(row, c));
                }
            }
            showRow(row, row + 1);
            playSound(11);
        }
        // The game is saved after every check, finished or not.
        g.saveGame();
    }

    /** Ends the game: reveals the code, locks the board and keeps the record if it is beaten. */
    private void finishGame(boolean won) {
        final MastermindGame g = mastermind;
        final GameBoard view = gameView;
        g.finalRow = g.currentRow;
        g.finished.set(true);
        // -1 means no record. Only a lower row beats the record: with a record of 5, a win on row
        // 3 sets 3, and a tie keeps 5.
        if (won && (g.bestScore == -1 || g.currentRow < g.bestScore)) {
            g.bestScore = g.currentRow;
            g.saveRecord();
        }
        if (view != null) {
            if (view.getPanelCodigo() != null) view.getPanelCodigo().startSlide();
            showRecord();
        }
        playSound(won ? 1 : 2);
    }

    /** Shows the pins of a played row. */
    private void showPins(int row) {
        final GameBoard view = gameView;
        if (view == null || view.getPanelPistas() == null) return;
        final PegCell[] pins = view.getPanelPistas().cells;
        // Rows outside the pins array are ignored.
        if (pins != null && row >= 0 && row < pins.length) {
            pins[row].setVisible(true);
            if (pins[row].fillShape != null) pins[row].fillShape.setVisible(true);
        }
    }

    /** Marks the record row in the records column. */
    private void showRecord() {
        final GameBoard view = gameView;
        if (view == null || view.getPanelRecords() == null) return;
        final PegCell[] rows = view.getPanelRecords().cells;
        if (rows == null) return;
        // Only the bestScore row is visible, so -1 hides them all.
        for (int i = 0; i < rows.length; i++) rows[i].setVisible(i == mastermind.bestScore);
    }

    /** Opens row {@code row} for play after {@code previous}, on the board or on the zoom card. */
    private void showRow(int previous, int row) {
        final GameBoard view = gameView;
        if (view == null || view.getPanelTablero() == null) return;
        final CellStrip strip = view.getPanelTablero();
        strip.enableCell(row);
        // The numbers column marks the row in play.
        if (view.getPanelNumeros() != null) {
            // The previous row is cleared first, so when previous equals row, as from
            // refreshBoard, the row ends up selected.
            view.getPanelNumeros().setCellSelected(previous, false);
            view.getPanelNumeros().setCellSelected(row, true);
        }
        if (isZoomed()) {
            final FlipCard card = view.getPanelZoom();
            // With no card yet one is created at the row. Otherwise the previous row goes back to
            // the board, and the new row is taken off it and flipped onto the card.
            if (card == null) {
                view.showZoomPanel(mastermind.codeLength, row);
            } else {
                strip.enableCell(previous);
                card.setIndex(row);
                strip.disableCell(row);
                card.startFlip(strip.cells[row]);
            }
        }
    }

    /** Shows the live game on a freshly laid out board: played rows, pins, current row, code and record. */
    public final void refreshBoard() {
        final MastermindGame g = mastermind;
        final GameBoard view = gameView;
        if (g == null || view == null || view.getPanelTablero() == null) return;
        // Covers rows up to the current one, capped at maxRows.
        for (int r = 0; r <= g.currentRow && r < g.maxRows(); r++) {
            view.getPanelTablero().enableCell(r);
            // The current row's pins are shown only when the game is over.
            if (r < g.currentRow || g.isGameOver()) showPins(r);
        }
        if (!g.isGameOver()) {
            showRow(g.currentRow, g.currentRow);
            if (g.isRowFull()) view.showOkPanel(g.currentRow);
        } else if (view.getPanelCodigo() != null) {
            view.getPanelCodigo().startSlide();
        }
        showRecord();
    }

    /** Starts a new game with the current options and lays the board out for it. */
    public final void newGame() {
        restart(null);
    }

    /** Applies the settings snapshot when the panel's accept icon is released, and starts a new game. */
    public final void applySettings() {
        // getAndSet applies the snapshot once. With no snapshot, the options are kept.
        restart(settings.getAndSet(null));
    }

    /** Switches between initiation mode (and its autocomplete) and classic mode; starts a new game. */
    public final void setInitiationMode(boolean on) {
        // The open snapshot gets the mode as well, so accepting it later does not undo the switch.
        final GameSettings gs = new GameSettings(mastermind);
        gs.modified = true;
        gs.initiationMode = on;
        gs.autocomplete = on;
        final GameSettings open = settings.get();
        if (open != null) {
            open.initiationMode = on;
            open.autocomplete = on;
        }
        restart(gs);
    }

    /**
     * Applies {@code gs} (null keeps the options) through MastermindGame.applySettings, which always
     * starts a new game, lays the board out again and saves. The OK panel is hidden first, before
     * the zoom option can change, as the panel may sit on the zoom card.
     */
    private void restart(GameSettings gs) {
        // The selection is cleared first, since the pieces it points to are laid out again.
        clearSelection();
        final GameBoard view = gameView;
        if (view != null) view.removeOkPanel();
        mastermind.applySettings(gs);
        if (view != null) {
            view.layoutPanels(true);
            refreshBoard();
        }
        mastermind.saveGame();
    }
}
