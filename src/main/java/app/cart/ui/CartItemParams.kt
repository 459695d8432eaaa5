package app.cart.ui

import analytics.ShoppingTools
import sg.torrodex.app.common.data.dto.AddItemToCartAdditionalAttributes
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.decashop.ArticleNew

/**
 * Mutable holder for one cart line passed to onUpdateQuantity. Every field not given starts as
 * null or false.
 */
class CartItemParams(
    var articleId: String? = null,
    var cartItem: NewCartItem? = null,
    var editable: Boolean = false,
    var removable: Boolean = false,
    var additionalAttributes: AddItemToCartAdditionalAttributes? = null,
    var sizeArticle: ArticleNew? = null,
    var article: ArticleNew? = null,
    var note: String? = null,
    var quantity: Int? = null,
    var quantityChanged: Boolean = false,
    var selected: Boolean = false,
    var shoppingToolsParams: ShoppingTools? = null
)
