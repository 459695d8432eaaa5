/*
 * Manages the signed-in user's shipping addresses. It calls the address API with an API key and
 * the login token, mirrors the fetched list into the local DAO, and builds per-country address
 * form formats. Each form format merges remote config (field order, phone pattern) with field
 * definitions fetched from the API, and is cached in memory. Both loadAddresses and request-body
 * building depend on these formats. Add and update post a body built from form inputs; on success
 * the list is reloaded and stored, and on failure the error body is mapped to an exception.
 */
package sg.torrodex.app.common.repo

import app.address.AddressFormatter
import app.address.AddressFormatter.removeTrailingComma
import api.ApiService
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import sg.torrodex.app.R
import sg.torrodex.app.common.data.RemoteConfig
import sg.torrodex.app.common.data.address.AddressFieldException
import sg.torrodex.app.common.data.address.AddressFieldFormat
import sg.torrodex.app.common.data.address.AddressFieldInput
import sg.torrodex.app.common.data.address.AddressFieldInputType
import sg.torrodex.app.common.data.address.AddressFormFormat
import sg.torrodex.app.common.data.dao.UserAddressDao
import sg.torrodex.app.common.data.dto.address.AddressSuggestionDetailDto
import sg.torrodex.app.common.data.dto.address.AddressSuggestionDto
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.common.prefs.AppPreferences
import app.util.AppUtils.parseLocale
import app.util.ResourceException
import app.util.reportError
import retrofit2.Response

class AddressRepository(
    appPreferences: AppPreferences,
    apiService: ApiService,
    private val addressDao: UserAddressDao,
    private val remoteConfig: RemoteConfig
) : Repository(appPreferences, apiService) {

    /**
     * Field names left out of request bodies; the country is sent separately as country_code.
     */
    val excludedFields = listOf("country")

    // Form formats cached by ISO3 country code
    private val formFormatCache = mutableMapOf<String, AddressFormFormat>()

    /**
     * withContext waits for the child coroutine it launches, so the caller suspends until the
     * reload finishes. A failed reload is only reported, never thrown, so the update that
     * triggered it still counts as successful.
     */
    private suspend fun syncAddresses() {
        withContext(Dispatchers.IO) {
            launch {
                try {
                    val addresses = loadAddresses()
                    replaceAddresses(addresses)
                } catch (e: Throwable) {
                    e.reportError()
                }
            }
        }
    }

    suspend fun hasNoAddresses(): Boolean {
        val addresses = addressDao.getAddressCount()
        return addresses == 0L
    }

    suspend fun getAddress(id: String): UserAddress? {
        return apiService.getShippingAddress(
            getMemberAddressApiKey(),
            appPreferences.loginAuthToken,
            id
        )
    }

    /**
     * On success, returns the last address of the reloaded list. That works only if the new entry
     * is listed last; an empty list gives null.
     */
    suspend fun addAddress(format: AddressFormFormat, inputs: Map<String, AddressFieldInput>): UserAddress? {
        val requestBody = buildRequestBody(format, inputs)
        val response = apiService.updateShippingAddresses(
            getMemberAddressApiKey(),
            appPreferences.loginAuthToken,
            locale,
            requestBody
        )

        if (response.code() < 300) {
            val addresses = loadAddresses()
            return if (addresses.isNotEmpty()) {
                replaceAddresses(addresses)
                addresses.last()
            } else {
                null
            }
        } else {
            // If parseError finds nothing usable, a generic add-error resource exception is thrown
            // instead.
            parseError(response)?.let { e -> throw e }
                ?: run { throw ResourceException(resId = R.string.app_address_add_error_label) }
        }
    }

    suspend fun replaceAddresses(addresses: List<UserAddress>) {
        // Clearing before inserting makes the local table mirror the server list, so addresses
        // deleted remotely do not linger.
        addressDao.removeAll()
        addressDao.insert(addresses)
    }

    /**
     * Loads the user's address list from the API
     */
    suspend fun loadAddresses(): List<UserAddress> {
        // Addresses without a countryCode keep their addressLines unchanged. A country seen more
        // than once is served from formFormatCache after its first load.
        val addresses = apiService.getUserAddresses(
            getMemberAddressApiKey(),
            appPreferences.loginAuthToken
        )
        // generate formatted address lines
        addresses.forEach { address ->
            address.countryCode?.let { countryCode ->
                val formFormat = loadFormFormat(countryCode)
                AddressFormatter.buildAddressLinesFromUser(address, formFormat)
                    .map { it.removeTrailingComma() }
                    .let { address.addressLines = it }
            }
        }
        return addresses
    }

    suspend fun updateAddress(id: String, format: AddressFormFormat, inputs: Map<String, AddressFieldInput>) {
        val requestBody = buildRequestBody(format, inputs)
        val response = apiService.patchShippingAddress(
            getMemberAddressApiKey(),
            appPreferences.loginAuthToken,
            locale,
            id,
            requestBody
        )
        // Any status below 300 counts as success.
        if (response.code() < 300) {
            syncAddresses()
        } else {
            parseError(response)?.let { e -> throw e }
                ?: run { throw ResourceException(resId = R.string.app_address_update_error_label) }
        }
    }

    /**
     * Two error-body shapes are handled: plain OAuth-style messages, and numeric error_code values
     * mapped to field-specific errors. Returning null lets the caller fall back to its own generic
     * message.
     */
    private fun parseError(response: Response<*>) : Exception? {
        var e: Exception? = null

        val errorBodyString = response.errorBody()?.string()
        // An empty or blank error body gives no specific error.
        if (errorBodyString == null || errorBodyString.isBlank()) return null
        try {
            val body = JSONObject(errorBodyString)

            // 1.If error
            if (!body.has("error_code")) {
                var errorMsg: String? = null
                if (body.has("error_description")) errorMsg = body.getString("error_description")
                if (errorMsg.isNullOrBlank() && body.has("error")) errorMsg = body.getString("error")
                if (!errorMsg.isNullOrBlank()) {
                    return ResourceException(errorMsg)
                }
            }

            // 2.If it is a well-known error_code
            val errorCode = body["error_code"] as Int
            // Each listed code maps to a form field name plus a message resource; any other code
            // leaves e null.
            when(errorCode) {
                12011 -> e = AddressFieldException("phone_number", R.string.app_mobile_number_validation_label)
                5201 -> e = AddressFieldException("phone_number", R.string.app_address_form_error_phone_number_missing_country_code)
                10027 -> e = AddressFieldException("title", R.string.app_address_alias_error_label)
            }
        } catch (t: Throwable) {
            t.reportError()
            return null
        }
        return e
    }

    suspend fun fetchWithQuery(endpoint: String, queries: Map<String, String>): Any? {
        val response = apiService.getGeolocationPath(locale, endpoint, queries)
        // Returns the raw body, which is null when the response has none.
        return response.body()
    }

    suspend fun getSuggestions(webBaseUrl: String, keyword: String): List<AddressSuggestionDto> {
        val language = appPreferences.selectedLanguage
        val locale: Locale? = if (language != null) {
            language.parseLocale()
        } else {
            null
        }
        // The country part of the Locale parsed from the selected language becomes the
        // autocomplete countryCode.
        val countryCode = locale?.country
        val endpoint = "${webBaseUrl}/api/address/autocomplete/data?provider=woosmap&countryCode=${countryCode}"
        return apiService.getAddressSuggestions(endpoint, keyword)
    }

    suspend fun getSuggestionDetails(webBaseUrl: String, suggestionId: String): AddressSuggestionDetailDto {
        val endpoint = "${webBaseUrl}/api/address/autocomplete/details?provider=woosmap"
        return apiService.fetchAddressSuggestionDetail(endpoint, suggestionId)
    }

    /**
     * Only successfully built formats are cached. A missing response body throws, so the next call
     * retries the request.
     */
    suspend fun loadFormFormat(countryCodeISO3: String): AddressFormFormat {
        val cache = formFormatCache[countryCodeISO3]
        // Return cache
        if (cache != null) return cache

        val addressConfig = remoteConfig.getAddressConfig(countryCodeISO3)
        val response = apiService.getAddressFormats(countryCodeISO3)
        val fieldMap = response.body()
            ?: throw ResourceException("Failed to get AddressFormFormat for $countryCodeISO3")
        // Transform and put into a map
        val systemFieldMap = mutableMapOf<String, AddressFieldFormat>()
        // The remote-config phone pattern is attached only to the phone_number field.
        fieldMap.forEach { (name, field) ->
            val fieldFormat = field.toAddressFieldFormat(
                name,
                countryCodeISO3,
                if (name == "phone_number") addressConfig.phonePattern else null
            )
            systemFieldMap[name] = fieldFormat
        }
        val finalFieldMap = linkedMapOf<String, AddressFieldFormat>()
        // Order fields by the configured form order, creating custom field formats where needed
        for (name in addressConfig.formOrder) {
            val fieldFormat = systemFieldMap[name]?: createFieldFormat(name)
            if (fieldFormat != null) {
                finalFieldMap[name] = fieldFormat
            }
        }

        val formFormat = AddressFormFormat(countryCodeISO3, finalFieldMap, addressConfig)
        formFormatCache[countryCodeISO3] = formFormat
        return formFormat
    }

    /**
     * Only "country" gets a synthetic text field here; any other unknown name returns null and is
     * skipped by loadFormFormat.
     */
    private fun createFieldFormat(name: String) : AddressFieldFormat? {
        if (name == "country") {
            val type = AddressFieldInputType.TEXT
            return AddressFieldFormat(
                "country",
                false,
                true,
                false,
                type,
            )
        }
        return null
    }

    fun getCountryName(countryCodeISO3: String): String {
        // Falls back to an empty string when remote config has no data for the code.
        return remoteConfig.getCountryData(countryCodeISO3)?.countryName?: ""
    }

    fun getPhonePrefix(countryCodeISO3: String): String {
        return remoteConfig.getCountryData(countryCodeISO3)?.phoneNumberPrefix?: ""
    }

    /**
     * Example: field street with path "address" and field title without a path produce {"address":
     * {streetKey: value}, titleKey: value, "country_code": code}.
     */
    @Suppress("UNCHECKED_CAST")
    private fun buildRequestBody(
        formFormat: AddressFormFormat,
        inputs: Map<String, AddressFieldInput>
    ): MutableMap<String, Any?> {
        val body = mutableMapOf<String, Any?>()
        val addressFields: Map<String, AddressFieldFormat> = formFormat.fields
            .filterKeys { name -> !excludedFields.contains(name) }
        // Add input data into the request body
        addressFields.forEach { (name, fieldFormat1) ->
            // Fields with a request value path are grouped into a nested object
            val path = fieldFormat1.requestValuePath
            val parent: MutableMap<String, Any?> = if (path != null) {
                // The nested map is created on first use, even before the field's input is
                // checked, so a path whose fields all lack values still appears as an empty
                // object.
                if (body[path] == null) {
                    body[path] = mutableMapOf<String, Any?>()
                }
                body[path] as MutableMap<String, Any?>
            } else {
                body
            }
            // Fields without an input are skipped.
            val fieldInput: AddressFieldInput = inputs[name] ?: return@forEach
            val value = fieldInput.pickDataByType(fieldFormat1.type)
            // Only null and empty strings are dropped; other values such as false or 0 are kept.
            val notNullOrEmptyString = value != null && (value !is String || value.isNotEmpty())
            // Keys are renamed through mapToMemberKey before being stored.
            if (notNullOrEmptyString) parent[AddressFormatter.mapToMemberKey(name)] = value
        }
        // Set country code
        body["country_code"] = formFormat.countryCodeIso3
        return body
    }

    /**
     * The selected language string is passed as the request locale.
     */
    private val locale: String?
        get() = appPreferences.selectedLanguage
}
