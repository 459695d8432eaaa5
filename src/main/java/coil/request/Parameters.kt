package coil.request

import kotlin.jvm.JvmField

/** An immutable collection of additional parameters. */
class Parameters private constructor(
    private val map: Map<String, Entry>
) : Iterable<Pair<String, Parameters.Entry>> {

    /** A parameter value and an optional cache key tied to a key. */
    data class Entry(

        /**
         * The parameter value.
         */
        val value: Any?,

        /**
         * An optional cache key for the value.
         */
        val cacheKey: String?
    )

    constructor() : this(emptyMap())

    /** Returns a map populated with the cache values of all of the keys. */
    fun asMap(): Map<String, String> {
        /**
         * Empty parameters return a shared empty map instead of building a new one.
         */
        return if (isEmpty()) {
            emptyMap()
        } else {
            map
                .mapNotNull {
                    // Entries without a cache key are dropped, so {a=(1,"k"), b=(2,null)} gives
                    // {a="k"}.
                    it.value.cacheKey?.let { cacheKey -> it.key to cacheKey }
                }
                .toMap()
        }
    }

    override fun iterator(): Iterator<Pair<String, Entry>> = map.map { it.key to it.value }.iterator()

    fun toBuilder() = Builder(this)

    /**
     * Instances with equal entries are equal, and hashCode uses the same map to stay consistent.
     */
    override fun equals(other: Any?) = this === other || (other is Parameters && map == other.map)

    override fun hashCode() = map.hashCode()

    fun isEmpty(): Boolean = map.isEmpty()

    override fun toString() = "Parameters(map=$map)"

    /** A builder for creating new instances of [Parameters]. */
    class Builder {

        private val map: MutableMap<String, Entry>

        internal constructor(parameters: Parameters) {
            // The builder edits a copy, so the source Parameters never changes.
            this.map = parameters.map.toMutableMap()
        }

        /**
         * Returns an immutable [Parameters] instance containing the values from this builder.
         */
        fun build() = Parameters(map.toMap())
    }

    companion object {

        /** Returns an empty instance of [Parameters]. */
        @JvmField val EMPTY = Parameters()
    }
}
