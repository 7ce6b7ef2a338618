package records;

import mastermind.game.RecordKey;

/** Preference key of the record kept for one rule set in "recordsMastermind". */
public final class KeyBuilder {

    private KeyBuilder() {
    }

    public static String build(RecordKey k) {
        // Example: 4 pegs, pins shown, no repeats and an extra color give "R4_101".
        return "R" + k.pegs + "_" + (k.showPins ? 1 : 0) + (k.repeatedSymbols ? 1 : 0) + (k.extraColor ? 1 : 0);
    }
}
