// Stand-in for the game center server: HTTPS on 127.0.0.1 with a key of its own, keeping each
// game's player state and answering only the tokens it issued.
package stubs.host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Paths
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONObject

class GameCenterServer : AutoCloseable {

    private val keyStore = generateKeyStore()
    val certificate = keyStore.getCertificate(ALIAS) as X509Certificate
    val certificatePem = "-----BEGIN CERTIFICATE-----\n" +
        Base64.getMimeEncoder().encodeToString(certificate.encoded) +
        "\n-----END CERTIFICATE-----\n"

    /** The Base64 data that each game last synced, by package name. */
    val states = ConcurrentHashMap<String, String>()
    private val tokens = ConcurrentHashMap<String, String>()

    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        httpsConfigurator = HttpsConfigurator(sslContext())
        createContext("/", ::handle)
        start()
    }
    val baseUrl = "https://127.0.0.1:${server.address.port}"

    fun issueToken(packageName: String): String = UUID.randomUUID().toString().also { tokens[it] = packageName }

    fun expireTokens() = tokens.clear()

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) = exchange.use {
        val packageName = PLAYER_STATE.matchEntire(it.requestURI.path)?.groupValues?.get(1)
        val token = it.requestHeaders.getFirst("game-center-token")
        val (code, body) = when {
            packageName == null -> 404 to error("not_found", "No such resource")
            token?.let(tokens::get) != packageName -> 401 to error("unauthorized", "Unknown or expired token")
            it.requestMethod == "PUT" -> {
                states[packageName] = JSONObject(it.requestBody.reader().readText()).getString("data")
                200 to state(packageName)
            }
            it.requestMethod == "GET" -> 200 to state(packageName)
            else -> 405 to error("method_not_allowed", "Only GET and PUT")
        }
        val bytes = body.toByteArray()
        it.responseHeaders.add("content-type", "application/json")
        it.sendResponseHeaders(code, bytes.size.toLong())
        it.responseBody.write(bytes)
    }

    private fun state(packageName: String) = JSONObject().put("data", states[packageName] ?: JSONObject.NULL).toString()

    private fun error(code: String, message: String) = JSONObject().put("code", code).put("message", message).toString()

    // The host's first TLS provider serves: under Robolectric that is Conscrypt, with which the
    // JDK's own TLS cannot start
    private fun sslContext() = SSLContext.getInstance("TLS").apply {
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, PASSWORD) }
        init(keyManagers.keyManagers, null, null)
    }

    private companion object {
        const val ALIAS = "server"
        val PASSWORD = "stand-in".toCharArray()
        val PLAYER_STATE = Regex("/v1/game-center/projects/([^/]+)/player-state")

        // A fresh key for each server, made by the JDK's keytool
        fun generateKeyStore(): KeyStore {
            val file = Files.createTempDirectory("game-center-server").resolve("server.p12")
            val keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()
            val process = ProcessBuilder(
                keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "EC", "-groupname", "secp256r1",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", String(PASSWORD)
            ).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            check(process.waitFor() == 0) { "keytool failed" }
            return KeyStore.getInstance("PKCS12").apply { Files.newInputStream(file).use { load(it, PASSWORD) } }
        }
    }
}
