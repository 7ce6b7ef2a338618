package rc4812.android.mastermind;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.board.GameBoard;
import app.board.ScreenLayout;
import app.board.ScreenMetrics;
import app.scene.RenderThread;
import app.ui.DispatchRunnable;
import game.touch.GameContext;
import game.touch.TouchHandler;
import rc4812.android.mastermind.admobAdsLib.AdManager;
import rc4812.android.mastermind.admobAdsLib.ConsentAdsInitializer;
import rulesdialog.RulesDialog;
import touch.ExitTouchHandler;

/**
 * The game's only screen: the board view inside a root ConstraintLayout (the banner is added there
 * too). It builds the GameContext, runs the render thread while it is in front, saves the game when
 * it leaves, and starts the ads and the consent request.
 */
public final class MainActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /** Lifecycle state: 1 created, 2 resumed, 3 paused, 0 destroyed. */
    public static int state;

    public Handler handler;

    /**
     * DispatchRunnable case 9 drops a pending run and posts it again, so a burst of posts runs it
     * once, 200 ms after the last.
     */
    public Runnable hideBarsRunnable;

    public GameContext game;
    public GameBoard board;
    public ConstraintLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // state is static, so it outlives this instance. surfaceCreated starts rendering only
        // while it is 2.
        state = 1;
        handler = new Handler(Looper.getMainLooper());
        hideBarsRunnable = new Runnable() {
            @Override
            public void run() {
                hideSystemBars();
            }
        };

        game = new GameContext(this);
        final ScreenLayout layout = new ScreenMetrics(this).buildLayout();
        // The minimum scale of the layout. GamesPanel, for one, multiplies its slide speed by it.
        game.scale = layout.getMinScale();
        board = new GameBoard(game, layout.size);
        game.gameView = board;
        board.layoutPanels(true);
        game.refreshBoard();
        // getInstance creates the handler lazily and needs the GameContext, which exists by this
        // point.
        board.touchHandler = TouchHandler.getInstance();
        // Rendering starts from surfaceCreated or from onResume, whichever of them finds both a
        // valid surface and state 2.
        board.holder.addCallback(this);

        // The board keeps the design size and is centred in the root.
        final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(layout.size[0], layout.size[1]);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        root = new ConstraintLayout(this);
        root.addView(board, params);
        setContentView(root);

        // Runs after setContentView, because the banner is added to root.
        startAds();

        // The flag defaults to true, so the rules show when nothing is stored yet.
        if (getSharedPreferences("RulesGame", Context.MODE_PRIVATE).getBoolean("isFirstRun", true)) {
            final RulesDialog rules = new RulesDialog(game);
            rules.buildText();
            rules.show();
        }
    }

    /** Ad manager, integrity check, then consent; ads load once consent allows them. */
    public final void startAds() {
        try {
            final AdManager ads = new AdManager(game);
            game.adManager = ads;
            AdManager.verifyPackage(ads);
            final ConsentAdsInitializer consent = new ConsentAdsInitializer(game);
            ads.consentController = consent;
            consent.requestConsent();
        } catch (Exception e) {
            // Any failure leaves adManager null, and every lifecycle call checks for that.
            game.adManager = null;
        }
    }

    /** Starts the render thread unless it runs already; input is taken again as well. */
    public final void startRender() {
        synchronized (board) {
            // Runs under the board lock, so onResume and surfaceCreated cannot both start a
            // thread.
            if (board.renderThread != null) return;
            board.paused.set(false);
            board.setClickable(true);
            board.renderThread = new RenderThread(board);
            board.renderThread.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (state == 2) startRender();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        state = 2;
        final Surface surface = board.holder.getSurface();
        // If the surface is not ready yet, surfaceCreated starts rendering later.
        if (surface != null && surface.isValid()) startRender();
        if (game.adManager != null) game.adManager.resumeAds();
    }

    @Override
    protected void onPause() {
        // state 3 keeps surfaceCreated from restarting rendering while paused.
        state = 3;
        board.stopThread();
        game.mastermind.saveGame();
        if (game.adManager != null) game.adManager.pauseAds();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        state = 0;
        if (game.adManager != null) game.adManager.destroyAds();
        board.reset();
        if (game.soundManager != null) game.soundManager.shutdown();
        // Cleared so that a recreated activity gets a handler built for its new GameContext.
        TouchHandler.clearInstance();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each regained focus hides the bars again, after the 200 ms delay of case 9.
        if (hasFocus) handler.post(new DispatchRunnable(this, 9));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back goes through ExitTouchHandler instead of closing the
        // activity directly.
        handler.post(new DispatchRunnable(new ExitTouchHandler(), 10));
    }

    /** Full screen: the status and navigation bars stay hidden until the user swipes them in. */
    public final void hideSystemBars() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
