package ru.rustore.sdk.gamecenter.internal

/**
 * A session handed out by the store app: where the game center is and the token it accepts.
 */
internal sealed class Session {
    data class Authorized(
        val gameCenterBaseUrl: String,
        val token: String
    ) : Session()
}
