package touch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import app.board.GameBoard;
import app.render.RatePromptDrawable;
import app.scene.Sprite;
import game.touch.GameContext;

/**
 * Tool of the rate prompt (sort index 102). A swipe to the left, or a tap on the top star, slides
 * the prompt out. A tap on the row of five stars opens the game's store page to rate it, then
 * slides the prompt out.
 */
public final class SwipeTouchHandler implements TouchHandler {

    public final GameContext game = GameContext.getInstance();

    public float startX;

    @Override
    public void onTouch(Sprite sprite, MotionEvent event) {
        switch (event.getAction()) {
            // Kept from the down, so the release can measure the swipe.
            case MotionEvent.ACTION_DOWN -> startX = event.getX();
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                final GameBoard board = game.gameView;
                if (board == null) return;
                final RatePromptDrawable prompt = board.getPanelStars();
                final float x = event.getX();
                final float y = event.getY();
                // The same threshold as a slide on the board panels.
                if (startX - x > game.scale * 10.0f || prompt == null) {
                    // Example: with scale 2 a swipe needs more than 20 px to the left; a missing
                    // prompt is toggled the same way.
                    board.toggleRatePrompt();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Reached only on ACTION_UP; a cancel or outside without a swipe leaves the
                    // prompt open.
                    if (prompt.bottomStarRow.containsPoint(x, y)) {
                        openStorePage();
                        // The prompt slides out whether or not a store page opened.
                        board.toggleRatePrompt();
                    } else if (prompt.topStarRow.containsPoint(x, y)) {
                        board.toggleRatePrompt();
                    }
                }
            }
            default -> {
            }
        }
    }

    /** Store page of this app, in the store app when there is one, else in the browser. */
    public final void openStorePage() {
        final String id = game.activity.getPackageName();
        try {
            // This throws ActivityNotFoundException when no app handles market: links, hence the
            // web fallback.
            game.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            // With neither handler nothing opens, and the prompt still slides out.
            try {
                game.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
