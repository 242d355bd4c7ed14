/*
 * Gives the public error types that the game center code throws, all under one sealed base so
 * callers can match every case exhaustively.
 */
package ru.rustore.sdk.gamecenter

/**
 * Common exception for all GameCenter exceptions.
 */
public sealed class RuStoreGameCenterException(override val message: String) : Throwable(message) {

    public class RuStoreGameCenterUserUnauthorizedException(
        override val message: String = "User not authorized in RuStore"
    ) : RuStoreGameCenterException(message)

    /**
     * The HTTP client fills code from the JSON field code of an error response, or uses "Internal
     * error" when that field is missing.
     */
    public class RuStoreGameCenterNetworkException(
        public val code: String?,
        override val message: String
    ) : RuStoreGameCenterException(message)

    public class RuStoreGameCenterCommonException(
        override val message: String
    ) : RuStoreGameCenterException(message)

    /**
     * Being a data class, two instances compare equal when their messages match.
     */
    public data class RuStoreGameCenterClientAlreadyExist(
        override val message: String
    ) : RuStoreGameCenterException(message)

    public data class RuStoreGameCenterClientNotCreated(
        override val message: String
    ) : RuStoreGameCenterException(message)
}
