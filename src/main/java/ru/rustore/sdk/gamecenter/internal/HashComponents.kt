package ru.rustore.sdk.gamecenter.internal

/**
 * Keeps the hash function and the hex mapper that AppSignatureFactory applies to each signature.
 */
internal class HashComponents(
    val hashProvider: HashProvider,
    val hashMapper: HashMapper
)
