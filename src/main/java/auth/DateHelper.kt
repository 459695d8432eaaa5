/*
 * Holds one shared Calendar that setDate or updateCalendar writes and that getDisplayDate or
 * getCalendar reads, so every caller sees the last date set. parseDate works separately, reading
 * "yyyy-MM-dd" strings and returning the current date when parsing fails.
 */
package auth

import android.content.Context
import android.text.format.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateHelper {

    /**
     * getCalendar hands out this same instance, so changes a caller makes to it alter the shared
     * state.
     */
    private var myCalendar: Calendar = Calendar.getInstance()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE)

    fun getDisplayDate(context: Context): String {
        return DateFormat.getDateFormat(context).format(myCalendar.time)
    }

    fun setDate(date: Date) {
        updateCalendar(
            formatDatePart(date, "yyyy"),
            formatDatePart(date, "MM"),
            formatDatePart(date, "dd")
        )
    }

    fun parseDate(date: String): Date? {
        return try {
            dateFormat.parse(date)
        } catch (e: ParseException) {
            Date()
        }
    }

    /**
     * The month is lowered by one to match Calendar's zero-based MONTH field; for example, "03"
     * becomes 2, which is March.
     */
    private fun formatDatePart(date: Date, tag: String): Int {
        return if (tag == "MM") DateFormat.format(tag, date).toString().toInt() - 1 else DateFormat.format(tag, date).toString().toInt()
    }

    fun updateCalendar(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        myCalendar.set(Calendar.YEAR, year)
        myCalendar.set(Calendar.MONTH, monthOfYear)
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
    }

    fun getCalendar(): Calendar {
        return myCalendar
    }

}
