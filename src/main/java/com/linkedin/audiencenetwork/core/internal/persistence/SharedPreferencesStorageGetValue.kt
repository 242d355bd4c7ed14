/*
 * Reads one string-backed preference for a key and converts it to the type given by valueType, as
 * a suspend function over a CoroutineScope. Each call reads the text again and maps it by type. An
 * absent key gives null in every branch.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Locale
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import org.json.JSONException
import org.json.JSONObject

internal class SharedPreferencesStorageGetValue(
    private val valueType: KClass<*>,
    private val storage: SharedPreferencesStorage,
    private val key: String,
) : (suspend CoroutineScope.() -> Any?) {

    override suspend fun invoke(scope: CoroutineScope): Any? = when (valueType) {
        String::class -> storage.sharedPreferences.getString(key, null)
        // Lowercasing first lets "TRUE" parse, and strict parsing turns "1" or "yes" into null.
        Boolean::class -> storage.sharedPreferences.getString(key, null)?.lowercase(Locale.ROOT)?.toBooleanStrictOrNull()
        // Text such as "12abc", or a number outside Int range, gives null instead of throwing.
        Int::class -> storage.sharedPreferences.getString(key, null)?.toIntOrNull()
        Long::class -> storage.sharedPreferences.getString(key, null)?.toLongOrNull()
        Float::class -> storage.sharedPreferences.getString(key, null)?.toFloatOrNull()
        JSONObject::class -> try {
            storage.sharedPreferences.getString(key, null)?.let { JSONObject(it) }
        } catch (exception: JSONException) {
            // Malformed JSON is logged and returned as null, the same result as a missing key.
            storage.logger.warn(
                tag = "SharedPreferencesStorage",
                message = { "Failed to parse the stored value for key: $key as JSONObject in $storage" },
                throwable = exception
            )
            null
        }
        ByteArray::class -> storage.sharedPreferences.getString(key, null)?.let { encodedValue ->
            Base64.decode(encodedValue, Base64.DEFAULT)
        }
        // Unlike ByteArray, this text is not Base64-decoded; its UTF-8 bytes are wrapped directly.
        InputStream::class -> storage.sharedPreferences.getString(key, null)?.toByteArray()?.let { byteArray ->
            ByteArrayInputStream(byteArray)
        }
        else -> {
            // Any other class is logged and yields null rather than failing.
            storage.logger.warn(
                tag = "SharedPreferencesStorage",
                message = { "Unsupported value type: $valueType for key: $key" }
            )
            null
        }
    }
}
