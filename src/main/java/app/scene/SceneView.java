/*
 * A SurfaceView that holds sprites in integer-keyed layers, tick listeners and main-thread tasks,
 * paints them through drawScene and routes touches to a TouchHandler together with the sprite
 * under the finger. Layers sit in a sorted map, so drawScene paints lower keys first and
 * findSpriteAt walks them in reverse. A captured sprite is marked pressed, skipped in the layer
 * pass and painted last. The renderThread is paused and resumed through its pauseFlag, and
 * stopThread draws a final frame before terminateThread joins it. The view's own monitor guards
 * layer edits, capture and shutdown, while threadLock guards only thread teardown.
 */
package app.scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import game.touch.TouchHandler;

import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class SceneView extends SurfaceView
		implements SurfaceHolder.Callback {
	public volatile RenderThread renderThread;
	public volatile TouchHandler touchHandler;
	public final SurfaceHolder holder;
	/**
	 * Lists keep insertion order, which sets paint order within a layer; addToLayer and
	 * removeSprite keep a sprite in the list of its current layer only.
	 */
	public final ConcurrentSkipListMap<Integer, CopyOnWriteArrayList<Sprite>> layers;
	public final CopyOnWriteArrayList<Tickable> listeners;
	public final Handler handler;
	/**
	 * Created on the first postTask; reset empties it but keeps the list.
	 */
	public CopyOnWriteArrayList<Runnable> pendingTasks;
	public FrameClock timer;
	public final AtomicBoolean paused = new AtomicBoolean(false);
	/**
	 * Guards only terminateThread, so two teardowns never join and clear the same thread at once.
	 */
	public final Object threadLock = new Object();
	public final AtomicReference<Sprite> capturedSprite;
	public SceneView(Context context) {
		super(context);
		holder = getHolder();
		holder.addCallback(this);
		handler = new Handler(Looper.getMainLooper());
		synchronized (holder) {
			holder.setSizeFromLayout();
		}
		// Together with the CLEAR fill in drawScene, areas where no sprite draws stay transparent
		// and show what lies behind the surface.
		holder.setFormat(PixelFormat.TRANSLUCENT);
		layers = new ConcurrentSkipListMap<>();
		listeners = new CopyOnWriteArrayList<>();
		pendingTasks = null;
		capturedSprite = new AtomicReference<>(null);
	}
	public static void drawScene(SceneView view, Canvas canvas) {
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		for (CopyOnWriteArrayList<Sprite> layerList : view.layers.values()) {
			for (Sprite sprite : layerList) {
				if (sprite != null && !sprite.pressed.get()) { sprite.draw(canvas); }
			}
		}
		// The captured sprite is drawn last so it stays on top
		final Sprite captured = view.capturedSprite.get();
		if (captured != null) { captured.draw(canvas); }
	}
	public final synchronized void pauseRender() {
		// compareAndSet changes the flag only from false to true; with no thread the call does
		// nothing.
		if (renderThread != null) { renderThread.pauseFlag.compareAndSet(false, true); }
	}
	public final synchronized void resumeRender() {
		if (renderThread != null) { renderThread.pauseFlag.compareAndSet(true, false); }
	}
	/**
	 * Sets the sprite's layer and adds it to that layer's list; adding the same sprite twice, to
	 * the same layer or another, leaves a single entry. Holds the view's lock, as removeSprite
	 * does, so a layer list that removeSprite drops is not added to.
	 */
	public final void addToLayer(int layer, Sprite sprite) {
		if (sprite != null) {
			synchronized (this) {
				// The old list is found before the layer value is overwritten; moving from layer 2
				// to 5 removes the sprite from list 2 and adds it to list 5, and list 2 stays in
				// the map even when emptied.
				final CopyOnWriteArrayList<Sprite> oldList = layers.get(sprite.layer.get());
				if (oldList != null && sprite.layer.get() != layer) { oldList.remove(sprite); }
				sprite.layer.set(layer);
				try {
					final Integer key = sprite.layer.get();
					// putIfAbsent keeps an existing list and its sprites; the new list is
					// discarded in that case.
					layers.putIfAbsent(key, new CopyOnWriteArrayList<>());
					CopyOnWriteArrayList<Sprite> layerList = layers.get(key);
					if (layerList != null) { layerList.addIfAbsent(sprite); }
				} catch (UnsupportedOperationException | ClassCastException | NullPointerException | IllegalArgumentException ignored) { }
			}
		}
	}
	public FrameClock getTimer() {
		// Created on first request; stopThread stops it only if it already exists.
		if (timer == null) { timer = new FrameClock(); }
		return timer;
	}
	public final void addListener(Tickable listener) {
		try { listeners.addIfAbsent(listener); } catch (UnsupportedOperationException | ClassCastException | NullPointerException ignored) { }
	}
	/**
	 * Order: drop queued tasks and every pending main-thread callback, stop the render thread,
	 * then forget listeners, layers and the touch handler; the sprites themselves are not
	 * released.
	 */
	public void reset() {
		synchronized (this) {
			if (pendingTasks != null) {
				if (!pendingTasks.isEmpty()) {
					try {
						pendingTasks.clear();
					} catch (UnsupportedOperationException | ClassCastException | NullPointerException ignored) { }
				}
			}
			// A null token makes removeCallbacksAndMessages remove every callback and message on
			// this handler.
			if (handler != null) { handler.removeCallbacksAndMessages(null); }
			stopThread();
			try { listeners.clear(); } catch (UnsupportedOperationException | ClassCastException | NullPointerException ignored) { }
			try { layers.clear(); } catch (UnsupportedOperationException | ClassCastException | NullPointerException ignored) { }
			if (touchHandler != null) {
				touchHandler = null;
			}
		}
	}
	/**
	 * Returns true only when the task was not already listed and the Handler accepted it. Entries
	 * stay in pendingTasks after they run, so posting the same Runnable twice returns true then
	 * false until removeTask drops it.
	 */
	public final boolean postTask(Runnable task, long delay) {
		if (pendingTasks == null) { pendingTasks = new CopyOnWriteArrayList<>(); }
		boolean isNewEntry = false;
		try {
			isNewEntry = pendingTasks.addIfAbsent(task);
			// A delay of zero or less posts the task for the next pass of the main looper.
			if (isNewEntry) { if (delay > 0) { isNewEntry = handler.postDelayed(task, delay);
			} else { isNewEntry = handler.post(task); }
			}
		} catch (Exception ignored) { }
		return isNewEntry;
	}
	public final void removeTask(Runnable task) {
		if (pendingTasks != null && task != null) {
			try {
				handler.removeCallbacks(task);
				pendingTasks.remove(task);
			} catch (UnsupportedOperationException | ClassCastException | NullPointerException ignored) { }
		}
	}
	/**
	 * Runs under the view's monitor, like addToLayer, so a list dropped here is not refilled at
	 * the same time.
	 */
	public final void removeSprite(Sprite sprite) {
		if (sprite != null) {
			synchronized (this) {
				// Sets active to false, so draw and hitTest ignore the sprite even through a list
				// another thread is still iterating.
				sprite.setDeleted(true);
				removeListener(sprite);
				try {
					final Integer key = sprite.layer.get();
					CopyOnWriteArrayList<Sprite> layerList =
							layers.get(key);
					if (layerList != null) {
						layerList.remove(sprite);
						// Unlike addToLayer, an emptied list is removed, so the layer key
						// disappears from the map.
						if (layerList.isEmpty()) { layers.remove(key); }
					}
				} catch (UnsupportedOperationException | ClassCastException | NullPointerException ignored) { }
			}
		}
	}
	public final void removeListener(Tickable listener) {
		try { listeners.remove(listener); } catch (UnsupportedOperationException | ClassCastException | NullPointerException ignored) { }
	}
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// Clearing paused makes isSuspended false until stopThread sets it again.
		setClickable(true); paused.set(false);
		setFocusable(true); setFocusableInTouchMode(true); requestFocus();
	}
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) { }
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Waits up to two seconds for the render thread before the callback is detached.
		terminateThread();
		try { getHolder().removeCallback(this); } catch (Exception ignored) { }
	}
	// Consumes every event unless the superclass declines a real, unsuspended one
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		try {
			// Returning true without calling super keeps onTouchEvent from seeing null,
			// unknown-source or suspended events.
			if (event != null && event.getSource() != InputDevice.SOURCE_UNKNOWN) {
				if (!isSuspended()) {
					return super.dispatchTouchEvent(event);
				}
			} else return true;
		}
		catch (NullPointerException ignored) { }
		return true;
	}
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (isSuspended()) return true;
		final boolean consumed = super.onTouchEvent(event);
		final int eventAction = event.getAction();
		if (touchHandler != null) {
			Sprite hit = null;
			// If hit testing throws, hit stays null.
			try {
				final float x = event.getX();
				final float y = event.getY();
				hit = findSpriteAt(x, y);
			} catch (Exception ignored) {
				// The touch handler still receives the event, without a target
			} finally {
				touchHandler.dispatchTouch(hit, event);
				// When the gesture ends, release the captured sprite
				if (eventAction == MotionEvent.ACTION_UP ||
					eventAction == MotionEvent.ACTION_CANCEL ||
					eventAction == MotionEvent.ACTION_OUTSIDE)
				{
					setCaptured(null);
				}
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			final float x = event.getX();
			final float y = event.getY();
			// performClick runs only for an ACTION_UP inside the view; x equal to getWidth()
			// counts as outside.
			if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
				performClick();
			}
		}
		// The result comes from super, not from whether the touch handler used the event.
		return consumed;
	}
	/**
	 * Pressed is cleared on the old sprite before it is set on the new one, so passing the same
	 * sprite again keeps it pressed; null ends the capture and the sprite is painted in its layer
	 * again.
	 */
	public final void setCaptured(Sprite sprite) {
		synchronized (this) {
			final Sprite old = capturedSprite.get();
			if (old != null) old.pressed.set(false);
			if (sprite != null) sprite.pressed.set(true);
			capturedSprite.set(sprite);
		}
	}
	public final Sprite findSpriteAt(float x, float y) {
		final Sprite captured = capturedSprite.get();
		// The captured sprite wins even if a sprite in a higher layer also covers the point.
		if (captured != null && captured.hitTest(x, y)) { return captured; }
		// Topmost layer first, and within a layer the last added sprite first
		for (Map.Entry<Integer, CopyOnWriteArrayList<Sprite>> entry : layers.descendingMap().entrySet()) {
			final CopyOnWriteArrayList<Sprite> group = entry.getValue();
			ListIterator<Sprite> iterator = group.listIterator(group.size());
			while (iterator.hasPrevious()) {
				final Sprite sprite = iterator.previous();
				// A hit returns the sprite itself or its deepest hit child, through findTopChild.
				final Sprite target = sprite.hitTest(x, y) ? Sprite.findTopChild(x, y, sprite) : null;
				if (target != null) { return target; }
				// The check runs whether or not the point hit, so a point that misses a blocking
				// sprite in layer 3 still returns null without looking at layer 0.
				if (sprite.blocking.get()) {
					// A blocking sprite hides everything beneath it
					return null;
				}
			}
		}
		return null;
	}
	public final synchronized boolean isSuspended() {
		// Suspended needs all three conditions; with no touch handler the view is never suspended.
		return paused.get() && touchHandler != null && touchHandler.isIdle();
	}
	/**
	 * Order: block clicks and mark the view paused, stop and pause the thread, stop the timer, try
	 * to paint one last frame, then join the thread.
	 */
	public final void stopThread() {
		synchronized (this) {
			if (renderThread != null) {
				setClickable(false);
				paused.set(true);
				renderThread.running.set(false);
				renderThread.pauseFlag.compareAndSet(false, true);
				if (timer != null) { if (timer.running != null) {
					try { timer.running.set(false);
					} catch (Exception ignored) { }
				}}
				// Wait up to half a second while the holder's lock is held
				final long startTime = System.nanoTime();
				if (holder != null) {
					try {
						while (Thread.holdsLock(holder)) {
							if ((System.nanoTime() - startTime) > 500_000_000L) {
								break;
							}
						}
					} catch (Exception | AssertionError ignored) {}
				}
				// Draw one final frame if the render lock can be taken in time
				boolean isLocked = false;
				try {
					try {
						// If the lock is not taken within 100 ms, or the wait is interrupted, the
						// final frame is skipped and teardown continues.
						isLocked = renderThread.drawLock.tryLock(100, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				} catch (Exception ignored) {}
				if (isLocked) { renderThread.drawFrame(); }
				terminateThread();
			}
		}
		// Runs even when no render thread existed, so any capture always ends here.
		setCaptured(null);
	}
	public final void terminateThread() {
		synchronized (threadLock) {
			if (renderThread != null) {
				renderThread.running.set(false);
				try {
					// After up to 2000 ms the thread is interrupted if still alive, and the field
					// is cleared in either case.
					renderThread.join(2000);
				} catch (InterruptedException ie) {
					try { Thread.currentThread().interrupt(); } catch (SecurityException ignored) {}
				}
				if (renderThread.isAlive()) {
					try { renderThread.interrupt(); } catch (SecurityException ignored) {}
				}
				renderThread = null;
			}
		}
	}
}
