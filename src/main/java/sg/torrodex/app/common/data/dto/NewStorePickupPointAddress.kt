/*
 * Gson-mapped postal address of a pickup point, with city, country, postcode and a single street
 * line, all nullable strings. Parcelling writes only a marker int, and reading it returns an
 * address with every field null.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NewStorePickupPointAddress() : Parcelable {
	@SerializedName(value = "city")
	var city: String? = null

	@SerializedName(value = "country")
	var country: String? = null

	/**
	 * Kept as a string, so any leading zeros in a postcode are preserved.
	 */
	@SerializedName(value = "postcode")
	var postcode: String? = null

	@SerializedName(value = "street1")
	var street1: String? = null

		override fun describeContents(): Int = 0

		// Only a marker is written; the fields are not parcelled
		override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
				writeInt(1)
			}

		companion object {
				@JvmField
				val CREATOR: Parcelable.Creator<NewStorePickupPointAddress> = object : Parcelable.Creator<NewStorePickupPointAddress> {
						override fun createFromParcel(parcel: Parcel): NewStorePickupPointAddress {
								parcel.readInt()
								return NewStorePickupPointAddress()
							}

						override fun newArray(size: Int): Array<NewStorePickupPointAddress?> {
							return arrayOfNulls(size)
						}
					}
			}
	}
