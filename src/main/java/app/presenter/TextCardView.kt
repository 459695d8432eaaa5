/*
 * Receives the parsed text card, which is null when the query returned no entries.
 */
package app.presenter

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.wcms.TextCardResponse

interface TextCardView : ErrorDialogView {
  fun showTextCard(textCardResponse: TextCardResponse?)
}
