/*
 * Maps a return reason code to a display label: each of the nineteen known codes selects a
 * localized string resource, a null code gives an empty string, and any other code is spelled out
 * as words built from the code.
 */
package app.returns3

import android.content.Context
import app.util.titleCaseWords
import sg.torrodex.app.R

enum class ReturnReason(val code: String) {
    DefectiveItems("DEFECTIVE_ITEMS"),
    TooLarge("TOO_LARGE"),
    TooSmall("TOO_SMALL"),
    NotAsDescribed("NOT_AS_DESCRIBED"),
    CustomerRequested("CUSTOMER_REQUESTED"),
    WrongItem("WRONG_ITEM"),
    NoReason("NO_REASON"),
    /**
     * Unknown is an ordinary code with its own label, not the fallback for unrecognised codes;
     * those are spelled out from the code instead.
     */
    Unknown("UNKNOWN"),
    DeliveryIssue("DELIVERY_ISSUE"),
    ArrivedLate("ARRIVED_LATE"),
    LostParcel("LOST_PARCEL"),
    WrongParcel("WRONG_PARCEL"),
    MissingItems("MISSING_ITEMS"),
    PaymentOnDeliveryRejected("PAYMENT_ON_DELIVERY_REJECTED"),
    DelayedDelivery("DELAYED_DELIVERY"),
    /**
     * The constant name differs from its code. The wire value is "RETURNED_BY_CARRIER", and that
     * is the string labelFor compares against.
     */
    ReturnByCarrier("RETURNED_BY_CARRIER"),
    Warranty("WARRANTY"),
    Other("OTHER"),
    ArrivedDamaged("ARRIVED_DAMAGED");

    companion object
    {
        fun labelFor(context: Context, typeCode: String?): String {
            // Null yields an empty string, not the fallback label.
            if (typeCode == null) return ""
            // Codes must stay unique across constants, because the first matching branch wins.
            // "RETURN_BY_CARRIER" would not match and would fall back to "return by carrier"
            // before titleCaseWords.
            val titleId: Int? = when (typeCode) {
                DefectiveItems.code -> R.string.app_reason_defective_items_label
                TooLarge.code -> R.string.app_reason_too_large_label
                TooSmall.code -> R.string.app_reason_too_small_label
                NotAsDescribed.code -> R.string.app_reason_not_as_described_label
                CustomerRequested.code -> R.string.app_reason_customer_requested_label
                WrongItem.code -> R.string.app_reason_wrong_item_label
                NoReason.code -> R.string.app_no_reason_label
                Unknown.code -> R.string.app_unknown_label
                DeliveryIssue.code -> R.string.app_delivery_issue_label
                ArrivedLate.code -> R.string.app_arrived_late_label
                LostParcel.code -> R.string.app_lost_parcel_label
                WrongParcel.code -> R.string.app_wrong_parcel_label
                MissingItems.code -> R.string.app_missing_items_label
                PaymentOnDeliveryRejected.code -> R.string.app_payment_on_delivery_rejected_label
                DelayedDelivery.code -> R.string.app_delayed_delivery_label
                ReturnByCarrier.code -> R.string.app_returned_by_carrier_label
                Warranty.code -> R.string.app_warranty_label
                Other.code -> R.string.app_other_return_label
                ArrivedDamaged.code -> R.string.app_arrived_damaged_label
                else -> null
            }
            var title = titleId?.let { context.getString(it) }
            // Unknown codes are shown as readable words built from the code itself
            if (title == null) title = typeCode.replace("_", " ").lowercase().titleCaseWords

            return title
        }
    }
}
