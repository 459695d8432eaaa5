/*
 * Empty generic base class whose two type parameters subclasses supply.
 */
package algolia

abstract class BaseTracker<E,P>{








}
