/*
 * Plain holder of a shipping option's title, subtitle and type, all nullable.
 */
package sg.torrodex.app.common.data.dto

class FulfillerOption {
    var title: String? = null

    var subtitle: String? = null

    var type: String? = null
}
