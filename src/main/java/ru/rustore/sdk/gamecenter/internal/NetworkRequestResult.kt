/*
 * Holds one finished request: the URL it used, the HTTP status, and the body text.
 */
package ru.rustore.sdk.gamecenter.internal

import java.net.URL

internal data class NetworkRequestResult(
    val requestUrl: URL,
    val responseCode: Int,
    val responseBody: String
)
