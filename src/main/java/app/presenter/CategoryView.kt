/*
 * Receives the outcome of a slug match along with the url and uriType that were checked.
 */
package app.presenter

import app.base.ErrorDialogView

interface CategoryView : ErrorDialogView {
  fun showCategoryResult(hasCategory: Boolean, url: String?, uriType: String?)
}
