/*
 * Creates the process-wide GameCenterComponentImpl once and returns its client, so any later call
 * throws instead of replacing the stored instance.
 */
package ru.rustore.sdk.gamecenter

import android.content.Context
import ru.rustore.sdk.gamecenter.internal.GameCenterComponentImpl

/**
 * Provider class for creating the GameCenterClient
 */
public class GameCenterClientProvider {

    public fun provide(applicationContext: Context): GameCenterClient {
        // The null check and the assignment run under one class-object lock, so two callers cannot
        // both create a component. The client itself is read after the lock is released.
        return synchronized(GameCenterComponentImpl.GameCenterClientLock::class.java) {
            if (GameCenterComponentImpl.instance == null) {
                GameCenterComponentImpl(applicationContext).also {
                    GameCenterComponentImpl.instance = it
                }
            } else {
                // This is thrown on every call after the first, whatever context is passed.
                throw RuStoreGameCenterException.RuStoreGameCenterClientAlreadyExist("GameCenterClient instance already exist")
            }
        }
            .clientLazy
            .value
    }
}
