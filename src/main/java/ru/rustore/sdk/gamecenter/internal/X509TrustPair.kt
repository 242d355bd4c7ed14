package ru.rustore.sdk.gamecenter.internal

import android.net.http.X509TrustManagerExtensions
import javax.net.ssl.X509TrustManager

/**
 * Keeps an X509TrustManager and an X509TrustManagerExtensions instance together as one value.
 */
internal data class X509TrustPair(
    val trustManager: X509TrustManager,
    val trustExtensions: X509TrustManagerExtensions,
)
