/*
 * Receives a Contentful entry of content type textCard through the CDA transform query, where each
 * annotation binds a field id to a nullable property that starts out null.
 */
package sg.torrodex.app.common.data.dto.wcms

import com.contentful.java.cda.TransformQuery
import com.contentful.java.cda.rich.CDARichDocument

@TransformQuery.ContentfulEntryModel("textCard")
class TextCardResponse {
    @TransformQuery.ContentfulField("contentBody")
    var contentBody: CDARichDocument? = null

    @TransformQuery.ContentfulField("contentHeadline")
    var contentHeadline: String? = null

    @TransformQuery.ContentfulField("ctaText")
    var ctaText: String? = null

    @TransformQuery.ContentfulField("ctaType")
    var ctaType: String? = null
}
