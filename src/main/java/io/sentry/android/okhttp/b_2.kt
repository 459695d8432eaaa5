/*
 * Keeps one ConcurrentHashMap from e_2 to a_2 in the companion; a() returns that same map to every
 * caller.
 */
package io.sentry.android.okhttp

import bj.e_2
import bj.r_2
import java.util.concurrent.ConcurrentHashMap

class b_2 : r_2() {

    companion object {
        private val d: MutableMap<e_2, a_2> = ConcurrentHashMap()

        fun a(): MutableMap<e_2, a_2> = d
    }
}
