/*
 * Receives the time elapsed since the last tick; FrameClock counts it as milliseconds.
 */
package app.scene;

public interface Tickable { void tick(long deltaTime); }
