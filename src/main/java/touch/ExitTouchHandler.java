package touch;

import android.view.MotionEvent;

import app.board.GameBoard;
import app.scene.Sprite;
import app.ui.DispatchRunnable;
import game.touch.GameContext;
import rc4812.android.mastermind.MainActivity;

/**
 * Leaves the game. The quit itself runs later, as a DispatchRunnable of a kind above 9, so the
 * gesture or key that asked for it ends first.
 */
public final class ExitTouchHandler implements TouchHandler {

    /** Set once a release on this tool asked for the exit. */
    public boolean closing;

    public final MainActivity activity;

    public ExitTouchHandler() {
        this.closing = false;
        this.activity = GameContext.getInstance().activity;
    }

    /** Any release asks for the exit. */
    @Override
    public void onTouch(Sprite sprite, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                closing = true;
                final GameBoard board = GameContext.getInstance().gameView;
                // Kind 10 with no delay; without a board nothing is posted, though closing stays
                // true.
                if (board != null) board.postTask(new DispatchRunnable(this, 10), 0L);
            }
            default -> {
            }
        }
    }

    /** Saves the game and closes the activity. */
    public static void forceQuit() {
        final GameContext game = GameContext.getInstance();
        // Before a game context exists there is nothing to save or close.
        if (game == null) return;
        try {
            // A failed save is ignored, so the activity still finishes.
            game.mastermind.saveGame();
        } catch (Exception ignored) {
        }
        game.activity.finish();
    }
}
