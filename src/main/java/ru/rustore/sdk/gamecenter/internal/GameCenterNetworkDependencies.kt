package ru.rustore.sdk.gamecenter.internal

/**
 * Keeps the session that requests reuse until the game center refuses it.
 */
internal class GameCenterNetworkDependencies(
    networkClient: NetworkClientFactory,
    val userProfileContext: UserProfileContext,
    authorizedNetworkRequestFactory: RequestFactory
) {
    val lock = Any()

    @Volatile
    var session: Session.Authorized? = null
}
