package ru.rustore.sdk.gamecenter.internal

import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import org.json.JSONObject
import ru.rustore.sdk.gamecenter.RuStoreGameCenterException
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.subscribeOn

internal class GameCenterHttpClient(
    private val sessionManager: SessionManager,
    private val internalSslSocketFactory: SSLSocketFactory,
    private val certificatePinVerifier: CertificatePinVerifier,
    private val exceptionMapper: ExceptionMapper,
    private val logger: Logger,
) {

    fun execute(type: HttpRequest): Single<NetworkRequestResult> {
        return synchronized(sessionManager.lock) {
            val userProfileContext = sessionManager.userProfileContext
            userProfileContext.userProfileProvider
                .getUserProfile(userProfileContext.context.packageName)
                .map(UserProfileAcceptor)
                .onErrorReturn(ThrowableRejector)
                .flatMap(SessionFlatMapper(sessionManager))
                .map(SessionMapper(sessionManager))
        }
            .map { session -> execute(type, session) }
            .flatMap { response ->
                // An expired session is refreshed and the request is sent once more
                if (response.responseCode == 401) {
                    synchronized(sessionManager.lock) {
                        val userProfileContext = sessionManager.userProfileContext
                        userProfileContext.userProfileProvider
                            .getUserProfile(userProfileContext.context.packageName)
                            .map(UserProfileAcceptor)
                            .onErrorReturn(ThrowableRejector)
                            .flatMap(RefreshSessionFlatMapper(sessionManager))
                            .map(RefreshSessionMapper(sessionManager))
                    }
                        .map(SessionActionHandler(this, type))
                } else {
                    Single.from(ResultProvider(response))
                }
            }
            .map { result ->
                runCatching {
                    val resultJson = JSONObject(result.responseBody)
                    if (result.responseCode >= 400) {
                        RuStoreGameCenterException.RuStoreGameCenterNetworkException(
                            code = resultJson.optString("code", "Internal error"),
                            message = resultJson.optString("message", "Internal error"),
                        )
                    } else {
                        null
                    }
                }
                    .getOrNull()
                    ?.let { throw it }

                result
            }
            .subscribeOn(Dispatchers.io)
    }

    private fun execute(
        request: HttpRequest,
        session: UserSession,
    ): NetworkRequestResult {
        val connection = URL(
            "${session.baseUrl().trimEnd(*charArrayOf())}/${request.urlEndpoint.trimStart(*charArrayOf())}"
        ).openConnection() as HttpsURLConnection

        connection.connectTimeout = 30000
        connection.readTimeout = 30000
        connection.sslSocketFactory = internalSslSocketFactory
        connection.requestMethod = request.method
        connection.setRequestProperty("content-type", "application/json")
        connection.setRequestProperty("game-center-token", session.token())
        request.headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }

        val body = (request as? HttpRequest.PutRequest)?.body

        logger.logRequest(connection)

        if (body == null) {
            connection.doOutput = false
        } else {
            connection.doOutput = true
            connection.outputStream.use { outputStream ->
                outputStream.write(body.toByteArray())
                outputStream.flush()
            }
        }

        return try {
            readResponse(connection, certificatePinVerifier, logger)
        } finally {
            connection.disconnect()
        }
    }
}
