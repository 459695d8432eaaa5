/*
 * Gson-mapped pickup point with its addresses, location definition, services, closing periods and
 * the delivery slots it offers. The nested address, definition and service types carry the rest of
 * the data. isSelected has no JSON annotation and is matched by its Kotlin name. Parcelling writes
 * only a marker int, so none of this nested data survives a trip through a Parcel.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NewStorePickupPoint() : Parcelable {
	@SerializedName(value = "country_code")
	var countryCode: String? = null

	/**
	 * Unlike most lists in these types this one is mutable, so its contents can be changed after
	 * deserialization.
	 */
	@SerializedName(value = "deliveries")
	var deliveries: MutableList<NewScenarioShippingOffersContainerDeliverySlot>? = null

	@SerializedName(value = "distance")
	var distance: Long? = null

	@SerializedName(value = "external_pickup_point_id")
	var externalPickupPointId: String? = null

	var isSelected: Boolean? = null

	@SerializedName(value = "name")
	var name: String? = null

	@SerializedName(value = "pickup_point_addresses")
	var pickupPointAddresses: List<NewStorePickupPointAddress>? = null

	/**
	 * With an element type of Any, Gson fills the list with its generic forms: maps for objects,
	 * Double for numbers, plus strings and booleans.
	 */
	@SerializedName(value = "pickup_point_closing_periods")
	var pickupPointClosingPeriods: List<Any?>? = null

	@SerializedName(value = "pickup_point_definition")
	var pickupPointDefinition: NewStorePickupPointDefinition? = null

	@SerializedName(value = "pickup_point_id")
	var pickupPointId: String? = null

	@SerializedName(value = "pickup_point_provider_id")
	var pickupPointProviderId: String? = null

	@SerializedName(value = "pickup_point_provider_name")
	var pickupPointProviderName: String? = null

	@SerializedName(value = "pickup_point_services")
	var pickupPointServices: List<NewStorePickupPointService>? = null

		override fun describeContents(): Int = 0

		// Only a marker is written; the fields are not parcelled
		override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
				writeInt(1)
			}

		companion object {
				@JvmField
				val CREATOR: Parcelable.Creator<NewStorePickupPoint> = object : Parcelable.Creator<NewStorePickupPoint> {
						override fun createFromParcel(parcel: Parcel): NewStorePickupPoint {
								// Reads back the marker and returns a new pickup point whose
								// fields are all null.
								parcel.readInt()
								return NewStorePickupPoint()
							}

						override fun newArray(size: Int): Array<NewStorePickupPoint?> {
							return arrayOfNulls(size)
						}
					}
			}
	}
