package sg.torrodex.app

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import algolia.FirebaseEventTracker
import app.analytics2.AppsFlyerManager
import app.di.AppComponent
import app.di.DaggerAppComponent
import app.log.Monitoring
import app.util.AppUtils
import app.util.CrashlyticsTree
import app.util.initAuthentication
import app.util.initSdk
import com.batch.android.Batch
import com.google.gson.Gson
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.prefs.AppPreferences
import timber.log.Timber

/**
 * Builds the DI graph and starts the SDKs at process start. It is the injector host for activities
 * and services (see app.di.Injector) and for fragments whose activity hosts no injector.
 */
class App : Application(), HasAndroidInjector {

    @Inject
    lateinit var preferences: AppPreferences

    @Inject
    lateinit var activityInjector: DispatchingAndroidInjector<Activity>

    @Inject
    lateinit var serviceInjector: DispatchingAndroidInjector<Service>

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    private lateinit var appComponent: AppComponent

    /** The selected country's default location, set by applyCountryConfig; null when not configured. */
    private var countryLocation: Location? = null

    override fun onCreate() {
        super.onCreate()
        instance = this

        if (BuildConfig.DEBUG) {
            Timber.plant(Timber.DebugTree())
        } else {
            Timber.plant(CrashlyticsTree())
        }
        Monitoring.init(this)

        appComponent = DaggerAppComponent.builder()
            .setApplication(this)
            .build()
        appComponent.inject(this)

        AppsFlyerManager.initialize(this)
        // Subscribes to the analytics events at construction, so they reach Firebase from now on.
        FirebaseEventTracker(this)
        initSdk()

        applyCountryConfig()
        applyDktLoginClientId()
    }

    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    /**
     * Applies the stored country data of the selected country: the delivery search radius and the
     * country's default location, both from its "default_location" keys. Without stored data, or
     * without those keys, the radius falls back to DEFAULT_RADIUS and there is no default location.
     */
    fun applyCountryConfig() {
        val country = AppUtils.parseLocale(preferences.selectedLanguage).country
        val countryData = Gson().fromJson(preferences.countryLanguageData, Array<CountryData>::class.java)
            ?.firstOrNull { it.countryCode == country }
        val keys = countryData?.defaultLocation.orEmpty()
        fun valueOf(key: String) = keys.firstOrNull { it.key == key }?.value

        radius = valueOf(KEY_RADIUS)?.takeIf { it.toLongOrNull() != null } ?: DEFAULT_RADIUS
        val latitude = valueOf(KEY_LATITUDE)?.toDoubleOrNull()
        val longitude = valueOf(KEY_LONGITUDE)?.toDoubleOrNull()
        countryLocation = if (latitude != null && longitude != null) {
            Location(LOCATION_PROVIDER_COUNTRY).apply {
                this.latitude = latitude
                this.longitude = longitude
            }
        } else null
    }

    /**
     * Initialises the login client with the federation client id.
     */
    fun applyDktLoginClientId() {
        initAuthentication(appComponent.userRepository().fedClientId)
    }

    /**
     * Holds Batch in-app messages back while enabled. Disabling it shows a message held back
     * meanwhile on the given activity.
     */
    fun setDoNotDisturb(activity: Activity, enabled: Boolean) {
        Batch.Messaging.setDoNotDisturbEnabled(enabled)
        if (!enabled) {
            Batch.Messaging.showPendingMessage(activity)
        }
    }

    /**
     * The newest fix the system keeps from any enabled provider; null without a location
     * permission or when no provider has one.
     */
    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        val permitted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
        if (!permitted) return null
        val manager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    }

    companion object {
        /** Search radius in metres when the country data gives none. */
        private const val DEFAULT_RADIUS = "30000"
        private const val KEY_RADIUS = "radius"
        private const val KEY_LATITUDE = "latitude"
        private const val KEY_LONGITUDE = "longitude"
        private const val LOCATION_PROVIDER_COUNTRY = "country"

        private var instance: App? = null

        /** Null until the application is created. */
        @JvmStatic
        fun getInstance(): App? = instance

        @JvmStatic
        fun appContext(): Context? = instance?.applicationContext

        /** Delivery and stock search radius in metres, as text. */
        @JvmStatic
        var radius: String = DEFAULT_RADIUS
            private set

        /**
         * The device's last known location, else the selected country's default location; null
         * when neither is known.
         */
        @JvmStatic
        val lastLocation: Location?
            get() = instance?.let { it.lastKnownLocation() ?: it.countryLocation }
    }
}
