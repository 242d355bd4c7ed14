/*
 * When a single is subscribed, starts binding to the store service for the calling app's own
 * package, and passes that single's emitter to both result handlers.
 */
package ru.rustore.sdk.gamecenter.internal

import android.content.Context
import ru.rustore.sdk.gamecenter.model.PackageName
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class BindServiceAction(
    val serviceBinder: RuStoreServiceBinder,
    val context: Context,
    val refresh: Boolean
) : (SingleEmitter<String>) -> Unit by {
    try {
        val packageName = context.packageName
        serviceBinder.bindService(
            context = context,
            packageName = PackageName(packageName),
            refresh = refresh,
            successHandler = GameCenterInfoSuccessHandler(it),
            errorHandler = GameCenterInfoErrorHandler(it)
        )
    } catch (t: Throwable) {
        // Synchronous failures from the binder, such as a store app that is missing or outdated,
        // go to the same emitter instead of escaping the subscriber.
        it.error(t)
    }
}
