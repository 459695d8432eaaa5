/*
 * Builds "user_profile" analytics user properties from one map held in the companion object. Each
 * factory call writes some keys of that map and wraps it in a new event with type 2. Keys a call
 * does not write keep the values from earlier calls.
 */
package app.userprofile

import app.analytics2.UserProperty
import logging.Logger

class UserProfileEvent

constructor(key: String, value: HashMap<String, Any?>, private val type: Int) :
    UserProperty<HashMap<String, Any?>>(key, value) {

    companion object Factory {
        /**
         * Shared by every call and every event; it starts with the four keys set to empty strings.
         */
        private val defaults = hashMapOf<String, Any?>()

        init {
            defaults.put("user_id", "")
            defaults.put("user_is_logged", "")
            defaults.put("user_store_location", "")
            defaults.put("user_age", "")
        }

        @Suppress("UNUSED_PARAMETER")
        fun onAppLaunch(
            //account
            isLoggedIn: String?, clientId: String?, postalCode: String?,
            //info
            store: String, age: String?,
            userPreferredStore: String?, userPreferredSports: String?,
            userProfileCompletion: String?, userBuyerStatus: String?
        ):
                UserProfileEvent {
            // A null clientId or age is stored as a null value, replacing the earlier entry.
            defaults.put("user_id", clientId)
            defaults.put("user_is_logged", isLoggedIn)
            // An empty store keeps whatever location an earlier launch or login stored.
            if (store != "")
                defaults.put("user_store_location", store)
            defaults.put(
                "user_age",
                age
            )

            Logger.instance.tag("Event").log("user_profile - onAppLaunch :$defaults")

            return UserProfileEvent("user_profile", defaults, 2)
        }

        fun onUserLogin(
            //account
            clientId: String?,
            postalCode: String?, isActivated: String?,
            //info
            store: String, age: String?,
            userPreferredStore: String?, userPreferredSports: String?,
            userProfileCompletion: String?, userBuyerStatus: String?
        ): UserProfileEvent {
            defaults.put("user_id", clientId)
            // Login sets the logged flag to "yes" itself, whereas onAppLaunch takes it from the
            // caller.
            defaults.put("user_is_logged", "yes")
            if (store != "")
                defaults.put("user_store_location", store)
            defaults.put(
                "user_age",
                age
            )
            Logger.instance.tag("Event").log("user_profile -onUserLogin :$defaults")

            return UserProfileEvent("user_profile", defaults, 2)
        }

        fun onUserLogout(): UserProfileEvent {
            // Logout clears the id and age but leaves user_store_location as it was.
            defaults.put("user_is_logged", "no")
            defaults.put("user_id", "")
            defaults.put("user_age", "not indicated")
            Logger.instance.tag("Event").log("user_profile -onUserLogout :$defaults")

            return UserProfileEvent("user_profile", defaults, 2)
        }
    }
}
