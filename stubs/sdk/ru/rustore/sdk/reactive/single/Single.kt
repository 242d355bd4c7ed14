// Stand-in for the store SDK's reactive library: a cold source of one value or one error.
package ru.rustore.sdk.reactive.single

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import ru.rustore.sdk.reactive.core.Disposable

public class Single<T> private constructor(private val source: (SingleEmitter<T>) -> Unit) {

    internal fun start(emitter: SingleEmitter<T>) {
        try {
            source(emitter)
        } catch (t: Throwable) {
            emitter.error(t)
        }
    }

    public companion object {
        public fun <T> create(source: (SingleEmitter<T>) -> Unit): Single<T> = Single(source)

        public fun <T> from(callable: () -> T): Single<T> = Single { it.success(callable()) }
    }
}

/**
 * Delivers the first result only; after it, or after dispose, the others are dropped.
 */
public class SingleEmitter<T> internal constructor(
    private val onError: (Throwable) -> Unit,
    private val onSuccess: (T) -> Unit
) : Disposable {
    private val done = AtomicBoolean()

    public fun success(value: T) {
        if (done.compareAndSet(false, true)) onSuccess(value)
    }

    public fun error(error: Throwable) {
        if (done.compareAndSet(false, true)) onError(error)
    }

    override fun dispose() {
        done.set(true)
    }
}

public fun <T> Single<T>.subscribe(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): Disposable =
    SingleEmitter(onError, onSuccess).also { start(it) }

public fun <T, R> Single<T>.map(mapper: (T) -> R): Single<R> = Single.create { emitter ->
    subscribe(emitter::error) { value -> runCatching { mapper(value) }.fold(emitter::success, emitter::error) }
}

public fun <T, R> Single<T>.flatMap(mapper: (T) -> Single<R>): Single<R> = Single.create { emitter ->
    subscribe(emitter::error) { value ->
        runCatching { mapper(value) }.fold({ it.subscribe(emitter::error, emitter::success) }, emitter::error)
    }
}

public fun <T> Single<T>.onErrorReturn(mapper: (Throwable) -> T): Single<T> = Single.create { emitter ->
    subscribe({ error -> runCatching { mapper(error) }.fold(emitter::success, emitter::error) }, emitter::success)
}

public fun <T> Single<T>.subscribeOn(executor: Executor): Single<T> = Single.create { emitter ->
    executor.execute { subscribe(emitter::error, emitter::success) }
}
