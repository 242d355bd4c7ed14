/*
 * Pairs an Android context with the user profile provider used in network setup.
 */
package ru.rustore.sdk.gamecenter.internal

import android.content.Context
import ru.rustore.sdk.user.profile.UserProfileProvider

internal class UserProfileContext(
    val context: Context,
    val provider: UserProfileProvider
)
