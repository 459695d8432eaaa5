/*
 * Wires the data layer into a Dagger graph. The first group of providers reads each DAO off the
 * one AppDatabase, and the second builds repositories from AppPreferences, ApiService, those DAOs,
 * RemoteConfig and OneFFStockRepository. Dagger resolves each provider's parameters from other
 * bindings and works out the call order itself, so a DAO provider always runs before any
 * repository that takes that DAO. Every provider except the UserRepository one is scoped
 * @Singleton, so within a component each DAO is read once and the same object is shared by every
 * repository that takes it. AppDatabase and the other non-DAO inputs must be bound elsewhere in
 * the same component for the graph to build.
 */
package app.di

import api.ApiService
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import sg.torrodex.app.common.data.AppDatabase
import sg.torrodex.app.common.data.RemoteConfig
import sg.torrodex.app.common.data.dao.AlgoliaSearchResponseDao
import sg.torrodex.app.common.data.dao.BreadcrumbDao
import sg.torrodex.app.common.data.dao.CreatedOrdersDao
import sg.torrodex.app.common.data.dao.LocalCartDao
import sg.torrodex.app.common.data.dao.SportCategoryDao
import sg.torrodex.app.common.data.dao.StoreNewDao
import sg.torrodex.app.common.data.dao.UserAddressDao
import sg.torrodex.app.common.prefs.AppPreferences
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.AssociatedProductsRepository
import sg.torrodex.app.common.repo.CartCouponRepository
import sg.torrodex.app.common.repo.CartProductRepository
import sg.torrodex.app.common.repo.CartRepository
import sg.torrodex.app.common.repo.CartRepository2
import sg.torrodex.app.common.repo.OneFFStockRepository
import sg.torrodex.app.common.repo.OneReturnRepository
import sg.torrodex.app.common.repo.RatingRepository
import sg.torrodex.app.common.repo.ShopRepository
import sg.torrodex.app.common.repo.UserRepository

@Module
class RepositoryModule2 {
    @Provides
    @Singleton
    fun provideAlgoliaSearchResponseDao(appDatabase: AppDatabase): AlgoliaSearchResponseDao {
        return appDatabase.algoliaSearchResponseDao
    }

    @Provides
    @Singleton
    fun provideBreadcrumbDao(appDatabase: AppDatabase): BreadcrumbDao {
        return appDatabase.breadcrumbDao
    }

    @Provides
    @Singleton
    fun provideCreatedOrdersDao(appDatabase: AppDatabase): CreatedOrdersDao {
        return appDatabase.createdOrdersDao
    }

    @Provides
    @Singleton
    fun provideLocalCartDao(appDatabase: AppDatabase): LocalCartDao {
        // The AppDatabase property is localCart, not localCartDao, yet it returns the
        // LocalCartDao.
        return appDatabase.localCart
    }

    @Provides
    @Singleton
    fun provideSportCategoryDao(appDatabase: AppDatabase): SportCategoryDao {
        return appDatabase.sportCategoryDao
    }

    @Provides
    @Singleton
    fun provideStoreNewDao(appDatabase: AppDatabase): StoreNewDao {
        return appDatabase.storeNewDao
    }

    @Provides
    @Singleton
    fun provideUserAddressDao(appDatabase: AppDatabase): UserAddressDao {
        return appDatabase.userAddressDao
    }

    @Provides
    @Singleton
    fun provideAddressRepository(
        preferences: AppPreferences,
        apiService: ApiService,
        userAddressDao: UserAddressDao,
        remoteConfig: RemoteConfig
    ): AddressRepository {
        // AddressRepository is the only repository in this module that receives RemoteConfig,
        // alongside the shared UserAddressDao.
        return AddressRepository(preferences, apiService, userAddressDao, remoteConfig)
    }

    @Provides
    @Singleton
    fun provideCartRepository(
        preferences: AppPreferences,
        apiService: ApiService
    ): CartRepository {
        // Needs no DAO, only preferences and the API service.
        return CartRepository(preferences, apiService)
    }

    /**
     * ShopRepository takes six DAOs as well as preferences and the API service.
     */
    @Provides
    @Singleton
    fun provideShopRepository(
        preferences: AppPreferences,
        apiService: ApiService,
        userAddressDao: UserAddressDao,
        sportCategoryDao: SportCategoryDao,
        storeNewDao: StoreNewDao,
        localCartDao: LocalCartDao,
        algoliaSearchResponseDao: AlgoliaSearchResponseDao,
        breadcrumbDao: BreadcrumbDao
    ): ShopRepository {
        return ShopRepository(preferences, apiService, userAddressDao, sportCategoryDao, storeNewDao, localCartDao, algoliaSearchResponseDao, breadcrumbDao)
    }

    @Provides
    fun provideUserRepository(
        preferences: AppPreferences,
        apiService: ApiService,
        userAddressDao: UserAddressDao,
        storeNewDao: StoreNewDao,
        createdOrdersDao: CreatedOrdersDao,
        localCartDao: LocalCartDao,
        sportCategoryDao: SportCategoryDao,
        breadcrumbDao: BreadcrumbDao
    ): UserRepository {
        return UserRepository(preferences, apiService, userAddressDao, storeNewDao, createdOrdersDao, localCartDao, sportCategoryDao, breadcrumbDao)
    }

    /**
     * AssociatedProductsRepository, CartCouponRepository, RatingRepository and OneReturnRepository
     * are built from the same two inputs as CartRepository.
     */
    @Provides
    @Singleton
    fun provideAssociatedProductsRepository(
        preferences: AppPreferences,
        apiService: ApiService
    ): AssociatedProductsRepository {
        return AssociatedProductsRepository(preferences, apiService)
    }

    @Provides
    @Singleton
    fun provideCartProductRepository(
        preferences: AppPreferences,
        apiService: ApiService,
        availabilityRepository: OneFFStockRepository
    ): CartProductRepository {
        // OneFFStockRepository has no provider in this module, so its binding has to come from
        // elsewhere in the graph; it goes in as the third constructor argument.
        return CartProductRepository(preferences, apiService, availabilityRepository)
    }

    @Provides
    @Singleton
    fun provideCartCouponRepository(
        preferences: AppPreferences,
        apiService: ApiService
    ): CartCouponRepository {
        return CartCouponRepository(preferences, apiService)
    }

    @Provides
    @Singleton
    fun provideCartRepository2(
        preferences: AppPreferences,
        apiService: ApiService,
        createdOrdersDao: CreatedOrdersDao,
        storeNewDao: StoreNewDao,
        userAddressDao: UserAddressDao,
        sportCategoryDao: SportCategoryDao,
        localCartDao: LocalCartDao,
        breadcrumbDao: BreadcrumbDao
    ): CartRepository2 {
        // Receives the same six DAOs as UserRepository, in a different argument order, and both
        // get the same singleton DAO objects.
        return CartRepository2(
            preferences,
            apiService,
            createdOrdersDao,
            storeNewDao,
            userAddressDao,
            sportCategoryDao,
            localCartDao,
            breadcrumbDao
        )
    }

    @Provides
    @Singleton
    fun provideRatingRepository(
        preferences: AppPreferences,
        apiService: ApiService
    ): RatingRepository {
        return RatingRepository(preferences, apiService)
    }

    @Provides
    @Singleton
    fun provideOneReturnRepository(
        preferences: AppPreferences,
        apiService: ApiService
    ): OneReturnRepository {
        return OneReturnRepository(preferences, apiService)
    }
}
