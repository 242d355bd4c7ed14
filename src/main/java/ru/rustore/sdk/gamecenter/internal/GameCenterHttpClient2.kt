package ru.rustore.sdk.gamecenter.internal

import android.content.Context

internal class GameCenterHttpClient2(
    val authorizedNetworkRequestFactory: GameCenterHttpClient,
    private val appSignatureFactory: AppSignatureFactory,
    private val context: Context
) {

    /**
     * Signatures are read once, on first access, and joined with commas without spaces.
     */
    private val joinedSignaturesLazy = lazy {
        appSignatureFactory.getSignatures().joinToString(",")
    }
}
