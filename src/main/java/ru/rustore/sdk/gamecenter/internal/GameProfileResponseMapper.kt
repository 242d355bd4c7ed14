package ru.rustore.sdk.gamecenter.internal

/**
 * Deserializes the raw body; deserializer errors reach the caller uncaught.
 */
internal class GameProfileResponseMapper(private val gameCenterDtoBundle: GameCenterDtoBundle) :
    (NetworkRequestResult) -> PlatformGameProfileInfo {
    override fun invoke(response: NetworkRequestResult): PlatformGameProfileInfo {
        return gameCenterDtoBundle.gameProfileDtoDeserializer.deserialize(response.responseBody)
    }
}
