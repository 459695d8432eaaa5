package sg.torrodex.app.common.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import io.reactivex.Completable as b_2
import io.reactivex.Single as m_2

@Dao
interface AlgoliaSearchResponseDao {

    /**
     * REPLACE overwrites a row whose primary key already exists instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(response: AlgoliaSearchResponse?): m_2<Long>

    @Query("SELECT * FROM algoliaRecentSearchProduct WHERE objectID = :id")
    fun getResponseFromId(id: String?): m_2<AlgoliaSearchResponse>

    /**
     * Oldest first, the reverse of getTop5RecentSearches.
     */
    @Query("SELECT * FROM algoliaRecentSearchProduct ORDER BY updatedAt ASC")
    fun getRecentSearchesSortedByDate(): m_2<List<AlgoliaSearchResponse>>

    @Query("SELECT * FROM algoliaRecentSearchProduct ORDER BY updatedAt DESC LIMIT 5")
    fun getTop5RecentSearches(): m_2<List<AlgoliaSearchResponse>>

    @Query("Select count(*) from algoliaRecentSearchProduct")
    fun getCount(): m_2<Int>

    /**
     * Removes every row holding the smallest updatedAt, so rows with equal timestamps are deleted
     * together.
     */
    @Query("DELETE FROM algoliaRecentSearchProduct WHERE updatedAt = (SELECT min(updatedAt) FROM algoliaRecentSearchProduct)")
    fun deleteLastSearch(algoliaSearchResponse: AlgoliaSearchResponse?)

    /**
     * LIKE treats % and _ in id as wildcards, so one call can delete several objectIDs.
     */
    @Query("DELETE FROM algoliaRecentSearchProduct WHERE objectID LIKE :id")
    fun deleteLastSearch(id: String?): b_2

    @Query("DELETE FROM algoliaRecentSearchProduct")
    fun nuke()

    companion object {
        const val tableName = "algoliaRecentSearchProduct"
    }
}
