/*
 * Lets the presenter push a refreshed article list and its shopping-tool parameters to the size
 * sheet.
 */
package app.bundle

import analytics.ShoppingTools
import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.decashop.ArticleNew

interface SizeSheetView : ErrorDialogView {

    fun setArticles(articles: List<ArticleNew>, shoppingToolsParams: ShoppingTools?)
}
