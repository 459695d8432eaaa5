/*
 * Reads and patches the signed-in member's identity through MemberAPI and builds IdentityResponse
 * from the raw JSON reply by hand. Both fetch and update map their reply through
 * toIdentityResponse. Its helpers string, flag and idValues accept keys that are missing or of the
 * wrong type. Before update sends the patch, toJson turns the patch model into JSON.
 * IdentityRepositoryFactory builds the repository on a member API made from an HttpClientConfig.
 */
package repository

import app.memberapi.HttpClientConfig
import app.memberapi.MemberApiFactory
import identity.model.IdValueModel
import identity.model.Identity
import identity.model.IdentityPatchModel
import identity.model.IdentityResponse
import io.reactivex.rxjava3.core.Single
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import memberservice.MemberAPI

/** The signed-in member's identity, read and changed through the member API. */
class IdentityRepository(private val api: MemberAPI) {

    fun fetch(): Single<IdentityResponse> = api.getIdentity().map { it.toIdentityResponse() }

    fun update(identity: IdentityPatchModel): Single<IdentityResponse> =
        api.updateIdentity(identity.toJson()).map { it.toIdentityResponse() }
}

object IdentityRepositoryFactory {
    fun create(config: HttpClientConfig) = IdentityRepository(MemberApiFactory.createMemberApi(config))
}

/**
 * A key that is absent, not a primitive, or JSON null reads as empty text. For example, {"name":
 * null} gives "", and a number 5 gives "5".
 */
private fun JsonObject.string(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull.orEmpty()

/**
 * Any value that does not parse as a boolean primitive reads as false.
 */
private fun JsonObject.flag(key: String) = (this[key] as? JsonPrimitive)?.booleanOrNull ?: false

/**
 * Array items that are not objects are dropped, and a missing id or value becomes empty text. A
 * missing key, or one that is not an array, gives an empty list.
 */
private fun JsonObject.idValues(key: String) =
    (this[key] as? JsonArray).orEmpty().filterIsInstance<JsonObject>().map { IdValueModel(it.string("id"), it.string("value")) }

/** Missing keys read as empty text, false or an empty list; an unknown gender as UNSPECIFIED. */
private fun JsonObject.toIdentityResponse(): IdentityResponse {
    // A missing identity object is read as an empty one, so each identity field falls back to its
    // default instead of failing.
    val identity = this["identity"] as? JsonObject ?: JsonObject(emptyMap())
    // Gender matches an enum constant name ignoring case. For example, "male" matches a constant
    // named MALE, and anything else becomes UNSPECIFIED.
    return IdentityResponse(
        sub = string("sub"),
        identity = Identity(
            name = identity.string("name"),
            nickname = identity.string("nickname"),
            birthdate = identity.string("birthdate"),
            firstname = identity.string("firstname"),
            gender = Identity.Gender.values().firstOrNull { it.name.equals(identity.string("gender"), true) }
                ?: Identity.Gender.UNSPECIFIED,
            language = identity.string("language"),
            lastname = identity.string("lastname"),
            middleName = identity.string("middle_name"),
            email = identity.string("email"),
            phoneNumber = identity.string("phone_number"),
            phoneVerified = identity.flag("phone_number_verified"),
            picture = identity.string("picture"),
            profile = identity.string("profile"),
            emailVerified = identity.flag("email_verified"),
            zoneInfo = identity.string("zoneinfo"),
            website = identity.string("website"),
            preferredUsername = identity.string("preferred_username")
        ),
        roles = idValues("roles"),
        identifiers = idValues("identifiers"),
        additionalInformation = idValues("additional_information"),
        location = string("location")
    )
}

/** The birthdate is sent as yyyy-MM-dd, or null when unknown. */
private fun IdentityPatchModel.toJson() = buildJsonObject {
    // A new formatter is made on each call, and Locale.US keeps the digits ASCII. A null birthdate
    // is sent as JSON null, not left out.
    put("birthdate", birthdate?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) })
    // Gender is sent as its enum constant name.
    put("gender", gender.name)
    put("firstname", firstname)
    put("lastname", lastname)
}
