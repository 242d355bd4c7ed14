// Stand-in for the store SDK's core utilities: finding the store app and its services.
package ru.rustore.sdk.core.util

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.pm.ResolveInfo

private const val RUSTORE_PACKAGE_NAME = "ru.vk.store"

public object RuStoreUtils {
    public fun isRuStoreInstalled(context: Context): Boolean =
        runCatching { context.packageManager.getPackageInfo(RUSTORE_PACKAGE_NAME, 0) }.isSuccess
}

public fun List<ResolveInfo>.findRuStoreServiceComponentName(): ComponentName? =
    mapNotNull { it.serviceInfo }
        .firstOrNull { it.packageName == RUSTORE_PACKAGE_NAME }
        ?.let { ComponentName(it.packageName, it.name) }

public fun Context.unbindServiceSafely(connection: ServiceConnection) {
    runCatching { unbindService(connection) }
}
