/*
 * Drives MainActivity as a host would. start is shared with AdsTest, so every test begins from the
 * same started board. idle moves the main looper and real time forward together, so work posted to
 * the main thread and work on other threads both advance. touch, tap and drag build MotionEvents
 * and send them to the board. run parses the touches property, replays each step, draws the board
 * and any dialog into a PNG, and prints each row played so far.
 */
package rc4812.android.mastermind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.board.GameBoard;
import app.scene.SceneView;
import mastermind.game.MastermindGame;

/**
 * Plays the host's part: starts MainActivity under Robolectric, calls the surface callback as the
 * system would, delivers the touches of -Dtouches (e.g. "button:-2;tap:100,200;drag:10,20,30,40;wait:500", button:N clicking
 * button N (-1 positive, -2 negative) of the open dialog),
 * writes the screen to -Dpng (default target/screen.png) and prints the game's state.
 * Run it with: mvn -q test -Dtest=Launcher -Dtouches="..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static ActivityController<MainActivity> start() {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        // setup takes the activity through resume, but nothing calls the surface callback, so
        // start calls it with the board's own holder and then lets 300 ms pass.
        activity.surfaceCreated(activity.board.holder);
        idle(300);
        return controller;
    }

    /** Runs the main looper and lets the render thread tick in real time, on the looper's clock. */
    public static void idle(long millis) {
        // Time moves in 20 ms steps, so 300 ms is 15 steps; the final idle runs whatever was
        // posted by the end time.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void touch(GameBoard board, int action, float x, float y) {
        // Down time and event time are the same, and metaState is 0, so each event stands alone
        // with no history.
        final long now = SystemClock.uptimeMillis();
        final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        board.dispatchTouchEvent(event);
        event.recycle();
        // Each event is followed by 60 ms, so a tap spans about 120 ms and timers posted by the
        // board can run between events.
        idle(60);
    }

    public static void tap(GameBoard board, float x, float y) {
        touch(board, MotionEvent.ACTION_DOWN, x, y);
        touch(board, MotionEvent.ACTION_UP, x, y);
    }

    public static void drag(GameBoard board, float x1, float y1, float x2, float y2) {
        touch(board, MotionEvent.ACTION_DOWN, x1, y1);
        // Eight equal moves end exactly on (x2, y2); a drag from x 10 to 30 moves by 2.5 px each
        // step. With 60 ms per event, a drag takes about 600 ms.
        for (int i = 1; i <= 8; i++) {
            touch(board, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
        }
        touch(board, MotionEvent.ACTION_UP, x2, y2);
    }

    /** The board and, over it, the open dialog if there is one. */
    public static Bitmap screen(MainActivity activity) {
        final GameBoard board = activity.board;
        final Bitmap bitmap = Bitmap.createBitmap(board.boardSize[0], board.boardSize[1], Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF202020);
        SceneView.drawScene(board, canvas);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            final View decor = dialog.getWindow().getDecorView();
            // The dialog is laid out at nine tenths of the bitmap width and at most its height,
            // then centred; on a 1080 px wide board it is 972 px wide, starting 54 px in.
            final int width = bitmap.getWidth() * 9 / 10;
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            canvas.save();
            canvas.translate((bitmap.getWidth() - width) / 2f, (bitmap.getHeight() - decor.getMeasuredHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    @Test
    public void run() throws Exception {
        final MainActivity activity = start().get();
        final GameBoard board = activity.board;
        // Steps are separated by ';' and take the form kind:numbers. tap, drag and button are
        // recognised, and any other kind waits for v[0] ms, so "wait:500" idles for 500 ms. For
        // button, v[0] is the button constant, for example -2 for the negative button.
        for (String step : System.getProperty("touches", "").split(";")) {
            if (step.isEmpty()) continue;
            final String[] kind = step.split(":");
            final float[] v = new float[kind[1].split(",").length];
            for (int i = 0; i < v.length; i++) v[i] = Float.parseFloat(kind[1].split(",")[i]);
            if (kind[0].equals("tap")) tap(board, v[0], v[1]);
            else if (kind[0].equals("drag")) drag(board, v[0], v[1], v[2], v[3]);
            else if (kind[0].equals("button")) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton((int) v[0]).performClick();
                idle(100);
            }
            else idle((long) v[0]);
        }
        idle(300);
        try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "target/screen.png"))) {
            screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final MastermindGame game = activity.game.mastermind;
        System.out.println("row " + game.currentRow + " of " + game.maxRows() + ", finished " + game.finished);
        // Math.min stops r at the last row if currentRow has reached maxRows.
        for (int r = 0; r <= Math.min(game.currentRow, game.maxRows() - 1); r++) {
            System.out.println("row " + r + " pegs " + Arrays.toString(game.board[r]) + " pins " + Arrays.toString(game.pins[r]));
        }
    }
}
