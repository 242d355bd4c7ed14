/*
 * Fills the base class hooks with lazily built values: a trust manager built from the bundled CA
 * texts, a certificate pin verifier and a logger that does nothing.
 */
package ru.rustore.sdk.gamecenter.internal

import android.content.Context
import javax.net.ssl.X509TrustManager
import ru.rustore.sdk.gamecenter.GameCenterClient

internal class GameCenterComponentImpl(applicationContext: Context) :
    GameCenterComponent(applicationContext) {

    internal class GameCenterClientLock

    companion object {
        /**
         * Volatile makes a stored instance visible at once to other threads; nothing in this file
         * assigns it.
         */
        @Volatile
        internal var instance: GameCenterComponentImpl? = null
    }

    val clientLazy = lazy {
        GameCenterClient(gameCenterUseCase.value)
    }

    private val trustManagerLazy = lazy {
        TrustManagers.createTrustManager(customCaCertificates.value)
    }

    private val apiConfigLazy = lazy {
        CertificatePinVerifier()
    }

    private val environmentLazy = lazy {
        NoOpNetworkLogger()
    }

    override fun getApiConfig(): ApiConfig {
        return apiConfigLazy.value
    }

    override fun getEnvironment(): Environment {
        return environmentLazy.value
    }

    override fun getTrustManager(): X509TrustManager {
        return trustManagerLazy.value
    }
}
