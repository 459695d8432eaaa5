package coil.request

/**
 * Singleton object whose string form is its fully qualified name.
 */
object NullRequestData {

    override fun toString() = "coil.request.NullRequestData"
}
