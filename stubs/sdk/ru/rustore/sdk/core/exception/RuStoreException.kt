// Stand-in for the store SDK's core exceptions.
package ru.rustore.sdk.core.exception

public open class RuStoreException(message: String) : RuntimeException(message)

public class RuStoreNotInstalledException : RuStoreException("The store app is not installed")

public class RuStoreOutdatedException : RuStoreException("The store app does not offer this service")

public class RuStoreUserUnauthorizedException : RuStoreException("User is not signed in to the store app")

public class RuStoreUserBannedException : RuStoreException("User is banned")

public class RuStoreApplicationBannedException : RuStoreException("Application is banned")

public class RuStoreServiceUnavailableException : RuStoreException("Service is unavailable")
