/*
 * Maps a Contentful appSettings entry onto name, icon and url strings through the TransformQuery
 * annotations.
 */
package sg.torrodex.app.common.data.dto.promise

import com.contentful.java.cda.TransformQuery

@TransformQuery.ContentfulEntryModel("appSettings")
class PromiseSectionResponse(
    @TransformQuery.ContentfulField("name") var name: String? = null,
    @TransformQuery.ContentfulField("icon")  var icon: String? = null,
    @TransformQuery.ContentfulField("url") var url: String? = null
)
