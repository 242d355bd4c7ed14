/*
 * Sends authorized HTTPS requests to the game center server. The public execute fetches the user
 * profile for the app's package and turns it into an authorized session. It then makes the
 * blocking call with that session. On a 401 it gets the session again with refresh set and passes
 * the request to SessionActionHandler. Any final status of 400 or above becomes a
 * RuStoreGameCenterNetworkException. The whole chain is subscribed on Dispatchers.io, and the
 * overload that takes a session does the actual connection work.
 */
package ru.rustore.sdk.gamecenter.internal

import java.net.HttpURLConnection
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
    private val sessionManager: GameCenterNetworkDependencies,
    private val internalSslSocketFactory: SSLSocketFactory,
    private val certificatePinVerifier: ApiConfig,
    private val exceptionMapper: Serializer,
    private val logger: Environment,
) {

    fun execute(request: HttpRequest): Single<NetworkRequestResult> {
        // sessionManager.lock is held while the session chain is assembled, and the same lock
        // guards the refresh path below.
        return synchronized(sessionManager.lock) {
            val userProfileContext = sessionManager.userProfileContext
            userProfileContext.provider
                .getUserProfile(userProfileContext.context.packageName)
                .map(UserProfileAcceptor)
                .onErrorReturn(ThrowableRejector)
                .flatMap(SessionFlatMapper(sessionManager))
                .map(SessionMapper(sessionManager))
        }
            .map { session -> execute(request, session) }
            .flatMap { response ->
                // An expired session is refreshed and the request is sent once more
                if (response.responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    synchronized(sessionManager.lock) {
                        val userProfileContext = sessionManager.userProfileContext
                        userProfileContext.provider
                            .getUserProfile(userProfileContext.context.packageName)
                            .map(UserProfileAcceptor)
                            .onErrorReturn(ThrowableRejector)
                            .flatMap(SessionFlatMapper(sessionManager, refresh = true))
                            .map(SessionMapper(sessionManager))
                    }
                        .map(SessionActionHandler(this, request))
                } else {
                    // Any response that is not a 401 is passed on unchanged.
                    Single.from(ResultProvider(response))
                }
            }
            .map { result ->
                // A body that is not JSON leaves the error's code and message at their defaults
                val resultJson = runCatching { JSONObject(result.responseBody) }.getOrDefault(JSONObject())
                // For example, a 404 with the body {"code":"x"} throws with code "x" and message
                // "Internal error", while a 399 passes through.
                if (result.responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    throw RuStoreGameCenterException.RuStoreGameCenterNetworkException(
                        code = resultJson.optString("code", "Internal error"),
                        message = resultJson.optString("message", "Internal error"),
                    )
                }

                // Responses under 400, including one returned after a refresh, reach the caller as
                // they are.
                result
            }
            .subscribeOn(Dispatchers.io)
    }

    /**
     * Blocking. It is called from inside the map above, so it runs on the io dispatcher.
     */
    fun execute(
        request: HttpRequest,
        session: Session.Authorized,
    ): NetworkRequestResult {
        // The URL is the session's base URL, a slash and the endpoint. The cast throws
        // ClassCastException if the base URL is not https.
        val connection = URL(
            "${session.gameCenterBaseUrl}/${request.urlEndpoint}"
        ).openConnection() as HttpsURLConnection

        // The connect and read timeouts are each 30 seconds.
        connection.connectTimeout = 30000
        connection.readTimeout = 30000
        connection.sslSocketFactory = internalSslSocketFactory
        connection.requestMethod = request.method
        connection.setRequestProperty("content-type", "application/json")
        connection.setRequestProperty("game-center-token", session.token)
        // These are set after the fixed headers, so a request header with the same name replaces
        // content-type or game-center-token.
        request.headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }

        // Only a PutRequest carries a body, so a GetRequest never opens the output stream.
        val body = (request as? HttpRequest.PutRequest)?.body

        // The logger sees the connection before any body is written.
        logger.onRequest(connection)

        if (body == null) {
            connection.doOutput = false
        } else {
            connection.doOutput = true
            connection.outputStream.use { outputStream ->
                outputStream.write(body.toByteArray())
                outputStream.flush()
            }
        }

        // disconnect runs in finally, so the connection is released even when readResponse throws.
        return try {
            connection.readResponse(certificatePinVerifier, logger)
        } finally {
            connection.disconnect()
        }
    }
}
