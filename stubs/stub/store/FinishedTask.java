/*
 * Stand-in for a store SDK's task, the base of the vendor Task stand-ins (Huawei HMS, Honor IAP,
 * RuStore): a task already finished with a result or a failure, which it hands to the success or
 * the failure listeners on the main thread, as the SDKs' callers expect.
 */
package stub.store;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class FinishedTask<T, E extends Throwable> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final T result;
    protected final E failure;

    protected FinishedTask(T result, E failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Posts the result to a success listener, if the task succeeded. */
    protected void postResult(Consumer<T> listener) {
        if (failure == null) {
            MAIN.post(() -> listener.accept(result));
        }
    }

    /** Posts the failure to a failure listener, if the task failed. */
    protected void postFailure(Consumer<E> listener) {
        if (failure != null) {
            MAIN.post(() -> listener.accept(failure));
        }
    }
}
