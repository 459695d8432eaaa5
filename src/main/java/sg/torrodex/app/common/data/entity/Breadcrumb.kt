/*
 * Room entity holding one breadcrumb row per model, keyed by the non-null modelId; every other
 * column is nullable text.
 */
package sg.torrodex.app.common.data.entity

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey
import sg.torrodex.app.common.data.AppDatabase

@Entity(tableName = AppDatabase.BREADCRUMB)
class Breadcrumb {
    var detail: String? = null
    var origin: String? = null
    var label: String? = null
    var categories: String? = null
    var superModelId: String? = null

    @PrimaryKey
    @NonNull
    var modelId = ""
}
