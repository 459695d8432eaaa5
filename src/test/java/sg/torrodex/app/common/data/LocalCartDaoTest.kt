package sg.torrodex.app.common.data

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import sg.torrodex.app.common.data.entity.LocalCartItem
import sg.torrodex.app.common.data.entity.Stock

/** The local cart's and the recent searches' DAOs on a real in-memory database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalCartDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.localCart

    @After
    fun close() = db.close()

    private fun item(itemId: String, sku: String, quantity: Int, type: String) = LocalCartItem(
        itemId = itemId, itemQuantity = quantity, itemType = type, skuId = sku, optionId = "opt", totalPrice = 10.0 * quantity
    )

    @Test
    fun quantitiesAreCountedChangedAndRemovedByTheirKeys() {
        dao.insertAsList(listOf(item("a", "s1", 2, "online"), item("b", "s2", 1, "store"))).blockingGet()
        assertEquals(3L, dao.getCount().blockingGet())
        assertEquals(30.0, dao.getTotalPrice().blockingGet(), 0.0)

        assertEquals(1, dao.updateAnCartItem("a", "s1", "opt", "5").blockingGet())
        assertEquals(6L, dao.getCount().blockingGet())
        assertEquals(0, dao.updateAnCartItem("a", "other-sku", "opt", "9").blockingGet())

        assertEquals(1, dao.deleteAnCartItem("b", "s2", "opt").blockingGet())
        assertEquals(listOf("a"), dao.getLocalCart().blockingGet().map { it.itemId })

        dao.deleteAllByType("online")
        assertEquals(0, dao.getCartByType("online").blockingGet().size)
    }

    @Test
    fun aRecentSearchWithoutCharacteristicsIsReadBack() {
        val searches = db.algoliaSearchResponseDao
        searches.insert(AlgoliaSearchResponse(objectID = "8650001", modelId = "8650001", stock = Stock())).blockingGet()
        assertNull(searches.getTop5RecentSearches().blockingGet().single().characteristics)
    }
}
