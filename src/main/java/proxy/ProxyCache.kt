package proxy

import kotlin.reflect.KClass

/**
 * Keeps one Kotlin wrapper per native SDK object, so asking twice for the wrapper of the same
 * native object gives the same wrapper instead of a new one.
 */
interface ProxyCache {
    /**
     * The wrapper cached for [native] (of type [type], optionally told apart by [key]); made by
     * [create] and remembered on the first call.
     */
    fun <T : Any> getOrPut(type: KClass<*>, key: Any?, native: Any, create: () -> T): T
}
