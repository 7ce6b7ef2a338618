package game.touch;

/**
 * Holds the TouchHandler singleton. Nothing is built here: TouchHandler.getInstance() creates it
 * lazily, once the GameContext exists.
 */
public abstract class InputHolder {
  /**
   * Volatile, so other threads see the handler once it is set.
   */
  public static volatile TouchHandler instance;
}
