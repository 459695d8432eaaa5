package localization

import android.content.Context
import com.belritra.internal.sdk.bar.Localizer

/**
 * Gives the barcode SDK its texts from the app's string resources, looked up by key.
 */
class LocalizerFactory(context: Context) : Localizer() {
    private val context = context.applicationContext

    override fun localize(key: String): String? {
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id == 0) null else context.getString(id)
    }
}
