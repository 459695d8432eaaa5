/*
 * Builds the presenters of the cart and checkout screens, each from a view plus the repositories
 * and scheduler provider it needs. The class has no fields, and every method constructs a new
 * presenter on each call, so the caller owns the returned instance. Three unrelated CheckoutView
 * types from different packages appear, so the fully qualified names in the signatures decide
 * which presenter each view is paired with.
 */
package presenterfactory

import app.analytics.StatsigTracker
import app.checkout.mvp.CheckoutPresenter
import app.checkout.mvp.CheckoutView
import app.checkout3.PickupDetailPresenter
import app.checkout3.PickupDetailView
import app.checkout3.ShippingOffersPresenter
import app.checkout3.ShippingOffersPresenter2
import app.checkout3.ShippingOffersView
import cart.delete.CartActionView
import cart.delete.CartPresenter
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.CartCouponRepository
import sg.torrodex.app.common.repo.CartProductRepository
import sg.torrodex.app.common.repo.CartRepository
import sg.torrodex.app.common.repo.CartRepository2
import sg.torrodex.app.common.repo.DeliveryRepository
import sg.torrodex.app.common.repo.OneFFStockRepository
import scheduler.SchedulerProvider

class PurchaseFlowPresenterFactory {
    /**
     * Forwards all nine arguments in the order CartPresenter's constructor takes them: view,
     * CartRepository2, schedulers, tracker, then the cart, coupon, product, stock and address
     * repositories.
     */
    fun createPurchaseFlowPresenter(
        view: CartActionView,
        schedulersFacade: SchedulerProvider,
        purchaseFlowRepository: CartRepository2,
        experimentManager: StatsigTracker,
        cartRepository: CartRepository,
        promotionRepository: CartCouponRepository,
        productRepository: CartProductRepository,
        availabilityRepository: OneFFStockRepository,
        addressRepository: AddressRepository
    ): CartPresenter {
        return CartPresenter(
            view,
            purchaseFlowRepository,
            schedulersFacade,
            experimentManager,
            cartRepository,
            promotionRepository,
            productRepository,
            availabilityRepository,
            addressRepository
        )
    }

    /**
     * Returns a PickupDetailPresenter, so the view passed in must be a PickupDetailView.
     */
    fun createPaymentPresenter(
        view: PickupDetailView,
        schedulersFacade: SchedulerProvider,
        purchaseFlowRepository: CartRepository2
    ): PickupDetailPresenter {
        return PickupDetailPresenter(view, purchaseFlowRepository, schedulersFacade)
    }

    /**
     * Builds the app.checkout.mvp CheckoutPresenter; the scheduler provider goes third, before the
     * address repository.
     */
    fun createAddressPresenter(
        view: CheckoutView,
        schedulersFacade: SchedulerProvider,
        purchaseFlowRepository: CartRepository2,
        addressRepository: AddressRepository
    ): CheckoutPresenter {
        return CheckoutPresenter(view, purchaseFlowRepository, schedulersFacade, addressRepository)
    }

    /**
     * Pairs the app.checkout3 CheckoutView with ShippingOffersPresenter2, which gets
     * DeliveryRepository and no CartRepository2.
     */
    fun createOrderPresenter(
        view: app.checkout3.CheckoutView,
        schedulersFacade: SchedulerProvider,
        checkoutRepository: DeliveryRepository
    ): ShippingOffersPresenter2 {
        return ShippingOffersPresenter2(view, checkoutRepository, schedulersFacade)
    }

    /**
     * Builds the app.checkout2 CheckoutPresenter, whose constructor takes the scheduler provider
     * last, after the three repositories.
     */
    fun createReviewPresenter(
        view: app.checkout2.CheckoutView,
        schedulersFacade: SchedulerProvider,
        purchaseFlowRepository: CartRepository2,
        addressRepository: AddressRepository,
        checkoutRepository: DeliveryRepository
    ): app.checkout2.CheckoutPresenter {
        return app.checkout2.CheckoutPresenter(
            view,
            purchaseFlowRepository,
            addressRepository,
            checkoutRepository,
            schedulersFacade
        )
    }

    /**
     * Returns ShippingOffersPresenter for a ShippingOffersView, again with the scheduler provider
     * last.
     */
    fun createSummaryPresenter(
        view: ShippingOffersView,
        schedulersFacade: SchedulerProvider,
        purchaseFlowRepository: CartRepository2,
        checkoutRepository: DeliveryRepository
    ): ShippingOffersPresenter {
        return ShippingOffersPresenter(view, purchaseFlowRepository, checkoutRepository, schedulersFacade)
    }
}
