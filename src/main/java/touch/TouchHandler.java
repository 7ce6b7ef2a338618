package touch;

import android.view.MotionEvent;

import app.scene.Sprite;

/**
 * A touch tool: game.touch.TouchHandler installs one for the panel that takes the gesture and
 * hands it the events of that gesture.
 */
public interface TouchHandler {

    /**
     * Called for each event of the gesture, up to the release or cancel.
     */
    void onTouch(Sprite sprite, MotionEvent event);
}
