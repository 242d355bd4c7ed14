// Stand-in for the store's sign-in: the user counts as signed in while the store app is installed.
package ru.rustore.sdk.user.profile

import android.content.Context
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.user.profile.model.UserProfile

public class UserProfileProvider(private val context: Context) {
    public fun getUserProfile(packageName: String): Single<UserProfile> = Single.from {
        if (!RuStoreUtils.isRuStoreInstalled(context)) throw RuStoreNotInstalledException()
        UserProfile()
    }
}
