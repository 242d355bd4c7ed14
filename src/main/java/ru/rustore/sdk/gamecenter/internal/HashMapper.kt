package ru.rustore.sdk.gamecenter.internal

/**
 * Writes the bytes as lowercase hex, two digits a byte.
 */
internal class HashMapper : (ByteArray) -> String by {
    it.joinToString("", transform = HexByteFormatter)
}
