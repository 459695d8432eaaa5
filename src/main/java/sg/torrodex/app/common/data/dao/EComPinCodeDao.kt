package sg.torrodex.app.common.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import sg.torrodex.app.common.data.entity.EComPinCode
import io.reactivex.Completable as b_2
import io.reactivex.Single as m_2

@Dao
interface EComPinCodeDao {

    @Query("SELECT COUNT(*) FROM pinCode")
    fun getRowCount(): m_2<Long>

    @Query("SELECT * FROM pinCode WHERE pinCode = :pinCode")
    fun getByPincode(pinCode: String): m_2<EComPinCode>

    /**
     * Writes the whole list in one call, replacing any pin code row whose primary key already
     * exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(eComPinCodes: List<EComPinCode>): b_2

    companion object {
        const val tableName = "pinCode"
    }
}
