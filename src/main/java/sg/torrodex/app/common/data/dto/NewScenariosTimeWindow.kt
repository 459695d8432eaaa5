/*
 * Gson-mapped start and end times held as raw strings; this type is not Parcelable.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NewScenariosTimeWindow() {

	@SerializedName(value = "time_from")
	var timeFrom: String? = null

	@SerializedName(value = "time_to")
	var timeTo: String? = null

}
