package app.di

import android.content.Context

import javax.inject.Singleton

import algolia.AlgoliaSearchManager
import app.analytics.StatsigTracker
import app.analytics2.AppsFlyerManager
import sg.torrodex.app.common.data.RemoteConfig

class RepositoryModule {

    /**
     * Each provider here receives the same RemoteConfig. Method names do not match the returned
     * types.
     */
    @Singleton
    fun provideConfigRepository(
        context: Context,
        remoteConfig: RemoteConfig
    ): AlgoliaSearchManager {
        return AlgoliaSearchManager(
            context,
            remoteConfig
        )
    }

    @Singleton
    fun provideRemoteRepository(
        remoteConfig: RemoteConfig
    ): AppsFlyerManager {
        return AppsFlyerManager(
            remoteConfig
        )
    }

    @Singleton
    fun provideFeatureRepository(
        remoteConfig: RemoteConfig
    ): StatsigTracker {
        return StatsigTracker(
            remoteConfig
        )
    }
}
