package ru.rustore.sdk.gamecenter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.IBinder
import android.os.Looper
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.util.concurrent.atomic.AtomicReference
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.gamecenter.internal.ApiConfig
import ru.rustore.sdk.gamecenter.internal.GameCenterComponent
import ru.rustore.sdk.gamecenter.internal.NoOpNetworkLogger
import ru.rustore.sdk.gamecenter.internal.TrustManagers
import stubs.host.GameCenterServer

/**
 * The host's part: the store app installed, its service registered for the action and bound to
 * the given binder.
 */
internal fun installStore(service: IBinder? = null) {
    val app = RuntimeEnvironment.getApplication()
    val packageManager = shadowOf(app.packageManager)
    packageManager.installPackage(PackageInfo().apply {
        packageName = STORE
        applicationInfo = ApplicationInfo().apply { packageName = STORE }
    })
    if (service == null) return
    val name = ComponentName(STORE, "StoreAppService")
    packageManager.addResolveInfoForIntent(
        Intent("ru.vk.store.provider.RuStoreGameCenterInfoProvider"),
        ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = STORE; this.name = name.className } }
    )
    shadowOf(app).setComponentNameAndServiceForBindService(name, service)
    // As on Android, unbinding does not report a disconnection
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
}

private const val STORE = "ru.vk.store"

/**
 * Waits for the task while the main looper runs what the host posts to it.
 */
internal fun <T> Task<T>.await(): Result<T> {
    val result = AtomicReference<Result<T>>()
    addOnSuccessListener { result.set(Result.success(it)) }
    addOnFailureListener { result.set(Result.failure(it)) }
    val deadline = System.currentTimeMillis() + 20_000
    while (result.get() == null) {
        check(System.currentTimeMillis() < deadline) { "The task did not complete" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return result.get()
}

/**
 * The library's component, trusting and checking the stand-in server's own certificate in place
 * of the production pins.
 */
internal class StandInServerComponent(context: Context, server: GameCenterServer) : GameCenterComponent(context) {
    private val trustManager = TrustManagers.createTrustManager(listOf(server.certificatePem))
    private val apiConfig = object : ApiConfig {
        override fun verify(serverCertificates: Array<Certificate>) {
            if (serverCertificates.none { it.publicKey == server.certificate.publicKey }) {
                throw CertificateException("Not the stand-in server's key")
            }
        }
    }

    override fun getApiConfig() = apiConfig
    override fun getEnvironment() = NoOpNetworkLogger()
    override fun getTrustManager() = trustManager
}
