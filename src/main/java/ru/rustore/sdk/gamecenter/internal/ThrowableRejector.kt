/*
 * A predicate that answers false for every throwable, whatever its type.
 */
package ru.rustore.sdk.gamecenter.internal

internal object ThrowableRejector : (Throwable) -> Boolean {

    override fun invoke(it: Throwable) = false
}
