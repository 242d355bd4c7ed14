package ru.rustore.sdk.gamecenter.internal

import java.security.MessageDigest

/**
 * SHA-256 of the given bytes.
 */
internal class HashProvider : (ByteArray) -> ByteArray by {
    MessageDigest.getInstance("SHA-256").digest(it)
}
