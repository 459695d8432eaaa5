/*
 * Callback that reports a clicked item by its integer position.
 */
package app.adapter2

interface OnPositionClickListener {
    fun onPositionClick(position: Int)
}
