/*
 * Takes a context, an error parser and a response handler at construction.
 */
package ru.rustore.sdk.gamecenter.internal

import android.content.Context

internal class NetworkClientFactory(
    context: Context,
    errorParser: ErrorParser,
    responseHandler: ResponseHandler
)
