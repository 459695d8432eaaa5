/*
 * Registers three singleton helpers with the Dagger graph, each built from RemoteConfig, which
 * AppModule also provides as a singleton; only the first helper needs the application Context as
 * well.
 */
package app.di

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import algolia.AlgoliaSearchManager
import app.analytics.StatsigTracker
import app.analytics2.AppsFlyerManager
import sg.torrodex.app.common.data.RemoteConfig

@Module
class RepositoryModule {

    /**
     * Each provider here receives the same RemoteConfig.
     */
    @Provides
    @Singleton
    fun provideAlgoliaSearchManager(
        context: Context,
        remoteConfig: RemoteConfig
    ): AlgoliaSearchManager {
        return AlgoliaSearchManager(
            context,
            remoteConfig
        )
    }

    @Provides
    @Singleton
    fun provideAppsFlyerManager(
        remoteConfig: RemoteConfig
    ): AppsFlyerManager {
        // As a Dagger singleton, this is built once per component, when it is first injected.
        return AppsFlyerManager(
            remoteConfig
        )
    }

    @Provides
    @Singleton
    fun provideStatsigTracker(
        remoteConfig: RemoteConfig
    ): StatsigTracker {
        return StatsigTracker(
            remoteConfig
        )
    }
}
