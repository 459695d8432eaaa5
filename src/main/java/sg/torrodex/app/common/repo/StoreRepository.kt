/*
 * Keeps the store list in a local table and in memory, downloading it again from the API when no
 * download happened today or the table is empty. It also decides from a location which store, if
 * any, the user is inside. loadStores fills the in-memory list that updateNearestStore scans, so
 * before the first load updateNearestStore only clears the inside-store preferences. The stored
 * inside-store id is what getSelectedStore looks up. A change of that id is reported through the
 * user experience flag.
 */
package sg.torrodex.app.common.repo

import android.location.Location
import android.text.format.DateUtils
import api.ApiService
import app.util.ViewUtils
import kotlinx.coroutines.rx2.await
import scheduler.SchedulerProvider
import sg.torrodex.app.common.data.dao.StoreNewDao
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.prefs.AppPreferences
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StoreRepository @Inject constructor(
    private val apiService: ApiService,
    private val scheduler: SchedulerProvider,
    private val appPreferences: AppPreferences,
    private val storeDao: StoreNewDao
) {

    /**
     * Set only by loadStores, so it is null until the first load has finished.
     */
    private var stores: List<StoreNew>? = null

    suspend fun loadStores(): List<StoreNew>? {
        val lastDownloadDate = appPreferences.storeDownloadDate
        val storeList = storeDao.getAllStores().subscribeOn(scheduler.io()).await()
        // A refetch happens when no download date is stored (-1 or below), when the last download
        // was before today, or when the local table is empty. Otherwise the cached rows are
        // returned and the nearest store is not updated.
        if (lastDownloadDate <= -1L || !DateUtils.isToday(lastDownloadDate) || storeList.isEmpty()) {
            // Each fetched store is stamped with the current time before the batch is written to
            // the table. The download date is then saved, so later calls on the same day return
            // the cached rows.
            stores = apiService.getAllStoresNew().subscribeOn(scheduler.io()).await()
            stores?.forEach {
                it.lastModified = Date()
            }
            stores?.let {
                storeDao.suspendInsertAll(it)
                appPreferences.resetStoreDataFetched()
                appPreferences.saveStoreDownloadDate()
            }
        } else {
            stores = storeList
            return stores
        }
        // The nearest store is recomputed only after a download, from the saved coordinates. A
        // missing or unparsable coordinate becomes 0.0; for example, a latitude of "abc" yields
        // 0.0.
        val refreshLocation = Location("?")
        refreshLocation.latitude = appPreferences.latitude?.toDoubleOrNull() ?: 0.0
        refreshLocation.longitude = appPreferences.longitude?.toDoubleOrNull() ?: 0.0
        updateNearestStore(refreshLocation)
        return stores
    }

    fun updateNearestStore(currentLocation: Location?) {
        if (currentLocation == null || stores.isNullOrEmpty()) {
            appPreferences.insideStore = ""
            appPreferences.insideStoreName = ""
            return
        }

        // A mocked location counts as being outside every store.
        if (currentLocation.isFromMockProvider) {
            appPreferences.insideStore = ""
            appPreferences.insideStoreName = ""
            return
        }

        // Captured before the loop changes the preference, so the check at the end compares
        // against the previous id.
        val currentInsideStoreId = appPreferences.insideStore ?: ""
        for (store in stores ?: return) {
            // Stores with a missing or zero latitude are skipped without touching the preferences.
            // If every store is skipped, the old values stay.
            if ((store.address?.latitude ?: 0.0) == 0.0) {
                continue
            }

            val triggerRadius = ViewUtils.getStoreRadius(store)
            val storeLocation = Location("?")
            storeLocation.latitude = store.address?.latitude ?: 0.0
            storeLocation.longitude = store.address?.longitude ?: 0.0

            // The first store within its radius wins and ends the loop. Each store out of range
            // clears the preferences, so they end empty when none matches.
            if (currentLocation.distanceTo(storeLocation) <= triggerRadius) {
                appPreferences.insideStore = store.storeId
                appPreferences.insideStoreName = store.name
                break
            } else {
                appPreferences.insideStore = ""
                appPreferences.insideStoreName = ""
                continue
            }
        }

        // Reached only past the early returns. It is true when the id changed ignoring case; for
        // example, an empty id becoming a store id gives true.
        appPreferences.setUserExperienceChanged(isDifferentStore(currentInsideStoreId))
    }

    suspend fun getSelectedStore(): StoreNew? {
        val id = appPreferences.insideStore ?: ""
        // Any error thrown by the lookup is turned into null.
        return try {
            val selectedStore = storeDao.getStoreById(id).subscribeOn(scheduler.io()).await()
            selectedStore
        } catch (throwable: Throwable) {
            null
        }
    }


    /**
     * Compared ignoring case against the id now stored. A null previous id and a null stored id
     * count as the same.
     */
    private fun isDifferentStore(currentInsideStoreId: String?): Boolean {
        if(currentInsideStoreId.equals(appPreferences.insideStore, true)) {
            return false
        }

        return true
    }

}
