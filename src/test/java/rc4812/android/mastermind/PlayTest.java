/*
 * Plays Mastermind on a Robolectric-hosted MainActivity only through synthetic touches on the
 * GameBoard, then checks the MastermindGame model, the panels and the sounds played. Each test
 * calls start(), which launches the activity and caches the game context, the board and the model
 * in fields, and the @After teardown then destroys that controller. The helpers turn a Sprite into
 * its centre point and send drags, taps and long presses through Launcher. fill() finds each
 * colour's palette peg through its index in the pool. Sound checks ask the shadowed SoundPool
 * whether the resource id behind a SoundManager sound number was played.
 */
package rc4812.android.mastermind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.board.GameBoard;
import app.scene.Sprite;
import game.touch.GameContext;
import mastermind.game.MastermindGame;
import media.effects.SoundManager;

/** A game played through the board's touches, as TouchHandler routes them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

    ActivityController<MainActivity> c;
    GameContext game;
    GameBoard board;
    MastermindGame g;

    @Before
    public void freshGame() {
        // Drops the game singleton so that the state of one test does not carry into the next.
        MastermindGame.reset();
    }

    @After
    public void finish() {
        // Every test must call start() first, because c is only set there.
        c.pause().stop().destroy();
    }

    void start() {
        c = Launcher.start();
        game = c.get().game;
        board = game.gameView;
        g = game.mastermind;
    }

    /**
     * Centre of the sprite from its position and half its drawn size; a sprite at (100, 40) with
     * width2 60 and height2 20 gives (130, 50).
     */
    static float[] at(Sprite s) {
        return new float[] {s.getX() + s.getWidth2() / 2, s.getY() + s.getHeight2() / 2};
    }

    /**
     * The i-th palette slot follows the order of g.pool, so peg(g.pool.indexOf(colour)) is the peg
     * that shows that colour.
     */
    Sprite peg(int i) {
        return board.getPanelPegs().cells[i].fillShape.cells[0];
    }

    Sprite cell(int row, int col) {
        return board.getPanelTablero().cells[row].cell.cells[col];
    }

    void drag(Sprite from, float[] to) {
        final float[] p = at(from);
        Launcher.drag(board, p[0], p[1], to[0], to[1]);
    }

    /**
     * Idles 900 ms between the down and up events so the touch lasts long enough to be handled as
     * a long press rather than a tap.
     */
    void longPress(Sprite s) {
        final float[] p = at(s);
        Launcher.touch(board, MotionEvent.ACTION_DOWN, p[0], p[1]);
        Launcher.idle(900);
        Launcher.touch(board, MotionEvent.ACTION_UP, p[0], p[1]);
    }

    /** Drags the palette pegs of these colours onto the current row, one a cell. */
    void fill(int... colours) {
        // The row is read once before any drag, because with autoCheck on the last drop can move
        // currentRow forward.
        final int row = g.currentRow;
        // A colour that is not in the pool gives index -1, and peg(-1) then fails on the array
        // access.
        for (int i = 0; i < colours.length; i++) drag(peg(g.pool.indexOf(colours[i])), at(cell(row, i)));
    }

    void tapOk() {
        final float[] p = at(board.getPanelOK().iconGroup);
        Launcher.tap(board, p[0], p[1]);
    }

    boolean played(int sound) {
        final SoundManager sm = game.soundManager;
        // The sound number picks an entry of SoundManager.sounds, and its resId is what the shadow
        // recorded as played.
        return shadowOf(sm.soundPool).wasResourcePlayed(sm.sounds.get(sound).resId);
    }

    void clearSounds() {
        shadowOf(game.soundManager.soundPool).clearPlayed();
    }

    @Test
    public void coloursGoOnTheCurrentRowByDragTapTapMoveAndOff() {
        start();
        // A drag from the palette onto an empty cell places that colour in the model and plays two
        // sounds.
        drag(peg(0), at(cell(0, 0)));
        assertEquals(g.pool.get(0), g.board[0][0]);
        assertTrue(played(3) && played(6));

        // Tap-tap move: the first tap selects the peg and registers it as a board listener, and
        // the second tap on a cell places it and clears the selection.
        final float[] p = at(peg(1));
        Launcher.tap(board, p[0], p[1]);
        assertSame(peg(1), game.selectedCell.get());
        assertTrue(board.listeners.contains(peg(1)));
        final float[] q = at(cell(0, 2));
        Launcher.tap(board, q[0], q[1]);
        assertEquals(g.pool.get(1), g.board[0][2]);
        assertNull(game.selectedCell.get());

        // A drag inside the current row moves the peg and empties the source cell, so the row
        // becomes {0, colour0, colour1, 0, 0}.
        drag(cell(0, 0), at(cell(0, 1)));
        assertArrayEquals(new int[] {0, (Integer) g.pool.get(0), (Integer) g.pool.get(1), 0, 0}, g.board[0]);

        clearSounds();
        // (60, 200) is used across these tests as an off-row drop point, and dropping a row peg
        // there empties its cell.
        drag(cell(0, 1), new float[] {60, 200});
        assertEquals(0, g.board[0][1]);
        assertTrue(played(7));
    }

    @Test
    public void earlierRowsCopyAPegByDragAndTheRowByLongPress() {
        start();
        // No guess below contains 9, so tapping OK scores the row without a win and play moves on
        // to row 1.
        g.secret = new int[] {9, 9, 9, 9, 9};
        fill(1, 3, 2, 4, 5);
        tapOk();
        assertEquals(1, g.currentRow);

        // A drag from an earlier row copies the peg: the target gets 4 and the source in row 0
        // keeps its 4.
        drag(cell(0, 3), at(cell(1, 0)));
        assertEquals(4, g.board[1][0]);
        assertEquals(4, g.board[0][3]);

        // A long press on an earlier row copies the whole row into the current one, which enables
        // OK, while a long press on the current row clears it and disables OK again.
        longPress(cell(0, 1));
        assertArrayEquals(g.board[0], g.board[1]);
        assertTrue(board.getPanelOK().active.get());
        longPress(cell(1, 2));
        assertArrayEquals(new int[5], g.board[1]);
        assertFalse(board.getPanelOK().active.get());
    }

    @Test
    public void aFullRowIsScoredFromItsOkPanelAndPinsShowByMode() {
        start();
        // Guess {2,2,2,1,5} against secret {1,3,2,2,4} agrees only at column 2, and the next row
        // comes pre-filled with that 2 there.
        g.secret = new int[] {1, 3, 2, 2, 4};
        fill(2, 2, 2, 1, 5);
        assertEquals(0, g.currentRow);
        assertTrue(board.getPanelOK().active.get());
        tapOk();
        assertEquals(1, g.currentRow);
        assertArrayEquals(new int[] {12, 0, 13, 12, 0}, g.pins[0]);
        assertArrayEquals(new int[] {0, 0, 2, 0, 0}, g.board[1]);
        assertTrue(board.getPanelPistas().cells[0].visible.get());
        assertEquals(Color.LTGRAY, board.getPanelNumeros().cells[1].textPaint.getColor());
        assertNotEquals(Color.LTGRAY, board.getPanelNumeros().cells[0].textPaint.getColor());
        assertTrue(played(11));

        // With pins hidden and autoCheck on, the row is scored as soon as its last empty cell is
        // filled, with no OK tap. Column 2 already holds the carried 2, so only the other four
        // columns are dragged.
        g.showPins.set(false);
        g.autoCheck.set(true);
        final int[] guess = {1, 2, 2, 3, 5};
        for (int i : new int[] {0, 1, 3, 4}) drag(peg(g.pool.indexOf(guess[i])), at(cell(1, i)));
        assertEquals(2, g.currentRow);
        // hintShuffled holds the row's pins in shuffled order, so the test checks the empty fifth
        // slot and the sum of the first four rather than their positions.
        final int[] packed = g.hintShuffled[1];
        assertEquals(0, packed[4]);
        assertEquals(13 + 13 + 12 + 12, packed[0] + packed[1] + packed[2] + packed[3]);
        assertSame(game.bitmapCache.getMainBitmap(packed[0]), game.getPieceBitmap(1, 0, 30, false));
    }

    @Test
    public void aWinRevealsTheCodeLocksTheBoardAndKeepsTheRecordOverARestart() {
        start();
        // The first row is a miss and the second is the code, so the win comes on row 1, which is
        // what bestScore records below.
        final int[] code = {3, 2, 4, 5, 6};
        g.secret = code.clone();
        fill(1, 1, 1, 1, 1);
        tapOk();
        fill(code);
        tapOk();
        assertTrue(g.finished.get());
        assertTrue(played(1) && !played(2));
        assertTrue(board.getPanelCodigo().infoButton.active.get());
        assertTrue(board.getPanelCodigo().slidingPiece.moving.get() || board.getPanelCodigo().slidingPiece.finished.get());

        // After the finish, drags change nothing: the winning row stays as it was and row 2 stays
        // empty.
        drag(cell(1, 0), new float[] {60, 200});
        drag(peg(0), at(cell(2, 0)));
        assertArrayEquals(code, g.board[1]);
        assertArrayEquals(new int[5], g.board[2]);

        assertEquals(1, g.bestScore);
        assertTrue(board.getPanelRecords().cells[1].visible.get());
        // Restarting with a reset singleton gives a new game at row 0, while the record comes back
        // from storage.
        c.pause().stop().destroy();
        MastermindGame.reset();
        start();
        assertEquals(0, g.currentRow);
        assertEquals(1, g.bestScore);
        assertTrue(board.getPanelRecords().cells[1].visible.get());
        assertFalse(board.getPanelRecords().cells[0].visible.get());

        clearSounds();
        // Dragging the record peg off its panel clears the record, sets bestScore to -1, removes
        // its key from the records preferences and plays a sound.
        drag(board.getPanelRecords().cells[1].fillShape.cells[0], new float[] {200, 200});
        assertEquals(-1, g.bestScore);
        assertFalse(c.get().getSharedPreferences("recordsMastermind", 0).contains("R5_100"));
        assertTrue(played(7));
    }

    @Test
    public void aWinNoBetterThanTheRecordOfItsRuleSetLeavesIt() {
        // The records are stored before the activity starts. bestScore then reads 0, the value
        // under R5_100 and not the 9 under R5_000, so R5_100 is the key the default rules use.
        final SharedPreferences records = RuntimeEnvironment.getApplication().getSharedPreferences("recordsMastermind", 0);
        records.edit().putInt("R5_100", 0).putInt("R5_000", 9).commit();
        start();
        assertEquals(0, g.bestScore);
        g.secret = new int[] {3, 2, 4, 5, 6};
        fill(1, 1, 1, 1, 1);
        tapOk();
        // This win on row 1 is worse than the stored 0, so the stored record and the display of
        // record cell 0 stay unchanged.
        fill(3, 2, 4, 5, 6);
        tapOk();
        assertTrue(g.finished.get());
        assertEquals(0, records.getInt("R5_100", -1));
        assertTrue(board.getPanelRecords().cells[0].visible.get());
    }

    @Test
    public void theLastRowWithoutAllBlackLoses() {
        start();
        final int last = g.maxRows() - 1;
        g.secret = new int[] {1, 1, 1, 1, 1};
        // Earlier rows are written straight into the model, and refreshBoard() then brings the
        // view in line before the final row is played.
        for (int r = 0; r < last; r++) Arrays.fill(g.board[r], 2);
        g.currentRow = last;
        game.refreshBoard();
        // Four pegs match but the fifth does not, so the last row ends the game as a loss: a
        // different sound, the code revealed and no record.
        fill(1, 1, 1, 1, 3);
        tapOk();
        assertTrue(g.finished.get());
        assertTrue(played(2) && !played(1));
        assertTrue(board.getPanelCodigo().infoButton.active.get());
        assertEquals(-1, g.bestScore);
        // After the loss, a drop onto the last row is ignored and its fifth cell keeps the 3.
        drag(peg(0), at(cell(last, 4)));
        assertEquals(3, g.board[last][4]);
    }

    @Test
    public void theNewGameButtonStartsAFreshGame() {
        start();
        fill(1, 3, 2, 4, 5);
        tapOk();
        // The reference to the old array is kept so that assertNotSame can prove the new-game
        // button made a new secret array; the contents are not compared.
        final int[] secret = g.secret;
        final float[] p = at(board.getPanelCodigo().topButton);
        Launcher.tap(board, p[0], p[1]);
        assertEquals(0, g.currentRow);
        assertNotSame(secret, g.secret);
        for (int[] row : g.board) assertArrayEquals(new int[5], row);
        assertFalse(board.getPanelPistas().cells[0].visible.get());
        assertTrue(played(4));
    }

    @Test
    public void withSoundOffNoActionPlaysASound() {
        start();
        // With sound off, every action below, including moves, removals, scoring and a new game,
        // must play none of sounds 1 to 11.
        g.sound.set(false);
        g.secret = new int[] {9, 9, 9, 9, 9};
        clearSounds();
        fill(1, 3, 2, 4, 5);
        tapOk();
        drag(peg(0), at(cell(1, 0)));
        drag(cell(1, 0), new float[] {60, 200});
        drag(cell(0, 0), new float[] {60, 200});
        final float[] p = at(board.getPanelCodigo().topButton);
        Launcher.tap(board, p[0], p[1]);
        assertEquals(0, g.currentRow);
        for (int n = 1; n <= 11; n++) assertFalse("sound " + n, played(n));
    }
}
