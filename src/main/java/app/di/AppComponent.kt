/*
 * Declares the singleton Dagger graph built from the listed modules. Its builder takes the App
 * instance, which AppModule turns into the graph's Context, and the graph can inject App and hand
 * out its UserRepository.
 */
package app.di

import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import javax.inject.Singleton

import sg.torrodex.app.App
import sg.torrodex.app.common.repo.UserRepository

@Singleton
@Component(
    modules = [
        AndroidInjectionModule::class,
        AppModule::class,
        NetworkModule::class,
        RepositoryModule::class,
        RepositoryModule2::class,
        ActivityBindingModule::class,
        ServiceBindingModule::class,
        FragmentBindingModule::class,
        InternalFragmentBindingModule::class
    ]
)
interface AppComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun setApplication(application: App): Builder
        fun build(): AppComponent
    }

    fun inject(app: App)

    /** Read by App for the login client id. */
    fun userRepository(): UserRepository

}
