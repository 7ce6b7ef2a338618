/*
 * Stores one of three shapes of state in three untyped fields and reads them back through casts,
 * so a method works only on an instance built by the matching constructor and throws
 * ClassCastException otherwise. In the point form, anchor is an AtomicReference to the current
 * PointF, measure is the scratch point that Sprite.setPosition and setSize fill and swap into
 * anchor, and fab is the point getPosition copies into and returns. In the button form, the size
 * methods read the ExtendedFloatingActionButton and fall back to anchor or measure for special
 * values.
 */
package app.scene;

import android.graphics.PointF;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import w.i_2;

// Holds either a point pair, three reflective methods, or the size source of an
// extended floating action button, depending on the constructor used
public final class BoundsProvider implements i_2 {
    public final Object anchor;
    public final Object measure;
    public final Object fab;

    public BoundsProvider(float x, float y) {
        this.anchor = new AtomicReference<>(new PointF(x, y));
        this.measure = new PointF();
        this.fab = new PointF();
    }

    @Override
    public int a() {
        return ((ExtendedFloatingActionButton)this.fab).G;
    }

    @Override
    public int b() {
        return ((ExtendedFloatingActionButton)this.fab).F;
    }

    // Copies the current point into a reused PointF
    public PointF getPosition() {
        ((PointF)this.fab).set(((PointF)((AtomicReference)this.anchor).get()).x, ((PointF)((AtomicReference)this.anchor).get()).y);
        // Every call returns the same PointF, so a caller that keeps the result sees it change on
        // the next call.
        return (PointF)this.fab;
    }

    @Override
    public int getHeight() {
        int height;
        int layoutHeight = ((ExtendedFloatingActionButton)this.fab).N;
        // -1 takes the anchor's height, 0 or -2 the measured height of measure's b, and any other
        // value is returned as is, e.g. 120 gives 120.
        if (layoutHeight == -1) {
            height = ((J.f_2)this.anchor).getHeight();
        } else if (layoutHeight == 0 || layoutHeight == -2) {
            height = ((w.d)this.measure).b.getMeasuredHeight();
        } else {
            height = layoutHeight;
        }
        return height;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton)this.fab;
        int width = extendedFloatingActionButton.M;
        // A zero becomes -2, which ViewGroup.LayoutParams reads as WRAP_CONTENT, so an M of 0 and
        // an N of 48 give (-2, 48).
        if (width == 0)
            width = -2;
        int height = extendedFloatingActionButton.N;
        if (height == 0)
            height = -2;
        return new ViewGroup.LayoutParams(width, height);
    }

    @Override
    public int getWidth() {
        int width;
        int layoutWidth = ((ExtendedFloatingActionButton)this.fab).M;
        if (layoutWidth == -1) {
            width = ((J.f_2)this.anchor).getWidth();
        } else if (layoutWidth == 0 || layoutWidth == -2) {
            // Unlike getHeight, this branch asks the measure object itself for its width rather
            // than its b.
            width = ((w.d)this.measure).getWidth();
        } else {
            width = layoutWidth;
        }
        return width;
    }

    public BoundsProvider(ExtendedFloatingActionButton fab, J.f_2 anchor, w.d measure) {
        this.fab = fab;
        this.anchor = anchor;
        this.measure = measure;
    }

    public BoundsProvider(Method first, Method second, Method third) {
        this.anchor = first;
        this.measure = second;
        this.fab = third;
    }
}
