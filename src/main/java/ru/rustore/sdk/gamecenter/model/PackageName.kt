package ru.rustore.sdk.gamecenter.model

internal class PackageName(
    val value: String
)
