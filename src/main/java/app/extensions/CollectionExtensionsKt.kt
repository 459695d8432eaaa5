package app.extensions

fun <T> Collection<T>.toArrayList(): ArrayList<T> = ArrayList(this)

/**
 * A null receiver gets a fresh empty list on each call.
 */
fun <T> ArrayList<T>?.orEmpty(): ArrayList<T> {
    return this ?: arrayListOf()
}

/**
 * True when [value] is neither null nor empty.
 */
fun isNotNullOrEmpty(value: CharSequence?): Boolean = !value.isNullOrEmpty()
