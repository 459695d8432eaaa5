/*
 * Maps each appSettings content entry into a key and value string pair, with an optional
 * pageTypeApp that defaults to null.
 */
package sg.torrodex.app.common.data.dto.wcms

import com.contentful.java.cda.TransformQuery.ContentfulEntryModel
import com.contentful.java.cda.TransformQuery.ContentfulField

@ContentfulEntryModel("appSettings")
class RecyclableBagResponse(
    @ContentfulField("key") var key: String,
    @ContentfulField("value") var value: String,
    @ContentfulField("pageTypeApp") var pageTypeApp: String? = null
) {
}
