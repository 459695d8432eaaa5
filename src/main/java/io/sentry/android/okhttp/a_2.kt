/*
 * Stores the d0_2 passed to b() and returns the nullable x0_2 field from a().
 */
package io.sentry.android.okhttp

import bj.d0_2
import io.sentry.x0_2

class a_2 {

    private var b: d0_2? = null
    private var a: x0_2? = null

    fun b(response: d0_2) {
        this.b = response
    }

    fun a(): x0_2? = a
}
