/*
 * Binds to the store app's game center info service. It first checks that the store app is
 * installed, then finds the service component for the provider action, then binds with a
 * connection whose handlers report to the given emitters. A missing or outdated store app makes it
 * throw synchronously, before any bind happens. A shared reference lets each handler unbind the
 * exact connection it belongs to.
 */
package ru.rustore.sdk.gamecenter.internal

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import kotlin.jvm.internal.Ref
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.core.util.findRuStoreServiceComponentName
import ru.rustore.sdk.gamecenter.model.PackageName

internal class RuStoreServiceBinder {

    fun bindService(
        context: Context,
        packageName: PackageName,
        refresh: Boolean,
        successHandler: GameCenterInfoSuccessHandler,
        errorHandler: GameCenterInfoErrorHandler
    ) {
        if (!RuStoreUtils.isRuStoreInstalled(context)) {
            throw RuStoreNotInstalledException()
        }

        val intent = Intent(RUSTORE_SERVICE_ACTION)

        // Flag 0 asks for no extra filtering; if no store component is found among the matches,
        // the result is null and the store app is treated as outdated.
        val foundServicesInfo = context.packageManager.queryIntentServices(intent, 0)
        val ruStoreComponentName = foundServicesInfo.findRuStoreServiceComponentName()
        if (ruStoreComponentName == null) {
            throw RuStoreOutdatedException()
        }

        // Setting an explicit component makes the bind target only the store's service.
        intent.component = ruStoreComponentName

        // The handlers unbind this connection once a result arrives
        val connectionRef = Ref.ObjectRef<ServiceConnection>()
        val connection = GameCenterServiceConnection(
            packageName = packageName,
            refresh = refresh,
            onSuccess = BindSuccessHandler(
                successEmitter = successHandler,
                context = context,
                connectionRef = connectionRef
            ),
            onError = BindErrorHandler(
                errorEmitter = errorHandler,
                context = context,
                connectionRef = connectionRef
            )
        )
        // The handlers read this reference only when a result arrives, so it is filled before
        // binding starts.
        connectionRef.element = connection
        // BIND_AUTO_CREATE creates the service if needed; results come back later only through the
        // connection's callbacks.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    private companion object {
        const val RUSTORE_SERVICE_ACTION = "ru.vk.store.provider.RuStoreGameCenterInfoProvider"
    }
}
