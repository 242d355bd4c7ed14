/*
 * Models the two request shapes sent to the server: GET with no body and PUT with an optional
 * body, each with a fixed method name. Both compare by value over the endpoint, the headers and,
 * for PUT, the body. A request of one type never equals one of the other.
 */
package ru.rustore.sdk.gamecenter.internal

internal sealed interface HttpRequest {

    val urlEndpoint: String
    val method: String
    val headers: Map<String, String>

    class GetRequest(
        override val urlEndpoint: String,
        override val headers: Map<String, String>
    ) : HttpRequest {
        override val method: String
            get() = "GET"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetRequest) return false
            if (urlEndpoint != other.urlEndpoint) return false
            if (headers != other.headers) return false
            return true
        }

        // The last factor stands for the body, which is always null here
        override fun hashCode(): Int = (urlEndpoint.hashCode() * 31 + headers.hashCode()) * 31

        override fun toString(): String {
            // Prints body=null so that GET text lines up field by field with PUT text.
            return "Get(" +
                    "urlEndpoint=$urlEndpoint, " +
                    "headers=$headers, " +
                    "body=${null}" +
                    ")"
        }
    }

    class PutRequest(
        override val urlEndpoint: String,
        override val headers: Map<String, String>,
        val body: String?
    ) : HttpRequest {
        override val method: String
            get() = "PUT"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PutRequest) return false
            if (urlEndpoint != other.urlEndpoint) return false
            if (headers != other.headers) return false
            if (body != other.body) return false
            return true
        }

        /**
         * Example: when the body is null the last term is 0, so this hash matches a GetRequest
         * with the same endpoint and headers, though equals still tells the two apart.
         */
        override fun hashCode(): Int =
            (urlEndpoint.hashCode() * 31 + headers.hashCode()) * 31 + (body?.hashCode() ?: 0)

        override fun toString(): String {
            return "Put(" +
                    "urlEndpoint=$urlEndpoint, " +
                    "headers=$headers, " +
                    "body=$body" +
                    ")"
        }
    }
}
