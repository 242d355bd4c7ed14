// Stand-in for the store SDK's task library: a result that arrives later, read by listeners.
package ru.rustore.sdk.core.tasks

public class Task<T> private constructor() {

    private var result: Result<T>? = null
    private val waiting = mutableListOf<(Result<T>) -> Unit>()

    public fun addOnSuccessListener(listener: (T) -> Unit): Task<T> = whenDone { it.onSuccess(listener) }

    public fun addOnFailureListener(listener: (Throwable) -> Unit): Task<T> = whenDone { it.onFailure(listener) }

    public fun addOnCompletionListener(listener: () -> Unit): Task<T> = whenDone { listener() }

    // A listener added after completion runs at once, on the caller's thread
    private fun whenDone(listener: (Result<T>) -> Unit): Task<T> {
        val done = synchronized(this) { result.also { if (it == null) waiting += listener } }
        done?.let(listener)
        return this
    }

    private fun complete(value: Result<T>) {
        val listeners = synchronized(this) {
            if (result != null) return
            result = value
            waiting.toList()
        }
        listeners.forEach { it(value) }
    }

    public class TaskResultProvider<T> internal constructor(private val task: Task<T>) {
        public fun setTaskSuccessResult(value: T): Unit = task.complete(Result.success(value))
        public fun setTaskErrorResult(error: Throwable): Unit = task.complete(Result.failure(error))
    }

    public companion object {
        public fun <T> create(): Pair<Task<T>, TaskResultProvider<T>> =
            Task<T>().let { it to TaskResultProvider(it) }
    }
}
