/*
 * Gson model of a user's signature, numeric person id and card number, mapped from snake_case JSON
 * keys.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class DecaUser (
        @field:SerializedName("signature")
        var signature: String,
        @field:SerializedName("id_person")
        var idPerson: Long,
        @field:SerializedName("card_number")
        var cardNumber: String,
)
