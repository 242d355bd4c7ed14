/*
 * Tests the client singleton and the default component under Robolectric. forgetClient runs before
 * and after each test and clears the stored component instance, so every test starts with no
 * client.
 */
package ru.rustore.sdk.gamecenter

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.rustore.sdk.gamecenter.internal.GameCenterComponentImpl
import ru.rustore.sdk.gamecenter.internal.network.ssl.CompositeX509TrustManagerApi24

@RunWith(RobolectricTestRunner::class)
class GameCenterClientProviderTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    @After
    fun forgetClient() {
        GameCenterComponentImpl.instance = null
    }

    @Test
    fun `provides one client, which getInstance returns`() {
        assertThrows(RuStoreGameCenterException.RuStoreGameCenterClientNotCreated::class.java) {
            GameCenterClient.getInstance()
        }
        val client = GameCenterClientProvider().provide(app)
        assertSame(client, GameCenterClient.getInstance())
        // A second provide throws even from a fresh provider, so the one-client rule rests on the
        // shared component instance.
        assertThrows(RuStoreGameCenterException.RuStoreGameCenterClientAlreadyExist::class.java) {
            GameCenterClientProvider().provide(app)
        }
    }

    @Test
    fun `component skips the empty bundled CA texts and builds its trust manager`() {
        val component = GameCenterComponentImpl(app)
        // The bundled CA texts are all empty and are dropped, leaving an empty list, yet a
        // composite trust manager is still built.
        assertEquals(emptyList<String>(), component.customCaCertificates.value)
        assertTrue(component.getTrustManager() is CompositeX509TrustManagerApi24)
    }
}
