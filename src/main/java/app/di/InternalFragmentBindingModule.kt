/*
 * Registers a Dagger injector for four fragments and supplies each fragment's presenter. Each
 * contribute method installs one module from this file in that fragment's subcomponent. Dagger
 * binds the fragment being injected, so the module's @Provides method receives that instance along
 * with schedulers and repositories from the enclosing graph. It then builds the presenter through
 * a factory or a constructor.
 */
package app.di

import app.address3.AddressPresenter
import app.bundle.ProductDetailPresenter
import app.bundle.SizeSelectionSheet
import app.ui.select.ColorSelectPresenter
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import scheduler.SchedulerProvider
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.CartRepository2
import sg.torrodex.app.common.repo.OneFFStockRepository
import sg.torrodex.app.common.repo.ShopRepository
import sg.torrodex.app.home.productDetails.colorSelect.ColorSelectionFragment
import sg.torrodex.app.purchaseFlow.manageAddressChoice.AddressChoiceFragment

/**
 * Injectors for the fragments that are internal, or whose presenter is, kept apart so that
 * FragmentBindingModule, which is public, exposes no internal type.
 */
@Module
internal abstract class InternalFragmentBindingModule {

    /**
     * The colour presenter is bound only inside this subcomponent, so ColorSelectionFragment is
     * the only type that can request it.
     */
    @ContributesAndroidInjector(modules = [ColorSelectionFragmentModule::class])
    abstract fun contributeColorSelectionFragment(): ColorSelectionFragment

    @ContributesAndroidInjector(modules = [SizeSelectionSheetModule::class])
    abstract fun contributeSizeSelectionSheet(): SizeSelectionSheet

    @ContributesAndroidInjector(modules = [AddressChoiceFragmentModule::class])
    abstract fun contributeAddressChoiceFragment(): AddressChoiceFragment

    @ContributesAndroidInjector(modules = [NonRFIDStoreExitFragmentModule::class])
    abstract fun contributeNonRFIDStoreExitFragment(): sg.torrodex.app.purchaseFlow.securityCheck.NonRFIDStoreExitFragment
}

@Module
internal object ColorSelectionFragmentModule {
    /**
     * There is no scope annotation, so each injection of the fragment builds a new presenter.
     */
    @Provides
    fun providePresenter(
        fragment: ColorSelectionFragment,
        schedulers: SchedulerProvider,
        repository: ShopRepository
    ): ColorSelectPresenter = ui.colorselect.ColorSelectPresenterFactory().createPresenter(fragment, schedulers, repository)
}

@Module
internal object SizeSelectionSheetModule {
    /**
     * Unlike the colour presenter, this one also gets the stock repository, and is bound as
     * ProductDetailPresenter, so the sheet must request that type.
     */
    @Provides
    fun providePresenter(
        fragment: SizeSelectionSheet,
        schedulers: SchedulerProvider,
        repository: ShopRepository,
        availabilityRepository: OneFFStockRepository
    ): ProductDetailPresenter = app.factory.LimitedSizeSelectPresenterFactory().createSizeSelectPresenter(fragment, schedulers, repository, availabilityRepository)
}

@Module
internal object AddressChoiceFragmentModule {
    /**
     * Takes the cart repository and the address repository; it is bound as AddressPresenter.
     */
    @Provides
    fun providePresenter(
        fragment: AddressChoiceFragment,
        schedulers: SchedulerProvider,
        repository: CartRepository2,
        addressRepository: AddressRepository
    ): AddressPresenter = app.address.presentation.PresenterFactory().createPresenter(fragment, schedulers, repository, addressRepository)
}

@Module
internal object NonRFIDStoreExitFragmentModule {
    /**
     * Calls the constructor directly with no schedulers, unlike the three factory-built
     * presenters.
     */
    @Provides
    fun providePresenter(
        fragment: sg.torrodex.app.purchaseFlow.securityCheck.NonRFIDStoreExitFragment,
        repository: ShopRepository
    ): app.base.NonRfidStoreExitPresenter = app.base.NonRfidStoreExitPresenter(fragment, repository)
}
