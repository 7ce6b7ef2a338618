// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (lifecycle-process is not a dependency
// here): only the obfuscated member the project calls, on a real LifecycleRegistry.
package androidx.lifecycle;

import androidx.annotation.NonNull;

public class ProcessLifecycleOwner implements LifecycleOwner {

    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    // Activities currently resumed and started
    public int resumedCounter;
    public int startedCounter;

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    // Delayed pause: with no activity resumed the process is paused, with none started stopped
    public static void a(ProcessLifecycleOwner owner) {
        Lifecycle.State current = owner.registry.getCurrentState();
        if (owner.resumedCounter == 0 && current == Lifecycle.State.RESUMED) {
            owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        if (owner.startedCounter == 0 && owner.registry.getCurrentState() == Lifecycle.State.STARTED) {
            owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }
}
