/*
 * Turns a network result into a game profile by deserializing its response body through the
 * bundled deserializer.
 */
package ru.rustore.sdk.gamecenter.internal

internal class GameProfileResponseMapper(private val gameCenterDtoBundle: GameCenterDtoBundle) :
    (NetworkRequestResult) -> GameProfileDto {
    override fun invoke(response: NetworkRequestResult): GameProfileDto {
        return gameCenterDtoBundle.gameProfileDtoDeserializer.deserialize(response.responseBody)
    }
}
