/*
 * Keeps a stack of NavView entries for open screens and their hosted destinations, and reports
 * each change to one listener as a (previous, next) pair. Screens call push when created and pop
 * when destroyed. onDestinationChanged, once registered on a NavController, rewrites the top
 * entry's sub-id when that controller belongs to the top screen. replace swaps the top entry's
 * bundle. notifyChanged drops events whose two entries are equal.
 */
package app.util

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavControllerContext
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator

object NavTracker : NavController.OnDestinationChangedListener {

    /**
     * The last element is the current screen. This singleton's state is shared by every caller and
     * is not synchronized.
     */
    private val history = mutableListOf<NavView>()

    private var listener: ((prev: NavView?, next: NavView?) -> Unit)? = null

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // Destination events that arrive before any push are ignored, since no entry exists to
        // attach them to.
        if (history.isEmpty()) {
            return
        }
        val navDestination = (destination as? FragmentNavigator.Destination)
        val subId: String? = navDestination?.className
        if (subId != null) {
            // The class name of the object NavControllerContext.of returns is compared with the
            // top entry's id, so events from any other controller are ignored.
            val navigatorId = NavControllerContext.of(controller).javaClass.name
            var prevNavEntry: NavView? = history.last()
            if (prevNavEntry?.id == navigatorId) {
                // A top entry without a sub-id is the host's own push, so the entry below it is
                // reported as previous. For example, [A, B] with B's controller reaching X reports
                // (A, B/X) and leaves [A, B/X].
                if (prevNavEntry?.subId == null) {
                    prevNavEntry = history.penultimate()
                }

                val nextNavEntry = NavView(navigatorId, subId, arguments)
                notifyChanged(prevNavEntry, nextNavEntry)

                history.removeAt(history.lastIndex)
                history.add(nextNavEntry)
            }
        }
    }

    private fun notifyChanged(prev: NavView?, next: NavView?) {
        // A null prev always notifies. Otherwise data-class equality decides over id, subId and
        // bundle, and Bundle compares by reference.
        if (prev == null || prev != next) {
            listener?.invoke(prev, next)
        }
    }

    private fun <E : Any> List<E>.penultimate(): E? {
        val index = size - 2
        return if (index < 0) null else get(index)
    }

    fun hasBackStack(navController: NavController): Boolean {
        return navController.previousBackStackEntry != null
    }

    fun navigateIfNotCurrent(navController: NavController, actionOrFragId: Int, args: Bundle? = null, navOptions: NavOptions? = null) {
        val currentDestination: NavDestination? = navController.currentDestination
        // Skips navigation when the id equals the current destination's id.
        if (currentDestination != null && actionOrFragId == currentDestination.id) {
            return
        }

        navController.navigate(actionOrFragId, args, navOptions)
    }

    fun push(id: String, subId: String? = null, bundle: Bundle? = null) {
        val nextNavEntry = NavView(id, subId, bundle)
        // The listener is notified before the add, with the current top as prev, or null when the
        // stack is empty.
        notifyChanged(if (history.isEmpty()) null else history.last(), nextNavEntry)

        history.add(nextNavEntry)
    }

    fun replace(id: String, bundle: Bundle) {
        if (history.isEmpty()) {
            return
        }
        val prevNavEntry = history.last()
        // The id must equal the top entry's sub-id when it has one, or else its id. Here the stack
        // changes before notifying, the reverse of push.
        if (id != (prevNavEntry.subId ?: prevNavEntry.id)) {
            return
        }
        val removedNavEntry = history.removeAt(history.lastIndex)
        val nextNavEntry = NavView(removedNavEntry.id, removedNavEntry.subId, bundle)
        history.add(nextNavEntry)
        notifyChanged(removedNavEntry, nextNavEntry)
    }

    fun pop(id: String) {
        if (history.isEmpty()) {
            return
        }

        // Only removing the top notifies, and only if an entry remains. A lower match, nearest the
        // top first, is removed silently: pop(B) on [A, B, C] leaves [A, C] with no callback.
        if (history.last().id == id) {
            val removedNavEntry = history.removeAt(history.lastIndex)
            if (history.isEmpty()) {
                return
            }
            notifyChanged(removedNavEntry, history.last())
        } else {
            for (index in (history.size - 1) downTo 0) {
                if (history[index].id == id) {
                    history.removeAt(index)
                    break
                }
            }
        }
    }

    fun setNavigationListener(listener: ((prev: NavView?, next: NavView?) -> Unit)?) {
        this.listener = listener
    }
}
