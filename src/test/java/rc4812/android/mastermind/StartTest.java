/*
 * Launches MainActivity and checks that each main panel sits in some layer and that the board
 * matches the model: maxRows rows, codeLength cells per row and one palette slot for each pool
 * entry. It also checks that the rules dialog shows on the first start and not on a second, and
 * that a landscape start sizes the board at 480 by 320.
 */
package rc4812.android.mastermind;

import static org.junit.Assert.*;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.board.GameBoard;
import app.scene.Sprite;
import mastermind.game.MastermindGame;

/** MainActivity starts with its board and shows the rules on the first start only. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void freshGame() {
        MastermindGame.reset();
    }

    @Test
    public void startsWithTheBoardAndShowsTheRulesOnTheFirstStartOnly() {
        ActivityController<MainActivity> c = Launcher.start();
        final GameBoard b = c.get().board;
        final MastermindGame g = c.get().game.mastermind;
        for (Sprite panel : new Sprite[] {b.getPlantilla(), b.getPanelTablero(), b.getPanelPegs(), b.getPanelPistas(),
                b.getPanelNumeros(), b.getPanelRecords(), b.getPanelCodigo()}) {
            assertTrue(b.layers.values().stream().anyMatch(layer -> layer.contains(panel)));
        }
        assertEquals(g.maxRows(), b.getPanelTablero().cells.length);
        assertEquals(g.codeLength, b.getPanelTablero().cells[0].cell.cells.length);
        assertEquals(g.pool.size(), b.getPanelPegs().cells.length);
        final Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        ((AlertDialog) rules).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        Launcher.idle(100);
        c.pause().stop().destroy();
        c = Launcher.start();
        // The latest dialog is still the same object, so the second start showed no new one.
        assertSame(rules, ShadowDialog.getLatestDialog());
        c.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "w1000dp-h640dp-land-xhdpi")
    public void aLandscapeStartSizesTheBoardAt480To320() {
        final ActivityController<MainActivity> c = Launcher.start();
        final int[] size = c.get().board.boardSize;
        // The width must be the height scaled by 480/320 with integer division after the multiply;
        // a height of 640 requires a width of 960.
        assertEquals(size[1] * 480 / 320, size[0]);
        c.pause().stop().destroy();
    }
}
