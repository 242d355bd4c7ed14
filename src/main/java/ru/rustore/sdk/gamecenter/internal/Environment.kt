package ru.rustore.sdk.gamecenter.internal

import javax.net.ssl.HttpsURLConnection

/**
 * Sees every request before it is sent and every answer once its body is read.
 */
internal interface Environment {
    fun onRequest(connection: HttpsURLConnection)
    fun onResponse(connection: HttpsURLConnection, responseBody: String)
}
