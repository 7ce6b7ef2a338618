// Stand-in for androidx.work's ListenableFutureKt (work-runtime is not a dependency here): only the
// obfuscated member the project calls.
package androidx.work;

import f0.Z_2;

public final class ListenableFutureKt {

    // Cancels the job behind a cancelled future
    public static void e(Z_2 job) {
        job.cancel();
    }
}
