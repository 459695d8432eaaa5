package app.di.factory

import seller.SalesConditionsPresenter
import seller.SalesConditionsView
import sg.torrodex.app.common.repo.CartProductRepository

class ProductPresenterFactory {
    /**
     * Builds a SalesConditionsPresenter for the given view and cart product repository.
     */
    fun createPresenter(view: SalesConditionsView, productRepository: CartProductRepository) =
        SalesConditionsPresenter(view, productRepository)
}
