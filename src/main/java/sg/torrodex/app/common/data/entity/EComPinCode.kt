/*
 * Room entity for one pincode's delivery data, parsed from JSON whose snake_case keys the
 * SerializedName annotations map to fields.
 */
package sg.torrodex.app.common.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import sg.torrodex.app.common.data.AppDatabase

@Entity(tableName = AppDatabase.PINCODE)
class EComPinCode {

    @SerializedName("pincode")
    var pinCode: Int = 0

    var city: String? = null

    var route: String? = null

    var state: String? = null

    @SerializedName("state_code")
    var stateCode: String? = null

    @SerializedName("city_code")
    var cityCode: String? = null

    var active: Boolean = false

    @SerializedName("dccode")
    var dcCode: String? = null

    /**
     * A null id lets Room assign the key on insert, so the same pinCode can appear in several
     * rows.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
}
