package annotation

/**
 * Marks a model class; it carries no members and changes nothing at run time.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
annotation class ExceptionLogger
