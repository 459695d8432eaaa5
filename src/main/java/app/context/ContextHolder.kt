package app.context

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds at most one context; a listener added before or after setContext still receives it through
 * a().
 */
class ContextHolder {
    @Volatile private var context: Context? = null
    private val listeners = CopyOnWriteArraySet<OnContextAvailableListener>()

    fun setContext(context: Context) {
        this.context = context
        // Notify listeners that the context is available
        listeners.forEach { it.onContextAvailable(context) }
    }

    fun addListener(listener: OnContextAvailableListener) {
        // If the context is already available, immediately notify the new listener
        context?.let { listener.onContextAvailable(it) }
        listeners.add(listener)
    }

    fun removeListener(listener: OnContextAvailableListener) {
        listeners.remove(listener)
    }

    /**
     * Clearing does not notify listeners; they keep whatever context they were last given.
     */
    fun clearContext() {
        this.context = null
    }

    // Returns the current context, or null if none is set
    fun getContext(): Context? {
        return context
    }
}
