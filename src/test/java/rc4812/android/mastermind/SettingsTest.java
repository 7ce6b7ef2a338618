/*
 * Covers the settings side panel, the help, games and rate panels, the zoom card, saving on pause,
 * the first-run rules dialog and exit. Tests find sprites by sort key and tap them, then read the
 * results from GameSettings, the MastermindGame fields, SharedPreferences and pixels drawn by
 * ModeButton. start(rules) launches the activity and can answer the rules dialog. restart()
 * destroys the activity and resets the singleton to mimic a new process. Panels slide in over
 * time, so settle() must run after an open or close before the next tap or check that depends on
 * their positions.
 */
package rc4812.android.mastermind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;


import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.board.GameBoard;
import app.flip.FlipCard;
import app.scene.Sprite;
import app.ui.hud.ModeButton;
import game.touch.GameContext;
import game.touch.GameSettings;
import mastermind.game.MastermindGame;

/** Settings, side panels, zoom card, saving, rules dialog and exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    ActivityController<MainActivity> c;
    GameContext game;
    GameBoard board;
    MastermindGame g;

    @Before
    public void freshProcess() {
        MastermindGame.reset();
    }

    @After
    public void finish() {
        // Some tests never start, or have already destroyed the activity themselves, so teardown
        // only runs on a live controller.
        if (c != null && !c.get().isDestroyed()) c.pause().stop().destroy();
    }

    /** Starts the activity; rules >= 0 clicks that button of the rules dialog (0 Initiation, 1 Classic). */
    void start(int rules) {
        c = Launcher.start();
        game = c.get().game;
        board = game.gameView;
        g = game.mastermind;
        if (rules >= 0) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(rules == 0 ? -1 : -2).performClick();
            Launcher.idle(100);
        }
    }

    /** Leaves the app and starts it again in a new process (the game singleton is dropped). */
    void restart() {
        c.pause().stop().destroy();
        MastermindGame.reset();
        start(-1);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Runs until the sliding panels stand still. */
    void settle() throws InterruptedException {
        // Takes a snapshot, idles 200 ms and snapshots again, and stops once two snapshots in a
        // row are equal.
        String before;
        do {
            before = slides();
            Launcher.idle(200);
        } while (!before.equals(slides()));
    }

    String slides() {
        final Sprite settings = board.getPanelSettings();
        // Joins the template x, the settings panel x and visibility, the help and games offsets
        // and the stars hide x, with "-" for a panel that does not exist. Any slide, open or close
        // therefore changes the string.
        return board.getPlantilla().getX() + " " + (settings == null ? "-" : settings.getX() + " " + settings.visible.get())
                + " " + (board.getPanelAyuda() == null ? "-" : board.getPanelAyuda().offset)
                + " " + (board.getPanelGames() == null ? "-" : board.getPanelGames().offset)
                + " " + (board.getPanelStars() == null ? "-" : board.getPanelStars().mHideX);
    }

    Sprite find(int key) {
        for (java.util.List<Sprite> layer : board.layers.values()) {
            for (Sprite s : layer) {
                final Sprite r = find(s, key);
                if (r != null) return r;
            }
        }
        return null;
    }

    static Sprite find(Sprite s, int key) {
        // Only visible sprites match, so an option hidden in the current mode gives null. The
        // search is depth-first and returns the first match in layer order.
        if (s.getSortKey() == key && s.visible.get()) return s;
        if (s.children != null) {
            for (Sprite ch : s.children) {
                final Sprite r = find(ch, key);
                if (r != null) return r;
            }
        }
        return null;
    }

    void tap(Sprite s) {
        Launcher.tap(board, s.getX() + s.getWidth2() / 2, s.getY() + s.getHeight2() / 2);
    }

    void tapKey(int key) throws InterruptedException {
        tap(find(key));
        Launcher.idle(60);
    }

    void drag(Sprite from, Sprite to) {
        Launcher.drag(board, from.getX() + from.getWidth2() / 2, from.getY() + from.getHeight2() / 2,
                to.getX() + to.getWidth2() / 2, to.getY() + to.getHeight2() / 2);
    }

    void slideOnNumbers(float dx) throws InterruptedException {
        final Sprite n = board.getPanelNumeros();
        // Drags horizontally by dx from the centre of the numbers panel and then waits for every
        // slide to finish.
        final float x = n.getX() + n.getWidth2() / 2, y = n.getY() + n.getHeight2() / 2;
        Launcher.drag(board, x, y, x + dx, y);
        settle();
    }

    /** Whether the option button draws its check mark, read from what ModeButton paints. */
    boolean checked(int key) {
        final ModeButton b = (ModeButton) find(key);
        // The bitmap is one pixel larger than the button, and the translate puts the button's
        // top-left at the origin, so the check mark lands at checkOffset.
        final Bitmap bm = Bitmap.createBitmap((int) b.getWidth2() + 1, (int) b.getHeight2() + 1, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bm);
        canvas.translate(-b.getX(), -b.getY());
        b.onDraw(canvas);
        final int w = b.checkMark.getWidth() / 2, h = b.checkMark.getHeight() / 2;
        // Compares the pixel at the centre of where the mark would sit with the mark's own centre
        // pixel; with checkOffset (10, 4) and a 16x16 mark it compares (18, 12) with the mark's
        // (8, 8).
        return bm.getPixel((int) b.checkOffset[0] + w, (int) b.checkOffset[1] + h) == b.checkMark.getPixel(w, h);
    }

    Sprite peg(int i) {
        return board.getPanelPegs().cells[i].fillShape.cells[0];
    }

    @Test
    public void settingsPanelOptionsApplyOnAcceptAndSurviveARestart() throws Exception {
        // Answers the rules dialog with the negative button, Classic. The peg bitmap and theme
        // colour are copied first so later changes can be detected.
        start(1);
        final Bitmap colourPeg = game.getPieceBitmap(0, 0, 50, false).copy(Bitmap.Config.ARGB_8888, false);
        final int colour = game.theme.getPrimaryColor();
        // Key 90 opens the settings panel, as the next assertion checks.
        tapKey(90);
        settle();
        assertNotNull(board.getPanelSettings());
        final GameSettings gs = game.settings.get();
        assertTrue(checked(63) && !checked(64) && checked(69) && checked(71) && checked(80) && checked(81));
        assertNull(find(70)); // Autocomplete is hidden in classic mode
        // Each listed option is tapped once, which only changes the pending GameSettings, apart
        // from the options asserted as live.
        for (int key : new int[] {64, 68, 72, 77, 78, 79, 85, 86}) tapKey(key);
        assertTrue(gs.modified && gs.codeLength == 6 && gs.initiationMode && gs.autocomplete && gs.symbolType == 1);
        assertTrue(checked(64) && !checked(63) && checked(68) && !checked(69) && checked(70) && checked(72) && !checked(71));
        assertTrue(checked(77) && checked(78) && checked(79) && checked(85) && checked(86));
        assertTrue(g.flash.get()); // flash is live at once
        // Once initiation mode is on, key 70 is visible and toggles autocomplete; switching back
        // with key 69 turns autocomplete off and hides 70 again.
        tapKey(70);
        assertFalse(gs.autocomplete || checked(70));
        tapKey(70);
        tapKey(69);
        assertFalse(gs.autocomplete);
        assertNull(find(70));
        tapKey(68);
        tapKey(80);
        assertFalse(g.sound.get() || checked(80));
        tapKey(82);
        assertEquals(1, g.grupoColores); // the board colours change at once
        assertTrue(checked(82) && !checked(81));
        assertNotEquals(colour, game.theme.getPrimaryColor());
        assertEquals(5, g.codeLength); // the rest waits for accept
        // Accepting with key 91 applies the pending settings, closes the panel, brings the
        // template back to x 0 and rebuilds the board six cells wide.
        tapKey(91);
        settle();
        assertNull(board.getPanelSettings());
        assertNull(game.settings.get());
        assertEquals(0f, board.getPlantilla().getX(), 0f);
        assertEquals(6, board.getPanelTablero().cells[0].cell.cells.length);
        assertEquals(6, g.board[0].length);
        assertTrue(g.showPins.get() && g.autocomplete.get() && g.repeatedSymbols.get() && g.extraColorEnabled.get());
        assertTrue(g.zoom.get() && g.autoCheck.get() && g.flash.get() && !g.sound.get());
        assertEquals(1, g.symbolType);
        assertNotNull(board.getPanelZoom());
        assertFalse(game.getPieceBitmap(0, 0, 50, false).sameAs(colourPeg)); // pegs drawn as numbers

        // The settings kept in storage must come back after the restart without the rules dialog
        // showing again.
        restart();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the rules are not shown again
        assertEquals(6, game.mastermind.codeLength);
        assertTrue(game.mastermind.showPins.get() && game.mastermind.autocomplete.get() && game.mastermind.zoom.get());
        assertEquals(1, game.mastermind.symbolType);
        assertEquals(1, game.mastermind.grupoColores);
        assertFalse(game.mastermind.sound.get());
    }

    @Test
    public void slideOpensAndClosesSettingsAndCancelKeepsTheOldOnes() throws Exception {
        start(1);
        // A slide of five scale units does not open the panel, while one of 60 pixels does and
        // pushes the template to the right.
        slideOnNumbers(game.scale * 5);
        assertNull(board.getPanelSettings()); // below the slide threshold
        slideOnNumbers(60);
        assertNotNull(board.getPanelSettings());
        assertTrue(board.getPlantilla().getX() > 0);
        tapKey(62);
        tapKey(79);
        // Key 92 closes the panel and drops the pending code length and zoom changes, so the board
        // stays five wide with zoom off.
        tapKey(92);
        settle();
        assertNull(board.getPanelSettings());
        assertNull(game.settings.get());
        assertEquals(5, g.codeLength);
        assertFalse(g.zoom.get());
        assertEquals(5, board.getPanelTablero().cells[0].cell.cells.length);
        slideOnNumbers(60);
        assertNotNull(board.getPanelSettings());
        tapKey(62);
        slideOnNumbers(-60); // sliding back closes without applying
        assertNull(board.getPanelSettings());
        assertEquals(0f, board.getPlantilla().getX(), 0f);
        assertEquals(5, g.codeLength);
        tapKey(90);
        settle();
        assertNotNull(board.getPanelSettings());
        tapKey(90); // the menu button closes the open panel too
        settle();
        assertNull(board.getPanelSettings());
    }

    @Test
    public void helpGamesAndRatePanelsOpenOverTheSettingsAndClose() throws Exception {
        // Stored before the start so that the rate button with key 95 exists.
        prefs("settingsMaster").edit().putInt("NMP", 3).commit(); // every third start shows the rate icon
        start(1);
        tapKey(90);
        settle();
        tapKey(93);
        settle();
        assertNotNull(board.getPanelAyuda().textBitmap);
        assertFalse(board.getPanelSettings().visible.get());
        // A tap at (100, 200), outside the opened panel, closes help or games and shows the
        // settings panel again.
        Launcher.tap(board, 100, 200);
        settle();
        assertNull(board.getPanelAyuda());
        assertTrue(board.getPanelSettings().visible.get());
        tapKey(94);
        settle();
        assertNotNull(board.getPanelGames());
        Launcher.tap(board, 100, 200);
        settle();
        assertNull(board.getPanelGames());
        tapKey(95);
        settle();
        // The top star row closes the rate panel without starting an activity, while the bottom
        // row starts one whose data contains this app's package name.
        tap(board.getPanelStars().topStarRow);
        settle();
        assertNull(board.getPanelStars());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        tapKey(95);
        settle();
        tap(board.getPanelStars().bottomStarRow);
        settle();
        assertNull(board.getPanelStars());
        assertTrue(shadowOf(c.get()).getNextStartedActivity().getData().toString().contains(c.get().getPackageName()));
        assertTrue(board.getPanelSettings().visible.get());
    }

    @Test
    public void zoomCardDragsWithinTheTemplateAndTakesThePegs() throws Exception {
        // The zoom preference is set before the start so that the board creates the zoom card.
        prefs("settingsMaster").edit().putBoolean("ZOM", true).commit();
        start(1);
        final FlipCard card = board.getPanelZoom();
        final float y = card.getY();
        final Sprite label = card.label;
        final float x0 = label.getX() + 5, y0 = label.getY() + 5;
        Launcher.drag(board, x0, y0, x0, y0 - 100);
        assertEquals(y - 85, card.getY(), 5f); // the first move only takes hold of the card
        // Dragging far above the top stops the card at y 0 or below, and dragging down to 600
        // keeps its bottom inside the template.
        Launcher.drag(board, x0, label.getY() + 5, x0, -50);
        assertTrue(card.getY() >= 0f && card.getY() < y - 100);
        Launcher.drag(board, x0, label.getY() + 5, x0, 600);
        assertTrue(card.getY() + card.getHeight2() <= board.getPlantilla().getHeight2());
        final Sprite[] cells = card.valueCell.cell.cells;
        // Pegs dropped on the card's cells fill row 0 of the model in pool order.
        for (int i = 0; i < cells.length; i++) drag(peg(i), cells[i]);
        for (int i = 0; i < cells.length; i++) assertEquals((int) (Integer) g.pool.get(i), g.board[0][i]);
        // The OK panel is moved into the card as its overlay, and tapping its icon there scores
        // the row.
        assertSame(board.getPanelOK(), card.overlay);
        assertTrue(card.children.contains(card.overlay) && card.overlay.visible.get());
        tap(card.overlay.iconGroup);
        assertEquals(1, g.currentRow);
    }

    @Test
    public void pauseSavesTheGameAndTheNextStartRestoresIt() throws Exception {
        start(1);
        final Sprite[] row0 = board.getPanelTablero().cells[0].cell.cells;
        for (int i = 0; i < row0.length; i++) drag(peg(i), row0[i]);
        tap(board.getPanelOK().iconGroup);
        drag(peg(2), board.getPanelTablero().cells[1].cell.cells[3]);
        assertEquals(1, g.currentRow);
        final int[][] played = {g.board[0].clone(), g.board[1].clone()};
        final int[] secret = g.secret.clone(), pins = g.pins[0].clone();
        // Pausing saves the game, and the stored FJG value equals the current row, 1.
        c.pause();
        assertEquals(1, prefs("partidaMaster").getInt("FJG", -1));
        restart();
        assertArrayEquals(secret, g.secret);
        assertEquals(1, g.currentRow);
        assertArrayEquals(played[0], g.board[0]);
        assertArrayEquals(played[1], g.board[1]);
        assertArrayEquals(pins, g.pins[0]);
        // The hint row of the scored row must also be visible again after the reload.
        assertTrue(board.getPanelPistas().cells[0].visible.get());
        // A save that does not fit the settings it is loaded with gives a new game.
        c.pause().stop().destroy();
        // The saved game has five columns, but the code length is now set to 6, so loading starts
        // a new six-wide game at row 0.
        prefs("settingsMaster").edit().putInt("SZC", 6).commit();
        MastermindGame.reset();
        start(-1);
        assertEquals(6, game.mastermind.codeLength);
        assertEquals(0, game.mastermind.currentRow);
        assertEquals(6, game.mastermind.secret.length);
        assertArrayEquals(new int[6], game.mastermind.board[0]);
    }

    @Test
    public void rulesDialogShowsOnTheFirstStartOnlyAndSetsTheMode() throws Exception {
        start(-1);
        AlertDialog rules = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        // Back dismisses the dialog, clears the first-run flag and keeps the default mode, in
        // which showPins is true.
        rules.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launcher.idle(100);
        assertFalse(rules.isShowing());
        assertFalse(prefs("RulesGame").getBoolean("isFirstRun", true));
        assertTrue(g.showPins.get()); // Back keeps the mode
        restart();
        // The latest dialog is still the old one, so no new rules dialog was shown on the second
        // start.
        assertSame(rules, ShadowDialog.getLatestDialog());
        // The flag is set again before each start. The negative button (1) gives showPins and
        // autocomplete false, and the positive button (0) gives both true.
        for (int button = 1; button >= 0; button--) {
            prefs("RulesGame").edit().putBoolean("isFirstRun", true).commit();
            c.pause().stop().destroy();
            MastermindGame.reset();
            start(button);
            assertEquals(button == 0, game.mastermind.showPins.get());
            assertEquals(button == 0, game.mastermind.autocomplete.get());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(prefs("RulesGame").getBoolean("isFirstRun", true));
        }
    }

    @Test
    public void backEndsTheActivityThroughTheExitRunnable() {
        start(1);
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back does not finish the activity at once; the finish only happens after the main looper
        // runs for 100 ms.
        assertFalse(c.get().isFinishing());
        Launcher.idle(100);
        assertTrue(c.get().isFinishing());
    }
}
