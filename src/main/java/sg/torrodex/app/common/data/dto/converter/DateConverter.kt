/*
 * Converts between Date and text in the pattern yyyy-MM-dd HH:mm:ss, always read and written in
 * GMT through one formatter per converter instance.
 */
package sg.torrodex.app.common.data.dto.converter

import android.util.Log
import app.log.capture
import app.util.appLocale
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class DateConverter {
    var df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", appLocale())

    init {
        // Setting GMT here makes parse and format use the same zone, whatever the device zone is.
        df.timeZone = TimeZone.getTimeZone("GMT")
    }

    fun timeToDate(value: String?): Date? {
        return value?.let {
            try {
                df.parse(it)
            } catch (e: ParseException) {
                capture(e)
                val msg = e.message.orEmpty()
                Log.e("DateConverter", msg)
                null
            }
        }
    }

    fun dateToTime(value: Date?): String? {
        return value?.let { df.format(it) }
    }
}
