package sg.torrodex.app.common.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import sg.torrodex.app.common.data.entity.LocalCartItem
import io.reactivex.Single as m_2

@Dao
interface LocalCartDao {

    @Query("SELECT * from localCartItem")
    fun getLocalCart(): m_2<List<LocalCartItem>>

    @Query("SELECT * from localCartItem WHERE cart_id = :id")
    fun getLocalCartByID(id: Long): m_2<LocalCartItem>

    /**
     * A cart line is found by itemID together with itemType.
     */
    @Query("SELECT * from localCartItem WHERE itemID = :itemId AND itemType = :type")
    fun getLocalCartByItemId(itemId: String?, type: String?): m_2<LocalCartItem>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(cart: LocalCartItem): m_2<Long>

    @Update
    fun update(cart: LocalCartItem): m_2<Int>

    /**
     * Returns one row id per item, in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAsList(cart: List<LocalCartItem>): m_2<List<Long>>

    @Query("DELETE FROM localCartItem")
    fun nuke()

    @Delete
    fun delete(cart: LocalCartItem): m_2<Int>

    /**
     * SUM adds itemPrice once per row and ignores itemQuantity. For example, price 20 with
     * quantity 3 adds 20. On an empty table SQL SUM yields NULL.
     */
    @Query("select sum(itemPrice) from localCartItem")
    fun getTotalPrice(): m_2<Double>

    @Query("DELETE FROM localCartItem WHERE itemType = :type")
    fun deleteAllByType(type: String)

    /**
     * All three ids must match, and SQL '=' never matches NULL, so a null argument deletes
     * nothing. optionId is compared with providerID.
     */
    @Query("DELETE FROM localCartItem WHERE itemID=:itemId AND skuID = :skuId AND providerID = :optionId")
    fun deleteAnCartItem(itemId: String?, skuId: String?, optionId: String?): m_2<Int>

    /**
     * itemQuantity is stored as the given String. Rows are matched the same way as in
     * deleteAnCartItem.
     */
    @Query("UPDATE localCartItem SET itemQuantity = :itemQuantity WHERE itemId=:itemId AND skuID = :skuId AND providerID = :optionId")
    fun updateAnCartItem(itemId: String?, skuId: String?, optionId: String?, itemQuantity: String?): m_2<Int>

    @Query("SELECT * from localCartItem WHERE itemId=:itemId AND skuId=:skuId AND providerID=:optionId")
    fun getCartItems(itemId: String?, skuId: String?, optionId: String?): m_2<List<LocalCartItem>>

    /**
     * Same match as getCartItems, further narrowed by itemType and returning a single row.
     */
    @Query("SELECT * from localCartItem WHERE itemId=:itemId AND skuId=:skuId AND providerID=:optionId AND itemType=:itemType")
    fun getCartItem(itemId: String?, skuId: String?, optionId: String?, itemType: String?): m_2<LocalCartItem>

    @Query("SELECT * from localCartItem WHERE itemType=:type")
    fun getCartByType(type: String): m_2<List<LocalCartItem>>

    @Query("Select count(*) from localCartItem")
    fun getCount(): m_2<Long>

    companion object {
        const val tableName = "localCartItem"
    }

}
