package ru.rustore.sdk.gamecenter.internal

import ru.rustore.sdk.user.profile.model.UserProfile

/**
 * Accepts every profile, so a filter using it never drops anything.
 */
internal object UserProfileAcceptor : (UserProfile) -> Boolean {

    override fun invoke(it: UserProfile) = true
}
