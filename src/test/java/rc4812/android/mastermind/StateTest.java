/*
 * Saves a played game on pause and checks that a newly built MastermindGame reads it back from
 * SharedPreferences. play() drives pieces through game.movePiece, as a drop does, and then scores
 * with checkRow(). Overwriting one saved row string makes the next load start a fresh game and
 * empty the saved preferences.
 */
package rc4812.android.mastermind;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import board.BoardPiece;
import game.touch.GameContext;
import mastermind.game.MastermindGame;

/** A game saved on pause and read back by a new MastermindGame. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StateTest {

    @Before
    public void freshGame() {
        MastermindGame.reset();
    }

    /** Puts palette colours {@code pegs} into the current row as a drop does, then checks the row. */
    static void play(GameContext game, int... pegs) {
        final MastermindGame g = game.mastermind;
        // The c-th palette index goes to column c of the current row.
        for (int c = 0; c < pegs.length; c++) {
            final BoardPiece from = game.gameView.getPanelPegs().cells[pegs[c]].fillShape.cells[0];
            game.movePiece(from, game.gameView.getPanelTablero().cells[g.currentRow].cell.cells[c]);
        }
        // Scores the row directly, without going through the OK panel.
        game.checkRow();
    }

    @Test
    public void savedGameComesBackWholeAndABadRowIsDropped() {
        final ActivityController<MainActivity> c = Launcher.start();
        final MastermindGame g = c.get().game.mastermind;
        g.secret = new int[] {1, 9, 9, 3, 9};
        play(c.get().game, 0, 1, 2, 3, 4);
        // A peg placed in the new current row before the pause checks that an unscored row is
        // saved too.
        g.setCell(1, 2, 5);
        c.pause();
        // The new MastermindGame is built straight after the pause and must read back the row,
        // secret, board, pins and maxTries.
        final MastermindGame back = new MastermindGame();
        assertEquals(1, back.currentRow);
        assertArrayEquals(g.secret, back.secret);
        assertTrue(Arrays.deepEquals(g.board, back.board));
        assertArrayEquals(new int[] {13, 12, 0, 0, 0}, back.pins[0]);
        assertEquals(g.maxTries, back.maxTries);

        final SharedPreferences saved = c.get().getSharedPreferences("partidaMaster", 0);
        // After the saved row string under FILTAB4 is overwritten, the next load must start at row
        // 0 with an empty board and must clear every saved key.
        saved.edit().putString("FILTAB4", "010203040506").apply();
        final MastermindGame fresh = new MastermindGame();
        assertEquals(0, fresh.currentRow);
        assertEquals(0, fresh.board[0][0]);
        assertTrue(saved.getAll().isEmpty());
        c.stop().destroy();
    }
}
