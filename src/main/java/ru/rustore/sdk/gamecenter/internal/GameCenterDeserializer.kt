/*
 * Declares a class with no constructor parameters, members or state.
 */
package ru.rustore.sdk.gamecenter.internal

internal class GameCenterDeserializer
