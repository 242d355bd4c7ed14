/*
 * Builds a trust manager that accepts a chain when any of its delegates accepts it. The platform's
 * default CA trust manager comes first, then, if at least one non-empty PEM text is given, one
 * backed by an in-memory key store of those certificates. Client and server checks both try the
 * delegates in that order, and the accepted issuers join both lists.
 */
package ru.rustore.sdk.gamecenter.internal.network.ssl

import android.net.http.X509TrustManagerExtensions
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import ru.rustore.sdk.gamecenter.internal.X509TrustPair

/**
 * Trusts a chain that the platform's CAs or the given PEM texts (nulls and empty ones skipped)
 * trust.
 */
internal class CompositeX509TrustManagerApi24(signedCertificates: List<String?>) : X509TrustManager {

    /**
     * listOfNotNull drops the second delegate when no usable text remains, so listOf(null, "")
     * yields only the platform pair.
     */
    private val trustPairs: List<X509TrustPair> = listOfNotNull(
        trustManagerOf(null),
        signedCertificates
            .filterNotNull()
            .filter { it.isNotEmpty() }
            .takeIf { it.isNotEmpty() }
            ?.let { trustManagerOf(keyStoreOf(it)) }
    ).map { X509TrustPair(it, X509TrustManagerExtensions(it)) }

    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        checkAny { it.checkClientTrusted(chain, authType) }
    }

    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        checkAny { it.checkServerTrusted(chain, authType) }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> =
        trustPairs.flatMap { it.trustManager.acceptedIssuers.asList() }.toTypedArray()

    /**
     * Returns on the first delegate that passes; only a CertificateException moves on to the next,
     * and any other exception escapes at once.
     */
    private fun checkAny(check: (X509TrustManager) -> Unit) {
        var refusal: CertificateException? = null
        for (pair in trustPairs) {
            try {
                return check(pair.trustManager)
            } catch (e: CertificateException) {
                refusal = e
            }
        }
        // When all delegates refuse, the last refusal is thrown, which is the bundled delegate's
        // when that delegate exists.
        throw refusal ?: CertificateException("No trust manager")
    }

    private companion object {
        fun keyStoreOf(pemTexts: List<String>): KeyStore {
            val factory = CertificateFactory.getInstance("X.509")
            return KeyStore.getInstance(KeyStore.getDefaultType()).apply {
                // Loading with null creates the empty store that the entries are set into.
                load(null, null)
                // One PEM text may hold several certificates; aliases count across all texts, so
                // ca0, ca1 and so on never collide.
                pemTexts
                    .flatMap { factory.generateCertificates(it.byteInputStream()) }
                    .forEachIndexed { index, certificate -> setCertificateEntry("ca$index", certificate) }
            }
        }

        // A null key store gives the platform's default CAs
        fun trustManagerOf(keyStore: KeyStore?): X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(keyStore) }
                .trustManagers
                .filterIsInstance<X509TrustManager>()
                .first()
    }
}
