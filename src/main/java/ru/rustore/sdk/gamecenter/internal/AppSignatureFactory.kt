/*
 * Turns each of the app's signing certificates, in the order PackageManager returns them, into
 * text through the injected hash and mapper functions.
 */
package ru.rustore.sdk.gamecenter.internal

import android.content.Context
import android.content.pm.PackageManager

/**
 * The app's signing certificates, each hashed and written as hex.
 */
internal class AppSignatureFactory(
    private val hashComponents: HashComponents,
    private val context: Context
) {
    /**
     * Null signatures give an empty list.
     */
    fun getSignatures(): List<String> =
        context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            .signatures
            .orEmpty()
            .map { hashComponents.hashMapper(hashComponents.hashProvider(it.toByteArray())) }
}
