package app.corner;

import app.shape.ShapePath;

/**
 * Draws a corner of a shape into a ShapePath. The base draws nothing; subclasses add the corner's
 * outline.
 */
public class KeyBuilder {

    /**
     * Leaves shapePath untouched; an overriding subclass appends its corner outline.
     */
    public void getEdgePath(ShapePath shapePath, float length, float interpolation) {
    }
}
