/*
 * Generic key and value pair describing one analytics user property.
 */
package app.analytics2

open class UserProperty<O>(val key: String, val value: O) {

}
