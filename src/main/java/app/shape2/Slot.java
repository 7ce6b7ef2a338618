package app.shape2;

/**
 * Shape appearance shared through MaterialShapeDrawableState; it is held and handed on only.
 */
public class Slot {
}
