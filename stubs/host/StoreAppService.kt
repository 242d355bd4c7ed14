// Stand-in for the store app's bound service: hands each game a session for the stand-in game
// center server, keeping its token until a refresh asks for a new one.
package stubs.host

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import ru.vk.store.provider.RuStoreGameCenterInfoProvider
import ru.vk.store.provider.RuStoreGameCenterInfoProviderCallback

class StoreAppService(private val server: GameCenterServer) : RuStoreGameCenterInfoProvider.Stub() {

    private val tokens = ConcurrentHashMap<String, String>()

    override fun getGameCenterInfo(packageName: String, refresh: Boolean, callback: RuStoreGameCenterInfoProviderCallback) {
        val token = tokens.compute(packageName) { _, kept -> if (refresh || kept == null) server.issueToken(packageName) else kept }
        callback.onSuccess(JSONObject().put("gameCenterBaseUrl", server.baseUrl).put("token", token).toString())
    }
}
