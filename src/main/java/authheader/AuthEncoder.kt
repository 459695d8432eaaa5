package authheader

/** Authorization header values. */
object AuthEncoder {
    /** "Bearer <token>", or an empty value when there is no token. */
    fun authorizationHeader(accessToken: String?): String =
        accessToken?.let { "Bearer $it" }.orEmpty()
}
