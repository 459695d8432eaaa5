/*
 * Turns a "yyyy-MM-dd" birth date string into an age in whole years and returns it as text. On API
 * 26 and above it uses java.time; below that it uses calendar arithmetic.
 */
package app.userprofile

import android.os.Build
import app.log.capture
import app.util.appLocale
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.util.Calendar
import java.util.GregorianCalendar

/** Age in whole years of a "yyyy-MM-dd" birth date; "not indicated" when none is given. */
fun String?.calculateAge(): String {
    if (this == null || this.equals("")) return "not indicated"
    var years = 0
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val period = Period.between(
                LocalDate.parse(this),
                LocalDate.now()
            )
            years = period.years
        } else {
            val now = GregorianCalendar()
            val dob = GregorianCalendar()
            val test = GregorianCalendar()
            val sdf = SimpleDateFormat("yyyy-MM-dd", appLocale())
            val date = sdf.parse(this)
            if (date != null) {
                dob.time = date
                test.time = date
                // Moving the birth date into the current year gives this year's birthday, so if
                // that moment is still ahead of now, the plain year difference is one too many.
                test[Calendar.YEAR] = now[Calendar.YEAR]
                years = now[Calendar.YEAR] - dob[Calendar.YEAR]
                if (now.timeInMillis < test.timeInMillis) {
                    --years
                }
            }
        }

    } catch (e: Exception) {
        // A string that fails to parse is reported to Crashlytics and the app log, and the result
        // falls back to "0" instead of throwing.
        FirebaseCrashlytics.getInstance().recordException(e)
        capture(e)
    }
    return years.toString()
}
