/*
 * Dagger module that provides a SalesConditionsPresenter built from the injected
 * SalesConditionsView and cart product repository.
 */
package app.di.factory

import dagger.Module
import dagger.Provides
import seller.SalesConditionsPresenter
import seller.SalesConditionsView
import sg.torrodex.app.common.repo.CartProductRepository

@Module
class ProductPresenterFactory {
    @Provides
    fun createPresenter(view: SalesConditionsView, productRepository: CartProductRepository) =
        SalesConditionsPresenter(view, productRepository)
}
