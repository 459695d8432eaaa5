package proxy

import java.util.IdentityHashMap
import kotlin.reflect.KClass

/**
 * Hands out the cache shared by all SDK wrappers.
 */
object ProxyCacheProvider {

    private val defaultCache: ProxyCache = object : ProxyCache {
        // Native objects are matched by identity: two distinct native objects never share a
        // wrapper, even when they compare equal. Entries are kept for the life of the process.
        private val wrappers = IdentityHashMap<Any, MutableMap<Pair<KClass<*>, Any?>, Any>>()

        @Suppress("UNCHECKED_CAST")
        override fun <T : Any> getOrPut(type: KClass<*>, key: Any?, native: Any, create: () -> T): T =
            synchronized(wrappers) {
                wrappers.getOrPut(native) { HashMap() }.getOrPut(type to key, create) as T
            }
    }

    fun defaultCache(): ProxyCache = defaultCache
}
