/*
 * Reads and overwrites the player's saved state on a server endpoint built from the app's package
 * name. Both calls go from the injected use case to its repository, that repository's dtoBundle
 * and its gameCenterApi. They build an HTTP request that carries the apk-signatures header and
 * hand it to the shared HTTP client. The response is mapped in two steps into a GameProfile, and
 * the chain is returned as a Task. Callers get the client from getInstance, which works only after
 * GameCenterComponentImpl.instance has been set.
 */
package ru.rustore.sdk.gamecenter

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import org.json.JSONObject
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.gamecenter.internal.GameCenterComponentImpl
import ru.rustore.sdk.gamecenter.internal.GameCenterUseCase
import ru.rustore.sdk.gamecenter.internal.GameProfileResponseMapper
import ru.rustore.sdk.gamecenter.internal.GameProfileResponseReader
import ru.rustore.sdk.gamecenter.internal.HttpRequest
import ru.rustore.sdk.gamecenter.internal.ProfileMapper
import ru.rustore.sdk.gamecenter.internal.toTask
import ru.rustore.sdk.gamecenter.model.GameProfile
import ru.rustore.sdk.reactive.single.map

/**
 * Client for reading and syncing the game profile
 */
public class GameCenterClient {

    private val gameCenterController: GameCenterUseCase

    /**
     * Internal, so code outside the module cannot construct a client and must use getInstance.
     */
    internal constructor(
        gameCenterController: GameCenterUseCase
    ) {
        this.gameCenterController = gameCenterController
    }

    /**
     * Get game profile
     */
    public fun getGameProfile(): Task<GameProfile> {
        val repository = gameCenterController.gameCenterRepository
        val dtoBundle = repository.dtoBundle
        val gameCenterApi = dtoBundle.gameCenterApi
        val packageName = gameCenterApi.context.packageName
        val httpClient = gameCenterApi.httpClient
        // The path is relative, because the HTTP client puts the session's base URL and a slash in
        // front of it; for package com.example.game it becomes
        // v1/game-center/projects/com.example.game/player-state.
        val urlEndpoint = "v1/game-center/projects/$packageName/player-state"
        val headers = mapOf("apk-signatures" to gameCenterApi.apkSignatures.value)
        // The raw result passes through GameProfileResponseMapper and then ProfileMapper, which is
        // given the repository, before it is wrapped as a Task.
        return httpClient
            .execute(HttpRequest.GetRequest(urlEndpoint, headers))
            .map(GameProfileResponseMapper(dtoBundle))
            .map(ProfileMapper(repository))
            .toTask()
    }

    /**
     * Sync game profile
     *
     * @param data game profile
     */
    @OptIn(ExperimentalEncodingApi::class)
    public fun syncGameProfile(data: String): Task<GameProfile> {
        val repository = gameCenterController.gameCenterRepository
        val dtoBundle = repository.dtoBundle
        // The text is first encoded as UTF-8 bytes and then as standard padded Base64, so for
        // example "hi" becomes "aGk=".
        val encodedData = Base64.Default.encode(data.encodeToByteArray())
        val gameCenterApi = dtoBundle.gameCenterApi
        val packageName = gameCenterApi.context.packageName
        val httpClient = gameCenterApi.httpClient
        val urlEndpoint = "v1/game-center/projects/$packageName/player-state"
        // The endpoint is the same one that getGameProfile reads, but here it is written with a
        // PUT whose JSON body holds the encoded text under the key data.
        val inputVariables = mapOf("data" to encodedData)
        // JSONObject escapes slashes of the Base64 text; the escapes are removed again
        val body = JSONObject(inputVariables)
            .toString()
            .replace("\\", "")
        val headers = mapOf("apk-signatures" to gameCenterApi.apkSignatures.value)
        // The response is read by GameProfileResponseReader, not by the GameProfileResponseMapper
        // that getGameProfile uses, and is then mapped by the same ProfileMapper.
        return httpClient
            .execute(HttpRequest.PutRequest(urlEndpoint, headers, body))
            .map(GameProfileResponseReader(dtoBundle))
            .map(ProfileMapper(repository))
            .toTask()
    }

    public companion object {
        /**
         * The function retrieves the GameCenterClient instance.
         */
        @Throws(RuStoreGameCenterException.RuStoreGameCenterClientNotCreated::class)
        public fun getInstance(): GameCenterClient = GameCenterComponentImpl.instance?.clientLazy?.value
            ?: throw RuStoreGameCenterException.RuStoreGameCenterClientNotCreated(
                """To get an instance of the GameCenterClient, you must first call
                   GameCenterClientBuilder(appId, context).build()"""
            )
    }
}
