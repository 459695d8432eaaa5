/*
 * Room DAO for the pinCode table: it counts rows, looks one up by its pinCode value, and
 * bulk-inserts a list as one Completable, replacing rows whose key already exists.
 */
package sg.torrodex.app.common.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import sg.torrodex.app.common.data.entity.EComPinCode
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface EComPinCodeDao {

    @Query("SELECT COUNT(*) FROM pinCode")
    fun getRowCount(): Single<Long>

    @Query("SELECT * FROM pinCode WHERE pinCode = :pinCode")
    fun getByPincode(pinCode: String): Single<EComPinCode>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(eComPinCodes: List<EComPinCode>): Completable

    companion object {
        const val tableName = "pinCode"
    }
}
