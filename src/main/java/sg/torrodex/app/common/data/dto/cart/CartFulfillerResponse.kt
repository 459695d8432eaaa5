/*
 * An empty type with no fields or members, so it carries no data.
 */
package sg.torrodex.app.common.data.dto.cart

class CartFulfillerResponse
