/*
 * Path subclass whose finalize calls Path's finalizer and ignores a TimeoutException thrown from
 * it.
 */
package media.effects;

import android.graphics.Path;

import java.util.concurrent.TimeoutException;

public final class SafePath extends Path {
    @Override
    public final void finalize() throws Throwable {
        try {
            super.finalize();
        } catch (TimeoutException e) {
        }
    }
}
