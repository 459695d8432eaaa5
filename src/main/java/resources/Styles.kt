package resources

import sg.torrodex.app.R

/** Style resources of the complete-profile form. */
object Styles {
    val datePickerTheme = R.style.DatePickerTheme
}
