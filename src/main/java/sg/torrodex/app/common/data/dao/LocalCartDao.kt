package sg.torrodex.app.common.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import sg.torrodex.app.common.data.entity.LocalCartItem
import io.reactivex.Single

@Dao
interface LocalCartDao {

    @Query("SELECT * from localCartItem")
    fun getLocalCart(): Single<List<LocalCartItem>>

    @Query("SELECT * from localCartItem WHERE id = :id")
    fun getLocalCartByID(id: Long): Single<LocalCartItem>

    /**
     * A cart line is found by itemID together with itemType.
     */
    @Query("SELECT * from localCartItem WHERE itemID = :itemId AND itemType = :type")
    fun getLocalCartByItemId(itemId: String?, type: String?): Single<LocalCartItem>

    @Insert
    fun insert(cart: LocalCartItem): Single<Long>

    @Update
    fun update(cart: LocalCartItem): Single<Int>

    /**
     * Returns one row id per item, in list order.
     */
    @Insert
    fun insertAsList(cart: List<LocalCartItem>): Single<List<Long>>

    @Query("DELETE FROM localCartItem")
    fun nuke()

    @Delete
    fun delete(cart: LocalCartItem): Single<Int>

    /**
     * SUM adds the stored totalPrice of every row. On an empty table SQL SUM yields NULL.
     */
    @Query("select ifnull(sum(totalPrice), 0) from localCartItem")
    fun getTotalPrice(): Single<Double>

    @Query("DELETE FROM localCartItem WHERE itemType = :type")
    fun deleteAllByType(type: String)

    /**
     * All three ids must match, and SQL '=' never matches NULL, so a null argument deletes
     * nothing.
     */
    @Query("DELETE FROM localCartItem WHERE itemID=:itemId AND skuID = :skuId AND optionId = :optionId")
    fun deleteAnCartItem(itemId: String?, skuId: String?, optionId: String?): Single<Int>

    /**
     * itemQuantity is stored as the given String. Rows are matched the same way as in
     * deleteAnCartItem.
     */
    @Query("UPDATE localCartItem SET itemQuantity = :itemQuantity WHERE itemId=:itemId AND skuID = :skuId AND optionId = :optionId")
    fun updateAnCartItem(itemId: String?, skuId: String?, optionId: String?, itemQuantity: String?): Single<Int>

    @Query("SELECT * from localCartItem WHERE itemId=:itemId AND skuId=:skuId AND optionId=:optionId")
    fun getCartItems(itemId: String?, skuId: String?, optionId: String?): Single<List<LocalCartItem>>

    /**
     * Same match as getCartItems, further narrowed by itemType and returning a single row.
     */
    @Query("SELECT * from localCartItem WHERE itemId=:itemId AND skuId=:skuId AND optionId=:optionId AND itemType=:itemType")
    fun getCartItem(itemId: String?, skuId: String?, optionId: String?, itemType: String?): Single<LocalCartItem>

    @Query("SELECT * from localCartItem WHERE itemType=:type")
    fun getCartByType(type: String): Single<List<LocalCartItem>>

    /**
     * Sums itemQuantity over all rows, so it counts items, not rows. On an empty table SQL SUM
     * yields NULL.
     */
    @Query("Select ifnull(sum(itemQuantity), 0) from localCartItem")
    fun getCount(): Single<Long>

    companion object {
        const val tableName = "localCartItem"
    }

}
