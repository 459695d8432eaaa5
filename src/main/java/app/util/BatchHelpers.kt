/*
 * Sends app events, location and user profile data to the Batch SDK, and reads language and region
 * from the app locale helpers. Every public event function ends in dispatchEvent, which converts
 * the optional EventData map into BatchEventData before calling Batch.User.trackEvent. Profile
 * changes go through a Batch user editor, and nothing takes effect until save is called.
 * resetUserData clears the profile and then calls updateLocaleAttributes, so language and region
 * are set again from the app locale.
 */
package app.util

import android.location.Location
import com.batch.android.Batch
import com.batch.android.BatchEventData
import com.google.gson.JsonObject
import java.net.URI
import tracking.EventData
import logging.Logger

fun trackLabeledEvent(eventName: String, label: String?, additionalData: EventData) {
    dispatchEvent(eventName, label, additionalData.toMap())
}

fun trackEvent(eventName: String) {
    dispatchEvent(eventName, null, null)
}

fun trackEventWithData(eventName: String, label: String?, additionalData: EventData) {
    dispatchEvent(eventName, label, additionalData.toMap())
}

fun logEvent(eventName: String) {
    dispatchEvent(eventName, null, null)
}

fun sendEvent(eventName: String, label: String?, additionalData: EventData) {
    dispatchEvent(eventName, label, additionalData.toMap())
}

private fun dispatchEvent(
    eventName: String,
    label: String?,
    additionalParams: Map<String, Any>?
) {
    // Only values of the listed types are copied, and any other value is dropped because the when
    // has no else branch. For example, mapOf("qty" to 2, "tags" to listOf("a")) sends only qty.
    val data = BatchEventData().apply {
        additionalParams?.forEach { (key, value) ->
            when (value) {
                is Int -> put(key, value)
                is Double -> put(key, value)
                is Long -> put(key, value)
                is Float -> put(key, value)
                is String -> put(key, value)
                is Boolean -> put(key, value)
                is URI -> put(key, value)
            }
        }
    }

    Batch.User.trackEvent(eventName, label, data)
}

/**
 * Each call builds a new object with the same two fixed properties.
 */
fun buildMemberIdObject(): JsonObject {
    val memberId = JsonObject()
    memberId.addProperty("application", "BATCH")
    memberId.addProperty("type", "MEMBER_ID")
    return memberId
}

/**
 * The match is exact and case-sensitive, so "Male" becomes "no preference", and so does any other
 * value.
 */
fun toGenderLabel(gender: String): String {
    return when (gender) {
        "male" -> "man"
        "female" -> "woman"
        else -> "no preference"
    }
}

fun trackLocation(location: Location) {
    Batch.User.trackLocation(location)
}

fun resetUserData() {
    // The identifier, language and region are set to null and all attributes are cleared.
    val editor = Batch.User.editor()
    editor.setIdentifier(null)
    editor.setLanguage(null)
    editor.setRegion(null)
    editor.clearAttributes()
    // Save runs before updateLocaleAttributes because that function opens and saves its own
    // editor.
    editor.save()
    updateLocaleAttributes()
}

fun updateUserProfile(
    encryptedMemberId: String?,
    firstName: String?,
    birthDate: String?,
    gender: String?
) {
    // Both values come from the app language tag, so "en-SG" gives region "SG" and language "en".
    val country2 = appCountryCode()
    val language = appLocale().language

    Logger.instance.log("TAG_BATCH_COUNTRY:-->$country2")
    Logger.instance.log("TAG_BATCH_LANGUAGE:-->$language")

    val editor = Batch.User.editor()
    editor.setLanguage(language)
    editor.setRegion(country2)

    // A null id makes no setIdentifier call, unlike resetUserData, which passes null explicitly.
    encryptedMemberId?.let { editor.setIdentifier(it) }

    firstName?.takeIf { it.isNotEmpty() }?.let {
        editor.setAttribute("firstname", it)
    }

    birthDate?.takeIf { it.isNotEmpty() }?.let {
        // An empty birth date, or one that parseBirthDate returns null for, sets no attribute.
        DateFormatter.parseBirthDate(it)?.let { date ->
            editor.setAttribute("birthdate", date)
        }
    }

    gender?.takeIf { it.isNotEmpty() }?.let {
        editor.setAttribute("gender", toGenderLabel(it))
    }

    editor.save()
}

fun updateLocaleAttributes() {
    val country2 = appCountryCode()
    val language = appLocale().language

    Logger.instance.log("TAG_BATCH_COUNTRY:-->$country2")
    Logger.instance.log("TAG_BATCH_LANGUAGE:-->$language")

    Batch.User.editor().apply {
        setLanguage(language)
        setRegion(country2)
        save()
    }
}
