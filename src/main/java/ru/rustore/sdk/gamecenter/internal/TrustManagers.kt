package ru.rustore.sdk.gamecenter.internal

import javax.net.ssl.X509TrustManager
import ru.rustore.sdk.gamecenter.internal.network.ssl.CompositeX509TrustManagerApi24

/**
 * Builds an X509TrustManager from a list of certificate strings, which may contain nulls, by
 * delegating entirely to CompositeX509TrustManagerApi24.
 */
internal object TrustManagers {
    fun createTrustManager(
        signedCertificates: List<String?>,
    ): X509TrustManager {
        return CompositeX509TrustManagerApi24(signedCertificates)
    }
}
