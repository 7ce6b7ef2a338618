package touch;

import android.view.MotionEvent;

import app.board.GameBoard;
import app.scene.Sprite;
import game.touch.GameContext;

/**
 * Tool of the help panel (sort index 100). A release on it slides the panel out; the settings
 * panel shows again once it is gone.
 */
public final class StateTouchHandler implements TouchHandler {

    public final GameContext game = GameContext.getInstance();

    @Override
    public void onTouch(Sprite sprite, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                final GameBoard board = game.gameView;
                // Cancel and outside close the panel as a release does; without a board the event
                // is dropped.
                if (board != null) board.closeHelpPanel();
            }
            default -> {
            }
        }
    }
}
