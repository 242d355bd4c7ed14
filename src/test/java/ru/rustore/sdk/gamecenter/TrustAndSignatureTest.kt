/*
 * Tests the trust manager factory, the production pin verifier and the apk-signatures value under
 * Robolectric, using a fresh GameCenterServer only for its self-made certificate.
 */
package ru.rustore.sdk.gamecenter

import android.content.pm.Signature
import java.security.MessageDigest
import java.security.cert.CertificateException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.gamecenter.internal.CertificatePinVerifier
import ru.rustore.sdk.gamecenter.internal.GameCenterComponentImpl
import ru.rustore.sdk.gamecenter.internal.TrustManagers
import stubs.host.GameCenterServer

@RunWith(RobolectricTestRunner::class)
class TrustAndSignatureTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = GameCenterServer()
    private val chain = arrayOf(server.certificate)

    @After
    fun stopServer() = server.close()

    @Test
    fun `trusts the server's certificate only when its text is bundled`() {
        // The null and empty texts are skipped, and the remaining PEM makes the self-signed
        // certificate a trust anchor.
        val bundled = TrustManagers.createTrustManager(listOf(null, "", server.certificatePem))
        bundled.checkServerTrusted(chain, "ECDHE_ECDSA")
        assertTrue(server.certificate in bundled.acceptedIssuers)
        assertThrows(CertificateException::class.java) {
            // With no PEM texts only the platform CAs remain, and none of them issued this
            // certificate.
            TrustManagers.createTrustManager(emptyList()).checkServerTrusted(chain, "ECDHE_ECDSA")
        }
    }

    @Test
    fun `pin verifier refuses unpinned keys and an empty chain`() {
        assertThrows(CertificateException::class.java) { CertificatePinVerifier().verify(arrayOf(server.certificate)) }
        assertThrows(CertificateException::class.java) { CertificatePinVerifier().verify(emptyArray()) }
    }

    @Test
    fun `apk-signatures is the comma-joined SHA-256 hex of the signing certificates`() {
        // Made-up certificate bytes, including negative ones: -1 must come out as ff and 0 as 00,
        // two lowercase digits a byte.
        val certificates = listOf(byteArrayOf(1, 2, 3), byteArrayOf(-1, 0, 10))
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            certificates.map(::Signature).toTypedArray()
        // The expected value is computed separately with MessageDigest and %02x, joined by commas
        // in signature order.
        val expected = certificates.joinToString(",") { certificate ->
            MessageDigest.getInstance("SHA-256").digest(certificate).joinToString("") { "%02x".format(it) }
        }
        val gameCenterApi = GameCenterComponentImpl(app).gameCenterUseCase.value
            .gameCenterRepository.dtoBundle.gameCenterApi
        assertEquals(expected, gameCenterApi.apkSignatures.value)
    }
}
