package app.di.fragment

import androidx.fragment.app.Fragment
import dagger.android.HasAndroidInjector

/**
 * Entry point for fragment injection. The fragment goes to the nearest injector host: a parent
 * fragment, then its activity, then the App, whichever first implements HasAndroidInjector.
 */
object FragmentInjector {

    fun inject(fragment: Fragment) {
        val host = generateSequence(fragment.parentFragment) { it.parentFragment }
            .firstOrNull { it is HasAndroidInjector } as HasAndroidInjector?
            ?: fragment.activity as? HasAndroidInjector
            ?: fragment.activity?.application as? HasAndroidInjector
            ?: throw IllegalArgumentException("No injector was found for ${fragment.javaClass.name}")
        host.androidInjector().inject(fragment)
    }
}
