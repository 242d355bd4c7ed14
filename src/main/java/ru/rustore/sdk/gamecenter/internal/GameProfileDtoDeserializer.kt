package ru.rustore.sdk.gamecenter.internal

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import org.json.JSONObject

internal class GameProfileDtoDeserializer {

    /**
     * Reads the Base64 text under "data" back into the text the game synced; a state with no
     * data gives null.
     */
    @OptIn(ExperimentalEncodingApi::class)
    fun deserialize(body: String): GameProfileDto {
        val json = JSONObject(body)
        val data = if (json.isNull("data")) null else Base64.Default.decode(json.getString("data")).decodeToString()
        return GameProfileDto(data)
    }
}
