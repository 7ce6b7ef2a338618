package touch;

import android.view.MotionEvent;

import app.scene.Sprite;
import game.touch.GameContext;

/**
 * Tool of the code panel's right button (key 91). The button shows once the game is over and
 * the secret code is uncovered; releasing it starts the next game.
 */
public final class BoardTouchHandler implements TouchHandler {

    public final GameContext game = GameContext.getInstance();

    @Override
    public void onTouch(Sprite sprite, MotionEvent event) {
        switch (event.getAction()) {
            // Cancel and outside end the gesture too, so they start the next game just as a
            // release does.
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> game.newGame();
            default -> {
            }
        }
    }
}
