/*
 * Carries one flag from the JSON key "canEnabledManually", exposed in Kotlin as canEnabled.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NotifyMeEnableRemoteData (@SerializedName("canEnabledManually") val canEnabled: Boolean)
