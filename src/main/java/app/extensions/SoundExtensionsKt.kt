/*
 * Exposes the view's loadSound call under the name loadSoundResource.
 */
package app.extensions

import sound.AddToCartView

fun AddToCartView.loadSoundResource() {
    loadSound()
}
