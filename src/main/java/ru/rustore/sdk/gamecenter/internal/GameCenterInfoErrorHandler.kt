/*
 * Forwards any failure it is invoked with to the wrapped emitter as an error.
 */
package ru.rustore.sdk.gamecenter.internal

import ru.rustore.sdk.reactive.single.SingleEmitter

internal class GameCenterInfoErrorHandler(
    val emitter: SingleEmitter<String>
) : (Throwable) -> Unit by {
    emitter.error(it)
}
