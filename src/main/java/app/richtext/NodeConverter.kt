package app.richtext

import app.richtext.html.RichDocumentContext
import com.contentful.java.cda.rich.CDARichNode

/** Turns one rich-text node (and its children) into HTML. */
fun interface NodeConverter {
    fun convert(context: RichDocumentContext, node: CDARichNode): String?
}
