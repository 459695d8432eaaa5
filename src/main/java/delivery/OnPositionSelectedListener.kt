/*
 * Callback carrying the adapter position of the row the user picked, given to the home delivery
 * and pickup point adapters.
 */
package delivery

interface OnPositionSelectedListener {
    fun onPositionSelected(position: Int)
}
