/*
 * Wires each listed activity to a Dagger subcomponent whose module supplies what that activity
 * needs. Presenters are made in three ways: built directly in a @Provides method, built by a
 * factory, or built by Dagger from an @Inject constructor once a @Binds method exposes the
 * activity as a view interface.
 */
package app.di

import app.analytics.StatsigTracker
import app.eventbus.LoginPresenter
import app.presenter.CategoryView
import app.presenter.TextCardView
import app.review.PostReviewPresenter
import app.store.MainPresenter
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.ShopRepository
import sg.torrodex.app.common.repo.StoreRepository
import sg.torrodex.app.common.repo.UserRepository
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.home.account.TnCActivity
import sg.torrodex.app.home.account.WebViewActivity
import sg.torrodex.app.home.productDetails.postRating.PostRatingActivity
import sg.torrodex.app.login.LoginActivity
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import sg.torrodex.app.splash.SplashActivity

/**
 * One injector per activity that MvpActivity.onCreate injects. Each activity's module gives the
 * presenter for its MvpActivity type argument, with the activity itself as the view.
 */
@Module
abstract class ActivityBindingModule {

    /**
     * Dagger generates a subcomponent for each method like this one, and that subcomponent holds
     * the activity instance. This is why the modules below can take the activity as a parameter.
     */
    @ContributesAndroidInjector(modules = [SplashActivityModule::class])
    abstract fun contributeSplashActivity(): SplashActivity

    @ContributesAndroidInjector(modules = [LoginActivityModule::class])
    abstract fun contributeLoginActivity(): LoginActivity

    @ContributesAndroidInjector(modules = [TnCActivityModule::class])
    abstract fun contributeTnCActivity(): TnCActivity

    @ContributesAndroidInjector(modules = [WebViewActivityModule::class])
    abstract fun contributeWebViewActivity(): WebViewActivity

    @ContributesAndroidInjector(modules = [PostRatingActivityModule::class])
    abstract fun contributePostRatingActivity(): PostRatingActivity

    @ContributesAndroidInjector(modules = [PurchaseFlowActivityModule::class])
    abstract fun contributePurchaseFlowActivity(): PurchaseFlowActivity

    @ContributesAndroidInjector(modules = [HomeActivityModule::class])
    abstract fun contributeHomeActivity(): HomeActivity
}

@Module
object SplashActivityModule {
    /**
     * The method has no scope, so each injection builds a new MainPresenter.
     */
    @Provides
    fun providePresenter(
        activity: SplashActivity,
        repository: UserRepository,
        schedulers: SchedulerProvider,
        experimentManager: StatsigTracker
    ): MainPresenter = MainPresenter(activity, repository, schedulers, experimentManager)
}

@Module
object LoginActivityModule {
    /**
     * PresenterFactory decides the concrete LoginPresenter, and this method only passes the six
     * dependencies through.
     */
    @Provides
    fun providePresenter(
        activity: LoginActivity,
        repository: UserRepository,
        schedulers: SchedulerProvider,
        experimentManager: StatsigTracker,
        storeRepository: StoreRepository,
        addressRepository: AddressRepository
    ): LoginPresenter = app.login.factory.PresenterFactory()
        .createPresenter(activity, repository, schedulers, experimentManager, storeRepository, addressRepository)
}

/** TextCardPresenter is built through its @Inject constructor. */
@Module
abstract class TnCActivityModule {
    /**
     * Anything in this subcomponent that asks for a TextCardView receives the TnCActivity itself,
     * with no wrapper object.
     */
    @Binds
    abstract fun bindView(activity: TnCActivity): TextCardView
}

/** CategoryListPresenter is built through its @Inject constructor. */
@Module
abstract class WebViewActivityModule {
    /**
     * As above, WebViewActivity itself is supplied wherever a CategoryView is requested.
     */
    @Binds
    abstract fun bindView(activity: WebViewActivity): CategoryView
}

@Module
object PostRatingActivityModule {
    /**
     * Each injection builds a new PostReviewPresenter, with the activity as its view and the shop
     * repository.
     */
    @Provides
    fun providePresenter(
        activity: PostRatingActivity,
        repository: ShopRepository,
        schedulers: SchedulerProvider
    ): PostReviewPresenter = PostReviewPresenter(activity, repository, schedulers)
}

/** app.checkout.CheckoutPresenter is built through its @Inject constructor. */
@Module
abstract class PurchaseFlowActivityModule {
    /**
     * The fully qualified name selects the CheckoutView in app.checkout.
     */
    @Binds
    abstract fun bindView(activity: PurchaseFlowActivity): app.checkout.CheckoutView
}

@Module
object HomeActivityModule {
    /**
     * Dagger resolves the parameters by type, so their order here does not matter. The factory
     * call sets the order that createDashboardPresenter expects.
     */
    @Provides
    fun providePresenter(
        activity: HomeActivity,
        schedulers: SchedulerProvider,
        repository: ShopRepository
    ): app.home.HomePresenter = app.dashboard.factory.DashboardPresenterFactory()
        .createDashboardPresenter(activity, schedulers, repository)
}
