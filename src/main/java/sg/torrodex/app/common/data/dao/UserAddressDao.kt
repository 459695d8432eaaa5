/*
 * Room DAO for the userAddress table: the RxJava methods are declared with nullable return types,
 * alongside blocking and suspend calls. Rows are inserted or updated with REPLACE. They are read
 * all at once, by the favorite flag or by addressId, and counted. They are deleted all at once or
 * by localId. updateIsPreferred sets isFavorite to the result of a comparison, so a single
 * statement marks the address whose id matches and clears the flag on every other row.
 */
package sg.torrodex.app.common.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import sg.torrodex.app.common.data.entity.UserAddress
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The same table is reached two ways: Single or Completable returning calls, and suspend functions.
 */
@Dao
interface UserAddressDao {

    /**
     * Same count that the suspend getAddressCount returns.
     */
    @Query("SELECT COUNT(*) FROM userAddress")
    fun getRowCount(): Single<Long>?

    @Query("SELECT * FROM userAddress")
    fun getAllAddresses(): Single<List<UserAddress>>?

    @Query("SELECT * FROM userAddress WHERE isFavorite = 1")
    fun getPreferredAddress(): Single<UserAddress>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUserAddress(vararg address: UserAddress): Completable?

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateAddresses(vararg address: UserAddress): Completable?

    @Query("UPDATE userAddress SET isFavorite = (addressId = :id)")
    fun updateIsPreferred(id: Long?)

    /**
     * Compares addressId with a String argument.
     */
    @Query("SELECT * FROM userAddress WHERE addressId = :addressId")
    fun getAddressFromIdAddress(addressId: String?): Single<UserAddress>?

    @Query("DELETE FROM userAddress")
    fun nuke()

    /**
     * Blocking list insert; the suspend insert below does the same work from a coroutine.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllAddresses(addresses: List<UserAddress>)

    @Query("SELECT COUNT(*) FROM userAddress")
    suspend fun getAddressCount(): Long?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(addresses: List<UserAddress>): Unit

    /**
     * Suspend counterpart of nuke.
     */
    @Query("DELETE FROM userAddress")
    suspend fun removeAll(): Unit

    /**
     * Deletes by localId, a different column from the addressId used by getAddressFromIdAddress.
     */
    @Query("DELETE FROM userAddress WHERE localId = :id")
    fun deleteAddress(id: Long?): Single<Int>?

    companion object{
        // Must match the table name written in the queries.
        const val tableName = "userAddress"
    }
}
