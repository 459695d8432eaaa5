/*
 * Wraps Sentry setup and reporting behind one companion object. init has to run first: it fills in
 * the options (DSN, ProGuard UUID, fragment lifecycle integration, environment) through
 * SentryAndroid.init, then tags the global scope with the flavor, the build type and, when
 * present, the UUID. The lazy proguardUuid feeds both steps, so the options and the scope carry
 * the same value. captureException, setLocale, setUser and clearUser then act on the global Sentry
 * state.
 */
package app.log

import api.stubServer
import android.app.Application
import logging.Logger
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.SentryAndroid
import io.sentry.android.fragment.FragmentLifecycleIntegration
import io.sentry.Sentry
import sg.torrodex.app.BuildConfig
import io.sentry.protocol.User
import io.sentry.IScope
import java.util.Locale
import java.util.UUID
import sg.torrodex.app.common.data.dto.loginUser.UserCompleteInfo

abstract class Monitoring {

    internal companion object Reporter {

        /**
         * Computed once on first read. It is null outside release builds or when generation
         * throws.
         */
        private val proguardUuid by lazy {
            if (BuildConfig.BUILD_TYPE == "release") {
                try {
                    // Name-based UUID derived from the version and the build variant
                    val seed =
                        "${BuildConfig.VERSION_NAME}:${BuildConfig.VERSION_CODE}:${BuildConfig.FLAVOR}:${BuildConfig.BUILD_TYPE}"
                    // nameUUIDFromBytes is deterministic, so the same version, code, flavor and
                    // build type always give the same UUID.
                    UUID.nameUUIDFromBytes(seed.toByteArray()).toString()
                } catch (e: Throwable) {
                    Logger.logException(e)
                    null
                }
            } else null
        }

        private fun configureOptions(app: Application, options: SentryAndroidOptions) {
            // Runs and tests against the stand-in server report to it (see api.stubServer).
            options.dsn = stubServer?.let { it.replaceFirst("://", "://public@") + "/1" } ?:
                "https://PUBLIC_KEY@ORG_ID.ingest.sentry.io/PROJECT_ID"

            options.proguardUuid = proguardUuid
            options.addIntegration(FragmentLifecycleIntegration(app, true, true))
            // This is set to production even when reporting goes to the stub server.
            options.environment = "production"
        }

        private fun configureScope(scope: IScope) {
            scope.setTag("flavor", BuildConfig.FLAVOR)
            scope.setTag("buildType", BuildConfig.BUILD_TYPE)

            if (proguardUuid != null) {
                scope.setExtra("Proguard UUID", proguardUuid!!)
            }
        }

        fun captureException(throwable: Throwable) {
            Sentry.captureException(throwable)
        }

        fun init(app: Application) {
            SentryAndroid.init(app) { options ->
                configureOptions(app, options)
            }
            // Runs after init so the tags land on the scope of the SDK that was just set up.
            Sentry.configureScope { scope ->
                configureScope(scope)
            }
        }

        fun setLocale(locale: Locale) {
            Sentry.setTag("locale", locale.toLanguageTag())
        }

        fun setUser(info: UserCompleteInfo) {
            val user = User()
            user.setId(info.memberId)
            user.setEmail(info.userPersonalDetails?.email)
            user.setData(mapOf("memberId" to true.toString()))
            Sentry.setUser(user)
        }

        fun clearUser() {
            Sentry.setUser(null)
        }
    }
}
