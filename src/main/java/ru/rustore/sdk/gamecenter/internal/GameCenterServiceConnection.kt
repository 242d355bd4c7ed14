/*
 * Once bound, this connection asks the store's provider over AIDL for game center info about one
 * package and passes the outcome to the bind handlers. Provider error codes are first turned into
 * specific store exceptions. A throw while starting the call, or a disconnect, also goes to the
 * error handler. Both handlers unbind, so every outcome that reaches them ends the binding.
 */
package ru.rustore.sdk.gamecenter.internal

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import org.json.JSONObject
import ru.rustore.sdk.core.exception.RuStoreApplicationBannedException
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.exception.RuStoreServiceUnavailableException
import ru.rustore.sdk.core.exception.RuStoreUserBannedException
import ru.rustore.sdk.core.exception.RuStoreUserUnauthorizedException
import ru.rustore.sdk.gamecenter.model.PackageName
import ru.vk.store.provider.RuStoreGameCenterInfoProvider
import ru.vk.store.provider.RuStoreGameCenterInfoProviderCallback

internal class GameCenterServiceConnection(
    val packageName: PackageName,
    val refresh: Boolean,
    val onSuccess: BindSuccessHandler,
    val onError: BindErrorHandler
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        try {
            // For a null binder, standard AIDL asInterface returns null, so the next call would
            // throw and land in the catch below.
            val gameCenterInfoProvider = RuStoreGameCenterInfoProvider.Stub.asInterface(service)
            gameCenterInfoProvider.getGameCenterInfo(
                packageName.value,
                refresh,
                object : RuStoreGameCenterInfoProviderCallback.Stub() {
                    override fun onError(errorCode: Int, errorMessage: String) {
                        // The named codes 1001, 1004 and 1005 all lie above 500, so they must
                        // match before the range branch, or they would all become
                        // service-unavailable. Any other code of 500 or more means the service is
                        // unavailable. A lower code such as 400 is handled differently:
                        // errorMessage is parsed as JSON, and its "message" field is used, or
                        // "Unknown error" if that field is absent.
                        val error = when (errorCode) {
                            SERVER_ERROR_CODE_UNAUTHORIZED -> RuStoreUserUnauthorizedException()
                            SERVER_ERROR_CODE_USER_BANNED -> RuStoreUserBannedException()
                            SERVER_ERROR_CODE_APPLICATION_BANNED -> RuStoreApplicationBannedException()
                            in 500..Int.MAX_VALUE -> RuStoreServiceUnavailableException()
                            else -> RuStoreException(
                                JSONObject(
                                    errorMessage
                                ).optString("message", "Unknown error")
                            )
                        }
                        // The qualified call reaches the outer class's onError property, which is
                        // the bind handler, not this callback's own onError method.
                        this@GameCenterServiceConnection.onError(error)
                    }

                    override fun onSuccess(gameCenterInfo: String) {
                        this@GameCenterServiceConnection.onSuccess(gameCenterInfo)
                    }
                }
            )
        } catch (t: Throwable) {
            // Catches failures that happen while getting the interface or starting the remote
            // call; errors that arrive later come through the callback above.
            onError(t)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // A lost service connection is reported as an error, which also unbinds through the error
        // handler.
        onError(RuntimeException("onServiceDisconnected"))
    }

    private companion object {
        const val SERVER_ERROR_CODE_UNAUTHORIZED = 1001
        const val SERVER_ERROR_CODE_USER_BANNED = 1004
        const val SERVER_ERROR_CODE_APPLICATION_BANNED = 1005
    }
}
