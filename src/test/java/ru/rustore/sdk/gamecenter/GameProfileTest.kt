/*
 * Runs the profile calls end to end under Robolectric. The client, built on
 * StandInServerComponent, talks HTTPS to a local GameCenterServer, and StoreAppService or a
 * one-answer provider stub plays the store app's bound service. Nothing is installed unless a test
 * calls installStore, and every result is read through await, which runs the main looper until the
 * task completes.
 */
package ru.rustore.sdk.gamecenter

import java.util.Base64
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.core.exception.RuStoreApplicationBannedException
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.exception.RuStoreServiceUnavailableException
import ru.rustore.sdk.core.exception.RuStoreUserBannedException
import ru.rustore.sdk.core.exception.RuStoreUserUnauthorizedException
import ru.rustore.sdk.gamecenter.internal.BindServiceAction
import ru.rustore.sdk.gamecenter.internal.RuStoreServiceBinder
import ru.rustore.sdk.gamecenter.internal.toTask
import ru.rustore.sdk.gamecenter.model.GameProfile
import ru.rustore.sdk.reactive.single.Single
import ru.vk.store.provider.RuStoreGameCenterInfoProvider
import ru.vk.store.provider.RuStoreGameCenterInfoProviderCallback
import stubs.host.GameCenterServer
import stubs.host.StoreAppService

@RunWith(RobolectricTestRunner::class)
class GameProfileTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = GameCenterServer()
    private val client = GameCenterClient(StandInServerComponent(app, server).gameCenterUseCase.value)

    @After
    fun stopServer() = server.close()

    @Test
    fun `reads the state kept on the server`() {
        installStore(StoreAppService(server))
        // The server keeps Base64 text, which the client must decode back to "level 7".
        server.states[app.packageName] = Base64.getEncoder().encodeToString("level 7".toByteArray())
        assertEquals(GameProfile("level 7"), client.getGameProfile().await().getOrThrow())
    }

    @Test
    fun `syncs a profile that a later read returns`() {
        installStore(StoreAppService(server))
        // Cyrillic and other non-ASCII symbols check that the text comes back unchanged after a
        // sync and a read.
        val data = "Уровень 7, щит ✓ ~~~?"
        assertEquals(GameProfile(data), client.syncGameProfile(data).await().getOrThrow())
        assertEquals(GameProfile(data), client.getGameProfile().await().getOrThrow())
    }

    @Test
    fun `fails without a signed-in user, the store app or its service`() {
        // Before any installStore call, the failure reported is the unauthorized-user one.
        assertTrue(client.getGameProfile().await().exceptionOrNull()
            is RuStoreGameCenterException.RuStoreGameCenterUserUnauthorizedException)
        val bind = Single.create(BindServiceAction(RuStoreServiceBinder(), app, false))
        assertTrue(bind.toTask().await().exceptionOrNull() is RuStoreNotInstalledException)
        // The store app is present, but no service resolves for its action, which the client
        // reports as outdated.
        installStore()
        assertTrue(client.getGameProfile().await().exceptionOrNull() is RuStoreOutdatedException)
    }

    @Test
    fun `maps the store service's error codes and unbinds after each`() {
        // 409 is not one of the specific codes and expects the base RuStoreException exactly.
        val expected = mapOf(
            1001 to RuStoreUserUnauthorizedException::class,
            1004 to RuStoreUserBannedException::class,
            1005 to RuStoreApplicationBannedException::class,
            503 to RuStoreServiceUnavailableException::class,
            409 to RuStoreException::class
        )
        for ((code, type) in expected) {
            // Each pass installs a new binder that answers with that code and a JSON message.
            installStore(storeAnswering { it.onError(code, """{"message":"refused $code"}""") })
            val error = client.getGameProfile().await().exceptionOrNull()!!
            assertEquals(type, error::class)
        }
        assertEquals("refused 409", client.getGameProfile().await().exceptionOrNull()!!.message)
        // Every bind was undone: the five loop calls plus one more give six unbinds.
        assertEquals(0, shadowOf(app).boundServiceConnections.size)
        assertEquals(expected.size + 1, shadowOf(app).unboundServiceConnections.size)
    }

    @Test
    fun `reuses the session and, once refused, asks the store app for a new one`() {
        installStore(StoreAppService(server))
        // Two reads with one bind: the second read reuses the kept session.
        repeat(2) { client.getGameProfile().await().getOrThrow() }
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
        // With its tokens forgotten, the server answers 401. The client then asks the store app
        // again, which issues a new token on refresh, and the retried read gets null data because
        // nothing was synced.
        server.expireTokens()
        assertEquals(GameProfile(null), client.getGameProfile().await().getOrThrow())
        assertEquals(2, shadowOf(app).unboundServiceConnections.size)
    }

    @Test
    fun `a refusal after the retry ends in the server's code and message`() {
        // A token the server never issued is refused both on the first request and on the retry.
        val session = JSONObject().put("gameCenterBaseUrl", server.baseUrl).put("token", "not issued")
        installStore(storeAnswering { it.onSuccess(session.toString()) })
        val error = client.getGameProfile().await().exceptionOrNull()
            as RuStoreGameCenterException.RuStoreGameCenterNetworkException
        assertEquals("unauthorized" to "Unknown or expired token", error.code to error.message)
    }

    private fun storeAnswering(answer: (RuStoreGameCenterInfoProviderCallback) -> Unit) =
        object : RuStoreGameCenterInfoProvider.Stub() {
            override fun getGameCenterInfo(packageName: String, refresh: Boolean, callback: RuStoreGameCenterInfoProviderCallback) =
                answer(callback)
        }
}
