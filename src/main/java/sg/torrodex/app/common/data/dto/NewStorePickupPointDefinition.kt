/*
 * Gson-mapped location definition of a pickup point, made of a type string and a list of
 * coordinate numbers. Parcelling writes only a marker int and reading rebuilds an empty instance.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NewStorePickupPointDefinition() : Parcelable {
	/**
	 * The list size and the order of its values are not checked here, so readers must not assume a
	 * fixed length.
	 */
	@SerializedName(value = "coordinates")
	var coordinates: List<Double>? = null

	@SerializedName(value = "type")
	var type: String? = null

		override fun describeContents(): Int = 0

		// Only a marker is written; the fields are not parcelled
		override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
				writeInt(1)
			}

		companion object {
				@JvmField
				val CREATOR: Parcelable.Creator<NewStorePickupPointDefinition> = object : Parcelable.Creator<NewStorePickupPointDefinition> {
						override fun createFromParcel(parcel: Parcel): NewStorePickupPointDefinition {
								parcel.readInt()
								return NewStorePickupPointDefinition()
							}

						override fun newArray(size: Int): Array<NewStorePickupPointDefinition?> {
							return arrayOfNulls(size)
						}
					}
			}
	}
