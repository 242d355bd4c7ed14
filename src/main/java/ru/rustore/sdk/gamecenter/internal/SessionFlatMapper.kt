package ru.rustore.sdk.gamecenter.internal

import ru.rustore.sdk.gamecenter.RuStoreGameCenterException
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.map

/**
 * A user who is not signed in gets no session. Otherwise the kept session is reused, unless it is
 * to be refreshed or there is none yet: then the store app is asked, with refresh as its flag.
 */
internal class SessionFlatMapper(
    private val sessionManager: GameCenterNetworkDependencies,
    private val refresh: Boolean = false
) : (Boolean) -> Single<Session.Authorized> {

    override fun invoke(isUserAuthorized: Boolean): Single<Session.Authorized> {
        val session = sessionManager.session
        return when {
            !isUserAuthorized -> Single.from { throw RuStoreGameCenterException.RuStoreGameCenterUserUnauthorizedException() }
            session != null && !refresh -> Single.from { session }
            else -> Single.create(
                BindServiceAction(RuStoreServiceBinder(), sessionManager.userProfileContext.context, refresh)
            ).map(SessionDeserializer())
        }
    }
}
