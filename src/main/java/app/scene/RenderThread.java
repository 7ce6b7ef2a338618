package app.scene;

import android.graphics.Canvas;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Frame loop of a {@link SceneView}: ticks the view's listeners and clock with the elapsed
 * milliseconds, then draws the scene on the holder's canvas. It skips both while pauseFlag is set
 * and ends once running is cleared.
 */
public final class RenderThread extends Thread {
	/**
	 * About 60 frames per second.
	 */
	public static final long FRAME_MILLIS = 16L;
	public final SceneView view;
	public final AtomicBoolean running = new AtomicBoolean(true);
	public final AtomicBoolean pauseFlag = new AtomicBoolean(false);
	public final ReentrantLock drawLock = new ReentrantLock();

	public RenderThread(SceneView view) {
		super("RenderThread");
		this.view = view;
	}

	@Override
	public void run() {
		final FrameClock clock = view.getTimer();
		clock.running.set(true);
		long lastTime = SystemClock.uptimeMillis();
		while (running.get()) {
			final long frameStart = SystemClock.uptimeMillis();
			// The first frame's delta is near 0 because lastTime starts at the loop's entry.
			final long delta = frameStart - lastTime;
			lastTime = frameStart;
			if (!pauseFlag.get()) {
				// The list is copy-on-write, so a listener may add or remove itself while ticked.
				for (Tickable listener : view.listeners) {
					// A throwing listener is skipped so one failure does not stop the loop.
					try { listener.tick(delta); } catch (Exception ignored) { }
				}
				clock.tick(delta);
				try {
					// A frame is skipped when the lock is not free within 100 ms; drawFrame
					// releases it.
					if (drawLock.tryLock(100, TimeUnit.MILLISECONDS)) { drawFrame(); }
				} catch (InterruptedException e) {
					// Interruption ends the loop.
					break;
				}
			}
			// Example: a 10 ms frame sleeps 6 ms; an overrun still sleeps 1 ms so the thread
			// yields.
			final long rest = FRAME_MILLIS - (SystemClock.uptimeMillis() - frameStart);
			try {
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * Draws one frame when the holder hands out a canvas. The caller holds drawLock; it is
	 * released here.
	 */
	public void drawFrame() {
		try {
			Canvas canvas = null;
			try {
				canvas = view.holder.lockCanvas();
				if (canvas != null) {
					synchronized (view.holder) { SceneView.drawScene(view, canvas); }
				}
			} finally {
				if (canvas != null) { view.holder.unlockCanvasAndPost(canvas); }
			}
		} catch (Exception ignored) {
		} finally {
			if (drawLock.isHeldByCurrentThread()) { drawLock.unlock(); }
		}
	}
}
