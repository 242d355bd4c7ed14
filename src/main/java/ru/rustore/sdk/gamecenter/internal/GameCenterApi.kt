/*
 * Bundles the HTTP client, the context and a lazily built comma-joined string of app signatures.
 */
package ru.rustore.sdk.gamecenter.internal

import android.content.Context

internal class GameCenterApi(
    val httpClient: GameCenterHttpClient,
    private val appSignatureFactory: AppSignatureFactory,
    val context: Context
) {

    val apkSignatures = lazy {
        appSignatureFactory.getSignatures().joinToString(",")
    }
}
