package ru.rustore.sdk.gamecenter.internal

import ru.rustore.sdk.gamecenter.model.GameProfile

/**
 * Turns the player state, read or synced, into the public model.
 */
internal class ProfileMapper(
    repository: GameCenterRepository
) : (GameProfileDto) -> GameProfile by {
    GameProfile(it.data)
}
