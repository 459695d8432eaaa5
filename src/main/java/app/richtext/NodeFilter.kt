package app.richtext

import app.richtext.html.RichDocumentContext
import com.contentful.java.cda.rich.CDARichNode

/** Decides whether a registered [NodeConverter] handles a rich-text node. */
fun interface NodeFilter {
    fun accepts(context: RichDocumentContext, node: CDARichNode): Boolean
}
