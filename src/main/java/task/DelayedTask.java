package task;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.board.GameBoard;
import board.BoardItem;
import board.BoardPiece;
import game.touch.GameContext;
import game.touch.TouchHandler;
import mastermind.game.MastermindGame;
import rc4812.android.mastermind.admobAdsLib.AdSlot;
import rc4812.android.mastermind.admobAdsLib.InterstitialSlot;
import rc4812.android.mastermind.admobAdsLib.BannerManager;
import rc4812.android.mastermind.admobAdsLib.InterstitialAdManager;
import rc4812.android.mastermind.admobAdsLib.InterstitialLoadCallback;

/**
 * One delayed runnable for several actions; kind selects which one runs. It is posted through
 * the board (postTask), which keeps it by identity until it runs or is removed.
 *
 * <ul>
 *   <li>4: long press on a board piece (target TouchHandler, arg the BoardPiece).</li>
 *   <li>7: load a banner (target BannerManager, arg its AdSlot).</li>
 *   <li>8: load an interstitial (target InterstitialAdManager, arg its InterstitialSlot).</li>
 * </ul>
 */
public final class DelayedTask implements Runnable {

    /**
     * Only 4, 7 and 8 do anything; any other kind runs as a no-op.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public DelayedTask(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // An exception ends the action at that step and is swallowed here, so it never reaches the
        // looper.
        try {
            switch (kind) {
                case 4 -> longPress((TouchHandler) target, (BoardPiece) arg);
                case 7 -> loadBanner((BannerManager) target, (AdSlot) arg);
                case 8 -> loadInterstitial((InterstitialAdManager) target, (InterstitialSlot) arg);
                default -> {
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The finger stayed 850 ms on the piece. pressed takes the rest of the gesture away from the
     * drag code, and the piece goes back to its cell. A piece of an earlier row copies that whole
     * row into the current row; a cell of the current row clears the current row.
     */
    public final void longPress(TouchHandler th, BoardPiece piece) {
        // A timer that was cancelled while already queued does nothing.
        if (th.pendingTask != this) return;
        // Set first, so the drag code ignores the rest of the gesture even when this returns
        // early.
        th.pressed.set(true);
        piece.resetPosition();
        th.dragging.set(false);
        final GameBoard view = th.gameView;
        if (view != null) view.setCaptured(null);

        final GameContext game = th.game;
        final MastermindGame g = th.gameState;
        final int row = piece.board.frame;
        final int current = g.currentRow;
        // The piece has already gone back; without a board or view, or once the game is over,
        // nothing more happens.
        if (g.board == null || g.isGameOver() || view == null) return;

        // A piece of an earlier row: copy that row into the current row.
        if (row >= 0 && row < current) {
            // When zoomed, the target cells are the zoom panel's; otherwise the strip cell of the
            // current row.
            final BoardItem to = game.isZoomed()
                    ? view.getPanelZoom().valueCell.cell
                    : th.boardStrip.cells[current].cell;
            final BoardPiece[] from = piece.board.cells;
            // Every cell but the last one that changes is written at once; the last goes through
            // movePiece, which plays the sound and handles a row that becomes full.
            int last = -1;
            // Equal cells are skipped. Example: rows that differ at columns 0 and 2 set column 0
            // directly and move column 2.
            for (int c = 0; c < from.length && c < to.cells.length; c++) {
                if (g.getCell(row, c) != g.getCell(current, c)) {
                    if (last != -1) g.setCell(current, last, g.getCell(row, last));
                    last = c;
                }
            }
            if (last != -1) {
                game.movePiece(from[last], to.cells[last]);
            } else {
                // The rows already match; only sound 8 plays.
                game.playSound(8);
            }
        } else if (row == current) {
            // Read before erasing, since erasing leaves the row no longer full.
            final boolean rowFull = g.isRowFull();
            boolean erased = false;
            for (int c = 0; c < g.codeLength; c++) {
                // Only cells that hold a peg and that the game lets remove are cleared.
                if (g.canRemove(current, c) && !g.isEmptyCell(current, c)) {
                    g.setCell(current, c, 0);
                    erased = true;
                }
            }
            if (erased) {
                game.playSound(7);
                // The ok panel goes only when the row was full before the erase.
                if (!g.finished.get() && rowFull) view.removeOkPanel();
            }
        }
    }

    /** Loads the banner of the slot, unless the game went to the background meanwhile. */
    public static void loadBanner(BannerManager manager, AdSlot slot) {
        final AdView view = (AdView) slot.content;
        // No load while the activity is in the background, without an AdView, or while one is
        // already running.
        if (view == null || !manager.activityHost.isActive() || view.isLoading()) return;
        manager.loading.set(true);
        // Built on first use and reused for every banner load.
        if (manager.bannerRequest == null) manager.bannerRequest = new AdRequest.Builder().build();
        view.loadAd(manager.bannerRequest);
    }

    /**
     * Loads an interstitial into the slot. Each attempt counts against maxRetries; the count starts
     * again once an ad has been shown.
     */
    public static void loadInterstitial(InterstitialAdManager manager, InterstitialSlot slot) {
        // The reload that a shown ad scheduled is now due, so loads may be asked for again.
        manager.canLoad.set(true);
        final GameContext host = manager.controller;
        // These checks return before the attempt is counted.
        if (slot.isLoaded() || slot.adUnitId.isEmpty() || !host.isActive()) return;
        // The count goes up even on a refused attempt. Example: with maxRetries 3, counts 0, 1 and
        // 2 load; later calls return.
        if (manager.failureCount.getAndIncrement() >= manager.maxRetries) return;
        if (manager.adRequest == null) manager.adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(host.activity, slot.adUnitId, manager.adRequest,
                new InterstitialLoadCallback(manager, slot));
    }
}
