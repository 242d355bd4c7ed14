// Stand-in for the store's signed-in user profile.
package ru.rustore.sdk.user.profile.model

public class UserProfile
