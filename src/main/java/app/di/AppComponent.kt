package app.di

import javax.inject.Singleton

import sg.torrodex.app.App

@Singleton
interface AppComponent {

    interface Builder {
        /**
         * Returns the builder so calls can be chained before build().
         */
        fun setApplication(application: App): Builder
        fun build(): AppComponent
    }

    fun inject(app: App)

}
