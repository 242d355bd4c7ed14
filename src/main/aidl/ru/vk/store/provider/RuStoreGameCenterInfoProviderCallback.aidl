package ru.vk.store.provider;

interface RuStoreGameCenterInfoProviderCallback {
    void onError(int errorCode, String errorMessage);
    void onSuccess(String gameCenterInfo);
}
