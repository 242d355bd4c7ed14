/*
 * Turns a single into a task. It subscribes at once, copies the single's value or error into the
 * task, and disposes the subscription when the task completes.
 */
package ru.rustore.sdk.gamecenter.internal

import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.subscribe

internal fun <T> Single<T & Any>.toTask(): Task<T & Any> {
    val (task, taskResultProvider) = Task.create<T & Any>()
    subscribe(
        onError = { taskResultProvider.setTaskErrorResult(it) },
        onSuccess = { taskResultProvider.setTaskSuccessResult(it) }
    ).let { disposable ->
        task.addOnCompletionListener { disposable.dispose() }
    }
    return task
}
