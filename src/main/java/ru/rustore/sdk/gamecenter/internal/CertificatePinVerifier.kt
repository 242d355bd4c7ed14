/*
 * Pins TLS servers by public key. The chain passes if any X.509 certificate's encoded key hashes,
 * as Base64 SHA-256, to a value in a fixed set. Otherwise verification throws a
 * CertificateException.
 */
package ru.rustore.sdk.gamecenter.internal

import android.util.Base64
import java.security.MessageDigest
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

internal class CertificatePinVerifier : ApiConfig {

    override fun verify(serverCertificates: Array<Certificate>) {
        // digest(bytes) resets the MessageDigest after each call, so one instance hashes every
        // certificate in turn.
        val digest = MessageDigest.getInstance("SHA-256")
        val isTrust = serverCertificates.any {
            // A certificate that is not X.509 has no key to check and counts as a non-match; only
            // the encoded public key is hashed, not the whole certificate.
            val key = if (it is X509Certificate) it.publicKey else return@any false
            val hash = Base64.encodeToString(digest.digest(key.encoded), Base64.NO_WRAP)

            hash in trustedHashes
        }

        // An empty certificate array also ends up here, because any() over nothing is false.
        if (!isTrust) {
            throw CertificateException("None of server certificates is trust")
        }
    }

    private companion object {

        /**
         * Base64-encoded SHA-256 hashes of trusted server public keys
         */
        val trustedHashes = hashSetOf(
            "xPZ60xFS0KfUtEAahP4IevLdlOUNCVXRfH1dMzPp5BE=",
            "CFPcOQ2W9bEDE98r9ueBCT8cp3v49NO1V5TWioC7Lkg=",
            "cYI/WUbYwZuc0QILpRjJaZi5N4Y5HnNOIWpxSvJZ4lI=",
            "cYI/t8u6nBWnevh8zwntOSLrsotK/N59qLQxnL99xPXjk7Y=",
            "Gixpe6YMI8z1zWo8ctto0GlCcefV73accUxPssUGWL8=",
            "s8hljOQOzFBqeMH2KFkItIikoXAlxmOp1J10jXHcVCQ="
        )
    }
}
