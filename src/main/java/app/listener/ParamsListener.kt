/*
 * A Configurable that is also handed an a_2 value through onParamsReady.
 */
package app.listener

import app.listener.a_2

interface ParamsListener : Configurable {
    fun onParamsReady(params: a_2)
}
