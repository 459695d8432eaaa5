package app.shared.text

import androidx.annotation.AttrRes
import androidx.annotation.FontRes
import sg.torrodex.app.R

/**
 * One styled part of a text built by setStyledText: the parts are appended in list order, each
 * with its own font, size (sp), theme colour attribute and optional strike-through.
 */
class TextStyle(
    /** A String, a string resource id (Int) or a Double; any other value adds only the line break. */
    var text: Any? = null,
    /** Ends the part with a line break. */
    var hasNextLine: Boolean = false,
    var fontSize: Int = 14,
    @AttrRes var textColor: Int = R.attr.vtmnContentColorPrimary,
    @FontRes var fontFamily: Int = R.font.roboto_regular,
    var strikeText: Boolean = false
)
