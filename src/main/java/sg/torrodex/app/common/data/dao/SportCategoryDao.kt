/*
 * Room DAO for the sport table: lists are bulk-inserted with REPLACE, read back by parentId or as
 * ranked listings, counted and cleared.
 */
package sg.torrodex.app.common.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import sg.torrodex.app.common.data.entity.SportCategory
import io.reactivex.Single

@Dao
interface SportCategoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(children: List<SportCategory>)

    @Query("SELECT COUNT(*) FROM sport")
    fun getRowCount(): Single<Long>

    @Query("SELECT * FROM sport WHERE parentId = :parentId")
    fun getAllSportByParentId(parentId: String?): Single<List<SportCategory>>

    @Query("DELETE FROM sport")
    fun nuke()

    /**
     * Skips rank -1, sorts ascending so the lowest ranks come first, and keeps at most 15 rows.
     */
    @Query("SELECT * FROM sport WHERE rank != -1 ORDER BY rank ASC LIMIT 15")
    fun getSportsListingDb(): Single<List<SportCategory>>

    /**
     * Skips rank -2 rather than -1, so rows ranked -1 are included and sort before non-negative
     * ranks; keeps at most 12.
     */
    @Query("SELECT * FROM sport WHERE rank != -2 ORDER BY rank ASC LIMIT 12")
    fun getGenderSportsDb(): Single<List<SportCategory>>

    companion object{
        const val tableName = "sport"
    }
}
