/*
 * Formats one byte as two lowercase hex digits, with negative bytes taken as unsigned: 10 becomes
 * "0a" and -1 becomes "ff".
 */
package ru.rustore.sdk.gamecenter.internal

internal object HexByteFormatter : (Byte) -> String by { "%02x".format(it) }
