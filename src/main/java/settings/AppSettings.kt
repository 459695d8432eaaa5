package settings

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.callback.AppCallback

/**
 * In-process stand-in for the over-the-air strings SDK, which no package registry serves. It holds
 * the app language tag for this process; the tag is stored by the app in its own preferences and
 * set again on every launch. Strings come from the bundled resources.
 */
object AppSettings {

    private var languageTag: String? = null

    /** The tag that the last [reload] applied. */
    private var appliedTag: String? = null

    fun initialize(context: Context, clientId: String, clientSecret: String) {
    }

    fun start() {
    }

    fun setLanguageTag(tag: String) {
        languageTag = tag
    }

    /** Null until a tag has been set. */
    fun getLanguageTag(): String? = languageTag

    /**
     * Applies the current tag. The callback gets true when the tag differs from the one applied
     * by the previous reload, so a caller that applies again on a change stops after one more pass.
     */
    fun reload(callback: AppCallback?) {
        val changed = languageTag != appliedTag
        appliedTag = languageTag
        callback?.onComplete(changed)
    }

    /** Bundled resources are used as they are, so the activity keeps its own delegate. */
    fun getDelegate(activity: AppCompatActivity, delegate: AppCompatDelegate): AppCompatDelegate = delegate
}
