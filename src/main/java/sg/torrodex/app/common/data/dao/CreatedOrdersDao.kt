/*
 * Room DAO for the orders table: insert replaces on conflict, update rewrites the row with the
 * same key and emits how many changed, and reads return the newest order or one looked up by id as
 * RxJava Single.
 */
package sg.torrodex.app.common.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import sg.torrodex.app.common.data.entity.CreatedOrders
import io.reactivex.Single

@Dao
interface CreatedOrdersDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(orders: CreatedOrders): Single<Long>

    @Update
    fun update(createdOrder: CreatedOrders): Single<Int>

    /**
     * The order with the newest dateCreated, at most one row.
     */
    @Query("SELECT * FROM orders ORDER BY dateCreated DESC LIMIT 1")
    fun getLatestCreatedOrder() : Single<CreatedOrders>

    /**
     * The parameter is named checkoutId but is matched against orderID; the Single fails when
     * nothing matches.
     */
    @Query("SELECT * FROM orders WHERE orderID = :checkoutId")
    fun getOrdersFromID(checkoutId : String?): Single<CreatedOrders>

    @Query("DELETE FROM orders")
    fun nuke()

    companion object{
        const val tableName = "orders"
    }
}
