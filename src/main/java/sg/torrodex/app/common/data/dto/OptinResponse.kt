/*
 * Wraps the "events" array of an opt-in reply as a mutable java.util.ArrayList of Events.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class OptinResponse {

    @SerializedName("events")
    var events: java.util.ArrayList<Events>? = null
}
