/*
 * Room DAO for the breadcrumb table: inserts and updates both replace on conflict, reads return
 * every row or one row by modelId as RxJava Single, and nuke clears the table on the calling
 * thread.
 */
package sg.torrodex.app.common.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import sg.torrodex.app.common.data.entity.Breadcrumb
import io.reactivex.Single

@Dao
interface BreadcrumbDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(breadcrumb: Breadcrumb): Single<Long>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(breadcrumb: Breadcrumb): Single<Int>

    @Query("SELECT * FROM breadcrumb")
    fun getBreadcrumbs(): Single<List<Breadcrumb>>

    /**
     * When no row matches, the Single fails with Room's EmptyResultSetException.
     */
    @Query("SELECT * FROM breadcrumb WHERE modelId = :id")
    fun getBreadcrumbFromID(id: String?): Single<Breadcrumb>

    @Query("DELETE FROM breadcrumb")
    fun nuke()

    companion object{
        const val tableName = "breadcrumb"
    }
}
