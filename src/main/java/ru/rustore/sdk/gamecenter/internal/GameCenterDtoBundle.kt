/*
 * Groups the API with the game profile serializer and deserializer for repository use.
 */
package ru.rustore.sdk.gamecenter.internal

internal class GameCenterDtoBundle(
    val gameCenterApi: GameCenterApi,
    val gameProfileDtoDeserializer: GameProfileDtoDeserializer,
    val gameProfileDtoSerializer: GameProfileDtoSerializer
)
