/*
 * Tests drawing by rendering the whole scene into an off-screen ARGB bitmap with
 * SceneView.drawScene and reading the pixel at a sprite's centre. They also cover the render
 * thread's life across pause, a sprite's membership of one layer, and the drawing of a bitmap
 * switcher holding a single bitmap. Each test resets the game singleton first, and the activity
 * tests tear down their own controller.
 */
package rc4812.android.mastermind;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.board.GameBoard;
import app.shape.BitmapRotator;
import app.scene.RenderThread;
import app.scene.SceneView;
import app.scene.Sprite;
import drawable.BitmapSwitcherDrawable;
import game.touch.GameContext;
import mastermind.game.MastermindGame;
import media.effects.TrackColors;

/** The board drawn by the scene engine, its colour themes and its render thread. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneTest {

    @Before
    public void freshGame() {
        MastermindGame.reset();
    }

    /**
     * Each call renders the full board again at boardSize, so the pixel shows the current model
     * and theme, and it samples the sprite's centre.
     */
    static int pixel(GameBoard board, Sprite s) {
        final Bitmap bitmap = Bitmap.createBitmap(board.boardSize[0], board.boardSize[1], Bitmap.Config.ARGB_8888);
        SceneView.drawScene(board, new Canvas(bitmap));
        return bitmap.getPixel((int) (s.getX() + s.getWidth2() / 2), (int) (s.getY() + s.getHeight2() / 2));
    }

    @Test
    public void drawsPegsInTheirColoursAndTheChosenTheme() {
        final ActivityController<MainActivity> c = Launcher.start();
        final GameContext game = c.get().game;
        final GameBoard board = game.gameView;
        // Palette pegs 0 to 4 go into row 0, and each board cell must then render the same centre
        // pixel as the palette peg it came from.
        StateTest.play(game, 0, 1, 2, 3, 4);
        assertEquals(TrackColors.brightRed, pixel(board, board.getPanelTablero().cells[0].cell.cells[0]));
        for (int i = 0; i < 5; i++) {
            assertEquals(pixel(board, board.getPanelPegs().cells[i].fillShape.cells[0]),
                    pixel(board, board.getPanelTablero().cells[0].cell.cells[i]));
        }
        final int[] drawn = new int[4];
        // Themes are applied from 3 down to 0, so the game ends on theme 0. The records panel
        // centre must show each theme's primary colour, and the four colours must all differ.
        for (int t = 3; t >= 0; t--) {
            assertTrue(game.applyTheme(t));
            drawn[t] = pixel(board, board.getPanelRecords());
            assertEquals(game.theme.getPrimaryColor(), drawn[t]);
        }
        assertEquals(Color.DKGRAY, drawn[1]);
        assertEquals(4, java.util.Arrays.stream(drawn).distinct().count());
        c.pause().stop().destroy();
    }

    @Test
    public void renderThreadTicksWhileResumedAndStopsOnPause() throws Exception {
        final ActivityController<MainActivity> c = Launcher.start();
        final GameBoard board = c.get().board;
        final RenderThread thread = board.renderThread;
        final long[] ticked = new long[2];
        // The listener counts ticks in ticked[0] and adds up the value passed to each tick in
        // ticked[1], so after a second both must have grown.
        board.addListener(d -> { ticked[0]++; ticked[1] += d; });
        Launcher.idle(1000);
        assertTrue(ticked[0] > 1 && ticked[1] > 0);
        // Pausing must clear board.renderThread and end the thread. The 100 ms sleep then shows
        // that no tick arrives after the pause.
        c.pause();
        assertNull(board.renderThread);
        assertFalse(thread.isAlive());
        final long frames = ticked[0];
        Thread.sleep(100);
        assertEquals(frames, ticked[0]);
        c.stop().destroy();
    }

    @Test
    public void aSpriteMovedToAnotherLayerIsDrawnOnce() {
        final ActivityController<MainActivity> c = Launcher.start();
        final GameBoard board = c.get().board;
        final Sprite pegs = board.getPanelPegs();
        // Adding the pegs panel to layer 3 moves it, so exactly one layer holds it, and
        // removeSprite takes it out of every layer.
        board.addToLayer(3, pegs);
        assertEquals(1, board.layers.values().stream().filter(layer -> layer.contains(pegs)).count());
        board.removeSprite(pegs);
        assertFalse(board.layers.values().stream().anyMatch(layer -> layer.contains(pegs)));
        c.pause().stop().destroy();
    }

    @Test
    public void anUnrotatedOrSingleBitmapStaysDrawn() {
        // A 2x2 red bitmap is rotated by 0 and must not come back recycled. Drawn as the only
        // non-null bitmap of a 4x4 switcher, it must still paint red at (2, 2).
        final Bitmap still = Bitmap.createBitmap(new int[] {Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888);
        final Bitmap rotated = BitmapRotator.rotateBitmap(still, 0);
        assertFalse(rotated.isRecycled());
        final BitmapSwitcherDrawable button = new BitmapSwitcherDrawable(0, 0, 4, 4, new Bitmap[] {rotated, null, null});
        button.onInit();
        final Bitmap drawn = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        button.onDraw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(2, 2));
    }
}
