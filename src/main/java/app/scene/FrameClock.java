/*
 * Adds each delta to two millisecond totals and, when the second total passes 1000, rolls seconds
 * into minutes and minutes into hours, wrapping hours after 23.
 */
package app.scene;

import java.util.concurrent.atomic.AtomicBoolean;

// Counts seconds, minutes and hours from the tick deltas while running
public final class FrameClock implements Tickable {
    public int seconds = 0, minutes = 0, hours = 0;
    public long secondMillis = 0L;
    public long frameMillis = 0L;
    public boolean ticked;
    public final AtomicBoolean running = new AtomicBoolean(false);

    @Override
    public final void tick(long deltaTime) {
        if (running.get()) {
            // ticked is cleared on every running tick, so it is true only for the tick that
            // completed a second.
            secondMillis += deltaTime; frameMillis += deltaTime; ticked = false;
            // The test is strict and the total is zeroed, not reduced, so deltas of 600 and 600
            // reach 1200, count one second and drop the extra 200.
            if (secondMillis > 1000) {
                secondMillis = 0;
                // Post-increment compares the old value: at 59 seconds becomes 60, is reset to 0
                // and a minute is added.
                if (seconds++ >= 59) {
                    seconds = 0;
                    minutes++;
                }
                if (minutes > 59) {
                    minutes = 0;
                    hours++;
                }
                if (hours > 23) {
                    hours = 0;
                }
                ticked = true;
            }
            if (frameMillis > 40) {
                frameMillis = 0;
            }
        }
    }
}
