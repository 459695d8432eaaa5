package app.ui.button

/**
 * The default style attribute of the themed buttons: the theme's Material button style.
 */
object DefaultStyle {
    val defaultAttr: Int = com.google.android.material.R.attr.materialButtonStyle
}
