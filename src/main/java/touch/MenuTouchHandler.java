package touch;

import android.view.MotionEvent;

import app.board.GameBoard;
import app.board.Plantilla;
import app.render.RatePromptDrawable;
import app.scene.Sprite;
import app.scene.Tickable;
import app.ui.hud.SettingsPanel;
import drawable.TextDrawable;
import game.touch.GameContext;
import game.touch.GameSettings;
import rc4812.android.mastermind.MainActivity;
import rc4812.android.mastermind.R;

/**
 * Tool of the settings panel. Released on the menu button (key 90) or after a slide on the board,
 * it opens the settings panel, or closes it when it is open. Released on a settings icon it does
 * that icon's job: 91 accept, 92 cancel, 93 help, 94 games, 95 rate prompt.
 *
 * <p>The settings panel lies under the board; opening slides the board to the right until only
 * its two left columns (records and numbers) stay on screen, closing slides it back. Input is
 * held while the board moves.</p>
 */
public final class MenuTouchHandler implements TouchHandler, Tickable {

    public final GameContext game = GameContext.getInstance();

    /** x the template slides to. */
    public float target;

    /** Step per frame, in px. */
    public final float speed = 19f * game.scale;

    public long elapsed;

    /** Whether closing applies the settings snapshot (accept icon). */
    public boolean apply;

    @Override
    public void onTouch(Sprite sprite, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                final GameBoard board = game.gameView;
                if (board == null) return;
                // The released sprite's sort key tells which icon it was.
                switch (sprite.getSortKey()) {
                    case 91 -> close(board, true);
                    case 92 -> close(board, false);
                    case 93 -> board.showHelpText(helpText(game.activity));
                    case 94 -> board.showGamesPanel();
                    case 95 -> showRatePrompt(board);
                    default -> {
                        // Opens when there is no settings panel yet or the board is hidden;
                        // otherwise closes without applying.
                        if (board.getPanelSettings() == null || !board.isBoardVisible()) {
                            open(board);
                        } else {
                            close(board, false);
                        }
                    }
                }
            }
            default -> {
            }
        }
    }

    /** Takes a snapshot of the options for the panel, shows it and slides the board away. */
    public final void open(GameBoard board) {
        // A snapshot left from an earlier open is reused; finish drops it after a close that does
        // not apply.
        if (game.settings.get() == null) game.settings.set(new GameSettings(game.mastermind));
        board.ensureSettingsPanel();
        final Plantilla template = board.getPlantilla();
        // Example: a width of 1000 and element 2 of 200 slide the template to x 800.
        slide(board, template.getWidth2() - template.getRectNumeros()[2]);
    }

    public final void close(GameBoard board, boolean apply) {
        this.apply = apply;
        slide(board, 0f);
    }

    public final void slide(GameBoard board, float target) {
        this.target = target;
        elapsed = 0;
        // Input stays held until finish; finish clears paused only after an open.
        board.paused.set(true);
        // From here the board calls tick until the slide reaches target.
        board.addListener(this);
    }

    /** One step every time more than 9 ms have built up, like the other sliding panels. */
    @Override
    public void tick(long deltaTime) {
        final GameBoard board = game.gameView;
        if (board == null) return;
        // Keeps elapsed and each step whole between ticks.
        synchronized (this) {
            if ((elapsed += deltaTime) <= 9) return;
            elapsed = 0;
            final float dx = target - board.getPlantilla().getX();
            // Farther than one step: move a full step toward target. Example: dx 50 with speed 19
            // moves 19.
            if (Math.abs(dx) > speed) {
                board.zoom(Math.signum(dx) * speed);
                return;
            }
            // The last, shorter step lands exactly on target and ends the ticks.
            board.zoom(dx);
            board.removeListener(this);
        }
        // The end of the slide touches views and the game, so it runs on the main thread.
        board.handler.post(new Runnable() {
            @Override
            public void run() {
                finish(board);
            }
        });
    }

    public final void finish(GameBoard board) {
        // An open ends here with input back; only a close tears the panel down.
        if (target != 0f) {
            board.paused.set(false);
            return;
        }
        board.resetPanels();
        board.closeSettings();
        final GameSettings settings = game.settings.get();
        // Settings apply only on accept with a changed snapshot; otherwise the snapshot is
        // dropped, so the next open takes a fresh one.
        if (apply && settings != null && settings.modified) {
            game.applySettings();
        } else {
            game.settings.set(null);
        }
    }

    /** The rate prompt opens over the settings panel, like the help and games panels. */
    public final void showRatePrompt(GameBoard board) {
        final SettingsPanel settings = board.getPanelSettings();
        // Only one prompt at a time, and only over an open settings panel.
        if (board.getPanelStars() != null || settings == null) return;
        final RatePromptDrawable prompt = new RatePromptDrawable(settings.getBounds(), board);
        board.panelStars = prompt;
        board.addToLayer(0, prompt);
        // The settings panel stays hidden while the prompt covers it.
        settings.setVisible(false);
        prompt.slideIn();
    }

    /** The game rules, from the same texts as the rules dialog. */
    public static String helpText(MainActivity activity) {
        final String initiation = TextDrawable.getStringOrDefault(R.string.initiation_mode, "Initiation Mode", activity);
        final String classic = TextDrawable.getStringOrDefault(R.string.classic_mode, "Classic Mode", activity);
        // missive1 is the only text here read without a fallback.
        return TextDrawable.getStringOrDefault(R.string.game_rules, "Game rules.", activity) + "\n\n"
                + TextDrawable.getString(R.string.missive1, activity) + "\n\n"
                + initiation + ":\n"
                + TextDrawable.getStringOrDefault(R.string.missive2,
                        "the position of each clue corresponds to the position of each color.", activity) + "\n\n"
                + classic + ":\n"
                + TextDrawable.getStringOrDefault(R.string.missive2_1,
                        "the position of each clue does not correspond to the position of each color. "
                                + "This is the default game mode, much more difficult.", activity);
    }
}
