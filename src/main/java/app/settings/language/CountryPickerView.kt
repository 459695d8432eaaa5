/*
 * Contract for a country picker: restart, selection result and analytics user ID.
 */
package app.settings.language

import app.base.ErrorDialogView

interface CountryPickerView : ErrorDialogView {
    fun restartToSplash()
    fun onCountrySelected(isSameCountry: Boolean)
    fun setAnalyticsUserId(userId: String?)
}
