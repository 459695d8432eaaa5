/*
 * Reads and updates the signed-in member's profile over the API, clears the session and local
 * tables, and gives the store list either from the API or from the local store table. Profile
 * calls send the stored login token with the member identity key. Fetching remote stores does not
 * cache them; a caller has to pass the list to saveStores.
 */
package sg.torrodex.app.common.repo

import api.ApiService
import io.reactivex.Single
import sg.torrodex.app.common.data.dao.BreadcrumbDao
import sg.torrodex.app.common.data.dao.CreatedOrdersDao
import sg.torrodex.app.common.data.dao.LocalCartDao
import sg.torrodex.app.common.data.dao.SportCategoryDao
import sg.torrodex.app.common.data.dao.StoreNewDao
import sg.torrodex.app.common.data.dao.UserAddressDao
import sg.torrodex.app.common.data.dto.loginUser.UserCompleteInfo
import sg.torrodex.app.common.data.dto.loginUser.UserPersonalDetails
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.prefs.AppPreferences

/** The signed-in member's profile, the session and the store list used at start-up. */
class UserRepository(
    appPreferences: AppPreferences,
    apiService: ApiService,
    private val userAddressDao: UserAddressDao,
    private val storeNewDao: StoreNewDao,
    private val createdOrdersDao: CreatedOrdersDao,
    private val localCartDao: LocalCartDao,
    private val sportCategoryDao: SportCategoryDao,
    private val breadcrumbDao: BreadcrumbDao
) : Repository(appPreferences, apiService) {

    /**
     * Renames the JVM getter so that it does not share the name getFedClientId with the method it
     * reads from.
     */
    @get:JvmName("fedClientIdOf")
    val fedClientId: String?
        get() = getFedClientId()

    /**
     * The token is read from preferences on each call, so the request uses whatever session is
     * stored at that moment.
     */
    fun fetchUserInfo(): Single<UserCompleteInfo> =
        apiService.getUserInfo(appPreferences.loginAuthToken, getMemberIdentityApiKey())

    fun updatePersonalDetails(details: UserPersonalDetails): Single<UserCompleteInfo> =
        apiService.updatePersonalDetails(appPreferences.loginAuthToken, getMemberIdentityApiKey(), details)

    /**
     * Clears the session; with [clearLocalData] also the member's addresses, orders, cart lines,
     * categories and breadcrumbs.
     */
    fun resetUserData(clearLocalData: Boolean) {
        // The session is cleared whatever the flag is; the flag only adds the five local tables.
        appPreferences.clearSession()
        if (clearLocalData) {
            userAddressDao.nuke()
            createdOrdersDao.nuke()
            localCartDao.nuke()
            sportCategoryDao.nuke()
            breadcrumbDao.nuke()
        }
    }

    /** Clears the local cart lines; with [clearOneCartId] also both stored cart ids. */
    fun clearCartData(clearOneCartId: Boolean) {
        localCartDao.nuke()
        if (clearOneCartId) {
            // The first argument picks which of the two stored cart ids is set, so null is written
            // once for each.
            appPreferences.setOneCartId(true, null)
            appPreferences.setOneCartId(false, null)
        }
    }

    fun loadRemoteStores(): Single<List<StoreNew>> = apiService.getStoresByCountry()

    fun getCachedStores(): Single<List<StoreNew>> = storeNewDao.getAllStores()

    fun getStoreCount(): Single<Long> = storeNewDao.getCount()

    /**
     * Nothing here removes duplicates; what happens to a store that is already stored depends on
     * the DAO's insert.
     */
    fun saveStores(stores: List<StoreNew>) = storeNewDao.insertAll(stores)
}
