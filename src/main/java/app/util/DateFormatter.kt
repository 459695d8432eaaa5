package app.util

import android.content.Context
import android.text.SpannedString
import android.text.format.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone
import kotlin.math.abs
import sg.torrodex.app.R
import timber.log.Timber

/**
 * This is 12-hour time with an AM/PM marker, so the hour is always 01 to 12.
 */
private val TIME_FORMAT = "hh:mm a"
private val ISO_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS"
private val UTC_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"

/**
 * This formatter is shared by every caller and keeps parse state, so use it from one thread at a
 * time. Its locale and zone are fixed when it is first created.
 */
private val _dateOnlyFormat = SimpleDateFormat("yyyy-MM-dd", appLocale())


private val _dayMonthFormat = SimpleDateFormat("EEE, dd MMMM", appLocale())

/**
 * check to see if the string datetime is more than 1 hour apart from the current date.
 * @receiver String
 * @param inputDateFormat String
 * @return Boolean
 */
fun String.isOverAnHourApart(inputDateFormat: String): Boolean {
    // Blank input is treated as not over an hour, and no parse is attempted.
    if (AppUtils.isBlank(this)) {
        return false
    }

    val currentDate = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time
    // If the string does not match the pattern, parse throws ParseException. A null result falls
    // back to now, which makes the difference near zero and the result false.
    val orderDate = parseUtcWithPattern(inputDateFormat)
        ?: Date()

    // 3_600_000 ms is one hour. The check is strict and uses the absolute difference, so exactly
    // one hour apart is false, and past and future count the same.
    return abs(currentDate.time - orderDate.time) > 3_600_000L
}

/**
 * Check if 2 dates are in the same day.
 * @param date1 Date
 * @param date2 Date
 * @return Boolean
 */
fun isSameDay(date1: Date, date2: Date): Boolean {
    // Day boundaries follow the device's default zone, so two instants can be the same day in one
    // zone and not in another.
    val calendar1 = Calendar.getInstance()
    calendar1.time = date1
    val calendar2 = Calendar.getInstance()
    calendar2.time = date2
    return (calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR]
            && calendar1[Calendar.MONTH] == calendar2[Calendar.MONTH]
            && calendar1[Calendar.DAY_OF_MONTH] == calendar2[Calendar.DAY_OF_MONTH])
}

/**
 * Check if the given date is tomorrow
 * @param curDate Date
 * @return Boolean
 */
fun isTomorrow(curDate: Date): Boolean {
    val tomorrow = Calendar.getInstance()
    // Adding to DATE rolls over months and years, so the 31st of a month is followed by the 1st.
    tomorrow.add(Calendar.DATE, 1)
    return isSameDay(curDate, tomorrow.time)
}

/**
 * parse a String to a Date with UTC TimeZone.
 * @receiver String
 * @return Date?
 */
fun String.parseUtc(format: String): Date? =
    SimpleDateFormat(format, appLocale()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.parse(this)


/**
 * format a Date to a String with default local TimeZone.
 * @receiver Date
 * @return String
 */
fun Date.formatLocal(format: String): String =
    SimpleDateFormat(format, appLocale()).format(this)

/**
 * format a Date to a String with default local TimeZone.
 * @receiver Date
 * @return String
 */
fun Date.formatDefaultZone(format: String): String =
    SimpleDateFormat(format, appLocale()).apply {
        timeZone = TimeZone.getDefault()
    }.format(this)

/**
 * format a Date to a String with default UTC TimeZone.
 * @receiver Date
 * @return String
 */
fun Date.formatUtc(format: String): String =
    SimpleDateFormat(format, appLocale()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(this)

/**
 * parse a String to a Date with default local TimeZone.
 * @receiver String
 * @return Date?
 */
fun String.parseDefaultZone(format: String): Date? =
    SimpleDateFormat(format, appLocale()).apply {
        timeZone = TimeZone.getDefault()
    }.parse(this)

fun Long.formatRelativeDate(context: Context, format: String): String {
    val simpleFormat = SimpleDateFormat("yyyy-MM-dd", appLocale())
    val parsedDate = Date(this)
    val nowDateString = simpleFormat.format(Date())
    val todayLabel = context.getString(R.string.app_today_label)
    // The label is quoted so its letters are not read as pattern letters. For example, a label
    // "Today" at 14:05 gives "Today 02:05 PM".
    val formatT = "'$todayLabel' $TIME_FORMAT"
    // Both dates are compared as yyyy-MM-dd in the device zone, so "today" follows local midnight,
    // not UTC.
    return if (nowDateString == simpleFormat.format(parsedDate)) {
        // Today: the today label followed by the time
        SimpleDateFormat(formatT, appLocale()).format(parsedDate)
    } else {
        // Other days: the given format
        SimpleDateFormat(format, appLocale()).format(parsedDate)
    }
}

fun convertDateFormat(
    inputDateFormat: String,
    outputDateFormat: String,
    givenDate: String?
): String {
    // Input and output both use UTC, so the wall-clock time passes through unchanged. An input of
    // 23:30 stays 23:30 and is never shifted to the device zone.
    val utcDateFormat = SimpleDateFormat(
        inputDateFormat,
        appLocale()
    ).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    val currentDateFormat = SimpleDateFormat(
        outputDateFormat,
        appLocale()
    ).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    val dateFromUtc = utcDateFormat.parse(givenDate ?: return "")
    return currentDateFormat.format(dateFromUtc)
}

/**
 * parse a String to a Date with Singapore TimeZone.
 * @receiver String
 * @return Date?
 */
@Throws(ParseException::class)
fun String.parseSingaporeDateTime(): Date? = SimpleDateFormat("yyyy-MM-dd HH:mm", appLocale())
    .apply { timeZone = TimeZone.getTimeZone("Asia/Singapore") }.parse(this)

/**
 * parse a String to a Date with UTC TimeZone.
 * @receiver String
 * @return Date?
 */
fun String.parseUtcWithPattern(inputDateFormat: String): Date? =
    SimpleDateFormat(inputDateFormat, appLocale()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.parse(this)

/**
 * parse a String to a Date
 * @receiver String
 * @return Date?
 */
@Throws(ParseException::class)
fun String.parseDate(outputDateFormat: String): Date? =
    SimpleDateFormat(outputDateFormat, appLocale()).parse(this)

/**
 * Transform a date string from an input format to an output format
 * @receiver String
 * @return String?
 */
fun String.reformatDate(
    inputDateFormat: String,
    outputDateFormat: String
): String? {
    // Both sides use the device zone, so the wall-clock time is kept as written.
    val parsedDate = SimpleDateFormat(inputDateFormat, appLocale()).parse(this)
    return parsedDate?.let {
        SimpleDateFormat(outputDateFormat, appLocale()).format(it)
    }
}

/**
 * Birth dates parse as UTC midnight, so showing one in a zone west of UTC gives the previous day.
 * For example, in UTC-5 it shows as 19:00 on the day before.
 */
fun parseBirthDate(birthDate: String): Date? {
    val activeDateFormat = SimpleDateFormat("yyyy-MM-dd", appLocale()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    return activeDateFormat.parse(birthDate)
}

/**
 * Format out a collection date.
 * The date is shown as the today label, the tomorrow label or as "<day date-month>";
 * when not delivered it is followed by the "from <time>" text.
 * @param isDeliveried true to use [collectedText] with the date only, otherwise [collectText] with the date and time
 * @param context the context of the application
 * @param dateTo the dateTo of the delivery
 * @param formatString the format string that we can parse the date to.
 * @return formatted collection string
 */
fun buildCollectionText(
    isDeliveried: Boolean,
    context: Context,
    dateTo: String,
    formatString: String,
    collectText: Int = R.string.app_collect_label,
    collectedText: Int = R.string.app_collected_at_label
): SpannedString {

    // If parsing gives null, the date falls back to now, which then shows as the today label.
    val collectionDate = dateTo.parseDefaultZone(formatString)
        ?: Date()
    val timeString = collectionDate.formatDefaultZone(TIME_FORMAT)
    val isToday = DateUtils.isToday(collectionDate.time)
    val isTomorrow = isTomorrow(collectionDate)
    val dateString =
        SimpleDateFormat("EEE, dd MMMM", appLocale())
            .format(collectionDate)
            .let {
                // Today is checked before tomorrow. Any other date shows as "EEE, dd MMMM" in the
                // app locale.
                when {
                    isToday -> context.getString(R.string.app_today_label).capitalizeFirst()
                    isTomorrow -> context.getString(R.string.app_tomorrow_label).capitalizeFirst()
                    else -> it
                }
            }

    // A delivered item shows only the date. Otherwise the "from" text with the time is appended.
    return if (isDeliveried) {
        buildTwoTypefaceText(
            context,
            context.getString(collectedText),
            dateString,
            R.font.roboto_regular,
            R.font.roboto_regular
        )
    } else {
        buildTwoTypefaceText(
            context,
            context.getString(collectText),
            "$dateString ${
                formatSuffixed(
                    context,
                    R.string.app_from_label,
                    if (isMidnight(collectionDate)) "" else timeString
                )
            }",
            R.font.roboto_regular,
            R.font.roboto_regular
        )
    }
}

fun formatNowPlusHours(hour: Int = 0): String {
    val calendar = Calendar.getInstance()
    calendar.time = Date()
    // Hours are added in the device zone, and a negative value goes back. For example, 2 at 10:15
    // gives 12:15. The output has no zone suffix.
    calendar.add(Calendar.HOUR, hour)
    val lookupDate: Date = calendar.time
    return lookupDate.formatLocal("yyyy-MM-dd'T'HH:mm:ss")
}

private fun isMidnight(date: Date): Boolean {
    val calendar = Calendar.getInstance()
    calendar.time = date
    return calendar[Calendar.HOUR_OF_DAY] == 0 && calendar[Calendar.MINUTE] == 0
}

/**
 * Format out a delivery date.
 * The date is shown as the today label, the tomorrow label or as "<day date-month>".
 * @param isDeliveried true to use the received label with the date only, otherwise the arrives-by label
 * @param context the context of the application
 * @param dateTo the dateTo date string we will format
 * @param formatString the format string that we can parse the date to.
 * @param isExpressDelivery true, the time is appended after the date
 * @return formatted delivery string
 */
fun buildArrivalSpan(
    isDeliveried: Boolean,
    context: Context,
    dateTo: String,
    formatString: String,
    isExpressDelivery: Boolean,
    arriveText: Int = R.string.app_arrives_by_label,
    receivedText: Int = R.string.app_received_label
): SpannedString {

    val collectionDate = dateTo.parseDefaultZone(formatString)
        ?: Date()
    val timeString = collectionDate.formatDefaultZone(TIME_FORMAT)
    val isToday = DateUtils.isToday(collectionDate.time)
    val isTomorrow = isTomorrow(collectionDate)
    val dateString = SimpleDateFormat("EEE, dd MMMM", appLocale())
        .format(collectionDate)
        .let {
            when {
                isToday -> context.getString(R.string.app_today_label).capitalizeFirst()
                isTomorrow -> context.getString(R.string.app_tomorrow_label).capitalizeFirst()
                else -> it
            }
        }

    return if (isDeliveried) {
        buildTwoTypefaceText(
            context,
            context.getString(receivedText),
            dateString,
            R.font.roboto_regular,
            R.font.roboto_regular
        )
    } else {
        buildTwoTypefaceText(
            context,
            context.getString(arriveText),
            "$dateString " + if (isExpressDelivery) "${if (isMidnight(collectionDate)) "" else timeString}" else "",
            R.font.roboto_regular,
            R.font.roboto_regular
        )
    }
}

/**
 * Format out a collection or delivery date.
 * The date is shown as the today label, the tomorrow label or as "<day date-month>",
 * followed by the time when there is one.
 * @param isExpressCC true to use the collect label, otherwise the arrives-by label
 * @param oldToDate the oldToDate date string we want to format
 * @param oldTimeFrom the oldTimeFrom time string we will format
 * @param context the context of the application
 * @return formatted delivery spannedString
 */
@Throws(ParseException::class)
fun buildExpressSpan(
    isExpressCC: Boolean,
    oldToDate: String,
    oldTimeFrom: String?,
    context: Context
): SpannedString {
    // The date and time strings are joined with a space and read as UTC wall-clock time in
    // "yyyy-MM-dd HH:mm".
    val formatDefault = SimpleDateFormat(
        "yyyy-MM-dd HH:mm",
        appLocale()
    ).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    val parsedDate = "$oldToDate ${oldTimeFrom ?: "00:00"}"
    val date = formatDefault.parse(parsedDate)

    // Despite its name, this formatter uses the device zone. Formatting and parsing again gives
    // the same instant, cut to whole minutes, and the today and tomorrow checks judge it by local
    // days.
    val formatInUTC = SimpleDateFormat(
        "yyyy-MM-dd HH:mm",
        appLocale()
    ).apply {
        timeZone = TimeZone.getDefault()
    }
    val stringDate = formatInUTC.format(date)
    val parseDate = formatInUTC.parse(stringDate)

    val timeString = if (oldTimeFrom == null) "" else date.formatLocal(TIME_FORMAT)
    Timber.tag("StateNew").w("%s", date)
    Timber.tag("StateNew").w("%s", stringDate)
    Timber.tag("StateNew").w("%s", parseDate)
    Timber.tag("StateNew").w("%s", _dayMonthFormat.format(date))
    Timber.tag("StateNew").w("%s", timeString)

    // If the parse result is null, 0 (the epoch) is used, which is never today.
    val isToday = DateUtils.isToday((formatInUTC.parse(stringDate))?.time ?: 0)

    val isTomorrow = isTomorrow(formatInUTC.parse(stringDate))
    val dateString = when {
        isToday -> context.getString(R.string.app_today_label).capitalizeFirst()
        isTomorrow -> context.getString(R.string.app_tomorrow_label).capitalizeFirst()
        else -> _dayMonthFormat.format(date)
    }
    // The collect branch puts the "from" label before the time. The arrive branch appends the bare
    // time.
    val textLabel: SpannedString = if (isExpressCC) {
        if (timeString.isEmpty()) {
            val collectText = context.getString(R.string.app_collect_label)
            buildTwoTypefaceText(
                context,
                collectText,
                dateString,
                R.font.roboto_regular,
                R.font.roboto_bold
            )
        } else {
            val collectText = context.getString(R.string.app_from_label) + " " + timeString
            val titleLabel = context.getString(R.string.app_collect_label)
            buildTwoTypefaceText(
                context,
                titleLabel,
                "$dateString $collectText",
                R.font.roboto_regular,
                R.font.roboto_bold
            )
        }
    } else {
        if (timeString.isEmpty()) {
            val arriveText = context.getString(R.string.app_arrives_by_label)
            buildTwoTypefaceText(
                context,
                arriveText,
                dateString,
                R.font.roboto_regular,
                R.font.roboto_bold
            )
        } else {
            val byLabel = context.getString(R.string.app_by_label)
            val titleLabel = context.getString(R.string.app_arrives_by_label)
            buildTwoTypefaceText(
                context,
                titleLabel,
                "$dateString $timeString",
                R.font.roboto_regular,
                R.font.roboto_bold
            )
        }
    }
    return textLabel
}

/**
 * Format out a collection or delivery date.
 * The date is shown as the today label or as "<day date-month>".
 * @param isStandardCC true to use the "collect from" label, otherwise the arrives-by label
 * @param context the context of the application
 * @param dateTo the dateTo date string we want to format
 * @param format the format used to check whether [dateTo] is today
 * @return formatted delivery spannedString
 */
@Throws(ParseException::class)
fun buildStandardSpan(
    isStandardCC: Boolean,
    context: Context,
    dateTo: String,
    format: SimpleDateFormat? = _dateOnlyFormat
): SpannedString {
    // The format parameter only decides whether it is today. The day-month text and the tomorrow
    // check always use the shared date-only format. A null format also counts as not today.
    val isToday = DateUtils.isToday((format?.parse(dateTo))?.time ?: 0)
    val isTomorrow = isTomorrow((_dateOnlyFormat.parse(dateTo)))
    val dateString = when {
        isToday -> context.getString(R.string.app_today_label).capitalizeFirst()
        else -> _dayMonthFormat.format(_dateOnlyFormat.parse(dateTo))
    }
    // Despite its name, this holds the leading label, not a time.
    val timeString = if (isStandardCC) {
        context.getString(R.string.app_collect_label) + " " + context.getString(R.string.app_from_label)
    } else {
        context.getString(R.string.app_arrives_by_label)
    }

    return buildTwoTypefaceText(
        context,
        timeString,
        "$dateString",
        R.font.roboto_regular,
        R.font.roboto_bold
    )
}

/**
 * compare the delivery's dateTo and the orderDate and see
 * whether their interval is more than 1 day or not
 * @receiver String
 * @param orderDate String
 * @return true, is longer than 1 day. Otherwise, false.
 */
@Throws(ParseException::class)
fun String.isOverADayApart(orderDate: String): Boolean {
    if (AppUtils.isBlank(this)) {
        return false
    }
    GregorianCalendar(TimeZone.getTimeZone("Asia/Singapore"))
    val cutOffDate =
        orderDate.parseUtcWithPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            ?: Date()
    val deliveryDate = this.parseSingaporeDateTime() ?: Date()
    // 86_400_000 ms is 24 hours, checked strictly in either direction. The order date is a UTC
    // instant, and the delivery string is Singapore wall-clock time.
    return abs(cutOffDate.time - deliveryDate.time) > 86_400_000L
}

fun String.isOverADayApartWithPattern(orderDate: String, fomart: String): Boolean {
    if (AppUtils.isBlank(this)) {
        return false
    }
    GregorianCalendar(TimeZone.getTimeZone("Asia/Singapore"))
    val cutOffDate =
        orderDate.parseUtcWithPattern(fomart)
            ?: Date()
    // Both strings are read with the same pattern as UTC, so only the gap between them matters.
    val deliveryDate = this.parseUtcWithPattern(fomart) ?: Date()
    return abs(cutOffDate.time - deliveryDate.time) > 86_400_000L
}

fun getTimeFormat(): String {
    return TIME_FORMAT
}

fun getUtcDateTimeFormat(): String {
    return UTC_DATE_TIME_FORMAT
}

fun getIsoDateTimeFormat(): String {
    return ISO_DATE_TIME_FORMAT
}

/**
 * The date helpers above, called as DateFormatter.x(receiver, ...).
 */
object DateFormatter {
    fun parseUtc(date: String, format: String): Date? = date.parseUtc(format)
    fun parseUtcWithPattern(date: String, inputDateFormat: String): Date? = date.parseUtcWithPattern(inputDateFormat)
    fun formatLocal(date: Date, format: String): String = date.formatLocal(format)
    fun formatUtc(date: Date, format: String): String = date.formatUtc(format)
    fun formatDefaultZone(date: Date, format: String): String = date.formatDefaultZone(format)
    fun formatRelativeDate(time: Long, context: Context, format: String): String = time.formatRelativeDate(context, format)
    fun formatNowPlusHours(hour: Int = 0): String = app.util.formatNowPlusHours(hour)
    fun convertDateFormat(inputDateFormat: String, outputDateFormat: String, givenDate: String?): String =
        app.util.convertDateFormat(inputDateFormat, outputDateFormat, givenDate)
    fun reformatDate(date: String, inputDateFormat: String, outputDateFormat: String): String? =
        date.reformatDate(inputDateFormat, outputDateFormat)
    fun parseBirthDate(birthDate: String): Date? = app.util.parseBirthDate(birthDate)
    fun isOverAnHourApart(date: String, inputDateFormat: String): Boolean = date.isOverAnHourApart(inputDateFormat)
    fun isOverADayApart(date: String, orderDate: String): Boolean = date.isOverADayApart(orderDate)
    fun buildArrivalSpanWithDefaults(
        isDeliveried: Boolean, context: Context, dateTo: String, formatString: String, isExpressDelivery: Boolean
    ): SpannedString = buildArrivalSpan(isDeliveried, context, dateTo, formatString, isExpressDelivery)
    fun buildExpressSpan(isExpressCC: Boolean, oldToDate: String, oldTimeFrom: String?, context: Context): SpannedString =
        app.util.buildExpressSpan(isExpressCC, oldToDate, oldTimeFrom, context)
    fun buildStandardSpanWithDefaults(isStandardCC: Boolean, context: Context, dateTo: String): SpannedString =
        buildStandardSpan(isStandardCC, context, dateTo)
    fun getTimeFormat(): String = app.util.getTimeFormat()
    fun getUtcDateTimeFormat(): String = app.util.getUtcDateTimeFormat()
    fun getIsoDateTimeFormat(): String = app.util.getIsoDateTimeFormat()
}
