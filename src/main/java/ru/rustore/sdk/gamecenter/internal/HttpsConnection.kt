/*
 * Reads an HTTPS response into a result. It picks the error stream or the normal stream by status
 * code, checks the server certificates against the pins, reads the whole body as text, and passes
 * it to the logger.
 */
package ru.rustore.sdk.gamecenter.internal

import java.io.InputStreamReader
import java.net.HttpURLConnection
import javax.net.ssl.HttpsURLConnection

internal fun HttpsURLConnection.readResponse(
    certificatePinVerifier: ApiConfig,
    logger: Environment,
): NetworkRequestResult {
    // Status 400 and above is read from errorStream, because inputStream throws for those codes.
    val inputStream = if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
        errorStream
    } else {
        inputStream
    }

    inputStream.use {
        // Pinning runs before the body is read or returned; if it fails it throws, and use still
        // closes the stream.
        certificatePinVerifier.verify(serverCertificates)

        val responseBody = InputStreamReader(it).use { streamReader ->
            streamReader.readText()
        }

        logger.onResponse(this, responseBody)
        return NetworkRequestResult(url, responseCode, responseBody)
    }
}
