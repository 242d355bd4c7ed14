/*
 * A function that always returns the single result it was built with.
 */
package ru.rustore.sdk.gamecenter.internal

internal class ResultProvider(
    val result: NetworkRequestResult
) : () -> NetworkRequestResult by {
    result
}
