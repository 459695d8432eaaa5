/*
 * Supplies app-wide objects to the Dagger graph: the App bound in the component builder becomes
 * the Context that most providers here take to build the database, preferences, location and
 * analytics objects. Providers marked Singleton run once per component and are shared; the rest
 * run again each time their type is injected.
 */
package app.di

import android.content.Context

import androidx.room.Room

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import sg.torrodex.app.App
import sg.torrodex.app.common.data.AppDatabase
import sg.torrodex.app.common.data.RemoteConfig
import sg.torrodex.app.common.prefs.AppPreferences
import sg.torrodex.app.common.prefs.SecurePreferences
import app.util.LocationTracker
import app.analytics2.AnalyticsTracker
import scheduler.AppSchedulerProvider
import scheduler.SchedulerProvider

@Module
class AppModule {

    @Provides
    @Singleton
    fun provideDatabase(context: Context): AppDatabase {
        // Room chains the registered migrations from the stored version to the current one; if no
        // chain covers that step, fallbackToDestructiveMigration makes it drop and recreate the
        // tables, losing stored data.
        return Room.databaseBuilder(context, AppDatabase::class.java, "sg_database")
            .addMigrations(AppDatabase.MIGRATION_1_3)
            .addMigrations(AppDatabase.MIGRATION_2_3)
            .addMigrations(AppDatabase.MIGRATION_3_4)
            .addMigrations(AppDatabase.MIGRATION_4_5)
            .addMigrations(AppDatabase.MIGRATION_5_6)
            .addMigrations(AppDatabase.MIGRATION_6_7)
            .addMigrations(AppDatabase.MIGRATION_7_8)
            .addMigrations(AppDatabase.MIGRATION_8_9)
            .addMigrations(AppDatabase.MIGRATION_9_10)
            .addMigrations(AppDatabase.MIGRATION_10_11)
            .addMigrations(AppDatabase.MIGRATION_11_12)
            .addMigrations(AppDatabase.MIGRATION_12_13)
            .addMigrations(AppDatabase.MIGRATION_13_14)
            .addMigrations(AppDatabase.MIGRATION_14_15)
            .addMigrations(AppDatabase.MIGRATION_15_16)
            .addMigrations(AppDatabase.MIGRATION_17_18)
            .addMigrations(AppDatabase.MIGRATION_19_20)
            .addMigrations(AppDatabase.MIGRATION_20_21)
            .addMigrations(AppDatabase.MIGRATION_21_22)
            .addMigrations(AppDatabase.MIGRATION_22_23)
            .fallbackToDestructiveMigration()
            .build()
    }



    @Provides
    fun providePreferences(
        securePreferences: SecurePreferences,
        context: Context
    ): AppPreferences {

        // Unscoped, so each injection gets a new AppPreferences over a new SecurePreferences,
        // since that provider is unscoped too.
        return AppPreferences(securePreferences, context)
    }

    @Provides
    fun provideAppContext(application: App): Context {
        // Every unqualified Context injected in this graph comes from here, so it is always the
        // application-wide context.
        return application.applicationContext
    }


    @Provides
    fun provideLocationTracker(context: Context): LocationTracker {
        return LocationTracker(context)
    }

    @Provides
    fun provideSecurePreferences(context: Context): SecurePreferences {
        return SecurePreferences(context)
    }

    @Provides
    fun provideAnalyticsTracker(context: Context): AnalyticsTracker {
        // Whether instances are shared is decided by getInstance, not by a Dagger scope.
        return AnalyticsTracker.getInstance(context)
    }

    @Provides
    @Singleton
    fun provideRemoteConfig(): RemoteConfig {
        return RemoteConfig()
    }

    @Provides
    @Singleton
    fun provideSchedulerProvider(): SchedulerProvider {
        return AppSchedulerProvider()
    }

}
