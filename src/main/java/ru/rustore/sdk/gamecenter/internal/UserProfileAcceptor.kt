package ru.rustore.sdk.gamecenter.internal

import ru.rustore.sdk.user.profile.model.UserProfile

/**
 * Any profile the lookup gives means the user is signed in.
 */
internal object UserProfileAcceptor : (UserProfile) -> Boolean {

    override fun invoke(it: UserProfile) = true
}
