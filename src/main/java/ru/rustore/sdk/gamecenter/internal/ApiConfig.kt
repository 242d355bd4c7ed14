package ru.rustore.sdk.gamecenter.internal

import java.security.cert.Certificate

/**
 * Checks the certificates of every server answer before its body is read.
 */
internal interface ApiConfig {
    fun verify(serverCertificates: Array<Certificate>)
}
