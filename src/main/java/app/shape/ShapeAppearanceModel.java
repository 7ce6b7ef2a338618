package app.shape;

/**
 * Shape appearance shared through MaterialShapeDrawableState; it is held and handed on only.
 */
public class ShapeAppearanceModel {
}
