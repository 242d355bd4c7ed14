/*
 * Wraps the repository that the public game center client is built on.
 */
package ru.rustore.sdk.gamecenter.internal

internal class GameCenterUseCase(
    val gameCenterRepository: GameCenterRepository
)
