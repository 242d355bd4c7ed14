/*
 * Runs its fixed request through the client, using whichever authorized session it is given.
 */
package ru.rustore.sdk.gamecenter.internal

internal class SessionActionHandler(
    val client: GameCenterHttpClient,
    val request: HttpRequest
) : (Session.Authorized) -> NetworkRequestResult by {
    client.execute(request, it)
}
