package auth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import android.app.Application
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DateHelperTest {

    @Test
    fun setDateStoresTheMonthZeroBasedAndShowsTheSameDay() {
        DateHelper.setDate(GregorianCalendar(1990, Calendar.MARCH, 7).time)

        val calendar = DateHelper.getCalendar()
        assertEquals(1990, calendar.get(Calendar.YEAR))
        assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH))
        assertEquals(7, calendar.get(Calendar.DAY_OF_MONTH))
        assertEquals("3/7/90", DateHelper.getDisplayDate(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun parseDateReadsIsoDaysAndFallsBackToNow() {
        val parsed = DateHelper.parseDate("2024-12-31")!!
        val calendar = Calendar.getInstance().apply { time = parsed }
        assertEquals(2024, calendar.get(Calendar.YEAR))
        assertEquals(Calendar.DECEMBER, calendar.get(Calendar.MONTH))
        assertEquals(31, calendar.get(Calendar.DAY_OF_MONTH))

        val before = System.currentTimeMillis()
        val fallback = DateHelper.parseDate("31/12/2024")!!
        assertTrue(fallback.time >= before)
    }
}
