/*
 * Room DAO for the store_new table, reached through RxJava Single queries, a blocking insertAll
 * and suspend functions for coroutine callers. Inserts replace rows whose key already exists.
 * Reads fetch all stores, one store or just its name by storeId, and a single store by eanCode.
 */
package sg.torrodex.app.common.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import sg.torrodex.app.common.data.entity.StoreNew
import io.reactivex.Single

@Dao
interface StoreNewDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(stores: List<StoreNew>)

    /**
     * Suspends instead of blocking, so a coroutine can call it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun suspendInsertAll(stores: List<StoreNew>): Unit

    @Query("SELECT COUNT(*) FROM store_new")
    fun getCount(): Single<Long>

    @Query("SELECT * FROM store_new")
    fun getAllStores(): Single<List<StoreNew>>

    @Query("SELECT * FROM store_new WHERE storeId = :storeId")
    fun getStoreById(storeId: String): Single<StoreNew>

    @Query("SELECT name FROM store_new WHERE storeId = :storeId")
    fun getStoreNameById(storeId: String): Single<String>

    /**
     * Returns null rather than failing when no store has that eanCode.
     */
    @Query("SELECT * FROM store_new WHERE eanCode = :eanCode")
    suspend fun getStoreByEanCode(eanCode: String): StoreNew?

    @Query("DELETE FROM store_new")
    fun nuke()

    companion object {
        const val tableName = "store_new"
    }
}
