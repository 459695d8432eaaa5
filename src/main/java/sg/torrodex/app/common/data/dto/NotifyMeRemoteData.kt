/*
 * Holds a notify-me opt-in title, null by default, and its checked state read from JSON.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class NotifyMeRemoteData(@SerializedName("notify_me_opt_in_title") val notifyMeOptInTitle : String? =null,@SerializedName("isChecked") val isChecked : Boolean)
