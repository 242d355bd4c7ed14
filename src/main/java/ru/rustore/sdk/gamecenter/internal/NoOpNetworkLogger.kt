/*
 * Implements both the request and the response logging hooks with empty bodies, so nothing is
 * recorded.
 */
package ru.rustore.sdk.gamecenter.internal

import javax.net.ssl.HttpsURLConnection

internal class NoOpNetworkLogger : Environment {
    override fun onRequest(connection: HttpsURLConnection) {}
    override fun onResponse(connection: HttpsURLConnection, responseBody: String) {}
}
