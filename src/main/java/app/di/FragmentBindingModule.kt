package app.di

import app.account.ProfilePresenter
import app.address2.AddressFormPresenter
import app.address4.AddressPresenter
import app.analytics.StatsigTracker
import app.auth2.AuthView
import app.bundle.AddToCartPresenter
import app.bundle.BundleCartPresenter
import app.bundle.BundleSizeSelectionBottomSheet
import app.bundle.SizeSheetFragment
import app.checkout3.PickupDetailPresenter
import app.checkout3.ShippingOffersPresenter
import app.checkout3.ShippingOffersPresenter2
import app.coupon.CouponPresenter
import app.coupon.VoucherDialogFragment
import app.di.factory.ColorSelectPresenterFactory
import app.di.factory.ProductPresenterFactory
import app.facet.FacetFilterPresenter
import app.home2.DashboardPresenter
import app.home3.HomeFragment
import app.home3.HomePresenter
import app.model.OrderDetailPresenter
import app.order.status.InvoicePresenter
import app.order.status.PurchaseHistoryDetailFragment2
import app.order.status.PurchaseHistoryFragment2
import app.order.status.PurchaseHistoryPresenter
import app.ordercompleted.view.OrderCompletedPresenter
import app.ordercompleted.view.PurchaseSummaryPresenter
import app.presenter.ProfileView
import app.relatedproducts.CartPopoutDialog
import app.relatedproducts.RelatedProductsPresenter
import app.returns2.RefundPresenter
import app.returns2.ReturnPresenter
import app.scan2.SearchPresenter
import app.settings.language.CountryDialogFragment
import app.settings.language.LanguageSettingsPresenter
import cart.delete.DeleteCartItemDialog
import cart.delete.DeleteCartItemPresenter
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import image.zoom.BottomImageZoomSheet
import image.zoom.ZoomPresenter
import scheduler.SchedulerProvider
import seller.SalesConditionsView
import seller.SellerView
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.AssociatedProductsRepository
import sg.torrodex.app.common.repo.CartRepository
import sg.torrodex.app.common.repo.CartRepository2
import sg.torrodex.app.common.repo.DeliveryRepository
import sg.torrodex.app.common.repo.OneFFStockRepository
import sg.torrodex.app.common.repo.OneReturnRepository
import sg.torrodex.app.common.repo.RatingRepository
import sg.torrodex.app.common.repo.ShopRepository
import sg.torrodex.app.common.repo.UserRepository
import sg.torrodex.app.home.account.HomeUserAccountFragment
import sg.torrodex.app.home.accountDetails.UserAccountDetailsKotlinFragment
import sg.torrodex.app.home.addAddress.AddUpdateAddressFragment
import sg.torrodex.app.home.filter.FilterFragment
import sg.torrodex.app.home.manageAddress.ManageAddressFragment
import sg.torrodex.app.home.opeccoHome.OpeccoHomeFragment
import sg.torrodex.app.home.productDetails.AddToCartDialogFragment
import sg.torrodex.app.home.productDetails.AssociatedProductsPresenter
import sg.torrodex.app.home.productDetails.MoreProductsFragment
import sg.torrodex.app.home.productDetails.ProductDetailsNewFragment
import sg.torrodex.app.home.productDetails.ProductDetailsNewPresenter
import sg.torrodex.app.home.productDetails.ProductAvailabilityPresenter
import sg.torrodex.app.home.productDetails.ProductDetailsPresenter
import sg.torrodex.app.home.productDetails.ProductDetailsPresenter2
import sg.torrodex.app.home.productDetails.ProductInfoFragment
import sg.torrodex.app.home.productDetails.ProductReviewsPresenter
import sg.torrodex.app.home.productDetails.StoreAvailabilityFragment
import sg.torrodex.app.home.productDetails.ViewAllReviewFragment
import sg.torrodex.app.home.scan.HomeScanProductFragment
import sg.torrodex.app.home.search.HomeSearchFragment
import sg.torrodex.app.home.search.RecentSearchNewFragment
import sg.torrodex.app.home.search.RecentSearchNewPresenter
import sg.torrodex.app.home.search.SportCategoryPresenter2
import sg.torrodex.app.home.search.recent.RecentSearchFragment
import sg.torrodex.app.home.search.recent.RecentSearchPresenter
import sg.torrodex.app.home.seller.SellerDetailFragment
import sg.torrodex.app.home.seller.SellerTermsFragment
import sg.torrodex.app.home.sportCategory.SportCategoryFragment
import sg.torrodex.app.home.sportCategory.SportCategoryView
import sg.torrodex.app.login.ui.loginWeb.LoginWebpageFragment
import sg.torrodex.app.onecheckout.checkout.OneCheckoutFragment
import sg.torrodex.app.onecheckout.delivery.OneCheckoutHomeDeliveryFragment
import sg.torrodex.app.onecheckout.delivery.OneCheckoutOtherDeliveryFragment
import sg.torrodex.app.onecheckout.delivery.OneCheckoutPickupTimeFragment
import sg.torrodex.app.onecheckout.pay.OnePayFragment
import sg.torrodex.app.onereturn.submit.OneReturnSubmitFragment
import sg.torrodex.app.onereturn.submit.OneReturnSubmittedFragment
import sg.torrodex.app.purchaseFlow.billdetail.BillDetailNewFragment
import sg.torrodex.app.purchaseFlow.billdetail.ScanQrCodeFragment
import sg.torrodex.app.purchaseHistory.details.PurchaseHistoryDetailFragment
import sortsheet.SortBottomSheet
import sortsheet.SortSheetPresenter
import ui.avatar.AvatarSheetFragment
import ui.avatar.AvatarSheetPresenter
import ui.colorsheet.ColorSheetFragment
import ui.colorsheet.ColorSheetPresenter

/**
 * One injector per fragment that BaseFragment, MvpFragment or BaseBottomSheetDialogFragment
 * injects in onAttach. Each fragment's module gives the presenter for its type argument, with the
 * fragment itself as the view.
 */
@Module
abstract class FragmentBindingModule {

    @ContributesAndroidInjector(modules = [PurchaseHistoryDetailFragmentModule::class])
    abstract fun contributePurchaseHistoryDetailFragment(): PurchaseHistoryDetailFragment

    @ContributesAndroidInjector(modules = [PurchaseHistoryFragmentModule::class])
    abstract fun contributePurchaseHistoryFragment(): sg.torrodex.app.purchaseHistory.list.PurchaseHistoryFragment

    @ContributesAndroidInjector(modules = [UserAccountDetailsKotlinFragmentModule::class])
    abstract fun contributeUserAccountDetailsKotlinFragment(): UserAccountDetailsKotlinFragment

    @ContributesAndroidInjector(modules = [SellerDetailFragmentModule::class])
    abstract fun contributeSellerDetailFragment(): SellerDetailFragment

    @ContributesAndroidInjector(modules = [SellerTermsFragmentModule::class])
    abstract fun contributeSellerTermsFragment(): SellerTermsFragment

    @ContributesAndroidInjector(modules = [ProductInfoFragmentModule::class])
    abstract fun contributeProductInfoFragment(): ProductInfoFragment

    @ContributesAndroidInjector(modules = [StoreAvailabilityFragmentModule::class])
    abstract fun contributeStoreAvailabilityFragment(): StoreAvailabilityFragment

    @ContributesAndroidInjector(modules = [MoreProductsFragmentModule::class])
    abstract fun contributeMoreProductsFragment(): MoreProductsFragment

    @ContributesAndroidInjector(modules = [ProductDetailsNewFragmentModule::class])
    abstract fun contributeProductDetailsNewFragment(): ProductDetailsNewFragment

    @ContributesAndroidInjector(modules = [ViewAllReviewFragmentModule::class])
    abstract fun contributeViewAllReviewFragment(): ViewAllReviewFragment

    @ContributesAndroidInjector(modules = [AddToCartDialogFragmentModule::class])
    abstract fun contributeAddToCartDialogFragment(): AddToCartDialogFragment

    @ContributesAndroidInjector(modules = [RecentSearchFragmentModule::class])
    abstract fun contributeRecentSearchFragment(): RecentSearchFragment

    @ContributesAndroidInjector(modules = [HomeSearchFragmentModule::class])
    abstract fun contributeHomeSearchFragment(): HomeSearchFragment

    @ContributesAndroidInjector(modules = [RecentSearchNewFragmentModule::class])
    abstract fun contributeRecentSearchNewFragment(): RecentSearchNewFragment

    @ContributesAndroidInjector(modules = [HomeUserAccountFragmentModule::class])
    abstract fun contributeHomeUserAccountFragment(): HomeUserAccountFragment

    @ContributesAndroidInjector(modules = [OpeccoHomeFragmentModule::class])
    abstract fun contributeOpeccoHomeFragment(): OpeccoHomeFragment

    @ContributesAndroidInjector(modules = [HomeFragmentModule::class])
    abstract fun contributeHomeFragment(): HomeFragment

    @ContributesAndroidInjector(modules = [SportCategoryFragmentModule::class])
    abstract fun contributeSportCategoryFragment(): SportCategoryFragment

    @ContributesAndroidInjector(modules = [AddUpdateAddressFragmentModule::class])
    abstract fun contributeAddUpdateAddressFragment(): AddUpdateAddressFragment

    @ContributesAndroidInjector(modules = [ManageAddressFragmentModule::class])
    abstract fun contributeManageAddressFragment(): ManageAddressFragment

    @ContributesAndroidInjector(modules = [FilterFragmentModule::class])
    abstract fun contributeFilterFragment(): FilterFragment

    @ContributesAndroidInjector(modules = [HomeScanProductFragmentModule::class])
    abstract fun contributeHomeScanProductFragment(): HomeScanProductFragment

    @ContributesAndroidInjector(modules = [LoginWebpageFragmentModule::class])
    abstract fun contributeLoginWebpageFragment(): LoginWebpageFragment

    @ContributesAndroidInjector(modules = [OneCheckoutPickupTimeFragmentModule::class])
    abstract fun contributeOneCheckoutPickupTimeFragment(): OneCheckoutPickupTimeFragment

    @ContributesAndroidInjector(modules = [OneCheckoutOtherDeliveryFragmentModule::class])
    abstract fun contributeOneCheckoutOtherDeliveryFragment(): OneCheckoutOtherDeliveryFragment

    @ContributesAndroidInjector(modules = [OneCheckoutHomeDeliveryFragmentModule::class])
    abstract fun contributeOneCheckoutHomeDeliveryFragment(): OneCheckoutHomeDeliveryFragment

    @ContributesAndroidInjector(modules = [OnePayFragmentModule::class])
    abstract fun contributeOnePayFragment(): OnePayFragment

    @ContributesAndroidInjector(modules = [OneCheckoutFragmentModule::class])
    abstract fun contributeOneCheckoutFragment(): OneCheckoutFragment

    @ContributesAndroidInjector(modules = [OneCartFragmentModule::class])
    abstract fun contributeOneCartFragment(): sg.torrodex.app.onecheckout.cart.OneCartFragment

    @ContributesAndroidInjector(modules = [OneReturnSubmittedFragmentModule::class])
    abstract fun contributeOneReturnSubmittedFragment(): OneReturnSubmittedFragment

    @ContributesAndroidInjector(modules = [OrderReturnItemFragmentModule::class])
    abstract fun contributeOrderReturnItemFragment(): sg.torrodex.app.onereturn.item.OrderReturnItemFragment

    @ContributesAndroidInjector(modules = [OneReturnMethodSelectionFragmentModule::class])
    abstract fun contributeOneReturnMethodSelectionFragment(): sg.torrodex.app.onereturn.method.OneReturnMethodSelectionFragment

    @ContributesAndroidInjector(modules = [OneReturnSubmitFragmentModule::class])
    abstract fun contributeOneReturnSubmitFragment(): OneReturnSubmitFragment

    @ContributesAndroidInjector(modules = [BillDetailNewFragmentModule::class])
    abstract fun contributeBillDetailNewFragment(): BillDetailNewFragment

    @ContributesAndroidInjector(modules = [ScanQrCodeFragmentModule::class])
    abstract fun contributeScanQrCodeFragment(): ScanQrCodeFragment

    @ContributesAndroidInjector(modules = [SecurityCheckFragmentModule::class])
    abstract fun contributeSecurityCheckFragment(): sg.torrodex.app.purchaseFlow.securityCheck.SecurityCheckFragment

    @ContributesAndroidInjector(modules = [SortBottomSheetModule::class])
    abstract fun contributeSortBottomSheet(): SortBottomSheet

    @ContributesAndroidInjector(modules = [AvatarSheetFragmentModule::class])
    abstract fun contributeAvatarSheetFragment(): AvatarSheetFragment

    @ContributesAndroidInjector(modules = [ColorSheetFragmentModule::class])
    abstract fun contributeColorSheetFragment(): ColorSheetFragment

    @ContributesAndroidInjector(modules = [SizeSheetFragmentModule::class])
    abstract fun contributeSizeSheetFragment(): SizeSheetFragment

    @ContributesAndroidInjector(modules = [BundleSizeSelectionBottomSheetModule::class])
    abstract fun contributeBundleSizeSelectionBottomSheet(): BundleSizeSelectionBottomSheet

    @ContributesAndroidInjector(modules = [PurchaseHistoryFragment2Module::class])
    abstract fun contributePurchaseHistoryFragment2(): PurchaseHistoryFragment2

    @ContributesAndroidInjector(modules = [PurchaseHistoryDetailFragment2Module::class])
    abstract fun contributePurchaseHistoryDetailFragment2(): PurchaseHistoryDetailFragment2

    @ContributesAndroidInjector(modules = [VoucherDialogFragmentModule::class])
    abstract fun contributeVoucherDialogFragment(): VoucherDialogFragment

    @ContributesAndroidInjector(modules = [CartPopoutDialogModule::class])
    abstract fun contributeCartPopoutDialog(): CartPopoutDialog

    @ContributesAndroidInjector(modules = [CountryDialogFragmentModule::class])
    abstract fun contributeCountryDialogFragment(): CountryDialogFragment

    @ContributesAndroidInjector(modules = [BottomImageZoomSheetModule::class])
    abstract fun contributeBottomImageZoomSheet(): BottomImageZoomSheet

    @ContributesAndroidInjector(modules = [DeleteCartItemDialogModule::class])
    abstract fun contributeDeleteCartItemDialog(): DeleteCartItemDialog
}

@Module
object PurchaseHistoryFragmentModule {
    @Provides
    fun providePresenter(
        fragment: sg.torrodex.app.purchaseHistory.list.PurchaseHistoryFragment,
        orderRepository: OneReturnRepository,
        schedulers: SchedulerProvider
    ): app.checkout3.OrderViewState = app.checkout3.OrderViewState(fragment, orderRepository, schedulers)
}

@Module
object PurchaseHistoryDetailFragmentModule {
    @Provides
    fun providePresenter(
        fragment: PurchaseHistoryDetailFragment,
        repository: ShopRepository,
        schedulers: SchedulerProvider,
        orderRepository: OneReturnRepository,
        experimentManager: StatsigTracker
    ): OrderDetailPresenter = OrderDetailPresenter(fragment, repository, schedulers, orderRepository, experimentManager)
}

@Module
object UserAccountDetailsKotlinFragmentModule {
    @Provides
    fun providePresenter(
        fragment: UserAccountDetailsKotlinFragment,
        schedulers: SchedulerProvider,
        repository: UserRepository
    ): ProfilePresenter = app.account2.UserAccountDetailsFactory().create(fragment, schedulers, repository)
}

/** The presenter comes from ColorSelectPresenterFactory. */
@Module(includes = [ColorSelectPresenterFactory::class])
abstract class SellerDetailFragmentModule {
    @Binds
    abstract fun bindView(fragment: SellerDetailFragment): SellerView
}

/** The presenter comes from ProductPresenterFactory. */
@Module(includes = [ProductPresenterFactory::class])
abstract class SellerTermsFragmentModule {
    @Binds
    abstract fun bindView(fragment: SellerTermsFragment): SalesConditionsView
}

@Module
object ProductInfoFragmentModule {
    @Provides
    fun providePresenter(
        fragment: ProductInfoFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository
    ): ProductDetailsPresenter2 = ProductDetailsPresenter2(fragment, schedulers, repository)
}

@Module
object StoreAvailabilityFragmentModule {
    @Provides
    fun providePresenter(
        fragment: StoreAvailabilityFragment,
        repository: ShopRepository,
        schedulers: SchedulerProvider,
        availabilityRepository: OneFFStockRepository
    ): ProductAvailabilityPresenter = ProductAvailabilityPresenter(fragment, repository, schedulers, availabilityRepository)
}

@Module
object ProductDetailsNewFragmentModule {
    @Provides
    fun providePresenter(
        fragment: ProductDetailsNewFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository,
        reviewRepository: RatingRepository,
        experimentManager: StatsigTracker,
        cartRepository: CartRepository,
        availabilityRepository: OneFFStockRepository
    ): ProductDetailsNewPresenter = ProductDetailsNewPresenter(fragment, schedulers, repository, reviewRepository,
        experimentManager, cartRepository, availabilityRepository)
}

@Module
object MoreProductsFragmentModule {
    @Provides
    fun providePresenter(
        fragment: MoreProductsFragment,
        repository: ShopRepository,
        schedulers: SchedulerProvider
    ): AssociatedProductsPresenter = AssociatedProductsPresenter(fragment, repository, schedulers)
}

@Module
object ViewAllReviewFragmentModule {
    @Provides
    fun providePresenter(
        fragment: ViewAllReviewFragment,
        reviewRepository: RatingRepository
    ): ProductReviewsPresenter = ProductReviewsPresenter(fragment, reviewRepository)
}

@Module
object AddToCartDialogFragmentModule {
    @Provides
    fun providePresenter(
        fragment: AddToCartDialogFragment,
        repository: ShopRepository,
        pimRepository: AssociatedProductsRepository,
        schedulers: SchedulerProvider
    ): ProductDetailsPresenter = ProductDetailsPresenter(fragment, repository, pimRepository, schedulers)
}

@Module
object RecentSearchFragmentModule {
    @Provides
    fun providePresenter(
        fragment: RecentSearchFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository,
        experimentManager: StatsigTracker
    ): RecentSearchPresenter = recentsearch.RecentSearchPresenterFactory().createPresenter(fragment, schedulers, repository, experimentManager)
}

@Module
object HomeSearchFragmentModule {
    @Provides
    fun providePresenter(
        fragment: HomeSearchFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository
    ): SportCategoryPresenter2 = app.search.SearchPresenterFactory().createSearchPresenter(fragment, schedulers, repository)
}

@Module
object RecentSearchNewFragmentModule {
    @Provides
    fun providePresenter(
        fragment: RecentSearchNewFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository
    ): RecentSearchNewPresenter = recentsearch.RecentSearchNewPresenterFactory().createPresenter(fragment, schedulers, repository)
}

/** The presenter is built through its @Inject constructor. */
@Module
abstract class HomeUserAccountFragmentModule {
    @Binds
    abstract fun bindView(fragment: HomeUserAccountFragment): ProfileView
}

@Module
object OpeccoHomeFragmentModule {
    @Provides
    fun providePresenter(
        fragment: OpeccoHomeFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository
    ): DashboardPresenter = home.HomePresenterFactory().createHomePresenter(fragment, schedulers, repository)
}

@Module
object HomeFragmentModule {
    @Provides
    fun providePresenter(
        fragment: HomeFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository
    ): HomePresenter = HomePresenter(fragment, schedulers, repository)
}

/** The presenter is built through its @Inject constructor, which also injects the Algolia client. */
@Module
abstract class SportCategoryFragmentModule {
    @Binds
    abstract fun bindView(fragment: SportCategoryFragment): SportCategoryView
}

@Module
object AddUpdateAddressFragmentModule {
    @Provides
    fun providePresenter(
        fragment: AddUpdateAddressFragment,
        addressRepository: AddressRepository
    ): AddressFormPresenter = AddressFormPresenter(fragment, addressRepository)
}

@Module
object ManageAddressFragmentModule {
    @Provides
    fun providePresenter(
        fragment: ManageAddressFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository,
        addressRepository: AddressRepository
    ): AddressPresenter = app.addaddress.AddAddressPresenterFactory().createAddAddressPresenter(fragment, schedulers, repository, addressRepository)
}

@Module
object FilterFragmentModule {
    @Provides
    fun providePresenter(
        fragment: FilterFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository
    ): FacetFilterPresenter = app.dashboard.presenter.DashboardPresenterFactory().create(fragment, schedulers, repository)
}

@Module
object HomeScanProductFragmentModule {
    @Provides
    fun providePresenter(
        fragment: HomeScanProductFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository,
        experimentManager: StatsigTracker
    ): SearchPresenter = app.homescan.presenter.HomeScanPresenterFactory().create(fragment, schedulers, repository, experimentManager)
}

/** The presenter is built through its @Inject constructor. */
@Module
abstract class LoginWebpageFragmentModule {
    @Binds
    abstract fun bindView(fragment: LoginWebpageFragment): AuthView
}

@Module
object OneCheckoutPickupTimeFragmentModule {
    @Provides
    fun providePresenter(
        fragment: OneCheckoutPickupTimeFragment,
        deliveryRepository: DeliveryRepository,
        schedulers: SchedulerProvider
    ): ShippingOffersPresenter2 = ShippingOffersPresenter2(fragment, deliveryRepository, schedulers)
}

@Module
object OneCheckoutOtherDeliveryFragmentModule {
    @Provides
    fun providePresenter(
        fragment: OneCheckoutOtherDeliveryFragment,
        schedulers: SchedulerProvider,
        repository: CartRepository2,
        deliveryRepository: DeliveryRepository
    ): ShippingOffersPresenter = presenterfactory.PurchaseFlowPresenterFactory().createSummaryPresenter(fragment, schedulers, repository, deliveryRepository)
}

@Module
object OneCheckoutHomeDeliveryFragmentModule {
    @Provides
    fun providePresenter(
        fragment: OneCheckoutHomeDeliveryFragment,
        schedulers: SchedulerProvider,
        repository: CartRepository2
    ): PickupDetailPresenter = presenterfactory.PurchaseFlowPresenterFactory().createPaymentPresenter(fragment, schedulers, repository)
}

@Module
object OnePayFragmentModule {
    @Provides
    fun providePresenter(
        fragment: OnePayFragment,
        schedulers: SchedulerProvider,
        repository: CartRepository2,
        addressRepository: AddressRepository
    ): app.checkout.mvp.CheckoutPresenter = presenterfactory.PurchaseFlowPresenterFactory().createAddressPresenter(fragment, schedulers, repository, addressRepository)
}

@Module
object OneCartFragmentModule {
    @Provides
    fun providePresenter(
        fragment: sg.torrodex.app.onecheckout.cart.OneCartFragment,
        schedulers: SchedulerProvider,
        repository: CartRepository2,
        experimentManager: StatsigTracker,
        cartRepository: CartRepository,
        promotionRepository: sg.torrodex.app.common.repo.CartCouponRepository,
        productRepository: sg.torrodex.app.common.repo.CartProductRepository,
        availabilityRepository: OneFFStockRepository,
        addressRepository: AddressRepository
    ): cart.delete.CartPresenter = presenterfactory.PurchaseFlowPresenterFactory().createPurchaseFlowPresenter(
        fragment, schedulers, repository, experimentManager, cartRepository, promotionRepository,
        productRepository, availabilityRepository, addressRepository
    )
}

@Module
object OneCheckoutFragmentModule {
    @Provides
    fun providePresenter(
        fragment: OneCheckoutFragment,
        schedulers: SchedulerProvider,
        repository: CartRepository2,
        addressRepository: AddressRepository,
        deliveryRepository: DeliveryRepository
    ): app.checkout2.CheckoutPresenter = presenterfactory.PurchaseFlowPresenterFactory().createReviewPresenter(fragment, schedulers, repository, addressRepository, deliveryRepository)
}

@Module
object OneReturnSubmittedFragmentModule {
    @Provides
    fun providePresenter(
        fragment: OneReturnSubmittedFragment,
        orderRepository: OneReturnRepository
    ): RefundPresenter = RefundPresenter(fragment, orderRepository)
}

@Module
object OrderReturnItemFragmentModule {
    @Provides
    fun providePresenter(
        fragment: sg.torrodex.app.onereturn.item.OrderReturnItemFragment,
        orderRepository: OneReturnRepository
    ): sg.torrodex.app.onereturn.item.ReturnItemPresenter =
        sg.torrodex.app.onereturn.item.ReturnItemPresenter(fragment, orderRepository)
}

@Module
object OneReturnMethodSelectionFragmentModule {
    @Provides
    fun providePresenter(
        fragment: sg.torrodex.app.onereturn.method.OneReturnMethodSelectionFragment,
        orderRepository: OneReturnRepository
    ): returnmethod.ReturnMethodPresenter = returnmethod.ReturnMethodPresenter(fragment, orderRepository)
}

@Module
object OneReturnSubmitFragmentModule {
    @Provides
    fun providePresenter(
        fragment: OneReturnSubmitFragment,
        orderRepository: OneReturnRepository
    ): ReturnPresenter = ReturnPresenter(fragment, orderRepository)
}

@Module
object BillDetailNewFragmentModule {
    @Provides
    fun providePresenter(
        fragment: BillDetailNewFragment,
        schedulers: SchedulerProvider,
        repository: CartRepository2,
        experimentManager: StatsigTracker
    ): OrderCompletedPresenter = presenter.purchase.CheckoutPresenterFactory().createCheckoutPresenter(fragment, schedulers, repository, experimentManager)
}

@Module
object ScanQrCodeFragmentModule {
    @Provides
    fun providePresenter(
        fragment: ScanQrCodeFragment,
        schedulers: SchedulerProvider,
        repository: CartRepository2
    ): PurchaseSummaryPresenter = presenter.purchase.PurchaseSummaryPresenterFactory().createSummaryPresenter(fragment, schedulers, repository)
}

@Module
object SecurityCheckFragmentModule {
    @Provides
    fun providePresenter(
        fragment: sg.torrodex.app.purchaseFlow.securityCheck.SecurityCheckFragment,
        repository: ShopRepository,
        schedulers: SchedulerProvider
    ): app.purchase.SecurityCheckPresenter = app.purchase.SecurityCheckPresenter(fragment, repository, schedulers)
}

@Module
object SortBottomSheetModule {
    @Provides
    fun providePresenter(
        fragment: SortBottomSheet,
        schedulers: SchedulerProvider,
        repository: ShopRepository
    ): SortSheetPresenter = app.checkout.di.PresenterFactory().createPresenter(fragment, schedulers, repository)
}

@Module
object AvatarSheetFragmentModule {
    @Provides
    fun providePresenter(
        fragment: AvatarSheetFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository
    ): AvatarSheetPresenter = avatar.AvatarSelectPresenterFactory().createPresenter(fragment, schedulers, repository)
}

@Module
object ColorSheetFragmentModule {
    @Provides
    fun providePresenter(
        fragment: ColorSheetFragment,
        repository: ShopRepository,
        schedulers: SchedulerProvider
    ): ColorSheetPresenter = ColorSheetPresenter(fragment, repository, schedulers)
}

@Module
object SizeSheetFragmentModule {
    @Provides
    fun providePresenter(
        fragment: SizeSheetFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository,
        experimentManager: StatsigTracker,
        availabilityRepository: OneFFStockRepository
    ): AddToCartPresenter = app.factory.SimpleSizeSelectPresenterFactory().createSizeSelectPresenter(fragment, schedulers, repository, experimentManager, availabilityRepository)
}

@Module
object BundleSizeSelectionBottomSheetModule {
    @Provides
    fun providePresenter(
        fragment: BundleSizeSelectionBottomSheet,
        schedulers: SchedulerProvider,
        repository: ShopRepository,
        experimentManager: StatsigTracker,
        availabilityRepository: OneFFStockRepository
    ): BundleCartPresenter = app.factory.SizeSelectPresenterFactory().createSizeSelectPresenter(fragment, schedulers, repository, experimentManager, availabilityRepository)
}

@Module
object PurchaseHistoryFragment2Module {
    @Provides
    fun providePresenter(
        fragment: PurchaseHistoryFragment2,
        schedulers: SchedulerProvider,
        repository: ShopRepository
    ): PurchaseHistoryPresenter = app.checkout.factory.OrderPresenterFactory().createOrderPresenter(fragment, schedulers, repository)
}

@Module
object PurchaseHistoryDetailFragment2Module {
    @Provides
    fun providePresenter(
        fragment: PurchaseHistoryDetailFragment2,
        schedulers: SchedulerProvider,
        repository: ShopRepository
    ): InvoicePresenter = app.checkout.factory.CheckoutPresenterFactory().createCheckoutPresenter(fragment, schedulers, repository)
}

@Module
object VoucherDialogFragmentModule {
    @Provides
    fun providePresenter(
        fragment: VoucherDialogFragment,
        schedulers: SchedulerProvider,
        repository: CartRepository2
    ): CouponPresenter = presenterfactory.PresenterFactory().createPresenter(fragment, schedulers, repository)
}

@Module
object CartPopoutDialogModule {
    @Provides
    fun providePresenter(
        fragment: CartPopoutDialog,
        repository: ShopRepository,
        pimRepository: AssociatedProductsRepository,
        schedulers: SchedulerProvider
    ): RelatedProductsPresenter = RelatedProductsPresenter(fragment, repository, pimRepository, schedulers)
}

@Module
object CountryDialogFragmentModule {
    @Provides
    fun providePresenter(
        fragment: CountryDialogFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository,
        experimentManager: StatsigTracker
    ): LanguageSettingsPresenter = app.ordercompleted.inject.CompletedPresenterFactory().createPresenter(fragment, schedulers, repository, experimentManager)
}

@Module
object BottomImageZoomSheetModule {
    @Provides
    fun providePresenter(
        fragment: BottomImageZoomSheet,
        schedulers: SchedulerProvider,
        repository: ShopRepository
    ): ZoomPresenter = app.sizeselect.SizeSelectPresenterFactory().createPresenter(fragment, schedulers, repository)
}

@Module
object DeleteCartItemDialogModule {
    @Provides
    fun providePresenter(
        fragment: DeleteCartItemDialog,
        repository: CartRepository2,
        schedulers: SchedulerProvider
    ): DeleteCartItemPresenter = DeleteCartItemPresenter(fragment, repository, schedulers)
}
