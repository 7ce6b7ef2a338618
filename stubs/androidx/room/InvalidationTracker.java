// Stand-in for androidx.room's InvalidationTracker (room-runtime is not a dependency here): only
// the obfuscated member the project calls.
package androidx.room;

public class InvalidationTracker {

    // False once the database was closed: the table triggers must be set up again
    public boolean initialized;

    // Run when the database auto-closes
    public static void a(InvalidationTracker tracker) {
        tracker.initialized = false;
    }
}
