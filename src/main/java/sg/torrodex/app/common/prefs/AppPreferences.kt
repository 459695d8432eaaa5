/*
 * Keeps the app's session, profile, feature-switch and cache values as key-value pairs, mostly in
 * the injected mSecurePref store and a few in a plain private SharedPreferences file named by
 * SHARED_PREF. No value is held in a field of this class. Each property reads its key on every
 * access with a fixed fallback, usually an empty string, false or -1, and each setter writes
 * straight back. Login state is judged from whether loginAuthToken is non-empty, and that test
 * also picks which of two cart-id keys setOneCartIdByLoginStatus writes. clearSession resets user
 * and cart keys and then calls clearStoreData, leaving API keys, coordinates and feature switches
 * in place.
 */
package sg.torrodex.app.common.prefs

import android.content.Context

import com.google.gson.Gson

import app.util.AppUtils

import java.util.Date

import javax.inject.Inject

import sg.torrodex.app.App
import sg.torrodex.app.common.data.dto.FacetName
import sg.torrodex.app.common.data.entity.UserCart

import logging.Logger

/**
 * App Preferences
 */
class AppPreferences @Inject constructor(private val mSecurePref: SecurePreferences, private val context: Context) {
    /**
     * Empty string when nothing is stored; clearSession passes null to this setter on logout.
     */
    var preferredUsername: String?
        get() = mSecurePref.getString(KEY_PREFERRED_USERNAME, "")
        set(value) {
            mSecurePref.edit().putString(KEY_PREFERRED_USERNAME, value).commit()
        }

    /**
     * Read-only view paired with setUserValidEmail instead of a var setter; false until set, and
     * clearSession sets it back to false.
     */
    val isUserValidEmail: Boolean
        get() = mSecurePref.getBoolean(KEY_USER_VALID_EMAIL, false)

    fun setUserValidEmail(isValid: Boolean) {
        mSecurePref.edit().putBoolean(KEY_USER_VALID_EMAIL, isValid).commit()
    }

    /**
     * Same pattern as isUserValidEmail: read here, written through setUserValidMobile, reset to
     * false by clearSession.
     */
    val isUserValidMobile: Boolean
        get() = mSecurePref.getBoolean(KEY_USER_VALID_MOBILE, false)

    fun setUserValidMobile(isValid: Boolean) {
        mSecurePref.edit().putBoolean(KEY_USER_VALID_MOBILE, isValid).commit()
    }

    /**
     * Kept as plain text, not a Date, so the format is up to callers; empty when unset and reset
     * to null by clearSession.
     */
    var alreadyReviewShownDate: String?
        get() = mSecurePref.getString(KEY_ALREADY_REVIEW_SHOWN_DATE, "")
        set(value) {
            mSecurePref.edit().putString(KEY_ALREADY_REVIEW_SHOWN_DATE, value).commit()
        }

    /**
     * Empty string fallback; clearSession resets it to null alongside alreadyReviewShownDate.
     */
    var selectedDate: String?
        get() = mSecurePref.getString(KEY_SELECTED_DATE, "")
        set(value) {
            mSecurePref.edit().putString(KEY_SELECTED_DATE, value).commit()
        }

    //default postal code
    var defaultPostalCode: String?
        get() = mSecurePref.getString(KEY_DEFAULT_POSTAL_CODE, "")
        set(value) {
            // Separate from selectedPostalCode: this one falls back to an empty string, and
            // clearSession does not reset it.
            mSecurePref.edit().putString(KEY_DEFAULT_POSTAL_CODE, value).commit()
        }

    /**
     * Like the other ...ApiKey properties in this class, it reads an empty string when unset, is
     * written on each assignment and is left untouched by clearSession.
     */
    var memberIdentityApiKey: String?
        get() = mSecurePref.getString(KEY_MEMBER_IDENTITY_API_KEY, "")
        set(value) {
            mSecurePref.edit().putString(KEY_MEMBER_IDENTITY_API_KEY, value).commit()
        }

    var sportCategoryApiKey: String?
        get() = mSecurePref.getString(KEY_SPORT_CATEGORY_API_KEY, "")
        set(value) {
            mSecurePref.edit().putString(KEY_SPORT_CATEGORY_API_KEY, value).commit()
        }

    var otherCategoryApiKey: String?
        get() = mSecurePref.getString(KEY_OTHER_CATEGORY_API_KEY, "")
        set(value) {
            mSecurePref.edit().putString(KEY_OTHER_CATEGORY_API_KEY, value).commit()
        }

    /**
     * Writes to one of two keys, KEY_ONE_CART_ID_USER when isLoggedInUser is true and
     * KEY_ONE_CART_ID otherwise, so guest and logged-in cart ids are kept side by side. Example:
     * setOneCartId(false, "abc") changes only the guest key and leaves the user key as it was.
     */
    fun setOneCartId(isLoggedInUser: Boolean, oneCartId: String?) {
        mSecurePref.edit().putString(if (isLoggedInUser) KEY_ONE_CART_ID_USER else KEY_ONE_CART_ID, oneCartId).commit()
    }

    var onePromotionApiKey: String?
        get() = mSecurePref.getString(KEY_ONE_PROMOTION_API_KEY, "")
        set(value) {
            mSecurePref.edit().putString(KEY_ONE_PROMOTION_API_KEY, value).commit()
        }

    /**
     * Mirror of setOneCartId: reads the user or guest key chosen by the flag and gives
     * EMPTY_STRING when nothing is stored, so callers should test for empty and not only for null.
     */
    fun getOneCartId(isLoggedInUser: Boolean): String? {
        return mSecurePref.getString(
            if (isLoggedInUser) KEY_ONE_CART_ID_USER else KEY_ONE_CART_ID,
            EMPTY_STRING
        )
    }

    var oneCheckoutApiKey: String?
        get() = mSecurePref.getString(KEY_ONE_CHECKOUT_API_KEY, "")
        set(value) {
            mSecurePref.edit().putString(KEY_ONE_CHECKOUT_API_KEY, value).commit()
        }

    var oneCheckoutGuestApiKey: String?
        get() = mSecurePref.getString(KEY_ONE_CHECKOUT_GUEST_API_KEY, "")
        set(value) {
            mSecurePref.edit().putString(KEY_ONE_CHECKOUT_GUEST_API_KEY, value).commit()
        }

    var oneMemberAddressApiKey: String?
        get() = mSecurePref.getString(KEY_ONE_MEMBER_ADDRESS_API_KEY, "")
        set(value) {
            mSecurePref.edit().putString(KEY_ONE_MEMBER_ADDRESS_API_KEY, value).commit()
        }

    var oneInvoiceApiKey: String?
        get() = mSecurePref.getString(KEY_ONE_INVOICE_API_KEY, "")
        set(value) {
            mSecurePref.edit().putString(KEY_ONE_INVOICE_API_KEY, value).commit()
        }

    var optInConsentManagementApiKey: String?
        get() = mSecurePref.getString(KEY_OPT_IN_CONSENT_MANAGEMENT_API_KEY, "")
        set(value) {
            mSecurePref.edit().putString(KEY_OPT_IN_CONSENT_MANAGEMENT_API_KEY, value).commit()
        }

    /**
     * Unlike most string properties here its fallback is null, so an unset value reads as null
     * rather than an empty string; clearSession writes null back.
     */
    var encryptedMemberId: String?
        get() = mSecurePref.getString(KEY_ENCRYPTED_MEMBER_ID, null)
        set(value) {
            mSecurePref.edit().putString(KEY_ENCRYPTED_MEMBER_ID, value).commit()
        }

    /**
     * clearSession leaves the stored token in place.
     */
    fun setFcmToken(token: String?) {
        mSecurePref.edit().putString(KEY_FCM_TOKEN, token).commit()
    }

    /**
     * Read-only here, with an empty-string fallback.
     */
    val deliveryStoreCode: String?
        get() = mSecurePref.getString(KEY_DELIVERY_STORE_CODE, "")

    /**
     * Reset to null by clearSession.
     */
    var cardNumber: String?
        get() = mSecurePref.getString(KEY_CARD_NUMBER, "")
        set(value) {
            mSecurePref.edit().putString(KEY_CARD_NUMBER, value).commit()
        }

    /**
     * Falls back to EMPTY_STRING; clearSession sets it to null just before clearing both cart ids.
     */
    var guestToken: String?
        get() = mSecurePref.getString(KEY_GUEST_TOKEN, EMPTY_STRING)
        set(value) {
            mSecurePref.edit().putString(KEY_GUEST_TOKEN, value).commit()
        }

    /**
     * When no latitude is stored, the fallback is worked out at read time from App.lastLocation,
     * turned into text, or the text 0.0 when there is no last location. Once a value is stored,
     * App.lastLocation is no longer consulted. Example: nothing stored and a last latitude of 1.35
     * gives the string 1.35.
     */
    var latitude: String?
        get() = mSecurePref.getString(KEY_LATITUDE, App.lastLocation?.latitude?.toString() ?: "0.0")
        set(value) {
            mSecurePref.edit().putString(KEY_LATITUDE, value).commit()
        }

    /**
     * Same fallback rule as latitude, using the longitude of App.lastLocation or the text 0.0.
     */
    var longitude: String?
        get() = mSecurePref.getString(KEY_LONGITUDE, App.lastLocation?.longitude?.toString() ?: "0.0")
        set(value) {
            mSecurePref.edit().putString(KEY_LONGITUDE, value).commit()
        }

    /**
     * Serialises the cart to JSON with Gson under the literal key userCart; a null cart writes
     * null under that key, which is how clearSession drops the cart.
     */
    fun setUserCart(userCart: UserCart?) {
        if (userCart != null) {
            val json = Gson().toJson(userCart)
            mSecurePref.edit().putString("userCart", json).commit()
        } else
            mSecurePref.edit().putString("userCart", null).commit()
    }

    /**
     * Parses with Gson only when AppUtils.isBlank does not report the stored text as blank, and
     * returns null otherwise. Stored text that Gson cannot parse as a UserCart makes Gson throw
     * here instead of yielding null.
     */
    fun getUserCart(): UserCart? {
        val userCart = mSecurePref.getString("userCart", null)
        if (!AppUtils.isBlank(userCart)) {
            return Gson().fromJson<UserCart>(userCart, UserCart::class.java)
        }
        return null
    }

    /**
     * An empty value means logged out: isUserLoggedIn and setOneCartIdByLoginStatus both test it
     * for null or empty, and clearSession writes an empty string to it.
     */
    var loginAuthToken: String?
        get() = mSecurePref.getString(KEY_AUTH_TOKEN, "")
        set(value) {
            mSecurePref.edit().putString(KEY_AUTH_TOKEN, value).commit()
        }


    /**
     * Shares the literal key onLatestVersion with isOnLatestVersion, which reads true if this was
     * never called.
     */
    fun setOnLatestVersion(latestVersion: Boolean) {
        mSecurePref.edit().putBoolean("onLatestVersion", latestVersion).commit()
    }

    /**
     * Cleared to an empty string by clearSession together with the auth token.
     */
    var loginRefreshToken: String?
        get() = mSecurePref.getString(KEY_REFRESH_TOKEN, "")
        set(value) {
            mSecurePref.edit().putString(KEY_REFRESH_TOKEN, value).commit()
        }

    /**
     * Stored under a literal key instead of a companion constant; clearSession does not reset it.
     */
    var userCodeVerifier: String?
        get() = mSecurePref.getString("userCodeVerifier", "")
        set(value) {
            mSecurePref.edit().putString("userCodeVerifier", value).commit()
        }

    /**
     * Reset to null by clearSession, whereas firstName and surName below are reset to an empty
     * string.
     */
    var name: String?
        get() = mSecurePref.getString(KEY_NAME, "")
        set(value) {
            mSecurePref.edit().putString(KEY_NAME, value).commit()
        }

    /**
     * false until set; clearSession keeps whatever was stored.
     */
    var notificationStatus: Boolean
        get() = mSecurePref.getBoolean(KEY_NOTIFICATION_STATUS, false)
        set(value) {
            mSecurePref.edit().putBoolean(KEY_NOTIFICATION_STATUS, value).commit()
        }

    var firstName: String?
        get() = mSecurePref.getString(KEY_FIRST_NAME, "")
        set(value) {
            mSecurePref.edit().putString(KEY_FIRST_NAME, value).commit()
        }

    var surName: String?
        get() = mSecurePref.getString(KEY_SUR_NAME, "")
        set(value) {
            mSecurePref.edit().putString(KEY_SUR_NAME, value).commit()
        }

    var nickname: String?
        get() = mSecurePref.getString(KEY_NICKNAME, "")
        set(value) {
            mSecurePref.edit().putString(KEY_NICKNAME, value).commit()
        }

    var userMiddleName: String?
        get() = mSecurePref.getString(KEY_MIDDLE_NAME, "")
        set(value) {
            mSecurePref.edit().putString(KEY_MIDDLE_NAME, value).commit()
        }


    var userEmail: String?
        get() = mSecurePref.getString(KEY_EMAIL, "")
        set(value) {
            mSecurePref.edit().putString(KEY_EMAIL, value).commit()
        }

    /**
     * Read-only property paired with setSex; clearSession calls setSex(null).
     */
    val sex: String?
        get() = mSecurePref.getString(KEY_SEX, "")

    fun setSex(sex: String?) {
        mSecurePref.edit().putString(KEY_SEX, sex).commit()
    }

    var birthdate: String?
        get() = mSecurePref.getString(KEY_BIRTHDATE, "")
        set(value) {
            mSecurePref.edit().putString(KEY_BIRTHDATE, value).commit()
        }

    var userMobile: String?
        get() = mSecurePref.getString(KEY_MOBILE, "")
        set(value) {
            mSecurePref.edit().putString(KEY_MOBILE, value).commit()
        }

    var userProfile: String?
        get() = mSecurePref.getString(KEY_PROFILE, "")
        set(value) {
            mSecurePref.edit().putString(KEY_PROFILE, value).commit()
        }

    var userPicture: String?
        get() = mSecurePref.getString(KEY_USER_PICTURE, "")
        set(value) {
            mSecurePref.edit().putString(KEY_USER_PICTURE, value).commit()
        }

    var userWebSite: String?
        get() = mSecurePref.getString(KEY_WEBSITE, "")
        set(value) {
            mSecurePref.edit().putString(KEY_WEBSITE, value).commit()
        }

    /**
     * Write-only in this class; clearSession passes null.
     */
    fun setUserLocale(userLocale: String?) {
        mSecurePref.edit().putString(KEY_LOCALE, userLocale).commit()
    }

    /**
     * The four pref_user_* values below have no setter in this class and fall back to the text N/A
     * instead of an empty string.
     */
    val userBuyerStatus: String?
        get() = mSecurePref.getString("pref_user_buyer_status", "N/A")

    val userPreferredSports: String?
        get() = mSecurePref.getString("pref_user_preferred_sports", "N/A")

    val userPreferredStore: String?
        get() = mSecurePref.getString("pref_user_preferred_store", "N/A")

    val userProfileCompilation: String?
        get() = mSecurePref.getString("pref_user_profile_compilation", "N/A")

    var insideStore: String?
        get() = mSecurePref.getString("insideStore", "")
        set(value) {
            // Each write is logged under the Locator tag before it is stored, including the empty
            // strings written by clearStoreData.
            Logger.tag("Locator").log("UserInsideStore update: " + value)
            mSecurePref.edit().putString("insideStore", value).commit()
        }

    var insideStoreName: String?
        get() = mSecurePref.getString("insideStoreName", "")
        set(value) {
            // Logged and stored the same way as insideStore; clearStoreData resets both together.
            Logger.tag("Locator").log("insideStoreName update: " + value)
            mSecurePref.edit().putString("insideStoreName", value).commit()
        }

    /**
     * Literal key memberId; clearSession writes null.
     */
    var memberId: String?
        get() = mSecurePref.getString("memberId", "")
        set(value) {
            mSecurePref.edit().putString("memberId", value).commit()
        }

    /**
     * Integer flag under the literal key LoggedIn, -1 when unset, and clearSession writes -1 back,
     * so a logged-out session reads the same as one that never logged in. Login status elsewhere
     * in this class is judged from loginAuthToken, not from this value.
     */
    var loggedIn: Int
        get() = mSecurePref.getInt("LoggedIn", -1)
        set(value) {
            mSecurePref.edit().putInt("LoggedIn", value).commit()
        }

    /**
     * True while a login auth token is stored, the same test setOneCartIdByLoginStatus uses.
     */
    val isUserLoggedIn: Boolean
        get() = loginAuthToken.isNullOrEmpty().not()

    /**
     * Stores a position number under userAvatar; it reads -1 both when never set and after
     * clearSession.
     */
    var userAvatar: Int
        get() = mSecurePref.getInt("userAvatar", -1)
        set(position) {
            mSecurePref.edit().putInt("userAvatar", position).commit()
        }

    /**
     * clearSession resets it to null together with isOptStatus.
     */
    var optinId: String?
        get() = mSecurePref.getString("optinId", "")
        set(value) {
            mSecurePref.edit().putString("optinId", value).commit()
        }

    var isOptStatus: Boolean
        get() = mSecurePref.getBoolean("optStatus", false)
        set(optStatus) {
            mSecurePref.edit().putBoolean("optStatus", optStatus).commit()
        }

    /**
     * Write-only in this class; the link goes under the literal key pref_return_item_form.
     */
    fun setReturnItemForm(formLink: String?) {
        mSecurePref.edit().putString("pref_return_item_form", formLink).commit()
    }

    /**
     * Lives in the plain SHARED_PREF file, not mSecurePref, so clearSession leaves it set. apply
     * updates memory at once and writes to disk in the background. This class has no method that
     * sets it back to false.
     */
    fun setSkippedLogin() {
        val editor = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit()
        editor.putBoolean(SKIPPED_LOGIN_FOR_NOW, true)
        editor.apply()
    }

    /**
     * Reads the same plain file; false until setSkippedLogin has run.
     */
    val isSkippedLogin: Boolean
        get() = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)
            .getBoolean(SKIPPED_LOGIN_FOR_NOW, false)

    /**
     * One-way flag in the plain file, false until setPermissionDescShown runs; clearSession does
     * not touch it.
     */
    val isPermissionDescShown: Boolean
        get() = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)
            .getBoolean(PERMISSION_DESC_SHOWN, false)

    fun setPermissionDescShown() {
        val editor = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit()
        editor.putBoolean(PERMISSION_DESC_SHOWN, true)
        editor.apply()
    }

    /**
     * Written to the plain file under pref_location_enabled; this class has no getter for it.
     */
    fun setLocationEnabled(isEnabled: Boolean) {
        val editor = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit()
        editor.putBoolean("pref_location_enabled", isEnabled)
        editor.apply()
    }

    /**
     * Resets values to mixed sentinels: empty string for the login, refresh and review tokens and
     * for firstName and surName, -1 for loggedIn and userAvatar, a fixed postal literal for
     * selectedPostalCode, and null for most profile fields. Both cart ids are cleared before
     * clearStoreData, and the two log lines read the cart ids back after the reset. Not reset: API
     * keys, coordinates, selected language, FCM token, feature switches and every flag in the
     * plain SHARED_PREF file.
     */
    fun clearSession() {
        setUserCart(null)
        loggedIn = -1
        userAvatar = -1
        loginAuthToken = ""
        loginRefreshToken = ""
        reviewAuthToken = ""
        // Null removes the smart-checkout order set instead of storing an empty set.
        setOrderListSmartCheckout(null)
        isLoggedInByPhone = false
        // Writes the same literal that selectedPostalCode returns when nothing is stored, so after
        // logout the getter gives that value either way.
        setSelectedPostalCode("397799")
        memberId = null
        name = null
        firstName = ""
        surName = ""
        nickname = null
        userMiddleName = null
        preferredUsername = null
        userPicture = null
        userWebSite = null
        userProfile = null
        userEmail = null
        setUserValidEmail(false)
        setSex(null)
        birthdate = null
        userMobile = null
        setUserValidMobile(false)
        setUserLocale(null)
        cardNumber = null
        optinId = null
        isOptStatus = false
        isInitiateDeleteAccount = false
        encryptedMemberId = null
        alreadyReviewShownDate = null
        selectedDate = null
        guestToken = null
        // Both cart-id keys are cleared, guest and logged-in, because setOneCartIdByLoginStatus
        // may have written to either.
        setOneCartId(true, null)
        setOneCartId(false, null)
        // Runs last, so the store-data flag, the download date and the in-store markers are reset
        // too; it goes through the insideStore setters, which log.
        clearStoreData()

        // Logs the cart ids read back after the reset as a check that both keys were cleared.
        Logger.log("TAG::-->Logged In ${getOneCartId(true)}")
        Logger.log("TAG::-->Logged Out ${getOneCartId(false)}")
    }

    /**
     * Also callable outside clearSession. Removing KEY_STORE_DATA_FETCHED makes isStoreDataFetched
     * read its false fallback, and clearing the download date in the plain file makes
     * storeDownloadDate read -1.
     */
    fun clearStoreData() {
        mSecurePref.edit().remove(KEY_STORE_DATA_FETCHED).apply()
        clearStoreDownloadDate()
        insideStore = ""
        insideStoreName = ""
    }

    /**
     * Falls back to the literal 397799 when unset, the same literal that clearSession writes.
     */
    val selectedPostalCode: String?
        get() = mSecurePref.getString(KEY_SELECTED_POSTAL_CODE, "397799")

    /**
     * false until set; clearSession resets it to false.
     */
    var isInitiateDeleteAccount: Boolean
        get() = mSecurePref.getBoolean(KEY_INITIATE_ACCOUNT_DELETE, false)
        set(value) {
            mSecurePref.edit().putBoolean(KEY_INITIATE_ACCOUNT_DELETE, value).commit()
        }

    fun setSelectedPostalCode(postalCode: String?) {
        mSecurePref.edit().putString(KEY_SELECTED_POSTAL_CODE, postalCode).commit()
    }

    /**
     * Has two other writers: resetStoreDataFetched stores false and clearStoreData removes the
     * key, and either way this reads false afterwards.
     */
    var isStoreDataFetched: Boolean
        get() = mSecurePref.getBoolean(KEY_STORE_DATA_FETCHED, false)
        set(value) {
            mSecurePref.edit().putBoolean(KEY_STORE_DATA_FETCHED, value).commit()
        }

    /**
     * Write-only in this class.
     */
    fun setUserExperienceChanged(changed: Boolean) {
        mSecurePref.edit().putBoolean(KEY_USER_EXPERIENCE_CHANGED, changed).commit()
    }

    fun resetStoreDataFetched() {
        mSecurePref.edit().putBoolean(KEY_STORE_DATA_FETCHED, false).commit()
    }

    /**
     * Milliseconds since the epoch, read from the plain SHARED_PREF file; -1 when never saved or
     * after clearStoreDownloadDate.
     */
    val storeDownloadDate: Long
        get() = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).getLong(KEY_STOREDATE_DATE, -1)

    /**
     * Stamps the current time as Date().time milliseconds into the plain file with apply.
     */
    fun saveStoreDownloadDate() {
        val now = Date()
        val preferences = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit()
        preferences.putLong(KEY_STOREDATE_DATE, now.time)
        preferences.apply()
    }

    /**
     * Removes the stamp so storeDownloadDate falls back to -1; clearStoreData calls this.
     */
    fun clearStoreDownloadDate() {
        context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit().remove(KEY_STOREDATE_DATE).apply()
    }

    /**
     * Defaults to true, unlike most flags here, so a device that never called setOnLatestVersion
     * counts as up to date.
     */
    val isOnLatestVersion get() = mSecurePref.getBoolean("onLatestVersion", true)

    /**
     * The fallback is true, so this reads true until setShowEnableNotificationFirstTime stores a
     * non-null value.
     */
    val isShowEnableNotificationFirstTime: Boolean?
        get() = mSecurePref.getBoolean(KEY_SHOW_ENABLE_NOTIFICATION_FIRST_TIME, true)

    /**
     * A null argument writes nothing and keeps the previous value.
     */
    fun setShowEnableNotificationFirstTime(enableNotification: Boolean?) {
        if (enableNotification != null) {
            mSecurePref.edit().putBoolean(KEY_SHOW_ENABLE_NOTIFICATION_FIRST_TIME, enableNotification).commit()
        }
    }

    /**
     * Empty string until setMultiLanguageSupport stores a non-null value.
     */
    val multiLanguageSupport get() = mSecurePref.getString(MULTI_LANGUAGE_SUPPORT, "")

    fun setOpenDefaultDomain(openDefaultDomain: Boolean) {
        mSecurePref.edit().putBoolean("openDefaultDomain", openDefaultDomain).commit()
    }

    /**
     * false until setOpenDefaultDomain has stored a value.
     */
    fun getOpenDefaultDomain(): Boolean = mSecurePref.getBoolean("openDefaultDomain", false)

    var smartSizeApiKey: String?
        get() = mSecurePref.getString(KEY_SMART_SIZE_API_KEY, "")
        set(value) {
            mSecurePref.edit().putString(KEY_SMART_SIZE_API_KEY, value).commit()
        }

    /**
     * Written by setProductFloorPosition further down.
     */
    val productFloorPosition: String?
        get() = mSecurePref.getString(KEY_PRODUCT_FLOOR_POSITION, EMPTY_STRING)

    val countryLanguageData: String?
        get() = mSecurePref.getString(KEY_COUNTRY_LANGUAGE_DATA, EMPTY_STRING)

    /**
     * Read back through countryLanguageData, which falls back to EMPTY_STRING.
     */
    fun setCountryLanguageData(data: String?) {
        mSecurePref.edit().putString(KEY_COUNTRY_LANGUAGE_DATA, data.toString()).commit()
    }

    /**
     * Write-only in this class, and clearSession does not reset it.
     */
    fun setForceLogoutForUpdate(isForceLogout: Boolean) {
        mSecurePref.edit().putBoolean(KEY_FORCE_LOGOUT_FOR_UPDATE, isForceLogout).commit()
    }

    /**
     * Null when unset, so callers can tell "no choice" apart from an empty code; clearSession
     * keeps it.
     */
    var selectedLanguage: String?
        get() = mSecurePref.getString(KEY_PREF_SELECTED_LANGUAGE, null)
        set(languageCode) {
            mSecurePref.edit().putString(KEY_PREF_SELECTED_LANGUAGE, languageCode).commit()
        }

    // SPHERE RICH CONTENT
    val sphereRichContentType get() = mSecurePref.getString(KEY_SPHERE_RICH_CONTENT_TYPE, EMPTY_STRING)

    /**
     * The getter above falls back to EMPTY_STRING.
     */
    fun setSphereRichContentType(richContentType: String?) {
        mSecurePref.edit().putString(KEY_SPHERE_RICH_CONTENT_TYPE, richContentType).commit()
    }

    // ProductPageRichContent
    fun setProductPageRichContentDisplay(isDisplayRichContent: Boolean?) {
        // Null is stored as false. Every PDP switch setter below follows this rule except
        // setProductPageRevamp, which maps null to true.
        mSecurePref.edit().putBoolean(KEY_PRODUCT_PAGE_RICH_CONTENT_DISPLAY, isDisplayRichContent ?: false).commit()
    }

    //Getter for PDP Rich Content Display
    val pdpRichContentDisplay: Boolean? get() = mSecurePref.getBoolean(KEY_PRODUCT_PAGE_RICH_CONTENT_DISPLAY, false)

    //Setter and Getter for Product Page Wishlist Display
    fun setProductPageWishlistDisplay(isDisplayWishList: Boolean?) {
        mSecurePref.edit().putBoolean(KEY_PRODUCT_PAGE_WISHLIST_DISPLAY, isDisplayWishList ?: false).commit()
    }

    val pdpWishlistDisplay: Boolean? get() = mSecurePref.getBoolean(KEY_PRODUCT_PAGE_WISHLIST_DISPLAY, false)

    //Setter and Getter for Show NotifyMe
    fun setNotifyMe(isShowNotifyMe: Boolean?) {
        mSecurePref.edit().putBoolean(KEY_PRODUCT_NOTIFY_ME, isShowNotifyMe ?: false).commit()
    }

    val pdpNotifyMe: Boolean? get() = mSecurePref.getBoolean(KEY_PRODUCT_NOTIFY_ME, false)

    //Setter and Getter for Is Show Security Check
    fun setSecurityCheck(isShowSecurityCheck: Boolean?) {
        mSecurePref.edit().putBoolean(KEY_PRODUCT_SECURITY_CHECK, isShowSecurityCheck ?: false).commit()
    }

    val pdpSecurityCheck: Boolean? get() = mSecurePref.getBoolean(KEY_PRODUCT_SECURITY_CHECK, false)

    //Setter and Getter for Security Check Stores
    fun setSecurityCheckStores(securityCheckStores: String?) {
        // Stored as given; securityStores reads it back with an EMPTY_STRING fallback.
        mSecurePref.edit().putString(KEY_PRODUCT_SECURITY_CHECK_STORES, securityCheckStores).commit()
    }

    val securityStores get() = mSecurePref.getString(KEY_PRODUCT_SECURITY_CHECK_STORES, EMPTY_STRING)

    //Setter and Getter for Show Similar and Recommended Products Expanded
    fun setSimilarRecommendedProductsExpanded(isMoreProductsExpand: Boolean?) {
        mSecurePref.edit().putBoolean(KEY_PRODUCT_SIMILAR_RECOMMENDED_PRODUCTS_EXPANDED, isMoreProductsExpand ?: false).commit()
    }

    val pdpSimilarRecommendedProductsExpanded: Boolean? get() = mSecurePref.getBoolean(KEY_PRODUCT_SIMILAR_RECOMMENDED_PRODUCTS_EXPANDED, false)

    // this is used for check feedback button show or hide
    fun setShowFeedbackButton(isShowFeedback: Boolean?) {
        mSecurePref.edit().putBoolean(KEY_PRODUCT_SHOW_FEEDBACK_BUTTON, isShowFeedback ?: false).commit()
    }

    val pdpIsShowFeedbackButton: Boolean? get() = mSecurePref.getBoolean(KEY_PRODUCT_SHOW_FEEDBACK_BUTTON, false)

    // set facet filters search selection
    fun setFacetFilters(filters: List<FacetName>) {
        // putList on mSecurePref stores the facet selection; this class has no getter for the
        // list.
        mSecurePref.edit().putList(KEY_FACET_FILTERS, filters).commit()
    }

    var lastUpdateForSport: Long
        // Sport Category Caching
        get() = mSecurePref.getLong(KEY_LAST_UPDATE_FOR_SPORT, -1)
        set(lastUpdated) {
            // Reads -1 when no sport-category update time has been stored.
            mSecurePref.edit().putLong(KEY_LAST_UPDATE_FOR_SPORT, lastUpdated).commit()
        }

    // WeblinkUrls
    fun setWeblinkUrls(weblinks: String?) {
        // Read back through weblinkUrls, which falls back to EMPTY_STRING.
        mSecurePref.edit().putString(KEY_WEBLINK_URLS, weblinks.toString()).commit()
    }

    val weblinkUrls get() = mSecurePref.getString(KEY_WEBLINK_URLS, EMPTY_STRING)

    //PDP KEYS
    fun setProductPageRevamp(isNewPDP: Boolean?) {
        // Null maps to true here, matching the true fallback of productPageRevamp, so the flag
        // reads true unless false is stored.
        mSecurePref.edit().putBoolean(KEY_PRODUCT_PAGE_REVAMP, isNewPDP ?: true).commit()
    }

    fun setProductFloorPosition(productPageFloor: String?) {
        // productFloorPosition reads this back with an EMPTY_STRING fallback.
        mSecurePref.edit().putString(KEY_PRODUCT_FLOOR_POSITION, productPageFloor.toString()).commit()
    }

    val productPageRevamp: Boolean? get() = mSecurePref.getBoolean(KEY_PRODUCT_PAGE_REVAMP, true)


    // Oblanor

    fun setOblanorBeforePayment(oblaNorBeforePayment: String?) {
        // Null is stored as EMPTY_STRING, so the getter gives an empty string whether the value
        // was never set or was cleared with null.
        mSecurePref.edit().putString(KEY_TAG_OBLANOR_BEFORE_PAYMENT, oblaNorBeforePayment ?: EMPTY_STRING).commit()
    }

    val oblanorBeforePayment get() = mSecurePref.getString(KEY_TAG_OBLANOR_BEFORE_PAYMENT, EMPTY_STRING)

    fun setOblanorAfterPayment(oblaNorAfterPayment: String?) {
        // Same null-to-empty rule as setOblanorBeforePayment.
        mSecurePref.edit().putString(KEY_TAG_OBLANOR_AFTER_PAYMENT, oblaNorAfterPayment ?: EMPTY_STRING).commit()
    }

    val oblanorAfterPayment get() = mSecurePref.getString(KEY_TAG_OBLANOR_AFTER_PAYMENT, EMPTY_STRING)

    fun setOblanorScanAndPayAfterPayment(oblaNorScanPayAfterPayment: String?) {
        // Same null-to-empty rule as setOblanorBeforePayment.
        mSecurePref.edit().putString(KEY_TAG_OBLANOR_SCAN_AND_PAY_AFTER_PAYMENT, oblaNorScanPayAfterPayment ?: EMPTY_STRING).commit()
    }

    val oblanorScanAndPayAfterPayment get() = mSecurePref.getString(KEY_TAG_OBLANOR_SCAN_AND_PAY_AFTER_PAYMENT, EMPTY_STRING)

    /**
     * Picks the key from the auth token stored at call time: a non-empty token means the logged-in
     * cart key, otherwise the guest key. So call order matters. Called before the login token is
     * saved, a cart id meant for a logged-in user lands in the guest key.
     */
    fun setOneCartIdByLoginStatus(oneCartId: String?) {
        // The local copy shadows the property, so the store is read only once for the test.
        val loginAuthToken = loginAuthToken
        val isLoggedInUser = loginAuthToken.isNullOrEmpty().not()
        Logger.log("TAG:--> SET CART BASED ON USER LOGIN STATUS ==>${isLoggedInUser}, if true current user cart id else guest user cart id.")
        mSecurePref.edit().putString(if (isLoggedInUser) KEY_ONE_CART_ID_USER else KEY_ONE_CART_ID, oneCartId).commit()
    }

    /**
     * Null removes the key; a non-null set is stored with putStringSet.
     */
    fun setOrderListSmartCheckout(orderListSmartCheckout: Set<String>?) {
        if (orderListSmartCheckout != null)
            mSecurePref.edit().putStringSet(KEY_ORDERS_SMART_CHECKOUT, orderListSmartCheckout).commit()
        else
            mSecurePref.edit().remove(KEY_ORDERS_SMART_CHECKOUT).commit()
    }

    var isLoggedInByPhone: Boolean
        get() = mSecurePref.getBoolean(KEY_LOGGED_IN_BY_PHONE, false)
        set(loggedInByPhone) {
            // Reset to false by clearSession.
            mSecurePref.edit().putBoolean(KEY_LOGGED_IN_BY_PHONE, loggedInByPhone).commit()
        }

    fun setMultiLanguageSupport(multiLanguage: String?) {
        // Null is ignored, keeping the previous value.
        if (multiLanguage != null) {
            mSecurePref.edit().putString(MULTI_LANGUAGE_SUPPORT, multiLanguage).commit()
        }
    }

    //  ReviewAuthToken
    var reviewAuthToken: String?
        get() = mSecurePref.getString(KEY_REVIEW_API_HEADER_AUTH, EMPTY_STRING)
        set(loginAuthToken) {
            // Falls back to EMPTY_STRING; clearSession writes an empty string here.
            mSecurePref.edit().putString(KEY_REVIEW_API_HEADER_AUTH, loginAuthToken).commit()
        }

    /**
     * SHARED_PREF names the plain file. Among these constants, SKIPPED_LOGIN_FOR_NOW,
     * PERMISSION_DESC_SHOWN and KEY_STOREDATE_DATE are used in that file, and the rest are used in
     * mSecurePref. Some keys are written as literals in the class body instead of through
     * constants.
     */
    companion object {
        const val EMPTY_STRING = ""
        const val SHARED_PREF = "general_settings"
        const val SKIPPED_LOGIN_FOR_NOW = "pref_skipped_login"
        const val PERMISSION_DESC_SHOWN = "pref_permission_desc_shown"
        const val KEY_STOREDATE_DATE = "pref_store_download_date"

        const val KEY_PREFERRED_USERNAME = "UserPreferredUsername"
        const val KEY_USER_VALID_EMAIL = "UserValidEmail"
        const val KEY_USER_VALID_MOBILE = "UserValidMobile"
        const val KEY_ALREADY_REVIEW_SHOWN_DATE = "pref_already_review_shown_date"
        const val KEY_SELECTED_DATE = "pref_selected_date"
        const val KEY_DEFAULT_POSTAL_CODE = "pref_default_postal_code"
        const val KEY_MEMBER_IDENTITY_API_KEY = "pref_member_identity_api_key"
        const val KEY_SPORT_CATEGORY_API_KEY = "pref_sport_category_api_key"
        const val KEY_OTHER_CATEGORY_API_KEY = "pref_other_category_api_key"
        /**
         * Logged-in and guest cart-id keys; setOneCartId, getOneCartId and
         * setOneCartIdByLoginStatus choose between them.
         */
        const val KEY_ONE_CART_ID_USER = "pref_one_cart_id_user"
        const val KEY_ONE_CART_ID = "pref_one_cart_id"
        const val KEY_ONE_PROMOTION_API_KEY = "pref_one_promotion_api_key"
        const val KEY_ONE_CHECKOUT_API_KEY = "pref_one_checkout_api_key"
        const val KEY_ONE_CHECKOUT_GUEST_API_KEY = "pref_one_checkout_guest_api_key"
        const val KEY_ONE_MEMBER_ADDRESS_API_KEY = "pref_one_member_address_api_key"
        const val KEY_ONE_INVOICE_API_KEY = "pref_one_invoice_api_key"
        const val KEY_OPT_IN_CONSENT_MANAGEMENT_API_KEY = "pref_opt_in_consent_management_api_key"
        const val KEY_ENCRYPTED_MEMBER_ID = "pref_encrypted_member_id"
        const val KEY_FCM_TOKEN = "pref_fcm_token"
        const val KEY_DELIVERY_STORE_CODE = "deliveryStoreCode"
        const val KEY_CARD_NUMBER = "pref_card_number"
        const val KEY_GUEST_TOKEN = "pref_guest_token"
        const val KEY_LATITUDE = "latitude"
        const val KEY_LONGITUDE = "longitude"
        const val KEY_AUTH_TOKEN = "loginAuthToken"
        const val KEY_REFRESH_TOKEN = "loginRefreshToken"
        const val KEY_NAME = "Name"
        const val KEY_NOTIFICATION_STATUS = "NotificationStatus"
        const val KEY_FIRST_NAME = "FirstName"
        const val KEY_SUR_NAME = "SurName"
        const val KEY_NICKNAME = "Nickname"
        const val KEY_MIDDLE_NAME = "UserMiddleName"
        const val KEY_EMAIL = "UserEmail"
        const val KEY_SEX = "UserSEX"
        const val KEY_BIRTHDATE = "UserBirthdate"
        const val KEY_MOBILE = "UserMobile"
        const val KEY_PROFILE = "UserProfile"
        const val KEY_USER_PICTURE = "UserPicture"
        const val KEY_WEBSITE = "UserWebSite"
        const val KEY_LOCALE = "UserLocale"
        const val KEY_STORE_DATA_FETCHED = "pref_store_data_fetched"
        const val KEY_SELECTED_POSTAL_CODE = "pref_selected_postal_code"
        const val KEY_INITIATE_ACCOUNT_DELETE = "initiateDeleteAccount"
        const val KEY_USER_EXPERIENCE_CHANGED = "pref_user_experience_changed"
        const val KEY_SHOW_ENABLE_NOTIFICATION_FIRST_TIME = "pref_show_enable_notification_first_time"
        const val MULTI_LANGUAGE_SUPPORT = "pref_multi_language_support"
        const val KEY_SMART_SIZE_API_KEY = "pref_smart_size_api_key"
        const val KEY_PRODUCT_FLOOR_POSITION = "pref_product_floor_position"
        const val KEY_COUNTRY_LANGUAGE_DATA = "country_language_data"
        const val KEY_FORCE_LOGOUT_FOR_UPDATE = "pref_force_logout_for_update"
        const val KEY_PREF_SELECTED_LANGUAGE = "pref_selected_language"
        const val KEY_SPHERE_RICH_CONTENT_TYPE = "pref_sphere_rich_content_type"
        const val KEY_PRODUCT_PAGE_RICH_CONTENT_DISPLAY = "pref_product_page_rich_content_display"
        const val KEY_PRODUCT_PAGE_WISHLIST_DISPLAY = "pref_product_page_wishlist_display"
        const val KEY_PRODUCT_NOTIFY_ME = "pref_notify_me"
        const val KEY_PRODUCT_SECURITY_CHECK = "pref_security_check"
        const val KEY_PRODUCT_SECURITY_CHECK_STORES = "pref_security_check_stores"
        const val KEY_PRODUCT_SIMILAR_RECOMMENDED_PRODUCTS_EXPANDED = "pref_pdp_similar_recommended_products_expanded"
        const val KEY_PRODUCT_SHOW_FEEDBACK_BUTTON = "pref_pdp_is_show_feedback_button"
        const val KEY_FACET_FILTERS = "pref_facet_filters"
        const val KEY_LAST_UPDATE_FOR_SPORT = "pref_last_update_for_sport"
        const val KEY_WEBLINK_URLS = "pref_weblink_urls"
        const val KEY_PRODUCT_PAGE_REVAMP = "pref_product_page_revamp"
        const val KEY_TAG_OBLANOR_BEFORE_PAYMENT = "pref_tag_oblanor_before_payment"
        const val KEY_TAG_OBLANOR_AFTER_PAYMENT = "pref_tag_oblanor_after_payment"
        const val KEY_TAG_OBLANOR_SCAN_AND_PAY_AFTER_PAYMENT = "pref_tag_oblanor_scan_and_pay_after_payment"
        const val KEY_ORDERS_SMART_CHECKOUT = "pref_orders_smart_checkout"
        const val KEY_LOGGED_IN_BY_PHONE = "loggedInByPhone"
        const val KEY_REVIEW_API_HEADER_AUTH = "ReviewAuthToken"
    }
}
