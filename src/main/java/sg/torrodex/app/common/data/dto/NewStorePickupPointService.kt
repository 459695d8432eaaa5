/*
 * Gson-mapped service offered at a pickup point, made of a service type string and its opening
 * days. Parcelling writes only a marker int, and reading it returns a service with a null type and
 * null opening days.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NewStorePickupPointService() : Parcelable {
	/**
	 * Null when the key is absent from the JSON; this is distinct from an empty list.
	 */
	@SerializedName(value = "pickup_point_opening_days")
	var pickupPointOpeningDays: List<NewStorePickupPointServiceOpeningDay>? = null

	@SerializedName(value = "service_type")
	var serviceType: String? = null

		override fun describeContents(): Int = 0

		// Only a marker is written; the fields are not parcelled
		override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
				writeInt(1)
			}

		companion object {
				@JvmField
				val CREATOR: Parcelable.Creator<NewStorePickupPointService> = object : Parcelable.Creator<NewStorePickupPointService> {
						override fun createFromParcel(parcel: Parcel): NewStorePickupPointService {
								parcel.readInt()
								return NewStorePickupPointService()
							}

						override fun newArray(size: Int): Array<NewStorePickupPointService?> {
							return arrayOfNulls(size)
						}
					}
			}
	}
