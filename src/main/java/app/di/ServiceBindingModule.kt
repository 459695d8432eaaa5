package app.di

import dagger.Module
import dagger.android.ContributesAndroidInjector
import sg.torrodex.app.services.FCMService

/**
 * One injector per service that calls Injector.inject.
 */
@Module
abstract class ServiceBindingModule {

    @ContributesAndroidInjector
    abstract fun contributeFCMService(): FCMService
}
