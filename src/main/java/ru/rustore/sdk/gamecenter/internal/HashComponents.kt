package ru.rustore.sdk.gamecenter.internal

/**
 * Parameters are not stored as properties, so nothing here keeps them.
 */
internal class HashComponents(
    hashProvider: HashProvider,
    hashMapper: HashMapper
)
