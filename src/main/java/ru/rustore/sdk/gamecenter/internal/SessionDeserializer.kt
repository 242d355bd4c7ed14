/*
 * Parses a JSON string into an authorized session holding a base URL and a token, and turns any
 * parsing failure into a common game center exception.
 */
package ru.rustore.sdk.gamecenter.internal

import org.json.JSONObject
import ru.rustore.sdk.gamecenter.RuStoreGameCenterException

internal class SessionDeserializer : (String) -> Session.Authorized by {
    /**
     * Both keys are required, since getString throws if either is missing. That error's message
     * becomes the thrown exception's message, or a default text is used if the message is null.
     */
    runCatching {
        val json = JSONObject(it)
        Session.Authorized(
            gameCenterBaseUrl = json.getString("gameCenterBaseUrl"),
            token = json.getString("token")
        )
    }.getOrElse { throwable ->
        throw RuStoreGameCenterException.RuStoreGameCenterCommonException(
            throwable.message ?: "Error deserialization of authorized session"
        )
    }
}
