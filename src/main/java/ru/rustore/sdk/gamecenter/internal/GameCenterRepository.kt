/*
 * Exposes the DTO bundle, through which TrustAndSignatureTest reaches the game center API.
 */
package ru.rustore.sdk.gamecenter.internal

internal class GameCenterRepository(
    val dtoBundle: GameCenterDtoBundle,
    gameCenterDeserializer: GameCenterDeserializer
)
