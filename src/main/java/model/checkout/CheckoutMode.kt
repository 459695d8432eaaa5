/*
 * Checkout modes, each tied to a fixed integer step value.
 */
package model.checkout

enum class CheckoutMode(val step: Int) {
    ONE_CART(1),
    ONE_CHECKOUT(2);

}
