/*
 * A drawable, touchable rectangle whose position and size live in two point-form BoundsProviders,
 * with optional children that are painted after it and move with it. draw blits a cached bitmap
 * when render has made one, filled through onDrawCache, and otherwise calls onDraw; subclasses
 * plug in through the extension hooks. hitTest needs the point inside the edges plus active and
 * visible, and findTopChild descends through hit children, last added first. Setting active to
 * false, through release or setDeleted, stops drawing and hit tests.
 */
package app.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;

import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class Sprite implements Tickable {
    public final BoundsProvider position;
    public final BoundsProvider size;
    /**
     * Both sort fields start at Integer.MIN_VALUE until set.
     */
    public final AtomicReference<Integer> sortKey = new AtomicReference<>(Integer.MIN_VALUE);
    public final AtomicReference<Integer> sortIndex = new AtomicReference<>(Integer.MIN_VALUE);
    /**
     * Created on the first addChild under the sprite's lock; copy-on-write lets draw and hit tests
     * iterate a snapshot while children change.
     */
    public volatile CopyOnWriteArrayList<Sprite> children;
    public final AtomicBoolean
            visible = new AtomicBoolean(true),
            blocking = new AtomicBoolean(false),
            active = new AtomicBoolean(true),
            pressed = new AtomicBoolean(false);
    public volatile Bitmap cache;
    public volatile Canvas cacheCanvas;
    /**
     * Read by SceneView to find the sprite's layer list; addToLayer changes it.
     */
    public final AtomicReference<Integer> layer;
    // EXTENSION POINTS
    public void onInit() { }
    public void onRecycle() { }
    public void onDrawCache(Canvas canvas) { }
    public void onDraw(Canvas canvas) { }
    @Override
    public void tick(long deltaTime) { }
    // END OF EXTENSION POINTS
    public Sprite(float x, float y, float width, float height) {
        position = new BoundsProvider(x, y);
        // Size reuses the point form, with x as width and y as height.
        size = new BoundsProvider(width, height);
        layer = new AtomicReference<>(0);
    }
    public final void addChild(Sprite child) {
        if (child != null) {
            synchronized (this) { if (children == null) { children = new CopyOnWriteArrayList<>(); } }
            // A child already present is not added again.
            try { children.addIfAbsent(child); } catch (Exception ignored) {}
        }
    }
    /**
     * Left, top, right and bottom of the sprite, as a new array.
     */
    public float[] getBounds() { return new float[] { getX(), getY(), getX() + getWidth2(), getY() + getHeight2() }; }
    public final float getHeight2() { return size.getPosition().y; }
    public final float getWidth2() { return size.getPosition().x; }
    public final int getSortKey() { return sortKey.get(); }
    public final int getSortIndex() { return sortIndex.get(); }
    public final float getX() { return position.getPosition().x; }
    public final float getY() { return position.getPosition().y; }
    /**
     * With x at 10, translateX(5) moves the sprite to 15 and shifts every child by 5 too.
     */
    public final void translateX(float tx) { setPosition(getX() + tx, getY()); }
    /**
     * Children are removed from the list but not released themselves.
     */
    public void release() {
        active.set(false);
        if (children != null) { try { children.clear(); } catch (UnsupportedOperationException ignored) { } }
        synchronized (this) {
            // The canvas is detached before the bitmap it draws into is recycled.
            if (cacheCanvas != null) { cacheCanvas.setBitmap(null); cacheCanvas = null; }
            if (cache != null && !cache.isRecycled()) { cache.recycle(); cache = null; }
        }
    }
    /**
     * The bitmap is made once at the size truncated to int, e.g. 100.7 by 50.2 gives 100 by 50,
     * and is reused even after setSize. If creation throws, as Bitmap.createBitmap does for a zero
     * width, the error is swallowed and nothing is drawn; otherwise each call clears to
     * transparent and runs onDrawCache.
     */
    public final void render() {
        synchronized (this) {
            try {
                if (cache == null || cacheCanvas == null) {
                    if (cache == null) { cache = Bitmap.createBitmap((int) getWidth2(), (int) getHeight2(), Bitmap.Config.ARGB_8888); }
                    if (cacheCanvas == null) cacheCanvas = new Canvas(cache);
                }
            } catch (Exception e) {
            } finally {
                if (cacheCanvas != null && cache != null) {
                    try {
                        cacheCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                        onDrawCache(cacheCanvas);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
    /**
     * Edges count as inside: with x 10 and width 20, any tx from 10 to 30 passes.
     */
    public final boolean containsPoint(float tx, float ty) {
        synchronized (this) { return tx >= getX() && tx <= getX() + getWidth2() && ty >= getY() && ty <= getY() + getHeight2(); }
    }
    /**
     * The margin widens each side; a negative margin narrows the box.
     */
    public final boolean containsPointWithMargin(float tx, float ty, float margin) {
        synchronized (this) {
            return tx >= getX() - margin && tx <= getX() + getWidth2() + margin &&
                    ty >= getY() - margin && ty <= getY() + getHeight2() + margin;
        }
    }
    /**
     * draw checks only active, so a hidden sprite is still painted but can't be hit.
     */
    public final synchronized boolean hitTest(float tx, float ty) { return containsPoint(tx, ty) && active.get() && visible.get(); }
    public final void setDeleted(boolean deleted) { this.active.set(!deleted); }
    /**
     * Goes into the first hit child found without returning to its siblings, so the result is the
     * deepest sprite along that single path, or the parent when no child is hit.
     */
    public static Sprite findTopChild(float x, float y, Sprite parent) {
        if (parent.children == null || parent.children.isEmpty()) return parent;
        final ListIterator<Sprite> it = parent.children.listIterator(parent.children.size());
        while (it.hasPrevious()) {
            final Sprite c = it.previous();
            if (c.hitTest(x, y)) return findTopChild(x, y, c);
        }
        return parent;
    }
    public final void draw(Canvas canvas)
            {
                synchronized (this) {
                    // Returning here also skips the children, so an inactive parent hides its
                    // whole subtree.
                    if (canvas == null || !active.get()) return;
                    if (cache != null) {
                        // A recycled cache paints nothing, and onDraw is not called in its place.
                        if (!cache.isRecycled()) canvas.drawBitmap(cache, getX(), getY(), null);
                    }
                    else { onDraw(canvas); }
                }
                // Children paint after the parent in insertion order, so later children cover
                // earlier ones.
                if (children != null && !children.isEmpty()) {
                    for (Sprite c : children) {
                        if (c != null && !c.pressed.get()) { c.draw(canvas); }
                    }
                }
            }
    public final void setVisible(boolean vis) { visible.set(vis); }
    // Publishes the new position, retrying if another writer replaced the point meanwhile,
    // then moves all children by the same offset
    public final void setPosition(float x, float y) {
        synchronized (this) {
            // The offset comes from the old position: moving from (10, 10) to (15, 8) shifts each
            // child by (5, -2).
            float dx = x - getX();
            float dy = y - getY();
            BoundsProvider boundsProvider = this.position;
            PointF scratch = (PointF)boundsProvider.measure;
            AtomicReference<PointF> atomicReference = (AtomicReference)boundsProvider.anchor;
            while (true) {
                PointF current = atomicReference.get();
                scratch.set(x, y);
                if (atomicReference.compareAndSet(current, scratch)) break;
            }
            if (children != null && !children.isEmpty()) {
                for (Sprite child : children) {
                    if (child == null) continue;
                    child.setPosition(child.getX() + dx, child.getY() + dy);
                }
            }
        }
    }
    /**
     * Only the stored size changes; an existing cache bitmap keeps its old dimensions and children
     * are left as they are.
     */
    public final void setSize(float width, float height) {
        synchronized (this) {
            BoundsProvider boundsProvider = this.size;
            PointF scratch = (PointF)boundsProvider.measure;
            AtomicReference<PointF> atomicReference = (AtomicReference)boundsProvider.anchor;
            while (true) {
                PointF current = atomicReference.get();
                scratch.set(width, height);
                if (atomicReference.compareAndSet(current, scratch)) return;
            }
        }
    }
    public final void setSortKey(int key) { sortKey.set(key); }
    public final void setSortIndex(int index) { sortIndex.set(index); }
    public final void setX(float x) { setPosition(x, getY()); }
}
