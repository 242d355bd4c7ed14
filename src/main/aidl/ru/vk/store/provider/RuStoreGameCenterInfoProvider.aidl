package ru.vk.store.provider;

import ru.vk.store.provider.RuStoreGameCenterInfoProviderCallback;

// The store app's service that hands out the game center session.
interface RuStoreGameCenterInfoProvider {
    void getGameCenterInfo(String packageName, boolean refresh, RuStoreGameCenterInfoProviderCallback callback);
}
