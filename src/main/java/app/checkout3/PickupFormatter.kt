/*
 * Turns pickup data into display text. formatCollectTime builds a localized collect-date sentence
 * from a delivery slot. bindPickupAddress writes a pickup point's address and distance into a
 * TextView as styled segments, using formatDistanceKm for the distance. Slot times are parsed as
 * UTC and shown in the device's local zone.
 */
package app.checkout3

import android.content.Context
import android.widget.TextView
import app.shared.text.TextStyle
import app.util.DateFormatter
import app.util.formatPrefixed
import app.util.formatSuffixed
import app.util.setStyledText
import java.util.Date
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDeliverySlot
import sg.torrodex.app.common.data.dto.NewStorePickupPoint

class PickupFormatter {

    /**
     * Converts metres to kilometres with two decimals in the default locale. For example, 1500
     * becomes 1.5 and then "1.50", or "1,50" where a comma is the decimal sign.
     */
    private fun formatDistanceKm(distance: Double?): String {
        val valueKm = distance?.div(1000)

        return String.format("%.2f", valueKm)
    }

    fun formatCollectTime(
        context: Context,
        delivery: NewScenarioShippingOffersContainerDeliverySlot?,
        haveTime: Boolean = false
    ): String {
        // Joins dateFrom with the window's start time, or with 00:00 when there is no window, into
        // one "yyyy-MM-dd HH:mm" string that is read as UTC. For example, a timeFrom of 09:30
        // becomes 09:30 UTC on that day.
        val itTime =
            DateFormatter.parseUtc(
                "${delivery?.dateFrom} ${if (delivery?.timeWindow != null) delivery.timeWindow?.timeFrom else "00:00"}",
                "yyyy-MM-dd HH:mm"
            )
        // Compares calendar days in local time, so whether a UTC slot counts as today depends on
        // the device zone. A null parse result never counts as today, because null never equals a
        // formatted string.
        val isToday = itTime?.let { DateFormatter.formatLocal(it, "yyyy-MM-dd") } == DateFormatter.formatLocal(Date(), "yyyy-MM-dd")

        return buildString {
            when {
                isToday -> {
                    // For today, a slot with a window shows the today label plus the local start
                    // time, and a slot without one shows only the plain today label.
                    if (delivery?.timeWindow != null) append(
                        formatPrefixed(
                            context,
                            R.string.app_collect_it_today_label,
                            itTime?.let { DateFormatter.formatLocal(it, DateFormatter.getTimeFormat()) }
                        )
                    )
                    else append(context.getString(R.string.app_collect_today_only_label))
                }

                else -> {
                    // Other days show the weekday and date, or an empty date if parsing failed.
                    // The ", <time>" suffix is added only when haveTime is true.
                    val date = itTime?.let { DateFormatter.formatLocal(it, "EEEE, dd MMMM") } ?: ""
                    append(formatPrefixed(context, R.string.app_collect_it_label, date))
                    if (haveTime) append(
                        itTime?.let { DateFormatter.formatLocal(it, DateFormatter.getTimeFormat()) }?.let { ", $it" } ?: ""
                    )
                }
            }
        }
    }

    /**
     * Segments stay on one line in the order street, city, postcode, distance. City and postcode
     * carry their own leading comma, so a missing part leaves no stray separator.
     */
    fun bindPickupAddress(textView: TextView, pickupPoint: NewStorePickupPoint) {
        // A null or empty list gives a null address.
        val pickupPointAddress = pickupPoint.pickupPointAddresses?.firstOrNull()

        setStyledText(
            mutableListOf<TextStyle>().apply {
                add(TextStyle().apply {
                    text = pickupPointAddress?.street1
                    hasNextLine = false
                    fontSize = 12
                    textColor = R.attr.vtmnContentColorTertiary
                    fontFamily = R.font.roboto_regular
                })

                add(TextStyle().apply {
                    text = pickupPointAddress?.city?.let { ", $it" } ?: ""
                    hasNextLine = false
                    fontSize = 12
                    textColor = R.attr.vtmnContentColorTertiary
                    fontFamily = R.font.roboto_regular
                })

                add(TextStyle().apply {
                    text = pickupPointAddress?.postcode?.let { ", $it" } ?: ""
                    hasNextLine = false
                    fontSize = 12
                    textColor = R.attr.vtmnContentColorTertiary
                    fontFamily = R.font.roboto_regular
                })

                // A null distance or a distance of exactly 0 leaves out the distance segment.
                if (pickupPoint.distance != null && pickupPoint.distance != 0L) {
                    // This segment sets no textColor, so it keeps TextStyle's default colour
                    // instead of the tertiary colour of the address parts.
                    add(TextStyle().apply {
                        text = " • ${formatSuffixed(textView.context, R.string.app_km_label, formatDistanceKm(pickupPoint.distance?.toDouble()))}"
                        hasNextLine = false
                        fontSize = 12
                        fontFamily = R.font.roboto_regular
                    })
                }
            },
            textView
        )
    }
}
