package sg.torrodex.app.common.data.dto

import app.checkout.ListItem

/**
 * Header row of the sport list; title is the text shown above the sports.
 */
class Section(val title: String?) : ListItem {

    /**
     * WelleNiaAdapter builds a SectionViewHolder for any type other than 2 (sport) and 5
     * (favourites row).
     */
    override fun viewType(): Int {
        return 1
    }
}
