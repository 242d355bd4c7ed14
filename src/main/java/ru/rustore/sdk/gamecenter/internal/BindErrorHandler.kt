/*
 * Reports a bind or service failure to the waiting single, then unbinds the connection held in the
 * shared reference, so every error also releases the binding.
 */
package ru.rustore.sdk.gamecenter.internal

import android.content.Context
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import ru.rustore.sdk.core.util.unbindServiceSafely

internal class BindErrorHandler(
    val errorEmitter: GameCenterInfoErrorHandler,
    val context: Context,
    val connectionRef: Ref.ObjectRef<ServiceConnection>
) : (Throwable) -> Unit by {
    errorEmitter.emitter.error(it)
    context.unbindServiceSafely(connectionRef.element)
}
