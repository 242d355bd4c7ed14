package ru.rustore.sdk.gamecenter.internal

/**
 * The player state as the game center keeps it, its data already decoded from Base64.
 */
internal class GameProfileDto(
    val data: String?
)
