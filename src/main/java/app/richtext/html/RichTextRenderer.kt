/*
 * Converts a rich-text node tree into an HTML string by recursion. render picks a registered
 * converter or the default, and the default for a block calls children, which calls render again
 * for each child. Registered converters therefore also reach nested nodes. Text is HTML-escaped
 * before its marks wrap it, and the converter list is the only state, changed by register.
 */
package app.richtext.html

import android.text.TextUtils
import app.richtext.NodeConverter
import app.richtext.NodeFilter
import com.contentful.java.cda.rich.CDARichBlock
import com.contentful.java.cda.rich.CDARichHeading
import com.contentful.java.cda.rich.CDARichHorizontalRule
import com.contentful.java.cda.rich.CDARichHyperLink
import com.contentful.java.cda.rich.CDARichListItem
import com.contentful.java.cda.rich.CDARichMark
import com.contentful.java.cda.rich.CDARichNode
import com.contentful.java.cda.rich.CDARichOrderedList
import com.contentful.java.cda.rich.CDARichParagraph
import com.contentful.java.cda.rich.CDARichQuote
import com.contentful.java.cda.rich.CDARichText
import com.contentful.java.cda.rich.CDARichUnorderedList

/**
 * Renders a Contentful rich-text tree (a CDARichDocument or any node of it) into HTML. Converters
 * registered with [register] are tried first, newest first; nodes none of them accept get the
 * default HTML for their type. Unknown blocks render only their children.
 */
class RichTextRenderer {

    private val converters = ArrayList<Pair<NodeFilter, NodeConverter>>()

    fun register(filter: NodeFilter, converter: NodeConverter) {
        // Inserting at index 0 makes later registrations win: if filter A is registered before
        // filter B and both accept a node, B's converter renders it.
        converters.add(0, filter to converter)
    }

    fun render(context: RichDocumentContext, node: CDARichNode): String? {
        for ((filter, converter) in converters) {
            // The first accepting converter's result is returned as is, even null, and the default
            // rendering is then skipped; children turns a null into an empty string.
            if (filter.accepts(context, node)) return converter.convert(context, node)
        }
        return renderDefault(context, node)
    }

    /**
     * The specific block types are matched before the CDARichBlock catch-all. The heading level is
     * clamped, so level 9 renders as h6 and level 0 as h1.
     */
    private fun renderDefault(context: RichDocumentContext, node: CDARichNode): String = when (node) {
        is CDARichText -> renderText(node)
        is CDARichHeading -> wrap("h${node.level.coerceIn(1, 6)}", context, node)
        is CDARichParagraph -> wrap("p", context, node)
        is CDARichQuote -> wrap("blockquote", context, node)
        is CDARichOrderedList -> wrap("ol", context, node)
        is CDARichUnorderedList -> wrap("ul", context, node)
        is CDARichListItem -> wrap("li", context, node)
        is CDARichHorizontalRule -> "<hr/>"
        is CDARichHyperLink -> {
            // Missing data or non-map data gives an empty href; the uri is escaped before it goes
            // into the attribute.
            val uri = (node.data as? Map<*, *>)?.get("uri")?.toString().orEmpty()
            "<a href='${TextUtils.htmlEncode(uri)}'>${children(context, node)}</a>"
        }
        is CDARichBlock -> children(context, node)
        else -> ""
    }

    private fun wrap(tag: String, context: RichDocumentContext, node: CDARichBlock) =
        "<$tag>${children(context, node)}</$tag>"

    /**
     * Null content renders as an empty string, so an empty paragraph becomes "<p></p>".
     */
    private fun children(context: RichDocumentContext, node: CDARichBlock): String =
        node.content.orEmpty().joinToString("") { render(context, it).orEmpty() }

    /**
     * Escaping comes before the newline replacement, so the inserted <br/> tags stay markup.
     */
    private fun renderText(node: CDARichText): String {
        // Line breaks inside a text node are kept as <br/>.
        var html = TextUtils.htmlEncode(node.text?.toString().orEmpty()).replace("\n", "<br/>")
        // Each mark wraps the result so far, in list order: bold then italic gives
        // "<i><b>text</b></i>", and an unknown mark leaves the text unchanged.
        for (mark in node.marks.orEmpty()) {
            html = when (mark) {
                is CDARichMark.CDARichMarkBold -> "<b>$html</b>"
                is CDARichMark.CDARichMarkItalic -> "<i>$html</i>"
                is CDARichMark.CDARichMarkUnderline -> "<u>$html</u>"
                is CDARichMark.CDARichMarkCode -> "<code>$html</code>"
                is CDARichMark.CDARichMarkSuperscript -> "<sup>$html</sup>"
                is CDARichMark.CDARichMarkSubscript -> "<sub>$html</sub>"
                else -> html
            }
        }
        return html
    }
}
