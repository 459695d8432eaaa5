/*
 * Gson shape of the address config: hyphenated keys, each holding a nullable single string.
 */
package sg.torrodex.app.common.data.address

import com.google.gson.annotations.SerializedName

class RemoteAddressConfigDto(
    @SerializedName("form-order")
    val formOrder: String?,
    @SerializedName("address-lines-order")
    val addressLinesOrder: String?,
    @SerializedName("phone-pattern")
    val phonePattern: String?
)
