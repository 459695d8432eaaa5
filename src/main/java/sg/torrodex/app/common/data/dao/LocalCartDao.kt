package sg.torrodex.app.common.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import sg.torrodex.app.common.data.entity.LocalCartItem
import io.reactivex.Single as m_2

@Dao
interface LocalCartDao {

    @Query("SELECT * from localCartItem")
    fun getLocalCart(): m_2<List<LocalCartItem>>

    @Query("SELECT * from localCartItem WHERE id = :id")
    fun getLocalCartByID(id: Long): m_2<LocalCartItem>

    /**
     * A cart line is found by itemID together with itemType.
     */
    @Query("SELECT * from localCartItem WHERE itemID = :itemId AND itemType = :type")
    fun getLocalCartByItemId(itemId: String?, type: String?): m_2<LocalCartItem>

    @Insert
    fun insert(cart: LocalCartItem): m_2<Long>

    @Update
    fun update(cart: LocalCartItem): m_2<Int>

    /**
     * Returns one row id per item, in list order.
     */
    @Insert
    fun insertAsList(cart: List<LocalCartItem>): m_2<List<Long>>

    @Query("DELETE FROM localCartItem")
    fun nuke()

    @Delete
    fun delete(cart: LocalCartItem): m_2<Int>

    /**
     * SUM adds the stored totalPrice of every row. On an empty table SQL SUM yields NULL.
     */
    @Query("select ifnull(sum(totalPrice), 0) from localCartItem")
    fun getTotalPrice(): m_2<Double>

    @Query("DELETE FROM localCartItem WHERE itemType = :type")
    fun deleteAllByType(type: String)

    /**
     * All three ids must match, and SQL '=' never matches NULL, so a null argument deletes
     * nothing.
     */
    @Query("DELETE FROM localCartItem WHERE itemID=:itemId AND skuID = :skuId AND optionId = :optionId")
    fun deleteAnCartItem(itemId: String?, skuId: String?, optionId: String?): m_2<Int>

    /**
     * itemQuantity is stored as the given String. Rows are matched the same way as in
     * deleteAnCartItem.
     */
    @Query("UPDATE localCartItem SET itemQuantity = :itemQuantity WHERE itemId=:itemId AND skuID = :skuId AND optionId = :optionId")
    fun updateAnCartItem(itemId: String?, skuId: String?, optionId: String?, itemQuantity: String?): m_2<Int>

    @Query("SELECT * from localCartItem WHERE itemId=:itemId AND skuId=:skuId AND optionId=:optionId")
    fun getCartItems(itemId: String?, skuId: String?, optionId: String?): m_2<List<LocalCartItem>>

    /**
     * Same match as getCartItems, further narrowed by itemType and returning a single row.
     */
    @Query("SELECT * from localCartItem WHERE itemId=:itemId AND skuId=:skuId AND optionId=:optionId AND itemType=:itemType")
    fun getCartItem(itemId: String?, skuId: String?, optionId: String?, itemType: String?): m_2<LocalCartItem>

    @Query("SELECT * from localCartItem WHERE itemType=:type")
    fun getCartByType(type: String): m_2<List<LocalCartItem>>

    /**
     * Sums itemQuantity over all rows, so it counts items, not rows. On an empty table SQL SUM
     * yields NULL.
     */
    @Query("Select ifnull(sum(itemQuantity), 0) from localCartItem")
    fun getCount(): m_2<Long>

    companion object {
        const val tableName = "localCartItem"
    }

}
