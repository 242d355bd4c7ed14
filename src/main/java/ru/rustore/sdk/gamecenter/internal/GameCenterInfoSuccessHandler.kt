/*
 * Completes the wrapped emitter successfully with the game center info string it receives.
 */
package ru.rustore.sdk.gamecenter.internal

import ru.rustore.sdk.reactive.single.SingleEmitter

internal class GameCenterInfoSuccessHandler(
    val emitter: SingleEmitter<String>
) : (String) -> Unit by {
    emitter.success(it)
}
