/*
 * Passes the delivered game center info string to the waiting single, then unbinds the connection
 * from the shared reference, so every result also ends the binding.
 */
package ru.rustore.sdk.gamecenter.internal

import android.content.Context
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import ru.rustore.sdk.core.util.unbindServiceSafely

internal class BindSuccessHandler(
    val successEmitter: GameCenterInfoSuccessHandler,
    val context: Context,
    val connectionRef: Ref.ObjectRef<ServiceConnection>
) : (String) -> Unit by {
    successEmitter.emitter.success(it)
    context.unbindServiceSafely(connectionRef.element)
}
