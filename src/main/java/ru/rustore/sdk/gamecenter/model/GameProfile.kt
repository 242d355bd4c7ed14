package ru.rustore.sdk.gamecenter.model

/**
 * The player's game profile; data is the text the game last synced, null before any sync.
 */
public data class GameProfile(
    public val data: String?
)
