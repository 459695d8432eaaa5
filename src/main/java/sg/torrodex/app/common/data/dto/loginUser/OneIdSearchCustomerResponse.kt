/*
 * Gson model for a customer search response: a top-level list of customers plus a signature, where
 * each customer carries personal fields and one nested address object. The nested classes only
 * hold data and are filled by Gson from the keys named in @SerializedName, so Kotlin names can
 * differ from the JSON keys. Every property is mutable and starts as null, 0 or false, and that
 * value stays when its key is missing. @Expose on each field matters only when the Gson instance
 * is built to require that annotation.
 */
package sg.torrodex.app.common.data.dto.loginUser

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OneIdSearchCustomerResponse {
    /**
     * Null, not empty, when the response has no customers key, so callers must null-check before
     * iterating.
     */
    @SerializedName("customers")
    @Expose
    var customers: List<OneIdCustomer>? = null

    /**
     * The signature key also appears on each customer and each address; these are separate values,
     * and nothing in this class compares them.
     */
    @SerializedName("signature")
    @Expose
    var signature: String? = null

    class OneIdCustomer {
        /**
         * Filled only from the key retourAdresseFacturationApiDTO, so a payload without that exact
         * key leaves this null.
         */
        @SerializedName("retourAdresseFacturationApiDTO")
        @Expose
        var addressDTO: OneIdCustomerAddress? = null

        @SerializedName("birthdate")
        @Expose
        var birthdate: String? = null

        @SerializedName("card_number")
        @Expose
        var cardNumber: String? = null

        @SerializedName("company_name")
        @Expose
        var companyName: String? = null

        @SerializedName("email")
        @Expose
        var email: String? = null

        @SerializedName("gender")
        @Expose
        var gender: String? = null

        @SerializedName("has_password")
        @Expose
        var hasPassword: String? = null

        /**
         * A primitive Long, so a missing id_person reads as 0 rather than null.
         */
        @SerializedName("id_person")
        @Expose
        var idPerson: Long = 0

        @SerializedName("landline")
        @Expose
        var landline: String? = null

        @SerializedName("landline_country_code")
        @Expose
        var landlineCountryCode: String? = null

        @SerializedName("last_updated")
        @Expose
        var lastUpdated: String? = null

        /**
         * memberType and personType are plain Ints that default to 0 when their keys are absent;
         * the meaning of each number is not defined here.
         */
        @SerializedName("member_type")
        @Expose
        var memberType: Int = 0

        @SerializedName("middle_name")
        @Expose
        var middleName: String? = null

        @SerializedName("mobile")
        @Expose
        var mobile: String? = null

        @SerializedName("mobile_country_code")
        @Expose
        var mobileCountryCode: String? = null

        /**
         * name is read from the firstname key and surname from lastname, so name holds only the
         * given name.
         */
        @SerializedName("firstname")
        @Expose
        var name: String? = null

        @SerializedName("national_id")
        @Expose
        var nationalId: String? = null

        @SerializedName("nickname")
        @Expose
        var nickname: String? = null

        @SerializedName("person_type")
        @Expose
        var personType: Int = 0

        @SerializedName("shared_id")
        @Expose
        var sharedId: String? = null

        @SerializedName("signature")
        @Expose
        var signature: String? = null

        @SerializedName("lastname")
        @Expose
        var surname: String? = null
    }

    class OneIdCustomerAddress {
        @SerializedName("additional_number")
        @Expose
        var additionalNumber: String? = null

        @SerializedName("additional_postal_code")
        @Expose
        var additionalPostalCode: String? = null

        @SerializedName("additionnal_data")
        @Expose
        var additionnalData: String? = null

        @SerializedName("address_type")
        @Expose
        var addressType: Int = 0

        @SerializedName("block")
        @Expose
        var block: String? = null

        @SerializedName("building")
        @Expose
        var building: String? = null

        @SerializedName("city")
        @Expose
        var city: String? = null

        @SerializedName("city_geo_id")
        @Expose
        var cityGeoId: String? = null

        @SerializedName("country_code")
        @Expose
        var countryCode: String? = null

        @SerializedName("country_code_geo_id")
        @Expose
        var countryCodeGeoId: String? = null

        @SerializedName("district")
        @Expose
        var district: String? = null

        @SerializedName("district_geo_id")
        @Expose
        var districtGeoId: String? = null

        @SerializedName("flat")
        @Expose
        var flat: String? = null

        @SerializedName("house")
        @Expose
        var house: String? = null

        @SerializedName("id_address")
        @Expose
        var idAddress: Long = 0

        /**
         * Bound to address_ok through the annotation, so the is prefix on the Kotlin name plays no
         * part in parsing; a missing key gives false.
         */
        @SerializedName("address_ok")
        @Expose
        var isAddressOk = false

        @SerializedName("line1")
        @Expose
        var line1: String? = null

        @SerializedName("line2")
        @Expose
        var line2: String? = null

        @SerializedName("postal_code")
        @Expose
        var postalCode: String? = null

        @SerializedName("postal_code_geo_id")
        @Expose
        var postalCodeGeoId: String? = null

        @SerializedName("province")
        @Expose
        var province: String? = null

        @SerializedName("province_code")
        @Expose
        var provinceCode: String? = null

        @SerializedName("province_geo_id")
        @Expose
        var provinceGeoId: String? = null

        @SerializedName("signature")
        @Expose
        var signature: String? = null

        @SerializedName("street_name")
        @Expose
        var streetName: String? = null

        @SerializedName("street_number")
        @Expose
        var streetNumber: String? = null
    }
}
