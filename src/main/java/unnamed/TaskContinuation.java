/*
 * Receives a Task and returns a continuation result, so that work can be chained after a task.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

/**
 * 连续执行的接口
 */
public interface TaskContinuation<TResult, TContinuationResult> {
    TContinuationResult onContinue(@NonNull Task<TResult> task);
}
