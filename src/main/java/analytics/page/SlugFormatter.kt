/*
 * Turns text into a slug: it is normalized by ViewUtils, then each space becomes a hyphen.
 */
package analytics.page

import app.util.ViewUtils

object SlugFormatter {

    fun toSlug(value: String): String = ViewUtils.normalizeText(value).replace(" ", "-")
}
