package ru.rustore.sdk.gamecenter.internal

/**
 * Keeps the session for the requests that follow.
 */
internal class SessionMapper(
    sessionManager: GameCenterNetworkDependencies
) : (Session.Authorized) -> Session.Authorized by {
    sessionManager.session = it
    it
}
