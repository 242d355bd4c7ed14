// Stand-in for the store SDK's reactive library: where work runs, and how it is cancelled.
package ru.rustore.sdk.reactive.core

import java.util.concurrent.Executor
import java.util.concurrent.Executors

public object Dispatchers {
    public val io: Executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
}

public fun interface Disposable {
    public fun dispose()
}
