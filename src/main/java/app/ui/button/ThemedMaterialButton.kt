/*
 * Open MaterialButton subclass whose overloaded constructors default the attributes to null and
 * the style attribute to DefaultStyle.defaultAttr.
 */
package app.ui.button

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

open class ThemedMaterialButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DefaultStyle.defaultAttr
) : MaterialButton(
    context,
    attrs,
    defStyleAttr
) {
}
