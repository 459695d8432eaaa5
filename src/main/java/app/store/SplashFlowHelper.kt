package app.store

import android.location.Location

/**
 * What the splash screen asks of its presenter besides the base presenter calls.
 */
interface SplashFlowHelper {
    fun clearCart(clearOneCartID: Boolean = false)

    /** Shows the permission explanation the first time, afterwards asks for the permission. */
    fun toggleStoreSection()

    fun saveLocation(location: Location?)

    fun loadRemoteConfig()

    fun refreshStores(currentLocation: Location?)

    fun isUserLoggedIn(): Boolean

    fun isSecurityCheckEnabled(): Boolean

    /** Marks the permission explanation as shown. */
    fun markPermissionDescShown()

    fun setDeleteInitiated(initiateDelete: Boolean)

    fun setPromoShown(isShown: Boolean)
}
