/*
 * Gson model for a user's profile claims. It maps keys such as given_name, family_name and
 * phone_number onto Kotlin properties with different names, and holds two verification flags that
 * default to false.
 */
package sg.torrodex.app.common.data.dto.loginUser

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserPersonalDetails {
    @SerializedName("birthdate")
    var birthdate: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("given_name")
    @Expose
    var firstName: String? = null

    @SerializedName("email_verified")
    @Expose
    var isEmailValidated = false

    @SerializedName("phone_verified")
    @Expose
    var isMobileValidated = false

    @SerializedName("locale")
    var locale: String? = null

    @SerializedName("middle_name")
    @Expose
    var middleName: String? = null

    @SerializedName("phone_number")
    var mobile: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("nickname")
    @Expose
    var nickname: String? = null

    @SerializedName("picture")
    @Expose
    var picture: String? = null

    @SerializedName("preferred_username")
    @Expose
    var preferredUsername: String? = null

    @SerializedName("profile")
    @Expose
    var profile: String? = null

    /**
     * Holds the gender key; the companion constants give string values for it, but nothing in this
     * class checks sexe against them.
     */
    @SerializedName("gender")
    @Expose
    var sexe: String? = null

    @SerializedName("family_name")
    @Expose
    var surName: String? = null

    @SerializedName("website")
    @Expose
    var website: String? = null


    companion object {
        const val GENDER_MALE = "male"
        const val GENDER_FEMALE = "female"
        const val GENDER_NOT_KNOWN = "not_known"
    }
}
