/*
 * Combines d_2.b_2 with a configure extension defined on c_2.
 */
package app.listener

import c0.d_2
import j0.c_2

interface Configurable : d_2.b_2 {
    fun c_2.configure()
}
