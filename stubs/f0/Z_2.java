// Stand-in for an obfuscated coroutine job type: the project only passes it to
// androidx.work.ListenableFutureKt.e, which cancels it.
package f0;

public interface Z_2 {

    void cancel();
}
