/*
 * Wires the game center object graph as a chain of lazy values, each built on its first read and
 * reused after that. Reading gameCenterUseCase pulls in the repository, then the DTO bundle, the
 * API, the HTTP client, the TLS setup and the user profile context, as each one demands the next.
 * The subclass hooks supply TLS trust, the pin verifier and the logger. No part of the graph is
 * created until a value is read.
 */
package ru.rustore.sdk.gamecenter.internal

import android.content.Context
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import ru.ok.tracer.lite.TracerLite
import ru.ok.tracer.lite.crash.report.TracerCrashReportLite
import ru.rustore.sdk.gamecenter.R
import ru.rustore.sdk.user.profile.UserProfileProvider

internal abstract class GameCenterComponent(
    internal open val applicationContext: Context
) {
    /**
     * Top of the graph: its first read builds everything in this class except the tracer and the
     * crash reporter.
     */
    val gameCenterUseCase = lazy { GameCenterUseCase(repositoryLazy.value) }

    // Texts of the bundled CA certificates, empty resources skipped
    val customCaCertificates = lazy {
        listOf(
            R.raw.ministry_of_digital_root,
            R.raw.ministry_of_digital_sub,
            R.raw.harica_dv_tls_rsa,
            R.raw.harica_tls_rsa_root,
            R.raw.mail_ru_infrastructure_root,
            R.raw.vk_ca,
            R.raw.vk_mail_ca
        )
            .map { rawId ->
                applicationContext.resources.openRawResource(rawId).use {
                    // Reads the whole resource as UTF-8 text, and use closes the stream even when
                    // reading throws.
                    it.reader().readText()
                }
            }
            .filter { it.isNotEmpty() }
    }

    private val serializerLazy = lazy { Serializer() }
    private val parserLazy = lazy { ErrorParser() }
    private val handlerLazy = lazy { ResponseHandler() }
    private val networkClientLazy = lazy { NetworkClientFactory(applicationContext, parserLazy.value, handlerLazy.value) }

    /**
     * Builds a TLSv1.2 context that trusts only what the subclass trust manager accepts. The null
     * key managers mean no client certificate is offered, and the null random source takes the
     * default.
     */
    private val sslSocketFactoryLazy = lazy {
        val trustManager = getTrustManager()
        SSLContext.getInstance("TLSv1.2").apply {
            init(null, arrayOf(trustManager), null)
        }.socketFactory
    }
    private val userProfileProviderLazy = lazy { UserProfileProvider(applicationContext) }
    private val userProfileContextLazy = lazy {
        UserProfileContext(applicationContext, userProfileProviderLazy.value)
    }
    private val requestFactoryLazy = lazy { RequestFactory() }

    private val networkDependenciesLazy = lazy {
        GameCenterNetworkDependencies(
            networkClient = networkClientLazy.value,
            userProfileContext = userProfileContextLazy.value,
            authorizedNetworkRequestFactory = requestFactoryLazy.value
        )
    }

    private val gameCenterHttpClientLazy = lazy {
        // The pin verifier and the logger come from the abstract hooks, so the subclass decides
        // how they behave.
        GameCenterHttpClient(
            sessionManager = networkDependenciesLazy.value,
            internalSslSocketFactory = sslSocketFactoryLazy.value,
            certificatePinVerifier = getApiConfig(),
            exceptionMapper = serializerLazy.value,
            logger = getEnvironment()
        )
    }

    private val deserializerLazy = lazy { GameCenterDeserializer() }
    private val profileDeserializerLazy = lazy { GameProfileDtoDeserializer() }
    private val profileSerializerLazy = lazy { GameProfileDtoSerializer() }

    /**
     * Reads signatureFactoryLazy, which is declared below. This works because lambda bodies run
     * only on the first .value read, after every field is assigned.
     */
    private val gameCenterApiLazy = lazy {
        GameCenterApi(
            httpClient = gameCenterHttpClientLazy.value,
            appSignatureFactory = signatureFactoryLazy.value,
            context = applicationContext
        )
    }

    private val signatureFactoryLazy = lazy {
        AppSignatureFactory(
            hashComponents = HashComponents(
                hashProvider = HashProvider(),
                hashMapper = HashMapper()
            ),
            context = applicationContext
        )
    }

    private val dtoBundleLazy = lazy {
        GameCenterDtoBundle(
            gameCenterApi = gameCenterApiLazy.value,
            gameProfileDtoDeserializer = profileDeserializerLazy.value,
            gameProfileDtoSerializer = profileSerializerLazy.value
        )
    }

    private val repositoryLazy = lazy {
        GameCenterRepository(
            dtoBundle = dtoBundleLazy.value,
            gameCenterDeserializer = deserializerLazy.value
        )
    }

    private val tracerLazy = lazy {
        TracerLite(applicationContext, "ru.rustore.sdk.gamecenter")
    }

    private val crashReporter = lazy { CrashReporter(TracerCrashReportLite(tracerLazy.value)) }

    /**
     * Only lazy blocks call these hooks, so an override can rely on its own fields, which are
     * still unset while this base constructor runs.
     */
    internal abstract fun getApiConfig(): ApiConfig

    internal abstract fun getEnvironment(): Environment
    internal abstract fun getTrustManager(): X509TrustManager
}
