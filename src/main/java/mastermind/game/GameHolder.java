/*
 * Creates the shared MastermindGame at class load; if that fails, instance stays null.
 */
package mastermind.game;

public abstract class GameHolder {
  public static volatile MastermindGame instance;

  static {
    try {
      instance = new MastermindGame();
    }
    catch (Exception | NoClassDefFoundError ignored) {
    }
  }
}
