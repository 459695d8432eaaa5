/*
 * Room DAO over the algoliaRecentSearchProduct table, returning RxJava Single or Completable for
 * most calls. Inserts replace on conflict, and two queries read five rows by dateCreated in
 * opposite orders. Rows are deleted by entity, by objectID or all at once. The lookup matches
 * modelId while the id-based delete matches objectID, so the two use different columns.
 */
package sg.torrodex.app.common.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface AlgoliaSearchResponseDao {

    /**
     * REPLACE overwrites a row whose primary key already exists instead of failing; the Single
     * emits the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(response: AlgoliaSearchResponse): Single<Long>

    @Query("SELECT * FROM algoliaRecentSearchProduct WHERE modelId = :id")
    fun getResponseFromId(id: String?): Single<AlgoliaSearchResponse>

    /**
     * The 5 oldest, oldest first, the reverse of getTop5RecentSearches.
     */
    @Query("SELECT * FROM algoliaRecentSearchProduct ORDER BY dateCreated ASC LIMIT 5")
    fun getRecentSearchesSortedByDate(): Single<List<AlgoliaSearchResponse>>

    @Query("SELECT * FROM algoliaRecentSearchProduct ORDER BY dateCreated DESC LIMIT 5")
    fun getTop5RecentSearches(): Single<List<AlgoliaSearchResponse>>

    @Query("Select count(*) from algoliaRecentSearchProduct")
    fun getCount(): Single<Int>

    /**
     * Removes the row with the same objectID as the given response.
     */
    @Delete
    fun deleteLastSearch(algoliaSearchResponse: AlgoliaSearchResponse)

    @Query("DELETE FROM algoliaRecentSearchProduct WHERE objectID = :id")
    fun deleteLastSearch(id: String?): Completable

    /**
     * Runs on the calling thread and returns nothing, unlike the Rx methods.
     */
    @Query("DELETE FROM algoliaRecentSearchProduct")
    fun nuke()

    companion object {
        // Must match the table name written in the queries.
        const val tableName = "algoliaRecentSearchProduct"
    }
}
